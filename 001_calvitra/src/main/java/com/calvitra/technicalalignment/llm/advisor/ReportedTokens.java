package com.calvitra.technicalalignment.llm.advisor;

import org.springframework.ai.chat.client.ChatClientResponse;
import org.springframework.ai.chat.metadata.Usage;
import org.springframework.ai.chat.model.ChatResponse;

/** Token counts a provider reported for one call; either side may be missing. */
record ReportedTokens(Integer promptTokens, Integer completionTokens) {

    /**
     * Reads the provider usage from a response; {@code null} when there is no chat response,
     * both counts {@code null} when no usage was reported.
     */
    static ReportedTokens from(ChatClientResponse clientResponse) {
        if (clientResponse == null) {
            // A null result tells callers to skip reporting entirely.
            return null;
        }
        ChatResponse chatResponse = clientResponse.chatResponse();
        if (chatResponse == null) {
            return null;
        }
        Usage usage = chatResponse.getMetadata() == null ? null : chatResponse.getMetadata().getUsage();
        // When usage is absent, both counts are null, so sinks are still notified, just with
        // nulls.
        return usage == null
                ? new ReportedTokens(null, null)
                : new ReportedTokens(usage.getPromptTokens(), usage.getCompletionTokens());
    }

    /**
     * Zero counts as not reported, the same rule PhasedTokenUsage.record applies.
     */
    boolean hasPromptTokens() {
        return promptTokens != null && promptTokens > 0;
    }

    boolean hasCompletionTokens() {
        return completionTokens != null && completionTokens > 0;
    }
}
