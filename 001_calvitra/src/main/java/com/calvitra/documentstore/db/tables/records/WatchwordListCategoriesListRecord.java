/*
 * Represents one row of a link table holding two integer ids as an updatable jOOQ record, reading
 * and writing each column by position. Constructors bind it to
 * WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST and may preload both values before
 * trimming change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.WatchwordListCategoriesList;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class WatchwordListCategoriesListRecord extends UpdatableRecordImpl<WatchwordListCategoriesListRecord> {

    private static final long serialVersionUID = 1L;

    public void setWatchwordListCategoriesId(Integer value) {
        set(0, value);
    }

    public Integer getWatchwordListCategoriesId() {
        return (Integer) get(0);
    }

    // Typed Integer, whereas WatchWordListsRecord.getWatchWordListId returns a UUID; the two
    // values are not interchangeable.
    public void setWatchWordListId(Integer value) {
        set(1, value);
    }

    public Integer getWatchWordListId() {
        return (Integer) get(1);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record2<Integer, Integer> key() {
        // The key has two Integer parts, so a row is identified by a pair of values. Changing
        // either part on a fetched record makes a later store insert a new row rather than update
        // the old one.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached WatchwordListCategoriesListRecord
     */
    public WatchwordListCategoriesListRecord() {
        super(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST);
    }

    /**
     * Create a detached, initialised WatchwordListCategoriesListRecord
     */
    public WatchwordListCategoriesListRecord(Integer watchwordListCategoriesId, Integer watchWordListId) {
        super(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST);

        setWatchwordListCategoriesId(watchwordListCategoriesId);
        setWatchWordListId(watchWordListId);
        
        // Null ids in NOT NULL columns lose their change flag here, so an insert leaves them out
        // rather than sending null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised WatchwordListCategoriesListRecord
     */
    public WatchwordListCategoriesListRecord(com.calvitra.documentstore.db.tables.pojos.WatchwordListCategoriesList value) {
        super(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST);
        
        // Null input leaves both ids null and unflagged.
        if (value != null) {
            setWatchwordListCategoriesId(value.getWatchwordListCategoriesId());
            setWatchWordListId(value.getWatchWordListId());
            
            resetChangedOnNotNull();
        }
    }
}
