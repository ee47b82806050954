package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Cells;
import com.calvitra.documentstore.db.tables.records.CellsRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access object for the cells table, keyed by a Long id, mapping each row to a Cells pojo.
 */
public class CellsDao extends DAOImpl<CellsRecord, Cells, Long> {

    /**
     * Create a new CellsDao without any configuration
     */
    public CellsDao() {
        // Detached: no query can run until a Configuration is set on the DAO.
        super(com.calvitra.documentstore.db.tables.Cells.CELLS, Cells.class);
    }

    /**
     * Create a new CellsDao with an attached configuration
     */
    public CellsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Cells.CELLS, Cells.class, configuration);
    }

    /**
     * DAOImpl reads a pojo's key through this, so it must return the id column as a Long.
     */
    @Override
    public Long getId(Cells object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Cells> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Cells.CELLS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Cells> fetchById(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.Cells.CELLS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Cells fetchOneById(Long value) {
        return fetchOne(com.calvitra.documentstore.db.tables.Cells.CELLS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Cells> fetchOptionalById(Long value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.Cells.CELLS.ID, value);
    }

    /**
     * Fetch records that have <code>doc_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Cells> fetchRangeOfDocId(Long lowerInclusive, Long upperInclusive) {
        // Inclusive bounds: fetchRangeOfDocId(7L, 7L) returns exactly the rows with doc_id 7, the
        // same as fetchByDocId(7L).
        return fetchRange(com.calvitra.documentstore.db.tables.Cells.CELLS.DOC_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>doc_id IN (values)</code>
     */
    public List<Cells> fetchByDocId(Long... values) {
        // Several doc ids can be passed in one call; the result holds the rows for all of them,
        // with no ORDER BY, so in no guaranteed order.
        return fetch(com.calvitra.documentstore.db.tables.Cells.CELLS.DOC_ID, values);
    }

    /**
     * Fetch records that have <code>stats BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Cells> fetchRangeOfStats(String lowerInclusive, String upperInclusive) {
        // stats is a string column, so a range compares text by collation: "10" sorts before "9"
        // even when the text holds numbers.
        return fetchRange(com.calvitra.documentstore.db.tables.Cells.CELLS.STATS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>stats IN (values)</code>
     */
    public List<Cells> fetchByStats(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Cells.CELLS.STATS, values);
    }

    /**
     * Fetch records that have <code>sheet_index BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Cells> fetchRangeOfSheetIndex(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Cells.CELLS.SHEET_INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>sheet_index IN (values)</code>
     */
    public List<Cells> fetchBySheetIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Cells.CELLS.SHEET_INDEX, values);
    }

    /**
     * Fetch records that have <code>row_index BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Cells> fetchRangeOfRowIndex(Integer lowerInclusive, Integer upperInclusive) {
        // Integer bounds compare numerically: fetchRangeOfRowIndex(0, 9) returns rows with
        // row_index 0 through 9, ten distinct values.
        return fetchRange(com.calvitra.documentstore.db.tables.Cells.CELLS.ROW_INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>row_index IN (values)</code>
     */
    public List<Cells> fetchByRowIndex(Integer... values) {
        // Filters on row_index alone, so it returns matching rows from every doc_id and
        // sheet_index.
        return fetch(com.calvitra.documentstore.db.tables.Cells.CELLS.ROW_INDEX, values);
    }

    /**
     * Fetch records that have <code>cell_index BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Cells> fetchRangeOfCellIndex(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Cells.CELLS.CELL_INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>cell_index IN (values)</code>
     */
    public List<Cells> fetchByCellIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Cells.CELLS.CELL_INDEX, values);
    }

    /**
     * Fetch records that have <code>word_count BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Cells> fetchRangeOfWordCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Cells.CELLS.WORD_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>word_count IN (values)</code>
     */
    public List<Cells> fetchByWordCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Cells.CELLS.WORD_COUNT, values);
    }
}
