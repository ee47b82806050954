package com.calvitra.visi.service;

import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.dto.ClarificationAnswer;
import com.calvitra.visi.dto.ClarificationBlock;
import com.calvitra.visi.dto.ClarificationDecision;
import com.calvitra.visi.dto.ClarificationOption;
import com.calvitra.visi.dto.ClarificationQuestion;
import com.calvitra.visi.dto.QuestionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.stereotype.Service;

/**
 * Pre-RAG clarifier: decides whether the user's request is under-specified and,
 * if so, emits a block of at most {@link #MAX_QUESTIONS_PER_BLOCK} single-select questions. The
 * clarifier never includes document content in its prompt — it operates on the
 * user's request, the names of the attached sources and the {@link ClarificationAnswer}s
 * accumulated across prior rounds.
 *
 * <p>The clarifier is wrapped in a safe-mode wrapper:
 * <ul>
 *   <li>Per-turn round cap is hard-coded to {@link #MAX_CLARIFICATION_ROUNDS}.</li>
 *   <li>Any LLM exception, JSON parse failure, or empty/null input collapses to
 *       {@link ClarificationDecision#proceed(String)} so a clarifier bug never
 *       blocks retrieval.</li>
 *   <li>The clarifier temperature is fixed to {@link #CLARIFIER_TEMPERATURE}
 *       for stable question generation.</li>
 *   <li>The system prompt explicitly bans questions about document content.</li>
 * </ul>
 *
 * <p>No tool abstraction, no agent framework, no streaming — one ChatClient call,
 * one JSON parse.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class VisiRagClarifierService {

    /** Hard cap on clarification block emissions per turn. */
    public static final int MAX_CLARIFICATION_ROUNDS = 3;

    /** Maximum questions per block — keeps cognitive load bounded. */
    public static final int MAX_QUESTIONS_PER_BLOCK = 4;

    /** Eyebrow above the block in the chat. */
    static final String CLARIFIER_INTRO = "A few quick questions so I can tailor this:";

    /** System prompt; both placeholders take the per-block question cap. */
    static final String CLARIFIER_SYSTEM_PROMPT = """
        You are the clarification module for a RAG (retrieval-augmented generation) assistant. \
        Decide whether the user's request is under-specified enough that asking a few short \
        questions would materially improve the answer. Ask ONLY when genuinely useful.

        Proceed WITHOUT asking when the request (plus any answers already gathered) already \
        makes clear ALL of: desired length/depth, output format, AND audience/tone — or when \
        the user has indicated they don't want more questions.

        When you do ask, return a small block of 1 to %d single-select questions. Each question \
        targets ONE dimension that would change the output and offers 2-4 short suggested options. \
        The user can also type their own answer, so options need not be exhaustive.

        Dimensions to consider (only those genuinely unclear AND likely to change the output):
          - length: Brief / Moderate / Complete, or a word/page target.
          - format: prose, bullet list, numbered list, table.
          - audience: executive, technical, general; formal vs conversational.
          - scope: which sections, which time range, which comparison axis.
          - granularity: high-level summary vs verbatim/quoted excerpts.

        Rules:
          - Ask at most %d questions, only the ones that matter. Fewer is better.
          - Never ask about content that lives inside the documents — retrieval handles that.
          - The sources listed under "Sources attached to this request" are already available \
        to the assistant and are searched automatically. Never ask which document or file the \
        user means, never ask them to identify, attach, upload, paste or re-send a source, \
        and never suggest a source is missing or inaccessible. That applies to a source the \
        user mentions in the request too — say nothing about whether it is available.
          - Never repeat or rephrase a question that has already been answered.
          - Keep questions and options short and concrete.
          - If nothing is genuinely unclear, do NOT ask — proceed.

        Return ONLY a JSON object with this exact shape, no markdown, no code fences:
        {
          "shouldAsk": <true|false>,
          "questions": [
            { "text": "<question>", "dimension": "<length|format|audience|scope|granularity|other>",
              "options": ["<option 1>", "<option 2>", "<option 3>"] }
          ],
          "reason": "<short reason, < 200 chars>"
        }
        When shouldAsk is false, "questions" must be an empty array.
        """.formatted(MAX_QUESTIONS_PER_BLOCK, MAX_QUESTIONS_PER_BLOCK);

    /**
     * User message template. Only these bounded fields reach the LLM — no
     * document chunks ever reach this call.
     */
    private static final String CLARIFIER_USER_TEMPLATE = """
        Original user request:
        %s

        Sources attached to this request (already retrievable by the assistant):
        %s

        Clarifications already gathered (most recent last; may be empty):
        %s

        Decide whether to ask a block of clarifying questions or to proceed.
        """;

    /**
     * Fallback for the attached-sources block when no sources are attached —
     * an explicit "none" rather than an empty section, so the model never
     * treats the absence as "sources are missing".
     */
    static final String NO_ATTACHED_SOURCES = "(none)";

    /** Safe-mode: low temperature so question generation is stable. */
    private static final double CLARIFIER_TEMPERATURE = 0.2;

    /** Tight token budget — the clarifier returns a small JSON object. */
    private static final int CLARIFIER_MAX_TOKENS = 600;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;

    /**
     * Decides whether to emit a clarification block for the current turn.
     *
     * @param userPrompt       The original user request (not rephrased).
     * @param answers          Previously-gathered clarifications; used for round counting
     *                         and round-cap enforcement, and to avoid re-asking the same question.
     * @param aiSettings       System-resolved LLM provider settings.
     * @param attachedSourceNames Human-readable labels of the sources attached to this request,
     *                            shown to the model as already available so it does not ask
     *                            the user to identify, attach, or provide the sources.
     * @return a {@link ClarificationDecision}; {@code shouldAsk == false} on any error.
     */
    public ClarificationDecision evaluate(String userPrompt,
                                          List<ClarificationAnswer> answers,
                                          SystemAiSettingsResolvedDto aiSettings,
                                          List<String> attachedSourceNames) {
        // Rounds are counted by distinct non-null block ids, so answers without a blockId never
        // move the count toward the cap.
        int roundsCompleted = countDistinctBlocks(answers);
        // The cap is checked before input validation, so a capped turn proceeds even when the
        // other inputs are missing.
        if (roundsCompleted >= MAX_CLARIFICATION_ROUNDS) {
            log.info("Clarifier bypassed: cap of {} rounds reached", MAX_CLARIFICATION_ROUNDS);
            return ClarificationDecision.proceed("max clarification rounds reached");
        }
        if (StringUtils.isBlank(userPrompt) || aiSettings == null) {
            return ClarificationDecision.proceed("missing inputs");
        }

        try {
            ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings);
            // The prompt, sources and answers are passed as format arguments, so a '%' inside them
            // is not read as a format specifier.
            String userMessage = CLARIFIER_USER_TEMPLATE.formatted(
                userPrompt, renderAttachedSources(attachedSourceNames), renderAnswers(answers));
            String raw = chatClient.prompt()
                .system(CLARIFIER_SYSTEM_PROMPT)
                .user(userMessage)
                .options(configuredLlmProviderResolver.buildChatOptions(
                    aiSettings.getFramework(), CLARIFIER_TEMPERATURE, CLARIFIER_MAX_TOKENS))
                .call()
                .content();

            // A null result means the raw text could not be turned into the record; the turn
            // proceeds rather than failing.
            ClarifierLlmResponse response =
                llmResponseHelper.parseJson(raw, ClarifierLlmResponse.class);
            if (response == null) {
                log.warn("Clarifier returned unparseable decision: {}",
                    StringUtils.abbreviate(raw, 300));
                return ClarificationDecision.proceed("clarifier parse failure");
            }
            // Only an explicit TRUE asks. A null shouldAsk, or shouldAsk with no questions,
            // proceeds.
            if (!Boolean.TRUE.equals(response.shouldAsk())
                || response.questions() == null
                || response.questions().isEmpty()) {
                return ClarificationDecision.proceed(
                    response.reason() == null ? "clarifier proceeded" : response.reason());
            }

            // Example: answers from two earlier blocks make this round 3.
            ClarificationBlock block = toBlock(response, roundsCompleted + 1);
            // Null when every question was null or had blank text.
            if (block == null) {
                return ClarificationDecision.proceed("no usable questions produced");
            }
            log.info("Clarifier asking {} question(s), round {}, reason='{}'",
                block.questions().size(), block.round(),
                StringUtils.abbreviate(response.reason(), 200));
            return new ClarificationDecision(Boolean.TRUE, block, response.reason());
        } catch (Exception e) {
            log.warn("Clarifier failed: {}", e.getMessage());
            return ClarificationDecision.proceed("clarifier exception");
        }
    }

    private ClarificationBlock toBlock(ClarifierLlmResponse response, int round) {
        List<ClarificationQuestion> questions = new ArrayList<>();
        int qIndex = 1;
        for (ClarifierQuestionSpec spec : response.questions()) {
            // The cap counts only kept questions, so blank specs do not use up slots and the ids
            // stay contiguous: q1, q2, and so on.
            if (qIndex > MAX_QUESTIONS_PER_BLOCK) break;
            if (spec == null || StringUtils.isBlank(spec.text())) continue;
            String questionId = "q" + qIndex;
            // The options list may be empty, for example when the model returned none. The
            // question is still added.
            List<ClarificationOption> options = buildOptions(questionId, spec.options());
            questions.add(new ClarificationQuestion(
                questionId,
                spec.text(),
                QuestionType.SINGLE_SELECT,
                spec.dimension(),
                true,
                options));
            qIndex++;
        }
        if (questions.isEmpty()) return null;
        // A fresh random id per block is what countDistinctBlocks relies on to count rounds.
        return new ClarificationBlock(
            "CLARIFICATION",
            1,
            UUID.randomUUID().toString(),
            round,
            CLARIFIER_INTRO,
            questions);
    }

    private List<ClarificationOption> buildOptions(String questionId, List<String> labels) {
        List<ClarificationOption> options = new ArrayList<>();
        if (labels == null) return options;
        int oIndex = 1;
        for (String label : labels) {
            if (StringUtils.isBlank(label)) continue;
            // Option ids nest under the question id, for example "q2o1". Blank labels are skipped
            // without using an index, and the number of options is not capped.
            options.add(new ClarificationOption(questionId + "o" + oIndex, label));
            oIndex++;
        }
        return options;
    }

    private int countDistinctBlocks(List<ClarificationAnswer> answers) {
        if (answers == null) return 0;
        return (int) answers.stream()
            .filter(Objects::nonNull)
            .map(ClarificationAnswer::blockId)
            .filter(Objects::nonNull)
            .distinct()
            .count();
    }

    /**
     * Renders the sources attached to this request as a bulleted block,
     * or the explicit {@link #NO_ATTACHED_SOURCES} sentinel when none are
     * attached — an empty source list must still reach the LLM as an explicit
     * "none" rather than a blank section, so the model never misreads the
     * absence as "sources are missing".
     */
    private String renderAttachedSources(List<String> attachedSourceNames) {
        // A list holding only blank names also ends in the sentinel, through the isEmpty check
        // below.
        if (attachedSourceNames == null || attachedSourceNames.isEmpty()) {
            return NO_ATTACHED_SOURCES;
        }
        StringBuilder sb = new StringBuilder();
        for (String name : attachedSourceNames) {
            if (StringUtils.isBlank(name)) continue;
            sb.append("- ").append(name).append('\n');
        }
        return sb.isEmpty() ? NO_ATTACHED_SOURCES : sb.toString();
    }

    private String renderAnswers(List<ClarificationAnswer> answers) {
        if (answers == null || answers.isEmpty()) return "(none)";
        StringBuilder sb = new StringBuilder();
        int idx = 1;
        for (ClarificationAnswer a : answers) {
            // Null answers are skipped without advancing the numbering. A null question or answer
            // text renders as empty after its label.
            if (a == null) continue;
            sb.append(idx++)
                .append(". Q: ")
                .append(a.question() == null ? "" : a.question())
                .append('\n');
            sb.append("   A: ")
                .append(a.answer() == null ? "" : a.answer())
                .append('\n');
        }
        return sb.isEmpty() ? "(none)" : sb.toString();
    }

    /**
     * shouldAsk is a nullable Boolean, so a missing decision is null rather than false and is
     * treated as proceed.
     */
    record ClarifierLlmResponse(Boolean shouldAsk,
                                List<ClarifierQuestionSpec> questions,
                                String reason) { }

    record ClarifierQuestionSpec(String text, String dimension, List<String> options) { }
}
