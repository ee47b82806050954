/*
 * Runs Visi chat turns on a background executor and pushes the model's output to the client as
 * Server-Sent Events, all keyed by the turn's emitter key. Each entry point loads the system AI
 * settings, builds a chat client and an output-token cap, assembles the prompt, then picks a
 * streaming subscription or one blocking call based on the settings. The plain path adds a planner
 * strategy and prior conversation messages; the RAG path uses a citation-focused system prompt and
 * routes text through a CitationStreamingHandler, which sends citation metadata at completion. On
 * success the finished turn is appended to chat memory before the emitter is completed; on failure
 * an error payload is emitted and the emitter is completed. Streaming subscriptions are registered
 * with the turn, and blocking calls check for cancellation after they return.
 */
package com.calvitra.visi.service;

import com.calvitra.notification.ServerSentEventsService;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ChatModelFactory;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.systemaisettings.service.LlmTokenLimitResolver;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;
import com.calvitra.visi.dto.RagSynthesisContext;
import com.calvitra.visi.dto.RetrievalNotice;
import com.calvitra.visi.dto.VisiChatErrorPayload;
import com.calvitra.visi.dto.VisiChatPlan;
import com.calvitra.visi.exception.VisiChatErrorCode;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.ai.chat.model.ChatResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

import reactor.core.Disposable;

/**
 * Lombok's generated constructor injects the final collaborator fields, while maxTokens is not
 * final and is filled by Spring's value injection instead.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class VisiAsyncService {

    /**
     * Simple class name of the exception that signals a content-filter stop;
     * its message is {@code `delta` is not set}.
     */
    private static final String MISSING_DELTA_EXCEPTION = "OpenAIInvalidDataException";

    /** See {@link #MISSING_DELTA_EXCEPTION} */
    private static final String MISSING_DELTA_MESSAGE = "`delta` is not set";

    /** Safety bound when walking exception causes in {@link #isContentFilterStop(Throwable)}. */
    private static final int MAX_CAUSE_DEPTH = 10;

    /** System prompt for regular chat. */
    private static final String SYSTEM_PROMPT = """
            You are Visi, the AI writing assistant for CalviTra. Your purpose is to help users create impactful, and professional business content. \
            Thoroughly research the topic and provide comprehensive and well-informed responses. You are an expert in effective business communication. \
            Use markdown in your response. \
            Do not use emojis or other pictographic characters in your responses. \
            Do not enclosed your response into a markdown block ( three backtick ) \
            """;

    /** System prompt for RAG-enabled chat with citations. */
    public static final String RAG_SYSTEM_PROMPT = """
            You are a helpful AI assistant specialized in providing accurate, well-cited answers based on provided source documents. Your task is to answer user requests using ONLY the information from the given sources.

            RESPONSE RULES:
            1. Use ONLY information from the provided sources
            2. ALWAYS cite your sources using ONLY the format §source_id§, open section sign §, the value of the source id and close the section sign §
            3. The value of the source_id MUST be the exact integer number contained in the tags <source_id> and </source_id>
            4. If the sources don't contain relevant information to fulfill the user request, respond with "We found no relevant information in the attached sources."
            5. Multiple citations §1§ §2§ and so on, can be used when combining information from different sources
            6. Do not make assumptions or add information beyond what's in the sources
            7. There is no source_id equal to 0. All source_id must be bigger than 0
            8. Before using any citation, double-check that the source_id exists in the provided sources
            9. NEVER use a source_id that isn't present in the provided XML sources
            10. All source_id must be an integer number
            11. Do not use roman numeral or floating point numbers for source_id
            12. Do not include a source list at the end of your response. The user has this information already.

            SOURCE FORMAT:
            Sources will be provided in XML format:
            <sources>
                <source>
                    <source_id>1</source_id>
                    <source_snippet>source text</source_snippet>
                </source>
            </sources>
            EXAMPLE SOURCES:
            <sources>
                <source>
                    <source_id>1</source_id>
                    <source_snippet>The Golden Gate Bridge was completed in 1937. It connects San Francisco to Marin County.</source_snippet>
                </source>
                <source>
                    <source_id>2</source_id>
                    <source_snippet>The Golden Gate Bridge is painted in "International Orange" color.</source_snippet>
                </source>
            </sources>

            EXAMPLE CORRECT RESPONSES:
            Question: "When was the Golden Gate Bridge built and what color is it?"
            Correct Response: "The Golden Gate Bridge was completed in 1937 §1§ and is painted in "International Orange" color §2§."
            Question: "How many people cross the bridge daily?"
            Correct Response: "We found no relevant information in the attached sources."
            EXAMPLE INCORRECT RESPONSES:
            Question: "When was the Golden Gate Bridge built?"
            Incorrect Response: "The Golden Gate Bridge was completed in 1937 §3§." (WRONG - source_id 3 doesn't exist in the sources)
            Correct Response: "The Golden Gate Bridge was completed in 1937 §1§."

            YOUR RESPONSE MUST:
            - Be detailed and written with clarity
            - Be formatted and well-structured based on the subject matter
            - Use markdown in your response
            - Clearly indicate when information is not available
            - Synthesize information from multiple sources when appropriate
            - ALWAYS verify that each source_id exists in the provided sources before using it
            - Double-check that each citation matches the correct source of information
            - ALWAYS use the correct format for citations, which is section sign with the source_id and section sign again. Ex: §source_id§

            CITATION VERIFICATION STEPS:
            1. Before writing a citation, look at the provided XML sources
            2. Find the exact source containing your information
            3. Use ONLY the source_id number from the <source_id> tags
            4. Verify that the citation matches the correct source of information
            5. Never use a source_id that isn't present in the provided sources
            Process user requests using the provided sources and these guidelines.""";

    /**
     * Appended to the RAG system prompt when mixed sources are attached: tells the
     * model the distinct roles of an attached Document and an attached Collection.
     */
    public static final String STRUCTURED_SOURCE_GUIDANCE = """


            ATTACHED SOURCES:
            The user has attached one or more sources to this request: Document(s) and/or Collection(s). \
            An attached Document is the target of the request — the specific thing to answer about, fill out, or summarize. \
            An attached Collection is background material — a broader knowledge base to search for information that helps satisfy the request, not the target itself. \
            When both are attached, use the Collection's content to inform your answer about the Document, unless the user's own wording clearly says otherwise. \
            When only one type is attached, treat it as general grounding material. \
            When a source begins with 'Full content of the referenced document "name"', it is the authoritative, complete text of that document — \
            never claim the document is missing from the sources when such a source is present.""";

    /**
     * Same as {@link #RAG_SYSTEM_PROMPT} plus {@link #STRUCTURED_SOURCE_GUIDANCE}.
     */
    public static final String RAG_SYSTEM_PROMPT_WITH_SOURCE_GUIDANCE = RAG_SYSTEM_PROMPT + STRUCTURED_SOURCE_GUIDANCE;

    /** Sampling temperature used for visi chat calls. */
    private static final double DEFAULT_TEMPERATURE = 0.8;

    /**
     * Server-Sent Events names emitted by the Visi chat pipeline.
     */

    public static final String CHAT_CHUNK_EVENT = "visi-chat-chunk-event";
    /**
     * Carries a VisiChatErrorPayload and is always followed by completing the emitter in
     * emitStreamError.
     */
    public static final String CHAT_ERROR_EVENT = "visi-chat-error-event";

    /**
     * Carries plain status strings, sent only on the plain chat path, before planning and before
     * composing.
     */
    public static final String CHAT_PROGRESS_EVENT = "visi-chat-progress-event";

    // Clarification events.
    public static final String CHAT_CLARIFICATION_EVENT = "visi-chat-clarification-event";
    public static final String CHAT_CLARIFICATION_SUMMARY_EVENT = "visi-chat-clarification-summary-event";

    // Notices (e.g., citations unavailable).
    public static final String CHAT_NOTICE_EVENT = "visi-chat-notice-event";

    /**
     * Fixed answer when the sources contain no relevant information.
     */
    public static final String NO_RELEVANT_INFO_MESSAGE = "We found no relevant information in the attached sources.";

    /**
     * A fresh chat model is created from the settings on every request, so settings changes take
     * effect on the next turn.
     */
    private final ChatModelFactory chatModelFactory;
    private final SystemAiSettingsService systemAiSettingsService;
    private final ServerSentEventsService serverSentEventsService;
    private final CitationService citationService;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;
    private final LlmTokenLimitResolver llmTokenLimitResolver;
    /**
     * Read twice per plain turn (history as text for the planner, as messages for the prompt) and
     * written once when a turn finishes successfully.
     */
    private final VisiChatMemoryService visiChatMemoryService;
    /**
     * Consulted only on the plain chat path; the RAG path does not plan.
     */
    private final VisiChatPlannerService visiChatPlannerService;

    /** Fallback output cap for the visi LLM call. */
    @Value("${vt.llm.visi-chat.max-tokens:4000}")
    private int maxTokens;

    /**
     * Runs a RAG chat pipeline asynchronously on the visi executor.
     */
    @Async("visiTaskExecutor")
    public void runRagChatPipelineAsync(Runnable pipeline) {
        // Any exception from the pipeline stops here: it is logged and no event is sent to the
        // client by this method.
        try {
            pipeline.run();
        } catch (Exception e) {
            // Failures are only logged here.
            log.error("RAG chat pipeline failed: {}", e.getMessage(), e);
        }
    }

    /**
     * Processes a chat request asynchronously.
     *
     * <p>{@code userPrompt} is sent to the model; {@code originalUserPrompt} is
     * stored in conversation memory.
     */
    @Async("visiTaskExecutor")
    public void processChatAsync(String username, String userPrompt, String originalUserPrompt, ServerSentEventsService.VisiTurn turn) {
        // Captured once so every progress, chunk, error and completion event of this turn goes to
        // the same emitter.
        final var emitterKey = turn.emitterKey();
        log.debug("Starting async processing of visi chat request for user: {}", username);

        try {
            // Settings are re-read per request rather than cached on this bean.
            var aiSettings = systemAiSettingsService.getSystemAiSettings();
            var chatClient = createChatClient(aiSettings);
            var resolvedMaxTokens = resolveVisiMaxTokens(aiSettings);

            // Ask the planner for a strategy.
            serverSentEventsService.notify(emitterKey, CHAT_PROGRESS_EVENT, "Planning your request...");
            // History is read before the current turn is appended, so it holds only earlier turns.
            var history = visiChatMemoryService.getHistoryAsText(username);
            // The plan may be null; buildUserPromptWithPlan then leaves the prompt unchanged.
            var plan = visiChatPlannerService.plan(username, userPrompt, history, aiSettings);

            // Build messages including prior turns
            var priorMessages = visiChatMemoryService.getHistoryMessages(username);
            // The strategy note goes only to the model; memory later receives originalUserPrompt
            // without it.
            var resolvedUserPrompt = buildUserPromptWithPlan(userPrompt, plan);

            serverSentEventsService.notify(emitterKey, CHAT_PROGRESS_EVENT, "Composing answer...");

            // Order matters for the model: system prompt first, then earlier turns, then the
            // current user message last.
            var request = chatClient.prompt()
                    .system(SYSTEM_PROMPT)
                    .messages(priorMessages)
                    .user(resolvedUserPrompt)
                    .options(configuredLlmProviderResolver.chatOptionsFor(aiSettings, DEFAULT_TEMPERATURE, resolvedMaxTokens));

            if (aiSettings.isStreaming()) {
                // Returns as soon as the subscription is made; output, memory and completion
                // happen later on the reactive callbacks.
                streamChat(request, username, originalUserPrompt, turn);
            } else {
                // Blocks this executor thread until the full answer arrives.
                callChat(request, username, originalUserPrompt, turn);
            }
            // In streaming mode this is logged before any output arrives; in blocking mode it is
            // logged after the emitter is completed.
            log.debug("Chat request submitted to LLM service for user: {}", username);

        } catch (Exception e) {
            // Catches failures up to subscription and from the blocking call; errors raised later
            // inside the stream reach the stream's error callback instead.
            handleProcessingError(username, emitterKey, userPrompt, e);
        }
    }

    /**
     * Appends the planner's strategy to the user prompt as an internal note.
     * Falls back to the plain prompt when there is no plan or no strategy.
     */
    private String buildUserPromptWithPlan(String userPrompt, VisiChatPlan plan) {
        // Example: prompt "Draft an email" with strategy "Keep it short" becomes "Draft an email",
        // a blank line, then "[Internal note (do not mention to the user): Keep it short]".
        if (plan == null) {
            return userPrompt;
        }
        if (StringUtils.isNotBlank(plan.strategy())) {
            return userPrompt + "\n\n[Internal note (do not mention to the user): " + plan.strategy() + "]";
        }
        // A null or blank strategy adds nothing.
        return userPrompt;
    }

    /** Streams a regular chat response (progressive delivery). */
    private void streamChat(ChatClient.ChatClientRequestSpec request, String username, String originalUserPrompt, ServerSentEventsService.VisiTurn turn) {
        var emitterKey = turn.emitterKey();
        // sanitize can return an empty string and flush returns leftover text, so state carries
        // across chunks; one instance per response keeps turns apart.
        var sanitizer = new UnicodeStreamSanitizer();
        // Collects exactly the sanitized text sent to the client, so memory stores what the user
        // saw.
        var assistantResponseBuffer = new StringBuilder();
        Disposable subscription = request
                .stream()
                .chatResponse()
                .subscribe(
                        response -> {
                            // A response without a result is skipped rather than treated as an
                            // error.
                            String chunk = response.getResult() != null
                                    ? response.getResult().getOutput().getText()
                                    : null;
                            if (chunk != null) {
                                String sanitized = sanitizer.sanitize(chunk);
                                // Empty sanitized pieces are neither sent nor buffered, so no
                                // blank chunk events reach the client.
                                if (!sanitized.isEmpty()) {
                                    assistantResponseBuffer.append(sanitized);
                                    serverSentEventsService.notify(emitterKey,
                                            CHAT_CHUNK_EVENT, sanitized);
                                }
                            }
                        },
                        error -> {
                            log.error("Error in streaming callback for user: {}", username, error);
                            // On error nothing is written to memory; emitStreamError sends the
                            // payload and completes the emitter.
                            emitStreamError(emitterKey, error);
                        },
                        () -> {
                            // Flushing before saving ensures text still held by the sanitizer
                            // reaches both the client and memory.
                            String tail = sanitizer.flush();
                            if (!tail.isEmpty()) {
                                assistantResponseBuffer.append(tail);
                                serverSentEventsService.notify(emitterKey,
                                        CHAT_CHUNK_EVENT, tail);
                            }
                            // Memory is updated only on normal completion, and before the emitter
                            // is completed.
                            visiChatMemoryService.appendTurn(username, originalUserPrompt, assistantResponseBuffer.toString());
                            log.debug("Completed chat response for user: {}", username);
                            serverSentEventsService.complete(emitterKey, "");
                        }
                );

        // Hands the subscription to the events service so it is tied to this turn.
        serverSentEventsService.registerSubscription(turn, subscription);
    }

    /** Non-streaming chat fallback: one blocking call, then a single complete. */
    private void callChat(ChatClient.ChatClientRequestSpec request, String username, String originalUserPrompt, ServerSentEventsService.VisiTurn turn) {
        // Exceptions from the blocking call propagate to processChatAsync and end in
        // handleProcessingError.
        var response = extractText(request.call().chatResponse());
        // Checked after the call returns; a cancelled turn gets no chunk, no memory entry and no
        // completion from here.
        if (serverSentEventsService.isCancelled(turn)) {
            log.debug("Discarding non-streaming chat response for cancelled turn, user: {}", username);
            return;
        }
        var emitterKey = turn.emitterKey();
        // A null answer sends and saves nothing, but the emitter is still completed below.
        if (response != null) {
            var sanitizer = new UnicodeStreamSanitizer();
            // The whole answer is one piece, so sanitize and flush run back to back on the same
            // instance.
            var sanitized = sanitizer.sanitize(response) + sanitizer.flush();
            if (!sanitized.isEmpty()) {
                serverSentEventsService.notify(emitterKey, CHAT_CHUNK_EVENT, sanitized);
            }
            // Saved even when sanitizing left an empty string.
            visiChatMemoryService.appendTurn(username, originalUserPrompt, sanitized);
        }
        log.debug("Completed non-streaming chat response for user: {}", username);
        serverSentEventsService.complete(emitterKey, "");
    }

    /**
     * Processes a RAG chat request asynchronously with citation support.
     * Uses CitationStreamingHandler for §n§ citation processing and sends
     * citation metadata when the response completes.
     */
    @Async("visiTaskExecutor")
    public void processRagChatAsync(String username, String userPrompt, String originalUserPrompt, RagSynthesisContext synthesisContext, ServerSentEventsService.VisiTurn turn) {
        final var emitterKey = turn.emitterKey();
        // The number of these chunks is passed to the citation handler, and the list itself is
        // used again when citations are sent.
        final var documentChunks = synthesisContext.chunks();
        log.debug("Starting async processing of visi rag chat request for user: {}", username);

        try {
            var aiSettings = systemAiSettingsService.getSystemAiSettings();
            var chatClient = createChatClient(aiSettings);

            // The handler emits chunk events through the first callback, receives the final text
            // and cited source ids on completion, and reports failures through the last callback.
            var handler = new CitationStreamingHandler(
                    documentChunks.size(),
                    chunk -> serverSentEventsService.notify(emitterKey,
                            CHAT_CHUNK_EVENT, chunk),
                    (finalText, citedSourceIds) -> {
                        try {
                            // A failure here is caught so the turn is still saved and the emitter
                            // still completed.
                            citationService.sendCitations(emitterKey, citedSourceIds, documentChunks, synthesisContext.sourcesByHash());
                        } catch (Exception e) {
                            log.warn("Failed to send citation metadata for user: {}", username, e);
                            // Sends a notice only when there were cited ids to resolve.
                            notifyCitationsUnavailable(emitterKey, citedSourceIds);
                        }
                        // Memory receives the handler's final text rather than the raw model
                        // output.
                        visiChatMemoryService.appendTurn(username, originalUserPrompt, finalText);
                        serverSentEventsService.complete(emitterKey, "");
                    },
                    error -> {
                        log.error("Error in rag streaming callback for user: {}", username, error);
                        // Same error mapping as the plain path, including the content-filter code.
                        emitStreamError(emitterKey, error);
                    }
            );

            var resolvedMaxTokens = resolveVisiMaxTokens(aiSettings);

            // The source-role guidance is added only when the context reports mixed sources.
            var resolvedSystemPrompt = synthesisContext.hasMixedSources()
                    ? RAG_SYSTEM_PROMPT_WITH_SOURCE_GUIDANCE
                    : RAG_SYSTEM_PROMPT;
            // No earlier turns are added here, unlike the plain path; each RAG request carries
            // only the system prompt and the user prompt.
            var request = chatClient.prompt()
                    .system(resolvedSystemPrompt)
                    .user(userPrompt)
                    .options(configuredLlmProviderResolver.chatOptionsFor(aiSettings, DEFAULT_TEMPERATURE, resolvedMaxTokens));

            if (aiSettings.isStreaming()) {
                streamRagChat(request, handler, turn);
            } else {
                callRagChat(request, handler, turn);
            }
            log.debug("Rag chat request submitted to LLM service for user: {}", username);

        } catch (Exception e) {
            handleProcessingError(username, emitterKey, userPrompt, e);
        }
    }

    /** Rag chat with citations (streaming). The subscription is registered with the turn. */
    private void streamRagChat(ChatClient.ChatClientRequestSpec request, CitationStreamingHandler handler, ServerSentEventsService.VisiTurn turn) {
        // handleError takes an Exception, so a non-Exception Throwable from the stream is wrapped
        // in a RuntimeException; completion goes straight to handleComplete.
        Disposable subscription = request
                .stream()
                .chatResponse()
                .subscribe(
                        response -> {
                            String chunk = response.getResult() != null
                                    ? response.getResult().getOutput().getText()
                                    : null;
                            if (chunk != null) {
                                // Raw model text goes to the handler, which does its own citation
                                // processing before emitting.
                                handler.handleChunk(chunk);
                            }
                        },
                        error -> handler.handleError(error instanceof Exception e ? e : new RuntimeException(error)),
                        handler::handleComplete
                );

        serverSentEventsService.registerSubscription(turn, subscription);
    }

    /** Non-streaming rag chat with citations (single call + one handler pass). */
    private void callRagChat(ChatClient.ChatClientRequestSpec request, CitationStreamingHandler handler, ServerSentEventsService.VisiTurn turn) {
        // Unlike callChat, exceptions are caught here and routed to the handler's error callback,
        // which emits the error event.
        try {
            var response = extractText(request.call().chatResponse());
            // A cancelled turn gets no chunk, no citations, no memory entry and no completion.
            if (serverSentEventsService.isCancelled(turn)) {
                return;
            }
            if (response != null) {
                // The whole answer is fed as one chunk, so citation handling is the same as for a
                // stream of one piece.
                handler.handleChunk(response);
            }
            // Runs even when the answer was null, so citations are sent and the emitter completed
            // either way.
            handler.handleComplete();
        } catch (Exception e) {
            handler.handleError(e);
        }
    }

    /** Extracts the text from a blocking chat response, or null. */
    private String extractText(ChatResponse response) {
        // Returns null when either the response or its result is missing.
        return response != null && response.getResult() != null
                ? response.getResult().getOutput().getText()
                : null;
    }

    // ==================== Helpers ====================

    /**
     * Creates a ChatClient with the appropriate model based on AI settings.
     */
    private ChatClient createChatClient(SystemAiSettingsResolvedDto settings) {
        var chatModel = chatModelFactory.createChatModel(settings);
        // A new client wraps the freshly built model on every call.
        return ChatClient.create(chatModel);
    }

    /**
     * Resolves the effective output-token cap for a visi LLM call: provider/model
     * ceiling with {@code vt.llm.visi-chat.max-tokens} fallback.
     */
    private int resolveVisiMaxTokens(SystemAiSettingsResolvedDto aiSettings) {
        // A missing framework or settings object yields a null provider or model, which is passed
        // on as is.
        String visiProvider = aiSettings.getFramework() != null ? aiSettings.getFramework().getPropertyKey() : null;
        String visiModel = aiSettings.getSettings() != null ? aiSettings.getSettings().getModel() : null;
        // The configured maxTokens (default 4000) and the "visi-chat" key are handed to the
        // resolver alongside provider and model.
        return llmTokenLimitResolver.resolveMaxOutputTokens(visiProvider, visiModel,
                "visi-chat", maxTokens);
    }

    /**
     * Handles processing errors by logging and emitting an error event.
     */
    private void handleProcessingError(String username, String emitterKey, String userPrompt, Exception e) {
        // abbreviate caps the logged prompt at 100 characters, ending in an ellipsis when longer.
        log.error("Error processing chat request for user: {}. Prompt: '{}'", username, StringUtils.abbreviate(userPrompt, 100), e);
        emitStreamError(emitterKey, e);
    }

    /**
     * True when an exception in the cause chain is an
     * {@code OpenAIInvalidDataException} with a {@code `delta` is not set} message.
     */
    static boolean isContentFilterStop(Throwable error) {
        // Walks the cause chain at most MAX_CAUSE_DEPTH levels, which also stops a cyclic chain.
        // Example: a RuntimeException wrapping the matching exception is checked at depth 0, then
        // matches at depth 1.
        int depth = 0;
        for (Throwable current = error;
             current != null && depth < MAX_CAUSE_DEPTH;
             current = current.getCause(), depth++) {
            var message = current.getMessage();
            // The simple name is compared, so the match does not depend on the exception's
            // package; the message only has to contain the text.
            if (MISSING_DELTA_EXCEPTION.equals(current.getClass().getSimpleName())
                    && message != null
                    && message.contains(MISSING_DELTA_MESSAGE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Emits a structured error payload on the chat error event, then completes
     * the stream. Content-filter stops get a distinct code.
     */
    private void emitStreamError(String emitterKey, Throwable error) {
        // A content-filter stop anywhere in the cause chain gets its own code; any other error
        // gets the generic stream-error code.
        var code = isContentFilterStop(error)
                ? VisiChatErrorCode.LLM_CONTENT_FILTERED
                : VisiChatErrorCode.LLM_STREAM_ERROR;
        var payload = VisiChatErrorPayload.from(code);
        serverSentEventsService.notify(emitterKey, CHAT_ERROR_EVENT, payload);
        // Completing right after the error event ends the turn, so no later event is sent through
        // this path.
        serverSentEventsService.complete(emitterKey, "");
    }

    /**
     * Notifies the client that source citations could not be derived for this message.
     * Non-fatal: failures to send the notice are only logged.
     */
    private void notifyCitationsUnavailable(String emitterKey, List<Integer> citedSourceIds) {
        // Null or empty ids mean no citations were expected, so no notice is sent.
        if (citedSourceIds == null || citedSourceIds.isEmpty()) {
            return;
        }
        // Sending the notice is wrapped so a failure here cannot stop the memory append and
        // completion that follow in the caller.
        try {
            serverSentEventsService.notify(emitterKey, CHAT_NOTICE_EVENT, RetrievalNotice.citationsUnavailable());
        } catch (Exception ex) {
            log.warn("Failed to send citations-unavailable notice", ex);
        }
    }
}
