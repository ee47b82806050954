/*
 * Logs a warning, without blocking or changing the request, when a rough token estimate of the
 * user messages exceeds maxTokens, then continues the chain.
 */
package com.calvitra.technicalalignment.llm.advisor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClientRequest;
import org.springframework.ai.chat.client.ChatClientResponse;
import org.springframework.ai.chat.client.advisor.api.CallAdvisor;
import org.springframework.ai.chat.client.advisor.api.CallAdvisorChain;
import org.springframework.ai.chat.messages.Message;
import org.springframework.ai.chat.messages.MessageType;

/**
 * Estimates prompt token count and logs a warning when it exceeds the configured limit.
 * The request is always passed on unchanged.
 */
@Slf4j
@RequiredArgsConstructor
public class PromptLengthGuardAdvisor implements CallAdvisor {

    /**
     * Heuristic ratio. Integer division truncates, so 10,003 user characters estimate to 2,500
     * tokens.
     */
    private static final int CHARS_PER_TOKEN = 4;
    /**
     * Lowest order among these advisors, so the check runs before the others handle the request.
     */
    private static final int ORDER = 50;

    private final int maxTokens;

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
        int userTextLength = extractUserTextLength(request);
        int estimatedTokens = userTextLength / CHARS_PER_TOKEN;

        // Strictly greater: with maxTokens 2,500, an estimate of exactly 2,500 logs nothing.
        if (estimatedTokens > maxTokens) {
            log.warn("Prompt estimated at {} tokens exceeds configured limit {}",
                    estimatedTokens, maxTokens);
        }

        return chain.nextCall(request);
    }

    private int extractUserTextLength(ChatClientRequest request) {
        if (request == null || request.prompt() == null) {
            return 0;
        }
        int total = 0;
        // Only USER messages with text are counted, so system and assistant text is left out. A
        // missing prompt gives 0.
        for (Message message : request.prompt().getInstructions()) {
            if (message.getMessageType() == MessageType.USER && message.getText() != null) {
                total += message.getText().length();
            }
        }
        return total;
    }
}
