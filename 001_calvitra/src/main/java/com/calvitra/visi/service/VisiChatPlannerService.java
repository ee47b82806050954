/*
 * Asks the configured LLM for a short JSON plan describing how Visi should answer the latest user
 * message, then parses, logs and returns it. The fixed system prompt and a user message built from
 * the conversation history and latest prompt are sent with a low temperature and a token cap. Any
 * failure returns null instead of throwing, so callers must handle a missing plan: a blank prompt,
 * missing settings, an unparseable reply or an exception during the call.
 */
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
 * Asks the LLM for a short internal plan before Visi decides how to respond.
 * <p>
 * The plan covers intent, clarification need, strategy and steps, and is logged.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class VisiChatPlannerService {

    /**
     * The requested fields match what the parsed plan exposes (intent, needsClarification,
     * strategy, steps). A reply wrapped in code fences or extra text still parses, because
     * parseJson slices from the first '{' to the last '}'.
     */
    private static final String PLANNER_SYSTEM_PROMPT = """
            You are Visi's internal planning module. You DO NOT answer the user. \
            You produce a short JSON plan for how Visi (a business writing assistant) should respond \
            to the user's latest message, taking the prior conversation into account.

            Decide whether Visi can answer directly with the information available, or whether one \
            clarifying question would materially improve the response. Prefer answering directly when \
            the request is clear. Only ask a clarifying question when the request is genuinely ambiguous, \
            under-specified, or could lead to wasted effort.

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
     * The two %s slots are filled in order: history first, then the latest message.
     */
    private static final String PLANNER_USER_TEMPLATE = """
            Conversation so far (most recent last; may be empty):
            %s

            Latest user message:
            %s
            """;

    /**
     * A low temperature keeps the plan's shape stable, and the 600-token cap keeps the planning
     * call short.
     */
    private static final double PLANNER_TEMPERATURE = 0.2;
    private static final int PLANNER_MAX_TOKENS = 600;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;

    /**
     * Produce a short plan for how Visi should respond. Returns {@code null} on failure.
     *
     * @return a {@link VisiChatPlan}, or {@code null} if planning could not be performed
     */
    public VisiChatPlan plan(String username, String userPrompt, String conversationHistory,
                              SystemAiSettingsResolvedDto aiSettings) {
        // Returns before any client is built; whitespace-only prompts count as blank.
        if (StringUtils.isBlank(userPrompt) || aiSettings == null) {
            return null;
        }
        try {
            ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings);
            // Null or blank history becomes "(no prior turns)", so the template never shows an
            // empty history section.
            String userMessage = PLANNER_USER_TEMPLATE.formatted(
                    StringUtils.defaultIfBlank(conversationHistory, "(no prior turns)"),
                    userPrompt);

            // Chat options are built on every call from the provider framework named in the
            // settings.
            String rawResponse = chatClient.prompt()
                    .system(PLANNER_SYSTEM_PROMPT)
                    .user(userMessage)
                    .options(configuredLlmProviderResolver.buildChatOptions(
                            aiSettings.getFramework(), PLANNER_TEMPERATURE, PLANNER_MAX_TOKENS))
                    .call()
                    .content();

            // parseJson returns null for a blank reply, a reply with no braces, or JSON that does
            // not deserialize; the warning logs at most 300 characters of the reply.
            VisiChatPlan plan = llmResponseHelper.parseJson(rawResponse, VisiChatPlan.class);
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
