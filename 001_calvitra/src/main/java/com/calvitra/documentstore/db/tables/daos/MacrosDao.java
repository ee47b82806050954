package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Macros;
import com.calvitra.documentstore.db.tables.records.MacrosRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class MacrosDao extends DAOImpl<MacrosRecord, Macros, Integer> {

    /**
     * Create a new MacrosDao without any configuration
     */
    public MacrosDao() {
        // Queries need a configuration set through setConfiguration before they can run.
        super(com.calvitra.documentstore.db.tables.Macros.MACROS, Macros.class);
    }

    /**
     * Create a new MacrosDao with an attached configuration
     */
    public MacrosDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Macros.MACROS, Macros.class, configuration);
    }

    // The integer id is the key DAOImpl uses to find a row for update and delete.
    @Override
    public Integer getId(Macros object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Macros> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Macros.MACROS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Macros> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Macros.MACROS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Macros fetchOneById(Integer value) {
        // Returns null when no row matches; jOOQ throws if more than one row comes back.
        return fetchOne(com.calvitra.documentstore.db.tables.Macros.MACROS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Macros> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.Macros.MACROS.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Macros> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Macros.MACROS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<Macros> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Macros.MACROS.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>content BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Macros> fetchRangeOfContent(byte[] lowerInclusive, byte[] upperInclusive) {
        // Byte arrays are ordered byte by byte, so this range rarely lines up with any meaning of
        // the content.
        return fetchRange(com.calvitra.documentstore.db.tables.Macros.MACROS.CONTENT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>content IN (values)</code>
     */
    public List<Macros> fetchByContent(byte[]... values) {
        // Every array is bound in full as a query parameter and only exact byte-for-byte equal
        // content matches.
        return fetch(com.calvitra.documentstore.db.tables.Macros.MACROS.CONTENT, values);
    }

    /**
     * Fetch records that have <code>filename BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Macros> fetchRangeOfFilename(String lowerInclusive, String upperInclusive) {
        // Ordered by collation: 'a' to 'b' takes "a.txt" but not "b.txt", because "b.txt" sorts
        // after "b".
        return fetchRange(com.calvitra.documentstore.db.tables.Macros.MACROS.FILENAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>filename IN (values)</code>
     */
    public List<Macros> fetchByFilename(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Macros.MACROS.FILENAME, values);
    }
}
