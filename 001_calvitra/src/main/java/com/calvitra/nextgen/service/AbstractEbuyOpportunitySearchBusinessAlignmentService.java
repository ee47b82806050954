/*
 * Turns an eBuy opportunity search and an organisation profile into a per-workspace business
 * alignment record and persists it. buildRecord gets per-field scores from calculateScore, reduces
 * them to a total with BusinessAlignmentService.calculateTotalScore over the profile's enabled
 * fields, and copies both onto a new record. insertScore persists one record, while subclasses can
 * collect buildRecord results and insert them in batches. Only the agency and sub-agency scores
 * depend on the data; the other five fields are fixed at zero.
 */
package com.calvitra.nextgen.service;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchEbuy;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentEbuyRecord;
import com.calvitra.nextgen.dto.EbuyBusinessAlignmentScore;
import com.calvitra.nextgen.dto.EbuyOrganisation;
import com.calvitra.nextgen.repository.EbuyOpportunitySearchBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.EbuyOrganisationRepository;
import com.calvitra.nextgen.util.OpportunityUtils;

import java.sql.SQLException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class AbstractEbuyOpportunitySearchBusinessAlignmentService
    implements EbuyOpportunitySearchBusinessAlignmentService {

  /**
   * Page size for subclasses that read searches in chunks and insert one batch per page.
   */
  protected static final int BATCH_SIZE = 1000;

  protected final EbuyOpportunitySearchBusinessAlignmentRepository ebuyOpportunitySearchBusinessAlignmentRepository;
  protected final BusinessAlignmentService businessAlignmentService;
  protected final EbuyOrganisationRepository ebuyOrganisationRepository;

  protected AbstractEbuyOpportunitySearchBusinessAlignmentService(
      EbuyOpportunitySearchBusinessAlignmentRepository ebuyOpportunitySearchBusinessAlignmentRepository,
      BusinessAlignmentService businessAlignmentService,
      EbuyOrganisationRepository ebuyOrganisationRepository) {
    this.ebuyOpportunitySearchBusinessAlignmentRepository = ebuyOpportunitySearchBusinessAlignmentRepository;
    this.businessAlignmentService = businessAlignmentService;
    this.ebuyOrganisationRepository = ebuyOrganisationRepository;
  }

  /**
   * Calculates business alignment for a single opportunity search and persists the result.
   *
   * @param org                     The ebuy organisation profile containing scoring criteria.
   * @param workspaceId             The workspace ID associated with the organisation.
   * @param opportunitySearchEbuy   The ebuy opportunity search to score.
   */
  protected void insertScore(EbuyOrganisation org,
                             int workspaceId,
                             OpportunitySearchEbuy opportunitySearchEbuy)
      throws SQLException {
    // Wraps the single record in a list so the batch insert method serves this case too.
    ebuyOpportunitySearchBusinessAlignmentRepository
        .insertForWorkspace(List.of(buildRecord(org, workspaceId, opportunitySearchEbuy)));
  }

  /**
   * Calculates business alignment and builds a DB record without persisting.
   * Used for batch operations.
   */
  protected OpportunitySearchBusinessAlignmentEbuyRecord buildRecord(
      EbuyOrganisation profile, int workspaceId, OpportunitySearchEbuy search) {
    EbuyBusinessAlignmentScore score = calculateScore(profile, search);
    // The total is the average of the enabled fields' scores times 100, rounded. For example, two
    // enabled fields scoring 1 and 0 give round(1 / 2 * 100) = 50. An enabled field that is
    // missing from the map is skipped, and a field present with a null score counts as 0.
    int totalScore = businessAlignmentService.calculateTotalScore(score.toScoreMap(), profile.getEnabledFields());

    OpportunitySearchBusinessAlignmentEbuyRecord record = new OpportunitySearchBusinessAlignmentEbuyRecord();
    record.setWorkspaceId(workspaceId);
    // The search's request id ties this alignment row back to its eBuy search.
    record.setRequestId(search.getRequestId());
    record.setScore(totalScore);
    record.setAgencyScore(score.getAgencyScore());
    record.setContractVehicleScore(score.getContractVehicleScore());
    record.setContractTypeScore(score.getContractTypeScore());
    record.setNaicsCodeScore(score.getNaicsCodeScore());
    record.setCategoryScore(score.getCategoryScore());
    record.setSubAgencyScore(score.getSubAgencyScore());
    record.setDeliveryScore(score.getDeliveryScore());
    return record;
  }

  /**
   * Calculates business alignment score for eBuy using only department/sub-tier matching.
   *
   * <p>All other scores are set to 0.
   */
  private EbuyBusinessAlignmentScore calculateScore(
      EbuyOrganisation profile, OpportunitySearchEbuy search) {
    // Agencies are matched against the search's department agency and sub-agencies against its
    // sub-tier; the zero fields still count in the total if they are enabled.
    return EbuyBusinessAlignmentScore.builder()
        .agencyScore(OpportunityUtils.scoreContribution(profile.getAgencies(), search.getDepartmentAgency()))
        .contractVehicleScore(0)
        .contractTypeScore(0)
        .naicsCodeScore(0)
        .categoryScore(0)
        .subAgencyScore(OpportunityUtils.scoreSubTier(profile.getSubAgencies(), search.getSubTier()))
        .deliveryScore(0)
        .build();
  }
}
