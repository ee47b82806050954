/*
 * Unchecked exception that only carries a message supplied by the caller.
 */
package com.calvitra.nextgen.miscanalysis.exception;

public class MiscAnalysisArchiveException extends RuntimeException {
    public MiscAnalysisArchiveException(String message) {
        super(message);
    }
}
