/*
 * Reads and writes readability configuration rows through jOOQ's DAOImpl. The key is the workspace
 * id rather than a separate id column, so update and delete by POJO find the row through the
 * workspace, and fetchOneByWorkspaceId expects at most one row. The other columns hold a
 * string-array whitelist, a hash, the last editor, a timestamp and a locked flag. Each of these
 * columns has an exact-match fetch and an inclusive range fetch, and all of them return lists.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ReadabilityConfiguration;
import com.calvitra.documentstore.db.tables.records.ReadabilityConfigurationRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "warnings" })
public class ReadabilityConfigurationDao extends DAOImpl<ReadabilityConfigurationRecord, ReadabilityConfiguration, Integer> {

    public ReadabilityConfigurationDao() {
        super(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION, ReadabilityConfiguration.class);
    }

    public ReadabilityConfigurationDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION, ReadabilityConfiguration.class, configuration);
    }

    // The workspace id is the key here, so two POJOs with the same workspace id refer to the same
    // stored row.
    @Override
    public Integer getId(ReadabilityConfiguration object) {
        return object.getWorkspaceId();
    }

    public List<ReadabilityConfiguration> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    public List<ReadabilityConfiguration> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.WORKSPACE_ID, values);
    }

    // Returns null for a workspace with no configuration row; more than one row would make jOOQ
    // throw TooManyRowsException.
    public ReadabilityConfiguration fetchOneByWorkspaceId(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.WORKSPACE_ID, value);
    }

    public Optional<ReadabilityConfiguration> fetchOptionalByWorkspaceId(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.WORKSPACE_ID, value);
    }

    // The bounds are whole arrays compared by the database, so this cannot find configurations
    // whose whitelist merely contains a given entry.
    public List<ReadabilityConfiguration> fetchRangeOfWhitelist(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.WHITELIST, lowerInclusive, upperInclusive);
    }

    // Matches only arrays equal to an argument, with the same elements in the same order, so
    // {"a","b"} does not match {"b","a"}.
    public List<ReadabilityConfiguration> fetchByWhitelist(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.WHITELIST, values);
    }

    public List<ReadabilityConfiguration> fetchRangeOfHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.HASH, lowerInclusive, upperInclusive);
    }

    public List<ReadabilityConfiguration> fetchByHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.HASH, values);
    }

    public List<ReadabilityConfiguration> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    public List<ReadabilityConfiguration> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.UPDATED_BY, values);
    }

    // The bounds are offset-free LocalDateTime values, compared directly with the stored
    // timestamps and inclusive at both ends.
    public List<ReadabilityConfiguration> fetchRangeOfLastUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    public List<ReadabilityConfiguration> fetchByLastUpdated(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.LAST_UPDATED, values);
    }

    // False sorts before true, so the bounds false and true return every row whose flag is set
    // either way, while rows with a null flag are left out.
    public List<ReadabilityConfiguration> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.LOCKED, lowerInclusive, upperInclusive);
    }

    // Passing true lists locked configurations; under SQL comparison a null flag matches neither
    // true nor false.
    public List<ReadabilityConfiguration> fetchByLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.ReadabilityConfiguration.READABILITY_CONFIGURATION.LOCKED, values);
    }
}
