// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.exceptions;

/** A SharePoint or sign-in request that failed; the response code is the HTTP status, or 0. */
public class ApiRequestException extends Exception {
    private final int responseCode;

    public ApiRequestException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }

    public ApiRequestException(String message, Throwable cause) {
        super(message, cause);
        this.responseCode = 0;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
