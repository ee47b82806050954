package com.calvitra.proposaloutline.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Executor beans used by the proposal-outline module.
 *
 * <p>The {@code llmSubCallExecutor} is a fixed-size pool for LLM sub-call fan-out.
 * Because it is shared, its size caps concurrent sub-calls across all outline
 * generations in this JVM. The size is {@code proposal.outline.llm.max-concurrent-subcalls}
 * (default 6).
 *
 * <p>The {@code outlineHeartbeatScheduler} is a single-thread scheduler for
 * outline heartbeat tasks.
 */
@Configuration
public class ProposalOutlineExecutorConfig {

    /**
     * A bounded fixed thread pool of daemon threads for LLM sub-call fan-out.
     *
     * <p>{@code destroyMethod = "shutdown"} so the pool is shut down when the
     * application context closes.
     *
     * @param maxConcurrentSubCalls size of the shared sub-call pool
     */
    @Bean(name = "llmSubCallExecutor", destroyMethod = "shutdown")
    public ExecutorService llmSubCallExecutor(
            @Value("${proposal.outline.llm.max-concurrent-subcalls:6}")
            int maxConcurrentSubCalls) {
        // Numbering starts at 1 (incrementAndGet), so the default pool names its threads
        // outline-llm-subcall-1 to -6. A thread that dies is replaced under the next number.
        AtomicInteger sequence = new AtomicInteger();
        ThreadFactory threadFactory = runnable -> {
            Thread thread = new Thread(runnable, "outline-llm-subcall-" + sequence.incrementAndGet());
            // Daemon threads never hold the JVM open at exit. Sub-calls still queued or running
            // are not waited for.
            thread.setDaemon(true);
            return thread;
        };
        // A fixed pool queues extra submissions without bound instead of rejecting them. A size of
        // zero or less fails at startup.
        return Executors.newFixedThreadPool(maxConcurrentSubCalls, threadFactory);
    }

    /**
     * A single-thread scheduler for outline heartbeats.
     *
     * <p>A dedicated bean keeps the heartbeat cadence independent of the LLM
     * sub-call pool's saturation. {@code destroyMethod = "shutdown"} shuts it down
     * on context close.
     */
    @Bean(name = "outlineHeartbeatScheduler", destroyMethod = "shutdown")
    public ScheduledExecutorService outlineHeartbeatScheduler() {
        ThreadFactory threadFactory = runnable -> {
            // There is only one worker, so one fixed name is enough. A replacement for a dead
            // thread gets the same name.
            Thread thread = new Thread(runnable, "outline-heartbeat");
            thread.setDaemon(true);
            return thread;
        };
        // Heartbeat tasks run one at a time, so a slow task delays every later tick.
        return Executors.newSingleThreadScheduledExecutor(threadFactory);
    }
}
