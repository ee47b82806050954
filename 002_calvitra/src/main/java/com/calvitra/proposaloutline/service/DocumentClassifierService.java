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
 * Classifies a document sample into a coarse {@link OutlineDocumentType} with a confidence and ranked
 * candidates, plus a one-line reason.
 *
 * <p>The model is shown a <em>signal catalogue</em> (drawn from {@link DocumentFrameRegistry}) and a sample; it
 * returns strict JSON, parsed via {@link OutlineJsonRecovery}. A parse failure counts as a failed attempt. The
 * whole classifier call is wrapped in bounded retries on failure, degrading to UNKNOWN so a flaky call never
 * breaks the pipeline.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class DocumentClassifierService {

    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    /** Low temperature: classification is a near-deterministic categorization, not a creative extraction. */
    static final double CLASSIFIER_TEMPERATURE = 0.1;

    /** Headroom for the strict-JSON classification response. */
    static final int CLASSIFIER_MAX_TOKENS = 700;

    /** Total attempts before degrading to UNKNOWN. */
    static final int CLASSIFICATION_ATTEMPTS = 2;

    /** Reason recorded when the model response can't be parsed, degrading the classifier to UNKNOWN. */
    static final String UNPARSEABLE_RESPONSE_REASON = "Classifier returned unparseable response";

    /** Closed-type classifier prompt: one coarse type (or UNKNOWN) with confidence, candidates and reason. */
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

    /** User message: the signal catalogue followed by the document sample. */
    static final String CLASSIFIER_USER_TEMPLATE = """
            SIGNAL CATALOGUE (type: signals):
            %s

            DOCUMENT SAMPLE (may be truncated):
            %s
            """;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final DocumentFrameRegistry frameRegistry;
    private final OutlineJsonRecovery jsonRecovery;

    /**
     * Recorder for per-call token usage on the classify phase. Injected {@code @Lazy} to break a dependency cycle;
     * the field default is used when the service is constructed without Spring.
     */
    @Lazy
    @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    /**
     * Classify a document against the registry's signal catalogue.
     *
     * @param outlineId   subject outline id, for token-usage attribution
     * @param sample      the document sample to classify
     * @param aiSettings  resolved system AI settings (provider/key/model)
     * @return the classification, never null; degrades to {@link OutlineDocumentType#UNKNOWN} on failure
     */
    public DocumentClassification classify(Integer outlineId, String sample, SystemAiSettingsResolvedDto aiSettings) {
        // A blank sample or missing settings returns UNKNOWN at once, with no model call, no retry
        // and no token usage recorded.
        if (StringUtils.isBlank(sample) || aiSettings == null) {
            return DocumentClassification.unknown("No sample or AI settings available for classification");
        }

        String lastFailure = null;
        for (int attempt = 1; attempt <= CLASSIFICATION_ATTEMPTS; attempt++) {
            // Success is judged only by a non-null classification. toClassification always returns
            // one, so a parsed response is never retried.
            AttemptResult result = attemptClassification(outlineId, sample, aiSettings, CLASSIFIER_SYSTEM_PROMPT);
            if (result.classification() != null) {
                return result.classification();
            }
            lastFailure = result.failureReason();
            log.warn("Document classification attempt {} of {} failed: {}",
                    attempt, CLASSIFICATION_ATTEMPTS, lastFailure);
        }
        log.warn("Document classification failed after {} attempts, defaulting to UNKNOWN: {}",
                CLASSIFICATION_ATTEMPTS, lastFailure);
        // If the exception that ended the last attempt had no message, lastFailure is null and the
        // reason ends in "null".
        return DocumentClassification.unknown("Classifier call failed: " + lastFailure);
    }

    /** One classify attempt: the parsed classification, or null with the reason that triggered a retry. */
    private AttemptResult attemptClassification(Integer outlineId, String sample,
                                                SystemAiSettingsResolvedDto aiSettings, String systemPrompt) {
        try {
            // The client and its token sink are rebuilt on every attempt. Usage from retries is
            // therefore also charged to the CLASSIFY phase of this outline.
            ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings, OUTLINE_TOKEN_FEATURE,
                    runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.CLASSIFY));
            // The sample is passed as a format argument, not as the format string, so any '%' in
            // the document text is inserted literally. The catalogue is re-read on every attempt.
            String userMessage = CLASSIFIER_USER_TEMPLATE.formatted(frameRegistry.signalCatalogue(), sample);

            String raw = chatClient.prompt()
                    .system(systemPrompt)
                    .user(userMessage)
                    .options(providerResolver.chatOptionsFor(aiSettings, CLASSIFIER_TEMPERATURE, CLASSIFIER_MAX_TOKENS))
                    .call()
                    .content();

            // A null from parse means the text could not be recovered as JSON. It counts as a
            // failed attempt and is retried like a thrown error.
            ClassifierLlmResponse parsed = jsonRecovery.parse(raw, ClassifierLlmResponse.class, "outline-classify");
            if (parsed == null) {
                return AttemptResult.failure(UNPARSEABLE_RESPONSE_REASON);
            }
            return AttemptResult.success(toClassification(parsed));
        } catch (Exception e) {
            return AttemptResult.failure(e.getMessage());
        }
    }

    /** Map the parsed LLM response to a domain {@link DocumentClassification}, tolerating missing fields. */
    private DocumentClassification toClassification(ClassifierLlmResponse parsed) {
        OutlineDocumentType type = OutlineDocumentType.fromString(parsed.type());
        // A missing confidence becomes 0.0. A present value is passed through unchanged, so a
        // model answer outside 0..1 is kept as given.
        double confidence = parsed.confidence() == null ? 0.0 : parsed.confidence();
        List<ClassificationCandidate> candidates = new ArrayList<>();
        if (parsed.candidates() != null) {
            // Candidates keep the model's order and count. Nothing here trims them to three,
            // re-sorts them or removes duplicates. A candidate with no score gets 0.0.
            for (ClassifierCandidate c : parsed.candidates()) {
                candidates.add(new ClassificationCandidate(
                        OutlineDocumentType.fromString(c.type()),
                        c.score() == null ? 0.0 : c.score()));
            }
        }
        return new DocumentClassification(type, confidence, candidates,
                StringUtils.defaultIfBlank(parsed.reason(), "No reason provided"));
    }

    // -----------------------------------------------------------------------------------------------------
    // Open-ended characterization.
    // -----------------------------------------------------------------------------------------------------

    /** Open-ended characterizer prompt: a free-form label + a closed archetype (or NONE) + signals. */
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

    /**
     * Open-ended characterization of a document: produce a free-form label + a closed archetype (or NONE) +
     * signals.
     *
     * <p>Degrades to {@link OpenEndedClassification#unknown} on failure. Uses the same bounded-retry shape as
     * {@link #classify}.
     *
     * @param outlineId  subject outline id, for token-usage attribution
     * @param sample     the document sample to characterize
     * @param aiSettings resolved system AI settings (provider/key/model)
     * @return the open-ended result, never null
     */
    public OpenEndedClassification classifyOpenEnded(Integer outlineId, String sample, SystemAiSettingsResolvedDto aiSettings) {
        if (StringUtils.isBlank(sample) || aiSettings == null) {
            return OpenEndedClassification.unknown("No sample or AI settings available for classification");
        }

        String lastFailure = null;
        // This loop repeats the retry shape of classify inline instead of using AttemptResult,
        // because AttemptResult only carries a DocumentClassification.
        for (int attempt = 1; attempt <= CLASSIFICATION_ATTEMPTS; attempt++) {
            try {
                // Token usage is attributed to the same CLASSIFY phase as the closed classifier,
                // so a run that calls both methods records both under that phase.
                ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings, OUTLINE_TOKEN_FEATURE,
                        runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.CLASSIFY));
                // The same template and signal catalogue as classify are used; only the system
                // prompt differs.
                String userMessage = CLASSIFIER_USER_TEMPLATE.formatted(frameRegistry.signalCatalogue(), sample);
                String raw = chatClient.prompt()
                        .system(OPEN_ENDED_SYSTEM_PROMPT)
                        .user(userMessage)
                        .options(providerResolver.chatOptionsFor(aiSettings, CLASSIFIER_TEMPERATURE, CLASSIFIER_MAX_TOKENS))
                        .call()
                        .content();
                OpenEndedLlmResponse parsed = jsonRecovery.parse(raw, OpenEndedLlmResponse.class, "outline-classify-open-ended");
                // Returning from inside the try means an exception thrown while mapping (for
                // example a null candidate or signal) is caught below and the attempt is retried.
                if (parsed != null) {
                    return toOpenEnded(parsed);
                }
                // This is reached only when parse returned null. Exceptions set lastFailure in the
                // catch instead.
                lastFailure = UNPARSEABLE_RESPONSE_REASON;
            } catch (Exception e) {
                lastFailure = e.getMessage();
            }
            log.warn("Open-ended classification attempt {} of {} failed: {}", attempt, CLASSIFICATION_ATTEMPTS, lastFailure);
        }
        log.warn("Open-ended classification failed after {} attempts, degrading to unknown: {}",
                CLASSIFICATION_ATTEMPTS, lastFailure);
        return OpenEndedClassification.unknown("Classifier call failed: " + lastFailure);
    }

    /** Map a parsed open-ended LLM response to {@link OpenEndedClassification}, tolerating missing fields;
     *  a blank label becomes null. */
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
        DocumentClassification classification = new DocumentClassification(archetype, confidence, candidates,
                StringUtils.defaultIfBlank(parsed.reason(), "No reason provided"));
        // List.copyOf returns an unmodifiable list and throws on a null element. That exception is
        // caught by the caller's try and counts as a failed attempt.
        List<String> signals = parsed.signals() == null ? List.of() : List.copyOf(parsed.signals());
        // A blank label becomes null rather than a placeholder, so consumers of the label must
        // handle null.
        return new OpenEndedClassification(classification,
                StringUtils.defaultIfBlank(parsed.label(), null), signals);
    }

    /** Strict-JSON shape requested from the model. */
    record ClassifierLlmResponse(String type, Double confidence, List<ClassifierCandidate> candidates, String reason) {}

    /**
     * Both response shapes share this candidate record. A missing type or score is handled by the
     * mapping methods, not here.
     */
    record ClassifierCandidate(String type, Double score) {}

    /**
     * Open-ended classifier response: {@code archetype} is a closed {@link OutlineDocumentType}, or {@code "NONE"}
     * when no archetype fits.
     */
    record OpenEndedLlmResponse(String label, String archetype, Double confidence,
                                List<ClassifierCandidate> candidates, String reason, List<String> signals) {}

    /** Outcome of a single classify attempt: the classification, or the reason to retry. */
    private record AttemptResult(DocumentClassification classification, String failureReason) {

        static AttemptResult success(DocumentClassification classification) {
            return new AttemptResult(classification, null);
        }

        /**
         * The reason may be null when the caught exception had no message. Callers detect failure
         * by the null classification, not by the reason.
         */
        static AttemptResult failure(String reason) {
            return new AttemptResult(null, reason);
        }
    }
}
