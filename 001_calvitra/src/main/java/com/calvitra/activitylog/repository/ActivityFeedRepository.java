/*
 * Pages and counts activity-log rows within one workspace, filtered either by owner type and id or
 * by entity type and id. Each find method pairs with the count method of the same filter, and both
 * share the same workspace and key predicates, so a caller can return a page together with a total
 * that matches the rows being paged. Rows come newest first, and each row carries the actor's
 * first and last name from a left join. Every row is mapped through toRow, which also converts the
 * stored metadata to a JsonNode.
 */
package com.calvitra.activitylog.repository;

import static com.calvitra.documentstore.db.Tables.ACTIVITY_LOG;
import static com.calvitra.documentstore.db.Tables.USERS;

import com.fasterxml.jackson.databind.JsonNode;
import com.calvitra.nextgen.util.JsonbUtils;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Reads activity entries for a single {@code (ownerType, ownerId)} or a single {@code (entityType, entityId)}.
 * Joined against {@code users} for the actor's display name.
 */
@Repository
@AllArgsConstructor
public class ActivityFeedRepository {

    /**
     * Flat view of one query row. firstName and lastName are null when no users row matches
     * actorUserName, because the join is a left join.
     */
    public record ActivityLogRow(
            long id,
            OffsetDateTime timestamp,
            String actorUserName,
            String firstName,
            String lastName,
            String subArea,
            String action,
            String description,
            String entityType,
            String entityId,
            String ownerType,
            String ownerId,
            JsonNode metadata
    ) {}

    private final DSLContext dslContext;

    /**
     * offset counts rows, not pages: for the third page with pageSize 20 the caller passes 40,
     * which returns rows 41 to 60 of the newest-first order.
     */
    public List<ActivityLogRow> findByOwner(int workspaceId, String ownerType, String ownerId, int offset, int pageSize) {
        // The left join keeps entries whose actor has no users row, so those entries come back
        // with null names rather than being dropped.
        return dslContext.select(
                        ACTIVITY_LOG.ID, ACTIVITY_LOG.EVENT_TIMESTAMP, ACTIVITY_LOG.ACTOR_USER_NAME,
                        USERS.FIRST_NAME, USERS.LAST_NAME,
                        ACTIVITY_LOG.SUB_AREA, ACTIVITY_LOG.ACTION, ACTIVITY_LOG.DESCRIPTION,
                        ACTIVITY_LOG.ENTITY_TYPE, ACTIVITY_LOG.ENTITY_ID,
                        ACTIVITY_LOG.OWNER_TYPE, ACTIVITY_LOG.OWNER_ID,
                        ACTIVITY_LOG.METADATA)
                .from(ACTIVITY_LOG)
                .leftJoin(USERS).on(USERS.USER_NAME.eq(ACTIVITY_LOG.ACTOR_USER_NAME))
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.OWNER_TYPE.eq(ownerType))
                        .and(ACTIVITY_LOG.OWNER_ID.eq(ownerId)))
                .orderBy(ACTIVITY_LOG.EVENT_TIMESTAMP.desc())
                .limit(pageSize)
                .offset(offset)
                .fetch(ActivityFeedRepository::toRow);
    }

    /**
     * Uses the same workspace and owner predicate as findByOwner, but without the join or paging,
     * to give the total for pagination.
     */
    public int countByOwner(int workspaceId, String ownerType, String ownerId) {
        Integer count = dslContext.selectCount()
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.OWNER_TYPE.eq(ownerType))
                        .and(ACTIVITY_LOG.OWNER_ID.eq(ownerId)))
                .fetchOne(0, Integer.class);
        // Turns an absent count value into 0 instead of letting the Integer unboxing throw a
        // NullPointerException.
        return count == null ? 0 : count;
    }

    /**
     * Entries directly about a single entity ({@code entity_type} / {@code entity_id}), as opposed to
     * {@link #findByOwner}, which returns everything under an owner.
     */
    public List<ActivityLogRow> findByEntity(int workspaceId, String entityType, String entityId, int offset, int pageSize) {
        // The select list and join match findByOwner; only the where clause differs, keying on
        // ENTITY_TYPE and ENTITY_ID. Any change to the column list must be made in both methods
        // and in toRow.
        return dslContext.select(
                        ACTIVITY_LOG.ID, ACTIVITY_LOG.EVENT_TIMESTAMP, ACTIVITY_LOG.ACTOR_USER_NAME,
                        USERS.FIRST_NAME, USERS.LAST_NAME,
                        ACTIVITY_LOG.SUB_AREA, ACTIVITY_LOG.ACTION, ACTIVITY_LOG.DESCRIPTION,
                        ACTIVITY_LOG.ENTITY_TYPE, ACTIVITY_LOG.ENTITY_ID,
                        ACTIVITY_LOG.OWNER_TYPE, ACTIVITY_LOG.OWNER_ID,
                        ACTIVITY_LOG.METADATA)
                .from(ACTIVITY_LOG)
                .leftJoin(USERS).on(USERS.USER_NAME.eq(ACTIVITY_LOG.ACTOR_USER_NAME))
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.ENTITY_TYPE.eq(entityType))
                        .and(ACTIVITY_LOG.ENTITY_ID.eq(entityId)))
                .orderBy(ACTIVITY_LOG.EVENT_TIMESTAMP.desc())
                .limit(pageSize)
                .offset(offset)
                .fetch(ActivityFeedRepository::toRow);
    }

    /**
     * Gives the total for findByEntity, using its same workspace and entity predicate.
     */
    public int countByEntity(int workspaceId, String entityType, String entityId) {
        Integer count = dslContext.selectCount()
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.ENTITY_TYPE.eq(entityType))
                        .and(ACTIVITY_LOG.ENTITY_ID.eq(entityId)))
                .fetchOne(0, Integer.class);
        return count == null ? 0 : count;
    }

    /**
     * Reads each column by its field reference rather than by position, so the order here need not
     * follow the select list. However, every field read here must be present in that select.
     */
    private static ActivityLogRow toRow(org.jooq.Record rec) {
        return new ActivityLogRow(
                rec.get(ACTIVITY_LOG.ID),
                rec.get(ACTIVITY_LOG.EVENT_TIMESTAMP),
                rec.get(ACTIVITY_LOG.ACTOR_USER_NAME),
                rec.get(USERS.FIRST_NAME),
                rec.get(USERS.LAST_NAME),
                rec.get(ACTIVITY_LOG.SUB_AREA),
                rec.get(ACTIVITY_LOG.ACTION),
                rec.get(ACTIVITY_LOG.DESCRIPTION),
                rec.get(ACTIVITY_LOG.ENTITY_TYPE),
                rec.get(ACTIVITY_LOG.ENTITY_ID),
                rec.get(ACTIVITY_LOG.OWNER_TYPE),
                rec.get(ACTIVITY_LOG.OWNER_ID),
                JsonbUtils.toJsonNode(rec.get(ACTIVITY_LOG.METADATA))
        );
    }
}
