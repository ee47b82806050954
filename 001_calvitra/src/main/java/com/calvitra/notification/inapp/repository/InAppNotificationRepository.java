package com.calvitra.notification.inapp.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.pojos.Notification;
import com.calvitra.documentstore.db.tables.records.NotificationRecord;
import com.calvitra.notification.inapp.NotificationCategory;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Repository for the {@code notification} table.
 *
 * <p>Contract for all reads:
 * <ul>
 *   <li>All reads are scoped by {@code (workspaceId, recipientUserId)} — never cross-user.</li>
 *   <li>Ordering is {@code created_at DESC} for feed queries.</li>
 * </ul>
 *
 * <p>Contract for writes:
 * <ul>
 *   <li>{@code category} is derived from the notification type's category at insert time —
 *       not taken as an independent value.</li>
 * </ul>
 */
@Repository
public class InAppNotificationRepository {

    // Maximum number of rows returned by the per-entity feed.
    private static final int ENTITY_FEED_LIMIT = 20;

    private final DSLContext dslContext;

    public InAppNotificationRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Inserts a new notification row.
     *
     * @param request validated creation request
     * @return the inserted row as a jOOQ POJO
     */
    public Notification insert(NotificationCreateRequest request) {
        // Category always comes from the type, so stored type and category cannot disagree at
        // insert. returning() brings back database-filled columns such as id.
        NotificationRecord record = dslContext.
            insertInto(Tables.NOTIFICATION)
            .set(Tables.NOTIFICATION.WORKSPACE_ID, request.getWorkspaceId())
            .set(Tables.NOTIFICATION.RECIPIENT_USER_ID, request.getRecipientUserId())
            .set(Tables.NOTIFICATION.TYPE, request.getType().name())
            .set(Tables.NOTIFICATION.CATEGORY, request.getType().getCategory().name())
            .set(Tables.NOTIFICATION.ENTITY_TYPE, request.getEntityType())
            .set(Tables.NOTIFICATION.ENTITY_ID, request.getEntityId())
            .set(Tables.NOTIFICATION.DOCUMENT_ID, request.getDocumentId())
            .set(Tables.NOTIFICATION.ACTOR_USER_ID, request.getActorUserId())
            .set(Tables.NOTIFICATION.IS_SYSTEM_EVENT, request.isSystemEvent())
            .set(Tables.NOTIFICATION.MESSAGE, request.getMessage())
            .set(Tables.NOTIFICATION.MESSAGE_PRE, request.getMessagePre())
            .set(Tables.NOTIFICATION.MESSAGE_STRONG, request.getMessageStrong())
            .set(Tables.NOTIFICATION.MESSAGE_POST, request.getMessagePost())
            .set(Tables.NOTIFICATION.TARGET_REF, request.getTargetRef())
            .returning()
            .fetchOne();
        // Converting the returned record exposes generated and defaulted columns (id, created_at,
        // is_read) to the mapper.
        return record.into(Notification.class);
    }

    /**
     * Returns a paginated, optionally filtered feed of notifications for the given recipient.
     *
     * <p>When both the read-state and the category filter are null the query returns all rows
     * for the user ordered by {@code created_at DESC}.
     *
     * @param workspaceId       tenant scope
     * @param recipientUserId   recipient
     * @param isReadFilter      if non-null, only read or unread rows; null returns both
     * @param categoryFilter    if non-null, only rows in this category; null returns all categories
     * @param offset            row offset for pagination
     * @param pageSize          maximum rows to return
     * @return page of matching notifications ordered newest-first
     */
    public List<Notification> listByRecipient(
        int workspaceId, int recipientUserId, Boolean isReadFilter, NotificationCategory categoryFilter, int offset, int pageSize) {
        // Recipient scope comes first; the optional filters are ANDed onto it, so no filter can
        // widen past one user in one workspace.
        List<Condition> conditions = recipientConditions(workspaceId, recipientUserId);
        if (isReadFilter != null) {
            conditions.add(Tables.NOTIFICATION.IS_READ.eq(isReadFilter));
        }
        if (categoryFilter != null) {
            conditions.add(Tables.NOTIFICATION.CATEGORY.eq(categoryFilter.name()));
        }
        // Offset is applied before limit. The service passes pageSize + 1 here to detect a further
        // page.
        return dslContext
            .selectFrom(Tables.NOTIFICATION)
            .where(conditions)
            .orderBy(Tables.NOTIFICATION.CREATED_AT.desc())
            .offset(offset)
            .limit(pageSize)
            .fetchInto(Notification.class);
    }

    /**
     * Returns notifications for one recipient pinned to one entity, newest-first, up to the
     * per-entity feed limit. Unlike {@link #listByRecipient} this ignores read state.
     */
    public List<Notification> listByRecipientAndEntity(int workspaceId, int recipientUserId, String entityType, int entityId) {
        // id DESC breaks ties between equal created_at values, so the top 20 are deterministic.
        return dslContext
            .selectFrom(Tables.NOTIFICATION)
            .where(entityConditions(workspaceId, recipientUserId, entityType, entityId))
            .orderBy(Tables.NOTIFICATION.CREATED_AT.desc(), Tables.NOTIFICATION.ID.desc())
            .limit(ENTITY_FEED_LIMIT)
            .fetchInto(Notification.class);
    }

    /**
     * Returns a recipient's notifications whose entity type is in the given set, newest-first,
     * up to {@code limit} rows. Read state and category are ignored. A non-null {@code from}/{@code to}
     * bounds the creation time; each null bound leaves that side open.
     */
    public List<Notification> listByRecipientAndEntityTypes(
        int workspaceId, int recipientUserId, List<String> entityTypes, OffsetDateTime from, OffsetDateTime to, int limit) {
        // Shares the mutable recipient-scope list, then narrows by entity type.
        List<Condition> conditions = recipientConditions(workspaceId, recipientUserId);
        // An empty entityTypes list matches no rows.
        conditions.add(Tables.NOTIFICATION.ENTITY_TYPE.in(entityTypes));
        // Both bounds are inclusive: a row created exactly at from or to is returned.
        if (from != null) {
            conditions.add(Tables.NOTIFICATION.CREATED_AT.greaterOrEqual(from));
        }
        if (to != null) {
            conditions.add(Tables.NOTIFICATION.CREATED_AT.lessOrEqual(to));
        }
        // Same newest-first order with id as tie-breaker as the per-entity feed.
        return dslContext
            .selectFrom(Tables.NOTIFICATION)
            .where(conditions)
            .orderBy(Tables.NOTIFICATION.CREATED_AT.desc(), Tables.NOTIFICATION.ID.desc())
            .limit(limit)
            .fetchInto(Notification.class);
    }

    /**
     * Returns the number of unread notifications for the recipient.
     */
    public int countUnread(int workspaceId, int recipientUserId) {
        // Counts unread rows across every category and entity in the recipient's scope.
        return dslContext.fetchCount(dslContext
            .selectFrom(Tables.NOTIFICATION)
            .where(Tables.NOTIFICATION.WORKSPACE_ID.eq(workspaceId))
            .and(Tables.NOTIFICATION.RECIPIENT_USER_ID.eq(recipientUserId))
            .and(Tables.NOTIFICATION.IS_READ.isFalse()));
    }

    /**
     * Returns the number of unread notifications for the recipient pinned to a single entity.
     */
    public int countUnreadByEntity(int workspaceId, int recipientUserId, String entityType, int entityId) {
        // Same scope as listByRecipientAndEntity plus the unread condition.
        List<Condition> conditions = entityConditions(workspaceId, recipientUserId, entityType, entityId);
        conditions.add(Tables.NOTIFICATION.IS_READ.isFalse());
        return dslContext.fetchCount(dslContext.selectFrom(Tables.NOTIFICATION).where(conditions));
    }

    /**
     * Builds on the recipient scope, so entity lookups never cross users or workspaces.
     */
    private List<Condition> entityConditions(int workspaceId, int recipientUserId, String entityType, int entityId) {
        List<Condition> conditions = recipientConditions(workspaceId, recipientUserId);
        conditions.add(Tables.NOTIFICATION.ENTITY_TYPE.eq(entityType));
        conditions.add(Tables.NOTIFICATION.ENTITY_ID.eq(entityId));
        return conditions;
    }

    /**
     * Marks a single notification as read.
     *
     * <p>The update is scoped by {@code workspaceId} and {@code recipientUserId} so one user
     * cannot mark another user's notification as read even if they guess the ID. Returns
     * {@code true} if the row exists for this recipient (already-read rows are left unchanged);
     * {@code false} if no matching row was found.
     *
     * @param workspaceId     tenant scope
     * @param recipientUserId recipient
     * @param notificationId  the notification to mark read
     * @return {@code true} if the row was found, {@code false} if not found
     */
    public boolean markRead(int workspaceId, int recipientUserId, int notificationId) {
        // Existence is checked separately because the update below skips already-read rows.
        // Relying on its row count would report an already-read notification as not found.
        boolean exists = dslContext.fetchExists(dslContext
            .selectFrom(Tables.NOTIFICATION)
            .where(Tables.NOTIFICATION.ID.eq(notificationId))
            .and(Tables.NOTIFICATION.WORKSPACE_ID.eq(workspaceId))
            .and(Tables.NOTIFICATION.RECIPIENT_USER_ID.eq(recipientUserId)));

        // A row belonging to another recipient or workspace is indistinguishable from a
        // nonexistent one.
        if (!exists) {
            return false;
        }

        // The unread guard keeps the first read_at; repeated calls do not move it forward.
        dslContext
            .update(Tables.NOTIFICATION)
            .set(Tables.NOTIFICATION.IS_READ, true)
            .set(Tables.NOTIFICATION.READ_AT, OffsetDateTime.now())
            .where(Tables.NOTIFICATION.ID.eq(notificationId))
            .and(Tables.NOTIFICATION.WORKSPACE_ID.eq(workspaceId))
            .and(Tables.NOTIFICATION.RECIPIENT_USER_ID.eq(recipientUserId))
            .and(Tables.NOTIFICATION.IS_READ.isFalse())
            .execute();
        // True whether or not the update changed a row.
        return true;
    }

    /**
     * Marks all matching unread notifications for the recipient as read.
     *
     * <p>When {@code isReadFilter} is not {@code TRUE} the query marks unread rows matching
     * the optional {@code categoryFilter}. When {@code isReadFilter} is {@code TRUE} it is a
     * contradictory request (mark-all-read should only act on unread rows) and the method
     * returns {@code 0} immediately without touching the database.
     *
     * @param workspaceId     tenant scope
     * @param recipientUserId recipient
     * @param isReadFilter    must be null, {@code false}, or any non-TRUE value; TRUE returns 0
     * @param categoryFilter  if non-null, restrict to this category; null covers all categories
     * @return number of rows updated
     */
    public int markAllRead(int workspaceId, int recipientUserId, Boolean isReadFilter, NotificationCategory categoryFilter) {
        // Returns before building any query, so no rows are touched.
        if (Boolean.TRUE.equals(isReadFilter)) {
            return 0;
        }

        // Scope plus unread guard: read_at is set only on rows that were unread.
        List<Condition> conditions = recipientConditions(workspaceId, recipientUserId);
        // Always restrict to unread rows — re-marking already-read rows is pointless.
        conditions.add(Tables.NOTIFICATION.IS_READ.isFalse());
        if (categoryFilter != null) {
            conditions.add(Tables.NOTIFICATION.CATEGORY.eq(categoryFilter.name()));
        }

        // now() is evaluated once, so every row updated by this call gets the same read_at.
        // Returns the affected-row count.
        return dslContext
            .update(Tables.NOTIFICATION)
            .set(Tables.NOTIFICATION.IS_READ, true)
            .set(Tables.NOTIFICATION.READ_AT, OffsetDateTime.now())
            .where(conditions)
            .execute();
    }

    /**
     * Returns a mutable list because every caller appends further conditions to it.
     */
    private List<Condition> recipientConditions(int workspaceId, int recipientUserId) {
        var conditions = new ArrayList<Condition>();
        conditions.add(Tables.NOTIFICATION.WORKSPACE_ID.eq(workspaceId));
        conditions.add(Tables.NOTIFICATION.RECIPIENT_USER_ID.eq(recipientUserId));
        return conditions;
    }
}
