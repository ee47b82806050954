package com.calvitra.proposaloutline.owner;

import com.calvitra.nextgen.dto.TtlLockState;

import java.util.List;

public interface OutlineLockSource {

    /**
     * Identifies which owner type this lock implementation serves.
     */
    OutlineOwnerType supportedType();

    TtlLockState getLockState(Integer ownerId, Integer workspaceId);

    /**
     * Acquire an exclusive lock on the owner with pessimistic locking (SELECT FOR UPDATE).
     */
    void acquireLockWithPessimisticLocking(Integer ownerId, String username, Integer workspaceId);

    /**
     * Takes no username, so callers must check the holder themselves if that matters.
     */
    void releaseLock(Integer ownerId, Integer workspaceId);

    /**
     * Takes the username so only the user holding the lock can extend it.
     */
    void refreshLockTimestamp(Integer ownerId, String username, Integer workspaceId);

    /**
     * Release all locks held by a specific user.
     *
     * @param username The user whose locks should be released
     * @return Number of locks released
     */
    int releaseAllLocksForUser(String username);

    /**
     * Reset ALL held locks, regardless of which user holds them.
     */
    void resetAllLocks();

    /**
     * Find owner IDs with locks held by a specific user AND IN_PROGRESS outlines.
     */
    List<Integer> findOwnerIdsWithInProgressGeneration(String username);
}
