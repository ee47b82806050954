/*
 * Reads and writes each workspace's acronym ignore list, stored as one row per workspace with an
 * array of JSONB entries, a lock flag, an editor and a timestamp. setAcronymIgnoreList upserts
 * that row keyed on WORKSPACE_ID. The lock methods change only lock-related columns, and the hash
 * is read separately. Write, lock and hash failures are logged and turned into SQLExceptions with
 * fixed messages, while the list read logs and rethrows the original exception.
 */
package com.calvitra.settings.repository;

import com.calvitra.settings.dto.AcronymIgnore;
import com.calvitra.settings.dto.AcronymIgnoreList;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.JsonParserUtil;

import java.sql.SQLException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.ACRONYM_IGNORE;
import static org.jooq.impl.DSL.currentLocalDateTime;

@Slf4j
@Repository
public class AcronymIgnoreListRepository {

    private final DSLContext dslContext;

    public AcronymIgnoreListRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Returns null when the workspace has no row. Any other query failure is logged and rethrown.
     */
    public AcronymIgnoreList getAcronymIgnoreList(int workspaceId) {

        AcronymIgnoreList acronymIgnoreList = null;

        try {
            // fetchOneInto gives null when no row matches and throws if more than one row matches
            // the workspace.
            acronymIgnoreList = dslContext.selectFrom(ACRONYM_IGNORE)
                    .where(ACRONYM_IGNORE.WORKSPACE_ID.eq(workspaceId))
                    .fetchOneInto(AcronymIgnoreList.class);
        } catch (Exception e) {
            // A missing record yields null above, so anything reaching here is a real failure
            log.error(CommonUtils.getStackTrace(e));
            // The exception is rethrown unwrapped, so callers get jOOQ's runtime exception rather
            // than an SQLException.
            throw e;
        }

        return acronymIgnoreList;
    }

    public void setAcronymIgnoreList(int workspaceId,
                                     List<AcronymIgnore> acronymIgnoreList,
                                     String username) throws SQLException {

        JSONB[] acronymIgnoreJson = null;
        try {
            // Convert AcronymIgnore Java objects into Json objects
            acronymIgnoreJson = acronymIgnoreList.stream()
                    .map(m -> JSONB.jsonb(new JsonParserUtil().toJson(m)))
                    .toList().toArray(new JSONB[0]);
        } catch (Exception e) {
            throw new SQLException("Error updating acronym ignore list for workspace: " + workspaceId);
        }
        try {
            // This is an insert-or-update keyed on WORKSPACE_ID. A workspace without a row gets a
            // new one with list, id and editor. An existing row has its list, editor and time
            // replaced and its lock set to false, so saving releases a held lock.
            dslContext.insertInto(ACRONYM_IGNORE,
                            ACRONYM_IGNORE.WORKSPACE_ID,
                            ACRONYM_IGNORE.IGNORE_LIST,
                            ACRONYM_IGNORE.UPDATED_BY)
                    .values(workspaceId, acronymIgnoreJson, username)
                    .onConflict(ACRONYM_IGNORE.WORKSPACE_ID)
                    .doUpdate()
                    .set(ACRONYM_IGNORE.IGNORE_LIST, acronymIgnoreJson)
                    .set(ACRONYM_IGNORE.UPDATED_BY, username)
                    .set(ACRONYM_IGNORE.LAST_UPDATED, currentLocalDateTime())
                    .set(ACRONYM_IGNORE.LOCKED, false)
                    .execute();

        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("There was a problem setting ignoreList for current workspace");
        }
    }

    /**
     * Sets the lock on the workspace's row and stamps the editor and current time. The return
     * value is the affected row count, 0 when the workspace has no row; no row is created in that
     * case.
     */
    public int updateLockForWorkspace(int workspaceId, boolean lock, String username) throws SQLException {

        try {
            return dslContext.update(ACRONYM_IGNORE)
                    .set(ACRONYM_IGNORE.UPDATED_BY, username)
                    .set(ACRONYM_IGNORE.LAST_UPDATED, currentLocalDateTime())
                    .set(ACRONYM_IGNORE.LOCKED, lock)
                    .where(ACRONYM_IGNORE.WORKSPACE_ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException("There was a problem setting acronym ignore list lock");
        }
    }

    /**
     * Sets the lock on every row last updated by this user, across all workspaces, without
     * touching UPDATED_BY or LAST_UPDATED. It returns how many rows changed.
     */
    public int updateAllLocksForUser(boolean lock, String username) throws SQLException {

        try {
            return dslContext.update(ACRONYM_IGNORE)
                    .set(ACRONYM_IGNORE.LOCKED, lock)
                    .where(ACRONYM_IGNORE.UPDATED_BY.eq(username))
                    .execute();
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException("There was a problem setting all acronym ignore list locks for user " + username);
        }
    }

    /**
     * The update has no WHERE clause, so every workspace's row is unlocked in one statement.
     */
    public void resetAllLocks() throws SQLException {
        try {
            dslContext.update(ACRONYM_IGNORE)
                    .set(ACRONYM_IGNORE.LOCKED, false)
                    .execute();
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException("There was a problem resetting all acronym ignore list locks");
        }
    }

    /**
     * Only the HASH column is read. It returns null when the workspace has no row or the stored
     * hash is null. Unlike getAcronymIgnoreList, failures here arrive as SQLException.
     */
    public String getAcronymIgnoreListHash(int workspaceId) throws SQLException {

        String hash = null;

        try {
            hash = dslContext.select(ACRONYM_IGNORE.HASH)
                    .from(ACRONYM_IGNORE)
                    .where(ACRONYM_IGNORE.WORKSPACE_ID.eq(workspaceId))
                    .fetchOne(ACRONYM_IGNORE.HASH);
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException("There was a problem getting acronym ignore list hash");
        }

        return hash;
    }
}
