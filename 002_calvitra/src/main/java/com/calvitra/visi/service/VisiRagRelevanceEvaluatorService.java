/*
 * Asks the configured chat model whether a sub-question's retrieved chunks are enough to answer
 * it, and returns the model's JSON verdict. evaluate builds a chat client and options from the
 * resolved AI settings. It fills the user template with the question, the chunk count and numbered
 * chunk previews, then parses the reply into VisiRagRelevanceEvaluation. Any path that yields no
 * parsed verdict returns a sufficient result whose reason names the failure.
 */
package com.calvitra.visi.service;

import com.calvitra.rag.entity.RagDocumentChunk;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.dto.VisiRagRelevanceEvaluation;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.stereotype.Service;

/**
 * Grades whether retrieved chunks actually answer the sub-question.
 * Pure LLM invocation — no DB, no vector store. Missing inputs, parse failures and
 * exceptions all fall back to "sufficient=true".
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class VisiRagRelevanceEvaluatorService {

    /**
     * The JSON keys demanded here (sufficient, rephrasedQuery, reason) are read back through
     * VisiRagRelevanceEvaluation's accessors, so the prompt and the record must stay in step.
     */
    private static final String EVALUATOR_SYSTEM_PROMPT = """
            You are the relevance evaluator for a RAG retrieval pipeline. You see one sub-question and the candidate chunks returned by similarity search. Decide whether those chunks contain enough relevant material to answer the sub-question.

            Rules:
            - Be strict: if the chunks are only tangentially related, treat them as insufficient.
            - If chunks are clearly off-topic OR too sparse, mark sufficient=false and provide a rephrased   query that is more concrete, uses synonyms or different key terms, or narrows the topic.
            - If chunks are empty, mark sufficient=false and suggest a rephrased query.
            - Never propose a clarifying question to the user — there is no human in the loop.

            Return ONLY a JSON object with this exact shape and no other text, no markdown, no code fences:
            {
              "sufficient": <true|false>,
              "rephrasedQuery": "<alternative query, or null when sufficient=true>",
              "reason": "<short reason, < 200 chars>"
            }
            """;

    /**
     * The placeholders are filled in order: sub-question, chunk count, then the rendered chunk
     * list.
     */
    private static final String EVALUATOR_USER_TEMPLATE = """
            Sub-question:
            %s

            Candidate chunks (%d total):
            %s
            """;

    /**
     * Each chunk's text is abbreviated to at most 400 characters, ellipsis included, so five
     * chunks add at most about 2,000 characters of text plus their index prefixes.
     */
    private static final int CHUNK_PREVIEW_CHARS = 400;
    /**
     * A low temperature keeps verdicts stable for the same input, and the token cap bounds the
     * short JSON reply.
     */
    private static final double EVALUATOR_TEMPERATURE = 0.1;
    private static final int EVALUATOR_MAX_TOKENS = 400;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;

    public VisiRagRelevanceEvaluation evaluate(String subQuestion,
                                                List<RagDocumentChunk> chunks,
                                                SystemAiSettingsResolvedDto aiSettings) {
        // A blank question or missing settings returns before any chat client is built.
        if (StringUtils.isBlank(subQuestion) || aiSettings == null) {
            return sufficientFallback("missing inputs");
        }
        try {
            ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings);
            // A null chunk list fails at chunks.size() and ends in the exception fallback below.
            var userMessage = EVALUATOR_USER_TEMPLATE.formatted(
                subQuestion,
                chunks.size(),
                renderChunks(chunks));
            var raw = chatClient.prompt()
                .system(EVALUATOR_SYSTEM_PROMPT)
                .user(userMessage)
                .options(configuredLlmProviderResolver.chatOptionsFor(aiSettings, EVALUATOR_TEMPERATURE, EVALUATOR_MAX_TOKENS))
                .call()
                .content();
            // A null result means the reply did not parse as the expected JSON, and only its first
            // 300 characters are logged.
            var verdict = llmResponseHelper.parseJson(raw, VisiRagRelevanceEvaluation.class);
            if (verdict == null) {
                log.warn("RAG evaluator returned unparseable verdict: {}", StringUtils.abbreviate(raw, 300));
                return sufficientFallback("evaluator parse failure");
            }
            log.info(
                "RAG evaluator: subQuestion='{}', sufficient={}, reason='{}', rephrased='{}'",
                StringUtils.abbreviate(subQuestion, 120),
                verdict.sufficient(),
                verdict.reason(),
                StringUtils.abbreviate(verdict.rephrasedQuery(), 120));
            return verdict;
        } catch (Exception e) {
            // Failures in building the client, calling the model or parsing all land here and are
            // logged only by message.
            log.warn("RAG evaluator failed for subQuestion='{}': {}", StringUtils.abbreviate(subQuestion, 120), e.getMessage());
            return sufficientFallback("evaluator exception");
        }
    }

    private VisiRagRelevanceEvaluation sufficientFallback(String reason) {
        // rephrasedQuery stays null because a sufficient verdict needs no alternative query.
        return new VisiRagRelevanceEvaluation(Boolean.TRUE, null, reason);
    }

    private String renderChunks(List<RagDocumentChunk> chunks) {
        if (chunks == null || chunks.isEmpty()) {
            return "(no chunks returned)";
        }
        var sb = new StringBuilder();
        int idx = 1;
        for (var chunk : chunks) {
            // Numbering starts at 1, so two chunks render as "[1] first text" and "[2] second
            // text", each on its own line.
            sb.append('[').append(idx++).append("] ");
            sb.append(StringUtils.abbreviate(chunk.getText(), CHUNK_PREVIEW_CHARS));
            sb.append('\n');
        }
        return sb.toString();
    }
}
