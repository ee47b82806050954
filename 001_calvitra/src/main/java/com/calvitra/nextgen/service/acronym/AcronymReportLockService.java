/*
 * Plugs acronym reports into the shared locking base by giving `LockService` a `LockManager` built
 * with report-specific messages and the `ReportLockedException` factory. It implements the base's
 * hooks with `AcronymReportRepository` calls: setting or clearing one report's lock, setting or
 * clearing every lock held by a user, and reading a report's lock state. `verifyLockOwnership` is
 * a separate check that a report is locked by the given user.
 */
package com.calvitra.nextgen.service.acronym;

import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.dto.NextgenAcronymReport;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.ReportLockedException;
import com.calvitra.nextgen.repository.acronym.AcronymReportRepository;
import com.calvitra.nextgen.service.locking.LockManager;
import com.calvitra.nextgen.service.locking.LockService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AcronymReportLockService extends LockService<ReportLockedException> {
    /**
     * Both templates take one `%s`, filled with the username that holds the lock.
     */
    private static final String REPORT_LOCK_FAILURE_MESSAGE = "Report is currently being reviewed by %s";
    private static final String REPORT_UNLOCK_FAILURE_MESSAGE = "Report is locked by %s and can only be unlocked by that user";

    private final AcronymReportRepository acronymReportRepository;

    @Autowired
    public AcronymReportLockService(AcronymReportRepository acronymReportRepository) {
        // The builder hands these messages and the exception constructor to the base class, so the
        // base can raise `ReportLockedException` without knowing about reports.
        super(LockManager.<ReportLockedException>builder()
                .lockFailureMessage(REPORT_LOCK_FAILURE_MESSAGE)
                .unlockFailureMessage(REPORT_UNLOCK_FAILURE_MESSAGE)
                .exceptionFactory(ReportLockedException::new)
                .build());
        this.acronymReportRepository = acronymReportRepository;
    }

    @Override
    public void performLockUpdate(int targetId, Integer entityId, boolean lock, String username, int workspaceId) {
        // Only `targetId`, the lock flag, the username and the workspace reach the repository;
        // `entityId` is not passed on.
        acronymReportRepository.updateReportLock(targetId, lock, username, workspaceId);
    }

    @Override
    public void updateAllLocksForUser(boolean lock, String username) {
        // Applies one lock value to every report tied to the username.
        acronymReportRepository.updateAllReportLocks(username, lock);
    }

    @Override
    protected LockState getLockState(int targetId, Integer entityId, int workspaceId) {
        // The lock holder is read from the report's `updatedBy` column, so whoever last updated a
        // locked report counts as its owner.
        NextgenAcronymReport report = acronymReportRepository.getReport(entityId, targetId, workspaceId);
        return LockState.builder()
                .isLocked(report.getLocked())
                .lockedBy(report.getUpdatedBy())
                .build();
    }

    /**
     * Two failure cases: an unlocked report is rejected outright, and a report locked by another
     * user is rejected with that user named.
     */
    public void verifyLockOwnership(NextgenAcronymReport report, String username) throws LockedException {
        if (!report.getLocked()) {
            throw new LockedException("Report is not locked");
        }

        if (!report.getUpdatedBy().equals(username)) {
            throw new LockedException(String.format(REPORT_LOCK_FAILURE_MESSAGE, report.getUpdatedBy()));
        }
    }
}
