/*
 * Rebuilds and stores business-alignment scores that compare a workspace's UK tender profile with
 * the OCDS details of its opportunities. `update` rescores every OCDS and manual-OCDS opportunity
 * in a workspace: it clears the workspace's rows, then inserts one row per opportunity that has
 * details. `calculateAndStoreBusinessAlignment` rescores a single opportunity by deleting and
 * reinserting its row. Both methods use `calculateScore` for the per-field scores and
 * `BusinessAlignmentService` for the total.
 */
package com.calvitra.nextgen.service;

import com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsOcds;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.dto.UkTenderBusinessAlignmentScore;
import com.calvitra.nextgen.dto.UkTenderOrganisation;
import com.calvitra.nextgen.repository.OpportunityDetailsOcdsRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.UkTenderOpportunityBusinessAlignmentRepository;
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
public class UkTenderOpportunityBusinessAlignmentService implements OpportunityBusinessAlignmentService<UkTenderOrganisation> {

  private final UkTenderOpportunityBusinessAlignmentRepository ukTenderOpportunityBusinessAlignmentRepository;
  private final BusinessAlignmentService businessAlignmentService;
  private final OpportunityRepository opportunityRepository;
  private final OpportunityDetailsOcdsRepository opportunityDetailsOcdsRepository;

  @Override
  @Transactional(rollbackFor = SQLException.class)
  public void update(final UkTenderOrganisation organisation, final int workspaceId) throws SQLException {
    // The start time in nanoseconds is divided by 1_000_000_000.0 for the log, so 2_500_000_000 ns
    // is logged as 2.5 seconds.
    final long startPersist = System.nanoTime();

    // Clearing first means opportunities with no OCDS details end up with no row, rather than
    // keeping a stale score. The delete shares this transaction with the inserts below.
    ukTenderOpportunityBusinessAlignmentRepository.deleteAllByWorkspace(workspaceId);
    // Try-with-resources closes the stream when iteration ends, including when an insert throws
    // partway through.
    try (final Stream<OpportunityFullDTO> opportunityStream = opportunityRepository.streamOcdsAndManualOcdsByWorkspace(workspaceId)) {
      opportunityStream.forEach(opportunity -> {
        final OpportunityDetailsOcds opportunityDetailsOcds = opportunityDetailsOcdsRepository.findByOpportunityId(opportunity.getOpportunityDTO().getId());
        // Opportunities without OCDS details are skipped, so no row is written for them.
        if (opportunityDetailsOcds == null) {
          return;
        }

        final UkTenderBusinessAlignmentScore score = calculateScore(organisation, opportunityDetailsOcds);
        // Only the profile's enabled fields count towards the total; the per-field scores are
        // still stored in full.
        final int totalScore = businessAlignmentService.calculateTotalScore(score.toScoreMap(), organisation.getEnabledFields());
        try {
          ukTenderOpportunityBusinessAlignmentRepository.insert(opportunity.getOpportunityDTO().getId(), score, totalScore);
        } catch (final SQLException e) {
          // The `forEach` lambda cannot throw a checked exception, so the `SQLException` is
          // wrapped. Spring rolls back on unchecked exceptions by default, so the workspace-wide
          // delete is undone as well.
          throw new RuntimeException(e);
        }
      });
    }
    log.info("Update UK Tender business alignment for workspace {}, time taken {} second(s)", workspaceId, (System.nanoTime() - startPersist) / 1_000_000_000.0);
  }

  @Override
  @Transactional(rollbackFor = SQLException.class)
  public void calculateAndStoreBusinessAlignment(final int opportunityId, final UkTenderOrganisation organisation) throws SQLException {
    // With no profile, nothing is deleted or written, and any existing row is left as it is.
    if (organisation == null) {
      return;
    }

    final OpportunityDetailsOcds opportunityDetailsOcds = opportunityDetailsOcdsRepository.findByOpportunityId(opportunityId);
    // Both early returns come before the delete, so a missing detail record leaves the previous
    // score in place.
    if (opportunityDetailsOcds == null) {
      return;
    }

    final UkTenderBusinessAlignmentScore score = calculateScore(organisation, opportunityDetailsOcds);
    final int totalScore = businessAlignmentService.calculateTotalScore(score.toScoreMap(), organisation.getEnabledFields());
    // Deleting and then inserting replaces any existing score row for this opportunity.
    ukTenderOpportunityBusinessAlignmentRepository.deleteByOpportunityId(opportunityId, null);

    ukTenderOpportunityBusinessAlignmentRepository.insert(opportunityId, score, totalScore);
  }

  /**
   * Three scoring styles are used: a min/max range check for the estimated value, array matching
   * for delivery region and suitability, and `scoreContribution` for each single-valued buyer or
   * notice attribute.
   */
  private UkTenderBusinessAlignmentScore calculateScore(final UkTenderOrganisation organisation, final OpportunityDetailsOcds ocds) {
    final int estimatedValueScore = OpportunityUtils.scoreEstimatedValue(
      organisation.getEstimatedValueMin(),
      organisation.getEstimatedValueMax(),
      ocds.getEstimatedValue()
    );
    final int deliveryRegionScore = OpportunityUtils.scoreStringArray(
      organisation.getDeliveryRegions(),
      ocds.getDeliveryRegion()
    );
    final int suitabilityScore = OpportunityUtils.scoreStringArray(
      organisation.getSuitabilities(),
      ocds.getSuitability()
    );

    return UkTenderBusinessAlignmentScore.builder()
      .contractingAuthorityScore(OpportunityUtils.scoreContribution(organisation.getContractingAuthorities(), ocds.getBuyerName()))
      .cpvCodeScore(OpportunityUtils.scoreContribution(organisation.getCpvCodes(), ocds.getCpvCode()))
      .noticeTypeScore(OpportunityUtils.scoreContribution(organisation.getNoticeTypes(), ocds.getNoticeType()))
      .suitabilityScore(suitabilityScore)
      .estimatedValueScore(estimatedValueScore)
      .deliveryRegionScore(deliveryRegionScore)
      .localityScore(OpportunityUtils.scoreContribution(organisation.getLocalities(), ocds.getBuyerLocality()))
      .countryScore(OpportunityUtils.scoreContribution(organisation.getCountries(), ocds.getBuyerCountry()))
      .buyerTypeScore(OpportunityUtils.scoreContribution(organisation.getBuyerTypes(), ocds.getBuyerType()))
      .procedureTypeScore(OpportunityUtils.scoreContribution(organisation.getProcedureTypes(), ocds.getProcedureType()))
      .build();
  }
}
