/*
 * Checked base exception for document failures; not-found, streaming and report-not-found
 * exceptions extend it.
 */
package com.calvitra.nextgen.exception;

public class DocumentException extends Exception {
    public DocumentException(String message) {
        super(message);
    }
}
