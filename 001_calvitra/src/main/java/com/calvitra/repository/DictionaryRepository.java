/*
 * Reads and writes rows of the dictionary table, almost always scoped by workspace id. It mixes
 * two access styles: plain JDBC prepared statements on connections borrowed from publicDataSource
 * for most inserts and updates and for the size query, and jOOQ queries through dslContext for
 * locks, lookups, deletes and reads. Dictionary content is stored as an XML string. Writes turn
 * the content model into XML through the converter service's toXml, and reads parse it back
 * through fromXml in mapRecordToDictionary, which yields null for content that fails to bind so
 * list reads can drop it. Several methods take the workspace id and user name from the current
 * Context supplied by ContextManagerService rather than from parameters. Failures are logged and
 * reported as a DictionaryResult by the file-based createDictionary, and are raised as
 * SQLException with a fixed message by the other public methods.
 */
package com.calvitra.repository;

import static com.calvitra.documentstore.db.Tables.DICTIONARY;
import static com.calvitra.utils.CommonUtils.getStackTrace;
import static java.util.stream.Collectors.toList;

import com.calvitra.common.ContextManagerService;
import com.calvitra.dictionary.Dictionary;
import com.calvitra.dictionary.converter.DictionaryContentConverterService;
import com.calvitra.dictionary.dto.DictionaryResult;
import com.calvitra.dictionary.dto.ExportedDictionary;
import com.calvitra.entity.Context;
import com.calvitra.service.dictionary.model.DictionaryContent;

import jakarta.xml.bind.DataBindingException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.Record1;
import org.jooq.ResultQuery;
import org.jooq.exception.NoDataFoundException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository(value = "commonDictionaryRepository")
@Primary
public class DictionaryRepository {
  /**
   * Message used by both updateLock and updateLastUsed when they wrap a failure.
   */
  public static final String ERROR_SETTING_DICTIONARY_LOCK = "Error setting dictionary lock";
  /**
   * Message for failures in the three read methods; each attaches the original exception as the
   * cause.
   */
  public static final String ERROR_GETTING_DICTIONARY_CONTENT = "Error getting dictionary content";

  private final DictionaryContentConverterService dictionaryContentConverterService;
  private final ContextManagerService contextManagerService;
  private final DataSource publicDataSource;
  private final DSLContext dslContext;

  @Autowired
  public DictionaryRepository(
      DataSource publicDataSource,
      DictionaryContentConverterService dictionaryContentConverterService,
      ContextManagerService contextManagerService, DSLContext dslContext) {
    this.publicDataSource = publicDataSource;
    this.dictionaryContentConverterService = dictionaryContentConverterService;
    this.contextManagerService = contextManagerService;
    this.dslContext = dslContext;
  }

  /**
   * Inserts an uploaded file as an unlocked dictionary in the caller's workspace. created_by,
   * updated_by and the comment "created by <user>" all come from the current context. Returns
   * SUCCESS with the new id, or NAME_NOT_UNIQUE when the SQL error message contains "duplicate
   * key". Any other failure, including a missing generated key, gives OTHER_ERROR, and no
   * exception leaves the method.
   */
  public DictionaryResult createDictionary(Dictionary.File file) {
    ResultSet rs = null;
    PreparedStatement stmt = null;

    // Try-with-resources closes only the connection. The statement and result set are assigned
    // inside the block, so the finally clause closes them.
    try (Connection con = publicDataSource.getConnection()) {
      Context ctx = contextManagerService.getContext();
      int workspaceId = ctx.getWorkspaceId();
      String user = ctx.getUsername();

      stmt = con.prepareStatement(
          "INSERT INTO dictionary( "
              + "workspace_id, name, content, description, created, updated, "
              + "updated_by, locked, comment, created_by) "
              + "VALUES (?, ?, ?, ?, now(), now(), ?, ?, ?, ?) "
              + "returning id;",
          Statement.RETURN_GENERATED_KEYS);

      stmt.setInt(1, workspaceId);
      stmt.setString(2, file.getName());
      stmt.setString(3, file.getContent());
      stmt.setString(4, file.getDescription());
      stmt.setString(5, user);
      stmt.setBoolean(6, false);
      stmt.setString(7, "created by " + user);
      stmt.setString(8, user);

      stmt.executeUpdate();

      rs = stmt.getGeneratedKeys();

      // The new id is read from the first column of the generated-keys result.
      if (rs.next()) {
        return new DictionaryResult(DictionaryResult.StatusCode.SUCCESS, "", rs.getInt(1));
      }

    } catch (SQLException ex) {
      // The duplicate case is recognised only by this text in the driver's message. Any other SQL
      // error is logged and falls through to OTHER_ERROR.
      if (ex.getMessage().contains("duplicate key")) {
        return new DictionaryResult(DictionaryResult.StatusCode.NAME_NOT_UNIQUE,
            "Dictionary name already exists");
      }
      log.info(getStackTrace(ex));
    } catch (Exception e) {
      log.info(getStackTrace(e));
    } finally {
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(stmt);
    }
    // Reached after any caught exception that is not a duplicate key, or when the insert returned
    // no key row.
    return new DictionaryResult(DictionaryResult.StatusCode.OTHER_ERROR,
        "Failure creating dictionary in database");
  }

  /**
   * Sets the locked flag and stamps updated_by and updated, using the current local time, on the
   * row matching both workspace and dictionary id. Returns the affected row count, which is 0 when
   * the dictionary is not in that workspace. Any failure becomes a SQLException with the lock
   * message and no cause.
   */
  public int updateLock(int workspaceId, int dictionaryId, boolean lock, String userName)
      throws SQLException {
    try {
      LocalDateTime now = LocalDateTime.now();

      return dslContext
          .update(DICTIONARY)
          .set(DICTIONARY.LOCKED, lock)
          .set(DICTIONARY.UPDATED_BY, userName)
          .set(DICTIONARY.UPDATED, now)
          .where(DICTIONARY.WORKSPACE_ID.eq(workspaceId))
          .and(DICTIONARY.ID.eq(dictionaryId))
          .execute();
    } catch (Exception e) {
      throw new SQLException(ERROR_SETTING_DICTIONARY_LOCK);
    }
  }

  /**
   * Sets locked on every dictionary whose updated_by equals the given name, in all workspaces. It
   * leaves updated and updated_by unchanged and returns the number of rows changed.
   */
  public int updateAllLocks(String updatedBy, boolean lock) throws SQLException {
    try {
      return dslContext
          .update(DICTIONARY)
          .set(DICTIONARY.LOCKED, lock)
          .where(DICTIONARY.UPDATED_BY.eq(updatedBy))
          .execute();
    } catch (Exception e) {
      log.info(e.getMessage());
      throw new SQLException("Error setting dictionary lock");
    }
  }

  /**
   * Returns the total byte length of all dictionary content in one workspace, summed in the
   * database with octet_length. For a workspace with no dictionaries the SQL sum is NULL, which
   * getLong reports as 0.
   */
  public long getDictionarySize(int workspaceId) throws SQLException {
    ResultSet rs = null;
    PreparedStatement stmt = null;
    try (Connection con = publicDataSource.getConnection()) {
      stmt = con.prepareStatement("select sum(octet_length(\"content\")) as dict_size "
          + "from dictionary d "
          + "where workspace_id =?;");
      stmt.setInt(1, workspaceId);
      rs = stmt.executeQuery();

      // An aggregate without GROUP BY yields exactly one row, so the result of next() is not
      // checked.
      rs.next();
      return rs.getLong("dict_size");
    } catch (Exception e) {
      log.error(getStackTrace(e));
      throw new SQLException("Error getting size of dictionaries");

    } finally {
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(stmt);
    }
  }

  /**
   * Returns only the name and the raw XML content of each dictionary in the workspace. The content
   * is not parsed, so rows that getDictionariesByWorkspace would drop are kept here.
   */
  public List<ExportedDictionary> getDictionariesForExport(int workspaceId) throws SQLException {
    try {
      ResultQuery<Record> recordResultQuery = dslContext.resultQuery(
          "SELECT name, content FROM dictionary WHERE workspace_id = ?", workspaceId);
      return recordResultQuery.fetchStream().map(dbRecord -> {
        ExportedDictionary dictionary = new ExportedDictionary();
        dictionary.setName(dbRecord.get("name", String.class));
        dictionary.setContent(dbRecord.get("content", String.class));
        return dictionary;
      }).collect(toList());
    } catch (Exception e) {
      throw new SQLException(ERROR_GETTING_DICTIONARY_CONTENT, e);
    }
  }

  /**
   * Loads every dictionary of a workspace as a full model. Rows whose XML cannot be bound are
   * filtered out, so the list can be shorter than the row count.
   */
  public List<com.calvitra.service.dictionary.model.Dictionary> getDictionariesByWorkspace(int workspaceId)
      throws SQLException {
    try {
      String selectQuery =
          "SELECT name, content, id, description, created, updated, updated_by, "
              + "locked, comment, workspace_id, created_by, hash, last_used "
              + "FROM dictionary "
              + "WHERE workspace_id = ? ";
      ResultQuery<Record> recordResultQuery = dslContext.resultQuery(selectQuery, workspaceId);
      // Closing the jOOQ stream after collecting releases the underlying cursor.
      try (Stream<Record> recordStream = recordResultQuery.fetchStream()) {
        return recordStream.map(this::mapRecordToDictionary)
            .filter(Objects::nonNull) //skip dictionaries whose content could not be parsed
            .collect(toList());
      }
    } catch (Exception e) {
      throw new SQLException(ERROR_GETTING_DICTIONARY_CONTENT, e);
    }
  }

  /**
   * Returns the dictionary only if the id belongs to the given workspace, and null when no row
   * matches. It also returns null when the stored content cannot be parsed, since
   * mapRecordToDictionary yields null in that case.
   */
  public com.calvitra.service.dictionary.model.Dictionary getDictionaryById(int workspaceId,
      Integer dictionaryId) throws SQLException {
    try {
      String selectQuery =
          "SELECT name, content, id, description, created, updated, updated_by, "
              + "locked, comment, workspace_id, created_by, hash, last_used "
              + "FROM dictionary "
              + "WHERE workspace_id = ? AND id = ?;";
      Record dbRecord = dslContext.resultQuery(selectQuery, workspaceId, dictionaryId).fetchOne();

      if (dbRecord == null) {
        return null;
      }

      return mapRecordToDictionary(dbRecord);
    } catch (Exception e) {
      throw new SQLException(ERROR_GETTING_DICTIONARY_CONTENT, e);
    }
  }

  /**
   * Inserts a dictionary model and returns its generated id. Unlike the other inserts, workspace
   * id and updated_by come from the model rather than the context, and created_by is left unset.
   * SQLExceptions pass through unchanged, while other failures, such as a conversion error, are
   * wrapped.
   */
  public int createDictionary(com.calvitra.service.dictionary.model.Dictionary dictionary)
      throws SQLException {
    ResultSet rs = null;
    PreparedStatement stmt = null;

    try (Connection con = publicDataSource.getConnection()) {
      // Conversion runs before the statement is prepared, so content that fails to serialise means
      // nothing is written.
      String xmlContent = dictionaryContentConverterService.toXml(
        dictionary.getDictionaryContent());

      stmt = con.prepareStatement(
          "INSERT INTO dictionary(name, content, created, updated, updated_by, locked, comment, workspace_id, description)\n"
              + "VALUES(?, ?, now(), now(), ?, FALSE, ?, ?, ?)\n",
          Statement.RETURN_GENERATED_KEYS);

      stmt.setString(1, dictionary.getName());
      stmt.setString(2, xmlContent);
      stmt.setString(3, dictionary.getUpdatedBy());
      stmt.setString(4, dictionary.getComment());
      stmt.setInt(5, dictionary.getWorkspaceId());
      stmt.setString(6, dictionary.getDescription());
      stmt.executeUpdate();

      rs = stmt.getGeneratedKeys();
      rs.next();
      return rs.getInt(1);

    } catch (SQLException ex) {
      throw ex;
    } catch (Exception e) {
      throw new SQLException("Error updating dictionary content", e);
    } finally {
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(stmt);
    }
  }

  /**
   * Overwrites name, comment, content, description and last_used of a dictionary in its workspace,
   * sets updated to now and updated_by to the context user, and always clears the lock. Throws
   * when no row matches both id and workspace, so any returned count is at least 1.
   */
  public int updateDictionary(com.calvitra.service.dictionary.model.Dictionary dictionary)
      throws SQLException {
    ResultSet rs = null;
    PreparedStatement stmt = null;

    try (Connection con = publicDataSource.getConnection()) {
      Context ctx = contextManagerService.getContext();

      String user = ctx.getUsername();

      String xmlContent = dictionaryContentConverterService.toXml(
          dictionary.getDictionaryContent());

      stmt = con.prepareStatement(
          "UPDATE dictionary\n"
              + "SET name = ?, updated = now(), updated_by = ?,  last_used = ?,"
              + " comment = ?, content = ?, description = ?, locked = false\n"
              + "WHERE id = ?\n"
              + "AND workspace_id = ?\n",
          Statement.RETURN_GENERATED_KEYS);

      stmt.setString(1, dictionary.getName());
      stmt.setString(2, user);

      // A null last-used date is written as SQL NULL, so an update clears any previous last_used
      // value.
      if (dictionary.getLastUsedDate() != null) {
        stmt.setTimestamp(3,
            Timestamp.valueOf(dictionary.getLastUsedDate()));
      } else {
        stmt.setNull(3, Types.TIMESTAMP);
      }

      stmt.setString(4, dictionary.getComment());
      stmt.setString(5, xmlContent);
      stmt.setString(6, dictionary.getDescription());
      stmt.setInt(7, dictionary.getId());
      stmt.setInt(8, dictionary.getWorkspaceId());

      int rowsUpdated = stmt.executeUpdate();

      // Turns a silent no-op into an error, for example when the id exists only in another
      // workspace.
      if (rowsUpdated == 0) {
        throw new SQLException(
            "No rows updated for dictionary ID=" + dictionary.getId());
      }

      return rowsUpdated;

    } catch (SQLException ex) {
      throw ex;
    } catch (Exception e) {
      throw new SQLException("Error updating dictionary content", e);
    } finally {
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(stmt);
    }
  }

  /**
   * Inserts content already serialised by the caller, without converting the model, and returns
   * the generated id. Workspace id, updated_by and created_by come from the current context, so
   * any workspace id on the model is ignored.
   */
  public int insertDictionary(com.calvitra.service.dictionary.model.Dictionary dictionary, String xmlContent)
      throws SQLException {
    ResultSet rs = null;
    PreparedStatement stmt = null;

    try (Connection con = publicDataSource.getConnection()) {
      Context ctx = contextManagerService.getContext();
      String user = ctx.getUsername();

      stmt = con.prepareStatement(
          "    INSERT INTO dictionary(workspace_id, name, content, created, updated, updated_by, locked, comment, created_by, description)\n"
              + "    VALUES (?, ?, ?, now(), now(), ?, ?, ?, ?, ?)\n",
          Statement.RETURN_GENERATED_KEYS);

      stmt.setInt(1, ctx.getWorkspaceId());
      stmt.setString(2, dictionary.getName());
      stmt.setString(3, xmlContent);
      stmt.setString(4, user);
      stmt.setBoolean(5, false);
      stmt.setString(6, dictionary.getComment());
      stmt.setString(7, user);
      stmt.setString(8, dictionary.getDescription());
      stmt.executeUpdate();

      rs = stmt.getGeneratedKeys();
      rs.next();
      return rs.getInt(1);

    } catch (SQLException ex) {
      throw ex;
    } catch (Exception e) {
      throw new SQLException("Error inserting dictionary", e);
    } finally {
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(stmt);
    }
  }

  /**
   * Checks whether the name exists by fetching the matching names and testing the list for
   * emptiness. The name comparison is exact SQL equality.
   */
  public boolean dictionaryExistsInWorkspace(int workspaceId, String dictionaryName)
      throws SQLException {
    List<String> dictionaryNames;

    try {
      dictionaryNames = dslContext
          .select(DICTIONARY.NAME)
          .from(DICTIONARY)
          .where(DICTIONARY.WORKSPACE_ID.eq(workspaceId))
          .and(DICTIONARY.NAME.eq(dictionaryName))
          .fetch()
          .into(String.class);

    } catch (Exception e) {
      log.error(getStackTrace(e));
      throw new SQLException("Error getting dictionary names");
    }

    return !dictionaryNames.isEmpty();
  }

  /**
   * Checks whether the id exists in the workspace with a single EXISTS query, keeping the cause
   * when wrapping a failure.
   */
  public boolean dictionaryExistsInWorkspace(int workspaceId, int dictionaryId)
      throws SQLException {
    try {
      return dslContext
          .fetchExists(dslContext
              .select(DICTIONARY.ID)
              .from(DICTIONARY)
              .where(DICTIONARY.WORKSPACE_ID.eq(workspaceId))
              .and(DICTIONARY.ID.eq(dictionaryId)));
    } catch (Exception e) {
      throw new SQLException("Error checking dictionary exists", e);
    }
  }

  /**
   * Reads the locked flag by dictionary id alone, without a workspace filter. When no row matches,
   * fetchOne returns null, and the NullPointerException from into() is turned into
   * NoDataFoundException. A NULL locked value also ends there, because unboxing it throws inside
   * the try. This catch must stay before the general one.
   */
  public boolean isDictionaryLocked(int dictionaryId) throws SQLException, NoDataFoundException {
    try {
      Record1<Boolean> result = dslContext.select(DICTIONARY.LOCKED)
          .from(DICTIONARY)
          .where(DICTIONARY.ID.eq(dictionaryId))
          .fetchOne();
      return result.into(Boolean.class);
    } catch (NullPointerException ex) {
      throw new NoDataFoundException("No dictionary found");
    } catch (Exception e) {
      log.info(e.getMessage());
      throw new SQLException("Error getting dictionary lock status");
    }
  }

  /**
   * Deletes the row matching both ids. The row count is ignored, so deleting a missing or
   * foreign-workspace dictionary raises no error.
   */
  public void deleteDictionary(int dictionaryId, int workspaceId) throws SQLException {

    try {
      dslContext.deleteFrom(DICTIONARY)
          .where(DICTIONARY.ID.eq(dictionaryId))
          .and(DICTIONARY.WORKSPACE_ID.eq(workspaceId))
          .execute();
    } catch (Exception e) {
      log.error(getStackTrace(e));
      throw new SQLException("Error deleting dictionary");
    }

  }

  /**
   * Stamps last_used with the current local time on the row matching both ids and returns the
   * affected row count, which is 0 when nothing matches.
   */
  public int updateLastUsed(int workspaceId, int dictionaryId) throws SQLException {
    try {
      LocalDateTime now = LocalDateTime.now();

      return dslContext
          .update(DICTIONARY)
          .set(DICTIONARY.LAST_USED, now)
          .where(DICTIONARY.WORKSPACE_ID.eq(workspaceId))
          .and(DICTIONARY.ID.eq(dictionaryId))
          .execute();
    } catch (Exception e) {
      log.info(e.getMessage());
      throw new SQLException(ERROR_SETTING_DICTIONARY_LOCK);
    }
  }

  /**
   * Builds a model from a row holding the full column list used by the two select methods. A
   * DataBindingException from fromXml returns null, which callers filter or pass on. Other
   * exceptions propagate to the caller's catch and become a SQLException.
   */
  private com.calvitra.service.dictionary.model.Dictionary mapRecordToDictionary(org.jooq.Record dbRecord) {
    DictionaryContent dictionaryContent;
    try {
      dictionaryContent = dictionaryContentConverterService.fromXml(
          dbRecord.get("content", String.class));
    } catch (DataBindingException e) {
      //Content that cannot be parsed is skipped
      return null;
    }
    com.calvitra.service.dictionary.model.Dictionary dictionary =
        new com.calvitra.service.dictionary.model.Dictionary();
    dictionary.setName(dbRecord.get("name", String.class));
    dictionary.setId(dbRecord.get("id", Integer.class));
    dictionary.setCreatedDate(dbRecord.get("created", LocalDateTime.class));
    dictionary.setUpdatedDate(dbRecord.get("updated", LocalDateTime.class));
    dictionary.setUpdatedBy(dbRecord.get("updated_by", String.class));
    dictionary.setLocked(dbRecord.get("locked", Boolean.class));
    dictionary.setComment(dbRecord.get("comment", String.class));
    dictionary.setWorkspaceId(dbRecord.get("workspace_id", Integer.class));
    dictionary.setCreatedBy(dbRecord.get("created_by", String.class));
    dictionary.setDescription(dbRecord.get("description", String.class));
    dictionary.setHash(dbRecord.get("hash", String.class));
    dictionary.setLastUsedDate(dbRecord.get("last_used", LocalDateTime.class));
    dictionary.setDictionaryContent(dictionaryContent);
    return dictionary;
  }

  /**
   * Looks up an id by exact name within a workspace. When nothing matches, fetchOne yields null
   * and the NullPointerException is caught by the general handler, so the caller gets a
   * SQLException naming the dictionary instead of null.
   */
  public Integer getDictionaryIdFromName(String dictionaryName, int workspaceId)
      throws SQLException {
    try {
      Record1<Integer> result = dslContext.select(DICTIONARY.ID)
          .from(DICTIONARY)
          .where(DICTIONARY.NAME.eq(dictionaryName))
          .and(DICTIONARY.WORKSPACE_ID.eq(workspaceId))
          .fetchOne();
      return result.into(Integer.class);
    } catch (Exception e) {
      log.error(getStackTrace(e));
      throw new SQLException("Cannot find id for dictionary with name: " + dictionaryName);
    }
  }
}
