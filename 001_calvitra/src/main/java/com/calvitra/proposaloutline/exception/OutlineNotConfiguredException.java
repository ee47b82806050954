package com.calvitra.proposaloutline.exception;

/**
 * Exception thrown when proposal-outline generation is triggered but
 * no LLM has been configured.
 */
public class OutlineNotConfiguredException extends RuntimeException {

    /**
     * Creates a new OutlineNotConfiguredException carrying the
     * {@link OutlineErrorCode#GENAI_NOT_CONFIGURED} user message.
     */
    public OutlineNotConfiguredException() {
        // There is no errorCode field. The classifier maps this type to GENAI_NOT_CONFIGURED by
        // class and checks it first.
        super(OutlineErrorCode.GENAI_NOT_CONFIGURED.getUserMessage());
    }
}
