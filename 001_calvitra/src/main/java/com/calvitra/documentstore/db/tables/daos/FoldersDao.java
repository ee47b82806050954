package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Folders;
import com.calvitra.documentstore.db.tables.records.FoldersRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Maps rows of folders to Folders pojos. Its key type is Integer, unlike the Long keys of the
 * settings tables.
 */
public class FoldersDao extends DAOImpl<FoldersRecord, Folders, Integer> {

    /**
     * Create a new FoldersDao without any configuration
     */
    public FoldersDao() {
        super(com.calvitra.documentstore.db.tables.Folders.FOLDERS, Folders.class);
    }

    /**
     * Create a new FoldersDao with an attached configuration
     */
    public FoldersDao(Configuration configuration) {
        // This constructor attaches the given configuration, so queries can run at once. The
        // no-argument form needs a configuration set before use.
        super(com.calvitra.documentstore.db.tables.Folders.FOLDERS, Folders.class, configuration);
    }

    /**
     * DAOImpl uses this key to find the row when a pojo is updated or deleted.
     */
    @Override
    public Integer getId(Folders object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Folders> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive. A null bound leaves that side open. For example, (10, 20)
        // returns eleven possible ids, and (20, 10) returns none.
        return fetchRange(com.calvitra.documentstore.db.tables.Folders.FOLDERS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Folders> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Folders.FOLDERS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Folders fetchOneById(Integer value) {
        // Returns null when no folder has this id.
        return fetchOne(com.calvitra.documentstore.db.tables.Folders.FOLDERS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Folders> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.Folders.FOLDERS.ID, value);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Folders> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Folders.FOLDERS.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<Folders> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Folders.FOLDERS.NAME, values);
    }

    /**
     * Fetch records that have <code>parent_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Folders> fetchRangeOfParentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Folders.FOLDERS.PARENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>parent_id IN (values)</code>
     */
    public List<Folders> fetchByParentId(Integer... values) {
        // A null among the values never matches, because SQL IN does not match NULL. Rows with no
        // parent_id cannot be fetched this way.
        return fetch(com.calvitra.documentstore.db.tables.Folders.FOLDERS.PARENT_ID, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Folders> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        // Strings are ordered by the database collation. Under plain lexical order, ("a", "c")
        // includes "b" but not "cat", because "cat" sorts after "c".
        return fetchRange(com.calvitra.documentstore.db.tables.Folders.FOLDERS.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<Folders> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Folders.FOLDERS.STATUS, values);
    }

    /**
     * Fetch records that have <code>stats BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Folders> fetchRangeOfStats(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Folders.FOLDERS.STATS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>stats IN (values)</code>
     */
    public List<Folders> fetchByStats(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Folders.FOLDERS.STATS, values);
    }

    /**
     * Fetch records that have <code>update_discovery BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Folders> fetchRangeOfUpdateDiscovery(Boolean lowerInclusive, Boolean upperInclusive) {
        // False sorts before true, so (false, true) matches every row whose flag is not null.
        return fetchRange(com.calvitra.documentstore.db.tables.Folders.FOLDERS.UPDATE_DISCOVERY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>update_discovery IN (values)</code>
     */
    public List<Folders> fetchByUpdateDiscovery(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Folders.FOLDERS.UPDATE_DISCOVERY, values);
    }

    /**
     * Fetch records that have <code>reanalyse_discovery BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Folders> fetchRangeOfReanalyseDiscovery(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Folders.FOLDERS.REANALYSE_DISCOVERY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>reanalyse_discovery IN (values)</code>
     */
    public List<Folders> fetchByReanalyseDiscovery(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Folders.FOLDERS.REANALYSE_DISCOVERY, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Folders> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Folders.FOLDERS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<Folders> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Folders.FOLDERS.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>dictionary_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Folders> fetchRangeOfDictionaryId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Folders.FOLDERS.DICTIONARY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>dictionary_id IN (values)</code>
     */
    public List<Folders> fetchByDictionaryId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Folders.FOLDERS.DICTIONARY_ID, values);
    }

    /**
     * Fetch records that have <code>discovery_ignore_list_updated BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Folders> fetchRangeOfDiscoveryIgnoreListUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Both ends are inclusive. A null bound leaves that side of the window open.
        return fetchRange(com.calvitra.documentstore.db.tables.Folders.FOLDERS.DISCOVERY_IGNORE_LIST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>discovery_ignore_list_updated IN (values)</code>
     */
    public List<Folders> fetchByDiscoveryIgnoreListUpdated(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Folders.FOLDERS.DISCOVERY_IGNORE_LIST_UPDATED, values);
    }
}
