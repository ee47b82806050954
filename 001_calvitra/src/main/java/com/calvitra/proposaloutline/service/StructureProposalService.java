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
 * One LLM call proposes the TOP-LEVEL outline structure — the top-level tier label plus that
 * tier's groups — from the formal requirements the document must answer. The model decides the
 * tier label. Convention hints inform the model's judgement; they are never given as a required
 * section list.
 *
 * <p>Up to {@link #PROPOSAL_ATTEMPTS} LLM attempts, then a flat-list degrade rather than failing
 * the run.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class StructureProposalService {

    /**
     * Feature tag under which this call's token usage is accounted.
     */
    private static final String OUTLINE_TOKEN_FEATURE = "proposal-outline";

    // Low temperature: the model organises requirements, not free prose.
    static final double PROPOSAL_TEMPERATURE = 0.2;
    // A single structured object (tier + groups + rationale), not an inventory.
    static final int PROPOSAL_MAX_TOKENS = 800;
    // Attempts to obtain a usable model-proposed structure before degrading to the flat fallback.
    static final int PROPOSAL_ATTEMPTS = 2;
    // Char cap on the input requirements block. The degraded tail adds
    // "... plus N more requirement group(s) not shown …".
    static final int MAX_REQUIREMENTS_BLOCK_CHARS = 60_000;
    /**
     * Appended straight after the digest text, with the count taken from droppedClusters. For
     * example, 5 dropped clusters gives "... plus 5 more requirement group(s) not shown".
     */
    private static final String DROPPED_CLUSTERS_NOTE_TEMPLATE =
            "... plus %d more requirement group(s) not shown — design groups that can also accommodate them.";

    /**
     * Lombok's constructor covers only final fields, so these two are field-injected. The
     * initialisers are the values used when the class is built without Spring. Spring injects lazy
     * proxies over them after construction.
     */
    @Lazy @Autowired
    private OutlineMetrics outlineMetrics = new OutlineMetrics(new SimpleMeterRegistry());

    @Lazy @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    // Strict-JSON contract: the model returns the TOP tier label plus its groups, with a rationale.
    public record StructureLlmResponse(String tierLabel, List<String> groups, String rationale) {}

    /**
     * Filled with formatted(), so any literal percent sign added to this text must be written as
     * %%. Braces need no escaping. The conventions text goes in as an argument, so percent signs
     * inside it are safe.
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

    static final String USER_TEMPLATE = """
            DOCUMENT LABEL: %s

            REQUIREMENTS TO COVER, grouped by source section and category
            (section | category | how many | example requirements):
            %s
            """;

    private final VisiLlmResponseHelper llmResponseHelper;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final OutlineJsonRecovery jsonRecovery;

    public StructureProposal propose(Integer outlineId, String label, String conventions,
                                     List<RequiredPoint> requirements, SystemAiSettingsResolvedDto aiSettings) {
        // With nothing to organise, the LLM is never called.
        if (requirements == null || requirements.isEmpty()) {
            return StructureProposal.flatFallback();
        }
        // Each attempt re-renders the requirements block. A capped digest therefore records its
        // degrade once per attempt: two failed attempts give two recordings.
        for (int attempt = 1; attempt <= PROPOSAL_ATTEMPTS; attempt++) {
            StructureProposal llm = proposeViaLlm(outlineId, label, conventions, requirements, aiSettings, attempt);
            if (llm != null) {
                return llm;
            }
        }
        // Every attempt failed: degrade to a flat list.
        return StructureProposal.flatFallback();
    }

    /** One LLM proposal attempt. Returns a {@code PROPOSED} result, or {@code null} to allow a retry. */
    private StructureProposal proposeViaLlm(Integer outlineId, String label, String conventions,
                                            List<RequiredPoint> requirements,
                                            SystemAiSettingsResolvedDto aiSettings, int attempt) {
        // Missing settings make every attempt return null without calling the model, so the result
        // is the flat fallback.
        if (aiSettings == null) {
            return null;
        }
        // All exceptions end as a null result so the loop can retry. This includes failures while
        // rendering the requirements block, and only the message is logged.
        try {
            String reqs = renderRequirementsBlock(outlineId, requirements);

            ChatClient chatClient = llmResponseHelper.buildChatClient(
                    aiSettings, OUTLINE_TOKEN_FEATURE,
                    runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.STRUCTURE));
            String raw = chatClient.prompt()
                    .system(SYSTEM_PROMPT.formatted(StringUtils.defaultString(conventions)))
                    .user(USER_TEMPLATE.formatted(StringUtils.defaultString(label), reqs))
                    .options(providerResolver.buildChatOptions(
                            aiSettings.getFramework(), PROPOSAL_TEMPERATURE, PROPOSAL_MAX_TOKENS))
                    .call()
                    .content();

            StructureLlmResponse parsed = jsonRecovery.parse(raw, StructureLlmResponse.class, "outline-structure-proposal");
            if (parsed == null || parsed.groups() == null || parsed.groups().isEmpty()) {
                log.warn("Structure proposal returned no groups (attempt {} of {})", attempt, PROPOSAL_ATTEMPTS);
                return null;
            }

            // Blank titles are dropped. If every title was blank, the attempt counts as failed and
            // is retried.
            List<StructureProposal.StructureGroup> groups = parsed.groups().stream()
                    .filter(StringUtils::isNotBlank)
                    .map(StructureProposal.StructureGroup::new)
                    .toList();
            if (groups.isEmpty()) {
                return null;
            }

            return new StructureProposal(
                    StringUtils.defaultString(parsed.tierLabel()),
                    groups,
                    "PROPOSED",
                    parsed.rationale());
        } catch (Exception e) {
            log.warn("Structure proposal LLM call failed (attempt {} of {}): {}",
                    attempt, PROPOSAL_ATTEMPTS, e.getMessage());
            return null;
        }
    }

    /**
     * Render the requirements block under the shared {@link RequirementDigest}; when it is capped,
     * record the degrade and append a note on how many groups were left out.
     */
    private String renderRequirementsBlock(Integer outlineId, List<RequiredPoint> requirements) {
        RequirementDigest.Digest digest = RequirementDigest.render(requirements, MAX_REQUIREMENTS_BLOCK_CHARS);
        if (digest.isComplete()) {
            return digest.text();
        }
        // The kept count is total minus dropped: 40 clusters with 7 dropped logs "33 of 40".
        log.warn("Structure proposal digest capped at {} of {} requirement group(s) ({} char budget)",
                digest.totalClusters() - digest.droppedClusters(), digest.totalClusters(),
                MAX_REQUIREMENTS_BLOCK_CHARS);
        outlineMetrics.recordDegrade(OutlineMetrics.Degrade.REQUIREMENTS_BLOCK_CAPPED);
        runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.REQUIREMENTS_BLOCK_CAPPED);
        return digest.text() + DROPPED_CLUSTERS_NOTE_TEMPLATE.formatted(digest.droppedClusters());
    }
}
