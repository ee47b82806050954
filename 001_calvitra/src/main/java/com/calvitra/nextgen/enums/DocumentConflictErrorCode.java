/*
 * Pairs each document conflict reason with the message shown to the user;
 * DocumentConflictException passes that message to its superclass and into its error response.
 */
package com.calvitra.nextgen.enums;

public enum DocumentConflictErrorCode {
    DOCUMENT_VERSION_STALE("The document has been updated since you last saved. Get the latest version and try again."),
    DOCUMENT_CONVERTED_TO_VT_EDITOR("This document has been converted to a CalviTra document and can no longer be synced from Word.");

    private final String userMessage;

    DocumentConflictErrorCode(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
