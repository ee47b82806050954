/*
 * Stores and reads discovery snapshots, each a saved view keyed by name, in a per-folder
 * PostgreSQL database reached through the folder connection factory. Every public method opens its
 * own connection for the given folder, runs one prepared statement, and closes it along with the
 * statement and result set before returning. Writes turn checked document ids and expanded groups
 * into varchar arrays (groups as JSON strings); buildDiscoverySnapshot turns a row back into a
 * DiscoverySnapshot by reading eleven columns by position. The SELECT lists and the insert's
 * RETURNING clause therefore all name those columns in the same order. Snapshots are told apart by
 * doc_id: rows without one are read by folder, rows with one are read by document.
 */
package com.calvitra.discovery.repository;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.config.VTDataSourceConnectionFactory;
import com.calvitra.discovery.entity.DiscoverySnapshot;
import com.calvitra.discovery.enums.DiscoveryFilter;
import com.calvitra.entity.ExpandedGroupsSnapshot;
import com.calvitra.entity.PostgreSQLArray;
import com.calvitra.exception.DiscoverySnapshotException;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.JsonParserUtil;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.StringUtils;
import org.postgresql.jdbc.PgArray;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class SnapshotRepository {
    /**
     * SQL element type for both array columns, so checked document ids are stored as text and have
     * to be parsed back into integers when read.
     */
    public static final String VARCHAR = "VARCHAR";
    private final VTDataSourceConnectionFactory vtDataSourceConnectionFactory;

    public SnapshotRepository(VTDataSourceConnectionFactory vtDataSourceConnectionFactory) {
        this.vtDataSourceConnectionFactory = vtDataSourceConnectionFactory;
    }

    /**
     * Counts snapshots whose name matches exactly, with no pattern matching. count() always
     * returns one row, so the single rs.next() cannot miss, and a name with no match yields 0.
     */
    public long getCountDiscoverySnapshotNames(int folderId, String name) throws DiscoverySnapshotException {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        String getCountDiscoverySnapshots = """
                    SELECT count(name)
                    FROM snapshot
                    WHERE name = ?
                """;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            stmt = con.prepareStatement(getCountDiscoverySnapshots);
            stmt.setString(1, name);

            rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1);
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new DiscoverySnapshotException(String.format("Error counting snapshots with exact name '%s'", name));
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Returns only snapshots with no doc_id, most recently used first; an empty list means the
     * folder has none.
     */
    public List<DiscoverySnapshot> getAllDiscoverySnapshotForFolder(int folderId) throws SQLException {
        List<DiscoverySnapshot> discoverySnapshots = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;

        String getAllDiscoverySnapshots = """
                        SELECT name, checked_documents, expanded_groups, show_all, doc_id, author, creation_date, search_term, discovery_filter, discovery_filter_doc_id, last_used
                        FROM snapshot
                        WHERE doc_id IS NULL
                        ORDER BY last_used desc
                """;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            stmt = con.prepareStatement(getAllDiscoverySnapshots);
            rs = stmt.executeQuery();

            while (rs.next()) {
                DiscoverySnapshot discoverySnapshot = buildDiscoverySnapshot(rs);
                discoverySnapshots.add(discoverySnapshot);
            }

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            // The new exception drops the original cause, so the logged stack trace is the only
            // record of the database error.
            throw new SQLException("Unexpected exception getting all snapshots for folder");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
        return discoverySnapshots;
    }

    /**
     * Stamps the named snapshot with the database clock's current time, which moves it toward the
     * front of the last_used ordering in the list queries. A name that matches nothing updates no
     * rows and raises no error.
     */
    public void updateDiscoverySnapshotLastUsed(int folderId, String snapshotName) throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        String updateDiscoverySnapshotLastUsed = """
                    UPDATE snapshot
                    SET last_used = now()
                    WHERE name = ?
                """;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            stmt = con.prepareStatement(updateDiscoverySnapshotLastUsed);
            stmt.setString(1, snapshotName);
            stmt.executeUpdate();

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Unexpected exception updating snapshot last used");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Looks a snapshot up by exact name and returns null when no row matches. If several rows
     * share the name, the loop overwrites each result, so the last row read wins.
     */
    public DiscoverySnapshot getDiscoverySnapshot(int folderId, String snapshotName) throws SQLException {
        DiscoverySnapshot discoverySnapshot = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        String getDiscoverySnapshotByName = """
                    SELECT name, checked_documents, expanded_groups, show_all, doc_id, author, creation_date, search_term, discovery_filter, discovery_filter_doc_id, last_used
                    FROM snapshot
                    WHERE name = ?
                """;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            stmt = con.prepareStatement(getDiscoverySnapshotByName);
            stmt.setString(1, snapshotName);

            rs = stmt.executeQuery();

            while (rs.next()) {
                discoverySnapshot = buildDiscoverySnapshot(rs);
            }

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Unexpected exception getting snapshot by name");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
        return discoverySnapshot;
    }

    /**
     * Finds names that have the form "name(...)" so the caller can tell which copy suffixes are
     * already in use.
     */
    public List<String> getDuplicateDiscoverySnapshotNames(int folderId, String name) throws SQLException {
        List<String> snapshotNames = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;

        String findSimilarDiscoverySnapshotNames = """
                    SELECT name
                    FROM snapshot
                    WHERE name LIKE ?
                """;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            // Backslash is escaped first so the backslashes added for % and _ are not escaped
            // again; after that, LIKE wildcards in the name only match themselves, since
            // PostgreSQL's LIKE uses backslash as its default escape. For example "a_b" becomes
            // "a\_b(%)", which matches "a_b(1)" and "a_b(12)" but not "axb(1)". Because % may
            // match nothing or any text, "a_b()" and "a_b(1) (2)" match as well.
            String nameWithDuplicateNumber = name.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "(%)";
            stmt = con.prepareStatement(findSimilarDiscoverySnapshotNames);
            stmt.setString(1, nameWithDuplicateNumber);

            rs = stmt.executeQuery();

            while (rs.next()) {
                snapshotNames.add(rs.getString(1));
            }

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Unexpected exception duplicate snapshot names");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
        return snapshotNames;
    }

    /**
     * Inserts a snapshot and returns it as stored, so values filled in by the database such as
     * creation_date and last_used come back to the caller. A name clash is reported with status
     * 409, and any other database error with a generic message.
     */
    public DiscoverySnapshot addDiscoverySnapshot(int folderId, DiscoverySnapshot discoverySnapshot) throws DiscoverySnapshotException {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            Integer[] checkedDocuments = discoverySnapshot.getCheckedDocuments() != null
                    ? discoverySnapshot.getCheckedDocuments().toArray(new Integer[0]) : null;
            // Integer ids are handed to the driver under the VARCHAR element type;
            // buildDiscoverySnapshot later parses each stored element back into an int.
            Array checkedDocumentsArray = con.createArrayOf(VARCHAR, checkedDocuments);
            // Each expanded group becomes one JSON string, and a null list becomes an empty array
            // instead of NULL.
            String[] expandedGroups = toPostgreSQLArray(discoverySnapshot.getExpandedGroups());
            Array expandedGroupsArray = con.createArrayOf(VARCHAR, expandedGroups);
            // Blank or whitespace-only search terms are stored as NULL, so buildDiscoverySnapshot
            // leaves them unset when reading.
            String searchTerm = StringUtils.isBlank(discoverySnapshot.getSearchTerm()) ? null : discoverySnapshot.getSearchTerm();
            // The filter is stored under its enum constant name, which buildDiscoverySnapshot
            // turns back into the constant with valueOf.
            String discoverySnapshotFilter = discoverySnapshot.getDiscoveryFilter() != null ? discoverySnapshot.getDiscoveryFilter().name() : null;
            // A document id of -1 means the snapshot is stored without a doc_id
            if (discoverySnapshot.getDocumentId() == -1) {
                // This form leaves doc_id out of the column list. Rows stored without a doc_id are
                // the ones getAllDiscoverySnapshotForFolder selects.
                stmt = con.prepareStatement("insert into snapshot(name, checked_documents, expanded_groups, show_all, " +
                        "author, search_term, discovery_filter, discovery_filter_doc_id) VALUES(?, ?, ?, ?, ?, ?, ?, ?) " +
                        "returning name, checked_documents, expanded_groups, show_all, doc_id, author, creation_date, " +
                        "search_term, discovery_filter, discovery_filter_doc_id, last_used");
                stmt.setString(1, discoverySnapshot.getName());
                stmt.setArray(2, checkedDocumentsArray);
                stmt.setArray(3, expandedGroupsArray);
                stmt.setBoolean(4, discoverySnapshot.isShowAll());
                stmt.setString(5, discoverySnapshot.getAuthor());
                stmt.setString(6, searchTerm);
                stmt.setString(7, discoverySnapshotFilter);
                // setObject lets a null filter document id be written as SQL NULL, which setInt
                // could not do.
                stmt.setObject(8, discoverySnapshot.getDiscoveryFilterDocumentId());
            } else {
                // Same insert, with doc_id added as parameter 5, so every later parameter index is
                // one higher than in the branch above.
                stmt = con.prepareStatement("insert into snapshot(name, checked_documents, expanded_groups, show_all, " +
                        "doc_id, author, search_term, discovery_filter, discovery_filter_doc_id) VALUES(?, ?, ?, ?, ?, ?," +
                        " ?, ?, ?) returning name, checked_documents, expanded_groups, show_all, doc_id, author, " +
                        "creation_date, search_term, discovery_filter, discovery_filter_doc_id, last_used");
                stmt.setString(1, discoverySnapshot.getName());
                stmt.setArray(2, checkedDocumentsArray);
                stmt.setArray(3, expandedGroupsArray);
                stmt.setBoolean(4, discoverySnapshot.isShowAll());
                stmt.setInt(5, discoverySnapshot.getDocumentId());
                stmt.setString(6, discoverySnapshot.getAuthor());
                stmt.setString(7, searchTerm);
                stmt.setString(8, discoverySnapshotFilter);
                stmt.setObject(9, discoverySnapshot.getDiscoveryFilterDocumentId());
            }
            // RETURNING makes the insert produce a single row, so one next() places the cursor on
            // the new snapshot, and its columns come in the order buildDiscoverySnapshot reads.
            rs = stmt.executeQuery();
            rs.next();
            return buildDiscoverySnapshot(rs);
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            // Tells a name clash apart by the text of the database error, since a unique-key
            // violation message from PostgreSQL ends in "already exists"; if that text changes, a
            // clash falls through to the generic error.
            if (e.getMessage().contains("already exists")) {
                throw new DiscoverySnapshotException("That Snapshot name already exists, try another one", 409);
            } else {
                throw new DiscoverySnapshotException("Unexpected error adding new snapshot");
            }
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Overwrites only the checked documents, expanded groups and show-all flag; name, filter,
     * search term and document stay as they were. Returns false when no snapshot has the trimmed
     * name.
     */
    public Boolean updateDiscoverySnapshot(int folderId, DiscoverySnapshot discoverySnapshot) {
        // The name is trimmed before matching, so "Report " updates the row named "Report"; a null
        // name fails here, before any connection is opened.
        String discoverySnapshotName = discoverySnapshot.getName().trim();

        PreparedStatement stmt = null;
        String updateDiscoverySnapshot = """
                    UPDATE snapshot
                    SET checked_documents=?, expanded_groups=?, show_all=?
                    WHERE name = ?
                """;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            Integer[] checkedDocuments = discoverySnapshot.getCheckedDocuments() != null
                    ? discoverySnapshot.getCheckedDocuments().toArray(new Integer[0]) : null;
            Array checkedDocumentsArray = con.createArrayOf(VARCHAR, checkedDocuments);
            String[] expandedGroups = toPostgreSQLArray(discoverySnapshot.getExpandedGroups());
            Array expandedGroupsArray = con.createArrayOf(VARCHAR, expandedGroups);

            stmt = con.prepareStatement(updateDiscoverySnapshot);
            stmt.setArray(1, checkedDocumentsArray);
            stmt.setArray(2, expandedGroupsArray);
            stmt.setBoolean(3, discoverySnapshot.isShowAll());
            stmt.setString(4, discoverySnapshotName);

            int rowsUpdatedNumber = stmt.executeUpdate();
            return rowsUpdatedNumber > 0;

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            // DiscoverySnapshotException is thrown here without a throws clause, so it must be
            // unchecked, and callers of the other methods are not forced to catch it either.
            throw new DiscoverySnapshotException(String.format("Error updating discovery snapshot '%s'", discoverySnapshotName));
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Renames by exact old name and returns true only if a row changed, so false means no snapshot
     * had that name. Unlike updateDiscoverySnapshot, neither name is trimmed.
     */
    public Boolean updateDiscoverySnapshotName(int folderId, String oldName, String newName) throws DiscoverySnapshotException {
        PreparedStatement stmt = null;
        String updateDiscoverySnapshotName = """
                    UPDATE snapshot
                    SET name=?
                    WHERE name = ?
                """;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            stmt = con.prepareStatement(updateDiscoverySnapshotName);
            stmt.setString(1, newName);
            stmt.setString(2, oldName);

            int rowsUpdatedNumber = stmt.executeUpdate();
            return rowsUpdatedNumber > 0;
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new DiscoverySnapshotException(String.format("Error updating discovery snapshot name '%s' with new name '%s", oldName, newName));
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Deletes every row with that exact name; a name that matches nothing passes without error and
     * without telling the caller.
     */
    public void deleteDiscoverySnapshot(int folderId, String name) {
        PreparedStatement stmt = null;
        String deleteDiscoverySnapshot = """
                DELETE FROM snapshot
                WHERE name = ?
                """;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            stmt = con.prepareStatement(deleteDiscoverySnapshot);
            stmt.setString(1, name);

            stmt.executeUpdate();

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new DiscoverySnapshotException(String.format("Error deleting snapshot with name '%s'", name));
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Returns the snapshots tied to one document, most recently used first, and an empty list when
     * there are none.
     */
    public List<DiscoverySnapshot> getAllDiscoverySnapshotForDocument(int folderId, int docId) throws SQLException {
        List<DiscoverySnapshot> discoverySnapshots = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;

        String getAllDiscoverySnapshots = """
                    SELECT name, checked_documents, expanded_groups, show_all, doc_id, author, creation_date, search_term, discovery_filter, discovery_filter_doc_id, last_used
                    FROM snapshot
                    WHERE doc_id = ?
                    ORDER BY last_used desc
                """;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            stmt = con.prepareStatement(getAllDiscoverySnapshots);
            stmt.setInt(1, docId);
            rs = stmt.executeQuery();

            while (rs.next()) {
                DiscoverySnapshot discoverySnapshot = buildDiscoverySnapshot(rs);
                discoverySnapshots.add(discoverySnapshot);
            }

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Unexpected exception all snapshots for document");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
        return discoverySnapshots;
    }

    /**
     * Converts each element to its JSON text for a varchar array column. A null list gives an
     * empty array, so callers never pass null to createArrayOf for expanded groups.
     */
    private String[] toPostgreSQLArray(List<? extends PostgreSQLArray> source) {
        if (Objects.nonNull(source))
            return source.stream()
                    .map(PostgreSQLArray::toJson)
                    .toArray(String[]::new);
        else
            return new String[0];
    }

    /**
     * Maps the current row to a snapshot by column position 1 to 11, so any query that feeds it
     * must select those columns in that order. Nullable columns are set only when non-null,
     * leaving the snapshot's own defaults otherwise. A JSON parsing failure is rethrown as
     * SQLException so callers handle one exception type.
     */
    private DiscoverySnapshot buildDiscoverySnapshot(ResultSet resultSet) throws SQLException {
        DiscoverySnapshot discoverySnapshot = new DiscoverySnapshot();

        discoverySnapshot.setName(resultSet.getString(1));

        try {
            if (resultSet.getArray(2) != null) {
                // The cast ties this mapping to the PostgreSQL JDBC driver's array type.
                PgArray checkedDocumentArray = (PgArray) resultSet.getArray(2);
                List<String> checkedDocumentList = Arrays.asList((String[]) checkedDocumentArray.getArray());
                // Elements are stored as text, so a stored {"12","7"} becomes [12, 7]; an element
                // that is not a number throws NumberFormatException, which is not wrapped.
                discoverySnapshot.setCheckedDocuments(checkedDocumentList.stream().map(Integer::parseInt).collect(Collectors.toList()));
            }
            if (resultSet.getArray(3) != null) {
                PgArray expandedGroupsArray = (PgArray) resultSet.getArray(3);
                List<ExpandedGroupsSnapshot> expandedGroups = new ArrayList<>();
                for (String json : (String[]) expandedGroupsArray.getArray()) {
                    // Each array element is one JSON object written by toPostgreSQLArray, turned
                    // back into an ExpandedGroupsSnapshot in the same order.
                    expandedGroups.add((ExpandedGroupsSnapshot) JsonParserUtil.readFromString(json, ExpandedGroupsSnapshot.class));
                }
                discoverySnapshot.setExpandedGroups(expandedGroups);
            }
            // getBoolean returns false for a NULL show_all, so that case reads as false.
            discoverySnapshot.setShowAll(resultSet.getBoolean(4));
            // The null check comes first because getInt would report a NULL doc_id as 0, which
            // would look like a real document id.
            if (resultSet.getObject(5) != null) {
                discoverySnapshot.setDocumentId(resultSet.getInt(5));
            }
            if (resultSet.getObject(6) != null) {
                discoverySnapshot.setAuthor(resultSet.getString(6));
            }
            // getDate tests for NULL before getTimestamp is read, so a missing creation_date never
            // reaches toLocalDateTime.
            if (resultSet.getDate(7) != null) {
                discoverySnapshot.setCreationDate(resultSet.getTimestamp(7).toLocalDateTime());
            }
            if (resultSet.getObject(8) != null) {
                discoverySnapshot.setSearchTerm(resultSet.getString(8));
            }
            if (resultSet.getObject(9) != null) {
                // valueOf throws IllegalArgumentException if the stored text is not a current
                // constant name, for example after a constant is renamed.
                discoverySnapshot.setDiscoveryFilter(DiscoveryFilter.valueOf(resultSet.getString(9)));
            }
            if (resultSet.getObject(10) != null) {
                discoverySnapshot.setDiscoveryFilterDocumentId(resultSet.getInt(10));
            }
            // last_used is read only when the result has an eleventh column, which keeps the
            // mapper usable for a row with fewer columns.
            if (resultSet.getMetaData().getColumnCount() >= 11 &&
                    resultSet.getDate(11) != null) {
                discoverySnapshot.setLastUsed(resultSet.getTimestamp(11).toLocalDateTime());
            }
        } catch (JsonProcessingException e) {
            throw new SQLException(e);
        }
        return discoverySnapshot;
    }
}
