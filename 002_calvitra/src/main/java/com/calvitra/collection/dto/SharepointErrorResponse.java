/*
 * Builds an error payload from a policy error code: the enum constant name becomes errorCode, its
 * user message becomes message, and details pass through unchanged.
 */
package com.calvitra.collection.dto;

import com.calvitra.collection.exception.SharepointPolicyErrorCode;

public record SharepointErrorResponse(
        String errorCode,
        String message,
        String details
) {
    public static SharepointErrorResponse from(SharepointPolicyErrorCode code, String details) {
        return new SharepointErrorResponse(code.name(), code.getUserMessage(), details);
    }
}
