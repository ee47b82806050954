/*
 * Reads and writes noun phrases and their nouns in the per-folder database that
 * VTDataSourceConnectionFactory returns. Extracted phrases are inserted in a batch with
 * addNounPhrasesBatch, which returns the generated ids. Callers then use those ids as
 * noun_phrase_id when they insert nouns. Other methods read phrases back, count distinct
 * lowercased phrases, list phrases that have no nouns yet, and match nouns case-insensitively.
 * Every method opens its own connection and closes its statement and result set quietly. Methods
 * that declare SQLException rethrow after logging, while addNewNoun, getNounPhrasesWithoutNounsMap
 * and getAllFolderNounsInList only log and return what they have.
 */
package com.calvitra.document.repository;

import com.calvitra.config.VTDataSourceConnectionFactory;
import com.calvitra.documentstore.NounPhrase;
import com.calvitra.gate.GATEAnalyserUtils;
import com.calvitra.utils.CommonUtils;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class NounPhraseRepository {

    /**
     * Supplies a new connection to the folder's database for each call.
     */
    private final VTDataSourceConnectionFactory vtDataSourceConnectionFactory;

    public NounPhraseRepository(final VTDataSourceConnectionFactory vtDataSourceConnectionFactory) {
        this.vtDataSourceConnectionFactory = vtDataSourceConnectionFactory;
    }

    /**
     * Counts distinct lower_concept values over the given documents, so "Engine" and "engine" in
     * two documents count once.
     */
    public int getUniqueNumberOfNounPhrases(final int folderId, final List<Integer> documentIds) throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            // The ids are bound as a PostgreSQL bigint array so the whole list fits a single
            // ANY(?) parameter.
            Array documentIdsArray = con.createArrayOf("bigint", documentIds.toArray());

            stmt = con.prepareStatement("select count(distinct lower_concept) from noun_phrase where doc_id = ANY(?)");
            stmt.setArray(1, documentIdsArray);
            rs = stmt.executeQuery();
            // A COUNT query always returns one row, so next() is not checked; an empty id list
            // yields 0.
            rs.next();
            return rs.getInt(1);

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting unique number of noun phrases");

        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Loads all noun phrases of one document through recordsIntoNounPhrases.
     */
    public List<NounPhrase> getNounPhrases(int folderId, int docId) throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            stmt = con.prepareStatement(
                "SELECT id, doc_id, concept, occurrences, lower_concept, ignored from noun_phrase np where np.doc_id=?");
            stmt.setInt(1, docId);
            rs = stmt.executeQuery();
            return recordsIntoNounPhrases(rs);

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting noun phrases for doc: " + docId);

        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Maps each row to a NounPhrase by column position, so the SELECT in getNounPhrases must keep
     * the order id, doc_id, concept, occurrences, lower_concept, ignored.
     */
    private List<NounPhrase> recordsIntoNounPhrases(final ResultSet resultSet) throws SQLException {
        List<NounPhrase> nounPhrases = new ArrayList<>();
        while (resultSet.next()) {
            int id = resultSet.getInt(1);
            // doc_id is read as a long and narrowed with a cast to int.
            int docId = (int) resultSet.getLong(2);
            String concept = resultSet.getString(3);
            int occurrences = resultSet.getInt(4);
            String lowerConcept = resultSet.getString(5);
            // A SQL NULL in ignored is read as false by getBoolean.
            boolean ignored = resultSet.getBoolean(6);
            nounPhrases.add(new NounPhrase(id, docId, concept, occurrences, lowerConcept, ignored));
        }
        return nounPhrases;
    }

    /**
     * Returns each phrase in the folder as {Integer id, String concept, Integer occurrences,
     * java.sql.Array nouns}.
     */
    public List<Object[]> getTermsAndNouns(int folderId) throws SQLException {

        List<Object[]> result = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            // The correlated subquery gathers the phrase's nouns into one array column; a phrase
            // with no nouns gets an empty array.
            stmt = con.prepareStatement(
                "select np.id, concept, occurrences, array"
                    + "(select noun from noun where noun_phrase_id=np.id) as nouns from noun_phrase np ");
            rs = stmt.executeQuery();

            while (rs.next()) {
                result.add(new Object[]{rs.getInt(1), rs.getString(2), rs.getInt(3),
                    rs.getArray(4)});
            }

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting terms and nouns for folder " + folderId);

        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }

        return result;
    }

    /**
     * Deletes all noun_phrase rows of docId; rows elsewhere that point to them are not touched
     * here.
     */
    public void deleteNounPhrases(final int folderId, final int docId) throws SQLException {
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            stmt = con.prepareStatement("delete from noun_phrase where doc_id=?");
            stmt.setInt(1, docId);
            stmt.executeUpdate();

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error deleting noun phrases for doc " + docId);

        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Each element is {Integer docId, String concept, Integer occurrences}; lower_concept is
     * computed here, and the generated ids are returned.
     */
    public List<Integer> addNounPhrasesBatch(final int folderId, final List<Object[]> nounsWithInfo) throws SQLException {
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            stmt = con.prepareStatement("insert into noun_phrase(doc_id, concept, occurrences, lower_concept) VALUES(?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS);

            for (Object[] nounInfo : nounsWithInfo) {
                stmt.setInt(1, (Integer) nounInfo[0]);
                stmt.setString(2, (String) nounInfo[1]);
                stmt.setInt(3, (Integer) nounInfo[2]);
                // lower_concept uses toLowerCase() with the default locale, and it is what
                // getUniqueNumberOfNounPhrases counts distinct.
                stmt.setString(4, ((String) nounInfo[1]).toLowerCase());
                stmt.addBatch();
            }

            stmt.executeBatch();

            final List<Integer> ids = new ArrayList<>();
            // Keys are read from the "id" column of the generated-keys result after the batch.
            try (ResultSet rs = stmt.getGeneratedKeys()) {
                while (rs.next()) {
                    ids.add(rs.getInt("id"));
                }
            }

            return ids;

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error adding noun phrases");

        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Each element is {Integer nounPhraseId, String noun}; an empty list returns without opening a
     * connection.
     */
    public void addNouns(final int folderId, final List<Object[]> nouns) throws SQLException {
        if (nouns.isEmpty()) {
            return;
        }

        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            // Positional insert: the generated key comes first, then noun_phrase_id and noun in
            // table order.
            stmt = con.prepareStatement("insert into noun VALUES(DEFAULT, ?, ?)");

            for (Object[] nounInfo : nouns) {
                stmt.setInt(1, (Integer) nounInfo[0]);
                stmt.setString(2, (String) nounInfo[1]);
                stmt.addBatch();
            }

            stmt.executeBatch();

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error adding nouns");

        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Same rows as addNouns but with named columns; an empty list still opens a connection, and a
     * SQLException is only logged.
     */
    public void addNewNoun(final int folderId, final List<Object[]> nounBatch) {
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            stmt = con.prepareStatement("INSERT INTO noun(noun_phrase_id, noun) values (?,?)");

            for (final Object[] noun : nounBatch) {
                stmt.setInt(1, (Integer) noun[0]);
                stmt.setString(2, (String) noun[1]);
                stmt.addBatch();
            }

            stmt.executeBatch();
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    public Map<String, String> getNounPhrasesWithoutNounsMap(final int folderId, final int docId) {
        Map<String, String> result = new HashMap<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            // Finding np which have no noun corresponding to these np's
            stmt = con.prepareStatement(
                "select np.id, concept from noun n right outer join noun_phrase np on np.id = n.noun_phrase_id "
                    + "where np.doc_id= ? and n.noun_phrase_id is null ");

            // Only phrases of docId with no matching noun row survive the outer join's null
            // filter.
            stmt.setInt(1, docId);
            rs = stmt.executeQuery();

            while (rs.next()) {
                // Keys are phrase ids as strings, for example id 7 becomes "7", and values are the
                // original-case concept.
                result.put(String.valueOf(rs.getInt(1)), rs.getString(2));
            }
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }

        return result;
    }

    /**
     * Returns the distinct stored nouns that match any entry of inDbNouns under ILIKE; on a
     * SQLException it returns whatever was read before the failure.
     */
    public List<String> getAllFolderNounsInList(final int folderId, final List<String> inDbNouns) {
        List<String> result = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            // The inputs go through GATEAnalyserUtils.escapeEndingBackslash before they are used
            // as ILIKE patterns.
            List<String> escapedNouns = GATEAnalyserUtils.escapeEndingBackslash(inDbNouns);

            // ILIKE ignores case and reads % and _ in an entry as wildcards, so "Pump" also
            // returns "pump".
            stmt = con.prepareStatement("SELECT DISTINCT noun FROM noun n WHERE n.noun ILIKE ANY (?)");
            stmt.setArray(1, con.createArrayOf("text", escapedNouns.toArray(new String[0])));
            rs = stmt.executeQuery();

            while (rs.next()) {
                result.add(rs.getString(1));
            }

        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }

        return result;
    }

}
