package com.calvitra.db;

import java.io.StringWriter;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread-safe pool of reusable StringWriter objects.
 */
public class StringWriterPool {
    private static final int MAX_POOL_SIZE = 50;  // Max 50 writers in pool
    private static final int INITIAL_BUFFER_SIZE = 8192;  // 8 KB initial buffers

    private static final StringWriterPool INSTANCE = new StringWriterPool();
    private final ConcurrentLinkedQueue<StringWriter> pool = new ConcurrentLinkedQueue<>();
    /**
     * Counted separately because ConcurrentLinkedQueue.size() traverses the queue. Under
     * concurrent use the count may briefly differ from the queue.
     */
    private final AtomicInteger poolSize = new AtomicInteger(0);

    public static StringWriterPool getInstance() {
        return INSTANCE;
    }

    /**
     * Borrow a StringWriter from the pool.
     * Returns a new StringWriter if pool is empty.
     * The writer is reset and cleared before returning.
     */
    public StringWriter borrowWriter() {
        StringWriter writer = pool.poll();
        if (writer != null) {
            poolSize.decrementAndGet();
            // Reset the writer for reuse
            writer.getBuffer().setLength(0);
            return writer;
        }
        // Pool is empty, return fresh writer with initial buffer
        return new StringWriter(INITIAL_BUFFER_SIZE);
    }

    /**
     * Return a StringWriter to the pool for reuse.
     * If pool is full, the writer is simply discarded (GC will reclaim it).
     * The buffer is cleared before returning to pool.
     */
    public void returnWriter(StringWriter writer) {
        // Cleared on return as well as on borrow, so idle pooled writers hold no text. Writers
        // whose buffers grew large are pooled too.
        if (writer != null && poolSize.get() < MAX_POOL_SIZE) {
            // Clear buffer for reuse
            writer.getBuffer().setLength(0);
            pool.offer(writer);
            poolSize.incrementAndGet();
        }
        // If pool is full, just let it be GC'd
    }

    /**
     * Get current pool size.
     */
    public int getPoolSize() {
        // Approximate while other threads are borrowing or returning writers.
        return poolSize.get();
    }
}
