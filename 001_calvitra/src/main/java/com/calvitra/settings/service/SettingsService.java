package com.calvitra.settings.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.entity.Context;
import com.calvitra.exception.LockingException;

import org.springframework.stereotype.Service;

/**
 *
 * Provides methods that can be inherited by Settings services to allow the locking functionality to be used
 */
@Service
public class SettingsService {
    /**
     * %s is filled with the username of the current lock owner.
     */
    public static final String LOCK_FAILURE_LOCK_EXISTS_MESSAGE = "You can not edit this list as %s is currently editing it";

    public static final String UNLOCK_FAILURE_LOCK_EXISTS_MESSAGE = "You can not unlock this list as %s is currently editing it";

    /**
     * Private, so subclasses keep their own reference to the same context service.
     */
    private final ContextManagerService contextManagerService;

    public SettingsService(ContextManagerService contextManagerService) {
        this.contextManagerService = contextManagerService;
    }

    /**
     * Checks the validity a lock update request
     * @param isLocked if the list has already been locked
     * @param lock if the list should be locked
     * @param updatedBy who locked the list
     * @return true if valid request
     */
    protected boolean canUpdateLock(boolean isLocked, boolean lock, String updatedBy) throws LockingException {

        Context ctx = contextManagerService.getContext();

        // isLocked is a primitive, so Boolean.TRUE.equals(isLocked) is simply isLocked. A caller
        // re-locking their own lock gets false and no write; any other user trying to lock gets an
        // exception.
        if (Boolean.TRUE.equals(isLocked) && lock) {
            if (updatedBy.equals(ctx.getUsername())) {
                return false;
            }
            throw new LockingException(
                    String.format(LOCK_FAILURE_LOCK_EXISTS_MESSAGE, updatedBy)
            );
        }
        // Only the lock owner may unlock a locked list.
        if (Boolean.TRUE.equals(isLocked) && !lock && !updatedBy.equals(ctx.getUsername())) {
            throw new LockingException(
                    String.format(UNLOCK_FAILURE_LOCK_EXISTS_MESSAGE, updatedBy)
            );
        }
        // Locked by the caller with an unlock request gives true. Unlocked with a lock request
        // gives true. Unlocked with an unlock request gives false, a no-op.
        return !Boolean.FALSE.equals(isLocked) || lock;
    }
}
