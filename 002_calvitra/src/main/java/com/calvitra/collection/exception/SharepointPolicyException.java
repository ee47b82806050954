package com.calvitra.collection.exception;

import lombok.Getter;

/**
 * Raised by the allowed-site policy flows. Carries the {@link SharepointPolicyErrorCode} plus
 * optional {@code details}: the code supplies the standard message and {@code details} is appended.
 */
@Getter
public class SharepointPolicyException extends RuntimeException {

    private final SharepointPolicyErrorCode errorCode;
    private final String details;

    public SharepointPolicyException(SharepointPolicyErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public SharepointPolicyException(SharepointPolicyErrorCode errorCode, String details) {
        this(errorCode, details, null);
    }

    public SharepointPolicyException(SharepointPolicyErrorCode errorCode, String details, Throwable cause) {
        // With null details the message is the user message alone; otherwise it is "<user message>
        // <details>".
        super(details == null
            ? errorCode.getUserMessage()
            : errorCode.getUserMessage() + " " + details, cause);
        this.errorCode = errorCode;
        this.details = details;
    }
}
