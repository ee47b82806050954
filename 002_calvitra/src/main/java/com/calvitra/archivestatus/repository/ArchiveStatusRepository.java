/*
 * Reads and writes archive statuses with jOOQ against whichever status table and linked entity
 * table the entity type's descriptor names, so one set of queries serves every entity kind.
 * Lookups run through fetch and toArchiveStatus and return statuses ordered by id. Most writes
 * match both status id and workspace id; updateAllLocksForUser matches only the updater's name,
 * resetAllLocks matches every row, and reassignAndDelete repoints entity rows by status id alone
 * before removing the status.
 */
package com.calvitra.archivestatus.repository;

import com.calvitra.archivestatus.ArchiveStatusEntityType;
import com.calvitra.archivestatus.dto.ArchiveStatus;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class ArchiveStatusRepository {

    private final DSLContext dslContext;

    public List<ArchiveStatus> findAll(ArchiveStatusEntityType entityType, int workspaceId) {
        return fetch(entityType, entityType.getDescriptor().workspaceId().eq(workspaceId));
    }

    /**
     * Filters by both workspace and id, so an id from another workspace yields an empty Optional;
     * if several rows matched, the lowest id would win because fetch sorts ascending.
     */
    public Optional<ArchiveStatus> findById(ArchiveStatusEntityType entityType, int id, int workspaceId) {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        return fetch(entityType,
                descriptor.workspaceId().eq(workspaceId)
                        .and(descriptor.id().eq(id)))
                .stream()
                .findFirst();
    }

    /**
     * Maps each status id in the workspace to how many archived entities use it. The archived-at
     * test sits in the ON clause rather than WHERE, so a status with no archived entities still
     * keeps its row, and counting the nullable join column gives it 0. Example: status 3 with two
     * archived entities and one unarchived one maps to 2, and status 4 with none maps to 0.
     */
    public Map<Integer, Integer> archivedCounts(ArchiveStatusEntityType entityType, int workspaceId) {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        return dslContext.select(descriptor.id(), DSL.count(descriptor.entityArchiveStatusId()))
                .from(descriptor.statusTable())
                .leftJoin(descriptor.entityTable())
                .on(descriptor.entityArchiveStatusId().eq(descriptor.id())
                        .and(descriptor.entityArchivedAt().isNotNull()))
                .where(descriptor.workspaceId().eq(workspaceId))
                .groupBy(descriptor.id())
                .fetch()
                .stream()
                .collect(Collectors.toMap(
                        record -> record.get(descriptor.id()),
                        record -> record.get(1, Integer.class)));
    }

    /**
     * New statuses are never system statuses and start unlocked, with the same user as creator and
     * updater; the generated id comes back through RETURNING.
     */
    public int insert(ArchiveStatusEntityType entityType, int workspaceId, String username, String name) {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        return dslContext.insertInto(descriptor.statusTable())
                .set(descriptor.workspaceId(), workspaceId)
                .set(descriptor.name(), name)
                .set(descriptor.isSystem(), false)
                .set(descriptor.createdBy(), username)
                .set(descriptor.updatedBy(), username)
                .set(descriptor.lastUpdated(), OffsetDateTime.now())
                .set(descriptor.locked(), false)
                .returning(descriptor.id())
                .fetchOne()
                .get(descriptor.id());
    }

    /**
     * Changes only the name, updater and timestamp; if the id is not in this workspace no row
     * matches and nothing happens.
     */
    public void update(ArchiveStatusEntityType entityType, int id, int workspaceId, String username, String name) {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        dslContext.update(descriptor.statusTable())
                .set(descriptor.name(), name)
                .set(descriptor.updatedBy(), username)
                .set(descriptor.lastUpdated(), OffsetDateTime.now())
                .where(descriptor.id().eq(id).and(descriptor.workspaceId().eq(workspaceId)))
                .execute();
    }

    /**
     * Removes only the status row and leaves entity rows untouched; reassignAndDelete is the
     * variant that repoints them first.
     */
    public void delete(ArchiveStatusEntityType entityType, int id, int workspaceId) {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        dslContext.deleteFrom(descriptor.statusTable())
                .where(descriptor.id().eq(id).and(descriptor.workspaceId().eq(workspaceId)))
                .execute();
    }

    /**
     * Records the user as updater but does not touch lastUpdated; that updater name is the one
     * updateAllLocksForUser later matches.
     */
    public void updateLockForItem(ArchiveStatusEntityType entityType, int workspaceId,
                                  int id, boolean lock, String username) {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        dslContext.update(descriptor.statusTable())
                .set(descriptor.locked(), lock)
                .set(descriptor.updatedBy(), username)
                .where(descriptor.id().eq(id)
                        .and(descriptor.workspaceId().eq(workspaceId)))
                .execute();
    }

    /**
     * Matches on updatedBy alone, across every workspace, so it reaches any row this user last
     * inserted, renamed or locked.
     */
    public void updateAllLocksForUser(ArchiveStatusEntityType entityType, boolean lock, String username) {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        dslContext.update(descriptor.statusTable())
                .set(descriptor.locked(), lock)
                .where(descriptor.updatedBy().eq(username))
                .execute();
    }

    /**
     * Clears the lock on every row of the entity type's status table, with no workspace filter.
     */
    public void resetAllLocks(ArchiveStatusEntityType entityType) throws SQLException {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        try {
            dslContext.update(descriptor.statusTable())
                    .set(descriptor.locked(), false)
                    .execute();
        } catch (Exception e) {
            // Any failure is rethrown as SQLException naming the entity type's slug.
            throw new SQLException("There was a problem releasing all locks for " + entityType.getSlug());
        }
    }

    /**
     * Moves entities using statusId onto replacementStatusId, then deletes statusId from the
     * workspace.
     */
    public void reassignAndDelete(ArchiveStatusEntityType entityType, int statusId,
                                  int replacementStatusId, int workspaceId) {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        // Runs before the delete so no entity row is left pointing at the removed id; the match is
        // by status id only.
        dslContext.update(descriptor.entityTable())
                .set(descriptor.entityArchiveStatusId(), replacementStatusId)
                .where(descriptor.entityArchiveStatusId().eq(statusId))
                .execute();

        dslContext.deleteFrom(descriptor.statusTable())
                .where(descriptor.id().eq(statusId)
                        .and(descriptor.workspaceId().eq(workspaceId)))
                .execute();
    }

    /**
     * Selects the seven status columns that toArchiveStatus reads, applies the caller's condition
     * and sorts by id so callers get a stable order.
     */
    private List<ArchiveStatus> fetch(ArchiveStatusEntityType entityType, Condition condition) {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        return dslContext.select(
                        descriptor.id(),
                        descriptor.name(),
                        descriptor.isSystem(),
                        descriptor.createdBy(),
                        descriptor.updatedBy(),
                        descriptor.lastUpdated(),
                        descriptor.locked())
                .from(descriptor.statusTable())
                .where(condition)
                .orderBy(descriptor.id().asc())
                .fetch()
                .stream()
                .map(record -> toArchiveStatus(record, descriptor))
                .toList();
    }

    private ArchiveStatus toArchiveStatus(org.jooq.Record record, ArchiveStatusTableDescriptor descriptor) {
        ArchiveStatus status = new ArchiveStatus();
        status.setId(record.get(descriptor.id()));
        status.setName(record.get(descriptor.name()));
        // A null column value becomes false, because the DTO field is a primitive boolean.
        status.setSystem(Boolean.TRUE.equals(record.get(descriptor.isSystem())));
        status.setCreatedBy(record.get(descriptor.createdBy()));
        status.setUpdatedBy(record.get(descriptor.updatedBy()));
        // Stays a Boolean, so a null column stays null here.
        status.setLocked(record.get(descriptor.locked()));
        OffsetDateTime lastUpdated = record.get(descriptor.lastUpdated());
        // OffsetDateTime.toString gives ISO-8601 text; a null timestamp stays null rather than
        // becoming the text "null".
        status.setLastUpdated(lastUpdated == null ? null : lastUpdated.toString());
        return status;
    }
}
