/*
 * Turns three collection exceptions into JSON error bodies holding a fixed code string and the
 * exception's message. Each handler builds an immutable two-entry map and pairs it with its own
 * status: 401 when SharePoint authentication is required, 400 for an invalid OAuth state, 404 for
 * a missing collection.
 */
package com.calvitra.collection.controller.advisor;

import com.calvitra.collection.exception.CollectionNotFoundException;
import com.calvitra.collection.exception.InvalidOAuthStateException;
import com.calvitra.collection.exception.SharepointAuthenticationRequiredException;

import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Limited to controllers in this package and its subpackages, so these mappings do not apply to
 * exceptions raised elsewhere.
 */
@ControllerAdvice(basePackages = "com.calvitra.collection.controller")
public class CollectionControllerAdvisor {

    @ExceptionHandler(SharepointAuthenticationRequiredException.class)
    public ResponseEntity<Map<String, String>> handleSharepointAuthRequired(SharepointAuthenticationRequiredException ex) {
        // The "error" code is a stable string clients can match on, while "message" carries the
        // exception's own text.
        Map<String, String> error = Map.of(
                "error", "SHAREPOINT_AUTH_REQUIRED",
                "message", ex.getMessage()
        );
        // 401 signals that the client must authenticate with SharePoint before retrying.
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(error);
    }

    @ExceptionHandler(InvalidOAuthStateException.class)
    public ResponseEntity<Map<String, String>> handleInvalidOAuthState(InvalidOAuthStateException ex) {
        Map<String, String> error = Map.of(
                "error", "INVALID_OAUTH_STATE",
                "message", ex.getMessage()
        );
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(error);
    }

    @ExceptionHandler(CollectionNotFoundException.class)
    public ResponseEntity<Map<String, String>> handleCollectionNotFound(CollectionNotFoundException ex) {
        Map<String, String> error = Map.of(
                "error", "COLLECTION_NOT_FOUND",
                "message", ex.getMessage()
        );
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(error);
    }

}
