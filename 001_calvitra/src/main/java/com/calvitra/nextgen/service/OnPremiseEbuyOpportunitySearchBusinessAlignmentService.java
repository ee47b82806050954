/*
 * Active only under OnPremiseModeCondition. Scores eBuy opportunity searches against a workspace's
 * eBuy organisation profile and stores the scores. A full recalculation deletes a workspace's
 * scores, then rebuilds them page by page from every stored search. calculateForNewRecord scores
 * one search for every workspace that has an organisation profile. Record building, score
 * insertion, BATCH_SIZE and the shared repositories come from
 * AbstractEbuyOpportunitySearchBusinessAlignmentService.
 */
package com.calvitra.nextgen.service;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchEbuy;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentEbuyRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.ebuy.repository.OpportunitySearchEbuyRepository;
import com.calvitra.nextgen.dto.EbuyOrganisation;
import com.calvitra.nextgen.repository.EbuyOpportunitySearchBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.EbuyOrganisationRepository;
import com.calvitra.systemadmin.repository.WorkspaceRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@Conditional(OnPremiseModeCondition.class)
public class OnPremiseEbuyOpportunitySearchBusinessAlignmentService extends AbstractEbuyOpportunitySearchBusinessAlignmentService {

    private final OpportunitySearchEbuyRepository opportunitySearchEbuyRepository;
    private final WorkspaceRepository workspaceRepository;

    public OnPremiseEbuyOpportunitySearchBusinessAlignmentService(EbuyOpportunitySearchBusinessAlignmentRepository ebuyOpportunitySearchBusinessAlignmentRepository,
                                                                  BusinessAlignmentService businessAlignmentService,
                                                                  EbuyOrganisationRepository ebuyOrganisationRepository,
                                                                  OpportunitySearchEbuyRepository opportunitySearchEbuyRepository,
                                                                  WorkspaceRepository workspaceRepository) {
        super(ebuyOpportunitySearchBusinessAlignmentRepository, businessAlignmentService, ebuyOrganisationRepository);
        this.opportunitySearchEbuyRepository = opportunitySearchEbuyRepository;
        this.workspaceRepository = workspaceRepository;
    }

    @Override
    public void recalculateBusinessAlignmentScores(EbuyOrganisation profile, int workspaceId) throws SQLException {
        // The start time in nanoseconds, used only for the duration written to the log.
        long startPersist = System.nanoTime();

        // Full recalculation: clear old scores, then rescore all in batches of 1000.
        ebuyOpportunitySearchBusinessAlignmentRepository.deleteAllByWorkspace(workspaceId);

        // The offset grows by BATCH_SIZE after each page, and the loop ends at the first empty
        // page. A short final page is therefore followed by one more query that returns nothing.
        int offset = 0;
        List<OpportunitySearchEbuy> page;
        // Fetches the next page inside the loop condition, so each pass works on the page just
        // read.
        while (!(page = opportunitySearchEbuyRepository.getAllBatch(offset, BATCH_SIZE)).isEmpty()) {
            List<OpportunitySearchBusinessAlignmentEbuyRecord> records = new ArrayList<>(page.size());
            for (OpportunitySearchEbuy search : page) {
                records.add(buildRecord(profile, workspaceId, search));
            }
            // Makes one insert call per page instead of one per search.
            ebuyOpportunitySearchBusinessAlignmentRepository.insertForWorkspace(records);
            offset += BATCH_SIZE;
        }

        // Converts nanoseconds to seconds, so 2_500_000_000 ns logs as 2.5.
        double totalSeconds = (System.nanoTime() - startPersist) / 1_000_000_000.0;
        log.info("Update eBuy search business alignment for workspace {}, time taken {} second(s)", workspaceId, totalSeconds);
    }

    @Override
    public void calculateForNewRecord(String requestId, Integer workspaceId) {
        OpportunitySearchEbuy opportunitySearchEbuy = opportunitySearchEbuyRepository.findByRequestId(requestId).orElse(null);
        // An unknown request id is ignored silently.
        if (opportunitySearchEbuy == null) {
            return;
        }
        // Scores the search for every workspace in the repository.
        for (WorkspacesRecord workspace : workspaceRepository.findAll()) {
            // Isolate per workspace so one failure doesn't break other workspaces
            try {
                EbuyOrganisation org = ebuyOrganisationRepository.findByWorkspace(workspace.getId());
                // Workspaces without an eBuy organisation profile get no score.
                if (org != null) {
                    insertScore(org, workspace.getId(), opportunitySearchEbuy);
                }
            } catch (Exception e) {
                // The failure is logged with its workspace and request, and the loop carries on
                // with the remaining workspaces.
                log.error("Failed to calculate business alignment for workspace {} and request {}", workspace.getId(), requestId, e);
            }
        }
    }
}
