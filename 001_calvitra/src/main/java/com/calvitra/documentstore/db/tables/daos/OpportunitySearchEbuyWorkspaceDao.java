package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchEbuyWorkspace;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchEbuyWorkspaceRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Rows linking an eBuy request_id to a workspace_id with a status. They are keyed by an integer
 * id, not by request_id.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunitySearchEbuyWorkspaceDao extends DAOImpl<OpportunitySearchEbuyWorkspaceRecord, OpportunitySearchEbuyWorkspace, Integer> {

    /**
     * Create a new OpportunitySearchEbuyWorkspaceDao without any configuration
     */
    public OpportunitySearchEbuyWorkspaceDao() {
        super(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE, OpportunitySearchEbuyWorkspace.class);
    }

    /**
     * Create a new OpportunitySearchEbuyWorkspaceDao with an attached configuration
     */
    public OpportunitySearchEbuyWorkspaceDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE, OpportunitySearchEbuyWorkspace.class, configuration);
    }

    @Override
    public Integer getId(OpportunitySearchEbuyWorkspace object) {
        // Inherited update, delete and findById match on this id, never on request_id or
        // workspace_id.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuyWorkspace> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are inclusive, so (10, 20) returns ids 10 through 20, at most eleven rows. A
        // null bound leaves that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<OpportunitySearchEbuyWorkspace> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public OpportunitySearchEbuyWorkspace fetchOneById(Integer value) {
        // Returns null when no row matches. id is the key, so at most one row does.
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<OpportunitySearchEbuyWorkspace> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.ID, value);
    }

    /**
     * Fetch records that have <code>request_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuyWorkspace> fetchRangeOfRequestId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>request_id IN (values)</code>
     */
    public List<OpportunitySearchEbuyWorkspace> fetchByRequestId(String... values) {
        // request_id is not the key here and has no single-row lookup, so one request may return
        // several rows.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuyWorkspace> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<OpportunitySearchEbuyWorkspace> fetchByWorkspaceId(Integer... values) {
        // Several rows can share a workspace_id, and all of them are returned.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuyWorkspace> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        // status is compared as text, so the range follows string order, not any workflow order.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<OpportunitySearchEbuyWorkspace> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuyWorkspace> fetchRangeOfUpdatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<OpportunitySearchEbuyWorkspace> fetchByUpdatedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.UPDATED_AT, values);
    }
}
