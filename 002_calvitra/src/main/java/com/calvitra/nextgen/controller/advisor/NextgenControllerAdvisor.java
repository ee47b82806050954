/*
 * Turns exceptions thrown by controllers in the nextgen and kanban controller packages into HTTP
 * responses. When a handler in those packages throws, Spring calls the @ExceptionHandler method
 * that matches the exception type. Each method picks a status code and builds a body: the
 * exception's message as plain text, a fixed text, or a structured DTO taken from or built out of
 * the exception. Only the unreadable-body handler uses a helper, offendingField, which digs the
 * failing JSON property out of the Jackson cause. Many handlers also log the message at error,
 * warn or info level before responding.
 */
package com.calvitra.nextgen.controller.advisor;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.calvitra.archivestatus.dto.ArchiveStatusErrorResponse;
import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.docx.exception.GeneralAnnotatedDocException;
import com.calvitra.nextgen.dto.DocumentConflictErrorResponse;
import com.calvitra.nextgen.dto.LockedErrorResponse;
import com.calvitra.nextgen.dto.OpportunityFieldErrorResponse;
import com.calvitra.nextgen.dto.ReportNameErrorResponse;
import com.calvitra.nextgen.dto.ScoringErrorResponse;
import com.calvitra.nextgen.exception.AnnotatedDocNotSupportedException;
import com.calvitra.nextgen.exception.ContractAlreadyArchivedException;
import com.calvitra.nextgen.exception.ContractNotArchivedException;
import com.calvitra.nextgen.exception.DocumentConflictException;
import com.calvitra.nextgen.exception.DocumentException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.exception.DocumentStreamingException;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;
import com.calvitra.nextgen.exception.EntityIsArchivedException;
import com.calvitra.nextgen.exception.InvalidOpportunityFieldException;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.OpportunityAlreadyArchivedException;
import com.calvitra.nextgen.exception.OpportunityFieldErrorCode;
import com.calvitra.nextgen.exception.OpportunityNotArchivedException;
import com.calvitra.nextgen.exception.OpportunityNotFoundException;
import com.calvitra.nextgen.exception.OrganisationValidationException;
import com.calvitra.nextgen.exception.ProposalAlreadyArchivedException;
import com.calvitra.nextgen.exception.ProposalAlreadyExistsException;
import com.calvitra.nextgen.exception.ProposalNotArchivedException;
import com.calvitra.nextgen.exception.ProposalNotFoundException;
import com.calvitra.nextgen.exception.ReportException;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.exception.ScoringErrorCode;
import com.calvitra.nextgen.exception.ScoringNotAvailableException;
import com.calvitra.nextgen.exception.TechnicalAlignmentParsingException;
import com.calvitra.nextgen.kanban.dto.GateErrorResponse;
import com.calvitra.nextgen.kanban.exception.GateConfigConflictException;
import com.calvitra.nextgen.kanban.exception.GateValidationException;
import com.calvitra.response.ErrorResponse;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.tomcat.util.http.InvalidParameterException;
import org.apache.tomcat.util.http.fileupload.impl.FileSizeLimitExceededException;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.multipart.MaxUploadSizeExceededException;

/**
 * Spring orders advice beans by this value, and a lower value is consulted first, so this advice
 * runs ahead of advice beans with a higher order or none. basePackages limits it to controllers in
 * the two listed packages.
 */
@Order(1)
@ControllerAdvice(basePackages = {"com.calvitra.nextgen.controller", "com.calvitra.nextgen.kanban.controller"})
@Slf4j
public class NextgenControllerAdvisor {
    // The thrower's message is sent unchanged as a plain-text 409 body, so any text put into the
    // exception reaches the client.
    @ExceptionHandler(ProposalAlreadyExistsException.class)
    public ResponseEntity<String> handleProposalAlreadyExists(ProposalAlreadyExistsException e) {
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getMessage());
    }

    @ExceptionHandler(ProposalNotFoundException.class)
    public ResponseEntity<String> handleNotFoundExceptions(Exception e) {
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
    }

    @ExceptionHandler(OpportunityNotFoundException.class)
    public ResponseEntity<String> handleOpportunityNotFoundException(OpportunityNotFoundException e) {
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
    }

    // This and the archive-state handlers after it all answer 409 with the raw message. Asking to
    // archive something already archived, or to restore something not archived, is treated as a
    // state conflict, not a bad request.
    @ExceptionHandler(OpportunityAlreadyArchivedException.class)
    public ResponseEntity<String> handleOpportunityAlreadyArchived(OpportunityAlreadyArchivedException e) {
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getMessage());
    }

    @ExceptionHandler(OpportunityNotArchivedException.class)
    public ResponseEntity<String> handleOpportunityNotArchived(OpportunityNotArchivedException e) {
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getMessage());
    }

    @ExceptionHandler(ProposalAlreadyArchivedException.class)
    public ResponseEntity<String> handleProposalAlreadyArchived(ProposalAlreadyArchivedException e) {
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getMessage());
    }

    @ExceptionHandler(ProposalNotArchivedException.class)
    public ResponseEntity<String> handleProposalNotArchived(ProposalNotArchivedException e) {
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getMessage());
    }

    @ExceptionHandler(ContractAlreadyArchivedException.class)
    public ResponseEntity<String> handleContractAlreadyArchived(ContractAlreadyArchivedException e) {
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getMessage());
    }

    @ExceptionHandler(ContractNotArchivedException.class)
    public ResponseEntity<String> handleContractNotArchived(ContractNotArchivedException e) {
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getMessage());
    }

    @ExceptionHandler(EntityIsArchivedException.class)
    public ResponseEntity<String> handleEntityIsArchived(EntityIsArchivedException e) {
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getMessage());
    }

    // A plain lock gets 423 with only text. The archive-lock handler below uses the same status
    // but adds the locked items.
    @ExceptionHandler(LockedException.class)
    public ResponseEntity<String> handleLockedException(LockedException e) {
        return ResponseEntity.status(HttpStatus.LOCKED).body(e.getMessage());
    }

    @ExceptionHandler(EntityArchiveLockedException.class)
    public ResponseEntity<LockedErrorResponse> handleEntityArchiveLockedException(EntityArchiveLockedException e) {
        return ResponseEntity.status(HttpStatus.LOCKED)
                .body(new LockedErrorResponse(e.getMessage(), e.getLockedItems()));
    }

    @ExceptionHandler(DocumentStreamingException.class)
    public ResponseEntity<String> handleDocumentStreamingException(DocumentStreamingException e) {
        // Only the message is logged, not the stack trace. handleMaxSize, by contrast, passes the
        // exception itself to the logger.
        log.error("Document streaming error: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }

    @ExceptionHandler(DocumentNotFoundException.class)
    public ResponseEntity<String> handleDocumentNotFoundException(DocumentNotFoundException e) {
        log.error("Document not found: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
    }

    @ExceptionHandler(DocumentConflictException.class)
    public ResponseEntity<DocumentConflictErrorResponse> handleDocumentConflict(DocumentConflictException e) {
        log.info("Document conflict: {} - {}, details={}",
                e.getErrorResponse().getErrorCode(), e.getMessage(), e.getErrorResponse().getDetails());
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getErrorResponse());
    }

    @ExceptionHandler(ScoringNotAvailableException.class)
    public ResponseEntity<ScoringErrorResponse> handleScoringNotAvailable(ScoringNotAvailableException e) {
        log.info("Scoring not available: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.SERVICE_UNAVAILABLE)
                .body(ScoringErrorResponse.from(ScoringErrorCode.SCORING_NOT_AVAILABLE));
    }

    @ExceptionHandler(ReportNotFoundException.class)
    public ResponseEntity<String> handleReportNotFoundException(ReportNotFoundException e) {
        log.error("Report not found: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
    }

    @ExceptionHandler(DocumentException.class)
    public ResponseEntity<String> handleDocumentException(DocumentException e)
    {
        log.error("Document error: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getMessage());
    }

    @ExceptionHandler(AnnotatedDocNotSupportedException.class)
    public ResponseEntity<String> handleAnnotatedDocNotSupported(AnnotatedDocNotSupportedException e)
    {
        log.warn("Annotated document not supported: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.UNPROCESSABLE_ENTITY).body(e.getMessage());
    }

    @ExceptionHandler(GeneralAnnotatedDocException.class)
    public ResponseEntity<String> handleGeneralAnnotatedDoc(GeneralAnnotatedDocException e)
    {
        log.error("Annotated document generation failed: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .body("Failed to generate the annotated document.");
    }

    @ExceptionHandler(TechnicalAlignmentParsingException.class)
    public ResponseEntity<String> handleTechnicalAlignmentParsingException(TechnicalAlignmentParsingException e) {
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }

    @ExceptionHandler(ReportException.class)
    public ResponseEntity<String> handleReportException(ReportException e) {
        log.error("Report error: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getMessage());
    }

    @ExceptionHandler(ReportNameValidationException.class)
    public ResponseEntity<ReportNameErrorResponse> handleReportNameValidationException(
            ReportNameValidationException e) {
        log.info("Report name validation failed: {} - {}", e.getErrorCode().getCode(), e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(ReportNameErrorResponse.from(e.getErrorCode()));
    }

    @ExceptionHandler(InvalidOpportunityFieldException.class)
    public ResponseEntity<OpportunityFieldErrorResponse> handleInvalidOpportunityField(
            InvalidOpportunityFieldException e) {
        log.warn("Opportunity field validation failed: {} on {}", e.getErrorCode().getCode(), e.getField());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(OpportunityFieldErrorResponse.of(e.getErrorCode(), e.getField()));
    }

    // Maps a request body that cannot be read into the structured opportunity field error shape;
    // a failure on "estimatedValue" gets its own error code.
    @ExceptionHandler(HttpMessageNotReadableException.class)
    public ResponseEntity<OpportunityFieldErrorResponse> handleUnreadableBody(HttpMessageNotReadableException e) {
        // field is null when the cause is not a Jackson mapping failure, such as broken JSON
        // syntax, or when the path holds no named property.
        String field = offendingField(e);
        // The constant is on the left, so a null field is simply unequal and falls through to
        // MALFORMED_REQUEST. Only the leaf name is compared, so an estimatedValue nested inside
        // any object also gets INVALID_ESTIMATED_VALUE.
        OpportunityFieldErrorCode code = "estimatedValue".equals(field)
                ? OpportunityFieldErrorCode.INVALID_ESTIMATED_VALUE
                : OpportunityFieldErrorCode.MALFORMED_REQUEST;
        log.warn("Unreadable request body on field {}: {}", field, e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(OpportunityFieldErrorResponse.of(code, field));
    }

    // The leaf property a Jackson mapping failure points at, or null if there is none.
    private static String offendingField(HttpMessageNotReadableException e) {
        // Plain syntax errors arrive with a non-mapping cause and skip the path walk entirely.
        if (e.getCause() instanceof JsonMappingException jm) {
            // The path runs from the root to the failing property. Entries for array positions
            // have a null field name and are filtered out, and reduce keeps the last one left. For
            // a bad value in {"lines":[{"estimatedValue":"abc"}]}, the path is lines, index 0,
            // estimatedValue; dropping the index leaves estimatedValue as the result.
            return jm.getPath().stream()
                    .map(JsonMappingException.Reference::getFieldName)
                    .filter(Objects::nonNull)
                    .reduce((first, last) -> last)
                    .orElse(null);
        }
        return null;
    }

    @ExceptionHandler(OrganisationValidationException.class)
    public ResponseEntity<String> handleOrganisationValidationException(OrganisationValidationException e) {
        log.error("Organisation validation error: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getMessage());
    }

    @ExceptionHandler(GateValidationException.class)
    public ResponseEntity<GateErrorResponse> handleGateValidation(GateValidationException e) {
        log.warn("Gate validation failed: {} - {}",
                e.getErrorResponse().getErrorCode(), e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getErrorResponse());
    }

    @ExceptionHandler(GateConfigConflictException.class)
    public ResponseEntity<GateErrorResponse> handleGateConflict(GateConfigConflictException e) {
        log.warn("Gate config conflict: {} - {}",
                e.getErrorResponse().getErrorCode(), e.getMessage());
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getErrorResponse());
    }

    @ExceptionHandler(ArchiveStatusValidationException.class)
    public ResponseEntity<ArchiveStatusErrorResponse> handleArchiveStatusValidationException(
            ArchiveStatusValidationException e) {
        log.warn("Archive status validation failed: {} - {}", e.getErrorCode().getCode(), e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(ArchiveStatusErrorResponse.from(e.getErrorCode(), e.getMessage()));
    }

    @ExceptionHandler(ArchiveStatusNotFoundException.class)
    public ResponseEntity<ArchiveStatusErrorResponse> handleArchiveStatusNotFoundException(
            ArchiveStatusNotFoundException e) {
        log.warn("Archive status not found: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.NOT_FOUND)
                .body(ArchiveStatusErrorResponse.from(e.getErrorCode(), e.getMessage()));
    }

    @ExceptionHandler({MaxUploadSizeExceededException.class, FileSizeLimitExceededException.class, InvalidParameterException.class})
    public ResponseEntity<ErrorResponse> handleMaxSize(Exception e) {
        log.error(e.getMessage(), e);
        // An InvalidParameterException counts as a size problem only when its direct cause is one
        // of the two size exceptions. Otherwise it is a general bad parameter and gets 400 with
        // its own message.
        if (e instanceof InvalidParameterException &&
                !(e.getCause() instanceof FileSizeLimitExceededException) &&
                !(e.getCause() instanceof MaxUploadSizeExceededException)) {
            return ResponseEntity
                    .status(HttpStatus.BAD_REQUEST)
                    .body(new ErrorResponse(null, e.getMessage()));
        }
        // Size-limit exceptions, whether thrown directly or wrapped one level inside
        // InvalidParameterException, all end here. They get 413 with a fixed text, and the
        // detailed limit message stays in the log.
        return ResponseEntity
                .status(HttpStatus.PAYLOAD_TOO_LARGE)
                .body(new ErrorResponse(null, "File too large"));
    }
}
