/*
 * Handles locking for amendment reports under a misc analysis. A LockManager, set up with lock and
 * unlock failure messages and a ReportLockedException factory, drives the shared LockService
 * logic, while this class supplies the storage calls. Single-report and per-user bulk lock changes
 * go to AmendmentRepository, and the current lock state is read back from the stored report.
 */
package com.calvitra.nextgen.service.amendment;

import com.calvitra.common.ContextManagerService;
import com.calvitra.entity.Context;
import com.calvitra.nextgen.dto.CompareReport;
import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.exception.ReportLockedException;
import com.calvitra.nextgen.repository.amendment.AmendmentRepository;
import com.calvitra.nextgen.service.locking.LockManager;
import com.calvitra.nextgen.service.locking.LockService;

import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MiscAnalysisAmendmentLockService extends LockService<ReportLockedException> {
    /**
     * Format templates with one %s slot each, given to the LockManager for failed lock and unlock
     * attempts.
     */
    private static final String REPORT_LOCK_FAILURE_MESSAGE =
            "Amendment report is currently being reviewed by %s";
    private static final String REPORT_UNLOCK_FAILURE_MESSAGE =
            "Amendment report is locked by %s and can only be unlocked by that user";

    private final AmendmentRepository amendmentRepository;
    private final ContextManagerService contextManagerService;

    @Autowired
    protected MiscAnalysisAmendmentLockService(
            AmendmentRepository amendmentRepository,
            ContextManagerService contextManagerService
    ) {
        // Configures the shared LockService logic once. ReportLockedException::new serves as the
        // exception factory, so lock failures surface as ReportLockedException.
        super(
                LockManager.<ReportLockedException>builder()
                        .lockFailureMessage(REPORT_LOCK_FAILURE_MESSAGE)
                        .unlockFailureMessage(REPORT_UNLOCK_FAILURE_MESSAGE)
                        .exceptionFactory(ReportLockedException::new)
                        .build()
        );
        this.amendmentRepository = amendmentRepository;
        this.contextManagerService = contextManagerService;
    }

    /**
     * entityId is accepted but not passed on. The write is keyed by report id and workspace, with
     * the username passed alongside the lock flag.
     */
    @Override
    protected void performLockUpdate(int reportId, Integer entityId, boolean lock, String username, int wsId) throws SQLException {
        amendmentRepository.updateMiscAnalysisAmendmentLock(reportId, lock, username, wsId);
    }

    /**
     * Bulk variant with no report or workspace argument. The repository call receives only the
     * username and the lock flag.
     */
    @Override
    public void updateAllLocksForUser(boolean lock, String username) {
        amendmentRepository.updateAllMiscAnalysisAmendmentLocks(username, lock);
    }

    /**
     * Loads the report with the context username, not with a username parameter. isLocked and
     * lockedBy are copied straight from the report's fields into the LockState.
     */
    @Override
    protected LockState getLockState(int reportId, Integer entityId, int wsId) throws SQLException {
        Context ctx = contextManagerService.getContext();
        String username = ctx.getUsername();
        final CompareReport report =
                amendmentRepository.getMiscAnalysisReport(entityId, reportId, wsId, username);
        return LockState.builder()
                .isLocked(report.getIsLocked())
                .lockedBy(report.getIsLockedBy())
                .build();
    }
}
