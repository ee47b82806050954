package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;
import com.calvitra.documentstore.db.tables.records.ShreddingReportParagraphRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Maps rows of SHREDDING_REPORT_PARAGRAPH to ShreddingReportParagraph objects keyed by the Integer
 * id column. Each row also carries a shredding_report_id that can be used to select rows per
 * report.
 */
public class ShreddingReportParagraphDao extends DAOImpl<ShreddingReportParagraphRecord, ShreddingReportParagraph, Integer> {

    /**
     * Create a new ShreddingReportParagraphDao without any configuration
     */
    public ShreddingReportParagraphDao() {
        // With no configuration, no query can reach a database. Call setConfiguration before any
        // fetch or store.
        super(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH, ShreddingReportParagraph.class);
    }

    /**
     * Create a new ShreddingReportParagraphDao with an attached configuration
     */
    public ShreddingReportParagraphDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH, ShreddingReportParagraph.class, configuration);
    }

    /**
     * The inherited update, delete and exists methods find the row through this value. A null id
     * matches no row.
     */
    @Override
    public Integer getId(ShreddingReportParagraph object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportParagraph> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side open, and (null, null) fetches every row. When lower is
        // above upper, nothing matches.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ShreddingReportParagraph> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ShreddingReportParagraph fetchOneById(Integer value) {
        // Returns null when no row matches. At most one row can match because id is the key.
        return fetchOne(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ShreddingReportParagraph> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.ID, value);
    }

    /**
     * Fetch records that have <code>shredding_report_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<ShreddingReportParagraph> fetchRangeOfShreddingReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>shredding_report_id IN (values)</code>
     */
    public List<ShreddingReportParagraph> fetchByShreddingReportId(Integer... values) {
        // Several report ids load their rows in one query. There is no ORDER BY, so rows come back
        // in no guaranteed order, neither by report nor by index.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID, values);
    }

    /**
     * Fetch records that have <code>stats BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportParagraph> fetchRangeOfStats(JSONB lowerInclusive, JSONB upperInclusive) {
        // Bounds compare whole JSONB documents under PostgreSQL's jsonb ordering, never a single
        // field inside them.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.STATS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>stats IN (values)</code>
     */
    public List<ShreddingReportParagraph> fetchByStats(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.STATS, values);
    }

    /**
     * Fetch records that have <code>table_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportParagraph> fetchRangeOfTableId(Integer lowerInclusive, Integer upperInclusive) {
        // Rows whose table_id is null never fall inside any range, open or closed.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.TABLE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>table_id IN (values)</code>
     */
    public List<ShreddingReportParagraph> fetchByTableId(Integer... values) {
        // A null in values never matches, so this method cannot fetch rows whose table_id is null.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.TABLE_ID, values);
    }

    /**
     * Fetch records that have <code>table_row_index BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportParagraph> fetchRangeOfTableRowIndex(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.TABLE_ROW_INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>table_row_index IN (values)</code>
     */
    public List<ShreddingReportParagraph> fetchByTableRowIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.TABLE_ROW_INDEX, values);
    }

    /**
     * Fetch records that have <code>table_cell_index BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportParagraph> fetchRangeOfTableCellIndex(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.TABLE_CELL_INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>table_cell_index IN (values)</code>
     */
    public List<ShreddingReportParagraph> fetchByTableCellIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.TABLE_CELL_INDEX, values);
    }

    /**
     * Fetch records that have <code>index BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportParagraph> fetchRangeOfIndex(Integer lowerInclusive, Integer upperInclusive) {
        // This range is not limited to one report: (0, 9) returns rows with index 0 through 9 from
        // every report, both ends included.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.INDEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>index IN (values)</code>
     */
    public List<ShreddingReportParagraph> fetchByIndex(Integer... values) {
        // Matches across every report, so fetchByIndex(0) returns the index-0 row of each report
        // that has one.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.INDEX, values);
    }

    /**
     * Fetch records that have <code>word_count BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportParagraph> fetchRangeOfWordCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.WORD_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>word_count IN (values)</code>
     */
    public List<ShreddingReportParagraph> fetchByWordCount(Integer... values) {
        // Duplicate values return each row once. A call with no values returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.WORD_COUNT, values);
    }

    /**
     * Fetch records that have <code>sentence_count BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReportParagraph> fetchRangeOfSentenceCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.SENTENCE_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>sentence_count IN (values)</code>
     */
    public List<ShreddingReportParagraph> fetchBySentenceCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.SENTENCE_COUNT, values);
    }
}
