package com.calvitra.vtapi.service;

/**
 * Sleep seam so the poll back-off can be replaced in tests.
 */
@FunctionalInterface
public interface Sleeper {
    void sleep(long millis) throws InterruptedException;

    /**
     * Production sleeper. It blocks the calling thread and throws if interrupted.
     */
    static Sleeper realTime() {
        return Thread::sleep;
    }
}
