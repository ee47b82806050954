package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * DAO over proposal_outline_item, keyed by the Integer id column. Finders add no ORDER BY, so
 * outline order has to come from sorting on order_index, not from result order.
 */
public class ProposalOutlineItemDao extends DAOImpl<ProposalOutlineItemRecord, ProposalOutlineItem, Integer> {

    /**
     * Create a new ProposalOutlineItemDao without any configuration
     */
    public ProposalOutlineItemDao() {
        // A DAO built this way has no Configuration, and one must be attached before any fetch
        // runs.
        super(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, ProposalOutlineItem.class);
    }

    /**
     * Create a new ProposalOutlineItemDao with an attached configuration
     */
    public ProposalOutlineItemDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, ProposalOutlineItem.class, configuration);
    }

    /**
     * DAOImpl uses this for id-based operations such as exists and delete, so it must stay in step
     * with the primary key.
     */
    @Override
    public Integer getId(ProposalOutlineItem object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive BETWEEN: bounds 5 and 10 return ids 5 through 10, and reversed bounds return
        // nothing. A null bound leaves that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ProposalOutlineItem fetchOneById(Integer value) {
        // Returns null when no item has this id. jOOQ throws if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ProposalOutlineItem> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID, value);
    }

    /**
     * Fetch records that have <code>proposal_outline_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfProposalOutlineId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_outline_id IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByProposalOutlineId(Integer... values) {
        // Returns every item of the listed outlines in no set order. An empty argument list
        // returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID, values);
    }

    /**
     * Fetch records that have <code>parent_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfParentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PARENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>parent_id IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByParentId(Integer... values) {
        // Top-level items with a NULL parent_id are never returned here, even when null is passed,
        // because SQL IN never matches NULL.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PARENT_ID, values);
    }

    /**
     * Fetch records that have <code>title BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfTitle(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.TITLE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>title IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByTitle(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.TITLE, values);
    }

    /**
     * Fetch records that have <code>level BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfLevel(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.LEVEL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>level IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByLevel(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.LEVEL, values);
    }

    /**
     * Fetch records that have <code>order_index BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfOrderIndex(Integer lowerInclusive, Integer upperInclusive) {
        // The filter is on this column alone. Bounds 0 and 4 return positions 0 to 4 from every
        // outline together, not just from one outline.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ORDER_INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>order_index IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByOrderIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ORDER_INDEX, values);
    }

    /**
     * Fetch records that have <code>notes BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfNotes(JSONB lowerInclusive, JSONB upperInclusive) {
        // JSONB BETWEEN follows PostgreSQL's internal jsonb ordering, not the meaning of the
        // notes.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.NOTES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>notes IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByNotes(JSONB... values) {
        // jsonb equality ignores key order and whitespace, so {"a":1,"b":2} matches {"b":2,"a":1}.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.NOTES, values);
    }

    /**
     * Fetch records that have <code>page_limit BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfPageLimit(String lowerInclusive, String upperInclusive) {
        // page_limit is text, so the range compares characters, not numbers. Under ordinary
        // collations, bounds "1" and "5" include "10" and "25" but exclude "6".
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PAGE_LIMIT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>page_limit IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByPageLimit(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PAGE_LIMIT, values);
    }

    /**
     * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>nextgen_document_id IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByNextgenDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>created_date BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive. A row created exactly on a boundary shared by adjacent windows
        // appears in both.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_date IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByCreatedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.CREATED_DATE, values);
    }

    /**
     * Fetch records that have <code>modified_date BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfModifiedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>modified_date IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchByModifiedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, values);
    }

    /**
     * Fetch records that have <code>section_status BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItem> fetchRangeOfSectionStatus(String lowerInclusive, String upperInclusive) {
        // section_status is compared as text, so a range selects statuses by alphabetical
        // position, not by any workflow order.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.SECTION_STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>section_status IN (values)</code>
     */
    public List<ProposalOutlineItem> fetchBySectionStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.SECTION_STATUS, values);
    }
}
