/*
 * Chooses the reading frame for an outline's primary document. It tries, in order, an explicit
 * document type key, a frame already saved in the document's characterization JSON, and a freshly
 * LLM-generated frame, falling back to the generic UNKNOWN frame. resolveForPrimary is the only
 * public entry. It calls readStoredFrame, then synthesize (which builds a sample and loops over
 * attemptSynthesis), then persistFrame, so the next call finds the saved copy. The frame entry
 * inside the characterization JSON is the state shared between these reads and writes. Failures in
 * reading, sampling, calling the model or saving are logged and turned into null or ignored rather
 * than thrown.
 */
package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineDocument;
import com.calvitra.proposaloutline.frame.DocumentFrame;
import com.calvitra.proposaloutline.frame.DocumentFrameRegistry;
import com.calvitra.proposaloutline.frame.OutlineDocumentType;
import com.calvitra.proposaloutline.repository.ProposalOutlineDocumentRepository;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.service.VisiLlmResponseHelper;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.jooq.JSONB;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Resolves the {@link DocumentFrame} that drives reading/integration for the primary document.
 *
 * <ul>
 *   <li>{@code docTypeKey} present → resolve via {@link DocumentFrameRegistry#resolve(OutlineDocumentType)},
 *       relabeled with the document's label</li>
 *   <li>otherwise a frame previously synthesized and stored on the row is reused</li>
 *   <li>otherwise a frame is synthesized by the LLM for the label and persisted</li>
 *   <li>synthesis failure → {@code UNKNOWN} frame carrying the label</li>
 * </ul>
 *
 * <p>The synthesized frame is persisted into the primary's {@code characterization} JSONB under
 * {@code "frame"} ({@code howToRead}, {@code whereRequiredPointsLive}, {@code howToMapToOutline}),
 * so later resolutions reuse it instead of calling the LLM again. Retry is bounded at
 * {@link #SYNTHESIS_ATTEMPTS}.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class FrameResolutionService {

    /**
     * Feature name passed, together with the FRAME-phase token sink, each time a chat client is
     * built for an attempt.
     */
    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    @Lazy @Autowired
    private OutlineMetrics outlineMetrics = new OutlineMetrics(new SimpleMeterRegistry());

    /**
     * Also field-injected lazily; supplies the per-outline token sink for every attempt and
     * records the degrade when synthesis yields nothing.
     */
    @Lazy @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    /**
     * Low temperature and a 900-token cap are handed to chatOptionsFor on every synthesis attempt.
     */
    static final double SYNTHESIS_TEMPERATURE = 0.2;
    static final int SYNTHESIS_MAX_TOKENS = 900;
    /** Bounded retry for frame synthesis. */
    static final int SYNTHESIS_ATTEMPTS = 2;
    /**
     * JSON key for the frame inside characterization; readStoredFrame reads it and persistFrame
     * overwrites it, leaving sibling keys untouched.
     */
    static final String FRAME_KEY = "frame";

    /**
     * The three JSON field names requested here must match the FrameSynthesisLlmResponse
     * components, since the reply is parsed straight into that record.
     */
    static final String SYNTHESIS_SYSTEM_PROMPT = """
            You write reading guidance for a proposal-outline pipeline handling a document type it
            has no built-in knowledge of. Given the document's label and a sample, produce the same
            three guidance strings the pipeline's built-in frames provide. Be concrete and grounded
            ONLY in what the sample shows — never invent sections that are not evidenced.

            Reply with STRICT JSON ONLY, no prose, in exactly this shape:
            {"howToRead":"<how to read/organize this document's content, one dense paragraph>",
             "whereRequiredPointsLive":"<where the mandatory/response-relevant points are stated>",
             "howToMapToOutline":"<how to organize this document into an appropriate top-level structure
              and its sections/subsections (up to 3 levels, sized to how much the document requires)>"}
            """;

    /**
     * Filled by formatted with the label first and the sample second.
     */
    static final String SYNTHESIS_USER_TEMPLATE = """
            DOCUMENT LABEL: %s

            DOCUMENT SAMPLE (may be truncated):
            %s
            """;

    private final DocumentFrameRegistry frameRegistry;
    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final ProposalOutlineDocumentRepository documentRepository;
    private final ProposalDocumentStreamingService streamingService;
    private final ObjectMapper objectMapper;
    private final OutlineJsonRecovery jsonRecovery;

    public DocumentFrame resolveForPrimary(Integer outlineId,
                                           List<ProposalOutlineDocument> documents,
                                           Integer workspaceId,
                                           SystemAiSettingsResolvedDto aiSettings) {
        // Picks the first document flagged primary; with none flagged, the first in the list; with
        // an empty list, null. For example, [A(isPrimary=null), B(true)] picks B and [A(false),
        // B(false)] picks A. The documents list itself must not be null.
        var primary = documents.stream()
                .filter(d -> Boolean.TRUE.equals(d.getIsPrimary()))
                .findFirst()
                .orElse(documents.isEmpty() ? null : documents.get(0));
        if (primary == null) {
            // With no document at all, the registry's UNKNOWN frame is returned as is, with no
            // relabeling, metrics or persistence.
            return frameRegistry.resolve(OutlineDocumentType.UNKNOWN);
        }

        // A missing or blank label falls back to the UNKNOWN type's label, so every later branch
        // has a label to attach.
        String label = StringUtils.defaultIfBlank(primary.getDocTypeLabel(), OutlineDocumentType.UNKNOWN.label());

        // The confirmed/user-chosen type (docTypeKey) is authoritative once present.
        if (StringUtils.isNotBlank(primary.getDocTypeKey())) {
            // fromString maps the stored key to a type; the registry frame keeps its guidance and
            // only its label is swapped. Stored and synthesized frames are never consulted on this
            // path.
            DocumentFrame registryFrame = frameRegistry.resolve(OutlineDocumentType.fromString(primary.getDocTypeKey()));
            return relabel(registryFrame, label);
        }

        // Reached only without a docTypeKey; a previously saved frame is returned without any LLM
        // call.
        DocumentFrame stored = readStoredFrame(primary, label);
        if (stored != null) {
            return stored;
        }

        // Only a frame that came from the LLM is persisted; the fallback below is never saved, so
        // a later call tries synthesis again.
        DocumentFrame synthesized = synthesize(outlineId, primary, label, aiSettings);
        if (synthesized != null) {
            persistFrame(primary, synthesized, workspaceId);
            return synthesized;
        }

        // Synthesis unavailable → a labeled generic frame, never an error.
        log.warn("Frame synthesis unavailable for outline document {} — degrading to UNKNOWN frame", primary.getId());
        // The degrade is recorded both in metrics and against this outline's run before the
        // generic frame is returned.
        outlineMetrics.recordDegrade(OutlineMetrics.Degrade.FRAME_SYNTHESIS_FAILED);
        runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.FRAME_SYNTHESIS_FAILED);
        return relabel(frameRegistry.resolve(OutlineDocumentType.UNKNOWN), label);
    }

    /** Returns the given frame with the given display label. */
    private DocumentFrame relabel(DocumentFrame frame, String label) {
        // Builds a new frame copying every component except the label; the frame passed in is left
        // unchanged.
        return new DocumentFrame(frame.type(), frame.classificationSignals(), frame.howToRead(),
                frame.whereRequiredPointsLive(), frame.howToMapToOutline(), label);
    }

    /**
     * Returns null when there is no characterization, no frame key, an explicit JSON null, or
     * unreadable JSON, which sends the caller on to synthesis. The rebuilt frame is typed UNKNOWN
     * with "synthesized" signals, as attemptSynthesis builds it. A guidance field missing from the
     * saved object comes back as null.
     */
    private DocumentFrame readStoredFrame(ProposalOutlineDocument primary, String label) {
        if (primary.getCharacterization() == null) return null;
        try {
            JsonNode root = objectMapper.readTree(primary.getCharacterization().data());
            JsonNode frame = root.get(FRAME_KEY);
            if (frame == null || frame.isNull()) return null;
            return new DocumentFrame(OutlineDocumentType.UNKNOWN,
                    "synthesized",
                    frame.path("howToRead").asText(null),
                    frame.path("whereRequiredPointsLive").asText(null),
                    frame.path("howToMapToOutline").asText(null),
                    label);
        } catch (Exception e) {
            log.warn("Unreadable stored frame for outline document {} — will re-synthesize: {}",
                    primary.getId(), e.getMessage());
            return null;
        }
    }

    /**
     * Returns null without any LLM call when aiSettings is null or no usable sample exists.
     * Otherwise it runs up to SYNTHESIS_ATTEMPTS attempts and returns the first usable frame; with
     * 2 attempts, a blank first reply followed by a good second one yields the second.
     */
    private DocumentFrame synthesize(Integer outlineId, ProposalOutlineDocument primary, String label,
                                     SystemAiSettingsResolvedDto aiSettings) {
        if (aiSettings == null) return null;
        String sample = buildSampleOrNull(primary);
        if (sample == null) return null;

        for (int attempt = 1; attempt <= SYNTHESIS_ATTEMPTS; attempt++) {
            DocumentFrame frame = attemptSynthesis(outlineId, primary, label, sample, aiSettings, attempt);
            if (frame != null) return frame;
        }
        return null;
    }

    /**
     * Builds a sample from this one document's id; a blank sample or any exception becomes null,
     * so synthesis is skipped instead of prompting with nothing.
     */
    private String buildSampleOrNull(ProposalOutlineDocument primary) {
        try {
            String sample = streamingService.buildClassificationSample(
                    List.of(primary.getNextgenDocumentId()), 1);
            return StringUtils.isBlank(sample) ? null : sample;
        } catch (Exception e) {
            log.warn("Frame synthesis sample build failed for outline document {}: {}", primary.getId(), e.getMessage());
            return null;
        }
    }

    /** One synthesis call + parse; null = nothing usable this attempt. */
    private DocumentFrame attemptSynthesis(Integer outlineId, ProposalOutlineDocument primary,
                                           String label, String sample,
                                           SystemAiSettingsResolvedDto aiSettings, int attempt) {
        try {
            // A fresh chat client per attempt, each wired to this outline's FRAME-phase token
            // sink.
            ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings, OUTLINE_TOKEN_FEATURE,
                    runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.FRAME));
            String raw = chatClient.prompt()
                    .system(SYNTHESIS_SYSTEM_PROMPT)
                    .user(SYNTHESIS_USER_TEMPLATE.formatted(label, sample))
                    .options(providerResolver.chatOptionsFor(aiSettings, SYNTHESIS_TEMPERATURE, SYNTHESIS_MAX_TOKENS))
                    .call().content();
            // A reply counts only when it parses and howToRead is non-blank; the other two strings
            // may still be null or blank in the returned frame.
            FrameSynthesisLlmResponse parsed = jsonRecovery.parse(raw, FrameSynthesisLlmResponse.class, "outline-frame-synthesis");
            if (parsed == null || StringUtils.isBlank(parsed.howToRead())) {
                log.warn("Frame synthesis returned unusable response for outline document {} (attempt {} of {})",
                        primary.getId(), attempt, SYNTHESIS_ATTEMPTS);
                return null;
            }
            return new DocumentFrame(OutlineDocumentType.UNKNOWN, "synthesized",
                    parsed.howToRead(), parsed.whereRequiredPointsLive(), parsed.howToMapToOutline(), label);
        } catch (Exception e) {
            log.warn("Frame synthesis failed for outline document {} (attempt {} of {}): {}",
                    primary.getId(), attempt, SYNTHESIS_ATTEMPTS, e.getMessage());
            return null;
        }
    }

    /**
     * Merges the frame into the existing characterization object, replacing any earlier frame
     * entry and keeping other keys, then writes the row back. Only the three guidance strings are
     * saved; readStoredFrame rebuilds type, signals and label. If the existing JSON is not an
     * object the cast throws. That and any read or update failure are only logged, and the caller
     * still returns its synthesized frame.
     */
    private void persistFrame(ProposalOutlineDocument primary, DocumentFrame frame, Integer workspaceId) {
        try {
            ObjectNode root;
            if (primary.getCharacterization() == null) {
                root = objectMapper.createObjectNode();
            } else {
                root = (ObjectNode) objectMapper.readTree(primary.getCharacterization().data());
            }
            ObjectNode frameNode = root.putObject(FRAME_KEY);
            frameNode.put("howToRead", frame.howToRead());
            frameNode.put("whereRequiredPointsLive", frame.whereRequiredPointsLive());
            frameNode.put("howToMapToOutline", frame.howToMapToOutline());

            primary.setCharacterization(JSONB.valueOf(objectMapper.writeValueAsString(root)));
            documentRepository.update(primary, workspaceId);
        } catch (Exception e) {
            log.warn("Could not persist synthesized frame for outline document {} — it will be re-synthesized next stage: {}",
                    primary.getId(), e.getMessage());
        }
    }

    /**
     * Target type for jsonRecovery.parse; its component names are the JSON keys that
     * SYNTHESIS_SYSTEM_PROMPT requests.
     */
    record FrameSynthesisLlmResponse(String howToRead,
                                     String whereRequiredPointsLive,
                                     String howToMapToOutline) {}
}
