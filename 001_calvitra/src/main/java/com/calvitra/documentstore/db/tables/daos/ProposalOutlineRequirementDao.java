package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineRequirement;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineRequirementRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * DAO for table <code>proposal_outline_requirement</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOutlineRequirementDao extends DAOImpl<ProposalOutlineRequirementRecord, ProposalOutlineRequirement, Integer> {

    /**
     * Create a new ProposalOutlineRequirementDao without any configuration
     */
    public ProposalOutlineRequirementDao() {
        // Leaves the DAO detached; a Configuration must be set with setConfiguration before any of
        // the fetch helpers below can run.
        super(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, ProposalOutlineRequirement.class);
    }

    /**
     * Create a new ProposalOutlineRequirementDao with an attached configuration
     */
    public ProposalOutlineRequirementDao(Configuration configuration) {
        // All fetch helpers below run through this configuration's connection and SQL dialect.
        super(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, ProposalOutlineRequirement.class, configuration);
    }

    @Override
    public Integer getId(ProposalOutlineRequirement object) {
        // A single id column is the primary key, so findById, existsById and deleteById take one
        // Integer.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive on both ends: (10, 12) returns ids 10, 11 and 12. A lower bound above the
        // upper one returns nothing, since SQL BETWEEN does not swap them.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchById(Integer... values) {
        // Empty varargs yield an empty list rather than every row, and a null among the values
        // matches nothing, as SQL IN never equals NULL.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ProposalOutlineRequirement fetchOneById(Integer value) {
        // Returns null when no row matches. Because id is the primary key, at most one row can
        // match, so the more-than-one-row error of fetchOne cannot arise here.
        return fetchOne(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ProposalOutlineRequirement> fetchOptionalById(Integer value) {
        // Same lookup as fetchOneById, but an absent row comes back as an empty Optional instead
        // of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ID, value);
    }

    /**
     * Fetch records that have <code>proposal_outline_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfProposalOutlineId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_outline_id IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByProposalOutlineId(Integer... values) {
        // Rows for several outlines come back in one flat list in no guaranteed order; group them
        // by proposal_outline_id on the calling side.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByWorkspaceId(Integer... values) {
        // Filters on workspace_id only; any narrowing by outline or status has to be applied to
        // the returned list.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>ref_label BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfRefLabel(String lowerInclusive, String upperInclusive) {
        // String bounds are compared by the database collation, not by Java's compareTo. Under
        // plain text ordering "A10" falls between "A1" and "A2".
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.REF_LABEL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ref_label IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByRefLabel(String... values) {
        // Exact equality only: a label with different spacing does not match, and no pattern or
        // prefix matching is applied.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.REF_LABEL, values);
    }

    /**
     * Fetch records that have <code>order_index BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfOrderIndex(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive range over order_index across every outline. (0, 2) returns positions 0, 1 and
        // 2 of all outlines, so pair it with an outline filter when only one is wanted.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ORDER_INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>order_index IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByOrderIndex(Integer... values) {
        // Rows come back unsorted even when filtering on order_index; sort by it afterwards if the
        // outline order matters.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ORDER_INDEX, values);
    }

    /**
     * Fetch records that have <code>restated_text BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfRestatedText(String lowerInclusive, String upperInclusive) {
        // Orders whole text values by collation; it does not search inside the text.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.RESTATED_TEXT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>restated_text IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByRestatedText(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.RESTATED_TEXT, values);
    }

    /**
     * Fetch records that have <code>verbatim_quote BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfVerbatimQuote(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.VERBATIM_QUOTE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>verbatim_quote IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByVerbatimQuote(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.VERBATIM_QUOTE, values);
    }

    /**
     * Fetch records that have <code>source_document_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfSourceDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.SOURCE_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>source_document_id IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchBySourceDocumentId(Integer... values) {
        // Returns requirements taken from the given documents across all outlines and workspaces.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.SOURCE_DOCUMENT_ID, values);
    }

    /**
     * Fetch records that have <code>paragraph_index_start BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfParagraphIndexStart(Integer lowerInclusive, Integer upperInclusive) {
        // Filters on the start index alone. A requirement spanning paragraphs 3 to 8 is missed by
        // (5, 6), since its start 3 lies outside; finding overlaps needs both the start and end
        // columns.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PARAGRAPH_INDEX_START, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>paragraph_index_start IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByParagraphIndexStart(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PARAGRAPH_INDEX_START, values);
    }

    /**
     * Fetch records that have <code>paragraph_index_end BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfParagraphIndexEnd(Integer lowerInclusive, Integer upperInclusive) {
        // Bounds the end index only: (0, 4) finds requirements ending by paragraph 4, whatever
        // their start.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PARAGRAPH_INDEX_END, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>paragraph_index_end IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByParagraphIndexEnd(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PARAGRAPH_INDEX_END, values);
    }

    /**
     * Fetch records that have <code>section_ref BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfSectionRef(String lowerInclusive, String upperInclusive) {
        // Section references compare as text, so a range ("1", "9") also picks up "10", which
        // sorts between them.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.SECTION_REF, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>section_ref IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchBySectionRef(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.SECTION_REF, values);
    }

    /**
     * Fetch records that have <code>page_number BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfPageNumber(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PAGE_NUMBER, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>page_number IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByPageNumber(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PAGE_NUMBER, values);
    }

    /**
     * Fetch records that have <code>verification BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfVerification(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.VERIFICATION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>verification IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByVerification(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.VERIFICATION, values);
    }

    /**
     * Fetch records that have <code>origin BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfOrigin(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ORIGIN, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>origin IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByOrigin(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ORIGIN, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        // Status values sort by collation, so a range selects statuses by spelling, not by any
        // workflow order.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByStatus(String... values) {
        // Several statuses can be passed to match any of them in one query.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.STATUS, values);
    }

    /**
     * Fetch records that have <code>alternate_locations BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfAlternateLocations(JSONB lowerInclusive, JSONB upperInclusive) {
        // jsonb values are ordered by PostgreSQL's jsonb rules, which compare type and structure
        // before content, not by the JSON text.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ALTERNATE_LOCATIONS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>alternate_locations IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByAlternateLocations(JSONB... values) {
        // Matches by jsonb equality, where key order and whitespace in the JSON text make no
        // difference but array element order does.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ALTERNATE_LOCATIONS, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>created_date BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Timestamps compare as instants: 10:00+01:00 and 09:00Z are equal, so bounds given in any
        // offset select the same rows.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_date IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByCreatedDate(OffsetDateTime... values) {
        // Equality is to the exact instant, including fractions of a second; a value truncated to
        // whole seconds misses any row stored with a fractional part.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.CREATED_DATE, values);
    }

    /**
     * Fetch records that have <code>modified_date BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfModifiedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Inclusive on both ends: a row modified exactly at the upper bound is returned, so
        // consecutive windows sharing a bound both return it.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.MODIFIED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>modified_date IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByModifiedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.MODIFIED_DATE, values);
    }

    /**
     * Fetch records that have <code>categories BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfCategories(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.CATEGORIES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>categories IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByCategories(JSONB... values) {
        // The whole categories document must be equal; this does not test whether a single
        // category is contained in it.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.CATEGORIES, values);
    }

    /**
     * Fetch records that have <code>relevance BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineRequirement> fetchRangeOfRelevance(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.RELEVANCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>relevance IN (values)</code>
     */
    public List<ProposalOutlineRequirement> fetchByRelevance(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.RELEVANCE, values);
    }
}
