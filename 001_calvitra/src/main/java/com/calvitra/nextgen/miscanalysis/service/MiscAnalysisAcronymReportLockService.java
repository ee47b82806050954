/*
 * Handles locking for acronym reports that belong to a misc analysis. The inherited LockService
 * logic is set up here with two failure message templates and a ReportLockedException factory. It
 * reads and writes lock state through the misc analysis acronym report repository.
 */
package com.calvitra.nextgen.miscanalysis.service;

import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.dto.NextgenAcronymReport;
import com.calvitra.nextgen.exception.ReportLockedException;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisAcronymReportRepository;
import com.calvitra.nextgen.service.locking.LockManager;
import com.calvitra.nextgen.service.locking.LockService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MiscAnalysisAcronymReportLockService extends LockService<ReportLockedException> {
    
    private static final String REPORT_LOCK_FAILURE_MESSAGE = "Report is currently being reviewed by %s";
    
    private static final String REPORT_UNLOCK_FAILURE_MESSAGE = 
        "Report is locked by %s and can only be unlocked by that user";

    private final MiscAnalysisAcronymReportRepository miscAnalysisAcronymReportRepository;

    @Autowired
    public MiscAnalysisAcronymReportLockService(
            MiscAnalysisAcronymReportRepository miscAnalysisAcronymReportRepository) {
        // The lock manager is built inside the super call because super must come first, so the
        // repository field is assigned only afterwards. Each template has one %s slot, and failed
        // lock or unlock attempts are raised as ReportLockedException.
        super(LockManager.<ReportLockedException>builder()
            .lockFailureMessage(REPORT_LOCK_FAILURE_MESSAGE)
            .unlockFailureMessage(REPORT_UNLOCK_FAILURE_MESSAGE)
            .exceptionFactory(ReportLockedException::new)
            .build());
        this.miscAnalysisAcronymReportRepository = miscAnalysisAcronymReportRepository;
    }

    @Override
    public void performLockUpdate(int targetId, Integer entityId, boolean lock, 
                                    String username, int workspaceId) {
        // entityId is not passed to the repository, so the report is picked by targetId within
        // workspaceId.
        miscAnalysisAcronymReportRepository.updateReportLock(targetId, lock, username, workspaceId);
    }

    @Override
    public void updateAllLocksForUser(boolean lock, String username) {
        // No workspace is passed, so the flag is set or cleared on every report the repository
        // holds for this username.
        miscAnalysisAcronymReportRepository.updateAllReportLocks(username, lock);
    }

    @Override
    protected LockState getLockState(int targetId, Integer entityId, int workspaceId) {
        // The lock owner comes from the report's updatedBy field, so whoever last updated the
        // report is reported as the lock holder.
        NextgenAcronymReport report = miscAnalysisAcronymReportRepository.getReport(entityId, targetId, workspaceId);
        return LockState.builder()
                .isLocked(report.getLocked())
                .lockedBy(report.getUpdatedBy())
                .build();
    }
}
