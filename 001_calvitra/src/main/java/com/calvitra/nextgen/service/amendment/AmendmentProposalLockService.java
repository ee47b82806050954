/*
 * Adapts the generic LockService to proposal amendment reports by filling its hooks with
 * AmendmentRepository proposal calls. The constructor gives the base class its message templates
 * and ReportLockedException factory. performLockUpdate sets one report's flag, and
 * updateAllLocksForUser makes the bulk change for a user. getLockState reads the flag and holder
 * from the proposal report fetched for the current user.
 */
package com.calvitra.nextgen.service.amendment;

import com.calvitra.common.ContextManagerService;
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
public class AmendmentProposalLockService extends LockService<ReportLockedException> {

  private static final String REPORT_LOCK_FAILURE_MESSAGE =
      "Report is currently being reviewed by %s";
  private static final String REPORT_UNLOCK_FAILURE_MESSAGE =
      "Report is locked by %s and can only be unlocked by that user";

  private final ContextManagerService contextManagerService;
  private final AmendmentRepository amendmentRepository;

  @Autowired
  public AmendmentProposalLockService(
      ContextManagerService contextManagerService,
      AmendmentRepository amendmentRepository) {

    // Same templates, each with a single %s slot, and the same exception factory as the
    // opportunity lock service, so both report kinds fail with ReportLockedException.
    super(LockManager.<ReportLockedException>builder().lockFailureMessage(REPORT_LOCK_FAILURE_MESSAGE)
        .unlockFailureMessage(REPORT_UNLOCK_FAILURE_MESSAGE)
        .exceptionFactory(ReportLockedException::new).build());

    this.contextManagerService = contextManagerService;
    this.amendmentRepository = amendmentRepository;
  }

  @Override
  protected void performLockUpdate(
      int targetId,
      Integer entityId,
      boolean lock,
      String username,
      int workspaceId) {
    // entityId is dropped here; the proposal lock update is keyed by report id and workspace, with
    // the username passed alongside the flag.
    amendmentRepository.updateProposalAmendmentLock(
        targetId,
        lock,
        username,
        workspaceId);
  }

  @Override
  public void updateAllLocksForUser(boolean lock, String username) {
    // The repository expects the username first and the flag second, the reverse of this method's
    // signature.
    amendmentRepository.updateAllProposalAmendmentLocks(username, lock);
  }

  @Override
  protected LockState getLockState(int targetId, Integer entityId, int workspaceId)
      throws SQLException {
    // Lock state is read as the current user sees the report; getProposalReport takes the entity
    // id first and the report id second.
    String username = contextManagerService.getContext().getUsername();
    CompareReport report = amendmentRepository.getProposalReport(
        entityId,
        targetId,
        workspaceId,
        username);

    return LockState.builder()
        .isLocked(report.getIsLocked())
        .lockedBy(report.getIsLockedBy())
        .build();
  }

}
