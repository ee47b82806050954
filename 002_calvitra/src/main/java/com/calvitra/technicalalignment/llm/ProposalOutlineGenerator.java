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
 * Generates a proposal outline via the {@code outlineGenerationChatClient} bean, returning the parsed outline re-serialized as a JSON string.
 *
 * <p>Failures are classified as a typed {@link LlmGenerationException}; a failed generation fails rather than falling back to a substitute outline.</p>
 */
@Service
@Slf4j
public class ProposalOutlineGenerator {

	private static final String BLANK_PROMPT_MESSAGE = "Outline generation prompt must not be blank";

	/** Message of the {@link LlmGenerationException} thrown for an empty or unparseable model response. */
	private static final String EMPTY_RESPONSE_MESSAGE = "Outline model produced no parsable content";

	private static final double OUTLINE_TEMPERATURE = 0.6;

	private static final TypeReference<Map<String, Object>> OUTLINE_MAP_TYPE_REF = new TypeReference<>() {
	};

	/** JSON key of the outline's top-level group list. */
	private static final String VOLUMES_KEY = "volumes";

	private final ChatClient chatClient;
	private final ObjectMapper objectMapper;
	private final ConfiguredLlmProviderResolver providerResolver;
	private final LlmTokenLimitResolver llmTokenLimitResolver;
	private final int outlineMaxTokensFallback;
	/** Flow-specific output ceiling; the resolved output limit is clamped to it. */
	private final int outlineMaxTokensCeiling;
	/** Input-prompt limit enforced by {@link PromptLengthGuardAdvisor}. */
	private final int outlineMaxPromptTokens;

	/**
	 * Defaults: 32000 fallback output tokens, 32000 output ceiling, 64000 prompt tokens.
	 */
	public ProposalOutlineGenerator(
			@Qualifier("outlineGenerationChatClient") final ChatClient chatClient,
			final ObjectMapper objectMapper,
			final ConfiguredLlmProviderResolver providerResolver,
			final LlmTokenLimitResolver llmTokenLimitResolver,
			@Value("${proposal.outline.generation.max-tokens:32000}") final int outlineMaxTokensFallback,
			@Value("${proposal.outline.generation.max-output-tokens-ceiling:32000}") final int outlineMaxTokensCeiling,
			@Value("${proposal.outline.generation.max-prompt-tokens:64000}") final int outlineMaxPromptTokens) {

		this.chatClient = chatClient;
		this.objectMapper = objectMapper;
		this.providerResolver = providerResolver;
		this.llmTokenLimitResolver = llmTokenLimitResolver;
		this.outlineMaxTokensFallback = outlineMaxTokensFallback;
		this.outlineMaxTokensCeiling = outlineMaxTokensCeiling;
		this.outlineMaxPromptTokens = outlineMaxPromptTokens;
	}

	/**
	 * Generates the outline JSON for {@code prompt} from the analysis LLM.
	 *
	 * @param prompt the assembled proposal-outline prompt (system prompt is the {@code outlineGenerationChatClient} default)
	 * @return the parsed outline re-serialized as a JSON string; the future completes exceptionally with an
	 *         {@link IllegalArgumentException} if {@code prompt} is null or blank
	 */
	public CompletableFuture<String> generate(final String prompt) {
		return generate(prompt, TokenUsageSink.NOOP);
	}

	/**
	 * Generates the outline and reports its token usage to {@code usageSink};
	 * {@link #generate(String)} uses the NOOP sink.
	 */
	public CompletableFuture<String> generate(final String prompt, final TokenUsageSink usageSink) {
		// With no executor given, this runs on the common ForkJoinPool. The blank check is inside
		// the task, so a bad prompt reaches the caller only through the future, wrapped in
		// CompletionException by join().
		return CompletableFuture.supplyAsync(() -> {
			if (prompt == null || prompt.isBlank()) {
				throw new IllegalArgumentException(BLANK_PROMPT_MESSAGE);
			}

			// The limit is resolved for the current provider and model. outlineMaxTokensFallback
			// is what the resolver is given as its fallback.
			final int resolvedMaxTokens = llmTokenLimitResolver.resolveMaxOutputTokens(
					providerResolver.getProviderKey(),
					providerResolver.getModel(),
					"proposal-outline",
					outlineMaxTokensFallback);
			// Example: resolved 64000 with ceiling 32000 gives 32000 and logs a warning. Resolved
			// 16000 stays 16000.
			final int effectiveMaxTokens = Math.min(resolvedMaxTokens, outlineMaxTokensCeiling);
			if (effectiveMaxTokens < resolvedMaxTokens) {
				log.warn("Clamped outline max output tokens from {} to flow ceiling {}", resolvedMaxTokens, outlineMaxTokensCeiling);
			}

			try {
				OutlineAttempt attempt = attempt(prompt, effectiveMaxTokens, usageSink);
				// A response cut off by the output limit is retried once at the flow ceiling.
				if (attempt.truncated() && effectiveMaxTokens < outlineMaxTokensCeiling) {
					log.warn("Outline response hit the {}-token output limit; retrying once with {}", effectiveMaxTokens, outlineMaxTokensCeiling);
					attempt = retryWithLargerBudget(prompt, attempt, usageSink);
				}
				if (attempt.truncated()) {
					// Still truncated: the outline is built from what was parsed; log the recovered group count.
					log.warn("Outline generation returned a TRUNCATED response at the {}-token ceiling; the outline is built from the {} recovered top-level group(s)", outlineMaxTokensCeiling, topLevelCount(attempt.parsed()));
				} else {
					log.info("Successfully generated proposal outline");
				}
				// Re-serializing the parsed Map means callers always get bare JSON, with any
				// markdown fence or surrounding whitespace gone.
				return objectMapper.writeValueAsString(attempt.parsed());

			} catch (final LlmGenerationException ex) {
				// This is rethrown as is so an already typed failure is not classified a second
				// time.
				throw ex;
			} catch (final Exception ex) {
				log.error("Failed to generate proposal outline: {}", ex.getMessage(), ex);
				// Any other exception, including one from writeValueAsString, is mapped to a typed
				// failure.
				throw LlmGenerationException.classify(ex);
			}
		});
	}

	/** One model call's parsed Map plus whether it stopped on the output limit. */
	private record OutlineAttempt(Map<String, Object> parsed, boolean truncated) {
	}

	/**
	 * One model call with the prompt-length guard and usage-sink advisors. The {@code finishReason} is read
	 * to detect output-limit truncation; an empty response or unparseable output throws
	 * {@link LlmGenerationException} (EMPTY_RESPONSE).
	 */
	private OutlineAttempt attempt(final String prompt, final int maxTokens, final TokenUsageSink usageSink) {
		final org.springframework.ai.chat.model.ChatResponse response = chatClient.prompt()
				.user(prompt)
				.options(providerResolver.buildChatOptions(OUTLINE_TEMPERATURE, maxTokens))
				.advisors(new PromptLengthGuardAdvisor(outlineMaxPromptTokens), new TokenUsageSinkAdvisor(usageSink))
				.call()
				.chatResponse();
		if (response == null || response.getResult() == null) {
			throw new LlmGenerationException(LlmGenerationException.FailureCategory.EMPTY_RESPONSE, EMPTY_RESPONSE_MESSAGE);
		}
		// Missing metadata or a missing finish reason counts as not truncated.
		final String finishReason = response.getResult().getMetadata() == null
				? null
				: response.getResult().getMetadata().getFinishReason();
		// The text is parsed before the truncation flag matters. A truncated reply is kept only if
		// its text still parses to a Map; otherwise this attempt throws EMPTY_RESPONSE.
		return new OutlineAttempt(parseOrThrow(response.getResult().getOutput().getText()), isTruncated(finishReason));
	}

	/**
	 * Single retry at the flow ceiling after a truncated response. Returns the retry when it is not
	 * truncated or reaches at least as many top-level groups as the first attempt, and otherwise keeps
	 * the first attempt. Never throws: a failed retry also keeps the first attempt.
	 */
	private OutlineAttempt retryWithLargerBudget(final String prompt, final OutlineAttempt first, final TokenUsageSink usageSink) {
		try {
			final OutlineAttempt retry = attempt(prompt, outlineMaxTokensCeiling, usageSink);
			// A tie goes to the retry. If the first attempt had 3 groups, a truncated retry with 3
			// is kept and one with 2 is dropped.
			if (!retry.truncated() || topLevelCount(retry.parsed()) >= topLevelCount(first.parsed())) {
				return retry;
			}
			log.warn("Retry at the larger budget recovered fewer top-level groups than the first attempt; keeping the first");
			return first;
		} catch (final Exception ex) {
			log.warn("Retry at the larger output budget failed, keeping the first response: {}", ex.getMessage());
			return first;
		}
	}

	/** {@code finish_reason} values that mean the model hit its output limit: "length" and "max_tokens" variants. */
	private static boolean isTruncated(final String finishReason) {
		if (finishReason == null) {
			return false;
		}
		final String normalized = finishReason.toLowerCase(Locale.ROOT);
		// After lowercasing this matches "MAX_TOKENS", "max_tokens" and "maxTokens". "length" must
		// match exactly, so a value such as "content_length" is not a truncation.
		return normalized.contains("max_token") || normalized.contains("maxtoken") || normalized.equals("length");
	}

	/** Number of top-level outline groups (the entries of the "volumes" array). */
	private static int topLevelCount(final Map<String, Object> parsed) {
		final Object volumes = parsed == null ? null : parsed.get(VOLUMES_KEY);
		// A missing key, or "volumes" that is not a JSON array, counts as 0.
		return volumes instanceof List<?> list ? list.size() : 0;
	}

	private Map<String, Object> parseOrThrow(final String text) {
		if (text == null || text.isBlank()) {
			log.warn("Parser returned null for outline generation");
			throw new LlmGenerationException(LlmGenerationException.FailureCategory.EMPTY_RESPONSE, EMPTY_RESPONSE_MESSAGE);
		}
		final Map<String, Object> parsed;
		try {
			// A markdown code fence around the JSON is stripped first, since readValue would
			// reject it.
			parsed = objectMapper.readValue(JsonRepairService.stripMarkdownCodeBlock(text), OUTLINE_MAP_TYPE_REF);
		} catch (final JsonProcessingException ex) {
			// Malformed JSON is reported under the same EMPTY_RESPONSE category as an empty reply,
			// and the parser exception is not attached.
			throw new LlmGenerationException(LlmGenerationException.FailureCategory.EMPTY_RESPONSE, EMPTY_RESPONSE_MESSAGE);
		}
		// readValue returns null when the text is the JSON literal null.
		if (parsed == null) {
			throw new LlmGenerationException(LlmGenerationException.FailureCategory.EMPTY_RESPONSE, EMPTY_RESPONSE_MESSAGE);
		}
		return parsed;
	}
}
