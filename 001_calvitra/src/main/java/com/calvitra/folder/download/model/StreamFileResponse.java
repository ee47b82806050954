/*
 * Result of a stream request: build() gives a success with no error, and from() gives a failure
 * carrying one Error. hasError and isOk both depend only on whether error is null.
 */
package com.calvitra.folder.download.model;

import lombok.Getter;

public class StreamFileResponse {

    public enum Error {
        FOLDER_NAME_INVALID,
        EMPTY_FOLDER
    }

    private @Getter Error error;

    private StreamFileResponse() {
    }

    private StreamFileResponse(Error error) {
        this.error = error;
    }

    public static StreamFileResponse build() {
        return new StreamFileResponse();
    }

    /**
     * Passing null gives a response that reports isOk.
     */
    public static StreamFileResponse from(Error error) {
        return new StreamFileResponse(error);
    }

    public boolean hasError() {
        return error != null;
    }

    public boolean isOk() {
        return !hasError();
    }
}
