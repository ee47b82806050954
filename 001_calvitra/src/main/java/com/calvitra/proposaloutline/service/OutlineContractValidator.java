package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.FlatOutlineSectionDto;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.StructureProposal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Deterministic structural validation of a compiled outline. Checks the
 * volume / node / depth minimums against the compiled tree and evaluates the
 * coverage contract from the sections' declared {@code coveredPointIds} rather
 * than by re-reading section content, producing repairable violations.
 *
 * <p>A {@link StructureProposal}-confirmed group-count check is layered on top
 * via the three-arg {@link #validate(FlatOutlineStructureDto, List,
 * StructureProposal)} overload so an outline missing an approved top-level
 * group is rejected.
 */
@Service
public class OutlineContractValidator {

    /** Volume floor: at least one top-level (level-1) section. */
    static final int MIN_VOLUMES = 1;
    /** Node floor: at least six total nodes at every level. */
    static final int MIN_TOTAL_NODES = 6;
    /** Depth ceiling: depth exceeding this level is a violation. */
    static final int MAX_DEPTH = 3;

    /** Rule name constants. */
    public static final String RULE_MIN_VOLUMES = "MIN_VOLUMES";
    public static final String RULE_MIN_TOTAL_NODES = "MIN_TOTAL_NODES";
    public static final String RULE_MAX_DEPTH = "MAX_DEPTH";
    public static final String RULE_COVERAGE = "COVERAGE";
    /** Confirmed group-count rule, layered on top of the minimums. */
    public static final String RULE_CONFIRMED_STRUCTURE = "CONFIRMED_STRUCTURE";

    private static final String FEEDBACK_LEAD_IN = "Your previous outline was rejected because:";

    /**
     * Whether the writer was shown the requirement ids. {@link #SHOWN_TO_MODEL}
     * is the normal path — the model copies ids from the list and each may
     * appear at most once per section. {@link #WITHHELD_FROM_MODEL}: the model
     * was handed a digest without ids, so every section's
     * {@code coveredPointIds} must be empty and no {@code requiredPoints} array
     * may be emitted.
     */
    public enum RequirementIdVisibility {
        SHOWN_TO_MODEL,
        WITHHELD_FROM_MODEL
    }

    /**
     * One structural violation: the rule that failed and a human-readable
     * explanation that can be fed back to the writer. The {@code detail} names
     * the violation and the corrective action.
     */
    public record Violation(String rule, String detail) {}

    /**
     * Validates the compiled flat outline against the minimums and, when
     * {@code requiredPoints} is non-empty, the coverage contract with ids shown
     * to the model. Returns an empty list when the outline satisfies every rule;
     * otherwise one {@link Violation} per failed check.
     */
    public List<Violation> validate(FlatOutlineStructureDto outline,
                                    List<RequiredPoint> requiredPoints) {
        return validate(outline, requiredPoints, null);
    }

    /**
     * Validates the compiled outline: the minimums, the coverage contract and
     * the confirmed top-level group count.
     *
     * <p>A {@code null} or empty {@code confirmedStructure} adds no rule, so
     * outlines generated without a locked structure are validated exactly as by
     * the two-arg overload.
     */
    public List<Violation> validate(FlatOutlineStructureDto outline,
                                    List<RequiredPoint> requiredPoints,
                                    StructureProposal confirmedStructure) {
        return validate(outline, requiredPoints, confirmedStructure,
                RequirementIdVisibility.SHOWN_TO_MODEL);
    }

    /**
     * Overload aware of id visibility. When {@code idVisibility} is
     * {@link RequirementIdVisibility#WITHHELD_FROM_MODEL} — the model was given
     * a digest and no ids — the coverage rule inverts into
     * {@linkplain #checkNoIdWasInvented(List, List, List, List) no-invented-id}:
     * no id written in a section's {@code coveredPointIds} or in the declared
     * {@code requiredPoints} array may fail to match a real requirement.
     */
    public List<Violation> validate(FlatOutlineStructureDto outline,
                                    List<RequiredPoint> requiredPoints,
                                    StructureProposal confirmedStructure,
                                    RequirementIdVisibility idVisibility) {
        // A null outline or section list is treated as empty. An empty outline then fails
        // MIN_VOLUMES (found 0) and MIN_TOTAL_NODES (found 0), and passes depth.
        List<FlatOutlineSectionDto> sections = sectionsOf(outline);
        List<Violation> violations = new ArrayList<>();

        // Checks run in this fixed order and all run even after one fails. The feedback prompt
        // lists the violations in this same order.
        checkMinVolumes(sections, violations);
        checkMinTotalNodes(sections, violations);
        checkMaxDepth(sections, violations);
        // The declared requiredPoints array is read on every call, but only the withheld-ids path
        // uses it.
        checkCoverage(sections, declaredRequiredPointIds(outline), requiredPoints,
                idVisibility, violations);
        checkConfirmedStructure(sections, confirmedStructure, violations);

        return violations;
    }

    /**
     * The outline must contain a top-level (level-1) section for every
     * confirmed {@link StructureProposal} group. Checks that at least as many
     * level-1 sections exist as there are approved groups.
     */
    private void checkConfirmedStructure(List<FlatOutlineSectionDto> sections,
                                         StructureProposal confirmedStructure,
                                         List<Violation> violations) {
        if (confirmedStructure == null
                || confirmedStructure.groups() == null
                || confirmedStructure.groups().isEmpty()) {
            return;
        }
        int expected = confirmedStructure.groups().size();
        // Only the number of level-1 sections is compared, not their titles. Three confirmed
        // groups with two level-1 sections gives "found 2". Any three level-1 sections pass.
        long topLevelCount = sections.stream()
                .filter(s -> s.getLevel() != null && s.getLevel() == 1)
                .count();
        if (topLevelCount >= expected) {
            return;
        }
        String confirmedTitles = confirmedStructure.groups().stream()
                .map(StructureProposal.StructureGroup::title)
                .collect(Collectors.joining(", "));
        violations.add(new Violation(RULE_CONFIRMED_STRUCTURE,
                "The outline must contain all " + expected
                        + " confirmed top-level group(s), found " + topLevelCount
                        + ". Produce one top-level section for each of: "
                        + confirmedTitles + "."));
    }

    /**
     * Formats {@code violations} as a single repair-prompt fragment for the
     * writer. Leads with an explicit "rejected because" framing, then lists
     * each violation's corrective detail.
     */
    public String toFeedbackPrompt(List<Violation> violations) {
        // An empty violation list still yields the lead-in line with no bullet items.
        StringBuilder feedback = new StringBuilder(FEEDBACK_LEAD_IN);
        for (Violation violation : violations) {
            feedback.append("\n- ").append(violation.detail());
        }
        return feedback.toString();
    }

    private List<FlatOutlineSectionDto> sectionsOf(FlatOutlineStructureDto outline) {
        if (outline == null || outline.getSections() == null) {
            return List.of();
        }
        return outline.getSections();
    }

    private void checkMinVolumes(List<FlatOutlineSectionDto> sections,
                                 List<Violation> violations) {
        // Sections with a null level are not counted as top-level.
        long topLevelCount = sections.stream()
                .filter(s -> s.getLevel() != null && s.getLevel() == 1)
                .count();
        if (topLevelCount >= MIN_VOLUMES) {
            return;
        }
        violations.add(new Violation(RULE_MIN_VOLUMES,
                "The outline must contain at least " + MIN_VOLUMES
                        + " top-level section(s) (level 1), found " + topLevelCount + "."));
    }

    private void checkMinTotalNodes(List<FlatOutlineSectionDto> sections,
                                    List<Violation> violations) {
        // Every section counts, whatever its level, including null-level ones. One volume with
        // four children gives 5, which fails the floor of 6.
        int totalNodes = sections.size();
        if (totalNodes >= MIN_TOTAL_NODES) {
            return;
        }
        violations.add(new Violation(RULE_MIN_TOTAL_NODES,
                "The outline must contain at least " + MIN_TOTAL_NODES
                        + " total nodes (top-level, section, and subsection nodes combined), found "
                        + totalNodes + ". Add more sections and subsections to break down the requirements."));
    }

    private void checkMaxDepth(List<FlatOutlineSectionDto> sections,
                               List<Violation> violations) {
        // Depth is the largest declared level value and is not derived from nesting. Null levels
        // are skipped, and an empty outline gives 0 and passes.
        int maxDepth = sections.stream()
                .map(FlatOutlineSectionDto::getLevel)
                .filter(Objects::nonNull)
                .max(Integer::compareTo)
                .orElse(0);
        if (maxDepth <= MAX_DEPTH) {
            return;
        }
        violations.add(new Violation(RULE_MAX_DEPTH,
                "The outline must not exceed " + MAX_DEPTH
                        + " levels of hierarchy (top-level, section, subsection), found a maximum depth of "
                        + maxDepth + "."));
    }

    /**
     * Coverage contract plus integrity checks. Runs only when at least one
     * requirement exists. In the normal path some section must declare
     * coverage, every declared id must be a real requirement, and no section
     * may list an id twice. When the writer was shown no ids
     * ({@link RequirementIdVisibility#WITHHELD_FROM_MODEL}) the check inverts
     * into {@linkplain #checkNoIdWasInvented no-invented-id}.
     */
    private void checkCoverage(List<FlatOutlineSectionDto> sections,
                               List<String> writtenRequiredPointIds,
                               List<RequiredPoint> requiredPoints,
                               RequirementIdVisibility idVisibility,
                               List<Violation> violations) {
        // Without requirements no coverage check runs at all. In the withheld mode this means ids
        // written by the model are not examined.
        if (requiredPoints == null || requiredPoints.isEmpty()) {
            // Nothing to cover — the coverage rule is vacuous.
            return;
        }
        if (idVisibility == RequirementIdVisibility.WITHHELD_FROM_MODEL) {
            checkNoIdWasInvented(sections, writtenRequiredPointIds, requiredPoints, violations);
            return;
        }
        // These three checks are independent, so one outline can get up to three COVERAGE
        // violations.
        checkSomeSectionDeclaresCoverage(sections, requiredPoints, violations);
        checkDeclaredIdsAreRequiredPoints(sections, requiredPoints, violations);
        checkNoSectionRepeatsAnId(sections, violations);
    }

    /**
     * Withheld-ids path: the writer was handed a digest and no ids. Any id
     * written — in a section's {@code coveredPointIds} or in the outline's
     * declared {@code requiredPoints} — that matches no real requirement was
     * invented. Fails with one summarizing violation naming the count and a
     * sample of the ids.
     */
    private void checkNoIdWasInvented(List<FlatOutlineSectionDto> sections,
                                      List<String> writtenRequiredPointIds,
                                      List<RequiredPoint> requiredPoints,
                                      List<Violation> violations) {
        Set<String> canonicalIds = idsOf(requiredPoints);
        // Section ids come first and the declared-array ids are merged after them, deduplicated in
        // first-seen order. An id that matches a real requirement is never reported, even though
        // the message asks for empty lists.
        Set<String> written = new LinkedHashSet<>(distinctDeclaredIds(sections));
        written.addAll(writtenRequiredPointIds);
        List<String> invented = written.stream()
                .filter(id -> !canonicalIds.contains(id))
                .toList();
        if (invented.isEmpty()) {
            return;
        }
        violations.add(new Violation(RULE_COVERAGE,
                "This prompt described the requirements as a digest with no ids, so every section's"
                        + " coveredPointIds must be [] and no requiredPoints array may be emitted."
                        + " " + invented.size() + " id(s) were written that match no requirement ("
                        + sampleOf(invented) + "). Those ids were invented — omit them."));
    }

    /**
     * The distinct non-blank ids of the outline's declared {@code requiredPoints}
     * array. Empty when the outline or the array is absent.
     */
    private List<String> declaredRequiredPointIds(FlatOutlineStructureDto outline) {
        if (outline == null || outline.getRequiredPoints() == null) {
            return List.of();
        }
        return outline.getRequiredPoints().stream()
                .map(RequiredPoint::id)
                .filter(Objects::nonNull)
                .filter(id -> !id.isBlank())
                .distinct()
                .toList();
    }

    /** At least one section must declare covered ids at all. */
    private void checkSomeSectionDeclaresCoverage(List<FlatOutlineSectionDto> sections,
                                                  List<RequiredPoint> requiredPoints,
                                                  List<Violation> violations) {
        // This only requires one non-empty coveredPointIds anywhere. With ten requirements, a
        // single section listing one id passes, because per-requirement coverage is not checked.
        boolean anySectionCovers = sections.stream()
                .anyMatch(s -> s.getCoveredPointIds() != null && !s.getCoveredPointIds().isEmpty());
        if (anySectionCovers) {
            return;
        }
        violations.add(new Violation(RULE_COVERAGE,
                "There are " + requiredPoints.size() + " required response point(s) to cover,"
                        + " but no section declares any coveredPointIds. Every section must list"
                        + " the required-point ids it addresses in its coveredPointIds field."));
    }

    /** A section must not invent ids or renumber — every declared id must be a real requirement id. */
    private void checkDeclaredIdsAreRequiredPoints(List<FlatOutlineSectionDto> sections,
                                                   List<RequiredPoint> requiredPoints,
                                                   List<Violation> violations) {
        Set<String> knownIds = idsOf(requiredPoints);
        // Matching is exact and case-sensitive. Blank ids are dropped before matching, so they are
        // never reported as unknown.
        List<String> unknownIds = distinctDeclaredIds(sections).stream()
                .filter(id -> !knownIds.contains(id))
                .toList();
        if (unknownIds.isEmpty()) {
            return;
        }
        violations.add(new Violation(RULE_COVERAGE,
                unknownIds.size() + " declared coveredPointIds match none of the "
                        + requiredPoints.size() + " required response point ids ("
                        + sampleOf(unknownIds) + "). Copy each id exactly as it appears in the"
                        + " required-points list; never invent one and never renumber."));
    }

    /**
     * Each section may list an id at most once in its {@code coveredPointIds}.
     * Reports only the first offending section.
     */
    private void checkNoSectionRepeatsAnId(List<FlatOutlineSectionDto> sections,
                                           List<Violation> violations) {
        for (FlatOutlineSectionDto section : sections) {
            List<String> repeated = repeatedIds(section.getCoveredPointIds());
            if (repeated.isEmpty()) {
                continue;
            }
            violations.add(new Violation(RULE_COVERAGE,
                    "Section \"" + section.getTitle() + "\" lists " + sampleOf(repeated)
                            + " more than once in coveredPointIds. Each id may appear at most"
                            + " once per section."));
            // Only the first offending section is reported. Later sections with repeats go
            // unmentioned until the next validation.
            return;
        }
    }

    /** The ids a section lists more than once in {@code declaredIds}, each reported once, in first-repeat order. */
    private List<String> repeatedIds(List<String> declaredIds) {
        if (declaredIds == null) {
            return List.of();
        }
        Set<String> seen = new HashSet<>();
        Set<String> repeated = new LinkedHashSet<>();
        for (String id : declaredIds) {
            // Set.add returns false for an id already seen, and that is what marks a repeat. Nulls
            // are skipped but blank strings are not, so ["", ""] reports "".
            if (id == null || seen.add(id)) {
                continue;
            }
            repeated.add(id);
        }
        return List.copyOf(repeated);
    }

    /** The distinct non-blank ids the outline declares across all sections. */
    private List<String> distinctDeclaredIds(List<FlatOutlineSectionDto> sections) {
        Set<String> declared = new LinkedHashSet<>();
        for (FlatOutlineSectionDto section : sections) {
            if (section.getCoveredPointIds() == null) {
                continue;
            }
            for (String id : section.getCoveredPointIds()) {
                if (id != null && !id.isBlank()) {
                    declared.add(id);
                }
            }
        }
        return List.copyOf(declared);
    }

    /** How many ids a violation message lists at most. */
    private static final int MAX_ID_SAMPLES = 5;

    /** The full set of non-null requirement ids. */
    private Set<String> idsOf(List<RequiredPoint> requiredPoints) {
        // Blank requirement ids are kept in this set, unlike blank declared ids.
        return requiredPoints.stream()
                .map(RequiredPoint::id)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    private String sampleOf(List<String> ids) {
        // At most five ids are listed, while callers report the full count. Eight invented ids
        // give "8 id(s)" followed by five of them.
        return String.join(", ", ids.stream().limit(MAX_ID_SAMPLES).toList());
    }
}
