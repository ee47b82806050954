/*
 * Stores one discovery ignore list per workspace in the main store through jOOQ, and applies that
 * list to per-folder databases through plain JDBC on connections from the factory. Saving is an
 * upsert keyed by workspace id, and each save clears the lock. getIgnoredTermsCounts sums how
 * often listed terms occur in chosen documents, and ignoreNounPhrases flags matching noun phrases
 * in a folder. Terms are lowercased before they are compared with lower_concept, and the counts
 * are mapped back to the caller's own spelling. The lock methods work per workspace, per user, or
 * on every row.
 */
package com.calvitra.settings.repository;

import static com.calvitra.documentstore.db.Tables.DISCOVERY_IGNORE;

import com.calvitra.config.VTDataSourceConnectionFactory;
import com.calvitra.documentstore.db.tables.records.DiscoveryIgnoreRecord;
import com.calvitra.settings.dto.DiscoveryIgnoreList;
import com.calvitra.settings.dto.IgnoredTerm;
import com.calvitra.utils.CommonUtils;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@Slf4j
@AllArgsConstructor
public class DiscoveryIgnoreListRepository {

    private final DSLContext dslContext;
    /**
     * Supplies a separate database connection for each folder, used by the two JDBC methods.
     */
    private final VTDataSourceConnectionFactory vtDataSourceConnectionFactory;

    /**
     * On any failure the stack trace is logged at info level and null is returned instead of
     * throwing.
     */
    public DiscoveryIgnoreList getDiscoveryIgnoreList(int workspaceId) {
        DiscoveryIgnoreList discoveryIgnoreList = null;
        try {
            List<DiscoveryIgnoreRecord> records = dslContext.selectFrom(DISCOVERY_IGNORE)
                    .where(DISCOVERY_IGNORE.WORKSPACE_ID.eq(workspaceId))
                    .fetch()
                    .into(DiscoveryIgnoreRecord.class);

            discoveryIgnoreList = DiscoveryIgnoreList.recordsIntoDiscoveryIgnoreList(records);

        } catch (Exception e) {
            log.info(CommonUtils.getStackTrace(e));
        }
        return discoveryIgnoreList;
    }

    public void setDiscoveryIgnoreList(int workspaceId, List<String> discoveryIgnoreList, String username)
            throws SQLException {
        // The same array feeds both the insert values and the conflict update.
        String[] ignoreListArray = discoveryIgnoreList.toArray(new String[0]);
        try {
            // A new workspace gets a row; an existing one has its list and updater replaced, its
            // time stamped and its lock cleared. On a plain insert, last_updated and locked take
            // the column defaults.
            dslContext.insertInto(DISCOVERY_IGNORE, DISCOVERY_IGNORE.WORKSPACE_ID, DISCOVERY_IGNORE.IGNORE_LIST, DISCOVERY_IGNORE.UPDATED_BY)
                    .values(workspaceId, ignoreListArray, username)
                    .onConflict(DISCOVERY_IGNORE.WORKSPACE_ID)
                    .doUpdate()
                    .set(DISCOVERY_IGNORE.IGNORE_LIST, ignoreListArray)
                    .set(DISCOVERY_IGNORE.UPDATED_BY, username)
                    .set(DISCOVERY_IGNORE.LAST_UPDATED, DSL.currentLocalDateTime())
                    .set(DISCOVERY_IGNORE.LOCKED, false)
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            // The cause is logged and the caller gets a generic message.
            throw new SQLException("There was a problem setting ignoreList for current workspace");
        }
    }

    /**
     * Returns the total occurrences of each listed term across the given documents of the
     * workspace, highest total first.
     */
    public List<IgnoredTerm> getIgnoredTermsCounts(int workspaceId, int folderId, List<Integer> documentIds,
            List<String> ignoredTerms)
            throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        // The connection closes through try-with-resources. The statement and result set are
        // declared outside it, so the finally block closes them.
        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            // "integer" and "text" name the SQL element types for the arrays the driver builds.
            Array documentIdsArray = con.createArrayOf("integer", documentIds.toArray());
            Array ignoredTermsArray = con.createArrayOf("text",
                    ignoredTerms.stream().map(String::toLowerCase).toArray());

            // Each whole array binds as one parameter through ANY(?), so the statement text stays
            // the same for any list size.
            stmt = con.prepareStatement("""
                        SELECT np.lower_concept, SUM(np.occurrences)
                        FROM noun_phrase np
                        INNER JOIN public.documents d ON d.id = np.doc_id
                        WHERE d.workspace_id = ?
                        AND d.id = ANY(?)
                        AND np.lower_concept = ANY(?)
                        GROUP BY np.lower_concept
                        ORDER BY SUM(np.occurrences) DESC
                    """);
            stmt.setInt(1, workspaceId);
            stmt.setArray(2, documentIdsArray);
            stmt.setArray(3, ignoredTermsArray);

            rs = stmt.executeQuery();
            // Passes the caller's original list so each result keeps the caller's spelling.
            return recordsIntoIgnoredTerms(rs, ignoredTerms);
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting ignored terms for document");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Updates every noun_phrase row in the folder database with no filter. Listed concepts become
     * ignored, and all others are set back to not ignored, so an empty list clears the flag on
     * every row.
     */
    public void ignoreNounPhrases(int folderId, List<String> ignoreList) throws SQLException {
        PreparedStatement stmt = null;
        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            Array ignoredTermsArray = con.createArrayOf("text",
                    ignoreList.stream().map(String::toLowerCase).toArray());

            stmt = con.prepareStatement("""
                        UPDATE noun_phrase
                        SET ignored = (lower_concept = ANY (?))
                    """);

            stmt.setArray(1, ignoredTermsArray);
            stmt.executeUpdate();
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error setting ignored terms from discovery list");
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * For each result row, takes the first caller term that matches ignoring case, so the output
     * keeps the caller's casing and the query order. For example, terms ["Acme"] and a row
     * ("acme", 12) give IgnoredTerm("Acme", 12); a row with no matching term is skipped.
     */
    private List<IgnoredTerm> recordsIntoIgnoredTerms(ResultSet resultSet, List<String> terms) throws SQLException {
        List<IgnoredTerm> ignoredTerms = new ArrayList<>();
        while (resultSet.next()) {
            String concept = resultSet.getString(1);
            long occurrences = resultSet.getLong(2);

            String term = terms.stream()
                .filter(t -> t.equalsIgnoreCase(concept))
                .findFirst().orElse(null);
            if (term == null) {
                continue;
            }

            ignoredTerms.add(new IgnoredTerm(term, occurrences));
        }
        return ignoredTerms;
    }

    /**
     * Returns the number of rows changed, which is 0 when the workspace has no row yet. It also
     * records who changed the lock and when.
     */
    public int updateLockForWorkspace(int workspaceId, boolean lock, String username)
            throws SQLException {
        try {
            return dslContext.update(DISCOVERY_IGNORE)
                    .set(DISCOVERY_IGNORE.UPDATED_BY, username)
                    .set(DISCOVERY_IGNORE.LAST_UPDATED, DSL.currentLocalDateTime())
                    .set(DISCOVERY_IGNORE.LOCKED, lock)
                    .where(DISCOVERY_IGNORE.WORKSPACE_ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException("There was a problem setting discovery ignore list lock");
        }
    }

    /**
     * Unlike the per-workspace method, this changes only the lock, on rows whose last updater is
     * the user, and leaves updater and time as they are.
     */
    public int updateAllLocksForUser(boolean lock, String username) throws SQLException {
        try {
            return dslContext.update(DISCOVERY_IGNORE)
                    .set(DISCOVERY_IGNORE.LOCKED, lock)
                    .where(DISCOVERY_IGNORE.UPDATED_BY.eq(username))
                    .execute();
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException(
                    "There was a problem setting all discovery ignore list locks for user " + username);
        }
    }

    /**
     * Has no where clause, so it clears the lock on every workspace's row.
     */
    public void resetAllLocks() throws SQLException {
        try {
            dslContext.update(DISCOVERY_IGNORE)
                    .set(DISCOVERY_IGNORE.LOCKED, false)
                    .execute();
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException("There was a problem releasing all locks for discovery ignore lists");
        }
    }
}
