/*
 * Runs the rest of the chain first, then makes sure structured-output parsing receives repaired
 * JSON. It strips a markdown code fence from the reply text. Only when the trimmed text opens with
 * a brace or bracket does it hand the text to JsonRepairService for the matching JSON type. A
 * changed result is wrapped in a new response that keeps the original metadata and advisor
 * context. Empty, non-JSON or unrepairable replies, and replies that come back identical, are
 * returned as received.
 */
package com.calvitra.technicalalignment.llm.advisor;

import com.calvitra.technicalalignment.service.JsonRepairService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClientRequest;
import org.springframework.ai.chat.client.ChatClientResponse;
import org.springframework.ai.chat.client.advisor.api.CallAdvisor;
import org.springframework.ai.chat.client.advisor.api.CallAdvisorChain;

/**
 * Spring AI advisor that transparently repairs malformed LLM JSON.
 *
 * <p>Wraps ChatClient calls, inspects the response text after the LLM call returns and
 * repairs it before the {@code .entity()} method attempts Jackson deserialization. If the
 * repair fails, the original response is passed through unchanged.
 */
@Slf4j
@RequiredArgsConstructor
public class JsonRepairAdvisor implements CallAdvisor {

    private static final String OPERATION_NAME = "ChatClient entity";
    /**
     * Higher than the token-usage advisors (100, 101), so this advisor sits nearer the model and
     * they see the response it returns.
     */
    private static final int ORDER = 200;

    private final JsonRepairService jsonRepairService;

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
        org.springframework.ai.chat.model.ChatResponse chatResponse = clientResponse.chatResponse();
        if (chatResponse == null) {
            return clientResponse;
        }

        String original = chatResponse.getResult().getOutput().getText();
        String candidate = JsonRepairService.stripMarkdownCodeBlock(original);
        String trimmed = candidate == null ? "" : candidate.trim();
        // Empty text maps to the NUL character so it falls to default. A reply that strips to
        // "[1,2]" selects ARRAY, while "Sure: {...}" yields null and passes through.
        JsonRepairService.JsonType type = switch (trimmed.isEmpty() ? '\0' : trimmed.charAt(0)) {
            case '{' -> JsonRepairService.JsonType.OBJECT;
            case '[' -> JsonRepairService.JsonType.ARRAY;
            default -> null;
        };
        if (type == null) {
            return clientResponse;
        }

        try {
            // Any exception from the repair is caught below and leaves the reply untouched.
            String repaired = jsonRepairService.validateAndRepairOrThrow(candidate, candidate, OPERATION_NAME, type);
            // Compared with the unstripped original, so a reply that only lost its code fence is
            // still rebuilt with the bare JSON.
            if (repaired.equals(original)) {
                return clientResponse;
            }
            return ChatClientResponse.builder()
                    .chatResponse(rebuildWithRepairedText(chatResponse, repaired))
                    .context(clientResponse.context())
                    .build();
        } catch (Exception e) {
            log.warn("JsonRepairAdvisor pass-through after repair failure: {}", e.getMessage());
            return clientResponse;
        }
    }

    private org.springframework.ai.chat.model.ChatResponse rebuildWithRepairedText(
            org.springframework.ai.chat.model.ChatResponse orig, String text) {
        org.springframework.ai.chat.model.Generation gen = orig.getResult();
        org.springframework.ai.chat.messages.AssistantMessage msg = gen.getOutput();
        org.springframework.ai.chat.messages.AssistantMessage newMsg =
                org.springframework.ai.chat.messages.AssistantMessage.builder()
                        .content(text)
                        .properties(msg.getMetadata())
                        .toolCalls(msg.getToolCalls())
                        .media(msg.getMedia())
                        .build();
        org.springframework.ai.chat.model.Generation newGen =
                new org.springframework.ai.chat.model.Generation(newMsg, gen.getMetadata());
        // Message metadata, tool calls, media and both metadata layers are copied, so later usage
        // readers still find the provider's token counts. Only the first generation is carried
        // into the new response.
        return new org.springframework.ai.chat.model.ChatResponse(
                java.util.List.of(newGen),
                orig.getMetadata());
    }
}
