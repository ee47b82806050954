package com.calvitra.db;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread-safe pool of 8KB byte buffers.
 * Avoids repeated 8KB allocations by reusing returned buffers.
 */
public class ByteArrayPool {
    private static final int MAX_POOL_SIZE = 20;  // Max 20 buffers in pool (~160 KB)
    private static final int BUFFER_SIZE = 8192;  // 8 KB buffers

    private final ConcurrentLinkedQueue<byte[]> pool = new ConcurrentLinkedQueue<>();
    /**
     * Counted separately from the queue because ConcurrentLinkedQueue.size() walks the whole
     * queue.
     */
    private final AtomicInteger poolSize = new AtomicInteger(0);

    // Singleton instance
    private static final ByteArrayPool INSTANCE = new ByteArrayPool();

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    /**
     * Borrow a byte array from the pool.
     * Returns a new 8KB array if pool is empty.
     */
    public byte[] borrowArray() {
        // A reused array keeps whatever bytes the previous borrower wrote. Callers must not assume
        // it is zeroed.
        byte[] array = pool.poll();
        if (array != null) {
            poolSize.decrementAndGet();
            return array;
        }
        // Pool is empty, return fresh array
        return new byte[BUFFER_SIZE];
    }

    /**
     * Return a byte array to the pool for reuse.
     * Ignores arrays that are not 8KB or if pool is full.
     */
    public void returnArray(byte[] array) {
        // Null arrays and arrays of any other length are dropped, so every pooled array is exactly
        // 8192 bytes.
        if (array != null && array.length == BUFFER_SIZE) {
            // Only add back if pool is not full
            if (poolSize.get() < MAX_POOL_SIZE) {
                pool.offer(array);
                poolSize.incrementAndGet();
            }
        }
    }
}
