package com.calvitra.collection.exception;

/**
 * Exception thrown when SharePoint authentication is required but not available.
 */
public class SharepointAuthenticationRequiredException extends RuntimeException {

    /**
     * Only a message constructor exists, so no cause can be attached.
     */
    public SharepointAuthenticationRequiredException(String message) {
        super(message);
    }

}
