package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.WorkspaceCurrency;
import com.calvitra.documentstore.db.tables.records.WorkspaceCurrencyRecord;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The "this-escape" suppression covers the superclass constructor seeing this object before it is
 * fully built. getId reads only its argument, so no field of this class is needed that early.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class WorkspaceCurrencyDao extends DAOImpl<WorkspaceCurrencyRecord, WorkspaceCurrency, Long> {

    /**
     * Create a new WorkspaceCurrencyDao without any configuration
     */
    public WorkspaceCurrencyDao() {
        // Without a Configuration, queries cannot reach a database until one is set through
        // setConfiguration.
        super(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY, WorkspaceCurrency.class);
    }

    /**
     * Create a new WorkspaceCurrencyDao with an attached configuration
     */
    public WorkspaceCurrencyDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY, WorkspaceCurrency.class, configuration);
    }

    @Override
    public Long getId(WorkspaceCurrency object) {
        // Keys are Long here, unlike the Integer keys of the workspace tables. Calls that work
        // from an object, such as exists, take the key from this value.
        return object.getId();
    }

    /**
     * Fetch records that have <code>ID BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceCurrency> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // A null bound leaves that side open. A null lower bound gives ID <= upper, a null upper
        // bound gives ID >= lower, and both null return every row.
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ID IN (values)</code>
     */
    public List<WorkspaceCurrency> fetchById(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.ID, values);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public WorkspaceCurrency fetchOneById(Long value) {
        // Returns null when no row has this ID; fetchOptionalById gives an empty Optional instead.
        return fetchOne(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.ID, value);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public Optional<WorkspaceCurrency> fetchOptionalById(Long value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.ID, value);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceCurrency> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID IN (values)</code>
     */
    public List<WorkspaceCurrency> fetchByWorkspaceId(Integer... values) {
        // A workspace may hold several currency rows, so this returns a list. With no values the
        // IN list is empty and no rows come back.
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>CURRENCY_CODE BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceCurrency> fetchRangeOfCurrencyCode(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.CURRENCY_CODE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>CURRENCY_CODE IN (values)</code>
     */
    public List<WorkspaceCurrency> fetchByCurrencyCode(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.CURRENCY_CODE, values);
    }

    /**
     * Fetch records that have <code>RATE BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceCurrency> fetchRangeOfRate(BigDecimal lowerInclusive, BigDecimal upperInclusive) {
        // The database compares RATE as a number, so 1.5 and 1.50 select the same rows even though
        // BigDecimal.equals treats them as different.
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.RATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>RATE IN (values)</code>
     */
    public List<WorkspaceCurrency> fetchByRate(BigDecimal... values) {
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.RATE, values);
    }

    /**
     * Fetch records that have <code>IS_DEFAULT BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceCurrency> fetchRangeOfIsDefault(Boolean lowerInclusive, Boolean upperInclusive) {
        // Only false and true exist, so (false, true) covers every non-null row, while rows with a
        // null IS_DEFAULT never match.
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.IS_DEFAULT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>IS_DEFAULT IN (values)</code>
     */
    public List<WorkspaceCurrency> fetchByIsDefault(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.IS_DEFAULT, values);
    }

    /**
     * Fetch records that have <code>CREATED_DATE BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceCurrency> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both bounds are inclusive, so a row stamped exactly at upperInclusive is returned.
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>CREATED_DATE IN (values)</code>
     */
    public List<WorkspaceCurrency> fetchByCreatedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.CREATED_DATE, values);
    }

    /**
     * Fetch records that have <code>UPDATED_DATE BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceCurrency> fetchRangeOfUpdatedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.UPDATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>UPDATED_DATE IN (values)</code>
     */
    public List<WorkspaceCurrency> fetchByUpdatedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY.UPDATED_DATE, values);
    }
}
