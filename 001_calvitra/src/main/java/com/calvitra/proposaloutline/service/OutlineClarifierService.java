/*
 * Decides whether an outline run should pause for clarification questions and, if so, builds the
 * block that carries them. evaluate counts earlier question rounds from the block ids on the
 * collected answers. It then fills the user template with the classification, candidates, prior
 * answers and document sample, and calls the chat model up to two times until a reply parses. A
 * reply that asks is turned into a block by buildBlock, which may put a document-type question
 * built from classifier candidates first and drops any model question with that dimension. Each
 * chat client gets a token sink from the run recorder, keyed by outline id and the clarify phase.
 */
package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.ClarificationDecision;
import com.calvitra.proposaloutline.dto.ClassificationCandidate;
import com.calvitra.proposaloutline.dto.DocumentClassification;
import com.calvitra.proposaloutline.dto.OutlineClarificationAnswer;
import com.calvitra.proposaloutline.dto.OutlineClarificationBlock;
import com.calvitra.proposaloutline.dto.OutlineClarificationOption;
import com.calvitra.proposaloutline.dto.OutlineClarificationQuestion;
import com.calvitra.proposaloutline.frame.OutlineDocumentType;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.service.VisiLlmResponseHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Decides whether the outline run should pause to ask the user a small number
 * of clarification questions, and builds the {@code clarification} block that
 * carries them. At most two rounds of questions are asked; once that cap is
 * reached, or the input is insufficient, or the model's reply cannot be used,
 * the run proceeds without asking.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OutlineClarifierService {

    /**
     * Feature name handed to buildChatClient together with the token sink on every attempt.
     */
    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    /**
     * Temperature and token cap are passed to buildChatOptions on each attempt.
     */
    static final double CLARIFIER_TEMPERATURE = 0.2;
    static final int CLARIFIER_MAX_TOKENS = 800;
    /** Number of LLM calls tried before giving up and proceeding. */
    static final int CLARIFIER_ATTEMPTS = 2;

    /**
     * Type and version stamped on every block that buildBlock returns.
     */
    static final String BLOCK_TYPE = "clarification";
    static final int BLOCK_VERSION = 1;
    /**
     * Labels the prepended question and, compared ignoring case, also identifies the model
     * questions that buildBlock drops while that question is present.
     */
    static final String DOCUMENT_TYPE_DIMENSION = "documentType";
    static final String DOCUMENT_TYPE_QUESTION_TEXT =
            "Which document type should I use to structure the outline?";

    /**
     * The prompt tells the model not to ask about document type, but buildBlock still filters such
     * questions whenever it prepends its own.
     */
    static final String CLARIFIER_SYSTEM_PROMPT = """
            You decide whether to ask the user clarification questions before building a proposal outline.
            Only ask when an answer would MATERIALLY change the outline: an uncertain document type,
            ambiguous or conflicting requirements, unclear scope/audience, or a missing constraint that
            governs structure. If the document is clear enough to outline well, proceed without asking.
            Keep it to at most 3 focused questions. Each question has an open 'dimension' label
            (e.g. documentType, structureIntent, scope, audience, constraints, ambiguity).

            Reply with STRICT JSON ONLY, no prose, in exactly this shape:
            {"shouldAsk":<true|false>,
             "intro":"<one short sentence framing why you're asking, omit/empty if not asking>",
             "questions":[
               {"text":"<question>","dimension":"<dimension>","allowOther":<true|false>,
                "options":["<option label>", ...]}
             ],
             "reason":"<one short sentence explaining the decision>"}
            Do NOT ask about the document type — that confirmation question is added separately from the
            classifier candidates. Focus your questions on other dimensions (scope, audience,
            structureIntent, constraints, ambiguity).
            """;

    /**
     * Placeholders are filled in order: type, confidence to two decimals, candidate list,
     * threshold to two decimals, prior answers, then the raw sample.
     */
    private static final String CLARIFIER_USER_TEMPLATE = """
            CLASSIFICATION: type=%s confidence=%.2f candidates=%s
            CONFIDENCE THRESHOLD: %.2f
            PRIOR ANSWERS (already collected this session): %s

            DOCUMENT SAMPLE (may be truncated):
            %s
            """;

    /**
     * The %d receives the count of earlier rounds, so a cap hit after two rounds reads "Round cap
     * reached (2); proceeding".
     */
    private static final String REASON_ROUND_CAP = "Round cap reached (%d); proceeding";
    private static final String REASON_INSUFFICIENT_INPUT = "Insufficient input for clarification; proceeding";
    private static final String REASON_UNPARSEABLE =
            "Clarifier returned unparseable response; proceeding";

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final OutlineJsonRecovery jsonRecovery;

    // Default instance for construction outside Spring; Spring injects the
    // real recorder lazily over it.
    @Lazy
    @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    /**
     * Proceeds when two question rounds have already been answered or when
     * there is no usable input; otherwise asks the clarifier LLM whether to ask.
     * A reply that cannot be obtained or parsed degrades to proceed.
     */
    public ClarificationDecision evaluate(Integer outlineId,
                                          DocumentClassification classification,
                                          String sample,
                                          List<OutlineClarificationAnswer> accumulatedAnswers,
                                          SystemAiSettingsResolvedDto aiSettings) {
        // Rounds are distinct non-null block ids among the answers; for example, three answers
        // from one block and one from another count as 2, which reaches the cap.
        int priorRounds = countDistinctBlocks(accumulatedAnswers);
        // At most two rounds of clarification questions.
        if (priorRounds >= 2) {
            return ClarificationDecision.proceed(String.format(REASON_ROUND_CAP, priorRounds));
        }
        // Checked only after the round cap, so the cap reason wins even when the other inputs are
        // missing.
        if (aiSettings == null || StringUtils.isBlank(sample) || classification == null) {
            return ClarificationDecision.proceed(REASON_INSUFFICIENT_INPUT);
        }
        // The 0.7 threshold given to the model is the same cutoff that isConfidenceDriven uses to
        // decide on the document-type question.
        String userMessage = CLARIFIER_USER_TEMPLATE.formatted(
                classification.type(),
                classification.confidence(),
                describeCandidates(classification),
                0.7,
                describeAnswers(accumulatedAnswers),
                sample);

        ClarifierLlmResponse parsed = null;
        // Starts as the unparseable reason and is overwritten by any exception. A later
        // unparseable attempt does not reset it, so an exception on attempt 1 followed by bad JSON
        // on attempt 2 reports the exception.
        String lastFailureReason = REASON_UNPARSEABLE;
        // Stops early as soon as an attempt yields a parsed reply.
        for (int attempt = 1; attempt <= CLARIFIER_ATTEMPTS && parsed == null; attempt++) {
            try {
                // A new chat client is built for each attempt.
                ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings,
                        OUTLINE_TOKEN_FEATURE,
                        runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.CLARIFY));
                String raw = chatClient.prompt()
                        .system(CLARIFIER_SYSTEM_PROMPT)
                        .user(userMessage)
                        .options(providerResolver.buildChatOptions(
                                aiSettings.getFramework(),
                                CLARIFIER_TEMPERATURE,
                                CLARIFIER_MAX_TOKENS))
                        .call()
                        .content();
                // A null result marks the reply as unusable, which lets the loop try again.
                parsed = jsonRecovery.parse(raw, ClarifierLlmResponse.class, "outline-clarifier");
                if (parsed == null) {
                    log.warn("Clarifier returned unparseable response (attempt {} of {})",
                            attempt, CLARIFIER_ATTEMPTS);
                }
            } catch (Exception e) {
                // Any exception is caught here, so a failing provider ends in a proceed decision
                // rather than an error.
                lastFailureReason = "Clarifier call failed: " + e.getMessage();
                log.warn("Clarifier evaluation failed (attempt {} of {}): {}",
                        attempt, CLARIFIER_ATTEMPTS, e.getMessage());
            }
        }
        if (parsed == null) {
            return ClarificationDecision.proceed(lastFailureReason);
        }
        // A null or false shouldAsk, or a missing or empty question list, proceeds using the
        // model's reason or a default.
        if (!Boolean.TRUE.equals(parsed.shouldAsk())
                || parsed.questions() == null || parsed.questions().isEmpty()) {
            return ClarificationDecision.proceed(
                    StringUtils.defaultIfBlank(parsed.reason(), "Clarifier decided to proceed"));
        }
        // The new block's round is one past the rounds already answered, so the first block is
        // round 1 and the second is round 2.
        OutlineClarificationBlock block = buildBlock(parsed, priorRounds + 1, classification);
        return new ClarificationDecision(true, block,
                StringUtils.defaultIfBlank(parsed.reason(), "Clarification needed"));
    }

    private OutlineClarificationBlock buildBlock(ClarifierLlmResponse parsed,
                                                 int round,
                                                 DocumentClassification classification) {
        // Random id per block; answers that carry this id are what countDistinctBlocks later
        // counts as a round.
        String blockId = "blk-" + UUID.randomUUID();
        List<OutlineClarificationQuestion> questions = new ArrayList<>();
        // The type question is added only for low-confidence or UNKNOWN classifications that have
        // candidates. If every model question has the documentType dimension, the block ends up
        // holding just that one question.
        boolean prependTypeQuestion = isConfidenceDriven(classification) && hasCandidates(classification);
        if (prependTypeQuestion) {
            questions.add(buildDocumentTypeQuestion(classification));
        }
        // With the type question in place this starts at 1, so model questions become q2, q3 and
        // so on; without it they start at q1.
        int qIndex = questions.size(); // numbering continues after the type question, if any
        for (ClarifierQuestionSpec spec : parsed.questions()) {
            // Suppress a duplicate model-issued documentType question — the
            // canonical one (prepended above) covers it.
            if (prependTypeQuestion
                    && DOCUMENT_TYPE_DIMENSION.equalsIgnoreCase(spec.dimension())) {
                continue;
            }
            // Incremented only for kept questions, so skipped duplicates leave no gaps in the ids.
            qIndex++;
            List<OutlineClarificationOption> options = buildOptions(spec.options());
            // A blank dimension becomes "general" and a null allowOther becomes false.
            questions.add(new OutlineClarificationQuestion(
                    "q" + qIndex,
                    spec.text(),
                    StringUtils.defaultIfBlank(spec.dimension(), "general"),
                    Boolean.TRUE.equals(spec.allowOther()),
                    options));
        }
        return new OutlineClarificationBlock(
                BLOCK_TYPE,
                BLOCK_VERSION,
                blockId,
                round,
                StringUtils.defaultIfBlank(parsed.intro(), "I need to confirm a few things"),
                questions);
    }

    private boolean isConfidenceDriven(DocumentClassification classification) {
        // UNKNOWN always qualifies; otherwise only confidence strictly below 0.7 does, so 0.65
        // triggers and 0.70 does not.
        return classification.type() == OutlineDocumentType.UNKNOWN
                || classification.confidence() < 0.7;
    }

    private boolean hasCandidates(DocumentClassification classification) {
        return classification.candidates() != null && !classification.candidates().isEmpty();
    }

    private OutlineClarificationQuestion buildDocumentTypeQuestion(
            DocumentClassification classification) {
        // Each candidate becomes an option whose id is the enum constant name, whose text is its
        // label and whose third value is its score, kept in candidate order.
        List<OutlineClarificationOption> options = new ArrayList<>();
        for (ClassificationCandidate candidate : classification.candidates()) {
            options.add(new OutlineClarificationOption(
                    candidate.type().name(),
                    candidate.type().label(),
                    candidate.score()));
        }
        // Always id q1 and always allows an other answer, because buildBlock places it ahead of
        // every model question.
        return new OutlineClarificationQuestion(
                "q1",
                DOCUMENT_TYPE_QUESTION_TEXT,
                DOCUMENT_TYPE_DIMENSION,
                true,
                options);
    }

    /**
     * Model options get positional ids o1, o2 and so on with no score; a null list gives no
     * options.
     */
    private List<OutlineClarificationOption> buildOptions(List<String> labels) {
        List<OutlineClarificationOption> options = new ArrayList<>();
        if (labels == null) {
            return options;
        }
        int oIndex = 0;
        for (String label : labels) {
            oIndex++;
            options.add(new OutlineClarificationOption("o" + oIndex, label, null));
        }
        return options;
    }

    /**
     * A null or empty list counts as zero rounds; answers without a block id are ignored.
     */
    private int countDistinctBlocks(List<OutlineClarificationAnswer> answers) {
        if (answers == null || answers.isEmpty()) {
            return 0;
        }
        Set<String> blockIds = new HashSet<>();
        for (OutlineClarificationAnswer answer : answers) {
            if (answer.blockId() != null) {
                blockIds.add(answer.blockId());
            }
        }
        return blockIds.size();
    }

    /**
     * Renders each candidate as type(score) with two decimals, joined by spaces with the trailing
     * space trimmed; returns "none" when there are no candidates.
     */
    private String describeCandidates(DocumentClassification classification) {
        if (classification.candidates() == null || classification.candidates().isEmpty()) {
            return "none";
        }
        StringBuilder sb = new StringBuilder();
        classification.candidates().forEach(c ->
                sb.append(c.type()).append('(').append(String.format("%.2f", c.score())).append(") "));
        return sb.toString().trim();
    }

    /**
     * Each answer is rendered as [question -> answer]; the option id stands in when the free-text
     * answer is blank.
     */
    private String describeAnswers(List<OutlineClarificationAnswer> answers) {
        if (answers == null || answers.isEmpty()) {
            return "(none)";
        }
        StringBuilder sb = new StringBuilder();
        answers.forEach(a -> sb.append('[').append(a.question()).append(" -> ")
                .append(StringUtils.defaultIfBlank(a.answer(), a.optionId())).append("] "));
        return sb.toString().trim();
    }

    /** Raw model response shape. */
    record ClarifierLlmResponse(
            Boolean shouldAsk,
            String intro,
            List<ClarifierQuestionSpec> questions,
            String reason) {}

    /**
     * One model-proposed question; its plain option labels become o-numbered options in
     * buildOptions.
     */
    record ClarifierQuestionSpec(
            String text,
            String dimension,
            Boolean allowOther,
            List<String> options) {}
}
