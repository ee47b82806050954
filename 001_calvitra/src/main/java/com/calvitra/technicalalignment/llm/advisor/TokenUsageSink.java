package com.calvitra.technicalalignment.llm.advisor;

/**
 * Destination for per-call token usage read from the {@code ChatClientResponse}.
 */
@FunctionalInterface
public interface TokenUsageSink {

    /** Discards every reading; used when no sink is supplied. */
    TokenUsageSink NOOP = (inputTokens, outputTokens) -> {
    };

    /**
     * Either argument may be null or zero when the provider omits that count.
     */
    void accept(Integer inputTokens, Integer outputTokens);
}
