/*
 * Adapts the generic lock service to proposal shredding reports. The constructor gives the parent
 * a LockManager built from two message templates and a ReportLockedException factory, and the
 * overrides send lock writes, bulk per-user updates and lock-state reads to the report repository.
 */
package com.calvitra.nextgen.service.shredding;

import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.exception.ReportLockedException;
import com.calvitra.nextgen.repository.shredding.ProposalShreddingReportRepository;
import com.calvitra.nextgen.service.locking.LockManager;
import com.calvitra.nextgen.service.locking.LockService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProposalShreddingLockService extends LockService<ReportLockedException> {
	/**
	 * Each template has one %s placeholder and is handed to the LockManager.
	 */
	private static final String REPORT_LOCK_FAILURE_MESSAGE = "Shredding report is currently being reviewed by %s";
	private static final String REPORT_UNLOCK_FAILURE_MESSAGE = "Shredding report is locked by %s and can only be unlocked by that user";

	private final ProposalShreddingReportRepository proposalShreddingReportRepository;

	@Autowired
	protected ProposalShreddingLockService(ProposalShreddingReportRepository proposalShreddingReportRepository) {
		super(LockManager.<ReportLockedException>builder()
				.lockFailureMessage(REPORT_LOCK_FAILURE_MESSAGE)
				.unlockFailureMessage(REPORT_UNLOCK_FAILURE_MESSAGE)
				.exceptionFactory(ReportLockedException::new)
				.build());
		this.proposalShreddingReportRepository = proposalShreddingReportRepository;
	}

	@Override
	protected void performLockUpdate(int targetId, Integer entityId, boolean lock, String username, int workspaceId) {
		proposalShreddingReportRepository.updateProposalShreddingLock(targetId, lock, username, workspaceId);
	}

	@Override
	public void updateAllLocksForUser(boolean lock, String username) {
		// The repository takes username before the lock flag, the reverse of this method's order.
		proposalShreddingReportRepository.updateAllProposalShreddingLocks(username, lock);
	}

	@Override
	protected LockState getLockState(int targetId, Integer entityId, int workspaceId) {
		// The fetch takes workspaceId, entityId, targetId in that order.
		ShreddingReport shreddingReport = proposalShreddingReportRepository.fetchProposalShreddingReport(workspaceId, entityId, targetId);
		// The lock holder comes from updatedBy, the report's last updater.
		return LockState.builder()
				.isLocked(shreddingReport.getLocked())
				.lockedBy(shreddingReport.getUpdatedBy())
				.build();
	}
}
