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
 * Asks the configured LLM whether the user's request is under-specified enough (length, format,
 * audience, scope, granularity) that a short block of clarifying questions would improve the
 * answer, and if so builds a {@code CLARIFICATION} block of single-select questions.
 *
 * <p>The service caps the number of clarification rounds, and it always falls back to
 * {@link ClarificationDecision#proceed(String)} when inputs are missing or the LLM call fails.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class VisiRagClarifierService {

    /**
     * Cap on how many clarification blocks a single original prompt may spawn before Visi
     * proceeds. Rounds are counted as distinct block ids among the supplied answers.
     */
    public static final int MAX_CLARIFICATION_ROUNDS = 3;

    /**
     * Maximum number of questions Visi will ask in a single block.
     */
    public static final int MAX_QUESTIONS_PER_BLOCK = 4;

    /** Default intro shown above the first question in a block. */
    static final String CLARIFIER_INTRO = "A few quick questions so I can tailor this:";

    /**
     * System prompt handed to the LLM. It tells the model to ask only when genuinely useful and
     * to return its decision as JSON.
     */
    static final String CLARIFIER_SYSTEM_PROMPT = """
            You are the clarification module for a RAG (retrieval-augmented generation) assistant. Decide whether \
            the user's request is under-specified enough that asking a few short questions would materially improve \
            the answer. Ask ONLY when genuinely useful.

            Proceed WITHOUT asking when the request (plus any answers already gathered) already makes clear ALL of: \
            desired length/depth, output format, AND audience/tone — or when the user has indicated they don't want more questions.

            When you do ask, return a small block of 1 to %d single-select questions. Each question targets ONE \
            dimension that would change the output and offers 2-4 short suggested options. The user can also type \
            their own answer, so options need not be exhaustive.

            Dimensions to consider (only those genuinely unclear AND likely to change the output):
              - length: Brief / Moderate / Complete, or a word/page target.
              - format: prose, bullet list, numbered list, table.
              - audience: executive, technical, general; formal vs conversational.
              - scope: which sections, which time range, which comparison axis.
              - granularity: high-level summary vs verbatim/quoted excerpts.

            Rules:
              - Ask at most %d questions, only the ones that matter. Fewer is better.
              - Never ask about content that lives inside the documents — retrieval handles that.
              - The sources listed under "Sources attached to this request" are already available to the assistant and are searched automatically. Never ask which document or file the user means, never ask them to identify, attach, upload, paste or re-send a source, and never suggest a source is missing or inaccessible. That applies to a source the user mentions in the request too — say nothing about whether it is available.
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
     * The slots are filled in order: prompt, attached sources, gathered answers. They must stay
     * aligned with the formatted() arguments in evaluate.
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
     * This is also the prompt text when the source list is empty or all blank, and it stays
     * visible to tests in the package.
     */
    static final String NO_ATTACHED_SOURCES = "(none)";

    private static final double CLARIFIER_TEMPERATURE = 0.2;
    /**
     * A reply cut off at this cap goes to parseJson unchanged and, if unreadable, ends in a
     * proceed decision.
     */
    private static final int CLARIFIER_MAX_TOKENS = 600;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;

    /**
     * Generates a {@link ClarificationDecision} for the supplied prompt and prior answers.
     *
     * @param userPrompt          the user prompt to clarify
     * @param answers             the user's prior clarification answers (may be {@code null} or empty)
     * @param aiSettings          the resolved AI settings used to build the chat client
     * @param attachedSourceNames names of the sources attached to the request (may be {@code null} or empty)
     * @return the LLM's clarification decision, or a {@code proceed} decision when the round cap is
     *         reached, inputs are missing, the call fails, or the model response cannot be parsed
     */
    public ClarificationDecision evaluate(
            final String userPrompt,
            final List<ClarificationAnswer> answers,
            final SystemAiSettingsResolvedDto aiSettings,
            final List<String> attachedSourceNames) {
        // The round cap is checked before the inputs, so a capped conversation proceeds even with
        // a blank prompt. For example, answers with block ids A, A, B give 2 rounds, so a third
        // block may still be asked.
        final int roundsCompleted = countDistinctBlocks(answers);
        if (roundsCompleted >= MAX_CLARIFICATION_ROUNDS) {
            log.info("Clarifier bypassed: cap of {} rounds reached", MAX_CLARIFICATION_ROUNDS);
            return ClarificationDecision.proceed("max clarification rounds reached");
        }

        if (StringUtils.isBlank(userPrompt) || aiSettings == null) {
            return ClarificationDecision.proceed("missing inputs");
        }

        try {
            final ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings);
            final String userMessage = CLARIFIER_USER_TEMPLATE.formatted(
                    userPrompt,
                    renderAttachedSources(attachedSourceNames),
                    renderAnswers(answers));

            final String raw = chatClient.prompt()
                    .system(CLARIFIER_SYSTEM_PROMPT)
                    .user(userMessage)
                    .options(configuredLlmProviderResolver.chatOptionsFor(
                            aiSettings,
                            CLARIFIER_TEMPERATURE,
                            CLARIFIER_MAX_TOKENS))
                    .call()
                    .content();

            // A null here means the raw reply was not readable JSON for ClarifierLlmResponse.
            // Answering then goes ahead.
            final ClarifierLlmResponse response = llmResponseHelper.parseJson(raw, ClarifierLlmResponse.class);
            if (response == null) {
                log.warn("Clarifier returned unparseable decision: {}", StringUtils.abbreviate(raw, 300));
                return ClarificationDecision.proceed("clarifier parse failure");
            }

            // shouldAsk is a Boolean, so null counts the same as false. A true with no questions
            // also proceeds. A null reason gets a default so the decision always carries one.
            if (!Boolean.TRUE.equals(response.shouldAsk()) || response.questions() == null || response.questions().isEmpty()) {
                return ClarificationDecision.proceed(response.reason() == null ? "clarifier proceeded" : response.reason());
            }

            // Rounds are numbered from 1. With no prior answers this is round 1, and with two
            // prior blocks it is round 3.
            final ClarificationBlock block = toBlock(response, roundsCompleted + 1);
            if (block == null) {
                // Every question the model produced was null or blank \u2014 nothing to show,
                // so fall back to answering.
                return ClarificationDecision.proceed("no usable questions produced");
            }

            log.info("Clarifier asking {} question(s), round {}, reason='{}'",
                    block.questions().size(), block.round(), StringUtils.abbreviate(response.reason(), 200));
            // The model's reason is passed through as is and may be null.
            return new ClarificationDecision(Boolean.TRUE, block, response.reason());
        } catch (Exception e) {
            // Every failure, including client construction, degrades to proceeding rather than
            // blocking the user's request.
            log.warn("Clarifier failed: {}", e.getMessage());
            return ClarificationDecision.proceed("clarifier exception");
        }
    }

    /**
     * Renders the attached source names as a bullet list, or {@code (none)} when there are no
     * non-blank names.
     */
    private String renderAttachedSources(final List<String> attachedSourceNames) {
        // Null or blank names are dropped. A list made up only of such names renders the same as
        // no list.
        if (attachedSourceNames == null || attachedSourceNames.isEmpty()) {
            return NO_ATTACHED_SOURCES;
        }
        final StringBuilder sb = new StringBuilder();
        for (final String name : attachedSourceNames) {
            if (StringUtils.isBlank(name)) {
                continue;
            }
            sb.append("- ").append(name).append('\n');
        }
        return sb.isEmpty() ? NO_ATTACHED_SOURCES : sb.toString();
    }

    /**
     * Assembles an outbound {@link ClarificationBlock} from a parsed LLM response. Skips null
     * questions and questions with blank text, keeps at most {@link #MAX_QUESTIONS_PER_BLOCK},
     * and returns {@code null} when no usable question remains.
     */
    private ClarificationBlock toBlock(final ClarifierLlmResponse response, final int round) {
        // qIndex advances only for kept questions, so ids stay contiguous and the cap counts kept
        // questions, not raw entries. For example, [null, "A", "", "B"] gives q1 = "A" and q2 =
        // "B".
        final List<ClarificationQuestion> questions = new java.util.ArrayList<>();
        int qIndex = 1;
        for (final ClarifierQuestionSpec spec : response.questions()) {
            if (qIndex > MAX_QUESTIONS_PER_BLOCK) {
                break;
            }
            if (spec == null || StringUtils.isBlank(spec.text())) {
                continue;
            }
            final String questionId = "q" + qIndex;
            questions.add(new ClarificationQuestion(
                    questionId,
                    spec.text(),
                    QuestionType.SINGLE_SELECT,
                    spec.dimension(),
                    true,
                    buildOptions(questionId, spec.options())));
            qIndex++;
        }
        // Signals the caller to proceed instead of showing an empty block.
        if (questions.isEmpty()) {
            return null;
        }
        // Each block gets a fresh random id. countDistinctBlocks counts these ids in later
        // answers, so every block that gets answered uses up one round.
        return new ClarificationBlock(
                "CLARIFICATION",
                1,
                UUID.randomUUID().toString(),
                round,
                CLARIFIER_INTRO,
                questions);
    }

    /**
     * Option ids are derived from the question id: q2o1, q2o2, and so on. Blank labels are skipped
     * without using up an index. Null labels give an empty list, leaving free-text answers as the
     * only choice. The number of options is not capped here.
     */
    private List<ClarificationOption> buildOptions(final String questionId, final List<String> labels) {
        final List<ClarificationOption> options = new java.util.ArrayList<>();
        if (labels == null) {
            return options;
        }
        int oIndex = 1;
        for (final String label : labels) {
            if (StringUtils.isBlank(label)) {
                continue;
            }
            options.add(new ClarificationOption(questionId + "o" + oIndex, label));
            oIndex++;
        }
        return options;
    }

    /**
     * Answers with a null blockId count toward no round. Several answers from one block count
     * once.
     */
    private int countDistinctBlocks(final List<ClarificationAnswer> answers) {
        if (answers == null) {
            return 0;
        }
        return (int) answers.stream()
                .filter(Objects::nonNull)
                .map(ClarificationAnswer::blockId)
                .filter(Objects::nonNull)
                .distinct()
                .count();
    }

    /**
     * Null entries are skipped without using up a number. A null question or answer renders as
     * empty text. If every entry is null, the result is "(none)".
     */
    private String renderAnswers(final List<ClarificationAnswer> answers) {
        if (answers == null || answers.isEmpty()) {
            return "(none)";
        }
        final StringBuilder sb = new StringBuilder();
        int idx = 1;
        for (final ClarificationAnswer answer : answers) {
            if (answer == null) {
                continue;
            }
            sb.append(idx++).append(". Q: ").append(answer.question() == null ? "" : answer.question()).append('\n');
            sb.append("   A: ").append(answer.answer() == null ? "" : answer.answer()).append('\n');
        }
        if (sb.isEmpty()) {
            return "(none)";
        }
        return sb.toString();
    }

    /**
     * Records that mirror the JSON shape the LLM is asked to emit.
     */
    record ClarifierLlmResponse(Boolean shouldAsk, List<ClarifierQuestionSpec> questions, String reason) {
    }

    record ClarifierQuestionSpec(String text, String dimension, List<String> options) {
    }
}
