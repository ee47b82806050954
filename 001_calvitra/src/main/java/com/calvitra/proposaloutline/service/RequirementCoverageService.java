package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.FlatOutlineSectionDto;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.RiskAmbiguityDto;
import com.calvitra.proposaloutline.dto.RiskAmbiguityType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * Computes requirement-coverage gaps and the alignment summary for an outline,
 * mutating the {@link FlatOutlineStructureDto} in place (sets {@code alignmentSummary}).
 * Pure logic — no persistence side effects.
 */
@Service
public class RequirementCoverageService {

    private static final String GAP_RECOMMENDATION =
        "Add or extend an outline section to address this required point.";

    /**
     * Identifies required points that no outline section covers, and sets the
     * {@code alignmentSummary} on the structure.
     *
     * Only runs if {@code requiredPoints} is present and non-empty; missing sections count as no coverage.
     */
    public List<RiskAmbiguityDto> computeCoverage(FlatOutlineStructureDto structure) {
        // Null or empty required points return early without touching alignmentSummary, so any
        // earlier summary is left as it was.
        if (structure == null || structure.getRequiredPoints() == null || structure.getRequiredPoints().isEmpty()) {
            return new ArrayList<>();
        }

        // A set, so an id listed by several sections counts once and each required point costs one
        // lookup.
        Set<String> coveredPointIds = collectCoveredIds(structure.getSections());

        List<RequiredPoint> required = structure.getRequiredPoints();
        int total = required.size();
        List<RiskAmbiguityDto> gaps = new ArrayList<>();
        int uncovered = 0;
        for (RequiredPoint point : required) {
            // Each entry in the list is checked on its own, so a repeated required point id that
            // is uncovered yields one gap per occurrence.
            if (!coveredPointIds.contains(point.id())) {
                uncovered++;
                gaps.add(RiskAmbiguityDto.builder()
                    .type(RiskAmbiguityType.COVERAGE_GAP)
                    .description("Required point " + point.id() + " (" + point.text() + ") is not addressed by any outline section.")
                    .recommendation(GAP_RECOMMENDATION)
                    .build());
            }
        }
        // Example: 5 required points with 2 uncovered gives "Covers 3 of 5 requirements".
        structure.setAlignmentSummary("Covers " + (total - uncovered) + " of " + total + " requirements");
        return gaps;
    }

    /**
     * Find required points that are not covered by any outline section's
     * {@code coveredPointIds}. Returns them in document order.
     */
    public List<RequiredPoint> findUncovered(FlatOutlineStructureDto structure) {
        // Unlike computeCoverage, this never sets alignmentSummary, and an empty required list
        // simply yields an empty result.
        if (structure == null || structure.getRequiredPoints() == null) return new ArrayList<>();
        Set<String> coveredPointIds = collectCoveredIds(structure.getSections());
        List<RequiredPoint> uncovered = new ArrayList<>();
        for (RequiredPoint point : structure.getRequiredPoints()) {
            if (!coveredPointIds.contains(point.id())) uncovered.add(point);
        }
        return uncovered;
    }

    private Set<String> collectCoveredIds(List<FlatOutlineSectionDto> sections) {
        Set<String> covered = new HashSet<>();
        if (sections == null) return covered;
        for (FlatOutlineSectionDto section : sections) {
            // A section with null coveredPointIds covers nothing.
            if (section.getCoveredPointIds() != null) {
                covered.addAll(section.getCoveredPointIds());
            }
        }
        return covered;
    }
}
