/*
 * Generates a proposal outline as a JSON string with one or two asynchronous model calls. generate
 * checks the prompt and sizes the output budget from the provider/model limit, clamped to the flow
 * ceiling. It then calls attempt, which sends the prompt through the length-guard and usage
 * advisors, parses the text into a map and notes whether the finish reason signals truncation. A
 * truncated first answer produced below the ceiling triggers one retry at the ceiling through
 * retryWithLargerBudget. That method falls back to the first result if the retry fails, or if the
 * retry is still truncated and has fewer top-level volumes. The chosen map is re-serialised to
 * JSON, and failures surface as LlmGenerationException.
 */
package com.calvitra.technicalalignment.llm;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.systemaisettings.service.LlmTokenLimitResolver;
import com.calvitra.technicalalignment.llm.advisor.PromptLengthGuardAdvisor;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSink;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSinkAdvisor;
import com.calvitra.technicalalignment.llm.exception.LlmGenerationException;
import com.calvitra.technicalalignment.service.JsonRepairService;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.chat.model.ChatResponse;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Produces a structured proposal outline JSON string from the given prompt.
 */
@Service
@Slf4j
public class ProposalOutlineGenerator {

    private static final String BLANK_PROMPT_MESSAGE = "Outline generation prompt must not be blank";
    private static final String EMPTY_RESPONSE_MESSAGE = "Outline model produced no parsable content";

    /**
     * Passed together with the token budget to buildChatOptions on every attempt, including the
     * retry.
     */
    private static final double OUTLINE_TEMPERATURE = 0.6;
    private static final TypeReference<Map<String, Object>> OUTLINE_MAP_TYPE_REF = new TypeReference<>() {};
    /**
     * topLevelCount measures a parsed outline by the size of the list under this key, which is how
     * a first attempt and a retry are compared.
     */
    private static final String VOLUMES_KEY = "volumes";

    private final ChatClient chatClient;
    private final ObjectMapper objectMapper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final LlmTokenLimitResolver llmTokenLimitResolver;
    /** Fallback used when no token limits are configured for the active provider/model. */
    private final int outlineMaxTokensFallback;
    /** Flow-specific ceiling that output tokens are clamped to. */
    private final int outlineMaxTokensCeiling;
    /**
     * Handed to a new PromptLengthGuardAdvisor on every call, so the retry gets the same prompt
     * limit as the first attempt.
     */
    private final int outlineMaxPromptTokens;

    /**
     * If the properties are unset, the defaults are 32000 for the fallback, 32000 for the ceiling
     * and 64000 for the prompt limit. With those defaults a fallback-sized budget already equals
     * the ceiling, so no retry can follow.
     */
    public ProposalOutlineGenerator(@Qualifier("outlineGenerationChatClient") ChatClient chatClient,
                                     ObjectMapper objectMapper,
                                     ConfiguredLlmProviderResolver providerResolver,
                                     LlmTokenLimitResolver llmTokenLimitResolver,
                                     @Value("${proposal.outline.generation.max-tokens:32000}") int outlineMaxTokensFallback,
                                     @Value("${proposal.outline.generation.max-output-tokens-ceiling:32000}") int outlineMaxTokensCeiling,
                                     @Value("${proposal.outline.generation.max-prompt-tokens:64000}") int outlineMaxPromptTokens) {
        this.chatClient = chatClient;
        this.objectMapper = objectMapper;
        this.providerResolver = providerResolver;
        this.llmTokenLimitResolver = llmTokenLimitResolver;
        this.outlineMaxTokensFallback = outlineMaxTokensFallback;
        this.outlineMaxTokensCeiling = outlineMaxTokensCeiling;
        this.outlineMaxPromptTokens = outlineMaxPromptTokens;
    }

    public CompletableFuture<String> generate(String prompt) {
        return generate(prompt, TokenUsageSink.NOOP);
    }

    /**
     * Generates the outline, accumulating this call's token usage into {@code usageSink}.
     */
    public CompletableFuture<String> generate(String prompt, TokenUsageSink usageSink) {
        // With no executor given, this runs on the common fork-join pool. The blank-prompt
        // IllegalArgumentException is thrown outside the try below, so it reaches callers of the
        // future directly and is not classified.
        return CompletableFuture.supplyAsync(() -> {
            if (prompt == null || prompt.isBlank()) {
                throw new IllegalArgumentException(BLANK_PROMPT_MESSAGE);
            }

            // Size the response from the provider/model limits, then clamp it down to this
            // flow's ceiling.
            int resolvedMaxTokens = llmTokenLimitResolver.resolveMaxOutputTokens(
                    providerResolver.getProviderKey(), providerResolver.getModel(),
                    "proposal-outline", outlineMaxTokensFallback);
            // Example: a resolved limit of 16000 with a ceiling of 32000 gives 16000, and a later
            // retry is possible. A resolved limit of 64000 gives 32000 with the clamp warning, and
            // no retry is possible because the budget already equals the ceiling.
            int effectiveMaxTokens = Math.min(resolvedMaxTokens, outlineMaxTokensCeiling);
            if (effectiveMaxTokens < resolvedMaxTokens) {
                log.warn("Clamped outline max output tokens from {} to flow ceiling {}",
                        resolvedMaxTokens, outlineMaxTokensCeiling);
            }

            try {
                OutlineAttempt attempt = attempt(prompt, effectiveMaxTokens, usageSink);

                // A truncated response means the output limit was exhausted; retry once at the
                // ceiling when there is still room to grow.
                if (attempt.truncated && effectiveMaxTokens < outlineMaxTokensCeiling) {
                    log.warn("Outline response hit the {}-token output limit; retrying once with {}",
                            effectiveMaxTokens, outlineMaxTokensCeiling);
                    // The retry budget is the ceiling itself, not the resolved provider/model
                    // limit.
                    attempt = retryWithLargerBudget(prompt, attempt, usageSink);
                }

                // Even after the retry the result can still be truncated; its parsed map is
                // returned anyway rather than an error.
                if (attempt.truncated) {
                    // Return the partial outline built from the recovered top-level groups rather
                    // than nothing.
                    log.warn("Outline generation returned a TRUNCATED response at the {}-token ceiling; "
                                    + "the outline is built from the {} recovered top-level group(s)",
                            outlineMaxTokensCeiling, topLevelCount(attempt.parsed));
                } else {
                    log.info("Successfully generated proposal outline");
                }
                // The parsed map is serialised again, so callers get re-encoded JSON rather than
                // the model's raw text.
                return objectMapper.writeValueAsString(attempt.parsed);

            } catch (LlmGenerationException e) {
                // Rethrown unchanged so that categories set in attempt or parseOrThrow, such as
                // EMPTY_RESPONSE, are not reclassified by the generic catch below.
                throw e;
            } catch (Exception e) {
                log.error("Failed to generate proposal outline: {}", e.getMessage(), e);
                throw LlmGenerationException.classify(e);
            }
        });
    }

    /** One model call: the parsed outline plus whether the response hit the output limit. */
    private record OutlineAttempt(Map<String, Object> parsed, boolean truncated) {
    }

    private OutlineAttempt attempt(String prompt, int maxTokens, TokenUsageSink usageSink) {
        ChatResponse response = chatClient.prompt()
                .user(prompt)
                .options(providerResolver.buildChatOptions(OUTLINE_TEMPERATURE, maxTokens))
                .advisors(new PromptLengthGuardAdvisor(outlineMaxPromptTokens),
                        new TokenUsageSinkAdvisor(usageSink))
                .call()
                .chatResponse();

        if (response == null || response.getResult() == null) {
            throw new LlmGenerationException(LlmGenerationException.FailureCategory.EMPTY_RESPONSE,
                    EMPTY_RESPONSE_MESSAGE);
        }
        // Missing metadata gives a null finish reason, which isTruncated treats as a complete
        // response.
        String finishReason = response.getResult().getMetadata() == null
                ? null : response.getResult().getMetadata().getFinishReason();
        // Parsing happens before the truncation flag is built, so output that cannot be parsed
        // throws instead of becoming a partial attempt.
        Map<String, Object> parsed = parseOrThrow(response.getResult().getOutput().getText());
        return new OutlineAttempt(parsed, isTruncated(finishReason));
    }

    /** Retry once at the higher budget, but never lose what the first attempt recovered. */
    private OutlineAttempt retryWithLargerBudget(String prompt, OutlineAttempt first, TokenUsageSink usageSink) {
        try {
            // Runs through the same attempt method, so the retry's token usage is added to the
            // same sink as the first call's.
            OutlineAttempt retry = attempt(prompt, outlineMaxTokensCeiling, usageSink);
            // Example: the first attempt is truncated with 3 volumes. A truncated retry with 2
            // volumes keeps the first; a complete retry with 2 volumes, or a truncated retry with
            // 3 volumes, is used.
            if (retry.truncated && topLevelCount(retry.parsed) < topLevelCount(first.parsed)) {
                log.warn("Retry at the larger budget recovered fewer top-level groups than the first "
                        + "attempt; keeping the first");
                return first;
            }
            return retry;
        } catch (Exception e) {
            log.warn("Retry at the larger output budget failed, keeping the first response: {}",
                    e.getMessage());
            // Any retry failure, including an EMPTY_RESPONSE from parsing, returns the first
            // attempt, which is itself truncated.
            return first;
        }
    }

    private Map<String, Object> parseOrThrow(String text) {
        if (text == null || text.isBlank()) {
            log.warn("Parser returned null for outline generation");
            throw new LlmGenerationException(LlmGenerationException.FailureCategory.EMPTY_RESPONSE,
                    EMPTY_RESPONSE_MESSAGE);
        }
        try {
            // Jackson maps the JSON literal null to a null map, which the next check turns into an
            // EMPTY_RESPONSE failure.
            Map<String, Object> parsed = objectMapper.readValue(
                    JsonRepairService.stripMarkdownCodeBlock(text), OUTLINE_MAP_TYPE_REF);
            if (parsed == null) {
                throw new LlmGenerationException(LlmGenerationException.FailureCategory.EMPTY_RESPONSE,
                        EMPTY_RESPONSE_MESSAGE);
            }
            return parsed;
        } catch (JsonProcessingException e) {
            // Malformed JSON is reported under the same EMPTY_RESPONSE category and message as
            // blank text.
            throw new LlmGenerationException(LlmGenerationException.FailureCategory.EMPTY_RESPONSE,
                    EMPTY_RESPONSE_MESSAGE);
        }
    }

    private static boolean isTruncated(String finishReason) {
        if (finishReason == null) {
            return false;
        }
        // Lowercasing with Locale.ROOT keeps the comparison independent of the default locale. For
        // example, "MAX_TOKENS" matches through "max_token", "maxTokens" through "maxtoken",
        // "length" only by exact match, and "stop" matches nothing.
        String normalized = finishReason.toLowerCase(Locale.ROOT);
        // Providers report hitting the output limit under different finish reasons.
        return normalized.contains("max_token") || normalized.contains("maxtoken")
                || normalized.equals("length");
    }

    private static int topLevelCount(Map<String, Object> parsed) {
        // A null map, a missing key or a non-list value all count as 0 volumes.
        Object volumes = parsed == null ? null : parsed.get(VOLUMES_KEY);
        return volumes instanceof List<?> list ? list.size() : 0;
    }
}
