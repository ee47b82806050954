/*
 * The contract for a cursor-based sheet writer: moving the current row and column, writing cells,
 * opening and closing merges and groupings, sizing rows and columns, and choosing the sheet
 * written to. Callers work in order: select or initialise a sheet, move or create rows, write
 * cells, and close any merge or grouping they opened before moving on.
 */
package com.calvitra.report.excel.service.spreadsheet;

import com.calvitra.report.excel.model.components.Component;
import com.calvitra.report.excel.model.content.cell.CellContent;
import com.calvitra.report.excel.model.content.cell.CellStyle;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheet;

import java.util.function.BiPredicate;
import java.util.function.IntUnaryOperator;

import org.apache.poi.ss.usermodel.Row;

public interface ExcelSheetInterface {

  void createNewRow();

  void createCell(CellContent cellContent, CellStyle cellStyle);

  Row getCurrentRow();

  int getCurrentColumn();

  void freezePane(int fromCol, int numberOfRow);

  void changePosition(int row, int column);

  void changeRow(int row);

  void changeRow(IntUnaryOperator computeRow);

  void changeColumn(int column);

  void changeColumn(IntUnaryOperator computeColumn);

  void startRowGrouping();

  void startColumnGrouping();

  void startRowMerge();

  void startColumnMerge();

  void startRectangularMerge();

  void startRectangularMerge(int lastCol);

  /**
   * In ExcelSheetDrawer the boolean end methods return false and do nothing when no matching start
   * is pending at the current position.
   */
  boolean endRowMerge();

  boolean endRowMerge(IntUnaryOperator computeNumberOfColumn);

  boolean endColumnMerge();

  boolean endColumnMerge(IntUnaryOperator computeNumberOfColumn);

  boolean endRectangularMerge();

  boolean endRectangularMerge(IntUnaryOperator computeRow);

  boolean isRowMergingStarted();

  boolean isColumnMergingStarted();

  void endRowGrouping();

  void endColumnGrouping();

  void collapseColumnGrouping(int startGroupingIndex);

  void lastRowGrouping();

  void mergeCellsFromCurrentRow(int col, int col2);

  /**
   * The operator maps the current column to the last column to merge on the current row.
   */
  void mergeCellsFromCurrentRow(IntUnaryOperator merge);

  void modifyRowHeightFromDefault(IntUnaryOperator heightCompute);

  /**
   * The predicate gets the row's current height and the height computed from the sheet default, in
   * that order.
   */
  void modifyRowHeightFromDefault(BiPredicate<Integer, Integer> condition,
      IntUnaryOperator heightCompute);

  void modifyRowHeight(IntUnaryOperator heightCompute);

  void modifyColumnWidth(IntUnaryOperator widthCompute);

  void modifyColumnWidth(int width);

  void createNewRowWithHeight(IntUnaryOperator heightCompute);

  void displayComponent(Component component);

  boolean isRowGroupingStarted();

  boolean isColumnGroupingStarted();

  void initSheet(ExcelSheet excelSheet);

  void switchExcelSheet(ExcelSheet excelSheet);

  /**
   * In ExcelSheetDrawer this writes width times 256, the same as modifyColumnWidth(int).
   */
  void changeColumnWidth(int width);

  void moveRight();

  void moveLeft();

}
