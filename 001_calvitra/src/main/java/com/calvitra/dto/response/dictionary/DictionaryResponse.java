/*
 * Base for dictionary responses, holding a success flag and a message. Both are set through a
 * self-typed builder that Jackson is also pointed at for reading JSON, with its setters bound to
 * the success and message properties.
 */
package com.calvitra.dto.response.dictionary;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.calvitra.dto.response.RestResponse;

import lombok.Getter;

@JsonDeserialize(builder = DictionaryResponse.Builder.class)
public abstract class DictionaryResponse implements RestResponse {
    @Getter
    protected boolean success;

    @Getter
    protected String message;

    protected DictionaryResponse(final Builder<?> builder) {
        this.success = builder.success;
        this.message = builder.message;
    }

    // parent builder for the concrete response subclasses
    protected abstract static class Builder<T extends Builder<T>> {
        private boolean success;
        private String message;

        /**
         * The setter names lack Jackson's default builder prefix "with", so each one is bound to
         * its JSON property explicitly.
         */
        @JsonProperty("success")
        public T isSuccess(final boolean isSuccess) {
            this.success = isSuccess;
            return self();
        }

        @JsonProperty("message")
        public T message(final String message) {
            this.message = message;
            return self();
        }

        protected abstract DictionaryResponse build();
        protected abstract T self();
    }
}
