/*
 * Stores and reads watchword lists through jOOQ, scoping each single-list call by workspace as
 * well as list ID, so an ID from another workspace is treated as not found. Categories are
 * serialized to JSON by WatchWordListMapper before writes. Returned rows are mapped back with the
 * caller's username, which decides the isLockedByAnotherUser flag. Lock state lives in LOCKED and
 * LOCKED_BY and is set per list, per user or for all rows at once. Missing lists raise
 * GenericNotFoundException, while other failures in the lock and delete methods are logged and
 * rethrown as SQLException.
 */
package com.calvitra.watchwords.repository;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.records.WatchWordListsRecord;
import com.calvitra.exception.GenericNotFoundException;
import com.calvitra.watchwords.dto.CreateWatchWordListRequest;
import com.calvitra.watchwords.dto.UpdateWatchWordListRequest;
import com.calvitra.watchwords.dto.WatchWordListResponse;
import com.calvitra.watchwords.mapper.WatchWordListMapper;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class WatchWordListRepository {

  private static final String WATCHWORD_LIST_NOT_FOUND = "Watchword list not found";

  private final DSLContext dslContext;
  private final ObjectMapper objectMapper;

  public WatchWordListRepository(DSLContext dslContext, ObjectMapper objectMapper) {
    this.dslContext = dslContext;
    this.objectMapper = objectMapper;
  }

  public List<WatchWordListResponse> getWatchWordListsByWorkspaceId(int workspaceId, String username) {
    // Ordered by internal ID so results come back in a stable order, and each row is mapped with
    // username so the lock flag is per caller.
    return dslContext.selectFrom(Tables.WATCH_WORD_LISTS)
            .where(Tables.WATCH_WORD_LISTS.WORKSPACE_ID.eq(workspaceId))
            .orderBy(Tables.WATCH_WORD_LISTS.ID.asc())
            .fetch(row -> WatchWordListMapper.toWatchWordListResponse(username, row, objectMapper));
  }

  public WatchWordListResponse createWatchWordList(int workspaceId, String username, CreateWatchWordListRequest request) {
    // Serialized before the insert, so a JSON failure throws before anything is written.
    String categoriesJson = WatchWordListMapper.extractWatchWordCategoriesToJson(request, objectMapper);
    // returning() brings back the full inserted row, including columns this insert does not set,
    // such as the IDs and creation and update timestamps, which the mapper then reads; fetchOne()
    // gives that single row.
    WatchWordListsRecord dbRecord = dslContext.insertInto(Tables.WATCH_WORD_LISTS)
            .set(Tables.WATCH_WORD_LISTS.WORKSPACE_ID, workspaceId)
            .set(Tables.WATCH_WORD_LISTS.NAME, request.getName())
            .set(Tables.WATCH_WORD_LISTS.DESCRIPTION, request.getDescription())
            .set(Tables.WATCH_WORD_LISTS.CATEGORIES, JSONB.jsonb(categoriesJson))
            .set(Tables.WATCH_WORD_LISTS.CREATED_BY, username)
            .set(Tables.WATCH_WORD_LISTS.UPDATED_BY, username)
            .returning()
            .fetchOne();

    return WatchWordListMapper.toWatchWordListResponse(username, dbRecord, objectMapper);
  }

  public WatchWordListResponse getWatchWordListById(int workspaceId, String username, java.util.UUID id) {
    WatchWordListsRecord dbRecord = dslContext.selectFrom(Tables.WATCH_WORD_LISTS)
            .where(Tables.WATCH_WORD_LISTS.WATCH_WORD_LIST_ID.eq(id))
            .and(Tables.WATCH_WORD_LISTS.WORKSPACE_ID.eq(workspaceId))
            .fetchOne();

    // No match in this workspace, including an ID that belongs to another workspace, becomes
    // GenericNotFoundException rather than a null result.
    if (dbRecord == null) {
      throw new GenericNotFoundException(WATCHWORD_LIST_NOT_FOUND);
    }
    return WatchWordListMapper.toWatchWordListResponse(username, dbRecord, objectMapper);
  }

  public WatchWordListResponse updateWatchWordList(int workspaceId, String username, java.util.UUID id, UpdateWatchWordListRequest request) {
    // Client-sent category and term IDs are kept and only blank ones are filled; the JSON column
    // is then replaced wholesale with the request's categories.
    String categoriesJson = WatchWordListMapper.convertUpdateCategoriesToJson(request.getCategories(), objectMapper);
    // UPDATED_ON is set explicitly here, while CREATED_BY and the lock columns are left untouched.
    // returning().fetchOne() yields null when no row matched.
    WatchWordListsRecord dbRecord = dslContext.update(Tables.WATCH_WORD_LISTS)
            .set(Tables.WATCH_WORD_LISTS.NAME, request.getName())
            .set(Tables.WATCH_WORD_LISTS.DESCRIPTION, request.getDescription())
            .set(Tables.WATCH_WORD_LISTS.CATEGORIES, JSONB.jsonb(categoriesJson))
            .set(Tables.WATCH_WORD_LISTS.UPDATED_BY, username)
            .set(Tables.WATCH_WORD_LISTS.UPDATED_ON, OffsetDateTime.now())
            .where(Tables.WATCH_WORD_LISTS.WATCH_WORD_LIST_ID.eq(id))
            .and(Tables.WATCH_WORD_LISTS.WORKSPACE_ID.eq(workspaceId))
            .returning()
            .fetchOne();

    if (dbRecord == null) {
      throw new GenericNotFoundException(WATCHWORD_LIST_NOT_FOUND);
    }
    return WatchWordListMapper.toWatchWordListResponse(username, dbRecord, objectMapper);
  }

  /**
   * Locking records username as holder, and unlocking clears the holder to null; the update
   * applies whoever currently holds the lock.
   */
  public void updateLock(int workspaceId, java.util.UUID id, boolean locked, String username) throws SQLException {
    try {
      int rows = dslContext.update(Tables.WATCH_WORD_LISTS)
              .set(Tables.WATCH_WORD_LISTS.LOCKED, locked)
              .set(Tables.WATCH_WORD_LISTS.LOCKED_BY, locked ? username : null)
              .set(Tables.WATCH_WORD_LISTS.UPDATED_ON, OffsetDateTime.now())
              .where(Tables.WATCH_WORD_LISTS.WATCH_WORD_LIST_ID.eq(id))
              .and(Tables.WATCH_WORD_LISTS.WORKSPACE_ID.eq(workspaceId))
              .execute();
      // Zero affected rows means the list does not exist in this workspace.
      if (rows == 0) {
        throw new GenericNotFoundException(WATCHWORD_LIST_NOT_FOUND);
      }
    } catch (GenericNotFoundException e) {
      // Rethrown as is; without this earlier catch, the generic handler below would turn a
      // not-found into an SQLException.
      throw e;
    } catch (Exception e) {
      log.error(e.getMessage());
      // Only a fixed message is thrown; the original exception is logged by message and not
      // chained as the cause.
      throw new SQLException("Unexpected error updating watchword list lock");
    }
  }

  /**
   * Sets the lock state of all watchword lists currently locked by the given user.
   *
   * @param lock true to lock, false to unlock
   * @param username username to apply lock
   */
  public void updateAllLocksForUser(boolean lock, String username) throws SQLException {
    // Matches on LOCKED_BY alone, across every workspace. With lock false, each list held by
    // username is unlocked and its holder cleared; with lock true, only lists already held by
    // username are touched.
    try {
      dslContext.update(Tables.WATCH_WORD_LISTS)
        .set(Tables.WATCH_WORD_LISTS.LOCKED, lock)
        .set(Tables.WATCH_WORD_LISTS.LOCKED_BY, lock ? username : null)
        .where(Tables.WATCH_WORD_LISTS.LOCKED_BY.eq(username))
        .execute();
    } catch (Exception e) {
      log.error(e.getMessage());
      throw new SQLException("Unexpected error updating watchword list locks for user " + username);
    }
  }

  public void resetAllLocks() throws SQLException {
    try {
      // No where clause, so every list in every workspace is unlocked. The (String) cast selects
      // jOOQ's value overload of set, since a bare null would be ambiguous between the value and
      // field overloads.
      dslContext.update(Tables.WATCH_WORD_LISTS)
        .set(Tables.WATCH_WORD_LISTS.LOCKED, false)
        .set(Tables.WATCH_WORD_LISTS.LOCKED_BY, (String) null)
        .execute();
    } catch (Exception e) {
      log.error(e.getMessage());
      throw new SQLException("Unexpected error resetting all watchword list locks");
    }
  }

  public void setDefaultWatchWordList(int workspaceId, java.util.UUID watchWordListId) {
    // One statement sets DEFAULT_LIST to the result of the ID comparison for every list in the
    // workspace: with lists A, B and C and watchWordListId B, A and C become false and B becomes
    // true. An ID not in the workspace clears the default on all of them.
    dslContext.update(Tables.WATCH_WORD_LISTS)
      .set(Tables.WATCH_WORD_LISTS.DEFAULT_LIST, Tables.WATCH_WORD_LISTS.WATCH_WORD_LIST_ID.eq(watchWordListId))
      .where(Tables.WATCH_WORD_LISTS.WORKSPACE_ID.eq(workspaceId))
      .execute();
  }

  public java.util.Optional<WatchWordListResponse> getDefaultWatchWordList(int workspaceId) {
    // fetchOne() throws jOOQ's TooManyRowsException if more than one row is flagged;
    // setDefaultWatchWordList leaves at most one flagged per workspace.
    WatchWordListsRecord dbRecord = dslContext.selectFrom(Tables.WATCH_WORD_LISTS)
      .where(Tables.WATCH_WORD_LISTS.WORKSPACE_ID.eq(workspaceId))
      .and(Tables.WATCH_WORD_LISTS.DEFAULT_LIST.isTrue())
      .fetchOne();
    if (dbRecord == null) {
      return java.util.Optional.empty();
    }
    // No caller username is available, so null is passed and any locked list with a non-null
    // holder reports isLockedByAnotherUser as true.
    return java.util.Optional.of(WatchWordListMapper.toWatchWordListResponse(null, dbRecord, objectMapper));
  }

  public void deleteWatchWordList(int workspaceId, java.util.UUID id) throws SQLException { 
    try {
      // Same handling as updateLock: zero rows becomes GenericNotFoundException, and any other
      // failure becomes SQLException.
      int rows = dslContext.deleteFrom(Tables.WATCH_WORD_LISTS)
              .where(Tables.WATCH_WORD_LISTS.WATCH_WORD_LIST_ID.eq(id))
              .and(Tables.WATCH_WORD_LISTS.WORKSPACE_ID.eq(workspaceId))
              .execute();
      if (rows == 0) {
        throw new GenericNotFoundException(WATCHWORD_LIST_NOT_FOUND);
      }
    } catch (GenericNotFoundException e) {
      throw e;
    } catch (Exception e) {
      log.error(e.getMessage());
      throw new SQLException("Unexpected error deleting watchword list");
    }
  }
}
