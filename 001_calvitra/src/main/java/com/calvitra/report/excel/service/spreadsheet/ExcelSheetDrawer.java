/*
 * Writes report content onto the current sheet through a cursor: each call acts on the row and
 * column held by the sheet's state inside ExcelSheetService. Cell content and style models go
 * through ExcelContentFormatter before they reach the service. Merges are two-step: a start call
 * records the position in ExcelSheetState, and the matching end call, made after the cursor has
 * moved, finds that record through the current row or column, merges up to the cursor and removes
 * the record. Merge and grouping state belongs to whichever ExcelSheet is current, so switching
 * sheets also switches the pending state.
 */
package com.calvitra.report.excel.service.spreadsheet;

import com.calvitra.report.excel.model.components.Component;
import com.calvitra.report.excel.model.components.ExcelComponentVisitor;
import com.calvitra.report.excel.model.content.cell.CellContent;
import com.calvitra.report.excel.model.content.cell.CellStyle;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.content.cell.impl.ComplexStyle;
import com.calvitra.report.excel.model.content.cell.impl.SimpleInteger;
import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheet;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheetState;
import com.calvitra.report.excel.style.ExcelStyle;

import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.IntUnaryOperator;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

public class ExcelSheetDrawer implements ExcelSheetInterface {

  private final ExcelSheetService excelSheetService = new ExcelSheetService();

  private final ExcelContentFormatter excelContentFormatter;

  public ExcelSheetDrawer(ExcelStyle excelStyle) {
    this.excelContentFormatter = new ExcelContentFormatter(excelStyle);
  }

  public void createNewRow() {
    this.excelSheetService.createNewRow();
  }

  /**
   * Exactly one kind of value is written. Rich text wins over a number, a hyperlink is attached
   * only for ComplexString, and any other content type writes no cell. A style of another type
   * gives a null style.
   */
  public void createCell(CellContent cellContent, CellStyle cellStyle) {
    XSSFRichTextString xssfRichTextString = null;
    XSSFRichTextString hyperLinkAddress = null;
    Integer number = null;
    if (cellContent instanceof ComplexString complexstring) {
      xssfRichTextString = excelContentFormatter.from(complexstring);
      hyperLinkAddress = excelContentFormatter.getHyperLinkAddress(complexstring);
    } else if (cellContent instanceof SimpleString simplestring) {
      xssfRichTextString = excelContentFormatter.from(simplestring);
    } else if (cellContent instanceof SimpleInteger simpleinteger) {
      number = excelContentFormatter.from(simpleinteger);
    }

    XSSFCellStyle xssfCellStyle = null;
    if (cellStyle instanceof SimpleStyle simplestyle) {
      xssfCellStyle = excelContentFormatter.getCellStyle(simplestyle);
    } else if (cellStyle instanceof ComplexStyle complexstyle) {
      xssfCellStyle = excelContentFormatter.getCellStyle(complexstyle);
    }
    if (hyperLinkAddress != null && xssfRichTextString != null) {
      this.excelSheetService.createCell(xssfRichTextString, hyperLinkAddress, xssfCellStyle);
    } else if (xssfRichTextString != null) {
      this.excelSheetService.createCell(
          (xssfRichTextString), null, xssfCellStyle);
    } else if (number != null) {
      this.excelSheetService.createCell(number, null, xssfCellStyle);
    }
  }

  @Override
  public Row getCurrentRow() {
    return this.excelSheetService.getCurrentRow();
  }

  /**
   * The column comes from the sheet's position; moveRight and moveLeft change it through the sheet
   * state's position.
   */
  public int getCurrentColumn() {
    return this.excelSheetService.getExcelSheet().getPosition().getColumn();
  }

  public void freezePane(int fromCol, int numberOfRow) {
    this.excelSheetService.freezePane(fromCol, numberOfRow);
  }

  public void changePosition(int row, int column) {
    this.excelSheetService.changePosition(row, column);
  }

  public void changeRow(int row) {
    this.excelSheetService.changeRow(row);
  }

  public void changeRow(IntUnaryOperator computeRow) {
    this.excelSheetService.changeRow(computeRow);
  }

  public void changeColumn(int column) {
    this.excelSheetService.changeColumn(column);
  }

  public void changeColumn(IntUnaryOperator computeColumn) {
    this.excelSheetService.changeColumn(computeColumn);
  }

  @Override
  public void startRowGrouping() {
    this.excelSheetService.startRowGrouping();
  }

  @Override
  public void startColumnGrouping() {
    this.excelSheetService.startColumnGrouping();
  }

  @Override
  public void startRowMerge() {
    this.excelSheetService.getExcelSheet().getExcelSheetState().startRowMerge();
  }

  @Override
  public void startColumnMerge() {
    this.excelSheetService.getExcelSheet().getExcelSheetState().startColumnMerge();
  }

  @Override
  public void startRectangularMerge() {
    this.excelSheetService.getExcelSheet().getExcelSheetState().startRectangularMerge();
  }

  public void startRectangularMerge(int lastCol) {
    this.excelSheetService.getExcelSheet().getExcelSheetState().startRectangularMerge(lastCol);
  }

  /**
   * The start column was stored under the row number, so the cursor must be back on that same row.
   * Example: start at row 4 col 1, cursor at row 4 col 5, gives a merge of columns 1 to 5 on row
   * 4. Removing the entry lets a later merge on that row start fresh. Returns false and merges
   * nothing when no start is recorded for the row.
   */
  @Override
  public boolean endRowMerge() {
    if (isRowMergingStarted()) {
      this.excelSheetService.mergeCellsFromCurrentRow(
          excelSheetService.getExcelSheet().getExcelSheetState().getRowMergeStart()
              .get(getCurrentRow().getRowNum()), getCurrentColumn());
      this.excelSheetService.getExcelSheet().getExcelSheetState().getRowMergeStart()
          .remove(getCurrentRow().getRowNum());
      return true;
    }
    return false;
  }

  /**
   * The end column is derived from the current column, e.g. c -> c + 2 at column 3 merges up to
   * column 5.
   */
  public boolean endRowMerge(IntUnaryOperator computeNumberOfColumn) {
    if (isRowMergingStarted()) {
      this.excelSheetService.mergeCellsFromCurrentRow(
          excelSheetService.getExcelSheet().getExcelSheetState().getRowMergeStart()
              .get(getCurrentRow().getRowNum()),
          computeNumberOfColumn.applyAsInt(getCurrentColumn()));
      this.excelSheetService.getExcelSheet().getExcelSheetState().getRowMergeStart()
          .remove(getCurrentRow().getRowNum());
      return true;
    }
    return false;
  }

  /**
   * Mirrors endRowMerge along a column: the start row is stored under the column index and the
   * merge runs down to the current row.
   */
  @Override
  public boolean endColumnMerge() {
    if (isColumnMergingStarted()) {
      this.excelSheetService.mergeCellsFromCurrentColumn(
          excelSheetService.getExcelSheet().getExcelSheetState().getColumnMergeStart()
              .get(getCurrentColumn()), getCurrentRow().getRowNum());
      this.excelSheetService.getExcelSheet().getExcelSheetState().getColumnMergeStart()
          .remove(getCurrentColumn());
      return true;
    }
    return false;
  }

  /**
   * Despite its parameter name, the operator receives and returns the end row number, not a
   * column.
   */
  @Override
  public boolean endColumnMerge(IntUnaryOperator computeNumberOfColumn) {
    if (isColumnMergingStarted()) {
      this.excelSheetService.mergeCellsFromCurrentColumn(
          excelSheetService.getExcelSheet().getExcelSheetState().getColumnMergeStart()
              .get(getCurrentColumn()),
          computeNumberOfColumn.applyAsInt(getCurrentRow().getRowNum()));
      this.excelSheetService.getExcelSheet().getExcelSheetState().getColumnMergeStart()
          .remove(getCurrentColumn());
      return true;
    }
    return false;
  }

  /**
   * The matching pending rectangle is merged from its first row and column down and right to the
   * cursor. Example: a start at row 2 col 1 with the cursor at row 5 col 4 merges rows 2 to 5 and
   * columns 1 to 4. The record is then removed.
   */
  public boolean endRectangularMerge() {
    Optional<ExcelSheetState.RectangularMerge> rectangularMerge = getRectangularMerge();
    if (rectangularMerge.isEmpty()) {
      return false;
    }
    rectangularMerge.ifPresent(
        rectangularMerge1 -> {
          this.excelSheetService.mergeCells(rectangularMerge1.getFirstRow(),
              getCurrentRow().getRowNum(),
              rectangularMerge1.getFirstCol(), getCurrentColumn());
          this.excelSheetService.getExcelSheet().getExcelSheetState().getRectangularMerge()
              .remove(rectangularMerge1);
        }
    );

    return true;
  }

  /**
   * Same as endRectangularMerge, but the last row is computed from the current row number.
   */
  public boolean endRectangularMerge(IntUnaryOperator computeRow) {
    Optional<ExcelSheetState.RectangularMerge> rectangularMerge = getRectangularMerge();
    if (rectangularMerge.isEmpty()) {
      return false;
    }
    rectangularMerge.ifPresent(
        rectangularMerge1 -> {
          this.excelSheetService.mergeCells(rectangularMerge1.getFirstRow(),
              computeRow.applyAsInt(getCurrentRow().getRowNum()),
              rectangularMerge1.getFirstCol(), getCurrentColumn());
          this.excelSheetService.getExcelSheet().getExcelSheetState().getRectangularMerge()
              .remove(rectangularMerge1);
        }
    );

    return true;
  }

  @Override
  public boolean isRowMergingStarted() {
    return excelSheetService.getExcelSheet().getExcelSheetState().getRowMergeStart()
        .containsKey(getCurrentRow().getRowNum());
  }

  @Override
  public boolean isColumnMergingStarted() {
    return excelSheetService.getExcelSheet().getExcelSheetState().getColumnMergeStart()
        .containsKey(getCurrentColumn());
  }

  @Override
  public void endRowGrouping() {
    this.excelSheetService.endRowGrouping();
  }

  @Override
  public void endColumnGrouping() {
    this.excelSheetService.endColumnGrouping();
  }

  @Override
  public void collapseColumnGrouping(int startGroupingIndex) {
    this.excelSheetService.collapseColumnGrouping(startGroupingIndex);
  }

  @Override
  public void lastRowGrouping() {
    this.excelSheetService.lastRowGrouping();
  }

  @Override
  public void mergeCellsFromCurrentRow(int col, int col2) {
    excelSheetService.mergeCellsFromCurrentRow(col, col2);
  }

  public void mergeCellsFromCurrentRow(IntUnaryOperator merge) {
    this.excelSheetService.mergeCellsFromCurrentRow(getCurrentColumn(),
        merge.applyAsInt(getCurrentColumn()));
  }

  @Override
  public void modifyRowHeightFromDefault(IntUnaryOperator heightCompute) {
    // The height is computed from the sheet's default row height, not the row's current height,
    // and the cast to short truncates large results.
    this.getCurrentRow()
        .setHeight((short) heightCompute.applyAsInt(
            this.excelSheetService.getExcelSheet().getSheet().getDefaultRowHeight()));
  }

  @Override
  public void modifyRowHeightFromDefault(BiPredicate<Integer, Integer> condition,
      IntUnaryOperator heightCompute) {
    int newHeight = heightCompute.applyAsInt(
        this.excelSheetService.getExcelSheet().getSheet().getDefaultRowHeight());
    // The condition receives the current height first and the proposed height second; only when it
    // is true is the row changed.
    if (condition.test((int) this.getCurrentRow().getHeight(), newHeight)) {
      this.getCurrentRow().setHeight((short) newHeight);
    }
  }

  @Override
  public void modifyRowHeight(IntUnaryOperator heightCompute) {
    this.getCurrentRow().setHeight((short) heightCompute.applyAsInt(this.getCurrentRow().getHeight()));
  }

  @Override
  public void modifyColumnWidth(IntUnaryOperator widthCompute) {
    // The operator receives the column's current width in 1/256-character units and must return
    // the same units.
    this.excelSheetService.getExcelSheet().getSheet().setColumnWidth(getCurrentColumn(),
        widthCompute.applyAsInt(this.excelSheetService.getExcelSheet().getSheet()
            .getColumnWidth(getCurrentColumn())));
  }

  @Override
  public void modifyColumnWidth(int width) {
    // Column width is measured in 1/256ths of a character
    this.excelSheetService.getExcelSheet().getSheet().setColumnWidth(getCurrentColumn(),
        256 * width);
  }

  @Override
  public void createNewRowWithHeight(IntUnaryOperator heightCompute) {
    this.excelSheetService.createNewRowWithHeight(heightCompute);
  }

  @Override
  public void displayComponent(Component component) {
    // A new visitor is built around this drawer for each call, so the component draws through
    // these same methods at the current cursor.
    component.display(new ExcelComponentVisitor(this));
  }

  @Override
  public boolean isRowGroupingStarted() {
    // -1 marks no open grouping; any other value is the start index.
    return this.excelSheetService.getExcelSheet().getExcelSheetState().getRowGroupingStart() != -1;
  }

  @Override
  public boolean isColumnGroupingStarted() {
    return this.excelSheetService.getExcelSheet().getExcelSheetState().getColumnGroupingStart()
        != -1;
  }

  public void initSheet(ExcelSheet excelSheet) {
    this.excelSheetService.initSheet(excelSheet);
  }

  /**
   * Only replaces the sheet, with its own position and pending merges; unlike initSheet, nothing
   * is set up.
   */
  public void switchExcelSheet(ExcelSheet excelSheet) {
    this.excelSheetService.setExcelSheet(excelSheet);
  }

  @Override
  public void changeColumnWidth(int width) {
    // Column width is measured in 1/256ths of a character
    this.excelSheetService.getExcelSheet().getSheet().setColumnWidth(getCurrentColumn(),
        width * 256);
  }

  @Override
  public void moveRight() {
    this.excelSheetService.getExcelSheet().getExcelSheetState().getPosition().incrementColumn();
  }

  @Override
  public void moveLeft() {
    this.excelSheetService.getExcelSheet().getExcelSheetState().getPosition().decrementColumn();
  }

  public Optional<ExcelSheetState.RectangularMerge> getRectangularMerge() {
    return excelSheetService.getExcelSheet().getExcelSheetState().getRectangularMerge().stream()
        .filter(this::checkIfRectangularMergeExists).findFirst();
  }

  /**
   * The strict less-than tests mean a rectangle is only matched once the cursor is past its first
   * row and first column, so a one-row or one-column rectangle never matches. A rectangle with a
   * known last column also needs the cursor on exactly that column.
   */
  private boolean checkIfRectangularMergeExists(ExcelSheetState.RectangularMerge rectangularMerge) {
    return rectangularMerge.getFirstCol() < getCurrentColumn() && rectangularMerge.getFirstRow()
        < getCurrentRow().getRowNum() && (!rectangularMerge.isLastColumnKnown()
        || rectangularMerge.getLastCol() == getCurrentColumn());
  }

}
