/*
 * Stores one readability configuration per workspace: a whitelist array, a SHA-256 hash of that
 * list, a lock flag and the last updater. Saving is an upsert keyed by workspace id that stores
 * the list and its hash together and clears the lock. getReadabilityHash reads the hash alone, so
 * callers can compare the current list without loading the array. The lock methods work per
 * workspace, per updater, or on every row.
 */
package com.calvitra.settings.repository;

import static com.calvitra.documentstore.db.Tables.READABILITY_CONFIGURATION;

import com.calvitra.documentstore.db.tables.records.ReadabilityConfigurationRecord;
import com.calvitra.settings.dto.ReadabilityConfiguration;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.DigestUtils;
import org.jooq.DSLContext;
import org.jooq.Record1;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@Slf4j
public class ReadabilityConfigurationRepository {

    private final DSLContext dslContext;

    public ReadabilityConfigurationRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * On any failure the stack trace is logged at info level and null is returned instead of
     * throwing.
     */
    public ReadabilityConfiguration getReadabilityConfiguration(int workspaceId) {
        ReadabilityConfiguration readabilityConfiguration = null;
        try {
            List<ReadabilityConfigurationRecord> records = dslContext.selectFrom(READABILITY_CONFIGURATION)
                    .where(READABILITY_CONFIGURATION.WORKSPACE_ID.eq(workspaceId))
                    .fetch()
                    .into(ReadabilityConfigurationRecord.class);

            readabilityConfiguration = ReadabilityConfiguration.recordsIntoReadabilityConfiguration(records);

        } catch (Exception e) {
            log.info(CommonUtils.getStackTrace(e));
        }
        return readabilityConfiguration;
    }

    public void setReadabilityConfiguration(int workspaceId, List<String> whitelist, String username)
            throws SQLException {

        // hash of the whitelist contents, stored alongside it
        String[] whitelistArray = whitelist.toArray(new String[0]);
        // Arrays.toString renders the list as "[a, b]", so the hash depends on element order:
        // ["a","b"] and ["b","a"] hash differently.
        String hash = DigestUtils.sha256Hex(Arrays.toString(whitelistArray));

        try {
            // On conflict, the where clause limits the update to the row of this workspace id; the
            // list, hash and updater are replaced, the time is stamped and the lock is cleared.
            dslContext.insertInto(READABILITY_CONFIGURATION, READABILITY_CONFIGURATION.WORKSPACE_ID,
                    READABILITY_CONFIGURATION.WHITELIST, READABILITY_CONFIGURATION.UPDATED_BY,
                    READABILITY_CONFIGURATION.HASH)
                    .values(workspaceId, whitelistArray, username, hash)
                    .onConflict(READABILITY_CONFIGURATION.WORKSPACE_ID)
                    .doUpdate()
                    .set(READABILITY_CONFIGURATION.WHITELIST, whitelistArray)
                    .set(READABILITY_CONFIGURATION.UPDATED_BY, username)
                    .set(READABILITY_CONFIGURATION.LAST_UPDATED, DSL.currentLocalDateTime())
                    .set(READABILITY_CONFIGURATION.LOCKED, false)
                    .set(READABILITY_CONFIGURATION.HASH, hash)
                    .where(READABILITY_CONFIGURATION.WORKSPACE_ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("There was a problem setting readability configuration for current workspace");
        }
    }

    /**
     * Returns null when the workspace has no row; fetchAny takes the first matching record, if
     * there is one.
     */
    public String getReadabilityHash(int workspaceId) throws SQLException {
        try {
            Record1<String> hash = dslContext.select(READABILITY_CONFIGURATION.HASH)
                    .from(READABILITY_CONFIGURATION)
                    .where(READABILITY_CONFIGURATION.WORKSPACE_ID.eq(workspaceId)).fetchAny();

            if (hash == null) {
                return null;
            }

            return hash.value1();
        } catch (Exception e) {
            log.info(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting readability hash for workspace");
        }
    }

    /**
     * Returns the number of rows changed and also records who changed the lock and when.
     */
    public int updateLockForWorkspace(int workspaceId, boolean lock, String username)
            throws SQLException {
        try {
            return dslContext.update(READABILITY_CONFIGURATION)
                    .set(READABILITY_CONFIGURATION.UPDATED_BY, username)
                    .set(READABILITY_CONFIGURATION.LAST_UPDATED, DSL.currentLocalDateTime())
                    .set(READABILITY_CONFIGURATION.LOCKED, lock)
                    .where(READABILITY_CONFIGURATION.WORKSPACE_ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException("There was a problem setting readability configuration lock");
        }
    }

    /**
     * Changes only the lock, on rows whose last updater is the user; updater and time stay as they
     * are.
     */
    public int updateAllLocks(boolean lock, String username) throws SQLException {
        try {
            return dslContext.update(READABILITY_CONFIGURATION)
                    .set(READABILITY_CONFIGURATION.LOCKED, lock)
                    .where(READABILITY_CONFIGURATION.UPDATED_BY.eq(username))
                    .execute();
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException("There was a problem setting readability configuration lock");
        }
    }

    /**
     * Has no where clause, so it unlocks every workspace's configuration.
     */
    public void resetAllLocks() throws SQLException {
        try {
            dslContext.update(READABILITY_CONFIGURATION)
                    .set(READABILITY_CONFIGURATION.LOCKED, false)
                    .execute();
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException("There was a problem resetting all readability configuration locks");
        }
    }
}
