/*
 * Runs rephrase and simplify text generation off the request thread and streams the model's output
 * to a server-sent events emitter identified by a key. Each public method packs its prompts, flow
 * key, token budget and event names into a StreamRequest and passes it to streamAsync. streamAsync
 * reads the system AI settings, builds a chat client, resolves the output token limit and
 * subscribes to the streamed response. Chunks, errors and completion are all sent through
 * ServerSentEventsService under the same emitter key. WritingService creates that emitter before
 * dispatching here, so the events have a target. Because the methods are @Async they return at
 * once, and failures reach the client only as error events.
 */
package com.calvitra.writing.service;

import com.calvitra.notification.ServerSentEventsService;
import com.calvitra.proposaloutline.exception.GenAiDisabledException;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ChatModelFactory;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.systemaisettings.service.LlmTokenLimitResolver;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;
import com.calvitra.writing.utils.WritingConstants;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.chat.model.ChatModel;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Async service for writing assistance using AI streaming.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class WritingAsyncService {

    /**
     * Holds the values that differ between rephrase and simplify so that both share one streaming
     * path; chunkEvent and errorEvent are the SSE event names the client listens for on the
     * emitter.
     */
    private record StreamRequest(String systemPrompt,
                                 String userPrompt,
                                 String flowKey,
                                 int maxTokens,
                                 String chunkEvent,
                                 String errorEvent) {}

    private final ChatModelFactory chatModelFactory;
    private final SystemAiSettingsService systemAiSettingsService;
    private final ServerSentEventsService serverSentEventsService;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;
    private final LlmTokenLimitResolver llmTokenLimitResolver;

    /**
     * Default output budget, used as the fallback argument to resolveMaxOutputTokens together with
     * the flow key, provider and model.
     */
    @Value("${vt.writing.rephrase.max-tokens:2000}")
    private int rephraseMaxTokens;

    @Value("${vt.writing.simplify.max-tokens:2000}")
    private int simplifyMaxTokens;

    /**
     * Process rephrase text generation asynchronously with streaming response.
     *
     * @param username Username of the user
     * @param emitterKey Emitter key of the user
     * @param text the text to rephrase
     * @param previousSuggestions list of previous suggestions to avoid duplication
    */
    @Async("visiTaskExecutor")
    public void rephraseAsync(final String username, final String emitterKey, final String text, final List<String> previousSuggestions) {
        log.debug("Starting async rephrase processing for user: {}", username);

        // The system prompt asks for three versions, each wrapped in VISI tags, so the client has
        // to split the streamed text on those tags. Previous suggestions go only into the user
        // prompt.
        final StreamRequest request = new StreamRequest(
            "You will be provided with text contained between [TEXT TO REPHRASE] and [END TEXT TO REPHRASE]. Your task is to rephrase that text, generating three versions that convey the same meaning. You must add the content of each version within the XML tags <VISI> and </VISI>. You must follow the guidelines provided in the [GUIDELINES] section and do not include any additional information or comments in your response.",
            WritingConstants.buildRephraseUserPrompt(text, previousSuggestions),
            "writing-rephrase",
            rephraseMaxTokens,
            "writing-rephrase-chunk",
            "writing-rephrase-error"
        );

        // text is passed on only so it can be logged, abbreviated to 100 characters, if setup
        // fails.
        streamAsync(username, emitterKey, text, request);
    }

    /**
     * Process simplify text generation asynchronously with streaming response.
     *
     * @param username Username of the user
     * @param emitterKey Emitter key of the user
     * @param text the text to simplify
     * @param issueType the specific issue classification
     * @param issueText optional text with more information about the issue
     * @param previousSuggestions list of previous suggestions to avoid duplication
     */
    @Async("visiTaskExecutor")
    public void simplifyAsync(final String username, final String emitterKey, final String text,
                             final String issueType, final String issueText, final List<String> previousSuggestions) {
        log.debug("Starting async simplify processing for user: {}, issueType: {}", username, issueType);

        // Unlike rephrase, the system prompt is chosen by issueType.
        final StreamRequest request = new StreamRequest(
                WritingConstants.resolveSimplifySystemPrompt(issueType),
                WritingConstants.buildSimplifyUserPrompt(text, issueType, issueText, previousSuggestions),
                "writing-simplify",
                simplifyMaxTokens,
                "writing-simplify-chunk",
                "writing-simplify-error"
        );

        streamAsync(username, emitterKey, text, request);
    }

    /**
     * Unified streaming logic for both rephrase and simplify operations.
     */
    private void streamAsync(final String username, final String emitterKey, final String text,
                            final StreamRequest request) {
        try {
            // Settings are read again at execution time. If GenAI is disabled by the time this
            // runs, GenAiDisabledException is caught below and reaches the client as an error
            // event.
            final SystemAiSettingsResolvedDto aiSettings = systemAiSettingsService.getSystemAiSettings();
            if (aiSettings == null || !aiSettings.isEnabled()) {
                throw new GenAiDisabledException();
            }

            final ChatModel chatModel = chatModelFactory.createChatModel(aiSettings);
            final ChatClient chatClient = ChatClient.create(chatModel);

            // Provider and model become null when the framework or settings are absent, and the
            // resolver then receives nulls.
            final String provider = aiSettings.getFramework() != null ? aiSettings.getFramework().getPropertyKey() : null;
            final String model = aiSettings.getSettings() != null ? aiSettings.getSettings().getModel() : null;
            final int resolvedMaxTokens = llmTokenLimitResolver.resolveMaxOutputTokens(
                    provider,
                    model,
                    request.flowKey(),
                    request.maxTokens());

            // subscribe does not block: this method returns once the stream is set up. The
            // try/catch therefore covers only setup failures, while failures during streaming go
            // to the error callback. Temperature is fixed at 0.7.
            chatClient.prompt()
                .system(request.systemPrompt())
                .user(request.userPrompt())
                .options(configuredLlmProviderResolver.buildChatOptions(
                    aiSettings.getFramework(),
                    0.7,
                    resolvedMaxTokens))
                .stream()
                .chatResponse()
                .subscribe(
                    response -> {
                        // Responses without a result are skipped. Each chunk is forwarded as it
                        // arrives with no buffering, so a VISI tag can be split across two events.
                        final String chunk = response.getResult() != null
                            ? response.getResult().getOutput().getText()
                            : null;
                        if (chunk != null) {
                            serverSentEventsService.notify(emitterKey, request.chunkEvent(), chunk);
                        }
                    },
                    error -> {
                        // Falls back to a fixed message when the exception has none, so the client
                        // always receives text.
                        final String errorMessage = error.getMessage() != null ? error.getMessage() : "Error in streaming";
                        log.error("Error in streaming for user: {}", username, error);
                        serverSentEventsService.notify(emitterKey, request.errorEvent(), errorMessage);
                        // The error path sends the error event first and then completes the
                        // emitter with the message.
                        serverSentEventsService.complete(emitterKey, errorMessage);
                    },
                    () -> {
                        log.debug("Completed response for user: {}", username);
                        // A normal finish completes the emitter with an empty message.
                        serverSentEventsService.complete(emitterKey, "");
                    }
                );

            log.debug("Request submitted to LLM service for user: {}", username);
        } catch (Exception e) {
            final String errorMessage = e.getMessage() != null ? e.getMessage() : "Error processing request";
            log.error("Error processing request for user: {}. Text: '{}'. Error: {}",
                username, StringUtils.abbreviate(text, 100),
                errorMessage, e);
            // Mirrors the error callback, notify then complete, so the client sees the same event
            // pair whether setup or streaming failed.
            serverSentEventsService.notify(emitterKey, request.errorEvent(), errorMessage);
            serverSentEventsService.complete(emitterKey, errorMessage);
        }
    }
}
