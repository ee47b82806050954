/*
 * Keeps a time-limited edit lock on each outline, keyed by owner type, owner id and workspace. A
 * stored lock counts as held only while its lockedAt time plus the configured TTL is still in the
 * future, so a stale lock is treated as free without being removed first. Acquire, release and
 * heartbeat each read the current state, check who holds it, then write through the repository
 * inside one transaction; heartbeat moves the timestamp forward to keep a lock alive. A logout
 * path releases every lock a user holds.
 */
package com.calvitra.proposaloutline.service;

import com.calvitra.nextgen.dto.TtlLockState;
import com.calvitra.proposaloutline.exception.ProposalOutlineLockedException;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.repository.ProposalOutlineLockRepository;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class ProposalOutlineLockService {

    /**
     * The placeholder is filled with the username of the current holder.
     */
    private static final String LOCK_FAILURE_MESSAGE = "Outline is currently being edited by %s";
    private static final String UNLOCK_FAILURE_MESSAGE = "Cannot unlock: outline is being edited by %s";

    private final ProposalOutlineLockRepository lockRepository;
    /**
     * Lock lifetime in minutes, read from proposal.outline.lock.ttl.minutes and defaulting to 90.
     */
    private final long ttlMinutes;

    public ProposalOutlineLockService(ProposalOutlineLockRepository lockRepository,
                                      @Value("${proposal.outline.lock.ttl.minutes:90}") long ttlMinutes) {
        this.lockRepository = lockRepository;
        this.ttlMinutes = ttlMinutes;
        log.info("ProposalOutlineLockService initialized with TTL of {} minutes", ttlMinutes);
    }

    @Transactional
    public TtlLockState acquireLock(OutlineOwnerType ownerType, Integer ownerId, String username, Integer workspaceId)
            throws ProposalOutlineLockedException {
        // Acquiring succeeds when no live lock exists or the caller already holds it; a lock left
        // by another user that has expired can be taken over.
        TtlLockState currentState = lockRepository.getLockState(ownerType, ownerId, workspaceId);

        if (isEffectivelyLocked(currentState)) {
            if (!username.equals(currentState.getLockedBy())) {
                throw new ProposalOutlineLockedException(
                        String.format(LOCK_FAILURE_MESSAGE, currentState.getLockedBy())
                );
            }
        }

        lockRepository.acquireLockWithPessimisticLocking(ownerType, ownerId, username, workspaceId);
        // Read again so the caller gets the state as stored after the write.
        return lockRepository.getLockState(ownerType, ownerId, workspaceId);
    }

    @Transactional
    public void releaseLock(OutlineOwnerType ownerType, Integer ownerId, String username, Integer workspaceId)
            throws ProposalOutlineLockedException {
        TtlLockState currentState = lockRepository.getLockState(ownerType, ownerId, workspaceId);

        // With no lock present the call returns quietly, whoever the caller is.
        if (!currentState.isLocked()) {
            log.debug("Owner {}:{} is not locked, nothing to release", ownerType, ownerId);
            return;
        }

        // A live lock can be released only by its holder, but an expired one may be released by
        // any user.
        if (isEffectivelyLocked(currentState) && !username.equals(currentState.getLockedBy())) {
            throw new ProposalOutlineLockedException(
                    String.format(UNLOCK_FAILURE_MESSAGE, currentState.getLockedBy())
            );
        }

        lockRepository.releaseLock(ownerType, ownerId, workspaceId);
    }

    @Transactional
    public TtlLockState heartbeat(OutlineOwnerType ownerType, Integer ownerId, String username, Integer workspaceId)
            throws ProposalOutlineLockedException {
        TtlLockState currentState = lockRepository.getLockState(ownerType, ownerId, workspaceId);

        // Expiry is checked before the holder, so an expired lock reports "Lock has expired" even
        // to its own holder, who must acquire it again instead of extending it.
        if (!currentState.isLocked() || isExpired(currentState)) {
            throw new ProposalOutlineLockedException("Lock has expired");
        }

        if (!username.equals(currentState.getLockedBy())) {
            throw new ProposalOutlineLockedException(
                    String.format(LOCK_FAILURE_MESSAGE, currentState.getLockedBy())
            );
        }

        lockRepository.refreshLockTimestamp(ownerType, ownerId, username, workspaceId);
        return lockRepository.getLockState(ownerType, ownerId, workspaceId);
    }

    public TtlLockState getEffectiveLockState(OutlineOwnerType ownerType, Integer ownerId, Integer workspaceId) {
        TtlLockState state = lockRepository.getLockState(ownerType, ownerId, workspaceId);
        if (state.isLocked() && isExpired(state)) {
            // An expired lock is reported as unlocked, with only the locked flag set on the
            // builder.
            return TtlLockState.builder().locked(false).build();
        }
        return state;
    }

    public long getConfiguredTtlMinutes() {
        return ttlMinutes;
    }

    public void updateAllLocksForUser(boolean lock, String username) {
        // Only release is supported here; a request to lock is logged and ignored.
        if (lock) {
            log.warn("Ignoring request to acquire all locks for user: {}", username);
            return;
        }

        Map<OutlineOwnerType, List<Integer>> inProgress = lockRepository.findOwnersWithInProgressGeneration(username);
        // Owners with generations still in progress are only logged; their locks are released like
        // the rest.
        if (!inProgress.isEmpty()) {
            log.warn("Releasing locks with IN_PROGRESS generations: {}", inProgress);
        }

        int released = lockRepository.releaseAllLocksForUser(username);
        log.info("Released {} outline locks for user {} on logout", released, username);
    }

    private boolean isEffectivelyLocked(TtlLockState state) {
        return state.isLocked() && !isExpired(state);
    }

    private boolean isExpired(TtlLockState state) {
        // A lock with no timestamp is treated as expired.
        if (state.getLockedAt() == null) {
            return true;
        }
        // Example: locked at 10:00 with a 90-minute TTL, the lock is still held at exactly 11:30
        // and expires just after, since isBefore is strict.
        return state.getLockedAt().plusMinutes(ttlMinutes).isBefore(OffsetDateTime.now());
    }
}
