package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItemRequirement;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineRequirement;
import com.calvitra.proposaloutline.repository.ProposalOutlineItemRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineItemRequirementRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineRequirementRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Rebuilds the item-requirement links of an outline from the {@code coveredPointIds} its items carry in
 * their {@code notes} JSONB.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OutlineRequirementLinkService {

    private final ProposalOutlineItemRepository itemRepository;
    private final ProposalOutlineRequirementRepository requirementRepository;
    private final ProposalOutlineItemRequirementRepository linkRepository;
    private final ObjectMapper objectMapper;
    private final OutlineRunRecorder runRecorder;

    /**
     * Caps only the logged sample — the full unresolved count is always logged, so a large unresolved id
     * list stays visible in aggregate without flooding the log.
     */
    private static final int MAX_UNRESOLVED_SAMPLES = 10;

    /**
     * Delete the outline's links, then insert one link per {@code (item, active requirement)} pair
     * read from the item's {@code notes} JSONB.
     *
     * <p>A {@code coveredPointId} may match no active requirement. Unresolvable references are logged,
     * never thrown: one bad id must not fail a generation that is otherwise useful. When no reference
     * resolves at all, a degrade is recorded on the run.</p>
     */
    public void rebuildLinks(Integer outlineId, Integer workspaceId) {
        // refLabel -> requirementId for the outline's active requirements; the first wins on a duplicate label.
        Map<String, Integer> requirementIdByRefLabel = requirementRepository.findActiveByOutlineId(
                outlineId, workspaceId)
            .stream()
            .collect(Collectors.toMap(
                ProposalOutlineRequirement::getRefLabel,
                ProposalOutlineRequirement::getId,
                (a, b) -> a));

        // Links are collected in full before anything is deleted, so every item's notes are read
        // before the stored links change.
        List<ProposalOutlineItemRequirement> links = new ArrayList<>();
        List<String> unresolved = new ArrayList<>();
        for (ProposalOutlineItem item : itemRepository.findByProposalOutlineIdInOutlineOrder(outlineId)) {
            // A requirement repeated within one item yields a single link.
            Set<Integer> linkedRequirementIds = new HashSet<>();
            for (String refLabel : coveredPointIds(item)) {
                // Matching is exact after stripping whitespace, so "r1" does not match "R1".
                Integer requirementId = requirementIdByRefLabel.get(refLabel);
                if (requirementId == null) {
                    // Every occurrence is kept, so the logged count counts repeats. Only the
                    // sample is de-duplicated.
                    unresolved.add(refLabel);
                    continue;
                }
                if (!linkedRequirementIds.add(requirementId)) {
                    continue;
                }
                ProposalOutlineItemRequirement link = new ProposalOutlineItemRequirement();
                link.setOutlineItemId(item.getId());
                link.setRequirementId(requirementId);
                links.add(link);
            }
        }
        logUnresolved(outlineId, unresolved, requirementIdByRefLabel.size());
        recordTotalMiss(outlineId, unresolved, links);

        // If nothing resolved, this still clears the outline's links and inserts an empty batch,
        // leaving no links.
        linkRepository.deleteByOutlineId(outlineId, workspaceId);
        linkRepository.batchInsert(links);
        log.info("Rebuilt {} item-requirement links for outline {}", links.size(), outlineId);
    }

    /**
     * A non-empty unresolved list with zero links written means every reference this pass saw was
     * unresolvable. A partial miss is already visible in the logged unresolved count; only the total miss
     * is recorded as a degrade on the run.
     */
    private void recordTotalMiss(
        Integer outlineId, List<String> unresolved, List<ProposalOutlineItemRequirement> links
    ) {
        // An outline whose items carry no covered-point ids at all has nothing unresolved, so it
        // records no degrade.
        if (links.isEmpty() && !unresolved.isEmpty()) {
            runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.REQUIREMENT_LINKS_ALL_UNRESOLVED);
        }
    }

    /**
     * Two operator meanings, one WARN line — and the wording is chosen by which side actually failed.
     *
     * <p>When the outline has no active requirements, every reference the generator returned is
     * unresolvable because nothing exists to match it, so "none of its 0 requirement(s)" would be the
     * wrong diagnosis.</p>
     *
     * <p>When requirements exist and refs still miss, the generator returned references that match none
     * of them — logged distinctly below, as a WARN, never a failure.</p>
     */
    private void logUnresolved(Integer outlineId, List<String> unresolved, int requirementCount) {
        if (unresolved.isEmpty()) {
            return;
        }
        // For example, 25 misses spread over 3 distinct labels log a count of 25 with a 3-label
        // sample.
        List<String> sample = unresolved.stream().distinct().limit(MAX_UNRESOLVED_SAMPLES).toList();
        if (requirementCount == 0) {
            log.warn(
                "Outline {} has no requirements, so all {} covered-point ref(s) the generator returned"
                    + " are unresolvable (e.g. {}) — no links written",
                outlineId, unresolved.size(), sample);
            return;
        }
        log.warn(
            "Outline {} references {} requirement ref(s) that match none of its {} requirement(s)"
                + " (e.g. {}) — those links are skipped",
            outlineId, unresolved.size(), requirementCount, sample);
    }

    /**
     * Reads the comma-separated {@code coveredPointIds} key out of the item's notes JSONB via
     * {@link JsonNode}. Missing notes, a missing key, a blank value, or an unreadable JSONB document all
     * yield an empty list; a bad document on one item must not abort the whole rebuild.
     */
    private List<String> coveredPointIds(ProposalOutlineItem item) {
        if (item.getNotes() == null) {
            return List.of();
        }
        try {
            JsonNode notes = objectMapper.readTree(item.getNotes().data());
            JsonNode csv = notes.get("coveredPointIds");
            if (csv == null || csv.asText().isBlank()) {
                return List.of();
            }
            // For example, " R1, R3,,R7 " yields [R1, R3, R7]. split drops trailing empty strings,
            // and the filter drops the inner empty one.
            return List.of(csv.asText().split(",")).stream()
                .map(String::strip)
                .filter(s -> !s.isEmpty())
                .toList();
        } catch (Exception e) {
            log.warn("Unreadable notes JSONB on item {} — no links from it", item.getId());
            return List.of();
        }
    }
}
