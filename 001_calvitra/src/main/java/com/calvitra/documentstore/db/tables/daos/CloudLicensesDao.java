package com.calvitra.documentstore.db.tables.daos;

/**
 * The three type arguments bind this DAO to the record, the POJO and an Integer primary key. getId
 * below must return that same key type.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CloudLicensesDao extends org.jooq.impl.DAOImpl<com.calvitra.documentstore.db.tables.records.CloudLicensesRecord, com.calvitra.documentstore.db.tables.pojos.CloudLicenses, java.lang.Integer> {

    /**
     * Create a new CloudLicensesDao without any configuration
     */
    public CloudLicensesDao() {
        // This DAO starts with no configuration. setConfiguration must be called before any fetch
        // or store, because every query runs through the attached configuration.
        super(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES, com.calvitra.documentstore.db.tables.pojos.CloudLicenses.class);
    }

    /**
     * Create a new CloudLicensesDao with an attached configuration
     */
    public CloudLicensesDao(org.jooq.Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES, com.calvitra.documentstore.db.tables.pojos.CloudLicenses.class, configuration);
    }

    @Override
    public java.lang.Integer getId(com.calvitra.documentstore.db.tables.pojos.CloudLicenses object) {
        // DAOImpl uses this value to address a row in update, delete and exists calls, so it must
        // be the primary key column. A POJO with a null id cannot be matched by key.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchRangeOfId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        // A null bound leaves that side open. A null lower bound gives id <= upper, a null upper
        // bound gives id >= lower, and both null returns every row. The bounds are not swapped, so
        // lower 10 with upper 5 returns nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchById(java.lang.Integer... values) {
        // Calling with no values returns an empty list, not the whole table. A null entry matches
        // no row.
        return fetch(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public com.calvitra.documentstore.db.tables.pojos.CloudLicenses fetchOneById(java.lang.Integer value) {
        // Returns null when no row matches and throws when more than one row does.
        return fetchOne(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public java.util.Optional<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchOptionalById(java.lang.Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchRangeOfWorkspaceId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchByWorkspaceId(java.lang.Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.WORKSPACE_ID, values);
    }

    /**
     * Fetch a unique record that has <code>workspace_id = value</code>
     */
    public com.calvitra.documentstore.db.tables.pojos.CloudLicenses fetchOneByWorkspaceId(java.lang.Integer value) {
        // Throws if two licenses share the given workspace_id, and returns null if none has it.
        return fetchOne(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.WORKSPACE_ID, value);
    }

    /**
     * Fetch a unique record that has <code>workspace_id = value</code>
     */
    public java.util.Optional<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchOptionalByWorkspaceId(java.lang.Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.WORKSPACE_ID, value);
    }

    /**
     * Fetch records that have <code>number_users BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchRangeOfNumberUsers(java.lang.Short lowerInclusive, java.lang.Short upperInclusive) {
        // Short bounds cap the range at 32767, and both ends are included.
        return fetchRange(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.NUMBER_USERS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>number_users IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchByNumberUsers(java.lang.Short... values) {
        return fetch(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.NUMBER_USERS, values);
    }

    /**
     * Fetch records that have <code>expiry_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchRangeOfExpiryDate(java.time.LocalDate lowerInclusive, java.time.LocalDate upperInclusive) {
        // Both days are inclusive. Passing the same day as lower and upper returns the licenses
        // that expire on that day.
        return fetchRange(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.EXPIRY_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>expiry_date IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchByExpiryDate(java.time.LocalDate... values) {
        return fetch(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.EXPIRY_DATE, values);
    }

    /**
     * Fetch records that have <code>license_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchRangeOfLicenseType(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        // Strings compare in the database's collation order, so this range is lexicographic and
        // ignores what a license type means.
        return fetchRange(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.LICENSE_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>license_type IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CloudLicenses> fetchByLicenseType(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.CloudLicenses.CLOUD_LICENSES.LICENSE_TYPE, values);
    }
}
