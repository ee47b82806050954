/*
 * Adapts the generic lock service to proposal documents. The inherited updateLock calls
 * getLockState, passes the result to the LockManager built in the constructor, and calls
 * performLockUpdate only when that manager allows it. Lock state is read from the document record,
 * but lock changes are written through the proposal document repository. The second id argument is
 * ignored throughout.
 */
package com.calvitra.nextgen.service.documenteditor;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.ProposalDocumentRepository;
import com.calvitra.nextgen.service.locking.LockManager;
import com.calvitra.nextgen.service.locking.LockService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Manages proposal document locks through the {@link LockService} contract.
 *
 * <p>Reads the lock state from the document and updates the proposal document lock columns.</p>
 */
@Service
public class ProposalDocumentEditorLockService extends LockService<DocumentLockedException> {
    /**
     * LockManager fills %s with the current holder when a different user asks to lock.
     */
    private static final String DOCUMENT_LOCK_FAILURE_LOCK_EXISTS_MESSAGE = "Document is currently being edited by %s";
    /**
     * Used when a user other than the holder asks to unlock.
     */
    private static final String DOCUMENT_UNLOCK_FAILURE_LOCK_EXISTS_MESSAGE = "Document is locked by %s and can only be unlocked by that user";

    private final ProposalDocumentRepository proposalDocumentRepository;
    private final NextgenDocumentRepository nextgenDocumentRepository;

    @Autowired
    public ProposalDocumentEditorLockService(ProposalDocumentRepository proposalDocumentRepository,
                                     NextgenDocumentRepository nextgenDocumentRepository) {
        // The DocumentLockedException constructor is the exception factory, so every rejected
        // request throws that type.
        super(LockManager.<DocumentLockedException>builder()
                .lockFailureMessage(DOCUMENT_LOCK_FAILURE_LOCK_EXISTS_MESSAGE)
                .unlockFailureMessage(DOCUMENT_UNLOCK_FAILURE_LOCK_EXISTS_MESSAGE)
                .exceptionFactory(DocumentLockedException::new)
                .build());
        this.proposalDocumentRepository = proposalDocumentRepository;
        this.nextgenDocumentRepository = nextgenDocumentRepository;
    }

    @Override
    protected void performLockUpdate(int proposalDocumentId, Integer unusedId, boolean lock, 
                                   String username, int tenantId) {
        // Reached only after validation passes: a lock request on an unlocked document, or an
        // unlock by the user who holds the lock.
        proposalDocumentRepository.updateProposalDocumentLock(proposalDocumentId, lock, username, tenantId);
    }

    @Override
    public void updateAllLocksForUser(boolean lock, String username) {
        // Updates by username alone, with no tenant scope and no LockManager check.
        proposalDocumentRepository.updateAllProposalDocumentLocks(username, lock);
    }

    @Override
    protected LockState getLockState(int proposalDocumentId, Integer unusedId, int tenantId) {
        NextgenDocument doc = nextgenDocumentRepository.findByIdAndWorkspace(proposalDocumentId, tenantId);
        // The document's last updater counts as the lock holder. For example, if the document is
        // locked and updatedBy is alice, a lock request from bob fails with "Document is currently
        // being edited by alice".
        return LockState.builder()
                .isLocked(doc.getLocked())
                .lockedBy(doc.getUpdatedBy())
                .build();
    }
}
