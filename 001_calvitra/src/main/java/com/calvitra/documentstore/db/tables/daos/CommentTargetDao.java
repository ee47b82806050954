package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.CommentTarget;
import com.calvitra.documentstore.db.tables.records.CommentTargetRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * All warnings are silenced for this class, so type mistakes in new methods pass unreported.
 */
@SuppressWarnings({ "all", "warnings", "unchecked", "rawtypes" })
public class CommentTargetDao extends DAOImpl<CommentTargetRecord, CommentTarget, Long> {

    /**
     * Create a new CommentTargetDao without any configuration
     */
    public CommentTargetDao() {
        // Queries need a configuration; this constructor leaves none, so one must be set before
        // use.
        super(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET, CommentTarget.class);
    }

    /**
     * Create a new CommentTargetDao with an attached configuration
     */
    public CommentTargetDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET, CommentTarget.class, configuration);
    }

    @Override
    public Long getId(CommentTarget object) {
        // The single-column primary key that DAOImpl uses to find the row for update, delete and
        // exists.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // A null bound is dropped: (null, 100) means id <= 100, and (null, null) returns the whole
        // table.
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<CommentTarget> fetchById(Long... values) {
        // An empty argument list returns no rows rather than all of them.
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public CommentTarget fetchOneById(Long value) {
        // Returns null for a missing id; more than one match would raise an exception.
        return fetchOne(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<CommentTarget> fetchOptionalById(Long value) {
        // Like fetchOneById, but absence comes back as Optional.empty() instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive. For example, 3 to 5 returns workspaces 3, 4 and 5 but never
        // rows with a null workspace_id.
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<CommentTarget> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>surface BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfSurface(String lowerInclusive, String upperInclusive) {
        // Ordering of surface values follows the database collation, so a range can include or
        // skip values differently from Java ordering.
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.SURFACE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>surface IN (values)</code>
     */
    public List<CommentTarget> fetchBySurface(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.SURFACE, values);
    }

    /**
     * Fetch records that have <code>anchor BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfAnchor(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.ANCHOR, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>anchor IN (values)</code>
     */
    public List<CommentTarget> fetchByAnchor(String... values) {
        // Exact equality only; no prefix or pattern matching on anchor.
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.ANCHOR, values);
    }

    /**
     * Fetch records that have <code>shredding_report_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfShreddingReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.SHREDDING_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>shredding_report_id IN (values)</code>
     */
    public List<CommentTarget> fetchByShreddingReportId(Integer... values) {
        // Rows where shredding_report_id is null never match, even if null is passed among the
        // values.
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.SHREDDING_REPORT_ID, values);
    }

    /**
     * Fetch records that have <code>amendment_report_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfAmendmentReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.AMENDMENT_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>amendment_report_id IN (values)</code>
     */
    public List<CommentTarget> fetchByAmendmentReportId(Integer... values) {
        // Same null rule as the other report id filters: only rows holding one of these values
        // come back.
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.AMENDMENT_REPORT_ID, values);
    }

    /**
     * Fetch records that have <code>acronym_report_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfAcronymReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.ACRONYM_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>acronym_report_id IN (values)</code>
     */
    public List<CommentTarget> fetchByAcronymReportId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.ACRONYM_REPORT_ID, values);
    }

    /**
     * Fetch records that have <code>proposal_outline_item_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfProposalOutlineItemId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.PROPOSAL_OUTLINE_ITEM_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_outline_item_id IN (values)</code>
     */
    public List<CommentTarget> fetchByProposalOutlineItemId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.PROPOSAL_OUTLINE_ITEM_ID, values);
    }

    /**
     * Fetch records that have <code>owner_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfOwnerType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.OWNER_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>owner_type IN (values)</code>
     */
    public List<CommentTarget> fetchByOwnerType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.OWNER_TYPE, values);
    }

    /**
     * Fetch records that have <code>owner_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfOwnerId(Integer lowerInclusive, Integer upperInclusive) {
        // Filters on owner_id alone, so the same id under a different owner_type is returned too.
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.OWNER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>owner_id IN (values)</code>
     */
    public List<CommentTarget> fetchByOwnerId(Integer... values) {
        // Combine the results with owner_type when one owner is wanted, since ids alone can repeat
        // across types.
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.OWNER_ID, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfCreatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // The upper bound is inclusive: a range ending at 11:00 returns a row created at exactly
        // 11:00.
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<CommentTarget> fetchByCreatedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<CommentTarget> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<CommentTarget> fetchByCreatedBy(String... values) {
        // created_by is matched by exact string equality.
        return fetch(com.calvitra.documentstore.db.tables.CommentTarget.COMMENT_TARGET.CREATED_BY, values);
    }
}
