/*
 * Computes per-field SAM.gov business alignment scores between a workspace's organisation profile
 * and its opportunities, and stores them with a total. update rebuilds the whole workspace: it
 * deletes every stored row, then streams the workspace's opportunities from OpportunityRepository
 * and scores and inserts each one. calculateAndStoreBusinessAlignment refreshes a single
 * opportunity by deleting its row and inserting a new one. Both paths share
 * calculateBusinessAlignmentScores for the nine field scores, and pass those scores with the
 * profile's enabled fields to BusinessAlignmentService.calculateTotalScore.
 */
package com.calvitra.nextgen.service;

import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.dto.SamGovBusinessAlignmentScore;
import com.calvitra.nextgen.dto.SamGovOrganisation;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.SamGovOpportunityBusinessAlignmentRepository;
import com.calvitra.nextgen.util.OpportunityUtils;

import java.sql.SQLException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class SamGovOpportunityBusinessAlignmentService implements OpportunityBusinessAlignmentService<SamGovOrganisation> {

    private final SamGovOpportunityBusinessAlignmentRepository opportunityBusinessAlignmentRepository;
    private final BusinessAlignmentService businessAlignmentService;
    private final OpportunityRepository opportunityRepository;

    @Override
    @Transactional(rollbackFor = SQLException.class)
    public void update(SamGovOrganisation organisation, int workspaceId) throws SQLException {
        long startPersist = System.nanoTime();
        // The delete runs in the same transaction as the inserts below, so if an insert fails and
        // the transaction rolls back, the workspace keeps its previous scores instead of being
        // left empty.
        opportunityBusinessAlignmentRepository.deleteAllByWorkspace(
                workspaceId);

        // try-with-resources closes the stream once every row is handled or an exception escapes,
        // so whatever the repository holds open for it is released.
        try (var stream = opportunityRepository.streamSamGovAndManualUsGovConByWorkspace(
                workspaceId)) {
            stream.forEach(opportunity -> {
                // The cast assumes each streamed opportunity carries SAM.gov details; any other
                // details type throws ClassCastException and aborts the whole update.
                OpportunityDetailsSamGovDTO details = (OpportunityDetailsSamGovDTO) opportunity.getOpportunityDetailsDTO();

                SamGovBusinessAlignmentScore scores = calculateBusinessAlignmentScores(organisation, details);
                // The enabled field list is passed with the score map, so the same field scores
                // can give a different total once the profile's set fields change.
                int totalScore = businessAlignmentService.calculateTotalScore(scores.toScoreMap(), organisation.getEnabledFields());
                try {
                    opportunityBusinessAlignmentRepository.insert(opportunity.getOpportunityDTO().getId(),
                            scores,
                            totalScore);
                } catch (SQLException e) {
                    // A Consumer lambda cannot throw a checked exception, so the SQLException is
                    // wrapped; as an unchecked exception it ends the stream early and still makes
                    // Spring roll back the transaction by default.
                    throw new RuntimeException(e);
                }
            });
        }

        // Elapsed nanoseconds divided by 1e9 give fractional seconds, e.g. 2_500_000_000 ns is
        // logged as 2.5.
        log.info("Update opportunity business alignment for workspace {}, time taken {} second(s)",
                workspaceId,
                (System.nanoTime() - startPersist) / 1e9);
    }

    @Override
    @Transactional(rollbackFor = SQLException.class)
    public void calculateAndStoreBusinessAlignment(int opportunityId, SamGovOrganisation organisation) throws SQLException {
        // With no organisation to compare against there is nothing to score, so the call returns
        // without touching stored rows.
        if (organisation == null) {
            log.debug("No organisation found for opportunity {}, skipping business alignment calculation", opportunityId);
            return;
        }

        OpportunityFullDTO opportunityFullDTO = opportunityRepository.findFullById(opportunityId);
        if (opportunityFullDTO == null) {
            log.debug("Opportunity {} not found, skipping business alignment calculation", opportunityId);
            return;
        }

        // Opportunities whose type is SIMPLE are left unscored; valueOf throws
        // IllegalArgumentException if the stored type names no EntityTypes constant.
        if (EntityTypes.valueOf(opportunityFullDTO.getOpportunityDTO().getOpportunityType()).equals(EntityTypes.SIMPLE)) {
            return;
        }

        int workspaceId = opportunityFullDTO.getOpportunityDTO().getWorkspaceId();
        OpportunityDetailsSamGovDTO details = (OpportunityDetailsSamGovDTO) opportunityFullDTO.getOpportunityDetailsDTO();
        SamGovBusinessAlignmentScore scores = calculateBusinessAlignmentScores(organisation, details);
        int totalScore = businessAlignmentService.calculateTotalScore(scores.toScoreMap(), organisation.getEnabledFields());

        // Deleting before inserting replaces any earlier scores for this opportunity, and both
        // writes share the transaction, so a failed insert also undoes the delete.
        opportunityBusinessAlignmentRepository.deleteByOpportunityId(opportunityId, workspaceId);
        opportunityBusinessAlignmentRepository.insert(opportunityId, scores, totalScore);
        log.debug("Business alignment calculated and stored for opportunity {}", opportunityId);
    }

    /**
     * Classification codes are matched with scoreCommaSeparated, sub tier with scoreSubTier and
     * the office and place-of-performance address parts with their own scorers; the remaining five
     * fields use scoreContribution against the profile's list.
     */
    private SamGovBusinessAlignmentScore calculateBusinessAlignmentScores(SamGovOrganisation organisation, OpportunityDetailsSamGovDTO details) {
        int classificationScore = OpportunityUtils.scoreCommaSeparated(
                organisation.getClassificationCodes(), details.getClassificationCode());

        int contractTypeScore = OpportunityUtils.scoreContribution(
                organisation.getContractTypes(), details.getType());

        int setAsideScore = OpportunityUtils.scoreContribution(
                organisation.getSetAsides(), details.getSetAside());

        int naicsScore = OpportunityUtils.scoreContribution(
                organisation.getNaicsCodes(), details.getNaicsCode());

        int departmentAgencyScore = OpportunityUtils.scoreContribution(
                organisation.getDepartmentAgencies(), details.getDepartmentAgency());

        int subTierScore = OpportunityUtils.scoreSubTier(
                organisation.getSubTiers(), details.getSubTier());

        int officeScore = OpportunityUtils.scoreContribution(
                organisation.getOffices(), details.getOffice());

        int officeLocationScore = OpportunityUtils.scoreOfficeLocation(
                organisation.getOfficeLocation(), details.getCity(), details.getState(),
                details.getCountryCode(), details.getZipCode());

        int placeOfPerformanceScore = OpportunityUtils.scorePlaceOfPerformance(
                organisation.getPlaceOfPerformance(), details.getPopStreetAddress(),
                details.getPopCity(), details.getPopState(), details.getPopCountry(),
                details.getPopZip());

        return SamGovBusinessAlignmentScore.builder()
                .classificationScore(classificationScore)
                .contractTypeScore(contractTypeScore)
                .setAsideScore(setAsideScore)
                .naicsScore(naicsScore)
                .departmentAgencyScore(departmentAgencyScore)
                .subTierScore(subTierScore)
                .officeScore(officeScore)
                .officeLocationScore(officeLocationScore)
                .placeOfPerformanceScore(placeOfPerformanceScore)
                .build();
    }
}
