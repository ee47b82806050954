/*
 * Derives a run's summary metrics from a finished flat outline and its organized document.
 * Structure counts come from the section list, requirement coverage from the required points and
 * the point ids each section claims, and batch counts from the organized document. Null inputs or
 * null lists are read as empty, so compute returns a metrics record instead of failing on missing
 * parts. detectFallbackFromRisks is a separate static helper for deriving the fallbackUsed flag
 * from a risk list.
 */
package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.FlatOutlineSectionDto;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.OrganizedDocument;
import com.calvitra.proposaloutline.dto.OutlineRunMetrics;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.RiskAmbiguityDto;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class OutlineMetricsCalculator {

    /**
     * Depth reported when no section has a level, including an empty outline.
     */
    private static final int NO_DEPTH = 0;
    /**
     * With no required points, nothing can be uncovered, so the ratio is reported as full
     * coverage.
     */
    private static final double VACUOUS_FULL_COVERAGE = 1.0;

    public OutlineRunMetrics compute(FlatOutlineStructureDto outline,
                                      OrganizedDocument organized,
                                      boolean fallbackUsed,
                                      long durationMs) {
        List<FlatOutlineSectionDto> sections = sectionsOf(outline);
        // A volume is a section with level exactly 1; sections with a null level still count
        // toward totalNodes but not toward volumes or depth.
        int volumes = countVolumes(sections);
        int totalNodes = sections.size();
        int maxDepth = computeMaxDepth(sections);

        List<RequiredPoint> requiredPoints = requiredPointsOf(outline);
        int coveredCount = countCovered(sections, requiredPoints);
        // Example: 3 required points with 2 covered gives 2 / 3 ≈ 0.667; 0 required gives 1.0.
        double coverageRatio = computeCoverageRatio(requiredPoints.size(), coveredCount);

        // Without an organized document, both batch counts are reported as zero.
        int totalBatches = organized != null ? organized.totalBatches() : 0;
        int failedBatches = organized != null ? organized.failedBatches() : 0;

        return new OutlineRunMetrics(
                volumes, totalNodes, maxDepth,
                requiredPoints.size(), coveredCount, coverageRatio,
                totalBatches, failedBatches,
                fallbackUsed, durationMs);
    }

    /**
     * Fallback is reported by matching the exact standard-mode risk description.
     */
    public static boolean detectFallbackFromRisks(List<RiskAmbiguityDto> risks) {
        // A null description never matches, because equals is called on the literal.
        if (risks == null) return false;
        return risks.stream().anyMatch(r ->
                "Outline was generated in standard mode; document-type-specific structuring was unavailable.".equals(r.getDescription()));
    }

    private List<FlatOutlineSectionDto> sectionsOf(FlatOutlineStructureDto outline) {
        if (outline == null || outline.getSections() == null) return List.of();
        return outline.getSections();
    }

    private List<RequiredPoint> requiredPointsOf(FlatOutlineStructureDto outline) {
        if (outline == null || outline.getRequiredPoints() == null) return List.of();
        return outline.getRequiredPoints();
    }

    private int countVolumes(List<FlatOutlineSectionDto> sections) {
        return (int) sections.stream()
                .filter(s -> s.getLevel() != null && s.getLevel() == 1)
                .count();
    }

    private int computeMaxDepth(List<FlatOutlineSectionDto> sections) {
        return sections.stream()
                .map(FlatOutlineSectionDto::getLevel)
                .filter(Objects::nonNull)
                .max(Integer::compareTo)
                .orElse(NO_DEPTH);
    }

    /**
     * Counts distinct covered ids that are also required: required {A, B, C} and sections claiming
     * [A, X] and [A] give {A, X}, which is cut to {A}, so the count is 1. Unknown ids and repeats
     * across sections add nothing.
     */
    private int countCovered(List<FlatOutlineSectionDto> sections, List<RequiredPoint> requiredPoints) {
        if (requiredPoints.isEmpty()) return 0;

        Set<String> requiredIds = requiredPoints.stream()
                .map(RequiredPoint::id)
                .collect(Collectors.toSet());

        Set<String> coveredIds = new HashSet<>();
        for (FlatOutlineSectionDto section : sections) {
            if (section.getCoveredPointIds() != null) {
                coveredIds.addAll(section.getCoveredPointIds());
            }
        }
        // Drops claimed ids that name no required point, so the covered count cannot exceed the
        // number of distinct required ids.
        coveredIds.retainAll(requiredIds);
        return coveredIds.size();
    }

    private double computeCoverageRatio(int requiredCount, int coveredCount) {
        // Returning early here also avoids dividing by zero.
        if (requiredCount == 0) return VACUOUS_FULL_COVERAGE;
        return (double) coveredCount / requiredCount;
    }
}
