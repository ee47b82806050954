package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.pojos.Opportunity;
import com.calvitra.documentstore.db.tables.records.OpportunityRecord;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data Access Object for table opportunity
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunityDao extends DAOImpl<OpportunityRecord, Opportunity, Integer> {

    /**
     * Create a new OpportunityDao without any configuration
     */
    public OpportunityDao() {
        // No configuration is attached here. setConfiguration must be called before the DAO can
        // run any query.
        super(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY, Opportunity.class);
    }

    /**
     * Create a new OpportunityDao with an attached configuration
     */
    public OpportunityDao(Configuration configuration) {
        // All queries run against the given configuration's connection and dialect.
        super(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY, Opportunity.class, configuration);
    }

    @Override
    public Integer getId(Opportunity object) {
        // ID is the primary key the inherited by-object operations use to find the row to update,
        // delete or check for existence.
        return object.getId();
    }

    /**
     * Fetch records that have <code>ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, and a null bound removes that side: (null, 100) means ID <=
        // 100. Two null bounds return the whole table.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ID IN (values)</code>
     */
    public List<Opportunity> fetchById(Integer... values) {
        // An empty argument list returns no rows, and null entries never match.
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ID, values);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public Opportunity fetchOneById(Integer value) {
        // Returns null when no opportunity has this ID.
        return fetchOne(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ID, value);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public Optional<Opportunity> fetchOptionalById(Integer value) {
        // Same lookup as fetchOneById, with an empty Optional in place of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ID, value);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID IN (values)</code>
     */
    public List<Opportunity> fetchByWorkspaceId(Integer... values) {
        // Many opportunities can share one workspace, so this returns a list rather than a single
        // row.
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>TITLE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfTitle(String lowerInclusive, String upperInclusive) {
        // String bounds are compared under the database's collation, so case and accent ordering
        // may differ from String.compareTo.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TITLE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>TITLE IN (values)</code>
     */
    public List<Opportunity> fetchByTitle(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TITLE, values);
    }

    /**
     * Fetch records that have <code>DESCRIPTION BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>DESCRIPTION IN (values)</code>
     */
    public List<Opportunity> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>TRACKED BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfTracked(Boolean lowerInclusive, Boolean upperInclusive) {
        // Booleans order false before true, so (false, true) returns every row whose TRACKED is
        // not NULL.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>TRACKED IN (values)</code>
     */
    public List<Opportunity> fetchByTracked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED, values);
    }

    /**
     * Fetch records that have <code>BESTFIT BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfBestfit(Boolean lowerInclusive, Boolean upperInclusive) {
        // As with TRACKED, (false, true) covers every non-NULL BESTFIT row, and rows with NULL are
        // left out.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.BESTFIT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>BESTFIT IN (values)</code>
     */
    public List<Opportunity> fetchByBestfit(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.BESTFIT, values);
    }

    /**
     * Fetch records that have <code>TRACKED_BY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfTrackedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>TRACKED_BY IN (values)</code>
     */
    public List<Opportunity> fetchByTrackedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED_BY, values);
    }

    /**
     * Fetch records that have <code>TRACKED_DATE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfTrackedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // The database compares timestamps, so one instant written with different offsets counts
        // as the same point. Both ends are inclusive.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>TRACKED_DATE IN (values)</code>
     */
    public List<Opportunity> fetchByTrackedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED_DATE, values);
    }

    /**
     * Fetch records that have <code>OPPORTUNITY_SOURCE BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfOpportunitySource(EntitySource lowerInclusive, EntitySource upperInclusive) {
        // Enum bounds follow the database column type's ordering, not a Java-side comparison.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.OPPORTUNITY_SOURCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>OPPORTUNITY_SOURCE IN (values)</code>
     */
    public List<Opportunity> fetchByOpportunitySource(EntitySource... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.OPPORTUNITY_SOURCE, values);
    }

    /**
     * Fetch records that have <code>OPPORTUNITY_TYPE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfOpportunityType(EntityType lowerInclusive, EntityType upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.OPPORTUNITY_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>OPPORTUNITY_TYPE IN (values)</code>
     */
    public List<Opportunity> fetchByOpportunityType(EntityType... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.OPPORTUNITY_TYPE, values);
    }

    /**
     * Fetch records that have <code>ARCHIVED_AT BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfArchivedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Rows with ARCHIVED_AT NULL never fall inside a range, so this cannot return
        // opportunities that were never archived.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ARCHIVED_AT IN (values)</code>
     */
    public List<Opportunity> fetchByArchivedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVED_AT, values);
    }

    /**
     * Fetch records that have <code>ARCHIVED_BY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfArchivedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ARCHIVED_BY IN (values)</code>
     */
    public List<Opportunity> fetchByArchivedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVED_BY, values);
    }

    /**
     * Fetch records that have <code>ESTIMATED_VALUE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfEstimatedValue(BigDecimal lowerInclusive, BigDecimal upperInclusive) {
        // The comparison is numeric in the database, so scale does not matter: a bound of 10 and
        // one of 10.00 select the same rows.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ESTIMATED_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ESTIMATED_VALUE IN (values)</code>
     */
    public List<Opportunity> fetchByEstimatedValue(BigDecimal... values) {
        // Matching is numeric in SQL, unlike BigDecimal.equals: a value of 5.0 also finds rows
        // stored as 5.00.
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ESTIMATED_VALUE, values);
    }

    /**
     * Fetch records that have <code>EXTERNAL_LINK BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfExternalLink(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.EXTERNAL_LINK, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>EXTERNAL_LINK IN (values)</code>
     */
    public List<Opportunity> fetchByExternalLink(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.EXTERNAL_LINK, values);
    }

    /**
     * Fetch records that have <code>ESTIMATED_VALUE_CURRENCY BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfEstimatedValueCurrency(String lowerInclusive, String upperInclusive) {
        // Bounds compare as text under the database collation, not as currency codes.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ESTIMATED_VALUE_CURRENCY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ESTIMATED_VALUE_CURRENCY IN (values)</code>
     */
    public List<Opportunity> fetchByEstimatedValueCurrency(String... values) {
        // An empty argument list returns no rows, and a NULL currency is never matched.
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ESTIMATED_VALUE_CURRENCY, values);
    }
}
