/*
 * Reads and writes rows of the CELLS table through jOOQ. Each row holds JSON stats for one
 * spreadsheet cell, keyed by document, sheet index, row index and cell index. insertCellAnalysis
 * wraps a single ExcelCell in an ExcelRow, serialises it with Jackson into the stats column and
 * inserts it through createCells. The stream methods return jOOQ streams over an open cursor,
 * which callers need to close.
 */
package com.calvitra.document.repository;

import static com.calvitra.documentstore.db.tables.Cells.CELLS;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.documentstore.db.tables.Documents;
import com.calvitra.documentstore.db.tables.pojos.Cells;
import com.calvitra.documentstore.db.tables.records.CellsRecord;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CellRepository {

  public final DSLContext dslContext;
  private final ObjectMapper objectMapper;

  @Autowired
  public CellRepository(DSLContext dslContext, ObjectMapper objectMapper) {
    this.dslContext = dslContext;
    this.objectMapper = objectMapper;
  }

  /**
   * newRecord attaches each pojo's values to a CellsRecord bound to this DSLContext, so
   * batchInsert can send all records as one batch.
   */
  public void batchCreateCells(List<Cells> cells) {
    List<CellsRecord>
        records =
        cells.stream().map(cell -> dslContext.newRecord(CELLS, cell)).collect(Collectors.toList());
    dslContext.batchInsert(records).execute();
  }

  /**
   * Inserts only the listed columns, leaving ID to the database, and reads the generated ID back
   * through RETURNING.
   */
  public long createCells(Cells cells) {
    return dslContext.insertInto(CELLS, CELLS.DOC_ID, CELLS.STATS, CELLS.SHEET_INDEX, CELLS.ROW_INDEX,
            CELLS.CELL_INDEX, CELLS.WORD_COUNT)
        .values(cells.getDocId(), cells.getStats(), cells.getSheetIndex(), cells.getRowIndex(), cells.getCellIndex(),
            cells.getWordCount())
        .returning(CELLS.ID).fetchOne().getId();
  }

  /**
   * Ordering by sheet, then row, then cell yields cells in reading order for the whole document.
   */
  @NotNull
  public Stream<Cells> streamCellsByDocumentId(long documentId) {
    return dslContext.selectFrom(CELLS).where(CELLS.DOC_ID.eq(documentId))
        .orderBy(CELLS.SHEET_INDEX, CELLS.ROW_INDEX, CELLS.CELL_INDEX).fetchStreamInto(Cells.class);
  }

  /**
   * Both range bounds are compared with SHEET_INDEX and are inclusive. For example, 2 and 4 stream
   * the cells of sheets 2, 3 and 4, in sheet, row and cell order.
   */
  @NotNull
  public Stream<Cells> streamCellsByDocumentIdAndParagraphRange(long documentId, int startParagraph,
      int endParagraph) {
    return dslContext.selectFrom(CELLS)
        .where(CELLS.DOC_ID.eq(documentId)).and(CELLS.SHEET_INDEX.ge(startParagraph))
        .and(CELLS.SHEET_INDEX.le(endParagraph)).orderBy(CELLS.SHEET_INDEX, CELLS.ROW_INDEX,
            CELLS.CELL_INDEX).fetchStreamInto(Cells.class);
  }

  /**
   * Resolves the document by folder id and exact name, then streams its stats strings. This query
   * has no ORDER BY, unlike streamExcelRowStatsByDocId.
   */
  public Stream<String> streamExcelRowAnalysisByFolderIdAndName(int folderId, String name) {
    // fetchOne expects at most one document per folder and name. The id is read through a field
    // named "id" as Integer before being unboxed to int.
    int documentId =
        (int) dslContext.select(Documents.DOCUMENTS.ID).from(Documents.DOCUMENTS).where(
                Documents.DOCUMENTS.FOLDER_ID.eq(folderId)).and(Documents.DOCUMENTS.NAME.eq(name))
            .fetchOne().getValue(DSL.field("id", Integer.class));

    return dslContext.select(CELLS.STATS).from(CELLS).where(CELLS.DOC_ID.eq((long) documentId))
        .fetchStreamInto(String.class);
  }

  public Stream<String> streamExcelRowStatsByDocId(int documentId) {
    return dslContext.select(CELLS.STATS).from(CELLS).where(CELLS.DOC_ID.eq((long) documentId))
        .orderBy(CELLS.SHEET_INDEX, CELLS.ROW_INDEX, CELLS.CELL_INDEX).fetchStreamInto(String.class);
  }

  /**
   * Both updates target a single row by primary id and overwrite the stats JSON together with one
   * other column.
   */
  public void updateCellsAnalysis(long id, String stats, int wordCount) {
    dslContext.update(CELLS).set(CELLS.STATS, stats).set(CELLS.WORD_COUNT, wordCount)
        .where(CELLS.ID.equal(id)).execute();
  }

  public void updateCellWorksheetIndex(long id, String stats, int sheetIndex) {
    dslContext.update(CELLS).set(CELLS.STATS, stats).set(CELLS.SHEET_INDEX, sheetIndex)
        .where(CELLS.ID.equal(id)).execute();
  }

  /**
   * Deletes every cell stored for one row of one sheet, so the row can be written again with
   * insertCellAnalysis.
   */
  public void removeCellsAnalysisForRow(int documentId, int sheet, int row) {
    dslContext.deleteFrom(CELLS).where(
        CELLS.DOC_ID.eq((long) documentId).and(CELLS.SHEET_INDEX.eq(sheet))
            .and(CELLS.ROW_INDEX.eq(row))).execute();
  }

  /**
   * The ExcelRow's index is set to the sheet number, and its cell list holds only this one cell.
   */
  public void insertCellAnalysis(int documentId, int sheet, int row, ExcelCell cell)
      throws JsonProcessingException {
    ExcelRow toInsert = new ExcelRow();
    toInsert.setIndex(sheet);
    toInsert.setSheetRowIndex(row);
    toInsert.setCells(Collections.singletonList(cell));
    Cells cells = new Cells();
    cells.setDocId((long) documentId);
    cells.setSheetIndex(sheet);
    cells.setRowIndex(row);
    cells.setCellIndex(cell.getCell());
    cells.setStats(objectMapper.writeValueAsString(toInsert));
    // The word count is stored as 0, and the ID that createCells returns is not used.
    cells.setWordCount(0);
    this.createCells(cells);
  }
}
