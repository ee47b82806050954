/*
 * Maps the NEXTGEN_DOCUMENT_CELL table to NextgenDocumentCell objects through jOOQ's DAOImpl,
 * keyed by a single integer id. Each row carries a document id, sheet, row and cell indexes, a
 * word count and a JSONB stats value, and the methods query by any one of those columns. Every
 * method filters on one column only. Finding the cell at a given sheet, row and cell position of a
 * document therefore means filtering a fetchByNextgenDocumentId result further.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentCell;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentCellRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

public class NextgenDocumentCellDao extends DAOImpl<NextgenDocumentCellRecord, NextgenDocumentCell, Integer> {
    public NextgenDocumentCellDao() {
        super(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL, NextgenDocumentCell.class);
    }

    public NextgenDocumentCellDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL, NextgenDocumentCell.class, configuration);
    }

    @Override
    public Integer getId(NextgenDocumentCell object) {
        // DAOImpl uses this id as the table's only key, so a POJO whose id is null has no key.
        return object.getId();
    }

    public List<NextgenDocumentCell> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.ID, lowerInclusive, upperInclusive);
    }

    public List<NextgenDocumentCell> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.ID, values);
    }

    /**
     * Returns null when no cell has this id, and jOOQ throws if the condition matches more than
     * one row.
     */
    public NextgenDocumentCell fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.ID, value);
    }

    public Optional<NextgenDocumentCell> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.ID, value);
    }

    public List<NextgenDocumentCell> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * fetchByNextgenDocumentId(12) returns every stored cell of document 12 across all sheets, in
     * no order the query requests.
     */
    public List<NextgenDocumentCell> fetchByNextgenDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.NEXTGEN_DOCUMENT_ID, values);
    }

    /**
     * JSONB bounds are compared by the database's ordering for the column's type, which need not
     * follow the order of the JSON text.
     */
    public List<NextgenDocumentCell> fetchRangeOfStats(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.STATS, lowerInclusive, upperInclusive);
    }

    /**
     * Matches cells whose stats equal one of the given JSONB values as the database compares them.
     */
    public List<NextgenDocumentCell> fetchByStats(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.STATS, values);
    }

    /**
     * Bounds are inclusive, so fetchRangeOfSheetIndex(0, 1) returns the cells whose sheet index is
     * 0 or 1.
     */
    public List<NextgenDocumentCell> fetchRangeOfSheetIndex(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.SHEET_INDEX, lowerInclusive, upperInclusive);
    }

    public List<NextgenDocumentCell> fetchBySheetIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.SHEET_INDEX, values);
    }

    public List<NextgenDocumentCell> fetchRangeOfRowIndex(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.ROW_INDEX, lowerInclusive, upperInclusive);
    }

    public List<NextgenDocumentCell> fetchByRowIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.ROW_INDEX, values);
    }

    public List<NextgenDocumentCell> fetchRangeOfCellIndex(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.CELL_INDEX, lowerInclusive, upperInclusive);
    }

    public List<NextgenDocumentCell> fetchByCellIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.CELL_INDEX, values);
    }

    /**
     * fetchRangeOfWordCount(1, 100) keeps cells with 1 to 100 words and leaves out cells whose
     * count is 0 or null.
     */
    public List<NextgenDocumentCell> fetchRangeOfWordCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.WORD_COUNT, lowerInclusive, upperInclusive);
    }

    public List<NextgenDocumentCell> fetchByWordCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.WORD_COUNT, values);
    }
}
