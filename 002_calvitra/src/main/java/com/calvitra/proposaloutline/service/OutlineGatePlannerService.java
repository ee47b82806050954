package com.calvitra.proposaloutline.service;

import static com.calvitra.proposaloutline.dto.OutlineClassificationConstants.CONFIDENCE_THRESHOLD;
import static com.calvitra.proposaloutline.dto.OutlineClassificationConstants.MAX_CLARIFICATION_ROUNDS;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineClarification;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineDocument;
import com.calvitra.proposaloutline.dto.ClarificationDecision;
import com.calvitra.proposaloutline.dto.OutlineClarificationAnswer;
import com.calvitra.proposaloutline.dto.OutlineClarificationBlock;
import com.calvitra.proposaloutline.dto.OutlineClarificationOption;
import com.calvitra.proposaloutline.dto.OutlineClarificationQuestion;
import com.calvitra.proposaloutline.frame.OutlineDocumentType;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.service.VisiLlmResponseHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Planner-backed evaluation for the document-type and requirements clarification gates. At each
 * parked gate it asks the configured LLM whether a focused clarification round would MATERIALLY
 * improve the outline, and returns a {@link ClarificationDecision} (proceed, or a ready clarification
 * block).
 *
 * <p><b>Graceful degradation</b>: every failure — a malformed or unparseable LLM response, missing
 * input, a provider error — degrades to {@link ClarificationDecision#proceed} with an explicit reason,
 * never an error. Every entry point also enforces a <strong>2-round cap</strong>: once
 * {@code priorRounds} reaches 2 the gate proceeds unconditionally, so the planner can never loop.
 *
 * <p>The document-type gate also prepends a deterministic "confirm document type" question built
 * from the classifier characterization when the primary document has no type or a low confidence.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class OutlineGatePlannerService {

    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";
    static final double PLANNER_TEMPERATURE = 0.2;
    static final int PLANNER_MAX_TOKENS = 800;
    /**
     * This allows at most two LLM calls per gate evaluation, which is one retry.
     */
    static final int PLANNER_ATTEMPTS = 2;
    /** Block type for the generic clarification panel. */
    static final String BLOCK_TYPE = "clarification";
    /** One schema for all gates — per-gate content, not per-gate schemas. */
    static final int BLOCK_VERSION = 1;
    /** Stable questionId identifying the type-review question. */
    static final String TYPE_QUESTION_ID = "type-review-primary";
    /** Option id of the "use the currently assigned type" fallback option. */
    static final String CURRENT_TYPE_OPTION_ID = "CURRENT_TYPE";

    private static final String REASON_ROUND_CAP = "Round cap reached (%d); proceeding";
    private static final String REASON_INSUFFICIENT_INPUT = "Insufficient input for clarification; proceeding";
    private static final String REASON_UNPARSEABLE = "Planner returned unparseable response; proceeding";
    private static final String REASON_PLANNER_PROCEED = "Planner decided to proceed";

    private static final String DEFAULT_INTRO = "I need to confirm a few things before generating the outline";
    private static final String DEFAULT_REASON = "Clarification needed";

    /** Prompt — what to ask at the document-type gate. */
    static final String TYPE_REVIEW_SYSTEM_PROMPT = """
            You are the review planner for a proposal-outline pipeline parked at its DOCUMENT-TYPE
            gate. The user is about to confirm how each uploaded document was characterized. Decide
            whether any clarification would MATERIALLY improve the outline: uncertain or conflicting
            document types, a document that looks like an amendment/attachment of another, unclear
            precedence between documents, or a missing structural constraint. If everything is clear,
            do not ask. At most 5 focused questions; write one short intro sentence explaining WHY
            you are asking. Do NOT ask which document type to use — that confirmation question is
            added separately from the classifier candidates.

            Reply with STRICT JSON ONLY:
            {"shouldAsk":<true|false>,"intro":"<why you're asking, empty if not>",
             "questions":[{"text":"<q>","dimension":"<open label>","allowOther":<bool>,
                           "options":["<label>", ...]}],
             "reason":"<one short sentence>"}
            """;

    /** Prompt — what to ask at the requirements gate. */
    static final String REQ_REVIEW_SYSTEM_PROMPT = """
            You are the review planner for a proposal-outline pipeline parked at its REQUIREMENTS
            gate. The user is about to curate the extracted requirements. Using the extraction
            evidence you are given (counts by verification status, category distribution, samples of
            requirements whose quotes could NOT be verified, and how many document segments failed
            analysis), decide whether any question would MATERIALLY improve the final outline —
            e.g. how to treat unverifiable requirements, whether a thin category means content is
            missing, or whether failed segments should be re-extracted. If the extraction looks
            healthy, do not ask. At most 5 focused questions; one short intro explaining WHY.

            Reply with STRICT JSON ONLY (same shape as above).
            """;

    private static final String TYPE_REVIEW_USER_TEMPLATE = """
            DOCUMENTS:
            %s
            CORPUS SAMPLE (may be truncated):
            %s
            """;

    private static final String REQ_REVIEW_USER_TEMPLATE = """
            REQUIREMENT COUNT: %d
            VERIFICATION COUNTS: %s
            CATEGORY COUNTS: %s
            UNVERIFIED SAMPLES: %s
            FAILED BATCHES: %d / %d
            """;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final ObjectMapper objectMapper;
    private final OutlineJsonRecovery jsonRecovery;

    /**
     * Field injection runs after the constructor, so the injected lazy proxy replaces this
     * initializer value. The recorder bean is then looked up only when the first planner call asks
     * it for a token sink.
     */
    @Lazy
    @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    /**
     * Evaluates the document-type review gate. Prepends the deterministic type-confirmation question
     * when the primary document's type is missing or under-confident, and adds planner questions when
     * the planner asks for them. Proceeds once the round cap is reached.
     *
     * @param corpusSample capped, ordered plaintext sample (may be empty/null)
     * @param priorRounds  number of prior answered rounds on this outline
     * @param aiSettings   resolved platform AI settings; without them the planner is skipped
     */
    public ClarificationDecision evaluateTypeReview(Integer outlineId,
            List<ProposalOutlineDocument> documents, String corpusSample, int priorRounds,
            SystemAiSettingsResolvedDto aiSettings) {
        // The cap is checked before any input check, so a gate with two or more prior rounds
        // proceeds even when documents or settings are missing.
        if (priorRounds >= MAX_CLARIFICATION_ROUNDS) {
            return ClarificationDecision.proceed(REASON_ROUND_CAP.formatted(priorRounds));
        }
        if (documents == null || documents.isEmpty()) {
            return ClarificationDecision.proceed(REASON_INSUFFICIENT_INPUT);
        }

        ProposalOutlineDocument primary = findPrimary(documents);
        OutlineClarificationQuestion typeQuestion =
                requiresTypeQuestion(primary) ? buildDeterministicTypeQuestion(primary) : null;

        PlannerAttemptOutcome outcome;
        // The type-confirmation question is still offered; an empty/absent corpus sample or missing
        // settings just skip the planner with the insufficient-input reason.
        if (aiSettings == null || !StringUtils.isNotBlank(corpusSample)) {
            outcome = new PlannerAttemptOutcome(null, REASON_INSUFFICIENT_INPUT);
        } else {
            outcome = callPlannerWithRetry(outlineId, TYPE_REVIEW_SYSTEM_PROMPT,
                    buildTypeReviewUserMessage(documents, corpusSample), aiSettings, "type-review");
        }
        // If there is no type question and the planner was skipped or failed, the questions stay
        // empty. The result is then a proceed that carries the degrade reason.
        return buildDecision(typeQuestion, outcome.parsed(), priorRounds, outcome.degradeReason());
    }

    /**
     * Evaluates the requirements review gate from the extraction-evidence summary (never the raw
     * requirement list). Never emits a deterministic question — a purely-healthy extraction proceeds.
     */
    public ClarificationDecision evaluateReqReview(Integer outlineId, ReqReviewContext context,
            int priorRounds, SystemAiSettingsResolvedDto aiSettings) {
        if (priorRounds >= MAX_CLARIFICATION_ROUNDS) {
            return ClarificationDecision.proceed(REASON_ROUND_CAP.formatted(priorRounds));
        }
        // There is no emptiness check on the context contents. A context with all-zero counts is
        // still sent to the planner.
        if (context == null || aiSettings == null) {
            return ClarificationDecision.proceed(REASON_INSUFFICIENT_INPUT);
        }
        PlannerAttemptOutcome outcome = callPlannerWithRetry(outlineId, REQ_REVIEW_SYSTEM_PROMPT,
                buildReqReviewUserMessage(context), aiSettings, "req-review");
        return buildDecision(null, outcome.parsed(), priorRounds, outcome.degradeReason());
    }

    /**
     * Override resolution: scans the answered rounds from the most recent backwards and returns the
     * first type override found. {@code RE_ASSESS} answers are ignored.
     *
     * @return the override, or null when no round yields one
     */
    public TypeReviewOverride resolveTypeOverride(List<ProposalOutlineClarification> answeredRounds,
            ObjectMapper mapper) {
        // The latest round wins. Rounds with null answers are skipped, and so are rounds whose
        // JSON cannot be read, because extractOverride returns null for them. The scan then
        // carries on to older rounds.
        if (answeredRounds == null || answeredRounds.isEmpty()) return null;
        // Scan from the last round backwards for the first round yielding an override.
        for (int i = answeredRounds.size() - 1; i >= 0; i--) {
            ProposalOutlineClarification round = answeredRounds.get(i);
            if (round.getAnswers() == null) continue;
            TypeReviewOverride override = extractOverride(round, mapper);
            if (override != null) return override;
        }
        return null;
    }

    private TypeReviewOverride extractOverride(ProposalOutlineClarification round, ObjectMapper mapper) {
        List<OutlineClarificationAnswer> answers;
        try {
            answers = mapper.readValue(round.getAnswers().data(),
                    mapper.getTypeFactory().constructCollectionType(List.class, OutlineClarificationAnswer.class));
            return extractOverride(answers);
        } catch (Exception e) {
            // Only the round number is logged. The exception is swallowed so that one bad round
            // cannot block override resolution.
            log.warn("Unreadable answers JSONB for round {} — ignoring", round.getRound());
            return null;
        }
    }

    /** Picks the override out of a round's answers: a known-type option, free text answering the
     *  type-review question, or nothing for RE_ASSESS. */
    private TypeReviewOverride extractOverride(List<OutlineClarificationAnswer> answers) {
        if (answers == null) return null;
        for (OutlineClarificationAnswer answer : answers) {
            // The match is case-insensitive, and it skips only this answer. Later answers in the
            // same round can still yield an override.
            if ("RE_ASSESS".equalsIgnoreCase(answer.optionId())) {
                continue; // not an override
            }
            // Known-type option → the selected archetype.
            OutlineDocumentType type = OutlineDocumentType.fromString(answer.optionId());
            if (type != OutlineDocumentType.UNKNOWN) {
                return new TypeReviewOverride(type, null);
            }
            // Free text answering the type-review question is the custom label.
            if (TYPE_QUESTION_ID.equals(answer.questionId())
                    && StringUtils.isNotBlank(answer.answer())) {
                return new TypeReviewOverride(null, answer.answer());
            }
        }
        return null;
    }

    /** A planner call with one silent retry: on a failed or unparseable attempt make one further
     *  attempt before degrading. Returns the parsed decision, or a degraded-to-proceed reason. */
    private PlannerAttemptOutcome callPlannerWithRetry(Integer outlineId, String systemPrompt, String userMessage,
            SystemAiSettingsResolvedDto aiSettings, String gateName) {
        // With PLANNER_ATTEMPTS at 2, every attempt overwrites this value, so only the reason from
        // the last failed attempt is returned. For example, a failed call followed by an
        // unparseable reply degrades with the unparseable reason.
        String degradeReason = REASON_INSUFFICIENT_INPUT;
        for (int attempt = 1; attempt <= PLANNER_ATTEMPTS; attempt++) {
            try {
                String raw = callPlannerLlm(outlineId, systemPrompt, userMessage, aiSettings);
                // An unparseable reply comes back as null and is retried. Exceptions thrown during
                // parsing are caught by the same handler as provider errors.
                PlannerLlmResponse parsed = jsonRecovery.parse(raw, PlannerLlmResponse.class,
                        "outline-gate-planner");
                if (parsed != null) {
                    return new PlannerAttemptOutcome(parsed, null);
                }
                degradeReason = REASON_UNPARSEABLE;
                log.warn("{} planner returned unparseable response (attempt {} of {})", gateName, attempt,
                        PLANNER_ATTEMPTS);
            } catch (Exception e) {
                // A provider exception without a message produces the reason "Planner call failed:
                // null".
                degradeReason = "Planner call failed: " + e.getMessage();
                log.warn("{} planner call failed (attempt {} of {}): {}", gateName, attempt,
                        PLANNER_ATTEMPTS, e.getMessage());
            }
        }
        return new PlannerAttemptOutcome(null, degradeReason);
    }

    private String callPlannerLlm(Integer outlineId, String systemPrompt, String userMessage,
            SystemAiSettingsResolvedDto aiSettings) {
        // A fresh client is built for every attempt, so each retry's tokens are recorded against
        // this outline in the GATE phase.
        ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings, OUTLINE_TOKEN_FEATURE,
                runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.GATE));
        return chatClient.prompt()
                .system(systemPrompt)
                .user(userMessage)
                .options(providerResolver.chatOptionsFor(aiSettings, PLANNER_TEMPERATURE, PLANNER_MAX_TOKENS))
                .call()
                .content();
    }

    private ClarificationDecision buildDecision(OutlineClarificationQuestion prependedQuestion,
            PlannerLlmResponse parsed, int priorRounds, String degradeReason) {
        List<OutlineClarificationQuestion> questions = new ArrayList<>();
        if (prependedQuestion != null) {
            questions.add(prependedQuestion);
        }

        // A null or false shouldAsk, or a missing or empty question list, means the planner adds
        // nothing. Its intro and reason are then ignored unless no questions exist at all.
        boolean llmAsks = parsed != null && Boolean.TRUE.equals(parsed.shouldAsk())
                && parsed.questions() != null && !parsed.questions().isEmpty();
        String intro = null;
        String llmReason = null;
        if (llmAsks) {
            // The cap of 5 matches the limit stated in both prompts. For example, a reply with 7
            // questions becomes q1 to q5, and the extra two are dropped. subList is a view over
            // the parsed list.
            List<PlannerQuestionSpec> capped = parsed.questions().subList(0,
                    Math.min(5, parsed.questions().size()));
            int qIndex = 0;
            for (PlannerQuestionSpec spec : capped) {
                qIndex++;
                // Planner question ids restart at q1 on every round and never clash with
                // TYPE_QUESTION_ID, which is always placed first.
                questions.add(new OutlineClarificationQuestion("q" + qIndex, spec.text(),
                        StringUtils.defaultIfBlank(spec.dimension(), "general"),
                        Boolean.TRUE.equals(spec.allowOther()), buildOptions(spec.options())));
            }
            intro = parsed.intro();
            llmReason = parsed.reason();
        }

        if (questions.isEmpty()) {
            // A parsed reply that declined to ask supplies its own reason. Only a missing reply
            // falls back to the degrade reason.
            String proceedReason = parsed != null
                    ? StringUtils.defaultIfBlank(parsed.reason(), REASON_PLANNER_PROCEED)
                    : degradeReason;
            return ClarificationDecision.proceed(proceedReason);
        }

        // The block's round is priorRounds + 1, so it is 1 or 2, because the entry points proceed
        // once priorRounds reaches 2. A block holding only the type question gets DEFAULT_INTRO
        // and DEFAULT_REASON.
        OutlineClarificationBlock block = new OutlineClarificationBlock(BLOCK_TYPE, BLOCK_VERSION,
                "blk-" + UUID.randomUUID(), priorRounds + 1,
                StringUtils.defaultIfBlank(intro, DEFAULT_INTRO), questions);
        return new ClarificationDecision(true, block, StringUtils.defaultIfBlank(llmReason, DEFAULT_REASON));
    }

    private List<OutlineClarificationOption> buildOptions(List<String> labels) {
        List<OutlineClarificationOption> options = new ArrayList<>();
        if (labels == null) return options;
        int oIndex = 0;
        for (String label : labels) {
            oIndex++;
            // Option ids are positional: o1, o2 and so on. A null label list gives a question with
            // no options, and null entries inside the list are still added.
            options.add(new OutlineClarificationOption("o" + oIndex, label, null));
        }
        return options;
    }

    // ── Type-review helpers ──────────────────────────────────────────────────

    private ProposalOutlineDocument findPrimary(List<ProposalOutlineDocument> documents) {
        // The caller guarantees the list is non-empty, so get(0) is safe here. When several
        // documents are flagged primary, the first one in list order is used.
        return documents.stream()
                .filter(d -> Boolean.TRUE.equals(d.getIsPrimary()))
                .findFirst()
                .orElse(documents.get(0));
    }

    /** Ask when NO type was assigned or confidence is missing or below 0.7. */
    private boolean requiresTypeQuestion(ProposalOutlineDocument primary) {
        // A missing key forces the question whatever the confidence. Otherwise the cut-off is
        // strict: 0.69 asks and 0.70 does not.
        if (primary.getDocTypeKey() == null) return true;
        BigDecimal confidence = primary.getConfidence();
        return confidence == null || confidence.doubleValue() < CONFIDENCE_THRESHOLD;
    }

    /** The confirm question, populated from the characterization's own candidates. */
    private OutlineClarificationQuestion buildDeterministicTypeQuestion(ProposalOutlineDocument primary) {
        List<OutlineClarificationOption> options = candidateOptions(primary);
        // The fallback option keeps the question answerable when the characterization is missing,
        // unreadable or has no candidates. Its label is the current type label, or the UNKNOWN
        // label if that is blank.
        if (options.isEmpty()) {
            // No candidates — fall back to a single "use the currently assigned type" option.
            options = List.of(new OutlineClarificationOption(CURRENT_TYPE_OPTION_ID,
                    StringUtils.defaultIfBlank(primary.getDocTypeLabel(), OutlineDocumentType.UNKNOWN.label()),
                    null));
        }
        return new OutlineClarificationQuestion(TYPE_QUESTION_ID,
                "Which document type should I use to structure the outline?",
                "documentType", true, options);
    }

    /** Reads the persisted characterization and returns its candidate list as options. */
    private List<OutlineClarificationOption> candidateOptions(ProposalOutlineDocument primary) {
        CharacterizationPayload payload = readCharacterization(primary);
        if (payload != null && payload.candidates() != null && !payload.candidates().isEmpty()) {
            List<OutlineClarificationOption> options = new ArrayList<>();
            for (CandidateEntry candidate : payload.candidates()) {
                // The option id is the raw candidate type string, so a chosen candidate comes back
                // through fromString in extractOverride as a known archetype.
                options.add(new OutlineClarificationOption(candidate.type(),
                        OutlineDocumentType.fromString(candidate.type()).label(), candidate.score()));
            }
            return options;
        }
        return List.of();
    }

    private String characterizationReason(ProposalOutlineDocument document) {
        CharacterizationPayload payload = readCharacterization(document);
        // "(unknown)" is used both when the payload cannot be read and when its reason is blank,
        // so the prompt line is never empty.
        return payload == null ? "(unknown)" : StringUtils.defaultIfBlank(payload.reason(), "(unknown)");
    }

    private CharacterizationPayload readCharacterization(ProposalOutlineDocument document) {
        // Read failures are logged and turned into null. Callers treat that the same as having no
        // characterization.
        if (document.getCharacterization() == null) return null;
        try {
            return objectMapper.readValue(document.getCharacterization().data(), CharacterizationPayload.class);
        } catch (Exception e) {
            log.warn("Unreadable characterization JSONB for outline document {}: {}",
                    document.getId(), e.getMessage());
            return null;
        }
    }

    // ── Prompt builders ──────────────────────────────────────────────────────

    private String buildTypeReviewUserMessage(List<ProposalOutlineDocument> documents, String corpusSample) {
        StringBuilder sb = new StringBuilder();
        for (ProposalOutlineDocument doc : documents) {
            // A null key is shown as DYNAMIC and a null confidence as the text "null", so every
            // document produces exactly one line.
            sb.append("- doc ").append(doc.getNextgenDocumentId())
                    .append(": label=").append(StringUtils.defaultIfBlank(doc.getDocTypeLabel(), "(none)"))
                    .append(" key=").append(doc.getDocTypeKey() == null ? "DYNAMIC" : doc.getDocTypeKey())
                    .append(" confidence=").append(doc.getConfidence())
                    .append(" primary=").append(Boolean.TRUE.equals(doc.getIsPrimary()))
                    .append(" reason=").append(characterizationReason(doc))
                    .append('\n');
        }
        // The corpus sample goes in as a format argument, so any '%' inside it is copied literally
        // and is not read as a format specifier.
        return TYPE_REVIEW_USER_TEMPLATE.formatted(sb.toString(), corpusSample);
    }

    private String buildReqReviewUserMessage(ReqReviewContext context) {
        // Samples are joined on one line with " | ", or shown as "(none)" when the list is null or
        // empty.
        String unverified = context.unverifiedSamples() == null || context.unverifiedSamples().isEmpty()
                ? "(none)" : String.join(" | ", context.unverifiedSamples());
        // The maps are printed through their toString form, so a null map appears as "null".
        return REQ_REVIEW_USER_TEMPLATE.formatted(context.requirementCount(), context.verificationCounts(),
                context.categoryCounts(), unverified, context.failedBatches(), context.totalBatches());
    }

    // ── DTOs ─────────────────────────────────────────────────────────────────

    /** Evidence summary the requirements gate reviews (verification/category distribution and
     *  quality defects) — never the raw requirement list. */
    public record ReqReviewContext(int requirementCount,
                                   Map<String, Long> verificationCounts,
                                   Map<String, Long> categoryCounts,
                                   List<String> unverifiedSamples,
                                   int failedBatches, int totalBatches) {}

    /** Override extracted from an answer round. Exactly one side is set: {@code archetype} for a
     *  known-type option, {@code freeFormLabel} for the custom-type path. */
    public record TypeReviewOverride(OutlineDocumentType archetype, String freeFormLabel) {}

    // ── LLM response DTOs (internal parse targets) ───────────────────────────

    /** Raw LLM response shape before normalization. */
    record PlannerLlmResponse(Boolean shouldAsk, String intro,
                              List<PlannerQuestionSpec> questions, String reason) {}

    record PlannerQuestionSpec(String text, String dimension, Boolean allowOther, List<String> options) {}

    /** Reads the classifier's candidate ranking back off the persisted characterization JSONB. */
    record CharacterizationPayload(List<CandidateEntry> candidates, String reason,
                                   String label, List<String> signals) {}

    /**
     * The score is copied onto the option, and the type string becomes the option id.
     */
    record CandidateEntry(String type, double score) {}

    /** Outcome of the planner LLM call with retry: a parsed decision, or a degraded-to-proceed reason. */
    private record PlannerAttemptOutcome(PlannerLlmResponse parsed, String degradeReason) {}
}
