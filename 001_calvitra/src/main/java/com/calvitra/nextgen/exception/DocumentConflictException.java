/*
 * Unchecked exception whose message is the conflict code's user message and which also carries a
 * DocumentConflictErrorResponse built from the code and the optional details.
 */
package com.calvitra.nextgen.exception;

import com.calvitra.nextgen.dto.DocumentConflictErrorResponse;
import com.calvitra.nextgen.enums.DocumentConflictErrorCode;

import lombok.Getter;

public class DocumentConflictException extends RuntimeException {
    /**
     * Transient, so the response is dropped if the exception is Java-serialized.
     */
    @Getter
    private final transient DocumentConflictErrorResponse errorResponse;

    public DocumentConflictException(DocumentConflictErrorCode code, Object details) {
        super(code.getUserMessage());
        this.errorResponse = DocumentConflictErrorResponse.from(code, details);
    }

    /**
     * Details default to null here.
     */
    public DocumentConflictException(DocumentConflictErrorCode code) {
        this(code, null);
    }
}
