/*
 * Locks and unlocks opportunity shredding reports by plugging report-specific storage into the
 * generic LockService. The constructor gives LockManager the two failure message templates, each
 * with one %s placeholder, and ReportLockedException as the failure type. The overridden hooks
 * read and write the lock flag through the opportunity shredding repository. When each hook runs
 * is decided by LockService.
 */
package com.calvitra.nextgen.service.shredding;

import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.exception.ReportLockedException;
import com.calvitra.nextgen.repository.shredding.OpportunityShreddingReportRepository;
import com.calvitra.nextgen.service.locking.LockManager;
import com.calvitra.nextgen.service.locking.LockService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OpportunityShreddingLockService extends LockService<ReportLockedException> {

    private static final String REPORT_LOCK_FAILURE_MESSAGE = "Shredding report is currently being reviewed by %s";
    private static final String REPORT_UNLOCK_FAILURE_MESSAGE = "Shredding report is locked by %s and can only be unlocked by that user";
    
    private final OpportunityShreddingReportRepository opportunityShreddingReportRepository;

    @Autowired
    protected OpportunityShreddingLockService(OpportunityShreddingReportRepository opportunityShreddingReportRepository) {
        super(LockManager.<ReportLockedException>builder()
                .lockFailureMessage(REPORT_LOCK_FAILURE_MESSAGE)
                .unlockFailureMessage(REPORT_UNLOCK_FAILURE_MESSAGE)
                .exceptionFactory(ReportLockedException::new)
                .build());
        this.opportunityShreddingReportRepository = opportunityShreddingReportRepository;
    }

    @Override
    protected void performLockUpdate(int targetId, Integer entityId, boolean lock, String username, int workspaceId) {
        // The report is addressed by targetId and workspaceId alone; entityId is not passed to the
        // repository.
        opportunityShreddingReportRepository.updateOpportunityShreddingLock(targetId, lock, username, workspaceId);
    }

    @Override
    public void updateAllLocksForUser(boolean lock, String username) {
        // One repository call changes every report lock for this user; no workspace or report id
        // narrows it.
        opportunityShreddingReportRepository.updateAllOpportunityShreddingLocks(username, lock);
    }

    @Override
    protected LockState getLockState(int targetId, Integer entityId, int workspaceId) {
        // lockedBy comes from updatedBy, so the holder reported is whoever last updated the report
        // row.
        ShreddingReport shreddingReport = opportunityShreddingReportRepository.fetchOpportunityShreddingReport(workspaceId, entityId, targetId);
        return LockState.builder()
                .isLocked(shreddingReport.getLocked())
                .lockedBy(shreddingReport.getUpdatedBy())
                .build();
    }
}
