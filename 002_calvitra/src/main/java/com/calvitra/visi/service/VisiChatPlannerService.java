package com.calvitra.visi.service;

import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.dto.VisiChatPlan;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.stereotype.Service;

/**
 * Builds a plan describing how Visi should answer the user's latest message.
 *
 * <p>The plan is a {@link VisiChatPlan}: a short intent, a one-sentence strategy, a list of
 * ordered steps, and an optional clarifying question. Best-effort — when no plan can be produced
 * the service returns {@code null}.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class VisiChatPlannerService {

    /**
     * The reply is handed straight to parseJson with no cleanup, so this prompt must keep
     * demanding a bare JSON object whose field names match VisiChatPlan. Wording that invites
     * prose or fences risks null plans.
     */
    private static final String PLANNER_SYSTEM_PROMPT = """
            You are Visi's internal planning module. You DO NOT answer the user. You produce a short JSON plan \
            for how Visi (a business writing assistant) should respond to the user's latest message, taking the \
            prior conversation into account.

            Decide whether Visi can answer directly with the information available, or whether one clarifying \
            question would materially improve the response. Prefer answering directly when the request is clear. \
            Only ask a clarifying question when the request is genuinely ambiguous, under-specified, or could \
            lead to wasted effort.

            Return ONLY a JSON object with this exact shape and no other text, no markdown, no code fences:
            {
              "intent": "<one short phrase describing what the user wants>",
              "needsClarification": <true|false>,
              "clarifyingQuestion": "<the question to ask the user, or null>",
              "strategy": "<one sentence describing how Visi will answer>",
              "steps": ["<ordered step 1>", "<ordered step 2>", "..."]
            }
            """;

    /**
     * The two slots are filled in order: history first, then the latest message. Keep the
     * formatted() arguments in the same order.
     */
    private static final String PLANNER_USER_TEMPLATE = """
            Conversation so far (most recent last; may be empty):
            %s

            Latest user message:
            %s
            """;

    /**
     * A low temperature keeps plans close to repeatable. A reply cut off at the token cap still
     * goes to parseJson unchanged.
     */
    private static final double PLANNER_TEMPERATURE = 0.2;
    private static final int PLANNER_MAX_TOKENS = 600;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;

    /**
     * Asks the configured LLM to produce a {@link com.calvitra.visi.dto.VisiChatPlan} for
     * answering {@code userPrompt}. Returns {@code null} if no prompt or settings were provided,
     * if the call fails, or if the model does not respond with parseable JSON.
     *
     * @param conversationHistory the prior conversation (may be {@code null} or blank on the first turn)
     */
    public VisiChatPlan plan(
            final String username,
            final String userPrompt,
            final String conversationHistory,
            final SystemAiSettingsResolvedDto aiSettings) {
        // Checked before any client is built, so a blank prompt or missing settings never reaches
        // the LLM.
        if (StringUtils.isBlank(userPrompt) || aiSettings == null) {
            return null;
        }

        try {
            final ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings);
            // A blank or null history becomes a placeholder, so that slot is never empty. Percent
            // signs in the history or prompt are inserted literally because they are arguments,
            // not part of the format string.
            final String userMessage = PLANNER_USER_TEMPLATE.formatted(
                    StringUtils.defaultIfBlank(conversationHistory, "(no prior turns)"),
                    userPrompt);

            final String rawResponse = chatClient.prompt()
                    .system(PLANNER_SYSTEM_PROMPT)
                    .user(userMessage)
                    .options(configuredLlmProviderResolver.chatOptionsFor(
                            aiSettings,
                            PLANNER_TEMPERATURE,
                            PLANNER_MAX_TOKENS))
                    .call()
                    .content();

            final VisiChatPlan plan = llmResponseHelper.parseJson(rawResponse, VisiChatPlan.class);
            // A null from parseJson means the reply could not be read as a plan. Only the first
            // 300 characters are logged.
            if (plan == null) {
                log.warn("Visi planner returned unparseable plan for user='{}': {}",
                        username, StringUtils.abbreviate(rawResponse, 300));
                return null;
            }

            log.info("Visi plan for user='{}': intent='{}', needsClarification={}, strategy='{}', steps={}",
                    username, plan.intent(), plan.needsClarification(), plan.strategy(), plan.steps());
            return plan;
        } catch (Exception e) {
            log.warn("Visi planner failed for user='{}': {}", username, e.getMessage());
            return null;
        }
    }
}
