/*
 * Adapts the generic LockService to misc-analysis shredding reports: the constructor configures a
 * LockManager with two messages and a ReportLockedException factory, and the three overrides map
 * lock reads and writes onto MiscAnalysisShreddingReportRepository. Lock state lives only in the
 * report rows, so the write paths and getLockState share that storage.
 */
package com.calvitra.nextgen.miscanalysis.service;

import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.exception.ReportLockedException;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisShreddingReportRepository;
import com.calvitra.nextgen.service.locking.LockManager;
import com.calvitra.nextgen.service.locking.LockService;

import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MiscAnalysisShreddingLockService extends LockService<ReportLockedException> {

  private static final String REPORT_LOCK_FAILURE_MESSAGE = "Shredding report is currently being reviewed by %s";
  private static final String REPORT_UNLOCK_FAILURE_MESSAGE = "Shredding report is locked by %s and can only be unlocked by that user";
  private final MiscAnalysisShreddingReportRepository miscAnalysisShreddingReportRepository;

  @Autowired
  protected MiscAnalysisShreddingLockService(MiscAnalysisShreddingReportRepository miscAnalysisShreddingReportRepository) {
    // Each message has one %s slot, and ReportLockedException::new is the factory LockManager is
    // given to build the exception it raises.
    super(LockManager.<ReportLockedException>builder()
        .lockFailureMessage(REPORT_LOCK_FAILURE_MESSAGE)
        .unlockFailureMessage(REPORT_UNLOCK_FAILURE_MESSAGE)
        .exceptionFactory(ReportLockedException::new)
        .build());
    this.miscAnalysisShreddingReportRepository = miscAnalysisShreddingReportRepository;
  }

  @Override
  protected void performLockUpdate(int targetId, Integer entityId, boolean lock, String username, int workspaceId)
      throws SQLException {
    // entityId is ignored here; the report row is addressed by targetId and workspaceId alone.
    miscAnalysisShreddingReportRepository.updateMiscAnalysisShreddingLock(targetId, lock, username, workspaceId);
  }

  @Override
  public void updateAllLocksForUser(boolean lock, String username) {
    // No workspace or report id is passed, so this one repository call covers every misc-analysis
    // shredding lock tied to the username; note its argument order is username, then lock.
    miscAnalysisShreddingReportRepository.updateAllMiscAnalysisShreddingLocks(username, lock);
  }

  @Override
  protected LockState getLockState(int targetId, Integer entityId, int workspaceId) {
    // The lock holder is taken from updatedBy, so whoever last updated the report row is reported
    // as lockedBy.
    ShreddingReport shreddingReport = miscAnalysisShreddingReportRepository.fetchMiscAnalysisShreddingReport(workspaceId, entityId, targetId);
    return LockState.builder()
        .isLocked(shreddingReport.getLocked())
        .lockedBy(shreddingReport.getUpdatedBy())
        .build();
  }
}
