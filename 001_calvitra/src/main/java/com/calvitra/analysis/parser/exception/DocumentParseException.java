package com.calvitra.analysis.parser.exception;

/**
 * Thrown when a document file cannot be read into a ParsedDocument.
 */
public class DocumentParseException extends RuntimeException {

    public DocumentParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
