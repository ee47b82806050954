package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Comment;
import com.calvitra.documentstore.db.tables.records.CommentRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Every warning is suppressed for the whole class, so unchecked or raw-type mistakes added here
 * compile without notice.
 */
@SuppressWarnings({ "all", "warnings", "unchecked", "rawtypes" })
public class CommentDao extends DAOImpl<CommentRecord, Comment, Long> {

    /**
     * Create a new CommentDao without any configuration
     */
    public CommentDao() {
        // With no configuration attached, every query method fails until a configuration is set on
        // this DAO.
        super(com.calvitra.documentstore.db.tables.Comment.COMMENT, Comment.class);
    }

    /**
     * Create a new CommentDao with an attached configuration
     */
    public CommentDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Comment.COMMENT, Comment.class, configuration);
    }

    @Override
    public Long getId(Comment object) {
        // DAOImpl uses this value to address rows on update, delete and exists checks, so it must
        // return the primary key column.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Comment> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // A null bound drops that side of the range, and two null bounds fetch every row. BETWEEN
        // is not symmetric, so bounds 5 and 3 match nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.Comment.COMMENT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Comment> fetchById(Long... values) {
        // Passing no values matches no rows. Rows whose id is null never match an IN list.
        return fetch(com.calvitra.documentstore.db.tables.Comment.COMMENT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Comment fetchOneById(Long value) {
        // Gives null when no row matches and throws if more than one does.
        return fetchOne(com.calvitra.documentstore.db.tables.Comment.COMMENT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Comment> fetchOptionalById(Long value) {
        // Same lookup as fetchOneById, but a missing row yields an empty Optional instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.Comment.COMMENT.ID, value);
    }

    /**
     * Fetch records that have <code>target_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Comment> fetchRangeOfTargetId(Long lowerInclusive, Long upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Comment.COMMENT.TARGET_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>target_id IN (values)</code>
     */
    public List<Comment> fetchByTargetId(Long... values) {
        // Many comments can point at one target, so this returns a list rather than a single row.
        return fetch(com.calvitra.documentstore.db.tables.Comment.COMMENT.TARGET_ID, values);
    }

    /**
     * Fetch records that have <code>parent_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Comment> fetchRangeOfParentId(Long lowerInclusive, Long upperInclusive) {
        // Rows with a null parent_id are never returned here or by fetchByParentId, whatever the
        // bounds.
        return fetchRange(com.calvitra.documentstore.db.tables.Comment.COMMENT.PARENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>parent_id IN (values)</code>
     */
    public List<Comment> fetchByParentId(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.Comment.COMMENT.PARENT_ID, values);
    }

    /**
     * Fetch records that have <code>author_user_name BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Comment> fetchRangeOfAuthorUserName(String lowerInclusive, String upperInclusive) {
        // String bounds are ordered by the database collation, not String.compareTo, so results
        // can differ from Java sorting.
        return fetchRange(com.calvitra.documentstore.db.tables.Comment.COMMENT.AUTHOR_USER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>author_user_name IN (values)</code>
     */
    public List<Comment> fetchByAuthorUserName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Comment.COMMENT.AUTHOR_USER_NAME, values);
    }

    /**
     * Fetch records that have <code>body BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Comment> fetchRangeOfBody(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Comment.COMMENT.BODY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>body IN (values)</code>
     */
    public List<Comment> fetchByBody(String... values) {
        // Matching is exact equality on the whole body text, with no trimming or pattern match.
        return fetch(com.calvitra.documentstore.db.tables.Comment.COMMENT.BODY, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Comment> fetchRangeOfCreatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Comment.COMMENT.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<Comment> fetchByCreatedAt(OffsetDateTime... values) {
        // Timestamps match only on exact database equality. A value that differs only in
        // fractional seconds finds nothing.
        return fetch(com.calvitra.documentstore.db.tables.Comment.COMMENT.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>edited_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Comment> fetchRangeOfEditedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Comment.COMMENT.EDITED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>edited_at IN (values)</code>
     */
    public List<Comment> fetchByEditedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Comment.COMMENT.EDITED_AT, values);
    }

    /**
     * Fetch records that have <code>deleted_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Comment> fetchRangeOfDeletedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Comment.COMMENT.DELETED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>deleted_at IN (values)</code>
     */
    public List<Comment> fetchByDeletedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Comment.COMMENT.DELETED_AT, values);
    }

    /**
     * Fetch records that have <code>migrated_from_notes BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<Comment> fetchRangeOfMigratedFromNotes(Boolean lowerInclusive, Boolean upperInclusive) {
        // With Boolean bounds, false to true covers every non-null row, and true to false matches
        // none.
        return fetchRange(com.calvitra.documentstore.db.tables.Comment.COMMENT.MIGRATED_FROM_NOTES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>migrated_from_notes IN (values)</code>
     */
    public List<Comment> fetchByMigratedFromNotes(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Comment.COMMENT.MIGRATED_FROM_NOTES, values);
    }
}
