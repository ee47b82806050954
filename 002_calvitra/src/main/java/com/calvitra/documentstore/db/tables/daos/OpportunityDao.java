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
 * The suppression covers the whole class, so code added here raises no compiler warnings.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityDao extends DAOImpl<OpportunityRecord, Opportunity, Integer> {

    /**
     * Create a new OpportunityDao without any configuration
     */
    public OpportunityDao() {
        // This instance has no Configuration. setConfiguration must be called before any fetch, or
        // there is no connection to run the query on.
        super(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY, Opportunity.class);
    }

    /**
     * Create a new OpportunityDao with an attached configuration
     */
    public OpportunityDao(Configuration configuration) {
        // Every query runs through the given Configuration's connection and dialect.
        super(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY, Opportunity.class, configuration);
    }

    @Override
    public Integer getId(Opportunity object) {
        // DAOImpl reads a pojo's primary key through this method. A pojo that has not been stored
        // may report a null id, and a null pojo throws NullPointerException.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are included, and DAOImpl.fetchRange treats null bounds specially: a null
        // lower bound becomes id <= upper, a null upper bound becomes id >= lower, and two nulls
        // fetch every row. BETWEEN is not symmetric, so fetchRangeOfId(10, 5) returns nothing
        // while (5, 10) returns ids 5 through 10.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Opportunity> fetchById(Integer... values) {
        // Duplicate values do not duplicate rows. Calling with no values returns an empty list,
        // not the whole table. A null among the values never matches, because id IN (NULL) is
        // never true in SQL.
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Opportunity fetchOneById(Integer value) {
        // Returns null when no row matches, including when value is null. jOOQ throws
        // TooManyRowsException if more than one row comes back, so this suits only columns
        // expected to be unique.
        return fetchOne(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Opportunity> fetchOptionalById(Integer value) {
        // Runs the same query as fetchOneById, but absence is an empty Optional instead of null.
        // More than one row still throws.
        return fetchOptional(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<Opportunity> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>title BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfTitle(String lowerInclusive, String upperInclusive) {
        // Strings compare by the database's collation. An upper bound of "B" keeps "B" itself but
        // drops "Ba", which sorts after it.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TITLE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>title IN (values)</code>
     */
    public List<Opportunity> fetchByTitle(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TITLE, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public List<Opportunity> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>tracked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfTracked(Boolean lowerInclusive, Boolean upperInclusive) {
        // The database orders false before true, so (false, true) returns every row with a
        // non-null value.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>tracked IN (values)</code>
     */
    public List<Opportunity> fetchByTracked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED, values);
    }

    /**
     * Fetch records that have <code>bestfit BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfBestfit(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.BESTFIT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>bestfit IN (values)</code>
     */
    public List<Opportunity> fetchByBestfit(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.BESTFIT, values);
    }

    /**
     * Fetch records that have <code>tracked_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfTrackedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>tracked_by IN (values)</code>
     */
    public List<Opportunity> fetchByTrackedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED_BY, values);
    }

    /**
     * Fetch records that have <code>tracked_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfTrackedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive, so a range from one midnight to the next includes rows stamped
        // exactly at the second midnight.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>tracked_date IN (values)</code>
     */
    public List<Opportunity> fetchByTrackedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED_DATE, values);
    }

    /**
     * Fetch records that have <code>opportunity_source BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfOpportunitySource(EntitySource lowerInclusive, EntitySource upperInclusive) {
        // The comparison runs in SQL, so the ordering is the database's ordering for this column,
        // not the declaration order of the Java enum.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.OPPORTUNITY_SOURCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>opportunity_source IN (values)</code>
     */
    public List<Opportunity> fetchByOpportunitySource(EntitySource... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.OPPORTUNITY_SOURCE, values);
    }

    /**
     * Fetch records that have <code>opportunity_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfOpportunityType(EntityType lowerInclusive, EntityType upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.OPPORTUNITY_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>opportunity_type IN (values)</code>
     */
    public List<Opportunity> fetchByOpportunityType(EntityType... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.OPPORTUNITY_TYPE, values);
    }

    /**
     * Fetch records that have <code>archived_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfArchivedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archived_at IN (values)</code>
     */
    public List<Opportunity> fetchByArchivedAt(OffsetDateTime... values) {
        // Rows whose archived_at is NULL cannot be found through this method or the range method,
        // since neither IN nor BETWEEN ever matches NULL.
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVED_AT, values);
    }

    /**
     * Fetch records that have <code>archived_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfArchivedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archived_by IN (values)</code>
     */
    public List<Opportunity> fetchByArchivedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVED_BY, values);
    }

    /**
     * Fetch records that have <code>estimated_value BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfEstimatedValue(BigDecimal lowerInclusive, BigDecimal upperInclusive) {
        // The database matches on the stored numeric value; BigDecimal.equals plays no part.
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ESTIMATED_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>estimated_value IN (values)</code>
     */
    public List<Opportunity> fetchByEstimatedValue(BigDecimal... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ESTIMATED_VALUE, values);
    }

    /**
     * Fetch records that have <code>external_link BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfExternalLink(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.EXTERNAL_LINK, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>external_link IN (values)</code>
     */
    public List<Opportunity> fetchByExternalLink(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.EXTERNAL_LINK, values);
    }

    /**
     * Fetch records that have <code>estimated_value_currency BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfEstimatedValueCurrency(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ESTIMATED_VALUE_CURRENCY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>estimated_value_currency IN (values)</code>
     */
    public List<Opportunity> fetchByEstimatedValueCurrency(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ESTIMATED_VALUE_CURRENCY, values);
    }

    /**
     * Fetch records that have <code>archive_status_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfArchiveStatusId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVE_STATUS_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archive_status_id IN (values)</code>
     */
    public List<Opportunity> fetchByArchiveStatusId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVE_STATUS_ID, values);
    }

    /**
     * Fetch records that have <code>archive_note BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Opportunity> fetchRangeOfArchiveNote(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVE_NOTE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archive_note IN (values)</code>
     */
    public List<Opportunity> fetchByArchiveNote(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ARCHIVE_NOTE, values);
    }
}
