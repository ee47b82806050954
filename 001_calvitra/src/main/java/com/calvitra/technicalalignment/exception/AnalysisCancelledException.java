/*
 * Unchecked exception whose message names the analysis id and gives AI features turned off by an
 * administrator as the reason.
 */
package com.calvitra.technicalalignment.exception;

public class AnalysisCancelledException extends RuntimeException {
    public AnalysisCancelledException(Integer analysisId) {
        super("Analysis " + analysisId + " cancelled: AI features disabled by administrator");
    }
}
