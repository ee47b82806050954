package com.calvitra.technicalalignment.config;

import com.calvitra.systemaisettings.service.ChatModelFactory;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.technicalalignment.llm.advisor.JsonRepairAdvisor;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageAuditAdvisor;
import com.calvitra.technicalalignment.service.JsonRepairService;

import io.micrometer.core.instrument.MeterRegistry;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.chat.client.advisor.SimpleLoggerAdvisor;
import org.springframework.ai.chat.model.ChatModel;
import org.springframework.ai.chat.model.ChatResponse;
import org.springframework.ai.chat.prompt.Prompt;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import reactor.core.publisher.Flux;

/**
 * Per-flow {@link ChatClient} beans for the technical-alignment analysis pipeline, built atop the
 * single analysis {@link ChatModel} that {@link ChatModelFactory} creates from the configured provider.
 */
@Configuration
public class LlmChatClientConfig {

	private static final String TERM_EXTRACTION_SYSTEM_PROMPT =
			"You are an expert analyst extracting the most important, defining content from a document, " +
					"adapted to that document's type and domain as identified in its classification.";

	private static final String GENRE_CLASSIFICATION_SYSTEM_PROMPT =
			"You are an expert analyst identifying what kind of document you're reading and what matters " +
					"most in it. Answer concisely and only in the format requested.";

	private static final String CLASSIFICATION_SYSTEM_PROMPT =
			"You are a federal solicitation document analyst. Classify paragraphs into section types " +
					"and return ONLY valid JSON.";

	private static final String DOCUMENT_CLASSIFICATION_SYSTEM_PROMPT =
			"You are a federal solicitation document analyst. Read the document text and organize its " +
					"content by UCF section type. Use the exact section markers specified. Preserve the " +
					"original text faithfully.";

	private static final String OUTLINE_GENERATION_SYSTEM_PROMPT =
			"You are an expert Federal Proposal Manager with 20 years of experience winning government " +
					"contracts. Create detailed, multi-level proposal outlines from solicitation documents. " +
					"Every outline must have 3 levels of depth: volumes containing sections, and sections " +
					"containing subsections. Return ONLY valid JSON. No markdown, no commentary, no extra text.";

	static final String TECHNICAL_ALIGNMENT_CHAT_MODEL = "technicalAlignmentChatModel";

	/**
	 * The four document-analysis flows report token usage under this one feature code; outline
	 * generation and JSON repair each use their own.
	 */
	private static final String FEATURE_TECHNICAL_ALIGNMENT = "technical-alignment";
	/** Feature code for the outline-generation flow. */
	static final String FEATURE_PROPOSAL_OUTLINE = "proposal-outline";
	/** Feature code for the private {@link ChatClient} backing {@link JsonRepairService}. */
	static final String FEATURE_JSON_REPAIR = "json-repair";

	// Analysis LLM model shared by every ChatClient below. It is built via ChatModelFactory from the
	// providerResolver. When the analysis provider is not configured, it returns an unconfigured sentinel
	// ChatModel that throws a clear IllegalStateException on use, which keeps the context booting.
	@Bean(TECHNICAL_ALIGNMENT_CHAT_MODEL)
	public org.springframework.ai.chat.model.ChatModel technicalAlignmentChatModel(
			ChatModelFactory chatModelFactory,
			ConfiguredLlmProviderResolver providerResolver) {
		// Returning the sentinel lets the application context start without analysis settings. The
		// failure is postponed to the first call on any client built from this model.
		if (!providerResolver.isConfigured()) {
			return new UnconfiguredAnalysisChatModel();
		}
		// The provider is resolved only after isConfigured() passes, so resolve() is never called
		// for a missing provider.
		return chatModelFactory.createChatModel(providerResolver.resolve());
	}

	/**
	 * {@link ChatModel} sentinel returned when the {@link #TECHNICAL_ALIGNMENT_CHAT_MODEL} analysis model is not configured. Every call, streaming included, fails fast with a
	 * clear {@link IllegalStateException} naming the missing configuration.
	 */
	private static final class UnconfiguredAnalysisChatModel implements ChatModel {

		private static final String NOT_CONFIGURED =
				"Analysis LLM is not configured (set vt.llm.analysis.provider and its required fields).";

		@Override
		public ChatResponse call(Prompt prompt) {
			throw new IllegalStateException(NOT_CONFIGURED);
		}

		@Override
		public Flux<ChatResponse> stream(Prompt prompt) {
			throw new IllegalStateException(NOT_CONFIGURED);
		}
	}

	/**
	 * {@link ChatClient} used by {@link JsonRepairService} to repair malformed model output. Carries only the token-usage audit advisor, no JSON repair advisor, so it cannot recurse into repair.
	 */
	@Bean("repairChatClient")
	public ChatClient repairChatClient(
			@Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
			MeterRegistry registry) {
		// This client sets no system prompt and no default options, so each call relies on the
		// model's own defaults unless the caller passes options. It has no logger advisor either.
		return ChatClient.builder(chatModel)
				.defaultAdvisors(new TokenUsageAuditAdvisor(registry, FEATURE_JSON_REPAIR))
				.build();
	}

	/**
	 * Dedicated executor for JSON repair submissions: two named daemon threads.
	 */
	@Bean(name = "jsonRepairExecutor", destroyMethod = "shutdown")
	public java.util.concurrent.ExecutorService jsonRepairExecutor() {
		// The counter is shared by every thread this factory creates, so names keep rising. The
		// first two are json-repair-1 and json-repair-2, and a thread that replaces a dead one
		// becomes json-repair-3.
		final java.util.concurrent.atomic.AtomicInteger sequence = new java.util.concurrent.atomic.AtomicInteger();
		final java.util.concurrent.ThreadFactory threadFactory = runnable -> {
			final Thread thread = new Thread(runnable, "json-repair-" + sequence.incrementAndGet());
			// Daemon threads do not keep the JVM alive at exit. The shutdown destroy method lets
			// queued repairs finish but does not wait for them.
			thread.setDaemon(true);
			return thread;
		};
		// At most two repairs run at once. Further submissions wait in the pool's unbounded queue
		// instead of being rejected.
		return java.util.concurrent.Executors.newFixedThreadPool(2, threadFactory);
	}

	/**
	 * Shared base {@link ChatClient.Builder} for the technical-alignment flows: model + logger + token-usage audit + JSON repair advisors. Per-flow beans only set their system prompt
	 * and call options.
	 */
	private ChatClient.Builder baseBuilder(ChatModel chatModel,
			MeterRegistry registry,
			JsonRepairService jsonRepairService) {
		// ChatClient.builder returns a new builder on each call, so every flow gets its own
		// advisor instances. Advisors run in the order listed: logger, audit, then repair.
		return ChatClient.builder(chatModel)
				.defaultAdvisors(
						new SimpleLoggerAdvisor(),
						new TokenUsageAuditAdvisor(registry, FEATURE_TECHNICAL_ALIGNMENT),
						new JsonRepairAdvisor(jsonRepairService));
	}

	/**
	 * Term extraction flow: temperature {@code 0.2}, token cap {@code 32000}.
	 */
	@Bean("termExtractionChatClient")
	public ChatClient termExtractionChatClient(
			@Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
			MeterRegistry registry,
			JsonRepairService jsonRepairService,
			ConfiguredLlmProviderResolver providerResolver) {
		// Options are built once, when the bean is created, and stay fixed for the bean's
		// lifetime.
		return baseBuilder(chatModel, registry, jsonRepairService)
				.defaultSystem(TERM_EXTRACTION_SYSTEM_PROMPT)
				.defaultOptions(providerResolver.buildChatOptions(0.2, 32000))
				.build();
	}

	/**
	 * Genre classification flow: temperature {@code 0.1}, token cap {@code 2048}.
	 */
	@Bean("genreClassificationChatClient")
	public ChatClient genreClassificationChatClient(
			@Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
			MeterRegistry registry,
			JsonRepairService jsonRepairService,
			ConfiguredLlmProviderResolver providerResolver) {
		return baseBuilder(chatModel, registry, jsonRepairService)
				.defaultSystem(GENRE_CLASSIFICATION_SYSTEM_PROMPT)
				.defaultOptions(providerResolver.buildChatOptions(0.1, 2048))
				.build();
	}

	/**
	 * Paragraph classification flow.
	 */
	@Bean("classificationChatClient")
	public ChatClient classificationChatClient(
			@Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
			MeterRegistry registry,
			JsonRepairService jsonRepairService,
			ConfiguredLlmProviderResolver providerResolver) {
		// Temperature 0.6 and a 64000-token cap, the largest output cap of these flows.
		return baseBuilder(chatModel, registry, jsonRepairService)
				.defaultSystem(CLASSIFICATION_SYSTEM_PROMPT)
				.defaultOptions(providerResolver.buildChatOptions(0.6, 64000))
				.build();
	}

	/**
	 * Document classification flow: temperature {@code 0.3}, max tokens {@code 10000}.
	 */
	@Bean("documentClassificationChatClient")
	public ChatClient documentClassificationChatClient(
			@Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
			MeterRegistry registry,
			JsonRepairService jsonRepairService,
			ConfiguredLlmProviderResolver providerResolver) {
		return baseBuilder(chatModel, registry, jsonRepairService)
				.defaultSystem(DOCUMENT_CLASSIFICATION_SYSTEM_PROMPT)
				.defaultOptions(providerResolver.buildChatOptions(0.3, 10000))
				.build();
	}

	/**
	 * Proposal-outline generation ({@code ProposalOutlineGenerator}). Uses the logger + token-usage audit + JSON repair advisor chain under its own feature code; call options are
	 * supplied per request.
	 */
	@Bean("outlineGenerationChatClient")
	public ChatClient outlineGenerationChatClient(
			@Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
			MeterRegistry registry,
			JsonRepairService jsonRepairService) {
		// This does not use baseBuilder because its audit feature code differs. It has no default
		// options because ProposalOutlineGenerator passes temperature and token limit on every
		// request.
		return ChatClient.builder(chatModel)
				.defaultAdvisors(
						new SimpleLoggerAdvisor(),
						new TokenUsageAuditAdvisor(registry, FEATURE_PROPOSAL_OUTLINE),
						new JsonRepairAdvisor(jsonRepairService))
				.defaultSystem(OUTLINE_GENERATION_SYSTEM_PROMPT)
				.build();
	}
}
