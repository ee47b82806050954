package com.calvitra.activitylog.util;

/**
 * A contextual read used by activity-log capture. Callers pass a repository call (for
 * instance {@code () -> repository.findById(id)}) as the lambda target.
 *
 * <p>The single {@link #get()} throws {@link Exception} so that
 * {@link ActivityLogLookupUtils#fetchQuietly} stays generic while the caller wraps its
 * own checked call inside the lambda — {@code java.util.function.Supplier} cannot throw
 * checked exceptions.
 *
 * @param <T> the looked-up value type.
 */
@FunctionalInterface
public interface QuietLookup<T> {

    /** Performs the lookup, throwing whatever the underlying call throws. */
    T get() throws Exception;
}
