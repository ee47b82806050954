package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalDetailsManual;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsManualRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for proposal_details_manual. This table is keyed by its own id column, not by
 * proposal_id, which is the key of the ebuy table.
 */
public class ProposalDetailsManualDao extends DAOImpl<ProposalDetailsManualRecord, ProposalDetailsManual, Integer> {

    /**
     * Create a new ProposalDetailsManualDao without any configuration
     */
    public ProposalDetailsManualDao() {
        // No configuration is attached here, so one must be set before any query can execute.
        super(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL, ProposalDetailsManual.class);
    }

    /**
     * Create a new ProposalDetailsManualDao with an attached configuration
     */
    public ProposalDetailsManualDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL, ProposalDetailsManual.class, configuration);
    }

    /**
     * The id column, not proposal_id, identifies the row for update, delete and findById. An
     * object whose id is still null cannot be matched to a stored row.
     */
    @Override
    public Integer getId(ProposalDetailsManual object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsManual> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ProposalDetailsManual> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ProposalDetailsManual fetchOneById(Integer value) {
        // Returns null when nothing matches. It would throw TooManyRowsException on more than one
        // match, which the key on id rules out.
        return fetchOne(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ProposalDetailsManual> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.ID, value);
    }

    /**
     * Fetch records that have <code>proposal_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsManual> fetchRangeOfProposalId(Integer lowerInclusive, Integer upperInclusive) {
        // proposal_id is not this table's key, so lookups by it return lists, and there is no
        // single-row variant for it.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_id IN (values)</code>
     */
    public List<ProposalDetailsManual> fetchByProposalId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID, values);
    }

    /**
     * Fetch records that have <code>customer_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsManual> fetchRangeOfCustomerId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.CUSTOMER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>customer_id IN (values)</code>
     */
    public List<ProposalDetailsManual> fetchByCustomerId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.CUSTOMER_ID, values);
    }

    /**
     * Fetch records that have <code>external_link BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsManual> fetchRangeOfExternalLink(String lowerInclusive, String upperInclusive) {
        // Links are compared as plain text. Ranges follow collation order, and IN needs the exact
        // stored string, including scheme and trailing characters.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.EXTERNAL_LINK, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>external_link IN (values)</code>
     */
    public List<ProposalDetailsManual> fetchByExternalLink(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.EXTERNAL_LINK, values);
    }

    /**
     * Fetch records that have <code>due_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsManual> fetchRangeOfDueDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.DUE_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>due_date IN (values)</code>
     */
    public List<ProposalDetailsManual> fetchByDueDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.DUE_DATE, values);
    }
}
