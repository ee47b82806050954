/*
 * Reads and writes dictionary types for a workspace. Joins and bulk updates go through jOOQ
 * queries on dslContext, and single-row work goes through a DAO built from the same configuration.
 * Rows come back as DictionaryTypes and are turned into DictionaryType objects by
 * DictionaryTypeMapper. Single-item lookups, deletes and lock changes first call
 * validateRecordWithWorkspace, so an id that is missing or belongs to another workspace fails with
 * DictionaryUnexpectedException before anything changes. A lock is kept as the locked flag plus
 * the updatedBy user name, and updateAllLocksForUser later finds a user's rows by that name.
 */
package com.calvitra.dictionary.repository;

import static com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY;
import static com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES;
import static com.calvitra.documentstore.db.tables.DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY;

import com.calvitra.dictionary.converter.DictionaryTypeMapper;
import com.calvitra.dictionary.dto.DictionaryType;
import com.calvitra.documentstore.db.tables.daos.DictionaryTypesDao;
import com.calvitra.documentstore.db.tables.pojos.DictionaryTypes;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DictionaryTypesRepository {

  private final DSLContext dslContext;
  private final DictionaryTypesDao dao;

  @Autowired
  public DictionaryTypesRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
    dao = new DictionaryTypesDao(this.dslContext.configuration());
  }

  /**
   * Results are ordered by id ascending, so the list order is the same on every call.
   */
  public List<DictionaryType> getDictionaryTypes(int workspaceId) {
    return dslContext.selectFrom(DICTIONARY_TYPES)
        .where(DICTIONARY_TYPES.WORKSPACE_ID.eq(workspaceId))
        .orderBy(DICTIONARY_TYPES.ID.asc())
        .fetch()
        .into(DictionaryTypes.class)
        .stream()
        .map(DictionaryTypeMapper::asDictionaryType)
        .toList();
  }

  /**
   * Returns dictionaries grouped by type id, and a type with no linked dictionary in this
   * workspace has no key in the map rather than an empty list. The query sorts by type id and then
   * by dictionary id, and the grouping keeps that order inside each list. For example, type 2
   * linked to dictionaries 9 and 4 gives 2 -> [4, 9].
   */
  public Map<Integer, List<DictionaryType.Dictionary>> getDictionariesByDictionaryTypes(
      List<Integer> dictionaryTypesIds, int workspaceId) {
    return dslContext
        .select(
            DICTIONARY_TYPES_DICTIONARY.DICTIONARY_TYPES_ID,
            DICTIONARY.ID,
            DICTIONARY.NAME)
        .from(DICTIONARY)
        .join(DICTIONARY_TYPES_DICTIONARY)
        .on(DICTIONARY_TYPES_DICTIONARY.DICTIONARY_ID.eq(DICTIONARY.ID))
        .where(DICTIONARY_TYPES_DICTIONARY.DICTIONARY_TYPES_ID
            .in(dictionaryTypesIds)
            .and(DICTIONARY.WORKSPACE_ID.eq(workspaceId)))
        .orderBy(DICTIONARY_TYPES_DICTIONARY.DICTIONARY_TYPES_ID.asc(),
                DICTIONARY.ID.asc())
        .fetch()
        .stream()
        .collect(
            Collectors.groupingBy(
                r -> r.get(DICTIONARY_TYPES_DICTIONARY.DICTIONARY_TYPES_ID),
                Collectors.mapping(
                    r -> {
                      // Only the id and the name are filled in from the joined row.
                      DictionaryType.Dictionary dictionary = new DictionaryType.Dictionary();
                      dictionary.setId(r.get(DICTIONARY.ID));
                      dictionary.setName(r.get(DICTIONARY.NAME));
                      return dictionary;
                    },
                    Collectors.toList())));
  }

  /**
   * Filters by dictionary id only, with no workspace check and no ordering.
   */
  public List<DictionaryType> getDictionaryTypesByDictionary(int dictionaryId) {
    return dslContext
        .select(DICTIONARY_TYPES.asterisk())
        .from(DICTIONARY)
        .join(DICTIONARY_TYPES_DICTIONARY)
        .on(DICTIONARY.ID.eq(DICTIONARY_TYPES_DICTIONARY.DICTIONARY_ID))
        .join(DICTIONARY_TYPES)
        .on(DICTIONARY_TYPES_DICTIONARY.DICTIONARY_TYPES_ID.eq(DICTIONARY_TYPES.ID))
        .where(DICTIONARY.ID.eq(dictionaryId))
        .fetchInto(DictionaryTypes.class)
        .stream()
        .map(DictionaryTypeMapper::asDictionaryType)
        .toList();
  }

  public DictionaryType getOneDictionaryType(int id, int workspaceId) throws DictionaryUnexpectedException {
    // The row is fetched before the workspace check, but the check throws for a missing or foreign
    // id, so the mapper is reached only after the check has passed.
    DictionaryTypes dictionaryTypes = dao.fetchOneById(id);
    validateRecordWithWorkspace(id, workspaceId);
    return DictionaryTypeMapper.asDictionaryType(dictionaryTypes);
  }

  public void insertDictionaryTypes(List<DictionaryTypes> dictionaryTypes) {
    dao.insert(dictionaryTypes);
  }

  public void updateDictionaryTypes(List<DictionaryTypes> dictionaryTypes) {
    dao.update(dictionaryTypes);
  }

  public DictionaryTypes validateRecordWithWorkspace(int id, int workspaceId) throws DictionaryUnexpectedException {
    DictionaryTypes existing = dao.findById(id);
    // A missing row and a row in another workspace raise the same exception. For example, id 7
    // owned by workspace 4 throws when asked for with workspace 3.
    if (existing == null || existing.getWorkspaceId() != workspaceId) {
      throw new DictionaryUnexpectedException("Dictionary type id " + id + " does not belong to workspace " + workspaceId);
    }
    return existing;
  }

  public void deleteRecordWithWorkspace(int id, int workspaceId) throws DictionaryUnexpectedException {
    validateRecordWithWorkspace(id, workspaceId);
    dao.deleteById(id);
  }

  public void updateLockForItem(int workspaceId, int id, boolean lock, String username) throws DictionaryUnexpectedException {
    // The lock owner is recorded in updatedBy, which is the column updateAllLocksForUser searches
    // on.
    DictionaryTypes existing = validateRecordWithWorkspace(id, workspaceId);
    existing.setLocked(lock);
    existing.setUpdatedBy(username);
    dao.update(existing);
  }

  public void updateAllLocksForUser(boolean lock, String username) {
    dao.fetchByUpdatedBy(username).forEach(item -> {
      item.setLocked(lock);
      item.setUpdatedBy(username);
      dao.update(item);
    });
  }

  /**
   * Clears the locked flag on every dictionary type in every workspace, since the update has no
   * where clause. Any failure is rethrown as an SQLException with a fixed message.
   */
  public void resetAllLocks() throws SQLException {
    try {
      dslContext.update(DICTIONARY_TYPES).set(DICTIONARY_TYPES.LOCKED, false).execute();
    } catch (Exception e) {
      throw new SQLException("There was a problem releasing all locks for dictionary types");
    }
  }

}
