/*
 * Keeps the outline lock for proposals in three columns of the PROPOSAL row: a flag, the holder's
 * username and the time the lock was taken. Per-owner methods filter on both proposal id and
 * workspace id. The bulk methods releaseAllLocksForUser, resetAllLocks and
 * findOwnerIdsWithInProgressGeneration apply across all workspaces. Acquiring first takes a FOR
 * UPDATE row lock, so the read and the following write happen under that lock until the enclosing
 * transaction ends.
 */
package com.calvitra.proposaloutline.owner;

import static com.calvitra.documentstore.db.Tables.PROPOSAL;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE;

import com.calvitra.nextgen.dto.TtlLockState;
import com.calvitra.proposaloutline.dto.ProcessingStatus;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Record3;
import org.springframework.stereotype.Component;

/**
 * Lock source for {@link OutlineOwnerType#PROPOSAL}. Stores the outline lock state
 * in the PROPOSAL table's outline lock columns.
 */
@Slf4j
@Component
@RequiredArgsConstructor
@SuppressWarnings("PMD.UseObjectForClearerAPI") // methods conform to OutlineLockSource; can't be changed
public class ProposalOutlineLockSource implements OutlineLockSource {

    /**
     * Runs every query and update in this class.
     */
    private final DSLContext dslContext;

    @Override
    public OutlineOwnerType supportedType() {
        return OutlineOwnerType.PROPOSAL;
    }

    @Override
    public TtlLockState getLockState(Integer ownerId, Integer workspaceId) {
        // fetchOne yields null when no proposal has this id in this workspace.
        Record3<Boolean, String, OffsetDateTime> record = dslContext
                .select(
                        PROPOSAL.OUTLINE_LOCKED,
                        PROPOSAL.OUTLINE_LOCKED_BY,
                        PROPOSAL.OUTLINE_LOCKED_AT
                )
                .from(PROPOSAL)
                .where(PROPOSAL.ID.eq(ownerId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .fetchOne();

        // A missing proposal, or one in another workspace, is reported as unlocked with no holder
        // or time.
        if (record == null) {
            return TtlLockState.builder().locked(false).build();
        }

        // A null flag counts as unlocked because only Boolean.TRUE matches.
        return TtlLockState.builder()
                .locked(Boolean.TRUE.equals(record.get(PROPOSAL.OUTLINE_LOCKED)))
                .lockedBy(record.get(PROPOSAL.OUTLINE_LOCKED_BY))
                .lockedAt(record.get(PROPOSAL.OUTLINE_LOCKED_AT))
                .build();
    }

    @Override
    public void acquireLockWithPessimisticLocking(Integer ownerId, String username, Integer workspaceId) {
        // Row-level lock guards the read-then-write atomicity; the fetched row itself is not used.
        dslContext.selectFrom(PROPOSAL)
                .where(PROPOSAL.ID.eq(ownerId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .forUpdate()
                .fetchOne();

        // Overwrites the holder and time whatever the current state, so a lock held by another
        // user is replaced. No matching row leaves updated at 0, which is only logged.
        int updated = dslContext.update(PROPOSAL)
                .set(PROPOSAL.OUTLINE_LOCKED, true)
                .set(PROPOSAL.OUTLINE_LOCKED_BY, username)
                .set(PROPOSAL.OUTLINE_LOCKED_AT, OffsetDateTime.now())
                .where(PROPOSAL.ID.eq(ownerId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .execute();

        log.info("Acquired PROPOSAL outline lock id={} user={} rows={}", ownerId, username, updated);
    }

    @Override
    public void releaseLock(Integer ownerId, Integer workspaceId) {
        // Clears the lock without checking who holds it.
        dslContext.update(PROPOSAL)
                .set(PROPOSAL.OUTLINE_LOCKED, false)
                .setNull(PROPOSAL.OUTLINE_LOCKED_BY)
                .setNull(PROPOSAL.OUTLINE_LOCKED_AT)
                .where(PROPOSAL.ID.eq(ownerId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    @Override
    public void refreshLockTimestamp(Integer ownerId, String username, Integer workspaceId) {
        // Updates only while the lock is held by this username. Otherwise zero rows change, and
        // nothing reports it.
        dslContext.update(PROPOSAL)
                .set(PROPOSAL.OUTLINE_LOCKED_AT, OffsetDateTime.now())
                .where(PROPOSAL.ID.eq(ownerId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL.OUTLINE_LOCKED.eq(true))
                .and(PROPOSAL.OUTLINE_LOCKED_BY.eq(username))
                .execute();
    }

    @Override
    public int releaseAllLocksForUser(String username) {
        // Returns how many proposals were unlocked, counted across all workspaces.
        return dslContext.update(PROPOSAL)
                .set(PROPOSAL.OUTLINE_LOCKED, false)
                .setNull(PROPOSAL.OUTLINE_LOCKED_BY)
                .setNull(PROPOSAL.OUTLINE_LOCKED_AT)
                .where(PROPOSAL.OUTLINE_LOCKED_BY.eq(username))
                .and(PROPOSAL.OUTLINE_LOCKED.eq(true))
                .execute();
    }

    @Override
    public void resetAllLocks() {
        // Unlocks every locked proposal in every workspace.
        dslContext.update(PROPOSAL)
                .set(PROPOSAL.OUTLINE_LOCKED, false)
                .setNull(PROPOSAL.OUTLINE_LOCKED_BY)
                .setNull(PROPOSAL.OUTLINE_LOCKED_AT)
                .where(PROPOSAL.OUTLINE_LOCKED.eq(true))
                .execute();
    }

    @Override
    public List<Integer> findOwnerIdsWithInProgressGeneration(String username) {
        // Joins outlines on owner type PROPOSAL and owner id. The result holds one id per matching
        // outline row, for proposals locked by this user whose outline is IN_PROGRESS.
        return dslContext
                .select(PROPOSAL.ID)
                .from(PROPOSAL)
                .join(PROPOSAL_OUTLINE)
                .on(PROPOSAL_OUTLINE.OWNER_TYPE.eq(OutlineOwnerType.PROPOSAL.name()))
                .and(PROPOSAL_OUTLINE.OWNER_ID.eq(PROPOSAL.ID))
                .where(PROPOSAL.OUTLINE_LOCKED_BY.eq(username))
                .and(PROPOSAL.OUTLINE_LOCKED.eq(true))
                .and(PROPOSAL_OUTLINE.PROCESSING_STATUS.eq(ProcessingStatus.IN_PROGRESS.toDbString()))
                .fetchInto(Integer.class);
    }
}
