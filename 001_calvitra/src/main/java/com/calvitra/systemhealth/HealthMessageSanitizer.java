/*
 * Walks a throwable's cause chain from the outside in and returns the first fixed message that
 * matches. At each level a timeout is checked before not-found.
 */
package com.calvitra.systemhealth;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Maps a probe failure (which can carry hostnames, ports, and resolver detail) to a small, fixed,
 * non-sensitive message, so that such detail does not reach the API response.
 */
public final class HealthMessageSanitizer {

    public static final String MESSAGE_TIMEOUT = "Timeout";
    public static final String MESSAGE_NOT_FOUND = "Resource not found";
    public static final String MESSAGE_UNKNOWN_ERROR = "Unknown error";

    private HealthMessageSanitizer() {
        throw new IllegalStateException("Utility class");
    }

    public static String sanitize(Throwable t) {
        // A null throwable skips the loop and gives "Unknown error". A RuntimeException wrapping a
        // SocketTimeoutException gives "Timeout", since the outer level matches neither test.
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            if (isTimeout(cause)) {
                return MESSAGE_TIMEOUT;
            }
            if (isNotFound(cause)) {
                return MESSAGE_NOT_FOUND;
            }
        }
        return MESSAGE_UNKNOWN_ERROR;
    }

    private static boolean isTimeout(Throwable cause) {
        return cause instanceof SocketTimeoutException
                || cause instanceof ConnectTimeoutException
                || cause instanceof TimeoutException;
    }

    /**
     * A refused connection (ConnectException) is reported as not found as well.
     */
    private static boolean isNotFound(Throwable cause) {
        return cause instanceof UnknownHostException
                || cause instanceof ConnectException
                || cause instanceof FileNotFoundException;
    }
}
