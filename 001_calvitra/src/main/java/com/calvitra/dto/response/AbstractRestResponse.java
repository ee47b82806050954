/*
 * Holds the message and error code shared by REST responses. Subclass builders set them through a
 * self-typed builder whose setters return the concrete builder, so chained calls keep that
 * builder's own methods.
 */
package com.calvitra.dto.response;

import lombok.Getter;

public abstract class AbstractRestResponse implements RestResponse {
    @Getter
    protected String message;

    @Getter
    protected ErrorCode errorCode;

    protected AbstractRestResponse(final Builder<?> builder) {
        this.message = builder.message;
        this.errorCode = builder.errorCode;
    }

    protected abstract static class Builder<T extends Builder<T>> {
        protected String message;
        protected ErrorCode errorCode;

        public T withMessage(final String message) {
            this.message = message;
            return self();
        }

        public T withErrorCode(final ErrorCode errorCode) {
            this.errorCode = errorCode;
            return self();
        }

        protected abstract AbstractRestResponse build();

        /**
         * Subclasses return this, so withMessage and withErrorCode can chain straight into
         * subclass-specific setters.
         */
        protected abstract T self();
    }
}
