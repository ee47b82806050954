/*
 * Gives typed access to rows of a table whose primary key combines two integer columns, the
 * watchword list categories id and the watch word list id, mapping each row to its pojo through
 * jOOQ's DAOImpl. getId builds that two-part key, which DAOImpl uses for key-based operations such
 * as findById, update and delete. The fetch methods each filter on only one key column, so they
 * return lists rather than a single row.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.WatchwordListCategoriesList;
import com.calvitra.documentstore.db.tables.records.WatchwordListCategoriesListRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class WatchwordListCategoriesListDao extends DAOImpl<WatchwordListCategoriesListRecord, com.calvitra.documentstore.db.tables.pojos.WatchwordListCategoriesList, Record2<Integer, Integer>> {

    /**
     * Create a new WatchwordListCategoriesListDao without any configuration
     */
    public WatchwordListCategoriesListDao() {
        // With no configuration attached, this DAO cannot run queries until one is supplied, for
        // example through setConfiguration.
        super(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST, com.calvitra.documentstore.db.tables.pojos.WatchwordListCategoriesList.class);
    }

    /**
     * Create a new WatchwordListCategoriesListDao with an attached
     * configuration
     */
    public WatchwordListCategoriesListDao(Configuration configuration) {
        super(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST, com.calvitra.documentstore.db.tables.pojos.WatchwordListCategoriesList.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(com.calvitra.documentstore.db.tables.pojos.WatchwordListCategoriesList object) {
        // The values must follow the order of the table's primary key columns, categories id first
        // and list id second; swapping them would build a key that matches the wrong row or none.
        return compositeKeyRecord(object.getWatchwordListCategoriesId(), object.getWatchWordListId());
    }

    /**
     * Fetch records that have <code>watchword_list_categories_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategoriesList> fetchRangeOfWatchwordListCategoriesId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, so a range of 3 to 5 returns rows whose categories id is 3, 4
        // or 5.
        return fetchRange(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCHWORD_LIST_CATEGORIES_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>watchword_list_categories_id IN
     * (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategoriesList> fetchByWatchwordListCategoriesId(Integer... values) {
        return fetch(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCHWORD_LIST_CATEGORIES_ID, values);
    }

    /**
     * Fetch records that have <code>watch_word_list_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategoriesList> fetchRangeOfWatchWordListId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCH_WORD_LIST_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>watch_word_list_id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategoriesList> fetchByWatchWordListId(Integer... values) {
        // Since the key spans two columns, one watch word list id can appear in several rows, one
        // for each linked categories id.
        return fetch(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCH_WORD_LIST_ID, values);
    }
}
