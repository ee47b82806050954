package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.StructureProposal;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.visi.service.VisiLlmResponseHelper;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.client.ChatClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Proposes the TOP-LEVEL tier spanning the required material.
 *
 * <p>The LLM receives the resolved document-type conventions plus a digest of the
 * requirement clusters, and proposes the top-level group titles that together cover them. Output
 * is parsed defensively via {@link OutlineJsonRecovery}; two attempts, then a flat fallback.
 *
 * <p>{@code OutlineMetrics} and {@code OutlineRunRecorder} are {@code @Lazy @Autowired} fields,
 * initialised with throwaway instances until injection replaces them. The requirement block is
 * capped in {@link #renderRequirementsBlock}, and the cap is recorded as a degrade
 * ({@code REQUIREMENTS_BLOCK_CAPPED}).
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class StructureProposalService {

    /** Feature label passed to the chat client. */
    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    /**
     * Low temperature keeps the group titles close to the requirement digest, and the token cap
     * bounds the size of the JSON reply.
     */
    static final double PROPOSAL_TEMPERATURE = 0.2;
    static final int PROPOSAL_MAX_TOKENS = 800;
    /**
     * Upper bound on LLM calls per propose; with 2, at most two calls are made before the flat
     * fallback.
     */
    static final int PROPOSAL_ATTEMPTS = 2;
    /** Hard cap on the requirement block of the prompt, in chars. */
    static final int MAX_REQUIREMENTS_BLOCK_CHARS = 60_000;
    /**
     * Appended straight after the digest text with no separator; %d is the dropped cluster count,
     * e.g. 3 dropped gives "... plus 3 more requirement group(s) not shown".
     */
    private static final String DROPPED_CLUSTERS_NOTE_TEMPLATE =
            "... plus %d more requirement group(s) not shown — design groups that can also "
                    + "accommodate them.";

    /**
     * Filled with String.formatted, so any literal percent sign added here must be written as %%.
     * The JSON keys must stay in step with the StructureLlmResponse components.
     */
    static final String SYSTEM_PROMPT = """
            You design the TOP-LEVEL structure of a proposal outline from the requirements the
            proposal must respond to. Group the requirements into top-level groups and sections that
            together cover ALL of them. Choose a tier name the document implies (e.g. Volume, Part,
            Section) or leave it blank for a flat list. Propose 2-8 top-level groups grounded in the
            requirements — do NOT invent groups the requirements do not support.

            The document type suggests these grouping CONVENTIONS (a naming/ordering hint only, never
            a required section list):
            %s

            Reply with STRICT JSON ONLY, no prose, in exactly this shape:
            {"tierLabel":"<top-level tier name, or empty string for a flat outline>",
             "groups":["<top-level group title>", "..."],
             "rationale":"<one sentence>"}
            """;

    /**
     * Two %s slots, in order: the document label, then the rendered requirement block.
     */
    static final String USER_TEMPLATE = """
            DOCUMENT LABEL: %s

            REQUIREMENTS TO COVER, grouped by source section and category
            (section | category | how many | example requirements):
            %s
            """;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final OutlineJsonRecovery jsonRecovery;

    /** Degrade telemetry. */
    @Lazy
    @Autowired
    private OutlineMetrics outlineMetrics = new OutlineMetrics(new SimpleMeterRegistry());

    /** Per-run recorder for the token accounting and degrade reasons. */
    @Lazy
    @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    /**
     * Propose the top-level structure from the document-type conventions + the requirement
     * clusters. Never returns null: on persistent failure the result is the flat fallback.
     */
    public StructureProposal propose(Integer outlineId,
                                     String label,
                                     String conventions,
                                     List<RequiredPoint> requirements,
                                     SystemAiSettingsResolvedDto aiSettings) {
        // With nothing to group, no LLM call is made.
        if (requirements == null || requirements.isEmpty()) {
            return StructureProposal.flatFallback();
        }
        // Every attempt uses the same inputs; the attempt number only feeds the log messages.
        for (int attempt = 1; attempt <= PROPOSAL_ATTEMPTS; attempt++) {
            StructureProposal proposal = proposeViaLlm(outlineId, label, conventions, requirements,
                    aiSettings, attempt);
            if (proposal != null) {
                return proposal;
            }
        }
        return StructureProposal.flatFallback();
    }

    /** One attempt; {@code null} signals failure (degrade). */
    private StructureProposal proposeViaLlm(Integer outlineId,
                                            String label,
                                            String conventions,
                                            List<RequiredPoint> requirements,
                                            SystemAiSettingsResolvedDto aiSettings,
                                            int attempt) {
        // Missing settings fail every attempt without a call, so propose ends on the flat
        // fallback.
        if (aiSettings == null) {
            return null;
        }
        try {
            // Rendered inside each attempt, so a capped block records its degrade once per
            // attempt, twice when the first attempt fails.
            String reqs = renderRequirementsBlock(outlineId, requirements);
            ChatClient chatClient = llmResponseHelper.buildChatClient(aiSettings,
                    OUTLINE_TOKEN_FEATURE, runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.STRUCTURE));
            String raw = chatClient.prompt()
                    .system(SYSTEM_PROMPT.formatted(StringUtils.defaultString(conventions)))
                    .user(USER_TEMPLATE.formatted(StringUtils.defaultString(label), reqs))
                    .options(providerResolver.chatOptionsFor(aiSettings,
                            PROPOSAL_TEMPERATURE, PROPOSAL_MAX_TOKENS))
                    .call().content();

            StructureLlmResponse parsed = jsonRecovery.parse(raw, StructureLlmResponse.class,
                    "outline-structure-proposal");
            // A null parse result, missing groups or an empty list all count as a failed attempt.
            if (parsed == null || parsed.groups() == null || parsed.groups().isEmpty()) {
                log.warn("Structure proposal returned no groups (attempt {} of {})",
                        attempt, PROPOSAL_ATTEMPTS);
                return null;
            }
            // Blank titles are dropped rather than failing the attempt; it fails only when every
            // title is blank.
            List<StructureProposal.StructureGroup> groups = parsed.groups().stream()
                    .filter(StringUtils::isNotBlank)
                    .map(StructureProposal.StructureGroup::new)
                    .toList();
            if (groups.isEmpty()) {
                return null;
            }
            // A null tier label becomes the empty string, which the prompt defines as a flat
            // outline. The rationale is passed through as is and may be null.
            return new StructureProposal(StringUtils.defaultString(parsed.tierLabel()), groups,
                    "PROPOSED", parsed.rationale());
        } catch (Exception e) {
            // Any exception from rendering, the chat client or parsing becomes a failed attempt,
            // so propose does not throw from here. Only the message is logged, not the stack
            // trace.
            log.warn("Structure proposal LLM call failed (attempt {} of {}): {}",
                    attempt, PROPOSAL_ATTEMPTS, e.getMessage());
            return null;
        }
    }

    /**
     * Build the requirement block within the digest's char budget. A cap is never silent: the
     * dropped group count is logged, counted as a degrade, and noted in the block.
     */
    private String renderRequirementsBlock(Integer outlineId, List<RequiredPoint> requirements) {
        RequirementDigest.Digest digest =
                RequirementDigest.render(requirements, MAX_REQUIREMENTS_BLOCK_CHARS);
        if (digest.isComplete()) {
            return digest.text();
        }
        // Logs the kept count, e.g. 40 clusters with 12 dropped reads "28 of 40".
        log.warn("Structure proposal digest capped at {} of {} requirement group(s) ({} char budget)",
                digest.totalClusters() - digest.droppedClusters(), digest.totalClusters(),
                MAX_REQUIREMENTS_BLOCK_CHARS);
        outlineMetrics.recordDegrade(OutlineMetrics.Degrade.REQUIREMENTS_BLOCK_CAPPED);
        runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.REQUIREMENTS_BLOCK_CAPPED);
        return digest.text()
                + DROPPED_CLUSTERS_NOTE_TEMPLATE.formatted(digest.droppedClusters());
    }

    /** Lenient record for the defensively-recovered LLM output. */
    public record StructureLlmResponse(String tierLabel, List<String> groups, String rationale) {
    }
}
