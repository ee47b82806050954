/*
 * Scores how well each eBuy opportunity in a workspace matches the workspace's eBuy organisation
 * profile and stores one alignment row per opportunity. update rebuilds every row for a workspace,
 * while calculateAndStoreBusinessAlignment replaces the row for a single opportunity. Both use
 * calculateScore for the per-field scores and BusinessAlignmentService to turn those into a total
 * restricted to the profile's enabled fields.
 */
package com.calvitra.nextgen.service;

import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy;
import com.calvitra.ebuy.repository.OpportunityDetailsEbuyRepository;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.dto.EbuyBusinessAlignmentScore;
import com.calvitra.nextgen.dto.EbuyOrganisation;
import com.calvitra.nextgen.repository.EbuyOpportunityBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.util.OpportunityUtils;

import java.sql.SQLException;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class EbuyOpportunityBusinessAlignmentService implements OpportunityBusinessAlignmentService<EbuyOrganisation> {

    private final EbuyOpportunityBusinessAlignmentRepository ebuyOpportunityBusinessAlignmentRepository;
    private final BusinessAlignmentService businessAlignmentService;
    private final OpportunityRepository opportunityRepository;
    private final OpportunityDetailsEbuyRepository opportunityDetailsEbuyRepository;

    @Override
    @Transactional(rollbackFor = SQLException.class)
    public void update(EbuyOrganisation ebuyOrganisation, int workspaceId) throws SQLException {
        // Captured only to log how long the rebuild took.
        long startPersist = System.nanoTime();

        // Clearing the workspace's rows first means opportunities skipped below end up with no row
        // at all. Because this runs in the same transaction, a failure later in the loop also
        // undoes the delete.
        ebuyOpportunityBusinessAlignmentRepository.deleteAllByWorkspace(workspaceId);

        // The try-with-resources closes the opportunity stream when iteration ends, including when
        // an exception leaves the loop.
        try (Stream<OpportunityFullDTO> stream = opportunityRepository.streamAllByWorkspaceAndSource(workspaceId, EntitySource.EBUY)) {
            stream.forEach(opportunity -> {
                OpportunityDetailsEbuy opportunityDetailsEbuy =
                        opportunityDetailsEbuyRepository.findByOpportunityId(opportunity.getOpportunityDTO().getId());

                // Opportunities without eBuy details cannot be scored and are skipped, so no row
                // is inserted for them.
                if (opportunityDetailsEbuy == null) {
                    return;
                }

                EbuyBusinessAlignmentScore ebuyBusinessAlignmentScore =
                        calculateScore(ebuyOrganisation, opportunityDetailsEbuy);

                int totalScore = businessAlignmentService.calculateTotalScore(
                        ebuyBusinessAlignmentScore.toScoreMap(), ebuyOrganisation.getEnabledFields());

                // forEach's lambda cannot throw the checked SQLException, so it is wrapped. Spring
                // rolls back on unchecked exceptions by default, so the wrapped failure still
                // rolls back the whole transaction.
                try {
                    ebuyOpportunityBusinessAlignmentRepository.insert(
                            opportunity.getOpportunityDTO().getId(), ebuyBusinessAlignmentScore, totalScore);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            });
        }

        long endPersist = System.nanoTime();
        // Nanoseconds are converted to seconds for the log. For example, 2_500_000_000 ns is
        // logged as 2.5.
        double timeTakenSeconds = (endPersist - startPersist) / 1_000_000_000.0;
        log.info("Update eBuy business alignment for workspace {}, time taken {} second(s)", workspaceId, timeTakenSeconds);
    }

    @Override
    @Transactional(rollbackFor = SQLException.class)
    public void calculateAndStoreBusinessAlignment(int opportunityId,
                                                   EbuyOrganisation ebuyOrganisation) throws SQLException {
        // Without a profile, nothing is scored and any existing row for the opportunity is left as
        // it is.
        if (ebuyOrganisation == null) {
            return;
        }

        OpportunityDetailsEbuy opportunityDetailsEbuy =
                opportunityDetailsEbuyRepository.findByOpportunityId(opportunityId);

        // The existing row is also kept when the opportunity has no eBuy details.
        if (opportunityDetailsEbuy == null) {
            return;
        }

        EbuyBusinessAlignmentScore ebuyScore = calculateScore(ebuyOrganisation, opportunityDetailsEbuy);

        int totalScore = businessAlignmentService.calculateTotalScore(ebuyScore.toScoreMap(),
                ebuyOrganisation.getEnabledFields());

        // The old row is deleted before the insert so the opportunity keeps a single current row.
        // Both steps share the transaction, so a failed insert also undoes the delete.
        ebuyOpportunityBusinessAlignmentRepository.deleteByOpportunityId(opportunityId, null);
        ebuyOpportunityBusinessAlignmentRepository.insert(opportunityId, ebuyScore, totalScore);
    }

    /**
     * Each of the seven scores compares one profile list against the matching opportunity field.
     * Sub-agency uses scoreSubTier against the sub-tier; all the others use scoreContribution.
     */
    private EbuyBusinessAlignmentScore calculateScore(
            EbuyOrganisation ebuyOrganisation, OpportunityDetailsEbuy opportunityDetailsEbuy) {
        return EbuyBusinessAlignmentScore.builder()
                .agencyScore(OpportunityUtils.scoreContribution(ebuyOrganisation.getAgencies(), opportunityDetailsEbuy.getDepartmentAgency()))
                .contractVehicleScore(OpportunityUtils.scoreContribution(ebuyOrganisation.getContractVehicles(), opportunityDetailsEbuy.getContractVehicle()))
                .contractTypeScore(OpportunityUtils.scoreContribution(ebuyOrganisation.getContractTypes(), opportunityDetailsEbuy.getContractType()))
                .naicsCodeScore(OpportunityUtils.scoreContribution(ebuyOrganisation.getNaicsCodes(), opportunityDetailsEbuy.getNaicsCode()))
                .categoryScore(OpportunityUtils.scoreContribution(ebuyOrganisation.getCategories(), opportunityDetailsEbuy.getCategory()))
                .subAgencyScore(OpportunityUtils.scoreSubTier(ebuyOrganisation.getSubAgencies(), opportunityDetailsEbuy.getSubTier()))
                .deliveryScore(OpportunityUtils.scoreContribution(ebuyOrganisation.getDeliveries(), opportunityDetailsEbuy.getDelivery()))
                .build();
    }
}
