/*
 * Turns exceptions thrown by the proposal-outline controllers into HTTP responses, each handler
 * logging the exception and then choosing a status and body. The module's coded exceptions get an
 * OutlineErrorResponse built from an error code, while the generic Java exceptions, not-found and
 * locked cases get an ErrorResponse carrying the exception message. Spring picks the handler whose
 * declared type is closest to the thrown exception, so a subclass without its own handler falls to
 * its nearest handled ancestor. The handlers share no state.
 */
package com.calvitra.proposaloutline.controller.advisor;

import com.calvitra.proposaloutline.dto.OutlineErrorResponse;
import com.calvitra.proposaloutline.exception.GenAiDisabledException;
import com.calvitra.proposaloutline.exception.OutlineConflictException;
import com.calvitra.proposaloutline.exception.OutlineContentException;
import com.calvitra.proposaloutline.exception.OutlineErrorCode;
import com.calvitra.proposaloutline.exception.OutlineNotConfiguredException;
import com.calvitra.proposaloutline.exception.OutlineNotFoundException;
import com.calvitra.proposaloutline.exception.OutlineOwnerNotFoundException;
import com.calvitra.proposaloutline.exception.OutlineServiceBusyException;
import com.calvitra.proposaloutline.exception.ProposalOutlineLockedException;
import com.calvitra.response.ErrorResponse;

import lombok.extern.slf4j.Slf4j;

import org.jooq.exception.IntegrityConstraintViolationException;
import org.springframework.core.annotation.Order;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Module-specific controller advice for the proposal-outline module.
 *
 * <p>Applies to the proposal-outline controller package with {@link Order @Order(0)},
 * so these handlers take priority over lower-precedence advice. Handles outline exceptions
 * plus concurrent-write ({@link IntegrityConstraintViolationException}) and service-busy
 * ({@link OutlineServiceBusyException}) conflicts, and disabled AI features.</p>
 */
@Slf4j
@Order(0)
@ControllerAdvice("com.calvitra.proposaloutline.controller")
public class ProposalOutlineControllerAdvice {

    // ======== OUTLINE EXCEPTIONS ========

    @ExceptionHandler(OutlineNotFoundException.class)
    public ResponseEntity<ErrorResponse> handleOutlineNotFoundException(OutlineNotFoundException e) {
        log.warn("Outline not found: {}", e.getMessage());
        // The exception message becomes the response text unchanged, so whatever it says is
        // visible to the client; the first ErrorResponse argument is left null.
        ErrorResponse errorResponse = new ErrorResponse(null, e.getMessage());
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(errorResponse);
    }

    /**
     * Catches every IllegalStateException raised under these controllers, not only
     * outline-specific ones, and answers 409 Conflict with its message.
     */
    @ExceptionHandler(IllegalStateException.class)
    public ResponseEntity<ErrorResponse> handleIllegalStateException(IllegalStateException e) {
        log.warn("Illegal state in outline operation: {}", e.getMessage());
        ErrorResponse errorResponse = new ErrorResponse(null, e.getMessage());
        return ResponseEntity.status(HttpStatus.CONFLICT).body(errorResponse);
    }

    /**
     * Catches every IllegalArgumentException the same way, answering 400; it is logged at info,
     * unlike the other handlers, which log at warn.
     */
    @ExceptionHandler(IllegalArgumentException.class)
    public ResponseEntity<ErrorResponse> handleIllegalArgumentException(IllegalArgumentException e) {
        log.info("Invalid argument in outline operation: {}", e.getMessage());
        ErrorResponse errorResponse = new ErrorResponse(null, e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(errorResponse);
    }

    @ExceptionHandler(OutlineConflictException.class)
    public ResponseEntity<OutlineErrorResponse> handleOutlineConflictException(OutlineConflictException e) {
        log.warn("Outline conflict: {} - {}", e.getErrorCode().getCode(), e.getMessage());
        // Only the error code shapes the body; the exception message reaches the log alone.
        return ResponseEntity.status(HttpStatus.CONFLICT).body(OutlineErrorResponse.from(e.getErrorCode()));
    }

    @ExceptionHandler(OutlineContentException.class)
    public ResponseEntity<OutlineErrorResponse> handleOutlineContentException(OutlineContentException e) {
        log.warn("Outline content issue: {} - {}", e.getErrorCode().getCode(), e.getMessage());
        // Content problems answer 422, with the body built from the exception's own code.
        return ResponseEntity.status(HttpStatus.UNPROCESSABLE_ENTITY).body(OutlineErrorResponse.from(e.getErrorCode()));
    }

    @ExceptionHandler(OutlineOwnerNotFoundException.class)
    public ResponseEntity<OutlineErrorResponse> handleOwnerNotFound(OutlineOwnerNotFoundException ex) {
        log.warn("Owner not found: {}", ex.getMessage());
        // The body is built by hand rather than with from, always using the fixed OWNER_NOT_FOUND
        // code and user message whatever the exception holds, with the third field null.
        return ResponseEntity.status(HttpStatus.NOT_FOUND)
            .body(new OutlineErrorResponse(
                OutlineErrorCode.OWNER_NOT_FOUND.getCode(),
                OutlineErrorCode.OWNER_NOT_FOUND.getUserMessage(),
                null
            ));
    }

    @ExceptionHandler(ProposalOutlineLockedException.class)
    public ResponseEntity<ErrorResponse> handleProposalOutlineLockedException(ProposalOutlineLockedException e) {
        log.warn("Outline locked: {}", e.getMessage());
        ErrorResponse errorResponse = new ErrorResponse(null, e.getMessage());
        // A locked outline answers 423 Locked, echoing the exception message.
        return ResponseEntity.status(HttpStatus.LOCKED).body(errorResponse);
    }

    // ======== CONCURRENT-WRITE CONFLICT ========

    /**
     * Handles database constraint violations, reported as concurrent outline generation conflicts.
     */
    @ExceptionHandler(IntegrityConstraintViolationException.class)
    public ResponseEntity<OutlineErrorResponse> handleIntegrityConstraintViolationException(
            IntegrityConstraintViolationException e) {
        log.warn("Concurrent outline generation conflict (jOOQ): {}", e.getMessage());
        // Any constraint violation, not only a duplicate from parallel generation, is reported as
        // CONCURRENT_GENERATION_CONFLICT with 409.
        return ResponseEntity.status(HttpStatus.CONFLICT)
            .body(OutlineErrorResponse.from(OutlineErrorCode.CONCURRENT_GENERATION_CONFLICT));
    }

    /**
     * Spring's DataIntegrityViolationException gets the same 409 and code, so a client sees one
     * answer whichever of the two exception types reaches this advice.
     */
    @ExceptionHandler(DataIntegrityViolationException.class)
    public ResponseEntity<OutlineErrorResponse> handleDataIntegrityViolationException(
            DataIntegrityViolationException e) {
        log.warn("Concurrent outline generation conflict (Spring): {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.CONFLICT)
            .body(OutlineErrorResponse.from(OutlineErrorCode.CONCURRENT_GENERATION_CONFLICT));
    }

    // ======== SERVICE AVAILABILITY ========

    /**
     * Handles general service-busy conditions.
     */
    @ExceptionHandler(OutlineServiceBusyException.class)
    public ResponseEntity<OutlineErrorResponse> handleOutlineServiceBusyException(
            OutlineServiceBusyException e) {
        log.warn("Outline generation service busy: {}", e.getMessage());
        // The body always carries the fixed SERVICE_BUSY code and does not depend on the
        // exception.
        return ResponseEntity.status(HttpStatus.SERVICE_UNAVAILABLE)
            .body(OutlineErrorResponse.from(OutlineErrorCode.SERVICE_BUSY));
    }

    /**
     * Handles outline generation refused because the analysis LLM is not configured.
     */
    @ExceptionHandler(OutlineNotConfiguredException.class)
    public ResponseEntity<OutlineErrorResponse> handleOutlineNotConfiguredException(
            OutlineNotConfiguredException e) {
        log.warn("Outline generation refused - Analysis LLM not configured: {}", e.getMessage());
        // Not-configured and busy both answer 503 but with different codes, so a client can tell
        // them apart only by the code.
        return ResponseEntity.status(HttpStatus.SERVICE_UNAVAILABLE)
            .body(OutlineErrorResponse.from(OutlineErrorCode.GENAI_NOT_CONFIGURED));
    }

    @ExceptionHandler(GenAiDisabledException.class)
    public ResponseEntity<OutlineErrorResponse> handleGenAiDisabledException(GenAiDisabledException e) {
        log.warn("AI features disabled: {} - {}", e.getErrorCode().getCode(), e.getMessage());
        // Unlike the other two 503 handlers, the code comes from the exception itself, so
        // different disabled cases can surface different codes under the same status.
        return ResponseEntity.status(HttpStatus.SERVICE_UNAVAILABLE).body(OutlineErrorResponse.from(e.getErrorCode()));
    }

}
