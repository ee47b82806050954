package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineDocumentTheme;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineDocumentThemeRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Reads and writes PROPOSAL_OUTLINE_DOCUMENT_THEME rows keyed by the Integer id. Each finder
 * filters on a single column.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalOutlineDocumentThemeDao extends DAOImpl<ProposalOutlineDocumentThemeRecord, ProposalOutlineDocumentTheme, Integer> {

    /**
     * Create a new ProposalOutlineDocumentThemeDao without any configuration
     */
    public ProposalOutlineDocumentThemeDao() {
        // Needs setConfiguration before use, because without it no query can run.
        super(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME, ProposalOutlineDocumentTheme.class);
    }

    /**
     * Create a new ProposalOutlineDocumentThemeDao with an attached
     * configuration
     */
    public ProposalOutlineDocumentThemeDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME, ProposalOutlineDocumentTheme.class, configuration);
    }

    @Override
    public Integer getId(ProposalOutlineDocumentTheme object) {
        // The base class uses this value as the primary key for update, delete and exists calls.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocumentTheme> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, and a null bound leaves that side open. A lower bound above
        // the upper bound matches nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ProposalOutlineDocumentTheme> fetchById(Integer... values) {
        // An empty argument list returns an empty list rather than every row.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ProposalOutlineDocumentTheme fetchOneById(Integer value) {
        // Returns null when no row matches and throws if several rows share the id.
        return fetchOne(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ProposalOutlineDocumentTheme> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.ID, value);
    }

    /**
     * Fetch records that have <code>proposal_outline_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<ProposalOutlineDocumentTheme> fetchRangeOfProposalOutlineId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_outline_id IN (values)</code>
     */
    public List<ProposalOutlineDocumentTheme> fetchByProposalOutlineId(Integer... values) {
        // Returns every theme row for the given outlines. Duplicate values do not duplicate rows.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID, values);
    }

    /**
     * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<ProposalOutlineDocumentTheme> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>nextgen_document_id IN (values)</code>
     */
    public List<ProposalOutlineDocumentTheme> fetchByNextgenDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.NEXTGEN_DOCUMENT_ID, values);
    }

    /**
     * Fetch records that have <code>theme BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocumentTheme> fetchRangeOfTheme(String lowerInclusive, String upperInclusive) {
        // Theme strings compare under the database collation, so the range may not follow
        // String.compareTo.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.THEME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>theme IN (values)</code>
     */
    public List<ProposalOutlineDocumentTheme> fetchByTheme(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.THEME, values);
    }

    /**
     * Fetch records that have <code>created_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocumentTheme> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both instants are inclusive, as in the other range finders.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_date IN (values)</code>
     */
    public List<ProposalOutlineDocumentTheme> fetchByCreatedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.CREATED_DATE, values);
    }
}
