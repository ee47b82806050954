package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.VersionAnalysis;
import com.calvitra.documentstore.db.tables.records.VersionAnalysisRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Keyed by the Integer id column. getId must return that same column for update, delete and exists
 * to work.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class VersionAnalysisDao extends DAOImpl<VersionAnalysisRecord, VersionAnalysis, Integer> {

    /**
     * Create a new VersionAnalysisDao without any configuration
     */
    public VersionAnalysisDao() {
        super(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS,
                com.calvitra.documentstore.db.tables.pojos.VersionAnalysis.class);
    }

    /**
     * Create a new VersionAnalysisDao with an attached configuration
     */
    public VersionAnalysisDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS,
                com.calvitra.documentstore.db.tables.pojos.VersionAnalysis.class, configuration);
    }

    @Override
    public Integer getId(VersionAnalysis object) {
        // A null id, as on a pojo not yet inserted, leaves update and delete nothing to match.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VersionAnalysis> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS.ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<VersionAnalysis> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public VersionAnalysis fetchOneById(Integer value) {
        // Returns null for no match and throws if more than one row has this id.
        return fetchOne(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<VersionAnalysis> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS.ID, value);
    }

    /**
     * Fetch records that have <code>version BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VersionAnalysis> fetchRangeOfVersion(String lowerInclusive, String upperInclusive) {
        // Version strings compare as text, so "10" sorts before "9" and a range from "9" to "10"
        // is empty.
        return fetchRange(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS.VERSION,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>version IN (values)</code>
     */
    public List<VersionAnalysis> fetchByVersion(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS.VERSION, values);
    }

    /**
     * Fetch records that have <code>message BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VersionAnalysis> fetchRangeOfMessage(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS.MESSAGE,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>message IN (values)</code>
     */
    public List<VersionAnalysis> fetchByMessage(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS.MESSAGE, values);
    }

    /**
     * Fetch records that have <code>document_extension BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VersionAnalysis> fetchRangeOfDocumentExtension(String[] lowerInclusive, String[] upperInclusive) {
        // Each bound is a whole array. Arrays are compared element by element in the database's
        // array ordering, not one extension at a time.
        return fetchRange(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS.DOCUMENT_EXTENSION,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>document_extension IN (values)</code>
     */
    public List<VersionAnalysis> fetchByDocumentExtension(String[]... values) {
        // Each value is a whole array. A row matches only if its array equals one of them exactly,
        // with the same length and element order, so {"a","b"} does not match {"b","a"}.
        return fetch(com.calvitra.documentstore.db.tables.VersionAnalysis.VERSION_ANALYSIS.DOCUMENT_EXTENSION,
                values);
    }
}
