/*
 * Error response body that adds an HTTP status and an optional, untyped data payload to the
 * inherited message and error code. All four are set through a chained builder and are fixed once
 * built.
 */
package com.calvitra.dto.response.dictionary;

import com.calvitra.dto.response.AbstractRestResponse;

import lombok.Getter;

import org.springframework.http.HttpStatus;

public class DictionaryErrorResponse extends AbstractRestResponse {

    @Getter
    private final HttpStatus status;

    @Getter
    private final Object data;

    /**
     * The base fields are copied through super first, then the status and data. Any field not set
     * on the builder stays null.
     */
    public DictionaryErrorResponse(final Builder builder) {
        super(builder);
        this.status = builder.status;
        this.data = builder.data;
    }

    /**
     * Builds an error response that carries an HTTP status and, optionally,
     * a data object along with the error message.
     */
    public static class Builder extends AbstractRestResponse.Builder<Builder> {

        private HttpStatus status;

        private Object data;

        public Builder withStatus(final HttpStatus status) {
            this.status = status;
            return this;
        }

        public Builder withData(final Object data) {
            this.data = data;
            return this;
        }

        @Override
        public DictionaryErrorResponse build() {
            return new DictionaryErrorResponse(this);
        }

        /**
         * Returning this lets the inherited withMessage and withErrorCode hand back this Builder
         * type.
         */
        @Override
        protected Builder self() {
            return this;
        }
    }
}
