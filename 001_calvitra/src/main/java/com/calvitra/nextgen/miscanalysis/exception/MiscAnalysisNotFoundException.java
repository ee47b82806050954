/*
 * Unchecked exception for a misc analysis that could not be found. It is built from a free-form
 * message, from an id alone, or from an id plus a workspace id; in the last case the message lists
 * the workspace after the analysis id.
 */
package com.calvitra.nextgen.miscanalysis.exception;

public class MiscAnalysisNotFoundException extends RuntimeException {
    public MiscAnalysisNotFoundException(String message) {
        super(message);
    }

    public MiscAnalysisNotFoundException(Integer id) {
        super("Misc Analysis not found with id: " + id);
    }

    public MiscAnalysisNotFoundException(Integer workspaceId, Integer miscAnalysisId) {
        super("Misc Analysis not found with id: " + miscAnalysisId + " in workspace: " + workspaceId);
    }
}
