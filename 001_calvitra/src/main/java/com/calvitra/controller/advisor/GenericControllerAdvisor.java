/*
 * Turns exceptions escaping the controllers into HTTP responses, most with an ErrorResponse body.
 * Nearly every handler follows the same three steps: getErrorMessageOrDefault picks the thrown
 * message or a fixed fallback, one of the log helpers records it at a level set per handler, and
 * the handler returns a status chosen per exception type. Spring routes each exception to the
 * handler whose declared type is closest, so the Exception handler only sees what nothing else
 * matches. Bean-validation failures go through an override of the base class hook rather than an
 * annotated method.
 */
package com.calvitra.controller.advisor;

import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.docset.TermInstanceGenerationException;
import com.calvitra.documenttemplate.exception.DocumentTemplateNotFoundException;
import com.calvitra.documenttemplate.exception.DocumentTemplateValidationException;
import com.calvitra.docupload.FileUploadException;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.exception.DiscoverySnapshotException;
import com.calvitra.exception.GenericNoContentException;
import com.calvitra.exception.GenericNotFoundException;
import com.calvitra.exception.JsonBuilderException;
import com.calvitra.rag.exception.RagApiResponseException;
import com.calvitra.response.ErrorResponse;
import com.calvitra.security.exception.UnauthorizedException;
import com.calvitra.security.exception.VirusScanException;
import com.calvitra.settings.exception.CollectionCategoriesUnexpectedException;
import com.calvitra.settings.exception.ContractCategoriesValidationException;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.CommonUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.LimitExceededException;
import javax.naming.NamingException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authorization.AuthorizationDeniedException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
@Slf4j
public class GenericControllerAdvisor extends ResponseEntityExceptionHandler {

    /**
     * Messages of this length or more are replaced by the fallback: a 400-character message fails
     * the strict less-than check, while a 399-character one is kept.
     */
    private static final int MAX_MESSAGE_LENGTH = 400;
    private static final String ERROR_COLON_STACKTRACE = "{}: {}";

    /**
     * Database query failures answer 500; the handlers that follow, down to the
     * UserManagementException one, repeat this pattern with their own fallback text.
     */
    @ExceptionHandler(SQLException.class)
    protected ResponseEntity<Object> handleSQLException(Exception e) {

        final ErrorResponse bodyOfResponse = getErrorMessageOrDefault(e, "Error running query on database");
        logDetailedError(e, bodyOfResponse);
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(bodyOfResponse);
    }

    /**
     * This is the javax.naming LimitExceededException, not a general limit type; it answers 500
     * like the database handlers.
     */
    @ExceptionHandler(LimitExceededException.class)
    protected ResponseEntity<Object> handleLimitExceededException(Exception e) {

        final ErrorResponse bodyOfResponse = getErrorMessageOrDefault(e, "Error with limit being exceeded");
        logDetailedError(e, bodyOfResponse);
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(bodyOfResponse);
    }

    @ExceptionHandler(NamingException.class)
    protected ResponseEntity<Object> handleNamingException(Exception e) {

        final ErrorResponse bodyOfResponse = getErrorMessageOrDefault(e, "Error with naming creating database connection");
        logDetailedError(e, bodyOfResponse);
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(bodyOfResponse);
    }

    @ExceptionHandler(DatabaseConnectionException.class)
    protected ResponseEntity<Object> handleDatabaseConnectionException(Exception e) {
        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, "Error connecting to database");
        logDetailedError(e, errorResponse);
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
    }

    @ExceptionHandler(JsonBuilderException.class)
    protected ResponseEntity<Object> handleJsonBuilderException(Exception e) {
        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, "Error building JSON response");
        logDetailedError(e, errorResponse);
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
    }

    @ExceptionHandler(TermInstanceGenerationException.class)
    protected ResponseEntity<Object> handleTermInstanceGenerationException(Exception e) {
        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, "Unexpected error when retrieving term instance");
        logDetailedError(e, errorResponse);
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
    }

    @ExceptionHandler(UserManagementException.class)
    protected ResponseEntity<Object> handleUserManagementException(Exception e) {
        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, "Error processing user");
        logDetailedError(e, errorResponse);
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
    }

    /**
     * Catch-all for any exception without a closer handler; it answers 500 and logs the full stack
     * trace.
     */
    @ExceptionHandler(Exception.class)
    protected ResponseEntity<Object> handleUnexpectedException(Exception e) {
        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, "Unexpected error occurred");
        logDetailedError(e, errorResponse);
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
    }

    /**
     * Answers 403 with the denial message or "Access Denied", and still logs it at error level
     * with its stack trace.
     */
    @ExceptionHandler(AuthorizationDeniedException.class)
    public ResponseEntity<ErrorResponse> handleAuthorizationDeniedException(AuthorizationDeniedException e) {
        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, "Access Denied");
        logDetailedError(e, errorResponse);
        return ResponseEntity.status(HttpStatus.FORBIDDEN).body(errorResponse);
    }

    /**
     * Returns 400 and logs at info level, unlike the 500 handlers above, which log at error level.
     */
    @ExceptionHandler(FileUploadException.class)
    protected ResponseEntity<Object> handleFileUploadException(FileUploadException e) {
        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, "Could not read/analyze document.");
        logDetailedInfo(e, errorResponse);
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(errorResponse);
    }

    @ExceptionHandler(VirusScanException.class)
    protected ResponseEntity<Object> handleVirusScanException(VirusScanException e) {
        // The exception message goes into the body as-is, with no length check and no fallback, so
        // a blank message stays blank.
        final ErrorResponse errorResponse = new ErrorResponse(null, e.getMessage());
        logDetailedWarning(e, errorResponse);
        return ResponseEntity.status(HttpStatus.UNPROCESSABLE_ENTITY).body(errorResponse);
    }

    /**
     * Shares its name with the SQLException handler but is a separate overload; the status comes
     * from the exception itself rather than a fixed value.
     */
    @ExceptionHandler(DiscoverySnapshotException.class)
    protected ResponseEntity<Object> handleSQLException(DiscoverySnapshotException snapshotException) {
        final ErrorResponse errorResponse = getErrorMessageOrDefault(snapshotException, "Error running query on database");
        logDetailedWarning(snapshotException, errorResponse);
        return ResponseEntity.status(snapshotException.getStatus()).body(errorResponse);
    }

    /**
     * Bad arguments answer 409 and are logged at info level rather than error.
     */
    @ExceptionHandler(IllegalArgumentException.class)
    protected ResponseEntity<Object> handleIllegalArgumentException(IllegalArgumentException e) {

        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, "Bad argument used");
        logDetailedInfo(e, errorResponse);
        return ResponseEntity.status(HttpStatus.CONFLICT).body(errorResponse);
    }

    @ExceptionHandler(RagApiResponseException.class)
    protected ResponseEntity<Object> handleRagApiResponseException(RagApiResponseException e) {
        // The client sees only a fixed unavailability notice; the exception's own message goes to
        // the log alone.
        ErrorResponse errorResponse = new ErrorResponse(null, "The document service is temporarily unavailable. Please try again in a few minutes.");
        logDetailedError(e, new ErrorResponse(null, e.getMessage()));
        // 502 marks the failure as coming from the upstream document service rather than from this
        // server.
        return ResponseEntity.status(HttpStatus.BAD_GATEWAY).body(errorResponse);
    }


    @ExceptionHandler(IOException.class)
    protected ResponseEntity<Object> handleIllegalArgumentException(IOException e) {

        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, "IOException was thrown by the system");
		// A root cause mentioning "Broken pipe", in any letter case, is logged as one info line
		// without a stack trace; any other IOException is logged at error level with it. Both
		// cases still answer 500.
		if (StringUtils.containsIgnoreCase(ExceptionUtils.getRootCauseMessage(e), "Broken pipe")) {
            logShortInfo(errorResponse);
        } else {
            logDetailedError(e, errorResponse);
        }
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
    }

    @ExceptionHandler(ValidateException.class)
    protected ResponseEntity<Object> handleValidateException(Exception e) {

        // Validation failures log only the message, without a stack trace, and answer 409.
        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, "Error validating request");
        logShortInfo(errorResponse);
        return ResponseEntity.status(HttpStatus.CONFLICT).body(errorResponse);
    }

    @ExceptionHandler(UnauthorizedException.class)
    protected ResponseEntity<Object> handleUnauthorizedException(UnauthorizedException e) {

        // Answers 401 and, unlike the other client-side cases, logs at error level with the stack
        // trace.
        ErrorResponse errorResponse = getErrorMessageOrDefault(e, "Unauthorized request");
        logDetailedError(e, errorResponse);
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(errorResponse);
    }

    @ExceptionHandler(GenericNotFoundException.class)
    protected ResponseEntity<Object> handleGenericNotFoundException(GenericNotFoundException e) {
        // Answers 404 with no body and writes no log entry.
        return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
    }

    @ExceptionHandler(DocumentTemplateNotFoundException.class)
    protected ResponseEntity<Object> handleDocumentTemplateNotFoundException(DocumentTemplateNotFoundException e) {
        // Uses the raw message for both the log and the body, with no length limit or fallback.
        logDetailedWarning(e, new ErrorResponse(null, e.getMessage()));
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(new ErrorResponse(null, e.getMessage()));
    }

    @ExceptionHandler(DocumentTemplateValidationException.class)
    protected ResponseEntity<Object> handleDocumentTemplateValidationException(DocumentTemplateValidationException e) {
        // Same as the not-found case, but answers 400.
        logDetailedWarning(e, new ErrorResponse(null, e.getMessage()));
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(new ErrorResponse(null, e.getMessage()));
    }

    @ExceptionHandler(GenericNoContentException.class)
    protected ResponseEntity<Object> handleGenericNoContentException(GenericNoContentException e) {
        // Same pattern for 204: empty body, no logging.
        return ResponseEntity.status(HttpStatus.NO_CONTENT).build();
    }

    @ExceptionHandler(CollectionCategoriesUnexpectedException.class)
    protected ResponseEntity<Object> handleCollectionCategoriesUnexpectedException(CollectionCategoriesUnexpectedException e) {
        // The fallback is the exception's own message, so the body always carries e.getMessage(),
        // even when it is blank or 400 characters or longer.
        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, e.getMessage());
        logDetailedInfo(e, errorResponse);
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(errorResponse);
    }

    @ExceptionHandler(ContractCategoriesValidationException.class)
    protected ResponseEntity<Object> handleContractCategoriesValidationException(ContractCategoriesValidationException e) {
        final ErrorResponse errorResponse = getErrorMessageOrDefault(e, e.getMessage());
        logDetailedInfo(e, errorResponse);
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(errorResponse);
    }

    /**
     * Overrides the base handler so validation failures return a list of ErrorResponse entries,
     * one per field, instead of the base class's default body.
     */
    @Override
    protected ResponseEntity<Object> handleMethodArgumentNotValid(MethodArgumentNotValidException ex, HttpHeaders headers, HttpStatusCode status, WebRequest request) {
        // Only field-level errors are collected and object-level errors in the binding result are
        // left out, so a request failing only those gets 422 with an empty list.
        List<FieldError> fieldErrors = ex.getBindingResult().getFieldErrors();
        List<ErrorResponse> errors = new ArrayList<>();
        for (FieldError fieldError : fieldErrors) {
            ErrorResponse errorResponse = new ErrorResponse(fieldError.getField(), fieldError.getDefaultMessage());
            errors.add(errorResponse);
        }
        // The joined list is logged only when at least one field error exists.
        if (!errors.isEmpty()) {
            String errorMessages = Arrays.toString(errors.toArray());
            log.error(errorMessages);
        }
        return ResponseEntity.status(HttpStatus.UNPROCESSABLE_ENTITY).body(errors);
    }

    /**
     * Logs the message alone; the detailed variants below append the stack trace from
     * CommonUtils.getStackTrace.
     */
    protected void logShortInfo(ErrorResponse errorResponse) {
        log.info(errorResponse.getError());
    }

    /**
     * Error-level variant used by the 500 handlers; it joins the message and the stack trace as
     * "message: trace".
     */
    protected void logDetailedError(Exception e, ErrorResponse errorResponse) {
        log.error("{}: {}", errorResponse.getError(), CommonUtils.getStackTrace(e));
    }

    protected void logDetailedWarning(Exception e, ErrorResponse errorResponse) {
        log.warn("{}: {}", errorResponse.getError(), CommonUtils.getStackTrace(e));
    }

    protected void logDetailedInfo(Exception e, ErrorResponse errorResponse) {
        log.info("{}: {}", errorResponse.getError(), CommonUtils.getStackTrace(e));
    }

    /**
     * Public so subclasses can reach it through super. A null or blank message also falls back:
     * "Timeout" is kept, while a null message becomes defaultMessage. The first constructor
     * argument, which carries a field name for validation errors, is always null here.
     */
    public ErrorResponse getErrorMessageOrDefault(Exception e, String defaultMessage) {
        final String thrownErrorMessage = e.getMessage();
        final String errorMessage = StringUtils.isNotBlank(thrownErrorMessage) && thrownErrorMessage.length() < MAX_MESSAGE_LENGTH ? thrownErrorMessage : defaultMessage;
        return new ErrorResponse(null, errorMessage);
    }
}
