/*
 * Converts two exceptions thrown by controllers in the collection controller package into JSON
 * error bodies. Each body holds a fixed error code and the exception message. An
 * authentication-required exception becomes 401 with SHAREPOINT_AUTH_REQUIRED, and an invalid
 * OAuth state becomes 400 with INVALID_OAUTH_STATE.
 */
package com.calvitra.collection.controller.advisor;

import com.calvitra.collection.exception.InvalidOAuthStateException;
import com.calvitra.collection.exception.SharepointAuthenticationRequiredException;

import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice(basePackages = "com.calvitra.collection.controller")
public class CollectionControllerAdvisor {
    @ExceptionHandler(SharepointAuthenticationRequiredException.class)
    public ResponseEntity<Map<String, String>> handleSharepointAuthRequired(SharepointAuthenticationRequiredException ex) {
        // Map.of rejects null values, so the exception must carry a non-null message for this body
        // to be built.
        Map<String, String> error = Map.of(
                "error", "SHAREPOINT_AUTH_REQUIRED",
                "message", ex.getMessage()
        );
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
}
