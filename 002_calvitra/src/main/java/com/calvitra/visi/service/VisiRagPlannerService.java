package com.calvitra.visi.service;

import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.dto.PlannedSubQuestion;
import com.calvitra.visi.dto.VisiRagPlan;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.stereotype.Service;

/**
 * Builds a RAG plan describing which retrieval tool (semantic or structured) to use for each
 * focused sub-question derived from the user's prompt.
 *
 * <p>The plan is a {@link VisiRagPlan}: a short overall intent, a one-sentence strategy, and a
 * list of {@link PlannedSubQuestion}s. Best-effort — when no plan can be produced the service
 * returns {@code null}, and {@link #singleSubQuestionFallback(String)} can be used instead.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class VisiRagPlannerService {

    /**
     * The reply is parsed directly into VisiRagPlan, so the key names and kind values here must
     * match that type. Limits stated here, such as 1 to 4 sub-questions and a limit of up to 50,
     * are asked of the model only. Nothing in this class checks them.
     */
    private static final String PLANNER_SYSTEM_PROMPT = """
            You are the planning module for a RAG (retrieval-augmented generation) assistant. You DO NOT \
            answer the user. Your job is to break down the user's request into focused retrieval sub-questions \
            that, when each is dispatched to the matching retrieval tool, will collectively surface the right \
            source material to answer the original request.

            You have two retrieval tools to choose from for each sub-question:

            - SEMANTIC: similarity search over embedded chunks. Use for paraphrased, conceptual, or \
            interpretive questions. Default to SEMANTIC when in doubt.
            - STRUCTURED: SQL-style filter over paragraphs. Use ONLY when the sub-question is about exact \
            strings, regex/code/citation numbers, paragraph/section/page numbers, headings, table cells, \
            counts, longest, shortest, or totals.

            A STRUCTURED sub-question must carry a `structuredQuery` object with this shape:
            {
              "filters": {
                "textMatch":          { "pattern": "<string>", "mode": "PHRASE|WHOLE_WORD|REGEX", "caseSensitive": false },
                "indexRange":         { "from": <int>, "to": <int> },
                "pageRange":          { "from": <int>, "to": <int> },
                "headingLevelAtMost": <int>,
                "sectionNumberPrefix": "<string>",
                "onlyHeadings":       <bool>,
                "excludeTables":      <bool>
              },
              "output": {
                "mode":      "PARAGRAPHS | COUNT | AGGREGATE",
                "aggregate": "WORD_COUNT_BY_SECTION | LONGEST_PARAGRAPH | TOTAL_WORDS",
                "orderBy":   "INDEX | WORD_COUNT_DESC",
                "limit":     <int up to 50>
              }
            }
            All filter fields are optional. Do not include `structuredQuery` for SEMANTIC sub-questions.

            Guidelines:
            - Produce between 1 and 4 sub-questions. Fewer is better when the prompt is already focused.
            - Each sub-question must be self-contained, not a reference like "the second one".
            - Do NOT ask clarifying questions back to the user — there is no human in the loop.
            - Prefer concrete, search-friendly phrasing (key entities, dates, numbers).

            Return ONLY a JSON object with this exact shape and no other text, no markdown, no code fences:
            {
              "overallIntent": "<one short phrase describing the user's goal>",
              "strategy": "<one sentence describing how the sub-questions cover the request>",
              "subQuestions": [
                { "kind": "SEMANTIC",   "query": "<sub-question text>" },
                { "kind": "STRUCTURED", "structuredQuery": { ... }, "rationale": "<why this kind>" }
              ]
            }
            """;

    /**
     * The slots are filled in order: history, then the latest message.
     */
    private static final String PLANNER_USER_TEMPLATE = """
            Conversation so far (most recent last; may be empty):
            %s

            Latest user message:
            %s
            """;

    private static final double PLANNER_TEMPERATURE = 0.2;
    /**
     * This cap is above the chat planner's 600. A reply cut off at the cap still goes to parseJson
     * unchanged.
     */
    private static final int PLANNER_MAX_TOKENS = 800;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;

    /**
     * Asks the configured LLM to produce a {@link VisiRagPlan} for answering {@code userPrompt}.
     * Returns {@code null} if no prompt or settings were provided, if the call fails, or if the
     * model does not respond with a parseable plan that has sub-questions — the caller is expected
     * to fall back to a single-sub-question strategy in that case.
     *
     * @param conversationHistory the prior conversation (may be {@code null} or blank on the first turn)
     */
    public VisiRagPlan plan(final String userPrompt, final String conversationHistory, final SystemAiSettingsResolvedDto aiSettings) {
        if (StringUtils.isBlank(userPrompt) || aiSettings == null) {
            return null;
        }

        try {
            final ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings);
            // Blank or null history is replaced so the first turn still fills the slot. Percent
            // signs in either argument are inserted literally.
            final String userMessage = PLANNER_USER_TEMPLATE.formatted(
                    StringUtils.defaultIfBlank(conversationHistory, "(no prior turns)"),
                    userPrompt);

            final String raw = chatClient.prompt()
                    .system(PLANNER_SYSTEM_PROMPT)
                    .user(userMessage)
                    .options(configuredLlmProviderResolver.chatOptionsFor(
                            aiSettings,
                            PLANNER_TEMPERATURE,
                            PLANNER_MAX_TOKENS))
                    .call()
                    .content();

            final VisiRagPlan plan = llmResponseHelper.parseJson(raw, VisiRagPlan.class);
            // A plan with no sub-questions is treated like a parse failure. Both return null so
            // the caller can use singleSubQuestionFallback.
            if (plan == null || !plan.hasSubQuestions()) {
                log.warn("RAG planner returned unparseable or empty plan: {}", StringUtils.abbreviate(raw, 300));
                return null;
            }

            log.info("RAG plan: intent='{}', strategy='{}', subQuestions={}",
                    plan.overallIntent(), plan.strategy(), plan.subQuestions());
            return plan;
        } catch (Exception e) {
            // Any failure, including client construction, is logged by message only and turns into
            // null.
            log.warn("RAG planner failed: {}", e.getMessage());
            return null;
        }
    }

    /** Builds a plan with a single semantic sub-question using the original prompt. */
    public VisiRagPlan singleSubQuestionFallback(final String userPrompt) {
        // The prompt is passed on without a blank check, so callers should only reach this after
        // validating it.
        return new VisiRagPlan(
                "direct retrieval",
                "Single semantic retrieval using the original prompt (planner unavailable)",
                List.of(PlannedSubQuestion.semantic(userPrompt)));
    }
}
