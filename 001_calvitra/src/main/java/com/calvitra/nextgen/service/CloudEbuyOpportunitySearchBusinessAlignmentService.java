/*
 * Cloud-mode implementation, active only when CloudModeCondition matches. It rebuilds every eBuy
 * alignment score for a workspace page by page, and scores a single newly stored search by request
 * id.
 */
package com.calvitra.nextgen.service;

import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchEbuy;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentEbuyRecord;
import com.calvitra.ebuy.repository.OpportunitySearchEbuyRepository;
import com.calvitra.nextgen.dto.EbuyOrganisation;
import com.calvitra.nextgen.repository.EbuyOpportunitySearchBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.EbuyOrganisationRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@Conditional(CloudModeCondition.class)
public class CloudEbuyOpportunitySearchBusinessAlignmentService
    extends AbstractEbuyOpportunitySearchBusinessAlignmentService {

  private final OpportunitySearchEbuyRepository opportunitySearchEbuyRepository;

  public CloudEbuyOpportunitySearchBusinessAlignmentService(
      EbuyOpportunitySearchBusinessAlignmentRepository ebuyOpportunitySearchBusinessAlignmentRepository,
      BusinessAlignmentService businessAlignmentService,
      EbuyOrganisationRepository ebuyOrganisationRepository,
      OpportunitySearchEbuyRepository opportunitySearchEbuyRepository) {
    super(ebuyOpportunitySearchBusinessAlignmentRepository, businessAlignmentService, ebuyOrganisationRepository);
    this.opportunitySearchEbuyRepository = opportunitySearchEbuyRepository;
  }

  /**
   * Recalculates business alignment scores for all eBuy opportunity searches in a workspace.
   */
  @Override
  public void recalculateBusinessAlignmentScores(EbuyOrganisation org, int workspaceId) throws SQLException {
    long startTime = System.nanoTime();

    // Clears the workspace's old scores first so the loop below writes exactly one fresh set.
    ebuyOpportunitySearchBusinessAlignmentRepository.deleteAllByWorkspace(workspaceId);

    int offset = 0;
    List<OpportunitySearchEbuy> batch;

    // Offset paging: offsets run 0, 1000, 2000 and so on, and the loop stops at the first empty
    // page. With 2500 searches, the pages hold 1000, 1000 and 500, and offset 3000 returns empty.
    while (!(batch = opportunitySearchEbuyRepository.getAllBatchByWorkspace(workspaceId, offset, BATCH_SIZE)).isEmpty()) {
      List<OpportunitySearchBusinessAlignmentEbuyRecord> records = new ArrayList<>(batch.size());
      for (OpportunitySearchEbuy search : batch) {
        records.add(buildRecord(org, workspaceId, search));
      }
      // One insert per page keeps each round trip bounded by BATCH_SIZE rows.
      ebuyOpportunitySearchBusinessAlignmentRepository.insertForWorkspace(records);
      offset += BATCH_SIZE;
    }

    long endPersist = System.nanoTime();
    // Dividing the nanosecond difference by 1e9 logs the elapsed time in seconds.
    log.info("Update eBuy search business alignment for workspace {}, time taken {} second(s)",
        workspaceId, (endPersist - startTime) / 1_000_000_000.0);
  }

  @Override
  public void calculateForNewRecord(String requestId, Integer workspaceId) {
    OpportunitySearchEbuy search = opportunitySearchEbuyRepository
        .findByRequestId(requestId)
        .orElse(null);

    // An unknown request id returns silently and writes nothing.
    if (search == null) {
      return;
    }

    try {
      var org = ebuyOrganisationRepository.findByWorkspace(workspaceId);
      // A workspace without an eBuy profile gets no score row.
      if (org != null) {
        insertScore(org, workspaceId, search);
      }
    } catch (Exception e) {
      log.error("Failed to calculate business alignment for workspace {} and request {}",
          workspaceId, requestId, e);
    }
  }
}
