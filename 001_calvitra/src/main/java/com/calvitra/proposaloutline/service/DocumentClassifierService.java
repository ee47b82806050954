package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.ClassificationCandidate;
import com.calvitra.proposaloutline.dto.DocumentClassification;
import com.calvitra.proposaloutline.dto.OpenEndedClassification;
import com.calvitra.proposaloutline.frame.DocumentFrameRegistry;
import com.calvitra.proposaloutline.frame.OutlineDocumentType;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.service.VisiLlmResponseHelper;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Classifies a combined source-document sample into a coarse procurement-document archetype
 * (US federal RFP, commercial RFP, etc), driven by the signal catalogue in
 * {@link DocumentFrameRegistry}.
 *
 * <p>Best-effort by contract: a provider failure is retried and ultimately DEGRADES to an
 * UNKNOWN classification with a reason rather than throwing. An empty/malformed response is
 * handled the same way. The confidence and candidates are returned to the caller.
 *
 * <p>The user message is composed from {@link DocumentFrameRegistry#signalCatalogue()}.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class DocumentClassifierService {

    /**
     * Feature tag under which token usage from both classifier calls is attributed.
     */
    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    /** Low temperature: classification is a bounded extraction/judgement, not generation. */
    static final double CLASSIFIER_TEMPERATURE = 0.1;

    /** Small response budget — a few hundred tokens cover the structured JSON verdict. */
    static final int CLASSIFIER_MAX_TOKENS = 700;

    /** Total classification attempts before degrading to UNKNOWN (1 + 1 retry). */
    static final int CLASSIFICATION_ATTEMPTS = 2;

    /** Reason carried when the classifier returns unparseable output. */
    static final String UNPARSEABLE_RESPONSE_REASON = "Classifier returned unparseable response";

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final DocumentFrameRegistry frameRegistry;
    private final OutlineJsonRecovery jsonRecovery;
    @Lazy
    @Autowired
    private OutlineRunRecorder runRecorder =
            new OutlineRunRecorder(1, 1L);

    /**
     * The reply is parsed into ClassifierLlmResponse, so the JSON keys named here must keep
     * matching that record's components.
     */
    static final String CLASSIFIER_SYSTEM_PROMPT = """
            You are a procurement-document classifier. Given a SAMPLE of a solicitation document,
            decide which ONE coarse type it is, with a calibrated confidence between 0 and 1.
            Use the signal catalogue you are given. If no type's signals are clearly present,
            answer UNKNOWN with low confidence. Be conservative: only report high confidence when
            multiple distinctive signals for a single type are present.

            Reply with STRICT JSON ONLY, no prose, in exactly this shape:
            {"type":"<ONE_OF_THE_TYPES_OR_UNKNOWN>",
             "confidence":<0..1>,
             "candidates":[{"type":"<TYPE>","score":<0..1>}, ...up to 3, ranked high to low],
             "reason":"<one short sentence citing the signals you saw>"}
            The "type" and each candidate "type" MUST be one of:
            US_FEDERAL_RFP, COMMERCIAL_RFP, EU_UK_TENDER, GRANT_APPLICATION, HEALTHCARE,
            BROAD_AGENCY_ANNOUNCEMENT, UNKNOWN.
            """;

    /**
     * Argument order is catalogue first, then sample. The sample goes in as an argument, so '%'
     * characters in document text need no escaping. Any literal '%' added to this template would.
     */
    static final String CLASSIFIER_USER_TEMPLATE = """
            SIGNAL CATALOGUE (type: signals):
            %s

            DOCUMENT SAMPLE (may be truncated):
            %s
            """;

    /**
     * Classify the sample. Never throws: if the provider call or parse fails after the bounded
     * retry, degrades to {@link DocumentClassification#unknown(String)}.
     *
     * @param outlineId outline being classified (for token telemetry attribution)
     * @param sample the sampled/truncated document text
     * @param ai resolved AI config for the call
     * @return the classification (possibly the UNKNOWN fallback)
     */
    public DocumentClassification classify(Integer outlineId, String sample,
                                           SystemAiSettingsResolvedDto ai) {
        // Blank input or missing settings return UNKNOWN without any provider call. The settings
        // are needed for the framework lookup and client build.
        if (StringUtils.isBlank(sample) || ai == null) {
            return DocumentClassification.unknown(
                    "No sample or AI settings available for classification");
        }

        String lastFailureReason = null;
        for (int attempt = 1; attempt <= CLASSIFICATION_ATTEMPTS; attempt++) {
            // attemptClassification never throws, so every failure reaches the next attempt.
            // Attempts run back to back with no delay.
            AttemptResult result = attemptClassification(outlineId, sample, ai, CLASSIFIER_SYSTEM_PROMPT);
            if (result.classification() != null) {
                return result.classification();
            }
            lastFailureReason = result.failureReason();
            log.warn("Document classification attempt {} of {} failed: {}",
                    attempt, CLASSIFICATION_ATTEMPTS, lastFailureReason);
        }
        log.warn("Document classification failed after {} attempts, defaulting to UNKNOWN: {}",
                CLASSIFICATION_ATTEMPTS, lastFailureReason);
        // The reason can read "null" when the last failure was an exception without a message.
        return DocumentClassification.unknown("Classifier call failed: " + lastFailureReason);
    }

    /**
     * Runs one classification attempt. Returns a successful classification when the call and parse
     * both succeed, otherwise the failure reason for logging and the follow-up attempt. Never throws.
     */
    private AttemptResult attemptClassification(Integer outlineId, String sample,
                                                SystemAiSettingsResolvedDto ai, String systemPrompt) {
        try {
            // The client and token sink are rebuilt on each attempt, so a retry's tokens are also
            // recorded under CLASSIFY for this outline.
            ChatClient client = llmResponseHelper.buildChatClient(ai, OUTLINE_TOKEN_FEATURE,
                    runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.CLASSIFY));
            String userPrompt = CLASSIFIER_USER_TEMPLATE
                    .formatted(frameRegistry.signalCatalogue(), sample);

            String raw = client.prompt()
                    .system(systemPrompt)
                    .user(userPrompt)
                    .options(providerResolver.buildChatOptions(ai.getFramework(),
                            CLASSIFIER_TEMPERATURE, CLASSIFIER_MAX_TOKENS))
                    .call()
                    .content();

            // The context label differs from the open-ended call, so the two parse paths can be
            // told apart.
            ClassifierLlmResponse parsed = jsonRecovery.parse(
                    raw, ClassifierLlmResponse.class, "outline-classify");
            // null = blank or unparseable response; retry rather than storing a vacuous verdict.
            if (parsed == null) {
                return AttemptResult.failure(UNPARSEABLE_RESPONSE_REASON);
            }
            // The mapping runs inside the try. A null candidate entry throws there and counts as a
            // failed, retried attempt.
            return AttemptResult.success(toClassification(parsed));
        } catch (Exception e) {
            // This catches runtime failures from the client build, the call, the parse and the
            // mapping alike.
            return AttemptResult.failure(e.getMessage());
        }
    }

    private DocumentClassification toClassification(ClassifierLlmResponse parsed) {
        OutlineDocumentType type = OutlineDocumentType.fromString(parsed.type());
        // A missing confidence becomes 0.0. Values outside 0..1 are passed through unclamped.
        double confidence = parsed.confidence() == null ? 0.0 : parsed.confidence();
        // Candidates keep the model's order. The prompt's limit of three is not enforced here.
        List<ClassificationCandidate> candidates = new ArrayList<>();
        if (parsed.candidates() != null) {
            for (ClassifierCandidate c : parsed.candidates()) {
                candidates.add(new ClassificationCandidate(
                        OutlineDocumentType.fromString(c.type()),
                        c.score() == null ? 0.0 : c.score()));
            }
        }
        // A blank reason is replaced so the stored verdict always carries text.
        return new DocumentClassification(type, confidence, candidates,
                StringUtils.defaultIfBlank(parsed.reason(), "No reason provided"));
    }

    /**
     * Classify the sample into BOTH a free-form label and an archetype-or-NONE verdict.
     *
     * <p>Like {@link #classify}, this never throws: a provider failure after the bounded retry
     * degrades to {@link OpenEndedClassification#unknown(String)}. Parsing reuses
     * {@link OutlineJsonRecovery}; an unparseable response is a retryable failure.
     *
     * @param outlineId outline being classified (for token telemetry attribution)
     * @param sample    the sampled/truncated document text
     * @param ai        resolved AI config for the call
     * @return the open-ended classification (possibly the unknown/degraded fallback)
     */
    public OpenEndedClassification classifyOpenEnded(Integer outlineId, String sample,
                                                     SystemAiSettingsResolvedDto ai) {
        if (StringUtils.isBlank(sample) || ai == null) {
            return OpenEndedClassification.unknown(
                    "No sample or AI settings available for classification");
        }

        String lastFailureReason = null;
        // The try sits inside the loop, so an exception on the first attempt still allows the
        // second.
        for (int attempt = 1; attempt <= CLASSIFICATION_ATTEMPTS; attempt++) {
            try {
                // Tokens are recorded under the same CLASSIFY phase as classify(), so usage from
                // both variants is counted together.
                ChatClient client = llmResponseHelper.buildChatClient(ai, OUTLINE_TOKEN_FEATURE,
                        runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.CLASSIFY));
                // This uses the same user template and catalogue as classify(). Only the system
                // prompt differs.
                String userPrompt = CLASSIFIER_USER_TEMPLATE
                        .formatted(frameRegistry.signalCatalogue(), sample);

                String raw = client.prompt()
                        .system(OPEN_ENDED_SYSTEM_PROMPT)
                        .user(userPrompt)
                        .options(providerResolver.buildChatOptions(ai.getFramework(),
                                CLASSIFIER_TEMPERATURE, CLASSIFIER_MAX_TOKENS))
                        .call()
                        .content();

                OpenEndedLlmResponse parsed = jsonRecovery.parse(
                        raw, OpenEndedLlmResponse.class, "outline-classify-open-ended");
                if (parsed != null) {
                    // toOpenEnded runs inside the try. A null element in candidates or signals
                    // throws and is retried like a parse failure.
                    return toOpenEnded(parsed);
                }
                lastFailureReason = UNPARSEABLE_RESPONSE_REASON;
            } catch (Exception e) {
                lastFailureReason = e.getMessage();
            }
            log.warn("Open-ended classification attempt {} of {} failed: {}",
                    attempt, CLASSIFICATION_ATTEMPTS, lastFailureReason);
        }
        log.warn("Open-ended classification failed after {} attempts, degrading to unknown: {}",
                CLASSIFICATION_ATTEMPTS, lastFailureReason);
        return OpenEndedClassification.unknown("Classifier call failed: " + lastFailureReason);
    }

    private OpenEndedClassification toOpenEnded(OpenEndedLlmResponse parsed) {
        OutlineDocumentType archetype = OutlineDocumentType.fromString(parsed.archetype());
        double confidence = parsed.confidence() == null ? 0.0 : parsed.confidence();
        List<ClassificationCandidate> candidates = new ArrayList<>();
        if (parsed.candidates() != null) {
            for (ClassifierCandidate c : parsed.candidates()) {
                candidates.add(new ClassificationCandidate(
                        OutlineDocumentType.fromString(c.type()),
                        c.score() == null ? 0.0 : c.score()));
            }
        }
        DocumentClassification classification = new DocumentClassification(archetype, confidence,
                candidates, StringUtils.defaultIfBlank(parsed.reason(), "No reason provided"));
        // List.copyOf returns an unmodifiable list and rejects null elements. The prompt's limit
        // of six is not enforced.
        List<String> signals = parsed.signals() == null ? List.of() : List.copyOf(parsed.signals());
        // A blank label is turned into null, so callers never see an empty or whitespace label.
        return new OpenEndedClassification(classification,
                StringUtils.defaultIfBlank(parsed.label(), null), signals);
    }

    /** Raw-attempt outcome: a {@link #classification()} on success, else a {@link #failureReason()}. */
    private record AttemptResult(DocumentClassification classification, String failureReason) {
        /**
         * On success only the classification is set. classify() tests that field, not
         * failureReason, which may itself be null after a message-less exception.
         */
        static AttemptResult success(DocumentClassification classification) {
            return new AttemptResult(classification, null);
        }
        static AttemptResult failure(String reason) {
            return new AttemptResult(null, reason);
        }
    }

    /** Raw JSON shape the classifier LLM returns (parsed via {@link OutlineJsonRecovery}). */
    record ClassifierLlmResponse(String type, Double confidence,
                                 List<ClassifierCandidate> candidates, String reason) {}

    /**
     * Shared by both response records. A missing score maps to 0.0 in both conversions.
     */
    record ClassifierCandidate(String type, Double score) {}

    /** Open-ended system prompt: a free-form LABEL plus a closest-archetype-or-NONE verdict. */
    static final String OPEN_ENDED_SYSTEM_PROMPT = """
            You are a document characterizer for proposal-outline generation. Given a SAMPLE of a
            document, produce (a) a short FREE-FORM LABEL describing exactly what this document is
            (e.g. "State of Texas IT Services RFO", "NIH R01 Research Grant NOFO"), and (b) the
            CLOSEST ARCHETYPE from the fixed list below, or NONE when no archetype genuinely fits.
            Be conservative with archetypes: prefer NONE over a bad fit. Confidence is 0..1 and
            calibrated to the archetype fit (when archetype is NONE, confidence describes how sure
            you are of the free-form characterization).

            Reply with STRICT JSON ONLY, no prose, in exactly this shape:
            {"label":"<free-form label, max 120 chars>",
             "archetype":"<ONE OF: US_FEDERAL_RFP, COMMERCIAL_RFP, EU_UK_TENDER, GRANT_APPLICATION,
                          HEALTHCARE, BROAD_AGENCY_ANNOUNCEMENT, NONE>",
             "confidence":<0..1>,
             "candidates":[{"type":"<ARCHETYPE>","score":<0..1>}, ...up to 3, ranked, omit when archetype is NONE],
             "reason":"<one short sentence citing the signals you saw>",
             "signals":["<distinctive phrase or cue you observed>", ...up to 6]}
            """;

    /** Raw JSON shape the open-ended classifier LLM returns. */
    record OpenEndedLlmResponse(String label, String archetype, Double confidence,
                                List<ClassifierCandidate> candidates, String reason,
                                List<String> signals) {}
}
