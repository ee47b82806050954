/*
 * Runs rephrase and simplify requests on the visiTaskExecutor thread pool and streams the model's
 * output to a client through server-sent events addressed by emitterKey. Each entry point builds a
 * StreamRequest holding its prompts, flow key, default token limit and event names, then hands it
 * to streamAsync. streamAsync loads the system AI settings, builds a chat client, resolves the
 * output token cap for the provider, model and flow, and subscribes to the streamed response. Each
 * text chunk is sent as a chunk event, and the emitter is completed on success, on stream error or
 * on a setup failure.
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

@Slf4j
@Service
@RequiredArgsConstructor
public class WritingAsyncService {

    private final ChatModelFactory chatModelFactory;
    private final SystemAiSettingsService systemAiSettingsService;
    private final ServerSentEventsService serverSentEventsService;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;
    private final LlmTokenLimitResolver llmTokenLimitResolver;
    /**
     * Falls back to 2000 when the property is absent. It is only the requested limit handed to
     * llmTokenLimitResolver, which returns the cap actually used.
     */
    @Value("${vt.writing.rephrase.max-tokens:2000}")
    private int rephraseMaxTokens;

    @Value("${vt.writing.simplify.max-tokens:2000}")
    private int simplifyMaxTokens;

    /**
     * The caller returns at once, and because the method returns void, failures reach the client
     * only as error events on the emitter.
     */
    @Async("visiTaskExecutor")
    public void rephraseAsync(final String username, final String emitterKey, final String text,
                              final List<String> previousSuggestions) {
        log.debug("Starting async rephrase processing for user: {}", username);

        // The fixed system prompt asks for three versions, each wrapped in the given tags. Chunks
        // are forwarded as received, so a tag can be split across chunk events.
        StreamRequest request = new StreamRequest(
                "You will be provided with text contained between [TEXT TO REPHRASE] and [END TEXT TO REPHRASE]. Your task is to rephrase that text, generating three versions that convey the same meaning. You must add the content of each version within the XML tags <VISI> and </VISI>. You must follow the guidelines provided in the [GUIDELINES] section and do not include any additional information or comments in your response.",
                WritingConstants.buildRephraseUserPrompt(text, previousSuggestions),
                "writing-rephrase",
                rephraseMaxTokens,
                "writing-rephrase-chunk",
                "writing-rephrase-error"
        );

        streamAsync(username, emitterKey, text, request);
    }

    @Async("visiTaskExecutor")
    public void simplifyAsync(final String username, final String emitterKey, final String text,
                              final String issueType, final String issueText,
                              final List<String> previousSuggestions) {
        log.debug("Starting async simplify processing for user: {}, issueType: {}", username, issueType);

        // The simplify system prompt is chosen by issueType, so different issue types can get
        // different instructions.
        StreamRequest request = new StreamRequest(
                WritingConstants.resolveSimplifySystemPrompt(issueType),
                WritingConstants.buildSimplifyUserPrompt(text, issueType, issueText, previousSuggestions),
                "writing-simplify",
                simplifyMaxTokens,
                "writing-simplify-chunk",
                "writing-simplify-error"
        );

        streamAsync(username, emitterKey, text, request);
    }

    private void streamAsync(final String username, final String emitterKey, final String text,
                             final StreamRequest request) {
        try {
            SystemAiSettingsResolvedDto aiSettings = systemAiSettingsService.getSystemAiSettings();
            // Missing settings are treated the same as disabled AI. The exception is caught below
            // and reported as an error event.
            if (aiSettings == null || !aiSettings.isEnabled()) {
                throw new GenAiDisabledException();
            }

            final ChatModel chatModel = chatModelFactory.createChatModel(aiSettings);
            final ChatClient chatClient = ChatClient.create(chatModel);

            // A missing framework or settings object yields a null provider or model, which is
            // passed on to the token resolver unchanged.
            final String provider = aiSettings.getFramework() != null
                    ? aiSettings.getFramework().getPropertyKey()
                    : null;
            final String model = aiSettings.getSettings() != null
                    ? aiSettings.getSettings().getModel()
                    : null;
            final int resolvedMaxTokens = llmTokenLimitResolver.resolveMaxOutputTokens(
                    provider, model, request.flowKey(), request.maxTokens());

            // Uses a fixed temperature of 0.7. subscribe returns without waiting, so the log line
            // after it runs before any output arrives, and the callbacks deliver the chunks later.
            chatClient.prompt()
                    .system(request.systemPrompt())
                    .user(request.userPrompt())
                    .options(configuredLlmProviderResolver.chatOptionsFor(aiSettings, 0.7, resolvedMaxTokens))
                    .stream()
                    .chatResponse()
                    .subscribe(
                            chatResponse -> {
                                // Responses with no result, or with null text, are skipped and
                                // send no event.
                                final String chunk = chatResponse.getResult() != null
                                        ? chatResponse.getResult().getOutput().getText()
                                        : null;
                                if (chunk != null) {
                                    serverSentEventsService.notify(
                                            emitterKey,
                                            request.chunkEvent(),
                                            chunk
                                    );
                                }
                            },
                            error -> {
                                // The error event is sent before the emitter is completed, so the
                                // client receives the message before the stream closes.
                                final String errorMessage = error.getMessage() != null ? error.getMessage() : "Error in streaming";
                                log.error("Error in streaming for user: {}", username, error);
                                serverSentEventsService.notify(emitterKey, request.errorEvent(), errorMessage);
                                serverSentEventsService.complete(emitterKey, errorMessage);
                            },
                            () -> {
                                log.debug("Completed response for user: {}", username);
                                // Success completes the emitter with an empty message, which
                                // separates it from the error paths that pass their message.
                                serverSentEventsService.complete(emitterKey, "");
                            }
                    );

            log.debug("Request submitted to LLM service for user: {}", username);
        } catch (final Exception e) {
            final String errorMessage = e.getMessage() != null ? e.getMessage() : "Error processing request";
            // The input text is cut to at most 100 characters so long passages do not flood the
            // log.
            log.error("Error processing request for user: {}. Text: '{}'. Error: {}",
                    username, StringUtils.abbreviate(text, 100), errorMessage, e);
            serverSentEventsService.notify(emitterKey, request.errorEvent(), errorMessage);
            serverSentEventsService.complete(emitterKey, errorMessage);
        }
    }

    /**
     * Bundles the per-flow values, letting rephrase and simplify share one streaming path.
     */
    private record StreamRequest(
            String systemPrompt,
            String userPrompt,
            String flowKey,
            int maxTokens,
            String chunkEvent,
            String errorEvent
    ) {}
}
