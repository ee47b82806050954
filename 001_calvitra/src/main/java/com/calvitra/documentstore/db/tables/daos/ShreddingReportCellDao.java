package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ShreddingReportCell;
import com.calvitra.documentstore.db.tables.records.ShreddingReportCellRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * All compiler warnings are suppressed class-wide, covering any code added later too.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ShreddingReportCellDao extends DAOImpl<ShreddingReportCellRecord, ShreddingReportCell, Integer> {

    /**
     * Create a new ShreddingReportCellDao without any configuration
     */
    public ShreddingReportCellDao() {
        // Detached: setConfiguration must come first or no query can run.
        super(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL, ShreddingReportCell.class);
    }

    /**
     * Create a new ShreddingReportCellDao with an attached configuration
     */
    public ShreddingReportCellDao(Configuration configuration) {
        // Queries run through this configuration's connection and dialect.
        super(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL, ShreddingReportCell.class, configuration);
    }

    // Integer key used by id-based delete and exists; it must match the id column's type, or those
    // operations look up the wrong values.
    @Override
    public Integer getId(ShreddingReportCell object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportCell> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive range: (1, 3) returns ids 1, 2 and 3; reversed bounds return nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ShreddingReportCell> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ShreddingReportCell fetchOneById(Integer value) {
        // Null if absent; TooManyRowsException if id were ever not unique.
        return fetchOne(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ShreddingReportCell> fetchOptionalById(Integer value) {
        // Empty Optional instead of null for a missing id.
        return fetchOptional(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.ID, value);
    }

    /**
     * Fetch records that have <code>shredding_report_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<ShreddingReportCell> fetchRangeOfShreddingReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.SHREDDING_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>shredding_report_id IN (values)</code>
     */
    public List<ShreddingReportCell> fetchByShreddingReportId(Integer... values) {
        // fetchByShreddingReportId(7) returns every cell of report 7 in no guaranteed order, since
        // no ordering is applied.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.SHREDDING_REPORT_ID, values);
    }

    /**
     * Fetch records that have <code>stats BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportCell> fetchRangeOfStats(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.STATS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>stats IN (values)</code>
     */
    public List<ShreddingReportCell> fetchByStats(JSONB... values) {
        // Whole-document equality on stats, not a search inside the JSON.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.STATS, values);
    }

    /**
     * Fetch records that have <code>sheet_index BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportCell> fetchRangeOfSheetIndex(Integer lowerInclusive, Integer upperInclusive) {
        // Filters on sheet_index alone, across all reports: (0, 0) returns the first sheet's cells
        // of every report.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.SHEET_INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>sheet_index IN (values)</code>
     */
    public List<ShreddingReportCell> fetchBySheetIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.SHEET_INDEX, values);
    }

    /**
     * Fetch records that have <code>row_index BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportCell> fetchRangeOfRowIndex(Integer lowerInclusive, Integer upperInclusive) {
        // Also unscoped: (0, 9) returns rows 0 to 9 of every sheet in every report; narrow by
        // report separately.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.ROW_INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>row_index IN (values)</code>
     */
    public List<ShreddingReportCell> fetchByRowIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.ROW_INDEX, values);
    }

    /**
     * Fetch records that have <code>cell_index BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportCell> fetchRangeOfCellIndex(Integer lowerInclusive, Integer upperInclusive) {
        // Same single-column filter; (2, 2) returns the cell at index 2 of every row everywhere.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.CELL_INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>cell_index IN (values)</code>
     */
    public List<ShreddingReportCell> fetchByCellIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.CELL_INDEX, values);
    }

    /**
     * Fetch records that have <code>word_count BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportCell> fetchRangeOfWordCount(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive bounds, so (0, 0) returns only cells counted at zero words; a null word_count
        // is never in range.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.WORD_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>word_count IN (values)</code>
     */
    public List<ShreddingReportCell> fetchByWordCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportCell.SHREDDING_REPORT_CELL.WORD_COUNT, values);
    }
}
