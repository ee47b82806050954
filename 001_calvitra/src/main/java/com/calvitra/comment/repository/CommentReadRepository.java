package com.calvitra.comment.repository;

import static com.calvitra.documentstore.db.Tables.COMMENT;
import static com.calvitra.documentstore.db.Tables.COMMENT_MENTION;
import static com.calvitra.documentstore.db.Tables.COMMENT_TARGET;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_ITEM;
import static com.calvitra.documentstore.db.Tables.ROLES;
import static com.calvitra.documentstore.db.Tables.USERS;
import static com.calvitra.documentstore.db.Tables.USER_ROLES;
import static com.calvitra.documentstore.db.Tables.WORKSPACE_USERS;
import static org.jooq.impl.DSL.lower;

import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.domain.CommentRow;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.enums.Roles;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Every container-scoped query filters on the surface's container column, the surface name and the
 * workspace together. Dropping any one of them lets anchors from another container, surface or
 * workspace match.
 */
@Repository
@RequiredArgsConstructor
public class CommentReadRepository {

    private final DSLContext dslContext;

    /**
     * Resolves the target row for one container surface + anchor without creating it. Scoped to
     * the container and workspace so a foreign anchor-id matches nothing. The anchor is used
     * verbatim as a bound parameter; the caller owns anchor shape validation.
     *
     * @param container container the anchor lives in
     * @param anchor target key to look up
     * @return the existing target id, or empty when no one has commented on this item yet
     */
    public Optional<Long> findTargetId(CommentContainer container, String anchor) {
        // jOOQ's fetchOne returns null for no row and throws if more than one row matches. This
        // relies on at most one target per container, surface, anchor and workspace.
        return Optional.ofNullable(
            dslContext
                .select(COMMENT_TARGET.ID)
                .from(COMMENT_TARGET)
                .where(containerColumn(container).eq(container.containerId()))
                .and(COMMENT_TARGET.SURFACE.eq(container.surface().name()))
                .and(COMMENT_TARGET.ANCHOR.eq(anchor))
                .and(COMMENT_TARGET.WORKSPACE_ID.eq(container.workspaceId()))
                .fetchOne(COMMENT_TARGET.ID));
    }

    /**
     * Maps the discriminating container column for a comment surface. The two shred surfaces
     * share the shredding report column.
     */
    private static TableField<?, Integer> containerColumn(CommentContainer container) {
        // The switch has no default case, so a new surface will not compile until it is mapped to
        // a column.
        return switch (container.surface()) {
            case SHRED_PARAGRAPH, SHRED_SENTENCE -> COMMENT_TARGET.SHREDDING_REPORT_ID;
            case COMPARE_RESULT -> COMMENT_TARGET.AMENDMENT_REPORT_ID;
            case ACRONYM_ENTRY -> COMMENT_TARGET.ACRONYM_REPORT_ID;
            case OUTLINE_SECTION -> COMMENT_TARGET.PROPOSAL_OUTLINE_ITEM_ID;
        };
    }

    /**
     * Read-path body.
     *
     * @param targetId id of the thread target whose comments are wanted
     * @return all comments under the target, ordered oldest-first by created_at then id
     */
    public List<CommentRow> findComments(long targetId) {
        return dslContext
            .select(
                COMMENT.ID,
                COMMENT.PARENT_ID,
                COMMENT.AUTHOR_USER_NAME,
                COMMENT.BODY,
                COMMENT.CREATED_AT,
                COMMENT.EDITED_AT,
                COMMENT.DELETED_AT,
                COMMENT.MIGRATED_FROM_NOTES)
            .from(COMMENT)
            .where(COMMENT.TARGET_ID.eq(targetId))
            .orderBy(COMMENT.CREATED_AT.asc(), COMMENT.ID.asc())
            .fetch(
                row ->
                    new CommentRow(
                        row.get(COMMENT.ID),
                        row.get(COMMENT.PARENT_ID),
                        row.get(COMMENT.AUTHOR_USER_NAME),
                        row.get(COMMENT.BODY),
                        row.get(COMMENT.CREATED_AT),
                        row.get(COMMENT.EDITED_AT),
                        row.get(COMMENT.DELETED_AT),
                        Boolean.TRUE.equals(row.get(COMMENT.MIGRATED_FROM_NOTES))));
    }

    /**
     * Returns for each comment id its mentioned user_names, ordered by user_name. Comments with no
     * mentions are absent from the map.
     */
    public Map<Long, List<String>> findMentionedUserNames(Collection<Long> commentIds) {
        // An empty id list returns at once without a database round trip.
        if (commentIds.isEmpty()) {
            return Map.of();
        }
        return dslContext
            .select(COMMENT_MENTION.COMMENT_ID, COMMENT_MENTION.MENTIONED_USER_NAME)
            .from(COMMENT_MENTION)
            .where(COMMENT_MENTION.COMMENT_ID.in(commentIds))
            .orderBy(COMMENT_MENTION.MENTIONED_USER_NAME.asc())
            .fetchGroups(COMMENT_MENTION.COMMENT_ID, COMMENT_MENTION.MENTIONED_USER_NAME);
    }

    private static final String LIVE_COMMENTS_COUNT = "live_count";

    /**
     * Read-path aggregate for a container: counts the live (non-deleted) comments on every anchor
     * in the container in one query. Anchors with no live comment are absent from the map.
     *
     * @param container container whose anchors to aggregate
     * @return live comment count keyed by anchor
     */
    public Map<String, Integer> countLiveCommentsByAnchor(CommentContainer container) {
        // The inner join means targets with no comments produce no row, which is why they are
        // absent from the map.
        Field<Integer> liveCount = DSL.count(COMMENT.ID).as(LIVE_COMMENTS_COUNT);
        return dslContext
            .select(COMMENT_TARGET.ANCHOR, liveCount)
            .from(COMMENT_TARGET)
            .join(COMMENT)
            .on(COMMENT.TARGET_ID.eq(COMMENT_TARGET.ID))
            .where(containerColumn(container).eq(container.containerId()))
            .and(COMMENT_TARGET.SURFACE.eq(container.surface().name()))
            .and(COMMENT_TARGET.WORKSPACE_ID.eq(container.workspaceId()))
            .and(COMMENT.DELETED_AT.isNull())
            .groupBy(COMMENT_TARGET.ANCHOR)
            .fetchMap(COMMENT_TARGET.ANCHOR, liveCount);
    }

    /**
     * Read-path bulk load for a container: every comment on every anchor, oldest-first per
     * anchor (id breaks timestamp ties for a deterministic thread). Deleted rows are included.
     * Anchors with no comments are absent from the map.
     */
    public Map<String, List<CommentRow>> findCommentsByAnchor(CommentContainer container) {
        return dslContext
            .select(
                COMMENT_TARGET.ANCHOR,
                COMMENT.ID,
                COMMENT.PARENT_ID,
                COMMENT.AUTHOR_USER_NAME,
                COMMENT.BODY,
                COMMENT.CREATED_AT,
                COMMENT.EDITED_AT,
                COMMENT.DELETED_AT,
                COMMENT.MIGRATED_FROM_NOTES)
            .from(COMMENT_TARGET)
            .join(COMMENT)
            .on(COMMENT.TARGET_ID.eq(COMMENT_TARGET.ID))
            .where(containerColumn(container).eq(container.containerId()))
            .and(COMMENT_TARGET.SURFACE.eq(container.surface().name()))
            .and(COMMENT_TARGET.WORKSPACE_ID.eq(container.workspaceId()))
            .orderBy(COMMENT.CREATED_AT.asc(), COMMENT.ID.asc())
            .fetchGroups(
                COMMENT_TARGET.ANCHOR,
                row ->
                    new CommentRow(
                        row.get(COMMENT.ID),
                        row.get(COMMENT.PARENT_ID),
                        row.get(COMMENT.AUTHOR_USER_NAME),
                        row.get(COMMENT.BODY),
                        row.get(COMMENT.CREATED_AT),
                        row.get(COMMENT.EDITED_AT),
                        row.get(COMMENT.DELETED_AT),
                        Boolean.TRUE.equals(row.get(COMMENT.MIGRATED_FROM_NOTES))));
    }

    /**
     * Mention lookup: the users-table rows of the given user_names. Case-insensitive; missing
     * names are simply absent. Not workspace scoped.
     *
     * @param userNames user_names to resolve
     * @return the matching users, in no particular order
     */
    public List<UserNameRow> findUserNames(Collection<String> userNames) {
        if (userNames.isEmpty()) {
            return List.of();
        }
        Set<String> lowerCaseNames =
            userNames.stream().map(String::toLowerCase).collect(Collectors.toSet());
        return dslContext
            .select(
                USERS.USER_NAME,
                USERS.FIRST_NAME,
                USERS.LAST_NAME)
            .from(USERS)
            .where(lower(USERS.USER_NAME).in(lowerCaseNames))
            .fetch(
                row ->
                    new UserNameRow(
                        row.get(USERS.USER_NAME),
                        row.get(USERS.FIRST_NAME),
                        row.get(USERS.LAST_NAME)));
    }

    /**
     * Mention validation: which of the given user_names are members holding the USER role in the
     * workspace. Returns the matched names lowercased.
     */
    public Set<String> findActiveMemberUserNames(Collection<String> userNames, int workspaceId) {
        if (userNames.isEmpty()) {
            return Set.of();
        }
        // The same lowercased expression is selected and filtered on, so callers must compare
        // these results against lowercased input.
        Field<String> lowerUserName = lower(WORKSPACE_USERS.USER_NAME);
        Set<String> lowerCaseNames =
            userNames.stream().map(String::toLowerCase).collect(Collectors.toSet());
        return dslContext
            .selectDistinct(lowerUserName)
            .from(WORKSPACE_USERS)
            .join(USER_ROLES)
            .on(USER_ROLES.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID))
            .where(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
            .and(lowerUserName.in(lowerCaseNames))
            .and(
                USER_ROLES.ROLE_ID.eq(
                    dslContext
                        .select(ROLES.ROLE_ID)
                        .from(ROLES)
                        .where(ROLES.ROLE_NAME.eq(Roles.UserRoles.USER.toString()))))
            .fetchSet(lowerUserName);
    }

    /**
     * Sidebar roll-up: live comment counts for every outline-section anchor in one proposal outline
     * in a single query. Deleted comments are excluded for the same reason as {@link
     * #countLiveCommentsByAnchor}. Anchors with no live comment are absent from the map.
     *
     * @param outlineId proposal outline whose sections to aggregate
     * @param workspaceId workspace the lookup is scoped to, so a foreign id matches nothing
     * @return live comment count keyed by outline-section anchor
     */
    public Map<String, Integer> countLiveCommentsByOutline(int outlineId, int workspaceId) {
        Field<Integer> liveCount = DSL.count(COMMENT.ID).as(LIVE_COMMENTS_COUNT);
        return dslContext
            .select(COMMENT_TARGET.ANCHOR, liveCount)
            .from(COMMENT_TARGET)
            .join(COMMENT)
            .on(COMMENT.TARGET_ID.eq(COMMENT_TARGET.ID))
            .join(PROPOSAL_OUTLINE_ITEM)
            .on(PROPOSAL_OUTLINE_ITEM.ID.eq(COMMENT_TARGET.PROPOSAL_OUTLINE_ITEM_ID))
            .where(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(outlineId))
            .and(COMMENT_TARGET.WORKSPACE_ID.eq(workspaceId))
            .and(COMMENT_TARGET.SURFACE.eq(CommentSurface.OUTLINE_SECTION.name()))
            .and(COMMENT.DELETED_AT.isNull())
            .groupBy(COMMENT_TARGET.ANCHOR)
            .fetchMap(COMMENT_TARGET.ANCHOR, liveCount);
    }

    /**
     * Live comment counts for each of the given thread targets in one grouped query. Deleted
     * comments are excluded, and a target with no live comment is absent from the map.
     *
     * @param targetIds thread target ids to count; empty short-circuits to an empty map
     * @return live comment count keyed by target id
     */
    public Map<Long, Integer> countLiveCommentsByTarget(Collection<Long> targetIds) {
        if (targetIds.isEmpty()) {
            return Map.of();
        }
        Field<Integer> liveCount = DSL.count(COMMENT.ID).as(LIVE_COMMENTS_COUNT);
        return dslContext
            .select(COMMENT.TARGET_ID, liveCount)
            .from(COMMENT)
            .where(COMMENT.TARGET_ID.in(targetIds))
            .and(COMMENT.DELETED_AT.isNull())
            .groupBy(COMMENT.TARGET_ID)
            .fetchMap(COMMENT.TARGET_ID, liveCount);
    }

    /**
     * @-mention autocomplete: workspace members holding the USER role whose user_name or names
     * start with the query, case-insensitively.
     *
     * @param query raw partial name/user_name the editor is autocompleting
     * @param workspaceId workspace the member scope is limited to
     * @param limit maximum suggestions to return
     * @return matching members, ordered by user_name
     */
    public List<UserNameRow> searchWorkspaceMembers(String query, int workspaceId, int limit) {
        // The query becomes a LIKE prefix: "jo" becomes "jo%", which matches user_name "jdoe" only
        // if it starts with "jo", and also any first or last name starting with "jo".
        String prefix = query.toLowerCase() + "%";
        return dslContext
            .selectDistinct(
                USERS.USER_NAME,
                USERS.FIRST_NAME,
                USERS.LAST_NAME)
            .from(WORKSPACE_USERS)
            .join(USER_ROLES)
            .on(USER_ROLES.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID))
            .join(USERS)
            .on(lower(USERS.USER_NAME).eq(lower(WORKSPACE_USERS.USER_NAME)))
            .where(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
            .and(
                USER_ROLES.ROLE_ID.eq(
                    dslContext
                        .select(ROLES.ROLE_ID)
                        .from(ROLES)
                        .where(ROLES.ROLE_NAME.eq(Roles.UserRoles.USER.toString()))))
            .and(
                lower(USERS.USER_NAME)
                    .like(prefix)
                    .or(lower(USERS.FIRST_NAME).like(prefix))
                    .or(lower(USERS.LAST_NAME).like(prefix)))
            .orderBy(USERS.USER_NAME)
            .limit(limit)
            .fetch(
                row ->
                    new UserNameRow(
                        row.get(USERS.USER_NAME),
                        row.get(USERS.FIRST_NAME),
                        row.get(USERS.LAST_NAME)));
    }

    /** A user's name-resolution row. */
    public record UserNameRow(String userName, String firstName, String lastName) {

    }
}
