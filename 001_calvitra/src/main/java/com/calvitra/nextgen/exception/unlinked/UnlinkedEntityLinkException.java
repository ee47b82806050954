/*
 * Unchecked exception whose message is exactly the reason the caller passes in.
 */
package com.calvitra.nextgen.exception.unlinked;

public class UnlinkedEntityLinkException extends RuntimeException {
    public UnlinkedEntityLinkException(String reason) {
        super(reason);
    }
}
