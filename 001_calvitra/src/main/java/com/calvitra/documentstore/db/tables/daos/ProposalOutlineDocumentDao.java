package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineDocument;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineDocumentRecord;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Reads and writes PROPOSAL_OUTLINE_DOCUMENT rows as ProposalOutlineDocument objects keyed by the
 * Integer id column. Each finder filters on a single column and returns the matching rows in no
 * stated order.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalOutlineDocumentDao extends DAOImpl<ProposalOutlineDocumentRecord, ProposalOutlineDocument, Integer> {

    /**
     * Create a new ProposalOutlineDocumentDao without any configuration
     */
    public ProposalOutlineDocumentDao() {
        // With no configuration this DAO has no connection, so setConfiguration must be called
        // before any fetch or store.
        super(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT, ProposalOutlineDocument.class);
    }

    /**
     * Create a new ProposalOutlineDocumentDao with an attached configuration
     */
    public ProposalOutlineDocumentDao(Configuration configuration) {
        // Queries run on the connection and dialect of the given configuration.
        super(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT, ProposalOutlineDocument.class, configuration);
    }

    // The base class reads the primary key through this method for update, delete and exists
    // calls, so it must return the id column value.
    @Override
    public Integer getId(ProposalOutlineDocument object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive: (2, 5) matches ids 2, 3, 4 and 5, while (5, 2) matches
        // nothing. A null bound leaves that side open, and two nulls match every row.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchById(Integer... values) {
        // An empty argument list matches no rows rather than every row. A null among the values
        // never matches a row whose id is null.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ProposalOutlineDocument fetchOneById(Integer value) {
        // Returns null when no row matches and throws when more than one row does.
        return fetchOne(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ProposalOutlineDocument> fetchOptionalById(Integer value) {
        // Same lookup as fetchOneById, but an absent row gives an empty Optional instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.ID, value);
    }

    /**
     * Fetch records that have <code>proposal_outline_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfProposalOutlineId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.PROPOSAL_OUTLINE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_outline_id IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByProposalOutlineId(Integer... values) {
        // Repeating a value in the arguments does not repeat rows in the result.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.PROPOSAL_OUTLINE_ID, values);
    }

    /**
     * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>nextgen_document_id IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByNextgenDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.NEXTGEN_DOCUMENT_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>doc_type_label BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfDocTypeLabel(String lowerInclusive, String upperInclusive) {
        // String bounds follow the database collation, so ("a", "b") matches "a", "abc" and "b"
        // but not "ba", and the order may differ from String.compareTo.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.DOC_TYPE_LABEL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>doc_type_label IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByDocTypeLabel(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.DOC_TYPE_LABEL, values);
    }

    /**
     * Fetch records that have <code>doc_type_key BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfDocTypeKey(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.DOC_TYPE_KEY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>doc_type_key IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByDocTypeKey(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.DOC_TYPE_KEY, values);
    }

    /**
     * Fetch records that have <code>confidence BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfConfidence(BigDecimal lowerInclusive, BigDecimal upperInclusive) {
        // Values compare as numbers, so 0.5 and 0.50 are the same value at either bound.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.CONFIDENCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>confidence IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByConfidence(BigDecimal... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.CONFIDENCE, values);
    }

    /**
     * Fetch records that have <code>characterization BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfCharacterization(JSONB lowerInclusive, JSONB upperInclusive) {
        // Both the range and the IN finder compare whole JSONB documents, with no containment or
        // key lookup.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.CHARACTERIZATION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>characterization IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByCharacterization(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.CHARACTERIZATION, values);
    }

    /**
     * Fetch records that have <code>is_primary BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfIsPrimary(Boolean lowerInclusive, Boolean upperInclusive) {
        // False orders before true, so (false, true) matches every row whose is_primary is set.
        // Rows with a null is_primary never match.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.IS_PRIMARY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_primary IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByIsPrimary(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.IS_PRIMARY, values);
    }

    /**
     * Fetch records that have <code>user_confirmed BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfUserConfirmed(Boolean lowerInclusive, Boolean upperInclusive) {
        // A single-valued range such as (true, true) behaves like fetchByUserConfirmed(true).
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.USER_CONFIRMED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_confirmed IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByUserConfirmed(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.USER_CONFIRMED, values);
    }

    /**
     * Fetch records that have <code>confirmed_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfConfirmedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.CONFIRMED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>confirmed_by IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByConfirmedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.CONFIRMED_BY, values);
    }

    /**
     * Fetch records that have <code>confirmed_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfConfirmedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // The upper bound is included, so a one-day query that ends at the next midnight also
        // picks up rows stamped exactly at that instant.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.CONFIRMED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>confirmed_at IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByConfirmedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.CONFIRMED_AT, values);
    }

    /**
     * Fetch records that have <code>created_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_date IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByCreatedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.CREATED_DATE, values);
    }

    /**
     * Fetch records that have <code>modified_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalOutlineDocument> fetchRangeOfModifiedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.MODIFIED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>modified_date IN (values)</code>
     */
    public List<ProposalOutlineDocument> fetchByModifiedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.MODIFIED_DATE, values);
    }
}
