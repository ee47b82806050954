/*
 * Stores and reads the spreadsheet cells of a shredding report through jOOQ. Cells can be added in
 * bulk, added one at a time through the generated DAO, or added as a per-cell analysis built from
 * an ExcelCell. Reads return cells in sheet, row and cell order. A row's cells can be deleted
 * before new analysis for that row is inserted.
 */
package com.calvitra.nextgen.repository.shredding;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.daos.ShreddingReportCellDao;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportCell;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;
import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Slf4j
@AllArgsConstructor
@Repository
public class ShreddingReportCellRepository {
    private final DSLContext dslContext;
    private final ShreddingReportCellDao dao;
    private final ObjectMapper objectMapper;

    @Autowired
    public ShreddingReportCellRepository(DSLContext dslContext, ObjectMapper objectMapper) {
        this.dslContext = dslContext;
        this.dao = new ShreddingReportCellDao(this.dslContext.configuration());
        this.objectMapper = objectMapper;
    }

    public void batchCreateCells(List<ShreddingReportCell> cells) {
        // Each pojo is copied into a new table record so that the whole list goes to the database
        // as one batch of inserts, not one round trip per cell.
        var records = cells.stream()
                .map(consumer -> dslContext.newRecord(
                        Tables.SHREDDING_REPORT_CELL,
                        consumer))
                .collect(Collectors.toList());
        dslContext.batchInsert(records).execute();
    }

    @NotNull
    public Stream<ShreddingReportCell> streamCellsByReportId(int shreddingReportId) {
        return dslContext.selectFrom(Tables.SHREDDING_REPORT_CELL)
                .where(Tables.SHREDDING_REPORT_CELL.SHREDDING_REPORT_ID.eq(shreddingReportId))
                .orderBy(Tables.SHREDDING_REPORT_CELL.SHEET_INDEX, Tables.SHREDDING_REPORT_CELL.ROW_INDEX, Tables.SHREDDING_REPORT_CELL.CELL_INDEX)
                .fetchStreamInto(ShreddingReportCell.class);
    }

    /**
     * documentId is matched against the shredding report id column. Every cell of that sheet and
     * row is removed, and a call that matches nothing deletes nothing.
     */
    public void removeCellsAnalysisForRow(int documentId, int sheet, int row) {
        dslContext.deleteFrom(Tables.SHREDDING_REPORT_CELL).
                where(Tables.SHREDDING_REPORT_CELL.SHREDDING_REPORT_ID.eq(documentId)).
                and(Tables.SHREDDING_REPORT_CELL.SHEET_INDEX.eq(sheet)).
                and(Tables.SHREDDING_REPORT_CELL.ROW_INDEX.eq(row)).execute();
    }

    /**
     * Wraps the single cell in a one-cell ExcelRow and stores that row's JSON as the cell's stats,
     * with word count set to 0. A serialization failure throws before anything is written.
     */
    public void insertCellAnalysis(int shreddingReportId, int sheet, int row, ExcelCell cell) throws JsonProcessingException {
        ExcelRow row1 = new ExcelRow();
        row1.setIndex(sheet);
        row1.setSheetRowIndex(row);
        row1.setCells(Collections.singletonList(cell));

        ShreddingReportCell cells = new ShreddingReportCell();

        cells.setShreddingReportId(shreddingReportId);
        cells.setSheetIndex(sheet);
        cells.setRowIndex(row);
        cells.setCellIndex(cell.getCell());
        cells.setStats(JSONB.jsonb(objectMapper.writeValueAsString(row1)));
        cells.setWordCount(0);

        createCells(cells);
    }


    public long createCells(ShreddingReportCell cells) {
        dao.insert(cells);
        return cells.getId();
    }
}
