package com.calvitra.visi.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ChatModelFactory;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageAuditAdvisor;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSink;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.chat.model.ChatModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Helper for building chat clients and for deserializing and sanitizing JSON responses from LLMs used by Visi.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class VisiLlmResponseHelper {

	/**
	 * A default ObjectMapper fails on JSON properties the target type does not declare, unless the
	 * type allows them. An extra field from the LLM then gives null.
	 */
	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
	private static final int LOG_EXCERPT_CHARS = 300;

	private final ChatModelFactory chatModelFactory;

	/**
	 * Builds a plain {@link ChatClient} for the given AI settings.
	 *
	 * @param aiSettings LLM provider settings resolved
	 * @return {@link ChatClient} built from the chat model for these settings
	 */
	public ChatClient buildChatClient(final SystemAiSettingsResolvedDto aiSettings) {
		final ChatModel chatModel = chatModelFactory.createChatModel(aiSettings);
		return ChatClient.create(chatModel);
	}

	/**
	 * {@link #buildChatClient(SystemAiSettingsResolvedDto)} pre-wired with a {@link TokenUsageAuditAdvisor} and NOOP sink.
	 *
	 * @see #buildChatClient(SystemAiSettingsResolvedDto, String, TokenUsageSink)
	 */
	public ChatClient buildChatClient(final SystemAiSettingsResolvedDto aiSettings, final String feature) {
		return buildChatClient(aiSettings, feature, TokenUsageSink.NOOP);
	}

	/**
	 * Builds a {@link ChatClient} with a {@link TokenUsageAuditAdvisor} auditing token usage.
	 *
	 * @param aiSettings LLM provider settings resolved
	 * @param feature    tag on the auditing metrics
	 * @param usageSink  sink receiving the token usage
	 * @return {@link ChatClient} built from the chat model for these settings
	 */
	public ChatClient buildChatClient(final SystemAiSettingsResolvedDto aiSettings, final String feature, final TokenUsageSink usageSink) {
		// mutate() keeps the model from the plain client and only adds the auditing advisor.
		return buildChatClient(aiSettings).mutate()
			.defaultAdvisors(new TokenUsageAuditAdvisor(meterRegistry, feature, usageSink))
			.build();
	}

	/** Defaults to a {@link SimpleMeterRegistry}; replaced by the lazily injected registry. */
	@Lazy
	@Autowired
	private MeterRegistry meterRegistry = new SimpleMeterRegistry();

	/**
	 * Attempts to extract and parse a JSON object from an LLM response string.
	 * <p>
	 * This method handles Markdown code blocks (e.g., ```json ... ```) and parses the text from
	 * the first '{' to the last '}'.
	 *
	 * @param raw   the raw string response from the LLM
	 * @param type  the class to map the JSON to
	 * @param <T>   the type of the result object
	 * @return the parsed object, or null if parsing fails
	 */
	public <T> T parseJson(final String raw, final Class<T> type) {
		if (StringUtils.isBlank(raw)) {
			return null;
		}
		// Fences are stripped before searching for braces. Text around the object is dropped too,
		// e.g. 'Plan: {"a":1} done' parses as {"a":1}.
		final String cleaned = stripCodeFences(raw.trim());
		final int start = cleaned.indexOf('{');
		final int end = cleaned.lastIndexOf('}');
		// end <= start also rejects input where the only '}' comes before the first '{'.
		if (start < 0 || end <= start) {
			log.warn("parseJson found no object braces in raw response, length={}: {}", raw.length(), excerpt(raw));
			return null;
		}
		try {
			// The span runs from the first '{' to the last '}'. Two objects in one reply, like
			// "{..} {..}", make invalid JSON and give null.
			return OBJECT_MAPPER.readValue(cleaned.substring(start, end + 1), type);
		} catch (final Exception parseException) {
			log.warn("parseJson failed to deserialize response into {}, length={}, error={}: {}",
				type.getSimpleName(), raw.length(), parseException.getMessage(), excerpt(raw));
			return null;
		}
	}

	/**
	 * Returns a bounded view of a large raw response: the full string if short, otherwise the
	 * head and tail with an elision marker.
	 */
	private String excerpt(final String raw) {
		// The threshold is 600 characters. A 1000-character reply logs its first 300 characters,
		// the marker, then its last 300.
		if (raw.length() <= LOG_EXCERPT_CHARS * 2) {
			return raw;
		}
		return raw.substring(0, LOG_EXCERPT_CHARS)
			+ "...[truncated]..."
			+ raw.substring(raw.length() - LOG_EXCERPT_CHARS);
	}

	/**
	 * Only a leading fence is handled. Its whole first line is dropped, including a tag like
	 * "json". With no newline, the fence stays, and the brace search still finds the object. The
	 * caller trims first, so trailing whitespace cannot hide the closing fence.
	 */
	String stripCodeFences(final String input) {
		String trimmed = input;
		if (trimmed.startsWith("```")) {
			final int firstNewline = trimmed.indexOf('\n');
			if (firstNewline > 0) {
				trimmed = trimmed.substring(firstNewline + 1);
			}
			// The closing fence may be missing.
			if (trimmed.endsWith("```")) {
				trimmed = trimmed.substring(0, trimmed.length() - 3);
			}
		}
		return trimmed;
	}
}
