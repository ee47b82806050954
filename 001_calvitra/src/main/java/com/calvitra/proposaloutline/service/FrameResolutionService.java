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
 * Resolves the reading frame for an outline's primary document.
 *
 * <p>A KNOWN document type resolves to its registry frame. A document without a registered
 * type gets a SYNTHESIZED frame: one LLM call, grounded in the document's own text, returning
 * the same three fields the built-in frames carry. The synthesis is validated, retried once,
 * and on any failure the document degrades to the registry {@code UNKNOWN} frame with a
 * recorded degrade — synthesis must never BLOCK an outline.
 *
 * <p>Synthesized frames persist to {@code proposal_outline_document.characterization} under
 * the {@value #FRAME_KEY} key, so a later resolution of the same document reuses the stored
 * frame instead of re-calling the LLM.
 */
@Slf4j
@RequiredArgsConstructor
@Service
public class FrameResolutionService {

    /** AI feature label the active provider tags its token usage with. */
    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    /** Sampling for the synthesis call: consistent, grounded frames rather than creative ones. */
    static final double SYNTHESIS_TEMPERATURE = 0.2;

    /** Synthesis is three dense paragraphs of structured guidance, not a long answer. */
    static final int SYNTHESIS_MAX_TOKENS = 900;

    /** One retry on an unusable response or a failed call. */
    static final int SYNTHESIS_ATTEMPTS = 2;

    /** Key under which the synthesized frame lives in {@code characterization}. */
    static final String FRAME_KEY = "frame";

    /**
     * The JSON keys named here must match the FrameSynthesisLlmResponse components. Otherwise
     * parsing leaves those fields null and the attempt is rejected when howToRead is blank.
     */
    static final String SYNTHESIS_SYSTEM_PROMPT =
            """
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
     * Two placeholders, filled in order: the label first, then the sample.
     */
    static final String SYNTHESIS_USER_TEMPLATE = """
            DOCUMENT LABEL: %s

            DOCUMENT SAMPLE (may be truncated):
            %s
            """;

    /**
     * The component names are the JSON keys the model is asked to return.
     */
    record FrameSynthesisLlmResponse(
            String howToRead, String whereRequiredPointsLive, String howToMapToOutline) {}

    private final DocumentFrameRegistry frameRegistry;
    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final ProposalOutlineDocumentRepository documentRepository;
    private final ProposalDocumentStreamingService streamingService;
    private final ObjectMapper objectMapper;
    private final OutlineJsonRecovery jsonRecovery;

    /**
     * Field injection replaces this default with a lazy proxy after construction. The default
     * remains only when the class is built outside Spring.
     */
    @Autowired
    @Lazy
    private OutlineMetrics outlineMetrics =
            new OutlineMetrics(new SimpleMeterRegistry());

    /**
     * The same pattern applies here: injection overwrites the default after construction.
     */
    @Autowired
    @Lazy
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    /**
     * Resolves the frame for {@code outlineId}'s primary document (the first document flagged
     * primary, else the first document).
     */
    public DocumentFrame resolveForPrimary(
            Integer outlineId,
            List<ProposalOutlineDocument> documents,
            Integer workspaceId,
            SystemAiSettingsResolvedDto aiSettings) {
        // Documents whose primary flag is null count as non-primary. With none flagged, the first
        // document is used. An empty list gives null.
        ProposalOutlineDocument primary = documents.stream()
                .filter(d -> Boolean.TRUE.equals(d.getIsPrimary()))
                .findFirst()
                .orElse(documents.isEmpty() ? null : documents.get(0));
        if (primary == null) {
            // With no documents there is no label to apply, so the registry frame is returned
            // unchanged.
            return frameRegistry.resolve(OutlineDocumentType.UNKNOWN);
        }

        // The frame reports the document's own label even when the registry frame's display
        // label differs. The label is never part of a frame's identity, so frames stay shared.
        String label =
                StringUtils.defaultIfBlank(primary.getDocTypeLabel(), OutlineDocumentType.UNKNOWN.label());

        // A registered key (or a prior synthesis of this document) wins over fresh synthesis.
        if (StringUtils.isNotBlank(primary.getDocTypeKey())) {
            // Any non-blank key bypasses both the stored frame and synthesis, even when a
            // synthesized frame is stored.
            OutlineDocumentType type = OutlineDocumentType.fromString(primary.getDocTypeKey());
            DocumentFrame registryFrame = frameRegistry.resolve(type);
            return relabel(registryFrame, label);
        }

        // A frame stored earlier is checked before synthesis, so a document costs at most one
        // successful LLM synthesis.
        DocumentFrame stored = readStoredFrame(primary, label);
        if (stored != null) {
            return stored;
        }

        DocumentFrame synthesized = synthesize(outlineId, primary, label, aiSettings);
        if (synthesized != null) {
            // The frame is persisted only after synthesis succeeds. A failed persist still returns
            // the frame, and the next resolution synthesizes again.
            persistFrame(primary, synthesized, workspaceId);
            return synthesized;
        }

        // Degrade, never block.
        log.warn(
                "Frame synthesis unavailable for outline document {} — degrading to UNKNOWN frame",
                primary.getId());
        // The degrade is recorded both in the metrics and against this outline's run.
        outlineMetrics.recordDegrade(OutlineMetrics.Degrade.FRAME_SYNTHESIS_FAILED);
        runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.FRAME_SYNTHESIS_FAILED);
        return relabel(frameRegistry.resolve(OutlineDocumentType.UNKNOWN), label);
    }

    /** Same type + guidance, the document's own label (see resolveForPrimary). */
    private DocumentFrame relabel(DocumentFrame frame, String label) {
        return new DocumentFrame(
                frame.type(),
                frame.classificationSignals(),
                frame.howToRead(),
                frame.whereRequiredPointsLive(),
                frame.howToMapToOutline(),
                label);
    }

    private DocumentFrame readStoredFrame(ProposalOutlineDocument primary, String label) {
        if (primary.getCharacterization() == null) {
            return null;
        }
        try {
            JsonNode root = objectMapper.readTree(primary.getCharacterization().data());
            JsonNode frame = root.get(FRAME_KEY);
            // A missing or JSON-null frame key means nothing is stored. Missing inner fields
            // become null through asText(null).
            if (frame == null || frame.isNull()) {
                return null;
            }
            // The type and signals are built the same way as in attemptSynthesis, so stored and
            // fresh frames are indistinguishable downstream.
            return new DocumentFrame(
                    OutlineDocumentType.UNKNOWN,
                    "synthesized",
                    frame.path("howToRead").asText(null),
                    frame.path("whereRequiredPointsLive").asText(null),
                    frame.path("howToMapToOutline").asText(null),
                    label);
        } catch (Exception e) {
            log.warn(
                    "Unreadable stored frame for outline document {} — will re-synthesize: {}",
                    primary.getId(),
                    e.getMessage());
            return null;
        }
    }

    private DocumentFrame synthesize(
            Integer outlineId,
            ProposalOutlineDocument primary,
            String label,
            SystemAiSettingsResolvedDto aiSettings) {
        // A null settings object means no LLM call is attempted at all.
        if (aiSettings == null) {
            return null; // no LLM to consult; the UNKNOWN degrade is the honest answer
        }
        String sample = buildSampleOrNull(primary);
        if (sample == null) {
            return null;
        }
        // This makes at most SYNTHESIS_ATTEMPTS calls, and the first usable frame wins. For
        // example, one unusable response followed by a good one returns the second.
        for (int attempt = 1; attempt <= SYNTHESIS_ATTEMPTS; attempt++) {
            DocumentFrame frame = attemptSynthesis(outlineId, primary, label, sample, aiSettings, attempt);
            if (frame != null) {
                return frame;
            }
        }
        return null;
    }

    /** The classification sample of the primary document. {@code null} when blank or unbuildable. */
    private String buildSampleOrNull(ProposalOutlineDocument primary) {
        try {
            String sample = streamingService.buildClassificationSample(
                    List.of(primary.getNextgenDocumentId()), 1);
            return StringUtils.isBlank(sample) ? null : sample;
        } catch (Exception e) {
            log.warn(
                    "Frame synthesis sample build failed for outline document {}: {}",
                    primary.getId(),
                    e.getMessage());
            return null;
        }
    }

    private DocumentFrame attemptSynthesis(
            Integer outlineId,
            ProposalOutlineDocument primary,
            String label,
            String sample,
            SystemAiSettingsResolvedDto aiSettings,
            int attempt) {
        try {
            // Token usage for this call is charged to the FRAME phase of this outline's run.
            ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings, OUTLINE_TOKEN_FEATURE,
                    runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.FRAME));
            String raw = chatClient
                    .prompt()
                    .system(SYNTHESIS_SYSTEM_PROMPT)
                    .user(SYNTHESIS_USER_TEMPLATE.formatted(label, sample))
                    .options(providerResolver.buildChatOptions(
                            aiSettings.getFramework(), SYNTHESIS_TEMPERATURE, SYNTHESIS_MAX_TOKENS))
                    .call()
                    .content();
            var parsed = jsonRecovery.parse(raw, FrameSynthesisLlmResponse.class, "outline-frame-synthesis");
            // Only howToRead is required. The other two fields may be blank or null and are kept
            // as returned.
            if (parsed == null || StringUtils.isBlank(parsed.howToRead())) {
                log.warn(
                        "Frame synthesis returned unusable response for outline document {} "
                                + "(attempt {} of {})",
                        primary.getId(),
                        attempt,
                        SYNTHESIS_ATTEMPTS);
                return null;
            }
            return new DocumentFrame(
                    OutlineDocumentType.UNKNOWN,
                    "synthesized",
                    parsed.howToRead(),
                    parsed.whereRequiredPointsLive(),
                    parsed.howToMapToOutline(),
                    label);
        } catch (Exception e) {
            log.warn(
                    "Frame synthesis failed for outline document {} (attempt {} of {}): {}",
                    primary.getId(),
                    attempt,
                    SYNTHESIS_ATTEMPTS,
                    e.getMessage());
            return null;
        }
    }

    private void persistFrame(
            ProposalOutlineDocument primary, DocumentFrame frame, Integer workspaceId) {
        try {
            // Existing characterization must be a JSON object; anything else fails the cast and is
            // logged without persisting. putObject replaces any earlier frame key but keeps the
            // other keys.
            ObjectNode root = primary.getCharacterization() == null
                    ? objectMapper.createObjectNode()
                    : (ObjectNode) objectMapper.readTree(primary.getCharacterization().data());
            ObjectNode frameNode = root.putObject(FRAME_KEY);
            frameNode.put("howToRead", frame.howToRead());
            frameNode.put("whereRequiredPointsLive", frame.whereRequiredPointsLive());
            frameNode.put("howToMapToOutline", frame.howToMapToOutline());
            primary.setCharacterization(JSONB.valueOf(objectMapper.writeValueAsString(root)));
            documentRepository.update(primary, workspaceId);
        } catch (Exception e) {
            log.warn(
                    "Could not persist synthesized frame for outline document {} — it will be "
                            + "re-synthesized next stage: {}",
                    primary.getId(),
                    e.getMessage());
        }
    }
}
