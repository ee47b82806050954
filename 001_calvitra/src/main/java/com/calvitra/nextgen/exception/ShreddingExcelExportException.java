/*
 * Checked exception for shredding Excel export failures, always built with a cause.
 */
package com.calvitra.nextgen.exception;

public class ShreddingExcelExportException extends Exception {
    public ShreddingExcelExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
