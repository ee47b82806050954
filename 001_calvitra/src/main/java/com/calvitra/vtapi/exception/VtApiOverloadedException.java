package com.calvitra.vtapi.exception;

/**
 * The internal poll scheduler has reached its in-flight scan cap, so no further scans can be
 * accepted until capacity frees up.
 */
public class VtApiOverloadedException extends VtApiException {

    private final int inflight;
    private final int limit;

    /**
     * Both counts are captured when the scan is rejected. They go into the message and are also
     * exposed as getters for callers.
     */
    public VtApiOverloadedException(int inflight, int limit) {
        super("vtapi poll scheduler is at capacity: inflight=" + inflight + ", limit=" + limit);
        this.inflight = inflight;
        this.limit = limit;
    }

    public int getInflight() {
        return inflight;
    }

    public int getLimit() {
        return limit;
    }
}
