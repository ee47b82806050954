package com.calvitra.proposaloutline.exception;

import lombok.Getter;

/**
 * Exception thrown when an outline generation request is made while AI features
 * have been disabled by the administrator.
 * Unlike {@link OutlineNotConfiguredException}, which means no config/provider
 * exists at all, this specifically denotes that AI features have been turned off.
 */
@Getter
public class GenAiDisabledException extends RuntimeException {

    private final OutlineErrorCode errorCode = OutlineErrorCode.GENAI_DISABLED;

    /**
     * The message always equals the GENAI_DISABLED user message, so getMessage() and the errorCode
     * field never disagree.
     */
    public GenAiDisabledException() {
        super(OutlineErrorCode.GENAI_DISABLED.getUserMessage());
    }
}
