/*
 * Writes comments and their anchor targets with jOOQ. getOrCreateTarget yields a comment_target
 * id, insertComment attaches a comment or reply to it, and replaceMentions rewrites that comment's
 * mentions. updateBody and softDelete change a comment in place, and the finders read comments
 * back. containerColumn maps each surface to the target column holding the container id, for both
 * the insert and its fallback lookup.
 */
package com.calvitra.comment.repository;

import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.domain.CommentRow;
import com.calvitra.documentstore.db.Tables;

import java.util.Collection;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.TableField;
import org.springframework.stereotype.Repository;

import static org.jooq.impl.DSL.currentOffsetDateTime;

@Repository
@RequiredArgsConstructor
public class CommentWriteRepository {

    private final DSLContext dslContext;

    /**
     * Get-or-create the target row. Inserts with ON CONFLICT DO NOTHING RETURNING id; when the row
     * already exists, its id is read back instead.
     */
    public long getOrCreateTarget(CommentContainer container, String anchor, String createdBy) {
        // On conflict RETURNING yields no row, so fetchOne gives null; only the container column
        // chosen by surface is set.
        Long inserted = dslContext.insertInto(Tables.COMMENT_TARGET)
                .set(Tables.COMMENT_TARGET.WORKSPACE_ID, container.workspaceId())
                .set(Tables.COMMENT_TARGET.SURFACE, container.surface().name())
                .set(Tables.COMMENT_TARGET.ANCHOR, anchor)
                .set(containerColumn(container), container.containerId())
                .set(Tables.COMMENT_TARGET.OWNER_TYPE, container.ownerType().name())
                .set(Tables.COMMENT_TARGET.OWNER_ID, container.ownerId())
                .set(Tables.COMMENT_TARGET.CREATED_BY, createdBy)
                .onConflictDoNothing()
                .returning(Tables.COMMENT_TARGET.ID)
                .fetchOne(Tables.COMMENT_TARGET.ID);
        // Example: the first call for report 42 inserts and returns a new id, and a repeat call
        // conflicts and reads the id back. The lookup matches container, surface, anchor and
        // workspace, so the first created_by is kept.
        return inserted != null ? inserted : findTargetId(container, anchor);
    }

    /**
     * parentId is null for a top-level comment.
     */
    public long insertComment(long targetId, Long parentId, String authorUserName, String body) {
        return dslContext.insertInto(Tables.COMMENT)
                .set(Tables.COMMENT.TARGET_ID, targetId)
                .set(Tables.COMMENT.PARENT_ID, parentId)
                .set(Tables.COMMENT.AUTHOR_USER_NAME, authorUserName)
                .set(Tables.COMMENT.BODY, body)
                .returning(Tables.COMMENT.ID)
                .fetchOne(Tables.COMMENT.ID);
    }

    public void updateBody(long commentId, String body) {
        // edited_at takes the database's current time; an unknown id updates no row and raises no
        // error.
        dslContext.update(Tables.COMMENT)
                .set(Tables.COMMENT.BODY, body)
                .set(Tables.COMMENT.EDITED_AT, currentOffsetDateTime())
                .where(Tables.COMMENT.ID.eq(commentId))
                .execute();
    }

    public void softDelete(long commentId) {
        // The row stays, so replies keep their parent; a repeat call moves the timestamp forward.
        dslContext.update(Tables.COMMENT)
                .set(Tables.COMMENT.DELETED_AT, currentOffsetDateTime())
                .where(Tables.COMMENT.ID.eq(commentId))
                .execute();
    }

    public void replaceMentions(long commentId, Collection<String> userNames) {
        // Delete-then-insert replaces the whole set, so an empty collection clears every mention.
        // The early return skips an INSERT with no rows; the loop adds one tuple per name to a
        // single statement.
        dslContext.deleteFrom(Tables.COMMENT_MENTION)
                .where(Tables.COMMENT_MENTION.COMMENT_ID.eq(commentId))
                .execute();
        if (userNames.isEmpty()) {
            return;
        }
        var insert = dslContext.insertInto(Tables.COMMENT_MENTION,
                Tables.COMMENT_MENTION.COMMENT_ID,
                Tables.COMMENT_MENTION.MENTIONED_USER_NAME);
        for (String userName : userNames) {
            insert = insert.values(commentId, userName);
        }
        insert.execute();
    }

    /**
     * Re-reads a single comment scoped by workspace, via the join to comment_target.
     */
    public Optional<CommentRow> findByIdAndWorkspace(long commentId, int workspaceId) {
        // Soft-deleted comments are still returned; a NULL migrated_from_notes reads as false.
        return dslContext.select(
                        Tables.COMMENT.ID,
                        Tables.COMMENT.PARENT_ID,
                        Tables.COMMENT.AUTHOR_USER_NAME,
                        Tables.COMMENT.BODY,
                        Tables.COMMENT.CREATED_AT,
                        Tables.COMMENT.EDITED_AT,
                        Tables.COMMENT.DELETED_AT,
                        Tables.COMMENT.MIGRATED_FROM_NOTES)
                .from(Tables.COMMENT)
                .join(Tables.COMMENT_TARGET).on(Tables.COMMENT_TARGET.ID.eq(Tables.COMMENT.TARGET_ID))
                .where(Tables.COMMENT.ID.eq(commentId))
                .and(Tables.COMMENT_TARGET.WORKSPACE_ID.eq(workspaceId))
                .fetchOptional(record -> new CommentRow(
                        record.get(Tables.COMMENT.ID),
                        record.get(Tables.COMMENT.PARENT_ID),
                        record.get(Tables.COMMENT.AUTHOR_USER_NAME),
                        record.get(Tables.COMMENT.BODY),
                        record.get(Tables.COMMENT.CREATED_AT),
                        record.get(Tables.COMMENT.EDITED_AT),
                        record.get(Tables.COMMENT.DELETED_AT),
                        Boolean.TRUE.equals(record.get(Tables.COMMENT.MIGRATED_FROM_NOTES))));
    }

    /**
     * The target a comment belongs to, or empty if the comment does not exist.
     */
    public Optional<Long> findTargetIdOfComment(long commentId) {
        return Optional.ofNullable(dslContext
                .select(Tables.COMMENT.TARGET_ID)
                .from(Tables.COMMENT)
                .where(Tables.COMMENT.ID.eq(commentId))
                .fetchOne(Tables.COMMENT.TARGET_ID));
    }

    private Long findTargetId(CommentContainer container, String anchor) {
        // Returns null when no target matches.
        return dslContext.select(Tables.COMMENT_TARGET.ID)
                .from(Tables.COMMENT_TARGET)
                .where(containerColumn(container).eq(container.containerId()))
                .and(Tables.COMMENT_TARGET.SURFACE.eq(container.surface().name()))
                .and(Tables.COMMENT_TARGET.ANCHOR.eq(anchor))
                .and(Tables.COMMENT_TARGET.WORKSPACE_ID.eq(container.workspaceId()))
                .fetchOne(Tables.COMMENT_TARGET.ID);
    }

    private static TableField<?, Integer> containerColumn(CommentContainer container) {
        // A switch expression must cover every enum constant, so a new surface will not compile
        // until mapped here; both shredding surfaces share one column and differ by surface.
        return switch (container.surface()) {
            case SHRED_PARAGRAPH, SHRED_SENTENCE -> Tables.COMMENT_TARGET.SHREDDING_REPORT_ID;
            case COMPARE_RESULT -> Tables.COMMENT_TARGET.AMENDMENT_REPORT_ID;
            case ACRONYM_ENTRY -> Tables.COMMENT_TARGET.ACRONYM_REPORT_ID;
            case OUTLINE_SECTION -> Tables.COMMENT_TARGET.PROPOSAL_OUTLINE_ITEM_ID;
        };
    }
}
