package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.enums.DocumentConflictErrorCode;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The body returned when a save conflicts with the stored document: the code, the message to show
 * the user and, where known, details of what the document has become.
 */
@Getter
@AllArgsConstructor
public class DocumentConflictErrorResponse {

    private final DocumentConflictErrorCode errorCode;
    private final String message;
    private final Object details;

    public static DocumentConflictErrorResponse from(DocumentConflictErrorCode code, Object details) {
        return new DocumentConflictErrorResponse(code, code.getUserMessage(), details);
    }

    /** Who converted the document to an editor document, and when. */
    public record ConversionDetails(String convertedBy, OffsetDateTime convertedAt) {
    }

    /** The latest version of the document, which the save did not start from. */
    public record StaleVersionDetails(Integer latestVersionId, String lastModifiedBy, OffsetDateTime lastModifiedAt) {
    }
}
