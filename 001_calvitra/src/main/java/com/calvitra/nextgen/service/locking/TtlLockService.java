package com.calvitra.nextgen.service.locking;

import com.calvitra.nextgen.dto.TtlLockState;
import com.calvitra.nextgen.exception.LockedException;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base service for managing locks with Time-To-Live (TTL) semantics.
 * 
 * <p>This abstract class provides a common framework for lock operations that:
 * <ul>
 *   <li>Automatically expire after a configured TTL duration</li>
 *   <li>Support heartbeat renewal to extend lock duration</li>
 *   <li>Enforce single-user exclusive access to entities</li>
 * </ul>
 * </p>
 * 
 * <p>Subclasses must implement the abstract methods to provide entity-specific
 * database operations (read lock state, acquire lock, release lock, update heartbeat).</p>
 * 
 * <p>The {@link LockManager} is used only for its exception factory; the lock rules
 * themselves are enforced here.</p>
 * 
 * @param <E> the type of LockedException to be thrown
 */
@Slf4j
public abstract class TtlLockService<E extends LockedException> {

    /**
     * Only the exception factory is used. Messages come from the abstract getters below, not from
     * the manager's templates.
     */
    protected final LockManager<E> lockManager;

    /**
     * Initializes the TTL lock service with validation rules.
     *
     * @param lockManager lock rules and exception factory for this entity
     */
    protected TtlLockService(LockManager<E> lockManager) {
        this.lockManager = lockManager;
    }

    /**
     * Gets the lock TTL in minutes. A lock is considered expired if it has not
     * received a heartbeat within this period.
     *
     * @return the TTL duration in minutes
     */
    protected abstract long getTtlMinutes();

    /**
     * Retrieves the current lock state from the database.
     *
     * @param entityId the entity ID
     * @param workspaceId the workspace ID
     * @return the current lock state containing lock status, owner, and timestamp
     */
    protected abstract TtlLockState getLockState(Integer entityId, Integer workspaceId);

    /**
     * Acquires a lock on the entity for the specified user.
     *
     * @param entityId the entity ID
     * @param username the username acquiring the lock
     * @param workspaceId the workspace ID
     */
    protected abstract void performLock(Integer entityId, String username, Integer workspaceId);

    /**
     * Releases a lock on the entity by clearing the lock fields.
     *
     * @param entityId the entity ID
     * @param workspaceId the workspace ID
     */
    protected abstract void performUnlock(Integer entityId, Integer workspaceId);

    /**
     * Updates the heartbeat timestamp to extend the lock TTL.
     *
     * @param entityId the entity ID
     * @param username the username holding the lock
     * @param workspaceId the workspace ID
     */
    protected abstract void performHeartbeat(Integer entityId, String username, Integer workspaceId);

    /**
     * Attempts to acquire a lock on an entity for a user with TTL semantics.
     * 
     * <p>Lock acquisition succeeds when:
     * <ul>
     *   <li>The entity is not locked</li>
     *   <li>The current lock has expired (TTL exceeded)</li>
     *   <li>The current lock is held by the same user (re-acquisition)</li>
     * </ul>
     * </p>
     * 
     * @param entityId the entity ID to lock
     * @param username the username requesting the lock
     * @param workspaceId the workspace ID
     * @return the resulting lock state after acquisition
     * @throws E if the entity is locked by another user
     */
    public TtlLockState acquireLock(Integer entityId, String username, Integer workspaceId) throws E {
        log.debug("Attempting to acquire lock for entityId={}, username={}, workspaceId={}", 
                entityId, username, workspaceId);
        
        TtlLockState currentState = getLockState(entityId, workspaceId);
        
        // Only an effectively locked state blocks acquisition. Otherwise the lock is taken over
        // without checking who held it.
        if (currentState.isEffectivelyLocked(getTtlMinutes())) {
            // username must not be null, because equals is called on it. The current holder passes
            // this check and locks again.
            if (!username.equals(currentState.getLockedBy())) {
                log.warn("Lock acquisition failed: entityId={} is locked by {}", 
                        entityId, currentState.getLockedBy());
                throw lockManager.getExceptionFactory().create(
                        String.format(getLockFailureMessage(), currentState.getLockedBy()));
            }
        }
        
        // This runs on re-acquisition by the same user as well, not only on a fresh lock.
        performLock(entityId, username, workspaceId);
        log.info("Lock acquired for entityId={} by username={}", entityId, username);
        
        // The state is re-read so the caller gets what storage now holds, including any timestamp
        // it set.
        return getLockState(entityId, workspaceId);
    }

    /**
     * Releases a lock on an entity unless an unexpired lock is held by another user.
     * 
     * @param entityId the entity ID to unlock
     * @param username the username requesting the unlock
     * @param workspaceId the workspace ID
     * @throws E if the entity is locked by another user
     */
    public void releaseLock(Integer entityId, String username, Integer workspaceId) throws E {
        log.debug("Attempting to release lock for entityId={}, username={}, workspaceId={}", 
                entityId, username, workspaceId);
        
        TtlLockState currentState = getLockState(entityId, workspaceId);
        
        // Releasing an unlocked entity returns without error or write.
        if (!currentState.isLocked()) {
            log.debug("Entity {} is not locked, nothing to release", entityId);
            return;
        }
        
        // When the state is locked but not effectively locked, any user may clear it, not just the
        // holder.
        if (currentState.isEffectivelyLocked(getTtlMinutes())) {
            if (!username.equals(currentState.getLockedBy())) {
                log.warn("Lock release failed: entityId={} is locked by {}", 
                        entityId, currentState.getLockedBy());
                throw lockManager.getExceptionFactory().create(
                        String.format(getUnlockFailureMessage(), currentState.getLockedBy()));
            }
        }
        
        // Unlock takes no username; ownership was checked above.
        performUnlock(entityId, workspaceId);
        log.info("Lock released for entityId={} by username={}", entityId, username);
    }

    /**
     * Processes a heartbeat request to extend the lock TTL.
     * 
     * <p>Heartbeat succeeds only if:
     * <ul>
     *   <li>The entity is currently locked</li>
     *   <li>The lock has not expired</li>
     *   <li>The lock is held by the specified user</li>
     * </ul>
     * </p>
     * 
     * <p>When a heartbeat succeeds, the lock is refreshed so the TTL window restarts.</p>
     * 
     * @param entityId the entity ID
     * @param username the username sending the heartbeat
     * @param workspaceId the workspace ID
     * @return the resulting lock state after heartbeat
     * @throws E if the lock has expired or is held by another user
     */
    public TtlLockState heartbeat(Integer entityId, String username, Integer workspaceId) throws E {
        log.debug("Processing heartbeat for entityId={}, username={}, workspaceId={}", 
                entityId, username, workspaceId);
        
        TtlLockState currentState = getLockState(entityId, workspaceId);
        
        // Heartbeat is stricter than acquire: an expired lock fails even for its own holder, who
        // must acquire again. The expiry check comes first, so an expired lock of another user
        // reports "expired", not the holder.
        if (!currentState.isLocked() || currentState.isExpired(getTtlMinutes())) {
            log.warn("Heartbeat failed: lock for entityId={} has expired", entityId);
            // The expired message has no placeholder and is not passed through String.format.
            throw lockManager.getExceptionFactory().create(getLockExpiredMessage());
        }
        
        if (!username.equals(currentState.getLockedBy())) {
            log.warn("Heartbeat failed: entityId={} is locked by {}", 
                    entityId, currentState.getLockedBy());
            throw lockManager.getExceptionFactory().create(
                    String.format(getLockFailureMessage(), currentState.getLockedBy()));
        }
        
        // The state is re-read below so the refreshed timestamp is returned.
        performHeartbeat(entityId, username, workspaceId);
        log.info("Heartbeat processed for entityId={} by username={}", entityId, username);
        
        return getLockState(entityId, workspaceId);
    }

    /**
     * Gets the current effective lock state, treating expired locks as unlocked.
     * This is a pure query operation with no side effects.
     *
     * @param entityId the entity ID
     * @param workspaceId the workspace ID
     * @return the effective lock state
     */
    public TtlLockState getEffectiveLockState(Integer entityId, Integer workspaceId) {
        TtlLockState state = getLockState(entityId, workspaceId);
        // The unlocked state is only built in memory and nothing is written. The stored row still
        // shows the old holder until a lock or unlock overwrites it.
        if (state.isLocked() && state.isExpired(getTtlMinutes())) {
            log.debug("Lock for entityId={} has expired, treating as unlocked", entityId);
            return TtlLockState.builder()
                    .locked(false)
                    .lockedBy(null)
                    .lockedAt(null)
                    .build();
        }
        return state;
    }

    /**
     * Returns the error message format for lock acquisition failures.
     * Use %s as placeholder for the lock holder's username.
     * Example: "Section is currently being edited by %s"
     *
     * @return the lock failure message template
     */
    protected abstract String getLockFailureMessage();

    /**
     * Returns the error message format for unlock failures.
     * Use %s as placeholder for the lock holder's username.
     * Example: "Section is locked by %s and can only be unlocked by that user"
     *
     * @return the unlock failure message template
     */
    protected abstract String getUnlockFailureMessage();

    /**
     * Returns the error message when a lock has expired (TTL exceeded).
     * Override to customize the message for specific lock types.
     *
     * @return the lock expired message
     */
    protected String getLockExpiredMessage() {
        // This is used verbatim; an override must not rely on %s being filled.
        return "Lock has expired";
    }
}
