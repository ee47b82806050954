/*
 * Provides contract-document locking by handing the shared LockService base a LockManager set up
 * with document-specific failure messages and a DocumentLockedException factory. The manager is
 * built once in the constructor and held by the base class for the bean's lifetime.
 */
package com.calvitra.nextgen.service.documenteditor;

import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.exception.DocumentLockedException;
import com.calvitra.nextgen.service.locking.LockManager;
import com.calvitra.nextgen.service.locking.LockService;

import java.sql.SQLException;

import org.springframework.stereotype.Service;

@Service
public class ContractDocumentEditorLockService extends LockService<DocumentLockedException> {

    /**
     * Message templates given to the LockManager, each with one %s placeholder; lock and unlock
     * use separate texts so a refused unlock reads differently from a refused lock.
     */
    private static final String DOCUMENT_LOCK_FAILURE_LOCK_EXISTS_MESSAGE = "Document is currently being edited by %s";
    private static final String DOCUMENT_UNLOCK_FAILURE_LOCK_EXISTS_MESSAGE = "Document is locked by %s and can only be unlocked by that user";
    private static final String CONTRACT_DOCUMENT_LOCK_UNLOCK_NOT_YET_IMPLEMENTED = "Contract document lock/unlock not yet implemented";

    /**
     * Builds the manager before the base class exists, so only static constants and a constructor
     * reference can be used here.
     */
    public ContractDocumentEditorLockService() {
        super(LockManager.<DocumentLockedException>builder()
                             .lockFailureMessage(DOCUMENT_LOCK_FAILURE_LOCK_EXISTS_MESSAGE)
                             .unlockFailureMessage(DOCUMENT_UNLOCK_FAILURE_LOCK_EXISTS_MESSAGE)
                             .exceptionFactory(DocumentLockedException::new)
                             .build());
    }

    @Override
    protected void performLockUpdate(int targetId, Integer entityId, boolean lock, String username, int workspaceId) throws SQLException {
        throw new UnsupportedOperationException(CONTRACT_DOCUMENT_LOCK_UNLOCK_NOT_YET_IMPLEMENTED);
    }

    @Override
    public void updateAllLocksForUser(boolean lock, String username) {
        throw new UnsupportedOperationException(CONTRACT_DOCUMENT_LOCK_UNLOCK_NOT_YET_IMPLEMENTED);
    }

    @Override
    protected LockState getLockState(int targetId, Integer entityId, int workspaceId) throws SQLException {
        throw new UnsupportedOperationException(CONTRACT_DOCUMENT_LOCK_UNLOCK_NOT_YET_IMPLEMENTED);
    }
}
