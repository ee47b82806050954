package com.calvitra.nextgen.service.locking;

import com.calvitra.nextgen.dto.LockState;
import com.calvitra.nextgen.exception.LockedException;

import java.sql.SQLException;

/**
 * Template for simple, non-expiring locks. Subclasses supply storage, and the rules live in
 * LockManager.
 */
public abstract class LockService<E extends LockedException> {

    /**
     * Subclasses supply the manager, which holds the rules, the message templates and the
     * exception type.
     */
    protected final LockManager<E> lockManager;

    /**
     * Initializes the lock service with a manager for lock validation.
     *
     * @param lockManager lock rules and exception factory for this entity
     */
    protected LockService(LockManager<E> lockManager) {
        this.lockManager = lockManager;
    }

    /**
     * Persists the lock state for an entity in the backing table.
     *
     * @param entityId entity whose lock column is updated
     * @param unusedParam secondary identifier passed through to implementations, which may ignore it
     * @param lock {@code true} to lock, {@code false} to unlock
     * @param lockedBy username performing the lock change
     * @param tenantId tenant scope for the update
     * @throws SQLException when the update fails
     */
    protected abstract void performLockUpdate(int entityId, Integer unusedParam, boolean lock, String lockedBy, int tenantId) throws SQLException;
    /**
     * Clears or sets locks for every entity owned by a user.
     *
     * @param lock {@code true} to lock all entities, {@code false} to unlock
     * @param lockedBy username whose entities should be updated
     */
    protected abstract void updateAllLocksForUser(boolean lock, String lockedBy);
    /**
     * Reads the current lock state from the backing table.
     *
     * @param entityId entity whose lock columns are read
     * @param unusedParam secondary identifier passed through to implementations, which may ignore it
     * @param tenantId tenant scope for the lookup
     * @return current lock state
     * @throws SQLException when the lookup fails
     */
    protected abstract LockState getLockState(int entityId, Integer unusedParam, int tenantId) throws SQLException;

    /**
     * Validates lock rules and persists a lock or unlock when allowed.
     *
     * @param entityId entity being locked or unlocked
     * @param unusedParam secondary identifier passed through to implementations, which may ignore it
     * @param lock {@code true} to lock, {@code false} to unlock
     * @param username user performing the operation
     * @param tenantId tenant scope for the operation
     * @throws SQLException when state lookup or update fails
     * @throws LockedException when the lock rules reject the request
     */
    public void updateLock(int entityId, Integer unusedParam, boolean lock, String username, int tenantId) throws SQLException, LockedException {
        // The state is read first because validation decides from it whether to write. Subclasses
        // may ignore unusedParam.
        LockState lockState = getLockState(entityId, unusedParam, tenantId);
        // A false result means the request is a no-op, such as unlocking an unlocked entity or
        // relocking one's own lock, so nothing is written.
        if (lockManager.validateLockOperation(lockState.isLocked(), lockState.getLockedBy(), lock, username)) {
            performLockUpdate(entityId, unusedParam, lock, username, tenantId);
        }
    }

    /**
     * Indicates whether another user currently holds the lock.
     *
     * @param isLocked whether the entity is locked
     * @param lockedBy user holding the lock, if any
     * @param username user checking access
     * @return {@code true} when another user owns the lock
     */
    public boolean isEntityLockedByAnotherUser(boolean isLocked, String lockedBy, String username) {
        // No lookup is done here; the caller supplies the current state.
        return lockManager.isLockedByAnotherUser(isLocked, lockedBy, username);
    }
}
