/*
 * Decides, round by round, whether to stop and ask the user questions before an outline is built,
 * and assembles the question block to show. evaluate counts earlier rounds from the block ids on
 * the accumulated answers and checks the cap and inputs. It then asks the LLM, giving it the
 * classification, the prior answers and a sample, and turns the parsed reply into an
 * OutlineClarificationBlock via buildBlock. When the classification is UNKNOWN or below the
 * confidence threshold and has candidates, a document-type question built from those candidates
 * goes first, and any LLM question on that dimension is dropped.
 */
package com.calvitra.proposaloutline.service;

import static com.calvitra.proposaloutline.dto.OutlineClassificationConstants.CONFIDENCE_THRESHOLD;
import static com.calvitra.proposaloutline.dto.OutlineClassificationConstants.MAX_CLARIFICATION_ROUNDS;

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
 * Decides whether the outline pipeline should pause for up-front clarification questions.
 *
 * <p>{@code evaluate} first enforces a hard round cap and returns a proceed-decision without any LLM
 * call when it is reached. Under the cap, given AI settings, a classification and a non-blank sample,
 * it asks the LLM whether to pause and which questions to ask. Missing input, the round cap, or an
 * unparseable or failed LLM response after the bounded retries all result in a proceed-decision
 * rather than an error.
 *
 * <p>The {@code reason} returned in {@link ClarificationDecision} is never placed into the
 * {@code OutlineClarificationBlock}; it lives only on {@link ClarificationDecision#reason()}.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OutlineClarifierService {

    /**
     * Feature name passed, together with the CLARIFY-phase token sink, each time a chat client is
     * built.
     */
    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    /**
     * Field-injected lazily, outside the Lombok constructor; supplies the per-outline
     * CLARIFY-phase token sink for each attempt.
     */
    @Lazy @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    /**
     * Sampling settings handed to chatOptionsFor on each attempt; evaluate makes at most
     * CLARIFIER_ATTEMPTS calls, stopping at the first parsable reply.
     */
    static final double CLARIFIER_TEMPERATURE = 0.2;
    static final int CLARIFIER_MAX_TOKENS = 800;
    static final int CLARIFIER_ATTEMPTS = 2;

    /**
     * Type tag and version written into every block that buildBlock returns.
     */
    static final String BLOCK_TYPE = "clarification";
    static final int BLOCK_VERSION = 1;

    /**
     * Dimension marking the document-type confirmation question. When that question is asked,
     * clarifier questions with this dimension are dropped so only one such question appears.
     */
    static final String DOCUMENT_TYPE_DIMENSION = "documentType";

    /**
     * Text of the prepended type question, which always has id q1 and allows a free answer.
     */
    static final String DOCUMENT_TYPE_QUESTION_TEXT = "Which document type should I use to structure the outline?";

    /**
     * The prompt tells the model not to ask about document type, yet buildBlock still drops
     * documentType questions whenever it adds its own. The JSON keys here match
     * ClarifierLlmResponse and ClarifierQuestionSpec.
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
     * Arguments in order are type, confidence, candidate list, threshold, prior answers and
     * sample; the two %.2f slots print 0.6 as 0.60.
     */
    private static final String CLARIFIER_USER_TEMPLATE = """
            CLASSIFICATION: type=%s confidence=%.2f candidates=%s
            CONFIDENCE THRESHOLD: %.2f
            PRIOR ANSWERS (already collected this session): %s

            DOCUMENT SAMPLE (may be truncated):
            %s
            """;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final OutlineJsonRecovery jsonRecovery;

    public ClarificationDecision evaluate(Integer outlineId,
                                          DocumentClassification classification,
                                          String sample,
                                          List<OutlineClarificationAnswer> accumulatedAnswers,
                                          SystemAiSettingsResolvedDto aiSettings) {
        // Rounds are counted as distinct non-null block ids, not as answers: ids [A, A, B, null]
        // give 2.
        int priorRounds = countDistinctBlocks(accumulatedAnswers);

        // 1. Round cap — runs before anything else, never calls the LLM.
        if (priorRounds >= MAX_CLARIFICATION_ROUNDS) {
            // The cap check comes first, so once the limit is hit even missing settings or sample
            // produce the cap reason.
            return ClarificationDecision.proceed(
                    REASON_ROUND_CAP.formatted(priorRounds));
        }

        // 2. Insufficient input → proceed, no LLM call needed.
        if (aiSettings == null || StringUtils.isBlank(sample) || classification == null) {
            return ClarificationDecision.proceed(REASON_INSUFFICIENT_INPUT);
        }

        // Built once and reused unchanged for every attempt.
        String userMessage = CLARIFIER_USER_TEMPLATE.formatted(
                classification.type(), classification.confidence(),
                describeCandidates(classification),
                CONFIDENCE_THRESHOLD,
                describeAnswers(accumulatedAnswers),
                sample);

        ClarifierLlmResponse parsed = null;
        // Starts as the unparseable reason, and each exception replaces it with that exception's
        // message. A later unparseable attempt does not reset it, so the reason reflects the last
        // exception seen if any occurred.
        String degradeReason = REASON_UNPARSEABLE;
        // The loop stops early once a reply parses: a first-try success makes one call, and a
        // failure followed by a success makes two.
        for (int attempt = 1; attempt <= CLARIFIER_ATTEMPTS && parsed == null; attempt++) {
            try {
                ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings, OUTLINE_TOKEN_FEATURE,
                        runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.CLARIFY));
                String raw = chatClient.prompt()
                        .system(CLARIFIER_SYSTEM_PROMPT)
                        .user(userMessage)
                        .options(providerResolver.chatOptionsFor(aiSettings, CLARIFIER_TEMPERATURE, CLARIFIER_MAX_TOKENS))
                        .call().content();
                parsed = jsonRecovery.parse(raw, ClarifierLlmResponse.class, "outline-clarifier");
                if (parsed == null) {
                    log.warn("Clarifier returned unparseable response (attempt {} of {})",
                            attempt, CLARIFIER_ATTEMPTS);
                }
            } catch (Exception e) {
                log.warn("Clarifier evaluation failed (attempt {} of {}): {}",
                        attempt, CLARIFIER_ATTEMPTS, e.getMessage());
                degradeReason = "Clarifier call failed: " + e.getMessage();
            }
        }
        if (parsed == null) {
            return ClarificationDecision.proceed(degradeReason);
        }

        // A null or false shouldAsk, or an absent or empty question list, means proceed even if
        // other fields are set; the model's reason is used when non-blank.
        if (!Boolean.TRUE.equals(parsed.shouldAsk())
                || parsed.questions() == null || parsed.questions().isEmpty()) {
            return ClarificationDecision.proceed(StringUtils.defaultIfBlank(parsed.reason(), "Clarifier decided to proceed"));
        }

        // The new round number is one past the counted rounds: after one answered block, this
        // block is round 2.
        OutlineClarificationBlock block = buildBlock(parsed, priorRounds + 1, classification);
        return new ClarificationDecision(true, block, StringUtils.defaultIfBlank(parsed.reason(), "Clarification needed"));
    }

    private OutlineClarificationBlock buildBlock(ClarifierLlmResponse parsed, int round, DocumentClassification classification) {
        // Random id for each block; the answers that carry it are what countDistinctBlocks later
        // counts.
        String blockId = "blk-" + UUID.randomUUID();
        List<OutlineClarificationQuestion> questions = new ArrayList<>();

        // Both conditions are needed: an unconfident classification with no candidates gets no
        // type question, since there would be no options to offer.
        boolean prependTypeQuestion = isConfidenceDriven(classification) && hasCandidates(classification);
        if (prependTypeQuestion) {
            questions.add(buildDocumentTypeQuestion(classification));
        }

        // Numbering continues after the type question, so with it LLM questions start at q2 and
        // without it at q1. Skipped questions use no number, so ids stay gapless; [documentType,
        // scope] with the type question prepended becomes q1 (type) and q2 (scope).
        int qIndex = questions.size();
        // Without the prepended question, documentType questions from the model are kept like any
        // other.
        for (ClarifierQuestionSpec spec : parsed.questions()) {
            // The structured confidence-driven document-type question (added above) replaces the
            // classifier's free-form documentType one — ask only one such question.
            if (prependTypeQuestion && DOCUMENT_TYPE_DIMENSION.equalsIgnoreCase(spec.dimension())) {
                continue;
            }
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

        // parsed.reason() is intentionally not placed into the block — it is returned only via
        // ClarificationDecision.reason().
        return new OutlineClarificationBlock(
                BLOCK_TYPE,
                BLOCK_VERSION,
                blockId,
                round,
                StringUtils.defaultIfBlank(parsed.intro(), "I need to confirm a few things"),
                questions);
    }

    /** Ask the document-type question only when the classifier is unconfident or returned UNKNOWN. */
    private boolean isConfidenceDriven(DocumentClassification classification) {
        // UNKNOWN qualifies at any confidence; a known type qualifies only strictly below
        // CONFIDENCE_THRESHOLD, so a score equal to it does not.
        return classification.type() == OutlineDocumentType.UNKNOWN
                || classification.confidence() < CONFIDENCE_THRESHOLD;
    }

    private boolean hasCandidates(DocumentClassification classification) {
        // A null list and an empty list both count as having no candidates.
        return classification.candidates() != null && !classification.candidates().isEmpty();
    }

    private OutlineClarificationQuestion buildDocumentTypeQuestion(DocumentClassification classification) {
        // One option per candidate in classifier order, using the enum name as id, its label as
        // text and its score, so a chosen option id names the document type directly.
        List<OutlineClarificationOption> options = new ArrayList<>();
        for (ClassificationCandidate candidate : classification.candidates()) {
            options.add(new OutlineClarificationOption(
                    candidate.type().name(), candidate.type().label(), candidate.score()));
        }
        // The fixed id q1 matches where buildBlock's numbering starts.
        return new OutlineClarificationQuestion(
                "q1",
                DOCUMENT_TYPE_QUESTION_TEXT,
                DOCUMENT_TYPE_DIMENSION,
                true,
                options);
    }

    /**
     * Options get ids o1, o2, ... in the model's order with no score; a null list yields an empty
     * list, and duplicate labels still get separate ids.
     */
    private List<OutlineClarificationOption> buildOptions(List<String> labels) {
        List<OutlineClarificationOption> options = new ArrayList<>();
        if (labels == null) return options;
        int oIndex = 0;
        for (String label : labels) {
            oIndex++;
            options.add(new OutlineClarificationOption("o" + oIndex, label, null));
        }
        return options;
    }

    private int countDistinctBlocks(List<OutlineClarificationAnswer> answers) {
        // Null or empty answers mean no prior rounds.
        if (answers == null || answers.isEmpty()) return 0;
        Set<String> blockIds = new HashSet<>();
        for (OutlineClarificationAnswer answer : answers) {
            // Answers without a block id are skipped and do not count as a round.
            if (answer.blockId() != null) {
                blockIds.add(answer.blockId());
            }
        }
        return blockIds.size();
    }

    private String describeCandidates(DocumentClassification classification) {
        // Renders two candidates as "X(0.80) Y(0.15)" using each type's string form; no candidates
        // gives "none".
        if (classification.candidates() == null || classification.candidates().isEmpty()) {
            return "none";
        }
        StringBuilder sb = new StringBuilder();
        classification.candidates().forEach(c -> sb.append(c.type()).append('(')
                .append(String.format("%.2f", c.score())).append(") "));
        return sb.toString().trim();
    }

    private String describeAnswers(List<OutlineClarificationAnswer> answers) {
        // Writes each answer as [question -> answer], falling back to the option id when the
        // free-text answer is blank; no answers gives "(none)".
        if (answers == null || answers.isEmpty()) return "(none)";
        StringBuilder sb = new StringBuilder();
        answers.forEach(a -> sb.append('[').append(a.question()).append(" -> ")
                .append(StringUtils.defaultIfBlank(a.answer(), a.optionId())).append("] "));
        return sb.toString().trim();
    }

    /**
     * Reason texts for proceed-decisions; the cap text is filled with the counted number of
     * rounds.
     */
    private static final String REASON_ROUND_CAP = "Round cap reached (%d); proceeding";
    private static final String REASON_INSUFFICIENT_INPUT = "Insufficient input for clarification; proceeding";
    private static final String REASON_UNPARSEABLE = "Clarifier returned unparseable response; proceeding";

    /**
     * Boolean wrappers let missing JSON values arrive as null, which the Boolean.TRUE.equals
     * checks treat as false.
     */
    record ClarifierLlmResponse(Boolean shouldAsk, String intro, List<ClarifierQuestionSpec> questions, String reason) {}

    record ClarifierQuestionSpec(String text, String dimension, Boolean allowOther, List<String> options) {}
}
