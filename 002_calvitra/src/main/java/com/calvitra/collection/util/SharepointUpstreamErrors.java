/*
 * Turns a failed upstream HTTP call into a policy exception. codeFor maps the response status to a
 * policy error code, and toPolicyException builds the exception from that code, the caller's
 * target text and the original exception.
 */
package com.calvitra.collection.util;

import com.calvitra.collection.exception.SharepointPolicyErrorCode;
import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Translates an {@link ApiRequestException} (a raw HTTP failure) into a
 * {@link SharepointPolicyException} carrying a stable policy code.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class SharepointUpstreamErrors {

    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int TOO_MANY_REQUESTS = 429;
    private static final int SERVER_ERROR_FLOOR = 500;

    /**
     * The status is read from the exception itself, so the caller only supplies the target text.
     */
    public static SharepointPolicyException toPolicyException(ApiRequestException exception, String target) {
        return new SharepointPolicyException(codeFor(exception.getResponseCode()), target, exception);
    }

    /**
     * Exact statuses are checked first, then ranges: 401 gives AUTH_REQUIRED, 403
     * SITE_ACCESS_DENIED, 404 SITE_UNAVAILABLE, and 429, 503 or 0 give TEMPORARILY_UNAVAILABLE.
     */
    public static SharepointPolicyErrorCode codeFor(int responseCode) {
        if (responseCode == UNAUTHORIZED) {
            return SharepointPolicyErrorCode.SHAREPOINT_AUTH_REQUIRED;
        }
        if (responseCode == FORBIDDEN) {
            return SharepointPolicyErrorCode.SHAREPOINT_SITE_ACCESS_DENIED;
        }
        if (responseCode == NOT_FOUND) {
            return SharepointPolicyErrorCode.SHAREPOINT_SITE_UNAVAILABLE;
        }
        // A non-positive code (no HTTP status) is treated as transient too.
        if (responseCode <= 0 || responseCode == TOO_MANY_REQUESTS || responseCode >= SERVER_ERROR_FLOOR) {
            return SharepointPolicyErrorCode.SHAREPOINT_TEMPORARILY_UNAVAILABLE;
        }
        // Every other status lands here, such as 400, 409 or 302.
        return SharepointPolicyErrorCode.SHAREPOINT_INVALID_RESPONSE;
    }
}
