package com.calvitra.collection.controller.advisor;

import com.calvitra.collection.dto.SharepointErrorResponse;
import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.featureflag.exception.FeatureFlagDisabledException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Maps every {@link SharepointPolicyException} to a {@link SharepointErrorResponse} with the
 * status of its error code.
 *
 * <p>Ordered with the highest precedence among the advisors.
 */
@Slf4j
@Order(Ordered.HIGHEST_PRECEDENCE)
@ControllerAdvice
public class SharepointPolicyControllerAdvisor {

    @ExceptionHandler(SharepointPolicyException.class)
    public ResponseEntity<SharepointErrorResponse> handleSharepointPolicy(SharepointPolicyException ex) {
        // 5xx codes are logged at error level with the stack trace. Client-side rejections are
        // logged at warn level with only the code and message.
        if (ex.getErrorCode().getStatus().is5xxServerError()) {
            log.error("SharePoint policy failure {}: {}", ex.getErrorCode(), ex.getMessage(), ex);
        } else {
            log.warn("SharePoint policy rejection {}: {}", ex.getErrorCode(), ex.getMessage());
        }
        // The HTTP status comes from the error code, so changing a code's status changes both the
        // response and the log level above.
        return ResponseEntity.status(ex.getErrorCode().getStatus())
                .body(SharepointErrorResponse.from(ex.getErrorCode(), ex.getDetails()));
    }

    /**
     * A feature-gated endpoint invoked while its flag is off returns an empty 404 and reveals
     * nothing about the feature.
     */
    @ExceptionHandler(FeatureFlagDisabledException.class)
    public ResponseEntity<Void> handleFeatureDisabled(FeatureFlagDisabledException ex) {
        log.debug("Feature-gated endpoint refused: {}", ex.getMessage());
        // The body is empty, so the 404 looks the same as any unmapped path.
        return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
    }
}
