/*
 * Reads provider-reported token counts after each chained call. Positive counts go to Micrometer
 * counters tagged with the feature name, both raw counts go to a TokenUsageSink, and they are
 * logged at debug level. The response is returned unchanged. Shorter constructors fill in the
 * unspecified feature tag and the no-op sink.
 */
package com.calvitra.technicalalignment.llm.advisor;

import io.micrometer.core.instrument.MeterRegistry;

import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClientRequest;
import org.springframework.ai.chat.client.ChatClientResponse;
import org.springframework.ai.chat.client.advisor.api.CallAdvisor;
import org.springframework.ai.chat.client.advisor.api.CallAdvisorChain;

/**
 * Observability advisor that consumes provider-reported token usage.
 *
 * <p>Logs prompt and completion tokens per call at DEBUG level, increments Micrometer counters
 * for both, and passes the counts to the configured {@link TokenUsageSink}.
 */
@Slf4j
public class TokenUsageAuditAdvisor implements CallAdvisor {

    private static final String METRIC_INPUT = "llm.tokens.input";
    private static final String METRIC_OUTPUT = "llm.tokens.output";
    private static final String FEATURE_TAG = "feature";
    /**
     * Package-private tag used when no feature is given, so untagged traffic shares one counter
     * series.
     */
    static final String FEATURE_UNSPECIFIED = "unspecified";

    private static final int ORDER = 100;

    private final MeterRegistry meterRegistry;
    private final String feature;
    private final TokenUsageSink usageSink;

    public TokenUsageAuditAdvisor(MeterRegistry meterRegistry) {
        this(meterRegistry, FEATURE_UNSPECIFIED);
    }

    public TokenUsageAuditAdvisor(MeterRegistry meterRegistry, String feature) {
        this(meterRegistry, feature, TokenUsageSink.NOOP);
    }

    public TokenUsageAuditAdvisor(MeterRegistry meterRegistry, String feature, TokenUsageSink usageSink) {
        this.meterRegistry = meterRegistry;
        this.feature = feature;
        // A null sink becomes NOOP, so notifySink needs no null check.
        this.usageSink = usageSink != null ? usageSink : TokenUsageSink.NOOP;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public int getOrder() {
        return ORDER;
    }

    @Override
    public ChatClientResponse adviseCall(ChatClientRequest request, CallAdvisorChain chain) {
        ChatClientResponse clientResponse = chain.nextCall(request);
        recordUsage(clientResponse);
        return clientResponse;
    }

    /** Logs provider token usage and updates Micrometer counters. */
    private void recordUsage(ChatClientResponse clientResponse) {
        ReportedTokens tokens = ReportedTokens.from(clientResponse);
        // Null only when there is no chat response. In that case no counter, sink call or log
        // entry is produced.
        if (tokens == null) {
            return;
        }

        // Zero or null counts skip the counter. With prompt 1200 and completion null, only
        // llm.tokens.input grows, by 1200.
        if (tokens.hasPromptTokens()) {
            meterRegistry.counter(METRIC_INPUT, FEATURE_TAG, feature)
                    .increment(tokens.promptTokens());
        }
        if (tokens.hasCompletionTokens()) {
            meterRegistry.counter(METRIC_OUTPUT, FEATURE_TAG, feature)
                    .increment(tokens.completionTokens());
        }
        // The sink gets the raw values even when neither is positive, so a reply without usage
        // reaches it as two nulls.
        notifySink(tokens.promptTokens(), tokens.completionTokens());
        log.debug("LLM tokens: input={}, output={}", tokens.promptTokens(), tokens.completionTokens());
    }

    /** A sink rejection must never break the call it is reporting on. */
    private void notifySink(Integer input, Integer output) {
        // Catching here keeps a failing sink from losing the response already obtained from the
        // chain, and the debug line still runs afterwards.
        try {
            usageSink.accept(input, output);
        } catch (Exception e) {
            log.warn("Token usage sink rejected a reading: {}", e.getMessage());
        }
    }
}
