/*
 * Turns exceptions thrown from the nextgen and kanban controllers into HTTP responses, with one
 * handler per exception type or group. Most handlers return the exception message as a plain
 * string body, with a status chosen by the kind of error: 404 for missing entities, 409 for
 * archive-state and conflict errors, 423 for locks, 400 for validation and 500 for processing
 * failures. A few return structured bodies built from the exception's error code or from an error
 * response the exception carries. The unreadable-body handler inspects the Jackson mapping path to
 * choose a code. Spring picks the handler whose declared type is closest to the thrown exception,
 * and @Order(1) ranks this advice ahead of advices with a lower priority.
 */
package com.calvitra.nextgen.controller.advisor;

import com.fasterxml.jackson.databind.JsonMappingException;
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
 * The advice is scoped by base package, so exceptions from controllers outside these two packages
 * go to other advices or to default handling.
 */
@ControllerAdvice(basePackages = {
        "com.calvitra.nextgen.controller",
        "com.calvitra.nextgen.kanban.controller"
})
@Slf4j
@Order(1)
public class NextgenControllerAdvisor {

    // Each handler here that returns e.getMessage() sends the message text straight to the client,
    // so whatever the thrower puts in the message appears in the response body.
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

    // This handler and the archive-state handlers after it, down to EntityIsArchivedException, all
    // answer 409 Conflict with the bare message.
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

    @ExceptionHandler(LockedException.class)
    public ResponseEntity<String> handleLockedException(LockedException e) {
        // The response is 423 Locked with only the message text.
        return ResponseEntity.status(HttpStatus.LOCKED).body(e.getMessage());
    }

    @ExceptionHandler(EntityArchiveLockedException.class)
    public ResponseEntity<LockedErrorResponse> handleEntityArchiveLockedException(EntityArchiveLockedException e) {
        // Unlike the plain LockedException handler, this body also carries the exception's locked
        // items next to the message.
        return ResponseEntity.status(HttpStatus.LOCKED)
                .body(new LockedErrorResponse(e.getMessage(), e.getLockedItems()));
    }

    @ExceptionHandler(DocumentStreamingException.class)
    public ResponseEntity<String> handleDocumentStreamingException(DocumentStreamingException e) {
        // Only the message is passed to the logger, so no stack trace is recorded.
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
        // This is logged at info level, not error. The response body is the exception's own
        // prebuilt error response, so its code and details reach the client unchanged.
        log.info("Document conflict: {} - {}, details={}",
                e.getErrorResponse().getErrorCode(), e.getMessage(), e.getErrorResponse().getDetails());
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getErrorResponse());
    }

    @ExceptionHandler(com.calvitra.nextgen.exception.ScoringNotAvailableException.class)
    public ResponseEntity<ScoringErrorResponse> handleScoringNotAvailable(com.calvitra.nextgen.exception.ScoringNotAvailableException e) {
        log.info("Scoring not available: {}", e.getMessage());
        // The exception message is only logged. The client always receives 503 with the fixed
        // SCORING_NOT_AVAILABLE code, whatever the message says.
        return ResponseEntity.status(HttpStatus.SERVICE_UNAVAILABLE)
                .body(ScoringErrorResponse.from(com.calvitra.nextgen.exception.ScoringErrorCode.SCORING_NOT_AVAILABLE));
    }

    @ExceptionHandler(ReportNotFoundException.class)
    public ResponseEntity<String> handleReportNotFoundException(ReportNotFoundException e) {
        log.error("Report not found: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
    }

    @ExceptionHandler(DocumentException.class)
    public ResponseEntity<String> handleDocumentException(DocumentException e) {
        log.error("Document error: {}", e.getMessage());
        // Spring chooses the most specific matching handler, so any DocumentException subclass
        // that has its own handler in this class is handled there; other DocumentExceptions get
        // this 400.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getMessage());
    }

    @ExceptionHandler(AnnotatedDocNotSupportedException.class)
    public ResponseEntity<String> handleAnnotatedDocNotSupported(AnnotatedDocNotSupportedException e) {
        log.warn("Annotated document not supported: {}", e.getMessage());
        // The response is 422 with the message, a status that is different from the 500 used when
        // annotated generation fails.
        return ResponseEntity.status(HttpStatus.UNPROCESSABLE_ENTITY).body(e.getMessage());
    }

    @ExceptionHandler(GeneralAnnotatedDocException.class)
    public ResponseEntity<String> handleGeneralAnnotatedDoc(GeneralAnnotatedDocException e) {
        log.error("Annotated document generation failed: {}", e.getMessage());
        // The detailed message goes only to the log, and the client gets a fixed generic text.
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to generate the annotated document.");
    }

    @ExceptionHandler(TechnicalAlignmentParsingException.class)
    public ResponseEntity<String> handleTechnicalAlignmentParsingException(TechnicalAlignmentParsingException e) {
        // Unlike most handlers in this class, this one logs nothing and returns the message with
        // 500.
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }

    @ExceptionHandler(ReportException.class)
    public ResponseEntity<String> handleReportException(ReportException e) {
        log.error("Report error: {}", e.getMessage());
        // The same specificity rule applies: where a report exception type has its own handler in
        // this class and is a subclass of ReportException, that handler wins over this one.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getMessage());
    }

    @ExceptionHandler(ReportNameValidationException.class)
    public ResponseEntity<ReportNameErrorResponse> handleReportNameValidationException(ReportNameValidationException e) {
        log.info("Report name validation failed: {} - {}", e.getErrorCode().getCode(), e.getMessage());
        // Only the error code goes into the body, through ReportNameErrorResponse.from; the
        // message is logged but not sent.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(ReportNameErrorResponse.from(e.getErrorCode()));
    }

    // Structured 400 for opportunity field format errors.
    @ExceptionHandler(InvalidOpportunityFieldException.class)
    public ResponseEntity<OpportunityFieldErrorResponse> handleInvalidOpportunityField(
            InvalidOpportunityFieldException e) {
        // The code and the field name are logged without the message, and the response pairs the
        // same code with the same field.
        log.warn("Opportunity field validation failed: {} on {}", e.getErrorCode().getCode(), e.getField());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(OpportunityFieldErrorResponse.of(e.getErrorCode(), e.getField()));
    }

    // Request bodies Jackson could not parse -> a structured 400. An unparseable
    // estimatedValue gets the specific code; anything else is reported as a
    // generic malformed request.
    @ExceptionHandler(HttpMessageNotReadableException.class)
    public ResponseEntity<OpportunityFieldErrorResponse> handleUnreadableBody(HttpMessageNotReadableException e) {
        // This is null when the cause is not a JsonMappingException or when no path element has a
        // field name.
        String field = offendingField(e);
        // For example, a JsonMappingException whose path ends at estimatedValue yields
        // INVALID_ESTIMATED_VALUE. A cause that is not a mapping error yields MALFORMED_REQUEST,
        // with a null field in the body.
        OpportunityFieldErrorCode code = "estimatedValue".equals(field)
                ? OpportunityFieldErrorCode.INVALID_ESTIMATED_VALUE
                : OpportunityFieldErrorCode.MALFORMED_REQUEST;
        log.warn("Unreadable request body on field {}: {}", field, e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(OpportunityFieldErrorResponse.of(code, field));
    }

    private static String offendingField(HttpMessageNotReadableException e) {
        // This uses pattern-matching instanceof, so jme is bound only when the cause is a mapping
        // error; a null cause fails the test.
        if (e.getCause() instanceof JsonMappingException jme) {
            // It walks the reference path from root to leaf and keeps the last non-null field
            // name, dropping array-index references because they have no field name. For
            // items[2].price the references are items, index 2 and price, which gives price; an
            // empty path gives null.
            return jme.getPath().stream()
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
        // This is logged at error level even though it answers 400.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getMessage());
    }

    @ExceptionHandler(GateValidationException.class)
    public ResponseEntity<GateErrorResponse> handleGateValidation(GateValidationException e) {
        log.warn("Gate validation failed: {} - {}", e.getErrorResponse().getErrorCode(), e.getMessage());
        // The body is the exception's own GateErrorResponse, passed through unchanged.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getErrorResponse());
    }

    @ExceptionHandler(GateConfigConflictException.class)
    public ResponseEntity<GateErrorResponse> handleGateConflict(GateConfigConflictException e) {
        log.warn("Gate config conflict: {} - {}", e.getErrorResponse().getErrorCode(), e.getMessage());
        // The body has the same shape as for gate validation failures, but the status is 409.
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getErrorResponse());
    }

    // The three types share one handler, so a size failure is recognised whether it is thrown
    // directly or arrives as the cause of an InvalidParameterException.
    @ExceptionHandler({MaxUploadSizeExceededException.class, FileSizeLimitExceededException.class, InvalidParameterException.class})
    public ResponseEntity<ErrorResponse> handleMaxSize(Exception e) {
        // The full stack trace is logged before the status is chosen.
        log.error(e.getMessage(), e);
        // Only an InvalidParameterException whose cause is neither size exception is treated as a
        // plain bad request. For example, one caused by FileSizeLimitExceededException skips this
        // branch and gets 413, while one with any other cause, or none, gets 400 with its own
        // message.
        if (e instanceof InvalidParameterException && !(e.getCause() instanceof FileSizeLimitExceededException)
                && !(e.getCause() instanceof MaxUploadSizeExceededException)) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(new ErrorResponse(null, e.getMessage()));
        }
        // Direct size exceptions and wrapped ones both end here, with a fixed message and a null
        // first argument to ErrorResponse.
        return ResponseEntity.status(HttpStatus.PAYLOAD_TOO_LARGE).body(new ErrorResponse(null, "File too large"));
    }
}
