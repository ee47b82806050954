package com.calvitra.nextgen.service.locking;

import com.calvitra.nextgen.exception.LockedException;

import lombok.Builder;

/**
 * Manages the logic for entity locking and unlocking operations.
 * Provides centralized validation and error handling for lock operations.
 *
 * @param <E> the type of LockedException to be thrown
 */
public class LockManager<E extends LockedException> {
    
    /**
     * The constructor does no null checks. The templates are expected to hold one %s for the
     * holder's username.
     */
    private final String lockFailureMessage;
    private final String unlockFailureMessage;
    private final ExceptionFactory<E> exceptionFactory;
    
    /**
     * Constructs a new LockManager with the provided dependencies.
     * 
     * @param lockFailureMessage the message template for lock failure exceptions
     * @param unlockFailureMessage the message template for unlock failure exceptions
     * @param exceptionFactory function to create custom lock exceptions with a message string
     */
    @Builder
    public LockManager(String lockFailureMessage,
                      String unlockFailureMessage,
                      ExceptionFactory<E> exceptionFactory) {
        this.lockFailureMessage = lockFailureMessage;
        this.unlockFailureMessage = unlockFailureMessage;
        this.exceptionFactory = exceptionFactory;
    }

    /**
     * Validates lock operation rules and throws appropriate exceptions if rules are violated.
     * 
     * <p>The following rules are enforced:
     * <ul>
     *   <li>If the entity is locked by another user and the user attempts to lock it, throw a lock failure exception</li>
     *   <li>If the entity is locked by another user and the user attempts to unlock it, throw an unlock failure exception</li>
     *   <li>If the entity is not locked and the user asks to unlock it, the operation is skipped (no-op)</li>
     *   <li>If the entity is locked by the same user who asks to lock it, the operation is skipped (no-op)</li>
     * </ul>
     * </p>
     * <p>"Lock exists" is determined by the isLocked and lockedBy parameters provided.</p>
     * 
     * @param isLocked whether the entity is currently locked
     * @param lockedBy the username who locked the entity (null if not locked)
     * @param lock whether the user wants to lock the entity
     * @param currentUsername the username of the user making the lock request
     * @throws LockedException when lock operation rules are violated
     * @return true if the operation should proceed, false if operation should be skipped
     */
    public boolean validateLockOperation(boolean isLocked, String lockedBy, boolean lock, String currentUsername) throws LockedException {
        // currentUsername must not be null, because equals is called on it. lockedBy may be null.
        // A locked entity with a null holder counts as held by someone else and is rejected.
        if (isLocked && lock && !currentUsername.equals(lockedBy)) {
            // A null holder is formatted as "null" in the message.
            throw exceptionFactory.create(String.format(lockFailureMessage, lockedBy));
        }
        
        if (isLocked && !lock && !currentUsername.equals(lockedBy)) {
            throw exceptionFactory.create(String.format(unlockFailureMessage, lockedBy));
        }
        
        // Unlocking an entity that is already unlocked is skipped, so no write happens.
        if (!isLocked && !lock) {
            return false;
        }
        
        // Re-locking by the current holder is skipped.
        if (isLocked && lock && currentUsername.equals(lockedBy)) {
            return false;
        }
        
        // Only two cases reach here: locking an unlocked entity, or the holder unlocking their own
        // lock.
        return true;
    }

    /**
     * Checks if the entity is locked by another user.
     * 
     * @param isLocked whether the entity is currently locked
     * @param lockedBy the username who locked the entity (null if not locked)
     * @param currentUsername the username of the current user
     * @return true if the entity is locked by another user, false otherwise
     */
    public boolean isLockedByAnotherUser(boolean isLocked, String lockedBy, String currentUsername) {
        // This uses the same equality as the validation. A locked entity with a null holder counts
        // as held by another user.
        return isLocked && !currentUsername.equals(lockedBy);
    }

    /**
     * Gets the exception factory used by this lock manager.
     * 
     * @return the exception factory
     */
    public ExceptionFactory<E> getExceptionFactory() {
        return exceptionFactory;
    }

    /**
     * Functional interface for creating custom lock exceptions.
     * @param <E> the type of exception to create
     */
    @FunctionalInterface
    public interface ExceptionFactory<E extends LockedException> {
        /**
         * Creates a lock exception with the given message.
         * @param message the error message
         * @return the created exception
         */
        E create(String message);
    }
}
