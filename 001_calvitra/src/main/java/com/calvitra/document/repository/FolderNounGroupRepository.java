/*
 * Stores the groupings of noun phrases and the folder's canonical terms, in the database that
 * VTDataSourceConnectionFactory returns for a folder id. Rows go to doc_noun_group (one document),
 * folder_noun_group (the whole folder) and folder_canonical_term. Each method opens its own
 * connection in try-with-resources, so nothing is shared between calls and no transaction spans
 * two methods. The statement is closed quietly in finally. Methods that declare SQLException log
 * the failure and rethrow a new one. The addNew* methods only log it.
 */
package com.calvitra.document.repository;

import com.google.common.collect.HashMultimap;
import com.calvitra.config.VTDataSourceConnectionFactory;
import com.calvitra.utils.CommonUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class FolderNounGroupRepository {

    /**
     * Chooses the per-folder database; every method asks it for a fresh connection.
     */
    private final VTDataSourceConnectionFactory vtDataSourceConnectionFactory;

    public FolderNounGroupRepository(final VTDataSourceConnectionFactory vtDataSourceConnectionFactory) {
        this.vtDataSourceConnectionFactory = vtDataSourceConnectionFactory;
    }

    /**
     * Removes every doc_noun_group row for docId in the folder's database; if there are none, the
     * statement simply updates zero rows.
     */
    public void deleteDocNounGroups(final int folderId, final int docId) throws SQLException {
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            stmt = con.prepareStatement("delete from doc_noun_group where doc_id=?");
            stmt.setInt(1, docId);
            stmt.executeUpdate();

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            // The new exception carries only the message, so the original stack trace survives
            // only in the log line above.
            throw new SQLException("Error deleting doc noun groups for doc " + docId);

        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Inserts one doc_noun_group row per (group name, noun phrase id) pair in the multimap, all
     * tagged with docId.
     */
    public void addDocNounGroups(final int folderId, final HashMultimap<String, Integer> groups, final int docId) throws SQLException {

        // An empty multimap returns before a connection is opened, so nothing is written and
        // nothing is cleared.
        if (groups.isEmpty()) {
            return;
        }

        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            // The values are positional after the generated key: group name, doc id, noun phrase
            // id, in the table's column order.
            stmt = con.prepareStatement("insert into doc_noun_group VALUES(DEFAULT, ?, ?, ?)");

            // For example, groups {"engine" -> {3, 9}} and docId 5 give the rows ("engine", 5, 3)
            // and ("engine", 5, 9); a HashMultimap already holds each pair only once.
            for (final Entry<String, Collection<Integer>> group : groups.asMap().entrySet()) {
                for (final Integer nounPhraseId : group.getValue()) {
                    stmt.setString(1, group.getKey());
                    stmt.setInt(2, docId);
                    stmt.setInt(3, nounPhraseId);
                    stmt.addBatch();
                }
            }

            // The whole batch goes in one executeBatch call; if it fails, the catch below turns it
            // into a SQLException.
            stmt.executeBatch();
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error adding doc noun groups");

        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Unlike addDocNounGroups, this takes ready-made rows and names the columns. A SQLException is
     * logged and the method returns normally.
     */
    public void addNewDocNounGroup(final int folderId, final List<Object[]> docNounBatch) {
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            stmt = con.prepareStatement("INSERT INTO doc_noun_group(doc_id, noun_phrase_id, group_name) VALUES (?,?,?)");

            // Each element must be {Integer docId, Integer nounPhraseId, String groupName}; any
            // other type gives a ClassCastException, which the SQLException catch does not handle.
            for (final Object[] docNoun : docNounBatch) {
                stmt.setInt(1, (Integer) docNoun[0]);
                stmt.setInt(2, (Integer) docNoun[1]);
                stmt.setString(3, (String) docNoun[2]);
                stmt.addBatch();
            }

            stmt.executeBatch();
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Same contract as addNewDocNounGroup but for folder_noun_group: each element is {Integer
     * folderId, Integer nounPhraseId, String groupName}, and a SQLException is only logged.
     */
    public void addNewFolderNounGroup(final int folderId, final List<Object[]> folderNounBatch) {
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            stmt = con.prepareStatement("INSERT INTO folder_noun_group(folder_id, noun_phrase_id, group_name) VALUES (?,?,?)");

            for (final Object[] folderNoun : folderNounBatch) {
                stmt.setInt(1, (Integer) folderNoun[0]);
                stmt.setInt(2, (Integer) folderNoun[1]);
                stmt.setString(3, (String) folderNoun[2]);
                stmt.addBatch();
            }

            stmt.executeBatch();
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Empties folder_noun_group in the database chosen by folderId.
     */
    public void deleteFolderNounPhraseGroups(final int folderId) throws SQLException {
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            // TRUNCATE takes no row filter, so every row in that database's table goes, whatever
            // its folder_id.
            stmt = con.prepareStatement("truncate folder_noun_group");
            stmt.executeUpdate();

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error clearing folder noun groups for folder " + folderId);

        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Writes folder-level groups the same way addDocNounGroups does, returning early on an empty
     * multimap.
     */
    public void addFolderNounGroups(final int folderId, final HashMultimap<String, Integer> groups) throws SQLException {

        if (groups.isEmpty()) {
            return;

        }

        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            stmt = con.prepareStatement("insert into folder_noun_group VALUES(DEFAULT, ?, ?, ?)");

            for (Entry<String, Collection<Integer>> group : groups.asMap().entrySet()) {

                for (Integer nounPhraseId : group.getValue()) {
                    stmt.setString(1, group.getKey());
                    // folderId both selects the connection and fills the folder column of every
                    // row.
                    stmt.setInt(2, folderId);
                    stmt.setInt(3, nounPhraseId);
                    stmt.addBatch();

                }

            }

            stmt.executeBatch();

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error adding folder noun groups");

        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Replaces the canonical-term table with the given map: truncate, batch insert, then ANALYZE,
     * all on one connection.
     */
    public void addFolderCanonicalTerms(final int folderId, final Map<String, String> canonicalTerms) throws SQLException {

        // An empty map returns before the truncate, so the rows already stored stay in place.
        if (canonicalTerms.isEmpty()) {
            return;
        }

        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            stmt = con.prepareStatement("truncate table folder_canonical_term");
            stmt.executeUpdate();
            // Each statement is closed before the variable is reused, because finally closes only
            // the last one assigned.
            DbUtils.closeQuietly(stmt);

            stmt = con.prepareStatement("insert into folder_canonical_term  VALUES(DEFAULT, ?, ?)");

            // Each map entry becomes one row in the form (key, value) after the generated key.
            for (Entry<String, String> entry : canonicalTerms.entrySet()) {

                stmt.setString(1, entry.getKey());
                stmt.setString(2, entry.getValue());
                stmt.addBatch();

            }

            stmt.executeBatch();
            DbUtils.closeQuietly(stmt);

            // Refreshes the planner statistics after the table's contents were replaced.
            stmt = con.prepareStatement("ANALYZE folder_canonical_term");
            stmt.executeUpdate();

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error adding folder canonical terms");

        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }
}
