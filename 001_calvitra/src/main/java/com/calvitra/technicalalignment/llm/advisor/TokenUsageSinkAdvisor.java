/*
 * Forwards each call's reported prompt and completion counts to one sink, without metrics or
 * changes to the response. TechnicalTermExtractor creates a new instance per request, so each run
 * reports to its own sink.
 */
package com.calvitra.technicalalignment.llm.advisor;

import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClientRequest;
import org.springframework.ai.chat.client.ChatClientResponse;
import org.springframework.ai.chat.client.advisor.api.CallAdvisor;
import org.springframework.ai.chat.client.advisor.api.CallAdvisorChain;

/**
 * Reports the {@code ChatClientResponse}'s provider-reported usage straight to a
 * {@link TokenUsageSink}.
 *
 * <p>Meant to be registered per call, so each request can report to its own sink.
 */
@Slf4j
public class TokenUsageSinkAdvisor implements CallAdvisor {

    /**
     * One above TokenUsageAuditAdvisor's 100, which places the two side by side in the chain.
     */
    private static final int ORDER = 101;

    private final TokenUsageSink usageSink;

    public TokenUsageSinkAdvisor(TokenUsageSink usageSink) {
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
        ReportedTokens tokens = ReportedTokens.from(clientResponse);
        // Without a chat response nothing is reported. A response lacking usage still reaches the
        // sink as two nulls.
        if (tokens != null) {
            report(tokens);
        }
        return clientResponse;
    }

    private void report(ReportedTokens tokens) {
        // A throwing sink is logged and ignored, so the caller still gets its response.
        try {
            usageSink.accept(tokens.promptTokens(), tokens.completionTokens());
        } catch (Exception e) {
            log.warn("Token usage sink rejected a reading: {}", e.getMessage());
        }
    }
}
