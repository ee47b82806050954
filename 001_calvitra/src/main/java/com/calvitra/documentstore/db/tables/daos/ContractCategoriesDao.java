package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ContractCategories;
import com.calvitra.documentstore.db.tables.records.ContractCategoriesRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Warnings are suppressed for the whole class, hiding unchecked or raw-type mistakes in any added
 * methods.
 */
@SuppressWarnings({ "all", "warnings", "unchecked", "rawtypes" })
public class ContractCategoriesDao extends DAOImpl<ContractCategoriesRecord, ContractCategories, Integer> {

    /**
     * Create a new ContractCategoriesDao without any configuration
     */
    public ContractCategoriesDao() {
        // This instance has no configuration; queries fail until one is set.
        super(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES, ContractCategories.class);
    }

    /**
     * Create a new ContractCategoriesDao with an attached configuration
     */
    public ContractCategoriesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES, ContractCategories.class, configuration);
    }

    @Override
    public Integer getId(ContractCategories object) {
        // DAOImpl locates rows for update, delete and exists by this primary key value.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractCategories> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound means no limit on that side, and both null returns every row. A lower bound
        // above the upper, such as 9 to 2, matches nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ContractCategories> fetchById(Integer... values) {
        // An empty argument list returns no rows.
        return fetch(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ContractCategories fetchOneById(Integer value) {
        // Null for a missing id; an exception if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ContractCategories> fetchOptionalById(Integer value) {
        // Returns an empty Optional where fetchOneById would return null.
        return fetchOptional(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractCategories> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<ContractCategories> fetchByWorkspaceId(Integer... values) {
        // Returns every category of these workspaces. Rows with a null workspace_id are never
        // included.
        return fetch(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>type_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractCategories> fetchRangeOfTypeName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.TYPE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>type_name IN (values)</code>
     */
    public List<ContractCategories> fetchByTypeName(String... values) {
        // type_name matches only by exact string equality; spelling variants are separate values.
        return fetch(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.TYPE_NAME, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractCategories> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<ContractCategories> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractCategories> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive, so a row updated exactly at the upper bound is included.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<ContractCategories> fetchByLastUpdated(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractCategories> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // false to true covers every non-null locked value; true to false matches nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<ContractCategories> fetchByLocked(Boolean... values) {
        // fetchByLocked(true) returns only locked categories. Rows with null locked appear for
        // neither true nor false.
        return fetch(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.LOCKED, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractCategories> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<ContractCategories> fetchByCreatedBy(String... values) {
        // created_by must match the stored string exactly.
        return fetch(com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES.CREATED_BY, values);
    }
}
