/*
 * Response for the user creation process, built through a nested Builder that extends the shared
 * response builder. The static factories fix the success and active flags up front, and build()
 * passes the builder to the constructor, which copies both flags after the parent has read its
 * part.
 */
package com.calvitra.systemadmin.dto;

import com.calvitra.dto.response.AbstractRestResponse;
import com.calvitra.dto.response.ErrorCode;

/**
 * Result object for the Create user Process.
 */
public class CreateUserResponse extends AbstractRestResponse {

    private final boolean success;

    private final boolean active;

    protected CreateUserResponse(final Builder builder) {
        super(builder);

        this.success = builder.success;
        this.active = builder.active;
    }

    /**
     * active() gives success true and active true, notActive() gives true and false, and error()
     * gives false and false, so active is true only when success is too.
     */
    public static Builder active() {
        return new Builder(true, true);
    }

    public static Builder notActive() {
        return new Builder(true, false);
    }

    public static Builder error() {
        return new Builder(false, false);
    }

    public boolean isSuccess() {
        return this.success;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The possible error codes used by this response
     */
    public enum Error implements ErrorCode {
        PASSWORD_INVALID_SIZE,
        PASSWORD_INVALID_FORMAT,
        USERNAME_ALREADY_EXISTS,
        USERNAME_INVALID_CHARACTER,
        FIRSTNAME_MISSING,
        LASTNAME_MISSING,
        USERNAME_MISSING
    }

    /**
     * self() returns this typed as Builder, so the inherited chained setters keep returning this
     * subclass.
     */
    public static class Builder extends AbstractRestResponse.Builder<Builder>{

        private final boolean success;

        private final boolean active;

        public Builder(final boolean success, final boolean active) {
            this.success = success;
            this.active = active;
        }

        @Override
        public CreateUserResponse build() {
            return new CreateUserResponse(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

}
