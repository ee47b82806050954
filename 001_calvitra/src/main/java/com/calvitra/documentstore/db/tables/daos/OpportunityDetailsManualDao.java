/*
 * Gives typed read access to rows of the OPPORTUNITY_DETAILS_MANUAL table by extending jOOQ's
 * DAOImpl, keyed by an Integer id. Each column gets an inclusive range finder built on fetchRange
 * and a value finder built on fetch with an SQL IN list. Single-row lookups exist for the id
 * column alone. Queries run through the Configuration given at construction or set later.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsManualRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The Integer type argument is the primary key type that getId returns and that DAOImpl uses to
 * find rows for update and delete.
 */
public class OpportunityDetailsManualDao extends DAOImpl<OpportunityDetailsManualRecord, OpportunityDetailsManual, Integer> {

    /**
     * Leaves the DAO without a Configuration. It must receive one through setConfiguration before
     * any query can execute.
     */
    public OpportunityDetailsManualDao() {
        super(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL, com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual.class);
    }

    public OpportunityDetailsManualDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL, com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual.class, configuration);
    }

    /**
     * DAOImpl reads the primary key through this method when updating, deleting or checking
     * existence. A pojo that has not been saved may report a null id.
     */
    @Override
    public Integer getId(com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual object) {
        return object.getId();
    }

    /**
     * Inclusive on both ends: (1, 3) returns the rows with ids 1, 2 and 3 that exist. Reversed
     * bounds return an empty list.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.ID, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.ID, values);
    }

    /**
     * Returns null when nothing matches. jOOQ throws TooManyRowsException if several rows share
     * the id.
     */
    public com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.ID, value);
    }

    public Optional<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.ID, value);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchByOpportunityId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID, values);
    }

    /**
     * Returns every details row for customers in the inclusive range. Equal bounds, such as (4,
     * 4), act as an exact match on customer 4.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchRangeOfCustomerId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchByCustomerId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchRangeOfExternalLink(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.EXTERNAL_LINK, lowerInclusive, upperInclusive);
    }

    /**
     * Compares the whole stored string. A link that differs only by a trailing slash or letter
     * case may not match, depending on the column's collation.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchByExternalLink(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.EXTERNAL_LINK, values);
    }

    /**
     * The upper bound is inclusive, so a range ending at a deadline instant includes rows due
     * exactly then. Rows with a null due date are never returned.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchRangeOfDueDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.DUE_DATE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsManual> fetchByDueDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.DUE_DATE, values);
    }
}
