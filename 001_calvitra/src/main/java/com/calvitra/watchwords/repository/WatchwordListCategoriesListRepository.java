/*
 * Reads and writes the link rows that join watchword list categories to watchword lists, keyed by
 * the internal integer IDs of both sides. Single links go through a jOOQ-generated DAO built on
 * the same configuration as the DSLContext. Bulk delete and the join query use the DSLContext
 * directly. The join query loads the categories of many lists at once and groups them per list,
 * returning public category IDs and type names.
 */
package com.calvitra.watchwords.repository;

import com.calvitra.documentstore.db.tables.WatchwordListCategories;
import com.calvitra.documentstore.db.tables.daos.WatchwordListCategoriesListDao;
import com.calvitra.documentstore.db.tables.pojos.WatchwordListCategoriesList;
import com.calvitra.watchwords.dto.WatchWordListResponse;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class WatchwordListCategoriesListRepository {

    private final DSLContext dslContext;
    private final WatchwordListCategoriesListDao dao;

    @Autowired
    public WatchwordListCategoriesListRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        // Built from the injected context's configuration, so DAO calls share the same jOOQ
        // Configuration as dslContext.
        this.dao = new WatchwordListCategoriesListDao(dslContext.configuration());
    }

    /**
     * Both arguments are internal integer IDs, not the public list or category IDs.
     */
    public void persistNewLink(int categoryId, int watchWordListId) {
        var link = new WatchwordListCategoriesList();
        link.setWatchwordListCategoriesId(categoryId);
        link.setWatchWordListId(watchWordListId);
        dao.insert(link);
    }

    public void deleteLink(int categoryId, int watchWordListId) {
        var link = new WatchwordListCategoriesList();
        link.setWatchwordListCategoriesId(categoryId);
        link.setWatchWordListId(watchWordListId);
        // jOOQ's DAO delete matches on the primary key values read from the pojo, so the pair must
        // fill the table's key for the intended row to be removed.
        dao.delete(link);
    }

    /**
     * Removes every link for one list in a single statement, however many categories it has.
     */
    public void deleteLinksByListId(int watchWordListId) {
        dslContext.deleteFrom(com.calvitra.documentstore.db.tables.WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST)
                .where(com.calvitra.documentstore.db.tables.WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCH_WORD_LIST_ID.eq(watchWordListId))
                .execute();
    }

    public List<WatchwordListCategoriesList> getLinksByCategoryId(int categoryId) {
        return dao.fetchByWatchwordListCategoriesId(categoryId);
    }

    public List<Integer> getCategoryInternalIdsByListInternalId(int watchWordListInternalId) {
        // Returns internal category IDs in the order the DAO returns them; a list with no links
        // gives an empty list.
        return dao.fetchByWatchWordListId(watchWordListInternalId).stream()
            .map(WatchwordListCategoriesList::getWatchwordListCategoriesId)
            .toList();
    }

    public Map<Integer, List<WatchWordListResponse.WatchWordListType>> getCategoriesByWatchWordListIds(List<Integer> watchWordListIds) {
        // Returns early for null or empty input, which avoids a query with an empty IN list.
        if (watchWordListIds == null || watchWordListIds.isEmpty()) {
            return Map.of();
        }
        // Inner join, so only categories linked to one of the given lists appear.
        var records = dslContext.select(
                com.calvitra.documentstore.db.tables.WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCH_WORD_LIST_ID,
                WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.WATCH_WORD_LIST_CAT_ID, 
                WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.TYPE_NAME)
            .from(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES)
            .join(com.calvitra.documentstore.db.tables.WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST)
                .on(com.calvitra.documentstore.db.tables.WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCHWORD_LIST_CATEGORIES_ID.eq(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.ID))
            .where(com.calvitra.documentstore.db.tables.WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCH_WORD_LIST_ID.in(watchWordListIds))
            .fetch();
        // Groups by internal list ID, each value listing public category ID and type name. For
        // input [1, 2], where list 1 links categories X and Y and list 2 has none, the result is
        // {1: [X, Y]}, with key 2 absent rather than mapped to an empty list. No ORDER BY is
        // applied, so the order within each list is not fixed.
        return records.stream()
            .collect(Collectors.groupingBy(
                r -> r.get(com.calvitra.documentstore.db.tables.WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCH_WORD_LIST_ID),
                Collectors.mapping(
                    r -> WatchWordListResponse.WatchWordListType.builder()
                        .id(r.get(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.WATCH_WORD_LIST_CAT_ID))
                        .typeName(r.get(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.TYPE_NAME))
                        .build(),
                    Collectors.toList()
                )
            ));
    }
}
