/*
 * Runs chat turns on a background executor and pushes the answer to a client over server-sent
 * events keyed by the turn's emitter key. Each turn reads the current AI settings, builds a fresh
 * ChatClient, and then either subscribes to a token stream or makes one blocking call, depending
 * on the settings' streaming flag. The plain path plans first, sends stored history plus the
 * enriched prompt, sanitizes the output, stores the turn in memory and completes the emitter. The
 * RAG path sends no history and routes text through CitationStreamingHandler, whose completion
 * callback sends citations, stores the turn and completes. Streamed subscriptions are registered
 * with the turn so a cancellation can dispose them; blocking calls check for cancellation after
 * they return.
 */
package com.calvitra.visi.service;

import com.calvitra.notification.ServerSentEventsService;
import com.calvitra.rag.entity.RagDocumentChunk;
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
import org.springframework.ai.chat.messages.Message;
import org.springframework.ai.chat.model.ChatModel;
import org.springframework.ai.chat.model.ChatResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

import reactor.core.Disposable;

@Slf4j
@Service
@RequiredArgsConstructor
public class VisiAsyncService {

	/**
	 * Sent as the system message only on the non-RAG path, ahead of the stored history messages.
	 */
	private static final String SYSTEM_PROMPT = "You are Visi, the AI writing assistant for CalviTra. Your purpose is to help users create impactful, and professional business content. Thoroughly research the topic and provide comprehensive and well-informed responses. You are an expert in effective business communication. Use markdown in your response. Do not use emojis or other pictographic characters in your responses. Do not enclosed your response into a markdown block ( three backtick ) ";

	// System prompt for RAG answers that must cite the provided sources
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
	 * The leading blank lines keep this text apart from the last sentence of RAG_SYSTEM_PROMPT
	 * when the two are concatenated below.
	 */
	public static final String STRUCTURED_SOURCE_GUIDANCE = """


		ATTACHED SOURCES:
		The user has attached one or more sources to this request: Document(s) and/or Collection(s). An attached Document is the target of the request — the specific thing to answer about, fill out, or summarize. An attached Collection is background material — a broader knowledge base to search for information that helps satisfy the request, not the target itself. When both are attached, use the Collection's content to inform your answer about the Document, unless the user's own wording clearly says otherwise. When only one type is attached, treat it as general grounding material. When a source begins with 'Full content of the referenced document "name"', it is the authoritative, complete text of that document — never claim the document is missing from the sources when such a source is present.""";

	// RAG system prompt followed by the guidance on attached documents and collections
	public static final String RAG_SYSTEM_PROMPT_WITH_SOURCE_GUIDANCE = RAG_SYSTEM_PROMPT + STRUCTURED_SOURCE_GUIDANCE;

	/**
	 * Shared by both the plain and the RAG request options.
	 */
	private static final double DEFAULT_TEMPERATURE = 0.8;
	/**
	 * Event names the client listens for: chunk events carry answer text, error events a
	 * VisiChatErrorPayload, progress events status strings and notice events a RetrievalNotice.
	 */
	public static final String CHAT_CHUNK_EVENT = "visi-chat-chunk-event";
	public static final String CHAT_ERROR_EVENT = "visi-chat-error-event";
	public static final String CHAT_PROGRESS_EVENT = "visi-chat-progress-event";
	public static final String CHAT_CLARIFICATION_EVENT = "visi-chat-clarification-event";
	public static final String CHAT_CLARIFICATION_SUMMARY_EVENT = "visi-chat-clarification-summary-event";
	public static final String CHAT_NOTICE_EVENT = "visi-chat-notice-event";

	/**
	 * Same sentence that rule 4 of RAG_SYSTEM_PROMPT tells the model to answer with when the
	 * sources hold nothing relevant.
	 */
	public static final String NO_RELEVANT_INFO_MESSAGE = "We found no relevant information in the attached sources.";

	private final ChatModelFactory chatModelFactory;

	private final SystemAiSettingsService systemAiSettingsService;

	private final ServerSentEventsService serverSentEventsService;

	private final CitationService citationService;

	private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;

	private final LlmTokenLimitResolver llmTokenLimitResolver;

	private final VisiChatMemoryService visiChatMemoryService;

	private final VisiChatPlannerService visiChatPlannerService;

	/**
	 * Used only as the fallback handed to LlmTokenLimitResolver; 4000 when the property is not
	 * set.
	 */
	@Value("${vt.llm.visi-chat.max-tokens:4000}")
	private int maxTokens;

	/**
	 * Runs the RAG chat pipeline on the Visi executor. A failure here is only logged.
	 */
	@Async("visiTaskExecutor")
	public void runRagChatPipelineAsync(Runnable pipeline) {
		// The method returns void, so the caller sees neither a result nor an exception; anything
		// the pipeline throws is logged here and no event is sent to the client from this method.
		try {
			pipeline.run();
		} catch (Exception e) {
			log.error("RAG chat pipeline failed: {}", e.getMessage(), e);
		}
	}

	/**
	 * userPrompt is what the model receives, while originalUserPrompt is what gets stored in
	 * memory once the answer completes.
	 */
	@Async("visiTaskExecutor")
	public void processChatAsync(String username, String userPrompt, String originalUserPrompt,
			ServerSentEventsService.VisiTurn turn) {
		var emitterKey = turn.emitterKey();
		log.debug("Starting async processing of visi chat request for user: {}", username);

		try {
			// Settings are read on every turn, so a settings change takes effect from the next
			// request.
			var aiSettings = systemAiSettingsService.getSystemAiSettings();
			var chatClient = createChatClient(aiSettings);
			int resolvedMaxTokens = resolveVisiMaxTokens(aiSettings);

			// Plan first, then answer; the plan's strategy rides along in the user
			// message as invisible context.
			serverSentEventsService.notify(emitterKey, CHAT_PROGRESS_EVENT, "Planning your request...");
			// History is read before this turn is stored, since appendTurn runs only when the
			// answer completes, so neither the text nor the messages include the current prompt.
			var history = visiChatMemoryService.getHistoryAsText(username);
			VisiChatPlan plan = visiChatPlannerService.plan(username, userPrompt, history, aiSettings);
			List<Message> priorMessages = visiChatMemoryService.getHistoryMessages(username);
			// The enriched prompt goes only to the model; memory later stores originalUserPrompt
			// without the internal note.
			String resolvedUserPrompt = buildUserPromptWithPlan(userPrompt, plan);
			serverSentEventsService.notify(emitterKey, CHAT_PROGRESS_EVENT, "Composing answer...");
			// Order matters: system prompt, then prior turns, then the current prompt as the last
			// user message.
			var request = chatClient.prompt()
				.system(SYSTEM_PROMPT)
				.messages(priorMessages)
				.user(resolvedUserPrompt)
				.options(configuredLlmProviderResolver.buildChatOptions(aiSettings.getFramework(),
					DEFAULT_TEMPERATURE, resolvedMaxTokens));

			// Branch on the resolved streaming flag. Without streaming a single
			// blocking call is made and the frontend receives one large chunk.
			if (aiSettings.isStreaming()) {
				// Returns right after subscribing, so the debug log below can fire before any
				// token arrives.
				streamChat(request, username, originalUserPrompt, turn);
			} else {
				callChat(request, username, originalUserPrompt, turn);
			}

			log.debug("Chat request submitted to LLM service for user: {}", username);

		} catch (Exception e) {
			// Catches failures in settings lookup, planning, request building and the blocking
			// call; errors raised after a stream subscription starts go to the stream's error
			// callback instead.
			handleProcessingError(username, emitterKey, userPrompt, e);
		}
	}

	/**
	 * Enriches the user message with the planner's strategy as an invisible note,
	 * giving the chat call the planner's reasoning.
	 */
	private String buildUserPromptWithPlan(String userPrompt, VisiChatPlan plan) {
		// A null plan or a blank strategy leaves the prompt unchanged. With prompt "Draft an
		// email" and strategy "Keep it short" the result is "Draft an email", a blank line, then
		// "[Internal note (do not mention to the user): Keep it short]".
		if (plan == null) {
			return userPrompt;
		}
		if (StringUtils.isNotBlank(plan.strategy())) {
			return userPrompt
				+ "\n\n[Internal note (do not mention to the user): "
				+ plan.strategy()
				+ "]";
		}
		return userPrompt;
	}

	/**
	 * Streams responses token-by-token to the SSE emitter.
	 */
	private void streamChat(ChatClient.ChatClientRequestSpec request, String username,
			String originalUserPrompt, ServerSentEventsService.VisiTurn turn) {
		var emitterKey = turn.emitterKey();
		// One sanitizer per turn; it can hold text back between chunks, which is why flush is
		// called on completion.
		var sanitizer = new UnicodeStreamSanitizer();
		// Collects only text that was actually sent, so the stored turn matches what the client
		// displayed.
		StringBuilder assistantResponseBuffer = new StringBuilder();

		Disposable subscription = request.stream().chatResponse()
			.subscribe(
				response -> {
					// Responses without a result are skipped rather than failing the stream.
					String chunk = response.getResult() != null ? response.getResult().getOutput().getText() : null;
					if (chunk != null) {
						String sanitized = sanitizer.sanitize(chunk);
						// Empty sanitized output is neither buffered nor sent, so no blank chunk
						// events reach the client.
						if (!sanitized.isEmpty()) {
							assistantResponseBuffer.append(sanitized);
							serverSentEventsService.notify(emitterKey, CHAT_CHUNK_EVENT, sanitized);
						}
					}
				},
				error -> {
					// On error nothing is stored in memory; the client gets an error event and
					// then completion.
					log.error("Error in streaming callback for user: {}", username, error);
					emitStreamError(emitterKey);
				},
				() -> {
					// Flushing before storing ensures held-back text reaches both the client and
					// memory.
					String tail = sanitizer.flush();
					if (!tail.isEmpty()) {
						assistantResponseBuffer.append(tail);
						serverSentEventsService.notify(emitterKey, CHAT_CHUNK_EVENT, tail);
					}

					visiChatMemoryService.appendTurn(username, originalUserPrompt, assistantResponseBuffer.toString());

					log.debug("Completed chat response for user: {}", username);
					// Completing the emitter after storing the turn means a follow-up request sees
					// this turn in its history.
					serverSentEventsService.complete(emitterKey, "");
				});
		// Registered with the turn so a cancellation can dispose the stream.
		serverSentEventsService.registerSubscription(turn, subscription);
	}

	/**
	 * Calls the LLM synchronously and emits the full response as a single chunk.
	 */
	private void callChat(ChatClient.ChatClientRequestSpec request, String username,
			String originalUserPrompt, ServerSentEventsService.VisiTurn turn) {
		// A failure here propagates to processChatAsync's catch and becomes a stream-error event.
		String response = extractText(request.call().chatResponse());
		// The blocking call has no handle to abort mid-flight, so we just discard
		// the result if the user cancelled while we waited.
		if (serverSentEventsService.isCancelled(turn)) {
			log.debug("Discarding non-streaming chat response for cancelled turn, user: {}", username);
			return;
		}
		var emitterKey = turn.emitterKey();
		// A null response sends and stores nothing, but the emitter is still completed below.
		if (response != null) {
			// Run through the sanitizer so the persisted memory matches what
			// the user saw, mirroring the streaming path.
			var sanitizer = new UnicodeStreamSanitizer();
			// Sanitize and flush in one step, since the whole answer arrives at once.
			String sanitized = sanitizer.sanitize(response) + sanitizer.flush();
			if (!sanitized.isEmpty()) {
				serverSentEventsService.notify(emitterKey, CHAT_CHUNK_EVENT, sanitized);
			}
			// The turn is stored even when sanitizing left an empty string.
			visiChatMemoryService.appendTurn(username, originalUserPrompt, sanitized);
		}
		log.debug("Completed non-streaming chat response for user: {}", username);
		serverSentEventsService.complete(emitterKey, "");
	}

	/**
	 * Processes chat requests with RAG (Retrieval Augmented Generation) functionality.
	 * Sends responses and adds citation metadata for source documents.
	 */
	@Async("visiTaskExecutor")
	public void processRagChatAsync(String username, String userPrompt, String originalUserPrompt,
			RagSynthesisContext synthesisContext, ServerSentEventsService.VisiTurn turn) {
		var emitterKey = turn.emitterKey();
		// The chunk count is handed to the handler, and the same list goes to citationService
		// together with sourcesByHash when the answer completes.
		List<RagDocumentChunk> documentChunks = synthesisContext.chunks();

		log.debug("Starting async processing of visi rag chat request for user: {}", username);

		try {
			var aiSettings = systemAiSettingsService.getSystemAiSettings();
			var chatClient = createChatClient(aiSettings);

			// Initialize citation handler for managing streaming and citations
			var citationHandler = new CitationStreamingHandler(
				documentChunks.size(),
				chunk -> serverSentEventsService.notify(emitterKey, CHAT_CHUNK_EVENT, chunk),
				(finalText, citedSourceIds) -> {
					// Send citation metadata first
					try {
						// A failure here is caught so the turn is still stored and the emitter
						// still completed.
						citationService.sendCitations(emitterKey, citedSourceIds, documentChunks,
							synthesisContext.sourcesByHash());
					} catch (Exception e) {
						log.warn("Failed to send citation metadata for user: {}", username, e);
						// Tell the user the citations couldn't be attached.
						notifyCitationsUnavailable(emitterKey, citedSourceIds);
					}
					// Then store complete turn in memory with accumulated text
					visiChatMemoryService.appendTurn(username, originalUserPrompt, finalText);
					// Complete the request
					serverSentEventsService.complete(emitterKey, "");
				},
				error -> {
					// The error path sends no citations and stores nothing in memory.
					log.error("Error in rag streaming callback for user: {}", username, error);
					emitStreamError(emitterKey);
				});

			// Mixed sources get the extra guidance on how to treat attached
			// documents and collections; otherwise the plain RAG prompt is used.
			int resolvedMaxTokens = resolveVisiMaxTokens(aiSettings);
			// Unlike the plain path, no history messages or plan are added; the model sees only
			// the chosen system prompt and userPrompt.
			var baseRequest = chatClient.prompt()
				.system(synthesisContext.hasMixedSources() ? RAG_SYSTEM_PROMPT_WITH_SOURCE_GUIDANCE : RAG_SYSTEM_PROMPT)
				.user(userPrompt)
				.options(configuredLlmProviderResolver.buildChatOptions(aiSettings.getFramework(),
					DEFAULT_TEMPERATURE, resolvedMaxTokens));

			// Branch on the resolved streaming flag, mirroring the non-RAG path.
			if (aiSettings.isStreaming()) {
				// Streaming and blocking both end in the handler's complete or error callbacks,
				// which store the turn and close the emitter.
				streamRagChat(baseRequest, citationHandler, turn);
			} else {
				callRagChat(baseRequest, citationHandler, turn);
			}

			log.debug("Rag chat request submitted to LLM service for user: {}", username);

		} catch (Exception e) {
			// Handles failures before the LLM call is made, such as settings lookup or client
			// creation.
			handleProcessingError(username, emitterKey, userPrompt, e);
		}
	}

	/**
	 * Streams RAG responses token-by-token to the SSE emitter.
	 */
	private void streamRagChat(ChatClient.ChatClientRequestSpec request,
			CitationStreamingHandler citationHandler, ServerSentEventsService.VisiTurn turn) {
		// Raw chunks go straight to the handler with no UnicodeStreamSanitizer here; a Throwable
		// that is not an Exception is wrapped in a RuntimeException because handleError takes an
		// Exception.
		Disposable subscription = request.stream().chatResponse()
			.subscribe(
				response -> {
					String chunk = response.getResult() != null ? response.getResult().getOutput().getText() : null;
					if (chunk != null) {
						citationHandler.handleChunk(chunk);
					}
				},
				error -> citationHandler.handleError(error instanceof Exception e ? e : new RuntimeException(error)),
				citationHandler::handleComplete);
		// Registered with the turn so a cancellation can dispose the stream.
		serverSentEventsService.registerSubscription(turn, subscription);
	}

	/**
	 * Calls the LLM synchronously and routes the complete response through the
	 * citation handler. Mirrors {@link #callChat}.
	 */
	private void callRagChat(ChatClient.ChatClientRequestSpec request,
			CitationStreamingHandler citationHandler, ServerSentEventsService.VisiTurn turn) {
		// Unlike callChat, exceptions here go to the handler's error callback rather than to
		// processRagChatAsync's catch.
		try {
			String response = extractText(request.call().chatResponse());
			// Cancelled while waiting: drop the result.
			if (serverSentEventsService.isCancelled(turn)) {
				// Returning here calls neither handleComplete nor complete, so no citations or
				// memory are written.
				return;
			}
			if (response != null) {
				citationHandler.handleChunk(response);
			}
			// Called even when the response is null, so the citation callback and emitter
			// completion still run.
			citationHandler.handleComplete();
		} catch (Exception e) {
			citationHandler.handleError(e);
		}
	}

	/**
	 * Null when either the response or its result is missing; callers treat null as no text.
	 */
	private String extractText(ChatResponse response) {
		return response != null && response.getResult() != null
			? response.getResult().getOutput().getText()
			: null;
	}

	/**
	 * Creates a ChatClient configured with the specified AI settings.
	 */
	private ChatClient createChatClient(SystemAiSettingsResolvedDto settings) {
		// A new model and client are built on every call from the settings passed in.
		ChatModel chatModel = chatModelFactory.createChatModel(settings);
		return ChatClient.create(chatModel);
	}

	/**
	 * A missing framework or settings yields a null provider or model, which is passed to the
	 * resolver as is, keyed by "visi-chat", with maxTokens as the fallback.
	 */
	private int resolveVisiMaxTokens(SystemAiSettingsResolvedDto aiSettings) {
		String visiProvider = aiSettings.getFramework() != null ? aiSettings.getFramework().getPropertyKey() : null;
		String visiModel = aiSettings.getSettings() != null ? aiSettings.getSettings().getModel() : null;
		return llmTokenLimitResolver.resolveMaxOutputTokens(visiProvider, visiModel, "visi-chat", maxTokens);
	}

	/**
	 * Handles errors during chat processing.
	 */
	private void handleProcessingError(String username, String emitterKey, String userPrompt, Exception e) {
		// The prompt is shortened to at most 100 characters in the log, ellipsis included.
		log.error("Error processing chat request for user: {}. Prompt: '{}'", username,
				StringUtils.abbreviate(userPrompt, 100), e);
		emitStreamError(emitterKey);
	}

	/**
	 * Notifies the frontend that citation metadata could not be delivered for the
	 * answer it just received.
	 * A no-op when the answer cited nothing.
	 */
	private void notifyCitationsUnavailable(String emitterKey, List<Integer> citedSourceIds) {
		// Null and empty lists both count as no citations.
		if (citedSourceIds == null || citedSourceIds.isEmpty()) {
			return;
		}
		// Failure is only logged, so the caller still stores the turn and completes the emitter.
		try {
			serverSentEventsService.notify(emitterKey, CHAT_NOTICE_EVENT,
				RetrievalNotice.citationsUnavailable());
		} catch (Exception ex) {
			log.warn("Failed to send citations-unavailable notice", ex);
		}
	}

	/**
	 * Sends a generic stream-error event followed by a normal completion so the
	 * client can finalize the in-flight assistant message. Diagnostic detail stays
	 * in application logs.
	 */
	private void emitStreamError(String emitterKey) {
		// The payload is built from the error code alone, so no exception detail is sent to the
		// client.
		VisiChatErrorPayload payload = VisiChatErrorPayload.from(VisiChatErrorCode.LLM_STREAM_ERROR);
		serverSentEventsService.notify(emitterKey, CHAT_ERROR_EVENT, payload);
		serverSentEventsService.complete(emitterKey, "");
	}
}
