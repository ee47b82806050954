/*
 * Computes UK tender business-alignment scores for search records, one row per workspace and
 * record. `recalculateBusinessAlignmentScores` rebuilds a workspace's rows from every
 * FIND_A_TENDER search record, reading and inserting in pages. `calculateForChangedRecords` takes
 * a set of changed records and upserts their scores for every workspace that has a UK tender
 * profile. Both methods go through `buildRecord`, which scores a record with `calculateScore` and
 * copies each field score into the table record.
 */
package com.calvitra.nextgen.service;

import com.calvitra.common.enums.OcdsDataSource;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentUkTenderRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.nextgen.dto.UkTenderBusinessAlignmentScore;
import com.calvitra.nextgen.dto.UkTenderOrganisation;
import com.calvitra.nextgen.repository.OpportunitySearchOcdsRecordRepository;
import com.calvitra.nextgen.repository.UkTenderOpportunitySearchBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.UkTenderOrganisationRepository;
import com.calvitra.nextgen.util.OpportunityUtils;
import com.calvitra.systemadmin.repository.WorkspaceRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class UkTenderOpportunitySearchBusinessAlignmentService implements OpportunitySearchBusinessAlignmentService<UkTenderOrganisation> {

  /**
   * Page size used both for reading search records and for each bulk insert.
   */
  private static final int BATCH_SIZE = 1_000;

  private final UkTenderOpportunitySearchBusinessAlignmentRepository ukTenderOpportunitySearchBusinessAlignmentRepository;
  private final OpportunitySearchOcdsRecordRepository opportunitySearchOcdsRecordRepository;
  private final BusinessAlignmentService businessAlignmentService;
  private final WorkspaceRepository workspaceRepository;
  private final UkTenderOrganisationRepository ukTenderOrganisationRepository;

  @Override
  public void recalculateBusinessAlignmentScores(final UkTenderOrganisation organisation, final int workspaceId) throws SQLException {
    final long startPersist = System.nanoTime();

    // The workspace's existing rows are removed before reinserting, so every record is written
    // once by `insertForWorkspace` without conflicting with old rows.
    ukTenderOpportunitySearchBusinessAlignmentRepository.deleteAllByWorkspace(workspaceId);
    List<OpportunitySearchOcdsRecord> batch;
    int offset = 0;
    // Paging stops at the first empty page. With 2,500 records, offsets 0, 1000 and 2000 return
    // 1000, 1000 and 500 records, and a fourth call at offset 3000 returns nothing and ends the
    // loop.
    while (!(batch = opportunitySearchOcdsRecordRepository.getAllBatchBySource(OcdsDataSource.FIND_A_TENDER, offset, BATCH_SIZE)).isEmpty()) {
      // Sized to the page so the list does not grow while it is filled.
      final List<OpportunitySearchBusinessAlignmentUkTenderRecord> records = new ArrayList<>(batch.size());
      for (final OpportunitySearchOcdsRecord ocdsRecord : batch) {
        records.add(buildRecord(organisation, workspaceId, ocdsRecord));
      }
      // One bulk insert per page keeps memory bounded to a single page of records.
      ukTenderOpportunitySearchBusinessAlignmentRepository.insertForWorkspace(records);
      offset += BATCH_SIZE;
    }

    log.info("Update UK Tender search business alignment for workspace {}, time taken {} second(s)", workspaceId, (System.nanoTime() - startPersist) / 1_000_000_000.0);
  }

  /**
   * Rescores only the records from the given source whose OCIDs are in the set, for every
   * workspace. It upserts rather than deleting, so the other rows in each workspace are left
   * alone.
   */
  public void calculateForChangedRecords(final OcdsDataSource dataSource, final Set<String> ocids) throws SQLException {
    final Map<String, OpportunitySearchOcdsRecord> ocdsRecords =
      opportunitySearchOcdsRecordRepository.getMapBySourceAndOcids(dataSource, ocids);
    // If none of the OCIDs match, the method returns before loading any workspace.
    if (ocdsRecords.isEmpty()) {
      return;
    }
    // The map values are copied once, so the same list is reused for every workspace.
    final List<OpportunitySearchOcdsRecord> records = new ArrayList<>(ocdsRecords.values());

    for (final WorkspacesRecord workspace : workspaceRepository.findAll()) {
      // Each workspace gets its own try block, so a failure is logged and the remaining workspaces
      // are still processed. Upserts already made for the failing workspace stay in place.
      try {
        final UkTenderOrganisation organisation = ukTenderOrganisationRepository.findByWorkspace(workspace.getId());
        // Workspaces without a UK tender profile get no scores.
        if (organisation == null) {
          continue;
        }
        for (final OpportunitySearchOcdsRecord ocdsRecord : records) {
          // An upsert is used because the workspace may already have a row for this record from an
          // earlier full recalculation.
          ukTenderOpportunitySearchBusinessAlignmentRepository.upsertScore(buildRecord(organisation, workspace.getId(), ocdsRecord));
        }
      } catch (final Exception e) {
        log.error("Failed to calculate BA for workspace {} on changed UK Tender records", workspace.getId(), e);
      }
    }
  }

  /**
   * The row key is the workspace ID together with the search record's ID. The stored total covers
   * only the profile's enabled fields, while every per-field score is copied as it is.
   */
  private OpportunitySearchBusinessAlignmentUkTenderRecord buildRecord(final UkTenderOrganisation organisation, final int workspaceId, final OpportunitySearchOcdsRecord ocdsRecord) {
    final UkTenderBusinessAlignmentScore score = calculateScore(organisation, ocdsRecord);
    final int totalScore = businessAlignmentService.calculateTotalScore(score.toScoreMap(), organisation.getEnabledFields());

    final OpportunitySearchBusinessAlignmentUkTenderRecord record = new OpportunitySearchBusinessAlignmentUkTenderRecord();
    record.setWorkspaceId(workspaceId);
    // The record ID is narrowed with `intValue()` to fit the table's integer ID column.
    record.setId(ocdsRecord.getId().intValue());
    record.setScore(totalScore);
    record.setContractingAuthorityScore(score.getContractingAuthorityScore());
    record.setCpvCodeScore(score.getCpvCodeScore());
    record.setNoticeTypeScore(score.getNoticeTypeScore());
    record.setSuitabilityScore(score.getSuitabilityScore());
    record.setEstimatedValueScore(score.getEstimatedValueScore());
    record.setDeliveryRegionScore(score.getDeliveryRegionScore());
    record.setLocalityScore(score.getLocalityScore());
    record.setCountryScore(score.getCountryScore());
    record.setBuyerTypeScore(score.getBuyerTypeScore());
    record.setProcedureTypeScore(score.getProcedureTypeScore());
    return record;
  }

  /**
   * Applies the same field-by-field rules as the opportunity scorer, but reads the values from the
   * search record.
   */
  private UkTenderBusinessAlignmentScore calculateScore(final UkTenderOrganisation organisation, final OpportunitySearchOcdsRecord rec) {
    final int estimatedValueScore = OpportunityUtils.scoreEstimatedValue(organisation.getEstimatedValueMin(), organisation.getEstimatedValueMax(), rec.getEstimatedValue());
    final int deliveryRegionScore = OpportunityUtils.scoreStringArray(organisation.getDeliveryRegions(), rec.getDeliveryRegion());
    final int suitabilityScore = OpportunityUtils.scoreStringArray(organisation.getSuitabilities(), rec.getSuitability());

    return UkTenderBusinessAlignmentScore.builder()
      .contractingAuthorityScore(OpportunityUtils.scoreContribution(organisation.getContractingAuthorities(), rec.getBuyerName()))
      .cpvCodeScore(OpportunityUtils.scoreContribution(organisation.getCpvCodes(), rec.getCpvCode()))
      .noticeTypeScore(OpportunityUtils.scoreContribution(organisation.getNoticeTypes(), rec.getNoticeType()))
      .suitabilityScore(suitabilityScore)
      .estimatedValueScore(estimatedValueScore)
      .deliveryRegionScore(deliveryRegionScore)
      .localityScore(OpportunityUtils.scoreContribution(organisation.getLocalities(), rec.getBuyerLocality()))
      .countryScore(OpportunityUtils.scoreContribution(organisation.getCountries(), rec.getBuyerCountry()))
      .buyerTypeScore(OpportunityUtils.scoreContribution(organisation.getBuyerTypes(), rec.getBuyerType()))
      .procedureTypeScore(OpportunityUtils.scoreContribution(organisation.getProcedureTypes(), rec.getProcedureType()))
      .build();
  }
}
