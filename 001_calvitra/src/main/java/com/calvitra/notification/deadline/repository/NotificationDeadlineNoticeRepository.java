package com.calvitra.notification.deadline.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.entityassignment.EntityType;

import java.time.OffsetDateTime;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Access for the {@code notification_deadline_notice} ledger that guarantees a deadline notice
 * is sent at most once per (entity, notice kind, deadline). The single-statement {@link #claim}
 * insert does both "have we already warned about this?" and "mark as warned" atomically, so
 * concurrent or repeated scheduler runs can never raise the same notice twice.
 */
@Repository
public class NotificationDeadlineNoticeRepository {

    private final DSLContext dslContext;

    public NotificationDeadlineNoticeRepository(final DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Atomically records a {@code noticeKind} notice for {@code entityType/entityId} at deadline
     * {@code deadlineAt} and reports whether <em>this</em> call made that claim. Returns
     * {@code false} when the exact (entity, notice kind, deadline) triple was already claimed, so
     * the caller must not warn again.
     */
    public boolean claim(final EntityType entityType, final int entityId, final String noticeKind,
            final OffsetDateTime deadlineAt) {
        // ON CONFLICT relies on a unique constraint over exactly these four columns. Because
        // DEADLINE_AT is part of the key, a moved deadline gets fresh claims, while rows for the
        // old deadline stay in the table.
        final int claimed = dslContext.insertInto(Tables.NOTIFICATION_DEADLINE_NOTICE)
                .set(Tables.NOTIFICATION_DEADLINE_NOTICE.ENTITY_TYPE, entityType.name())
                .set(Tables.NOTIFICATION_DEADLINE_NOTICE.ENTITY_ID, entityId)
                .set(Tables.NOTIFICATION_DEADLINE_NOTICE.NOTICE_KIND, noticeKind)
                .set(Tables.NOTIFICATION_DEADLINE_NOTICE.DEADLINE_AT, deadlineAt)
                .onConflict(Tables.NOTIFICATION_DEADLINE_NOTICE.ENTITY_TYPE,
                        Tables.NOTIFICATION_DEADLINE_NOTICE.ENTITY_ID,
                        Tables.NOTIFICATION_DEADLINE_NOTICE.NOTICE_KIND,
                        Tables.NOTIFICATION_DEADLINE_NOTICE.DEADLINE_AT)
                .doNothing()
                .execute();
        // The insert reports 1 affected row when it wrote a new row and 0 when the triple already
        // existed and DO NOTHING applied.
        return claimed > 0;
    }

    /** Removes a previously made claim so a later sweep can claim the notice again. */
    public void release(final EntityType entityType, final int entityId, final String noticeKind,
            final OffsetDateTime deadlineAt) {
        // Deletes only the exact triple claimed. If no row matches, nothing is removed and no
        // error is raised.
        dslContext.deleteFrom(Tables.NOTIFICATION_DEADLINE_NOTICE)
                .where(Tables.NOTIFICATION_DEADLINE_NOTICE.ENTITY_TYPE.eq(entityType.name()))
                .and(Tables.NOTIFICATION_DEADLINE_NOTICE.ENTITY_ID.eq(entityId))
                .and(Tables.NOTIFICATION_DEADLINE_NOTICE.NOTICE_KIND.eq(noticeKind))
                .and(Tables.NOTIFICATION_DEADLINE_NOTICE.DEADLINE_AT.eq(deadlineAt))
                .execute();
    }
}
