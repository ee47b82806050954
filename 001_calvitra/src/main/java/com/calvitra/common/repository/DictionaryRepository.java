/*
 * Workspace-scoped access to dictionary rows through the injected jOOQ context: copying one
 * workspace's dictionaries into another, listing a workspace's dictionaries and fetching one by
 * id. Every failure is rethrown as a checked SQLException; the read methods log the stack trace
 * first and use a fixed message.
 */
package com.calvitra.common.repository;

import com.calvitra.documentstore.db.tables.Dictionary;
import com.calvitra.documentstore.db.tables.records.DictionaryRecord;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class DictionaryRepository {

  public static final String ERROR_GETTING_DICTIONARIES = "Error getting dictionaries record";

  private final DSLContext dslContext;

  @Autowired
  public DictionaryRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
  }

  public void insertDefaultDictionaries(final int workspaceId, final int defaultWorkspaceId)
      throws SQLException {
    try {
      // Copies name and content of each dictionary in defaultWorkspaceId into workspaceId in id
      // order, stamping both timestamps now, updater system and unlocked; nothing is inserted if
      // the source workspace has none.
      dslContext.execute(
          "INSERT INTO dictionary( workspace_id, name, content, created, updated, updated_by, locked, comment ) SELECT ?, name, content, now(), now(), 'system', FALSE, 'via create workspace' FROM dictionary WHERE workspace_id = ? ORDER BY id;",
          workspaceId, defaultWorkspaceId);
    } catch (Exception e) {
      throw new SQLException("Error when adding default dictionaries" + e.getMessage());
    }
  }

  public List<DictionaryRecord> getDictionariesForWorkspace(int workspaceId) throws SQLException {
    try {
      return dslContext.selectFrom(Dictionary.DICTIONARY).where(Dictionary.DICTIONARY.WORKSPACE_ID.eq(workspaceId)).fetch()
          .into(DictionaryRecord.class);
    } catch (Exception e) {
      log.error(CommonUtils.getStackTrace(e));
      throw new SQLException(ERROR_GETTING_DICTIONARIES);
    }
  }
  
  public DictionaryRecord getDictionaryInWorkspace(int workspaceId, int dictionaryId) throws SQLException {
    try {
      // Filtering on both ids keeps a dictionary from another workspace from being returned; an
      // empty result makes get(0) throw, which surfaces as the same SQLException.
      return dslContext.selectFrom(Dictionary.DICTIONARY).where(Dictionary.DICTIONARY.WORKSPACE_ID.eq(workspaceId))
          .and(Dictionary.DICTIONARY.ID.eq(dictionaryId)).fetch().into(DictionaryRecord.class).get(0);
    } catch (Exception e) {
      log.error(CommonUtils.getStackTrace(e));
      throw new SQLException(ERROR_GETTING_DICTIONARIES);
    }
  }
}
