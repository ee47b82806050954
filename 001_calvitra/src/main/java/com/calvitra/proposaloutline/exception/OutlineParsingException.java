package com.calvitra.proposaloutline.exception;

/**
 * Exception thrown when parsing fails during outline generation.
 */
public class OutlineParsingException extends RuntimeException {

    /**
     * The classifier maps this type to OUTLINE_PARSE_FAILED with a fixed message, so this text
     * does not reach users through it.
     */
    public OutlineParsingException(String message) {
        super(message);
    }

    public OutlineParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
