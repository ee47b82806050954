package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OnpremLicenses;
import com.calvitra.documentstore.db.tables.records.OnpremLicensesRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for on-prem license rows, keyed by a Short id, so key values range from -32768 to
 * 32767.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OnpremLicensesDao extends DAOImpl<OnpremLicensesRecord, OnpremLicenses, Short> {

    /**
     * Create a new OnpremLicensesDao without any configuration
     */
    public OnpremLicensesDao() {
        // No connection is attached here, so call setConfiguration before any query runs.
        super(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES, OnpremLicenses.class);
    }

    /**
     * Create a new OnpremLicensesDao with an attached configuration
     */
    public OnpremLicensesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES, OnpremLicenses.class, configuration);
    }

    // Inherited update, delete and exists calls locate the row through this id.
    @Override
    public Short getId(OnpremLicenses object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OnpremLicenses> fetchRangeOfId(Short lowerInclusive, Short upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<OnpremLicenses> fetchById(Short... values) {
        return fetch(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public OnpremLicenses fetchOneById(Short value) {
        // Returns null when no license has this id.
        return fetchOne(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<OnpremLicenses> fetchOptionalById(Short value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES.ID, value);
    }

    /**
     * Fetch records that have <code>filename BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OnpremLicenses> fetchRangeOfFilename(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES.FILENAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>filename IN (values)</code>
     */
    public List<OnpremLicenses> fetchByFilename(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES.FILENAME, values);
    }

    /**
     * Fetch records that have <code>uploaded_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OnpremLicenses> fetchRangeOfUploadedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Inclusive on both ends. LocalDateTime holds no zone, so bounds compare directly to the
        // stored local times.
        return fetchRange(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES.UPLOADED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>uploaded_at IN (values)</code>
     */
    public List<OnpremLicenses> fetchByUploadedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES.UPLOADED_AT, values);
    }

    /**
     * Fetch records that have <code>license BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OnpremLicenses> fetchRangeOfLicense(byte[] lowerInclusive, byte[] upperInclusive) {
        // The comparison runs in the database on the raw binary content, so the range follows its
        // binary ordering, not anything parsed from the license.
        return fetchRange(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES.LICENSE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>license IN (values)</code>
     */
    public List<OnpremLicenses> fetchByLicense(byte[]... values) {
        // Arrays are compared by content in SQL, not by Java identity, so each lookup sends the
        // full license bytes.
        return fetch(com.calvitra.documentstore.db.tables.OnpremLicenses.ONPREM_LICENSES.LICENSE, values);
    }
}
