package com.calvitra.proposaloutline.service;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineRequirement;
import com.calvitra.proposaloutline.dto.FlatOutlineSectionDto;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.RequiredPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Reconciles the outline-emitted required-point ids onto the {@code ref_label}s
 * of the stored requirements.
 *
 * <p>For each {@link RequiredPoint} whose id does NOT exactly match a stored
 * requirement {@code ref_label}, it finds the unique stored requirement whose text
 * is the clear containment match to the point's text, and rewrites the point id
 * (and every {@code coveredPointIds} reference to it) to that {@code ref_label}.
 * Points with no clear match keep their id in the point list, but their
 * {@code coveredPointIds} entries are dropped and they are reported as a degrade
 * metric — never silently guessed.</p>
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class RequiredPointIdReconciler {

    /**
     * Minimum containment score (see {@link RequiredPointDeduper#containment}) for a point
     * to be reconciled onto a requirement. 0.75 means at least three-quarters of the point's
     * significant tokens appear in the requirement's text. Paired with {@link #MIN_MARGIN}
     * so an ambiguous (two-way) tie is not guessed.
     */
    private static final double MIN_CONTAINMENT = 0.75;

    /** Minimum gap between the best and runner-up requirement scores; below this → ambiguous. */
    private static final double MIN_MARGIN = 0.05;

    /** Minimum significant tokens in a point's text before it is matched by content. */
    private static final int MIN_TOKENS = 5;

    /**
     * Receives the degrade metric when some point ids cannot be reconciled.
     */
    private final OutlineRunRecorder runRecorder;

    /**
     * Rewrites {@code structure}'s required-point ids to the requirement {@code refLabel}s
     * they correspond to. A no-op when there are no stored requirements (nothing to reconcile
     * against) or no points.
     *
     * @param outlineId    the outline being reconciled (for the degrade metric)
     * @param structure    the parsed structure (mutated in place)
     * @param requirements the stored requirements for the outline
     */
    public void reconcile(Integer outlineId, FlatOutlineStructureDto structure,
                          List<ProposalOutlineRequirement> requirements) {
        // With no structure or no stored requirements, point ids and coveredPointIds are left
        // exactly as they are.
        if (structure == null || requirements == null || requirements.isEmpty()) {
            return;
        }
        var points = structure.getRequiredPoints();
        if (points == null || points.isEmpty()) return;

        // The set collapses repeated labels. Its size is the requirement count shown in the log.
        var refLabels = new LinkedHashSet<String>();
        requirements.forEach(r -> refLabels.add(r.getRefLabel()));

        // Keyed by the original point id. If two points share an id, the later point's resolution
        // wins.
        var refLabelByPointId = new HashMap<String, String>();
        var unresolved = new ArrayList<String>();

        for (var point : points) {
            resolve(point, refLabels, requirements).ifPresentOrElse(
                    refLabel -> refLabelByPointId.put(point.id(), refLabel),
                    () -> unresolved.add(point.id()));
        }

        if (refLabelByPointId.isEmpty() && unresolved.isEmpty()) return;

        // The point list is always replaced, even when every id already was a real label.
        structure.setRequiredPoints(rewritePoints(points, refLabelByPointId));
        // Coverage entries for unresolved points are dropped. Those for resolved points, including
        // ids that were already labels, are renamed or kept.
        rewriteCoveredPointIds(structure.getSections(), refLabelByPointId);
        report(outlineId, unresolved, points.size(), refLabels.size());
    }

    /**
     * @return the {@code ref_label} to stamp onto {@code point} (its id is already a real
     *         requirement label, or the point text clearly restates exactly one requirement),
     *         empty when no confident single match exists.
     */
    private Optional<String> resolve(RequiredPoint point, Set<String> refLabels,
                                     List<ProposalOutlineRequirement> requirements) {
        // Already a persisted ref_label. Keep it as-is.
        if (point.id() != null && refLabels.contains(point.id())) {
            // Maps the id to itself, so its coverage entries survive the rewrite.
            return Optional.of(point.id());
        }
        // A too-short point text makes containment too noisy to trust (and a tiny fragment can
        // spuriously contain-match many requirements) — leave it unresolved.
        if (RequiredPointDeduper.tokenCount(point.text()) < MIN_TOKENS) {
            return Optional.empty();
        }
        // Both scores start at the NO_MATCH value. A requirement scoring NO_MATCH never becomes
        // best, and if all score NO_MATCH the result is empty.
        String bestLabel = null;
        double best = -1.0;
        double runnerUp = -1.0;
        for (var req : requirements) {
            // Containment treats an asymmetric negation as a hard block (NO_MATCH), so a point
            // that inverts a requirement's polarity never matches it. The point's text is scored
            // against both the restated text and the verbatim quote, keeping the better score.
            double score = Math.max(RequiredPointDeduper.containment(point.text(), req.getRestatedText()),
                    RequiredPointDeduper.containment(point.text(), req.getVerbatimQuote()));
            // A later score equal to the best goes to runnerUp, so an exact tie leaves a zero
            // margin and is treated as ambiguous.
            if (score > best) {
                runnerUp = best;
                best = score;
                bestLabel = req.getRefLabel();
            } else if (score > runnerUp) {
                runnerUp = score;
            }
        }
        // For example, 0.90 against 0.88 is ambiguous because the gap of 0.02 is below 0.05. 0.90
        // against 0.80 resolves.
        if (best < MIN_CONTAINMENT || (best - runnerUp) < MIN_MARGIN) return Optional.empty();
        return Optional.ofNullable(bestLabel);
    }

    private List<RequiredPoint> rewritePoints(List<RequiredPoint> points,
                                              Map<String, String> refLabelByPointId) {
        var rewritten = new ArrayList<RequiredPoint>(points.size());
        for (var point : points) {
            // Unresolved points keep their original id.
            var refLabel = refLabelByPointId.get(point.id());
            rewritten.add(refLabel == null
                    ? point
                    : new RequiredPoint(refLabel, point.text(), point.origin(), point.category()));
        }
        return rewritten;
    }

    private void rewriteCoveredPointIds(List<FlatOutlineSectionDto> sections,
                                        Map<String, String> refLabelByPointId) {
        if (sections == null) return;
        for (var section : sections) {
            var covered = section.getCoveredPointIds();
            if (covered == null || covered.isEmpty()) continue;
            // Ids with no reconciled ref_label are dropped.
            var rewritten = new LinkedHashSet<String>();
            for (var id : covered) {
                var refLabel = refLabelByPointId.get(id);
                if (refLabel != null) {
                    rewritten.add(refLabel);
                }
            }
            // A section whose ids were all unresolved ends up with an empty list, not null.
            section.setCoveredPointIds(new ArrayList<>(rewritten));
        }
    }

    private void report(Integer outlineId, List<String> unresolved, int pointCount, int requirementCount) {
        if (unresolved.isEmpty()) {
            log.debug("Reconciled all {} required-point id(s) for outline {}", pointCount, outlineId);
            return;
        }
        // Recorded once per reconcile call, however many ids failed. The log lists at most 10 of
        // them.
        runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.REQUIREMENT_IDS_UNRECONCILED);
        log.warn("Outline {}: {} of {} required-point id(s) could not be matched to any of the "
                        + "{} requirement(s) (e.g. {}) — their coverage entries are dropped",
                outlineId, unresolved.size(), pointCount, requirementCount,
                unresolved.stream().limit(10).toList());
    }
}
