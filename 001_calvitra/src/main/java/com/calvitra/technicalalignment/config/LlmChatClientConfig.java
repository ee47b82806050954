/*
 * Spring configuration that builds one analysis ChatModel and several ChatClient beans on top of
 * it, plus a small executor for JSON repair work. The ChatModel bean is injected by qualifier into
 * every client. When no provider is configured, it is a placeholder that lets the clients build
 * but fails as soon as one is called. Four analysis clients share baseBuilder's logger,
 * token-audit and JSON-repair advisors and differ in system prompt and in temperature and token
 * options from the provider resolver. The outline client uses the same advisors under its own
 * feature tag and no options. The repair client carries only token auditing under the json-repair
 * tag.
 */
package com.calvitra.technicalalignment.config;

import com.calvitra.systemaisettings.service.ChatModelFactory;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.technicalalignment.llm.advisor.JsonRepairAdvisor;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageAuditAdvisor;
import com.calvitra.technicalalignment.service.JsonRepairService;

import io.micrometer.core.instrument.MeterRegistry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.chat.client.advisor.SimpleLoggerAdvisor;
import org.springframework.ai.chat.model.ChatModel;
import org.springframework.ai.chat.model.ChatResponse;
import org.springframework.ai.chat.prompt.Prompt;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import reactor.core.publisher.Flux;

@Configuration
public class LlmChatClientConfig {

    /**
     * These prompts become the default system message of the matching client below.
     */
    private static final String TERM_EXTRACTION_SYSTEM_PROMPT = "You are an expert analyst extracting the most important, defining content from a document, adapted to that document's type and domain as identified in its classification.";
    private static final String GENRE_CLASSIFICATION_SYSTEM_PROMPT = "You are an expert analyst identifying what kind of document you're reading and what matters most in it. Answer concisely and only in the format requested.";
    private static final String CLASSIFICATION_SYSTEM_PROMPT = "You are a federal solicitation document analyst. Classify paragraphs into section types and return ONLY valid JSON.";
    private static final String DOCUMENT_CLASSIFICATION_SYSTEM_PROMPT = "You are a federal solicitation document analyst. Read the document text and organize its content by UCF section type. Use the exact section markers specified. Preserve the original text faithfully.";
    private static final String OUTLINE_GENERATION_SYSTEM_PROMPT = "You are an expert Federal Proposal Manager with 20 years of experience winning government contracts. "
            + "Create detailed, multi-level proposal outlines from solicitation documents. "
            + "Every outline must have 3 levels of depth: volumes containing sections, and sections containing subsections. "
            + "Return ONLY valid JSON. No markdown, no commentary, no extra text.";

    static final String TECHNICAL_ALIGNMENT_CHAT_MODEL = "technicalAlignmentChatModel";

    /**
     * Feature tag that TokenUsageAuditAdvisor records for the four clients built through
     * baseBuilder.
     */
    private static final String FEATURE_TECHNICAL_ALIGNMENT = "technical-alignment";

    /** Feature tag for the proposal-outline generation call. */
    static final String FEATURE_PROPOSAL_OUTLINE = "proposal-outline";

    /**
     * Separate tag so token usage of repair calls is recorded apart from the analysis calls.
     */
    static final String FEATURE_JSON_REPAIR = "json-repair";

    /**
     * Build the analysis ChatModel from the configured provider via the shared {@link ChatModelFactory}.
     * If no provider is configured it returns a placeholder so context startup isn't blocked, which throws
     * a clear {@link IllegalStateException} on any actual call.
     */
    @Bean(TECHNICAL_ALIGNMENT_CHAT_MODEL)
    public ChatModel technicalAlignmentChatModel(ChatModelFactory chatModelFactory,
                                                 ConfiguredLlmProviderResolver providerResolver) {
        // The choice is made once, when this bean is created.
        if (!providerResolver.isConfigured()) {
            return new UnconfiguredAnalysisChatModel();
        }
        return chatModelFactory.createChatModel(providerResolver.resolve());
    }

    /** Placeholder so context startup is not blocked; throws a clear error on any actual use. */
    private static final class UnconfiguredAnalysisChatModel implements ChatModel {
        /**
         * The message names the settings keys an operator has to supply.
         */
        private static final String NOT_CONFIGURED =
                "Analysis LLM is not configured (set vt.llm.analysis.provider and its required fields).";

        @Override
        public ChatResponse call(Prompt prompt) {
            throw new IllegalStateException(NOT_CONFIGURED);
        }

        @Override
        public Flux<ChatResponse> stream(Prompt prompt) {
            // Streaming fails the same way as call, so neither path reaches a provider while
            // unconfigured.
            throw new IllegalStateException(NOT_CONFIGURED);
        }
    }

    /** Client for one-shot JSON repair calls, with only the token usage audit advisor (feature tag "json-repair"). */
    @Bean("repairChatClient")
    public ChatClient repairChatClient(
            @Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
            MeterRegistry registry) {
        // Unlike the analysis clients, this one has no logger, no JsonRepairAdvisor, no system
        // prompt and no default options.
        return ChatClient.builder(chatModel)
                .defaultAdvisors(new TokenUsageAuditAdvisor(registry, FEATURE_JSON_REPAIR))
                .build();
    }

    /** Fixed pool of 2 daemon threads for {@code JsonRepairService}. */
    @Bean(name = "jsonRepairExecutor", destroyMethod = "shutdown")
    public ExecutorService jsonRepairExecutor() {
        // The counter gives each created thread a distinct name: json-repair-1, json-repair-2 and
        // so on. Higher numbers appear only when the pool replaces a worker thread.
        AtomicInteger sequence = new AtomicInteger();
        ThreadFactory threadFactory = runnable -> {
            Thread thread = new Thread(runnable, "json-repair-" + sequence.incrementAndGet());
            // Daemon threads do not keep the JVM alive, and destroyMethod shuts the pool down when
            // the context closes.
            thread.setDaemon(true);
            return thread;
        };
        // At most two repair tasks run at once; newFixedThreadPool queues further tasks without
        // bound.
        return Executors.newFixedThreadPool(2, threadFactory);
    }

    /** Shared builder with logging, token usage audit and JSON repair advisors. */
    private ChatClient.Builder baseBuilder(ChatModel chatModel, MeterRegistry registry, JsonRepairService jsonRepairService) {
        // Advisors are registered in the order listed: logging, then token audit, then JSON
        // repair.
        return ChatClient.builder(chatModel)
                .defaultAdvisors(new SimpleLoggerAdvisor(),
                        new TokenUsageAuditAdvisor(registry, FEATURE_TECHNICAL_ALIGNMENT),
                        new JsonRepairAdvisor(jsonRepairService));
    }

    /** ChatClient for term extraction (temp 0.2, 32K tokens). */
    @Bean("termExtractionChatClient")
    public ChatClient termExtractionChatClient(
            @Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
            MeterRegistry registry,
            JsonRepairService jsonRepairService,
            ConfiguredLlmProviderResolver providerResolver) {
        return baseBuilder(chatModel, registry, jsonRepairService)
                .defaultSystem(TERM_EXTRACTION_SYSTEM_PROMPT)
                .defaultOptions(providerResolver.buildChatOptions(0.2, 32_000))
                .build();
    }

    /** ChatClient for document genre classification (temp 0.1, 2K tokens). */
    @Bean("genreClassificationChatClient")
    public ChatClient genreClassificationChatClient(
            @Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
            MeterRegistry registry,
            JsonRepairService jsonRepairService,
            ConfiguredLlmProviderResolver providerResolver) {
        return baseBuilder(chatModel, registry, jsonRepairService)
                .defaultSystem(GENRE_CLASSIFICATION_SYSTEM_PROMPT)
                .defaultOptions(providerResolver.buildChatOptions(0.1, 2_048))
                .build();
    }

    /** ChatClient for paragraph classification (temp 0.6, 64K tokens). */
    @Bean("classificationChatClient")
    public ChatClient classificationChatClient(
            @Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
            MeterRegistry registry,
            JsonRepairService jsonRepairService,
            ConfiguredLlmProviderResolver providerResolver) {
        return baseBuilder(chatModel, registry, jsonRepairService)
                .defaultSystem(CLASSIFICATION_SYSTEM_PROMPT)
                .defaultOptions(providerResolver.buildChatOptions(0.6, 64_000))
                .build();
    }

    /** ChatClient for whole-document classification into UCF sections (temp 0.3, 10K tokens). */
    @Bean("documentClassificationChatClient")
    public ChatClient documentClassificationChatClient(
            @Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
            MeterRegistry registry,
            JsonRepairService jsonRepairService,
            ConfiguredLlmProviderResolver providerResolver) {
        return baseBuilder(chatModel, registry, jsonRepairService)
                .defaultSystem(DOCUMENT_CLASSIFICATION_SYSTEM_PROMPT)
                .defaultOptions(providerResolver.buildChatOptions(0.3, 10_000))
                .build();
    }

    /** ChatClient for proposal outline generation; no default chat options. */
    @Bean("outlineGenerationChatClient")
    public ChatClient outlineGenerationChatClient(
            @Qualifier(TECHNICAL_ALIGNMENT_CHAT_MODEL) ChatModel chatModel,
            MeterRegistry registry,
            JsonRepairService jsonRepairService) {
        // Builds its own advisor chain rather than using baseBuilder, because baseBuilder fixes
        // the technical-alignment tag. With no defaultOptions call, requests carry only the
        // options the caller or the model itself supplies.
        return ChatClient.builder(chatModel)
                .defaultAdvisors(new SimpleLoggerAdvisor(),
                        new TokenUsageAuditAdvisor(registry, FEATURE_PROPOSAL_OUTLINE),
                        new JsonRepairAdvisor(jsonRepairService))
                .defaultSystem(OUTLINE_GENERATION_SYSTEM_PROMPT)
                .build();
    }
}
