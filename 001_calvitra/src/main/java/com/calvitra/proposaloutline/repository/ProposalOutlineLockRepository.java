package com.calvitra.proposaloutline.repository;

import com.calvitra.nextgen.dto.TtlLockState;
import com.calvitra.proposaloutline.owner.OutlineLockSource;
import com.calvitra.proposaloutline.owner.OutlineLockSourceRegistry;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Repository;

/**
 * Thin dispatcher for outline lock operations.
 * <p>
 * Pure dispatch: resolves the per-type {@link OutlineLockSource} from the registry and
 * forwards the call — no lock SQL lives here. {@link OutlineOwnerType} is taken as a parameter
 * so one instance services all owner types. {@link #releaseAllLocksForUser(String)},
 * {@link #resetAllOutlineLocks()}, and {@link #findOwnersWithInProgressGeneration(String)} fan out
 * across every registered source and merge the per-type results.
 */
@Slf4j
@Repository
@RequiredArgsConstructor
public class ProposalOutlineLockRepository {

    /**
     * Resolves each owner type to the source that holds that type's lock logic.
     */
    private final OutlineLockSourceRegistry registry;

    /**
     * Returns the lock state for the owner.
     */
    public TtlLockState getLockState(OutlineOwnerType ownerType, Integer ownerId, Integer workspaceId) {
        // Whatever the registry does for an unregistered type applies to every single-owner method
        // here.
        return registry.get(ownerType).getLockState(ownerId, workspaceId);
    }

    /**
     * Acquires the lock for the owner using pessimistic locking.
     */
    public void acquireLockWithPessimisticLocking(OutlineOwnerType ownerType, Integer ownerId,
                                                  String username, Integer workspaceId) {
        registry.get(ownerType).acquireLockWithPessimisticLocking(ownerId, username, workspaceId);
    }

    /**
     * Releases the lock for the owner.
     */
    public void releaseLock(OutlineOwnerType ownerType, Integer ownerId, Integer workspaceId) {
        registry.get(ownerType).releaseLock(ownerId, workspaceId);
    }

    /**
     * Refreshes the lock timestamp for the owner and user.
     */
    public void refreshLockTimestamp(OutlineOwnerType ownerType, Integer ownerId,
                                     String username, Integer workspaceId) {
        registry.get(ownerType).refreshLockTimestamp(ownerId, username, workspaceId);
    }

    /**
     * Releases all locks held by a user across every owner type.
     *
     * @return the total number of locks released across all types
     */
    public int releaseAllLocksForUser(String username) {
        // Each registered source is asked once and the counts are summed. If a source throws,
        // releases already done by earlier sources stay done, and nothing is logged.
        int total = 0;
        for (OutlineLockSource source : registry.all()) {
            total += source.releaseAllLocksForUser(username);
        }
        log.info("Released {} outline locks across all owner types for username={}", total, username);
        return total;
    }

    /**
     * Resets all outline locks across every owner type.
     */
    public void resetAllOutlineLocks() {
        // No count is returned. An exception from one source stops the sources after it.
        registry.all().forEach(OutlineLockSource::resetAllLocks);
    }

    /**
     * For the given user, the owner ids with in-progress generation grouped by owner type;
     * types without any are left out.
     */
    public Map<OutlineOwnerType, List<Integer>> findOwnersWithInProgressGeneration(String username) {
        // EnumMap iterates keys in OutlineOwnerType declaration order.
        Map<OutlineOwnerType, List<Integer>> result = new EnumMap<>(OutlineOwnerType.class);
        for (OutlineLockSource source : registry.all()) {
            List<Integer> ids = source.findOwnerIdsWithInProgressGeneration(username);
            // Empty lists are skipped, so a present key always has at least one id. If two sources
            // report the same type, the later put replaces the earlier list.
            if (!ids.isEmpty()) {
                result.put(source.supportedType(), ids);
            }
        }
        return result;
    }
}
