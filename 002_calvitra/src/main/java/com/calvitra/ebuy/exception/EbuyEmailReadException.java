package com.calvitra.ebuy.exception;

import java.io.IOException;

/**
 * Thrown when an inbound eBuy email's MIME content cannot be read while it is
 * being parsed. Wraps the underlying {@link IOException} in an unchecked
 * exception.
 */
public class EbuyEmailReadException extends RuntimeException {

    /**
     * Only an IOException is accepted as the cause. The message is fixed, and the specific failure
     * is carried by the cause.
     */
    public EbuyEmailReadException(IOException cause) {
        super("Could not read inbound eBuy email content", cause);
    }
}
