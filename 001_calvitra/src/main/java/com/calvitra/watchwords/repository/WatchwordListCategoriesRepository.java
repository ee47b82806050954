/*
 * Stores and reads watchword list categories with jOOQ, mostly scoped to a workspace id. Queries
 * go through the shared DSLContext, and single-row work goes through a generated DAO built on the
 * same configuration. A category has an internal integer id and a UUID: callers that hold a UUID
 * resolve it with the UUID lookup, and per-id reads, deletes and lock changes first load the row
 * by internal id and check its workspace. Lock state lives in the LOCKED and UPDATED_BY columns,
 * and a bulk reset clears LOCKED on every row.
 */
package com.calvitra.watchwords.repository;

import static com.calvitra.documentstore.db.Tables.WATCH_WORD_LISTS;
import static com.calvitra.documentstore.db.tables.WatchwordListCategories.WATCHWORD_LIST_CATEGORIES;
import static com.calvitra.documentstore.db.tables.WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST;

import com.calvitra.documentstore.db.tables.daos.WatchwordListCategoriesDao;
import com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories;
import com.calvitra.watchwords.dto.WatchwordListCategory;
import com.calvitra.watchwords.exception.WatchwordListCategoriesUnexpectedException;
import com.calvitra.watchwords.mapper.WatchwordListCategoriesMapper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class WatchwordListCategoriesRepository {

    private final DSLContext dslContext;
    /**
     * Built from the DSLContext's configuration in the constructor, so DAO calls and the
     * hand-written queries use the same settings.
     */
    private final WatchwordListCategoriesDao dao;

    @Autowired
    public WatchwordListCategoriesRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new WatchwordListCategoriesDao(dslContext.configuration());
    }

    /**
     * Returns the workspace's categories with the least recently updated first, or an empty list
     * when the workspace has none.
     */
    public List<WatchwordListCategory> getWatchwordListCategories(int workspaceId) {
        return dslContext.selectFrom(WATCHWORD_LIST_CATEGORIES)
                .where(WATCHWORD_LIST_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .orderBy(WATCHWORD_LIST_CATEGORIES.LAST_UPDATED.asc())
                .fetch()
                .into(WatchwordListCategories.class)
                .stream()
                .map(WatchwordListCategoriesMapper::asWatchwordListCategory)
                .toList();
    }

    /**
     * Keys are internal category ids and values are the lists linked to each one through
     * WATCHWORD_LIST_CATEGORIES_LIST. A category with no linked lists in the workspace has no key
     * at all. groupingBy keeps encounter order, so each value list is sorted by
     * WATCH_WORD_LIST_ID.
     */
    public Map<Integer, List<WatchwordListCategory.WatchWordList>> getWatchwordListsByCategories(
            List<Integer> categoryIds,
            int workspaceId
    ) {
        return dslContext.select(
                        WATCHWORD_LIST_CATEGORIES_LIST.WATCHWORD_LIST_CATEGORIES_ID,
                        WATCH_WORD_LISTS.WATCH_WORD_LIST_ID,
                        WATCH_WORD_LISTS.NAME
                )
                .from(WATCH_WORD_LISTS)
                .join(WATCHWORD_LIST_CATEGORIES_LIST)
                .on(WATCHWORD_LIST_CATEGORIES_LIST.WATCH_WORD_LIST_ID.eq(
                        WATCH_WORD_LISTS.ID
                ))
                .where(WATCHWORD_LIST_CATEGORIES_LIST.WATCHWORD_LIST_CATEGORIES_ID.in(
                        categoryIds
                ).and(WATCH_WORD_LISTS.WORKSPACE_ID.eq(workspaceId)))
                .orderBy(
                        WATCHWORD_LIST_CATEGORIES_LIST.WATCHWORD_LIST_CATEGORIES_ID.asc(),
                        WATCH_WORD_LISTS.WATCH_WORD_LIST_ID.asc()
                )
                .fetch()
                .stream()
                .collect(Collectors.groupingBy(
                        r -> r.get(WATCHWORD_LIST_CATEGORIES_LIST.WATCHWORD_LIST_CATEGORIES_ID),
                        Collectors.mapping(
                                r -> {
                                    WatchwordListCategory.WatchWordList wl = new WatchwordListCategory.WatchWordList();
                                    wl.setId(r.get(WATCH_WORD_LISTS.WATCH_WORD_LIST_ID));
                                    wl.setName(r.get(WATCH_WORD_LISTS.NAME));
                                    return wl;
                                },
                                Collectors.toList()
                        )
                ));
    }

    public WatchwordListCategory getOneWatchwordListCategory(UUID id, int workspaceId) throws WatchwordListCategoriesUnexpectedException {
        // Looks up by UUID and uses the first match. The workspace check then reloads that row by
        // its internal id, so a UUID from another workspace fails with the ownership message, not
        // the not-found message.
        var records = dao.fetchByWatchWordListCatId(id);
        if (records.isEmpty()) {
            throw new WatchwordListCategoriesUnexpectedException("Watchword list category with UUID " + id + " not found");
        }
        var dbRecord = records.get(0);
        validateRecordWithWorkspace(dbRecord.getId(), workspaceId);
        return WatchwordListCategoriesMapper.asWatchwordListCategory(dbRecord);
    }

    public void insertWatchwordListCategories(List<WatchwordListCategories> list) {
        dao.insert(list);
    }

    /**
     * Sends one UPDATE per item, keyed on the internal id, and changes only the type name, updater
     * and last-updated time. There is no workspace check, and an id with no matching row changes
     * nothing without an error.
     */
    public void updateWatchwordListCategories(List<WatchwordListCategories> list) {
        list.forEach(item -> dslContext.update(WATCHWORD_LIST_CATEGORIES)
                .set(WATCHWORD_LIST_CATEGORIES.TYPE_NAME, item.getTypeName())
                .set(WATCHWORD_LIST_CATEGORIES.UPDATED_BY, item.getUpdatedBy())
                .set(WATCHWORD_LIST_CATEGORIES.LAST_UPDATED, item.getLastUpdated())
                .where(WATCHWORD_LIST_CATEGORIES.ID.eq(item.getId()))
                .execute());
    }

    public WatchwordListCategories validateRecordWithWorkspace(int id, int workspaceId) throws WatchwordListCategoriesUnexpectedException {
        WatchwordListCategories existing = dao.findById(id);
        // A missing row and a row in another workspace throw the same exception, so callers cannot
        // tell the two cases apart. On success the loaded row is returned.
        if (existing == null || !existing.getWorkspaceId().equals(workspaceId)) {
            throw new WatchwordListCategoriesUnexpectedException(
                    "Watchword list category id " + id + " does not belong to workspace " + workspaceId
            );
        }
        return existing;
    }

    public void deleteRecordWithWorkspace(int id, int workspaceId) throws WatchwordListCategoriesUnexpectedException {
        // The check runs before the delete, so an id from another workspace throws and nothing is
        // removed.
        validateRecordWithWorkspace(id, workspaceId);
        dao.deleteById(id);
    }

    public void updateLockForItem(int workspaceId, int id, boolean lock, String username) throws WatchwordListCategoriesUnexpectedException {
        validateRecordWithWorkspace(id, workspaceId);
        // Sets only LOCKED and UPDATED_BY, so LAST_UPDATED keeps its previous value.
        dslContext.update(WATCHWORD_LIST_CATEGORIES)
                .set(WATCHWORD_LIST_CATEGORIES.LOCKED, lock)
                .set(WATCHWORD_LIST_CATEGORIES.UPDATED_BY, username)
                .where(WATCHWORD_LIST_CATEGORIES.ID.eq(id))
                .execute();
    }

    public void updateAllLocksForUser(boolean lock, String username) {
        // Picks every row whose UPDATED_BY is this user, across all workspaces, and writes each
        // one back with a separate DAO update.
        dao.fetchByUpdatedBy(username).forEach(item -> {
            item.setLocked(lock);
            item.setUpdatedBy(username);
            dao.update(item);
        });
    }

    public Map<UUID, Integer> findInternalIdsByUuids(int workspaceId, List<UUID> uuids) {
        // A null or empty input returns an empty map without running a query.
        if (uuids == null || uuids.isEmpty()) return new HashMap<>();
        return dslContext.select(
                        WATCHWORD_LIST_CATEGORIES.WATCH_WORD_LIST_CAT_ID,
                        WATCHWORD_LIST_CATEGORIES.ID
                )
                .from(WATCHWORD_LIST_CATEGORIES)
                .where(WATCHWORD_LIST_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .and(WATCHWORD_LIST_CATEGORIES.WATCH_WORD_LIST_CAT_ID.in(uuids))
                .fetch()
                .stream()
                .collect(Collectors.toMap(
                        r -> r.get(WATCHWORD_LIST_CATEGORIES.WATCH_WORD_LIST_CAT_ID),
                        r -> r.get(WATCHWORD_LIST_CATEGORIES.ID)
                ));
    }

    public void resetAllLocks() throws SQLException {
        try {
            // Has no WHERE clause, so it clears LOCKED on every category in every workspace.
            dslContext.update(WATCHWORD_LIST_CATEGORIES)
                    .set(WATCHWORD_LIST_CATEGORIES.LOCKED, false)
                    .execute();
        } catch (Exception e) {
            // Any failure is rethrown as an SQLException that carries only this message, without
            // the original exception as its cause.
            throw new SQLException("There was a problem releasing all locks for watchword list categories");
        }
    }

}
