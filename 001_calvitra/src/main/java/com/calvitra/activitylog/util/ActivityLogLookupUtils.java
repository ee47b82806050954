package com.calvitra.activitylog.util;

import org.slf4j.Logger;

/**
 * Runs contextual activity-log lookups so one failing lookup never aborts the capture.
 */
public class ActivityLogLookupUtils {

    private ActivityLogLookupUtils() {
    }

    /**
     * Runs a contextual lookup, logging and returning {@code null} on any
     * failure so one failing lookup never aborts the capture.
     *
     * @param lookup the lookup to run, such as {@code () -> repository.findById(id)}.
     * @param log the calling capture point, so a failure is attributed to it.
     * @param context what is being fetched, for the warning log.
     * @return the looked-up value, or {@code null} if the lookup failed.
     */
    public static <T> T fetchQuietly(QuietLookup<T> lookup, Logger log, String context) {
        // Catches Exception but not Error. A null result can mean either a failure or a lookup
        // that itself returned null.
        try {
            return lookup.get();
        } catch (Exception e) {
            // Passing e as the last argument makes SLF4J log its stack trace.
            log.warn("Could not fetch {} for activity log", context, e);
            return null;
        }
    }
}
