/*
 * Adapts the generic LockService to Opportunity documents. The constructor hands the base class a
 * LockManager configured with lock and unlock failure templates and a DocumentLockedException
 * factory. The overrides route per-document updates, per-user bulk updates and lock reads to the
 * Opportunity-specific NextgenDocumentRepository methods. The entityId argument is not used, since
 * a document is found by its id within a workspace.
 */
package com.calvitra.nextgen.service.documenteditor;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.service.locking.LockManager;
import com.calvitra.nextgen.service.locking.LockService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Lock management specifically for the Opportunity document editor. Manages document-level lock state.
 */
@Service
public class OpportunityDocumentEditorLockService extends LockService<DocumentLockedException> {

	/**
	 * Both templates take one %s argument.
	 */
	private static final String DOCUMENT_LOCK_FAILURE_LOCK_EXISTS_MESSAGE = "Document is currently being edited by %s";
	private static final String DOCUMENT_UNLOCK_FAILURE_LOCK_EXISTS_MESSAGE =
			"Document is locked by %s and can only be unlocked by that user";

	private final NextgenDocumentRepository nextgenDocumentRepository;

	@Autowired
	public OpportunityDocumentEditorLockService(NextgenDocumentRepository nextgenDocumentRepository) {
		super(LockManager.<DocumentLockedException>builder().
						lockFailureMessage(DOCUMENT_LOCK_FAILURE_LOCK_EXISTS_MESSAGE).
						unlockFailureMessage(DOCUMENT_UNLOCK_FAILURE_LOCK_EXISTS_MESSAGE).
						exceptionFactory(DocumentLockedException::new)
		                .build());
		this.nextgenDocumentRepository = nextgenDocumentRepository;
	}

	@Override
	protected void performLockUpdate(int targetId, Integer entityId, boolean lock, String username, int workspaceId) {
		// Workspace-scoped update of the locked flag and username for targetId.
		nextgenDocumentRepository.updateOpportunityDocumentLock(targetId, lock, username, workspaceId);
	}

	@Override
	public void updateAllLocksForUser(boolean lock, String username) {
		// This bulk update receives no workspace or document id, only username and the new flag.
		nextgenDocumentRepository.updateAllOpportunityDocumentLocks(username, lock);
	}

	@Override
	protected LockState getLockState(int targetId, Integer entityId, int workspaceId) {
		NextgenDocument document = nextgenDocumentRepository.findByIdAndWorkspace(targetId, workspaceId);
		// There is no separate lock-owner column here: updatedBy is reported as lockedBy,
		// alongside the document's locked flag.
		return LockState.builder()
				.isLocked(document.getLocked())
				.lockedBy(document.getUpdatedBy())
				.build();
	}
}
