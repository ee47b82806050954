/*
 * Stores the outline lock for a misc analysis directly in its row: a flag, the holder's username,
 * and the time the lock was taken or last refreshed. getLockState reads those columns, while
 * acquire, refresh and the release methods write them. Every single-owner call filters by analysis
 * id and workspace id. The bulk methods releaseAllLocksForUser and resetAllLocks, and
 * findOwnerIdsWithInProgressGeneration, span every workspace and are keyed only by username or
 * flag.
 */
package com.calvitra.proposaloutline.owner;

import static com.calvitra.documentstore.db.Tables.MISC_ANALYSIS;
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

@Slf4j
@Component
@RequiredArgsConstructor
public class MiscAnalysisOutlineLockSource implements OutlineLockSource {

    private final DSLContext dslContext;

    @Override
    public OutlineOwnerType supportedType() {
        return OutlineOwnerType.MISC_ANALYSIS;
    }

    @Override
    public TtlLockState getLockState(Integer ownerId, Integer workspaceId) {
        Record3<Boolean, String, OffsetDateTime> record = dslContext
                .select(MISC_ANALYSIS.OUTLINE_LOCKED, MISC_ANALYSIS.OUTLINE_LOCKED_BY, MISC_ANALYSIS.OUTLINE_LOCKED_AT)
                .from(MISC_ANALYSIS)
                .where(MISC_ANALYSIS.ID.eq(ownerId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .fetchOne();

        // No matching row, whether from a wrong id or a wrong workspace, reads as unlocked with no
        // holder or time.
        if (record == null) {
            return TtlLockState.builder().locked(false).build();
        }

        // A null flag column counts as unlocked through Boolean.TRUE.equals.
        return TtlLockState.builder()
                .locked(Boolean.TRUE.equals(record.get(MISC_ANALYSIS.OUTLINE_LOCKED)))
                .lockedBy(record.get(MISC_ANALYSIS.OUTLINE_LOCKED_BY))
                .lockedAt(record.get(MISC_ANALYSIS.OUTLINE_LOCKED_AT))
                .build();
    }

    @Override
    public void acquireLockWithPessimisticLocking(Integer ownerId, String username, Integer workspaceId) {
        // Row lock via SELECT ... FOR UPDATE. It makes concurrent acquirers wait only while the
        // surrounding transaction is open, and the fetched record itself is not used.
        dslContext.selectFrom(MISC_ANALYSIS)
                .where(MISC_ANALYSIS.ID.eq(ownerId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .forUpdate()
                .fetchOne();

        // Writes the holder and timestamp without looking at the current holder, so an existing
        // lock is overwritten. updated is 0 when the row does not exist, and that is only logged.
        int updated = dslContext.update(MISC_ANALYSIS)
                .set(MISC_ANALYSIS.OUTLINE_LOCKED, true)
                .set(MISC_ANALYSIS.OUTLINE_LOCKED_BY, username)
                .set(MISC_ANALYSIS.OUTLINE_LOCKED_AT, OffsetDateTime.now())
                .where(MISC_ANALYSIS.ID.eq(ownerId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .execute();

        log.info("Acquired MISC_ANALYSIS outline lock id={} user={} rows={}", ownerId, username, updated);
    }

    @Override
    public void releaseLock(Integer ownerId, Integer workspaceId) {
        // Clears the lock no matter who holds it.
        dslContext.update(MISC_ANALYSIS)
                .set(MISC_ANALYSIS.OUTLINE_LOCKED, false)
                .setNull(MISC_ANALYSIS.OUTLINE_LOCKED_BY)
                .setNull(MISC_ANALYSIS.OUTLINE_LOCKED_AT)
                .where(MISC_ANALYSIS.ID.eq(ownerId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    @Override
    public void refreshLockTimestamp(Integer ownerId, String username, Integer workspaceId) {
        // Only touches the timestamp while the same user still holds the lock. For any other
        // holder, or for an unlocked row, it updates zero rows and reports nothing.
        dslContext.update(MISC_ANALYSIS)
                .set(MISC_ANALYSIS.OUTLINE_LOCKED_AT, OffsetDateTime.now())
                .where(MISC_ANALYSIS.ID.eq(ownerId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.OUTLINE_LOCKED.eq(true))
                .and(MISC_ANALYSIS.OUTLINE_LOCKED_BY.eq(username))
                .execute();
    }

    @Override
    public int releaseAllLocksForUser(String username) {
        // Returns the number of analysis rows cleared for this user, across all workspaces.
        return dslContext.update(MISC_ANALYSIS)
                .set(MISC_ANALYSIS.OUTLINE_LOCKED, false)
                .setNull(MISC_ANALYSIS.OUTLINE_LOCKED_BY)
                .setNull(MISC_ANALYSIS.OUTLINE_LOCKED_AT)
                .where(MISC_ANALYSIS.OUTLINE_LOCKED_BY.eq(username))
                .and(MISC_ANALYSIS.OUTLINE_LOCKED.eq(true))
                .execute();
    }

    @Override
    public void resetAllLocks() {
        // Clears every held lock in the table regardless of holder or workspace; rows that are
        // already unlocked are not touched.
        dslContext.update(MISC_ANALYSIS)
                .set(MISC_ANALYSIS.OUTLINE_LOCKED, false)
                .setNull(MISC_ANALYSIS.OUTLINE_LOCKED_BY)
                .setNull(MISC_ANALYSIS.OUTLINE_LOCKED_AT)
                .where(MISC_ANALYSIS.OUTLINE_LOCKED.eq(true))
                .execute();
    }

    @Override
    public List<Integer> findOwnerIdsWithInProgressGeneration(String username) {
        // Joins outlines by owner type name and owner id with no DISTINCT, so an analysis with two
        // in-progress outlines would be listed twice.
        return dslContext
                .select(MISC_ANALYSIS.ID)
                .from(MISC_ANALYSIS)
                .join(PROPOSAL_OUTLINE)
                .on(PROPOSAL_OUTLINE.OWNER_TYPE.eq(OutlineOwnerType.MISC_ANALYSIS.name()))
                .and(PROPOSAL_OUTLINE.OWNER_ID.eq(MISC_ANALYSIS.ID))
                .where(MISC_ANALYSIS.OUTLINE_LOCKED_BY.eq(username))
                .and(MISC_ANALYSIS.OUTLINE_LOCKED.eq(true))
                .and(PROPOSAL_OUTLINE.PROCESSING_STATUS.eq(ProcessingStatus.IN_PROGRESS.toDbString()))
                .fetchInto(Integer.class);
    }
}
