/*
 * Writes report content into one Apache POI sheet through a row/column cursor kept in the
 * ExcelSheet's position. createNewRow advances the row and resets the column to 0, and each cell
 * write lands at the current row and column without moving the cursor. Grouping start and end
 * indexes live in the sheet's ExcelSheetState, so start and end calls must be paired around the
 * rows or cells they enclose. collapseColumnGrouping reads the end that endColumnGrouping stored.
 * initSheet must run first: it applies the sheet properties and creates the row at the starting
 * position, so getCurrentRow has a row to return.
 */
package com.calvitra.report.excel.service.spreadsheet;

import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheet;

import java.util.function.IntUnaryOperator;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExcelSheetService {

    /**
     * Must be set by initSheet or setExcelSheet before any other call, since every method
     * dereferences it.
     */
    private ExcelSheet excelSheet;

    public ExcelSheet getExcelSheet() {
        return excelSheet;
    }

    public void setExcelSheet(ExcelSheet excelSheet) {
        this.excelSheet = excelSheet;
    }

    /**
     * Moves to the next row index before creating it, so after changeRow(4) the new row is row 5.
     */
    private Row createRow() {
        excelSheet.getPosition().incrementRow();
        excelSheet.getPosition().setColumn(0);
        return excelSheet.getSheet().createRow(excelSheet.getPosition().getRow());
    }

    /**
     * Writes at the cursor column without advancing it; callers move on with changeColumn,
     * otherwise the next write targets the same cell.
     */
    private Cell createCell() {
        return getCurrentRow().createCell(excelSheet.getPosition().getColumn());
    }

    private Hyperlink createHyperLink(HyperlinkType hyperlinkType) {
        return excelSheet.getSheet()
                .getWorkbook()
                .getCreationHelper()
                .createHyperlink(hyperlinkType);
    }

    public void createNewRow() {
        createRow();
    }

    public void createNewRowWithHeight(IntUnaryOperator heightCompute) {
        Row row = createRow();
        // The operator receives the sheet's default row height and its result is narrowed to
        // short; for example, h -> h * 2 doubles the height, and results above 32767 wrap.
        row.setHeight((short) heightCompute.applyAsInt(excelSheet.getSheet().getDefaultRowHeight()));
    }

    private void applyCellStyle(Cell cell, CellStyle style) {
        if (style != null) {
            cell.setCellStyle(style);
        }
    }

    public <T> void createCell(T value, T hyperLinkAddress, CellStyle style) {
        Cell cell;

        // A hyperlinked cell is made only when both value and address are RichTextString; a String
        // value with a RichTextString address falls to the next branch and gets no link. A null
        // value or any other type produces an empty cell at the cursor.
        if (hyperLinkAddress instanceof RichTextString && value instanceof RichTextString) {
            cell = createCell((RichTextString) value, (RichTextString) hyperLinkAddress, HyperlinkType.DOCUMENT);
        } else if (value instanceof String string) {
            cell = createCell(string);
        } else if (value instanceof RichTextString richTextString) {
            cell = createCell(richTextString);
        } else if (value instanceof Integer integer) {
            cell = createCell(integer);
        } else {
            cell = createCell();
        }

        applyCellStyle(cell, style);
    }

    private Cell createCell(RichTextString value) {
        Cell c = createCell();
        c.setCellValue(value);
        return c;
    }

    private Cell createCell(RichTextString value, RichTextString linkAddress, HyperlinkType hyperlinkType) {
        Cell c = createCell();
        Hyperlink detailLink = createHyperLink(hyperlinkType);
        // The address is taken as plain text from the rich string; the public caller passes
        // DOCUMENT, a link to a location inside the workbook.
        detailLink.setAddress(linkAddress.getString());
        c.setHyperlink(detailLink);
        c.setCellValue(value);
        return c;
    }

    private Cell createCell(Integer value) {
        Cell c = createCell();
        c.setCellValue(value);
        return c;
    }

    private Cell createCell(String value) {
        Cell c = createCell();
        c.setCellValue(value);
        return c;
    }

    /**
     * Unlike the other writers, this targets the given row and index and ignores the cursor; the
     * style is applied before the value.
     */
    public Cell createCell(Row r, int index, int value, CellStyle style) {
        Cell c = r.createCell(index);
        applyCellStyle(c, style);
        c.setCellValue(value);
        return c;
    }

    public void startRowGrouping() {
        excelSheet.getExcelSheetState().setRowGroupingStart(getCurrentRow().getRowNum());
    }

    public void startColumnGrouping() {
        // getCurrentCell creates the cell at the cursor when it is absent, so this call can add an
        // empty cell.
        excelSheet.getExcelSheetState().setColumnGroupingStart(getCurrentCell().getColumnIndex());
    }

    public void collapseColumnGrouping(int startGroupingIndex) {
        excelSheet.getSheet().setColumnGroupCollapsed(startGroupingIndex, true);
        // Relies on the end stored by endColumnGrouping, so call that first; otherwise the loop
        // uses whatever end the state held before. Both bounds are inclusive.
        int end = excelSheet.getExcelSheetState().getColumnGroupingEnd();
        for (int col = startGroupingIndex; col <= end; col++) {
            excelSheet.getSheet().setColumnHidden(col, true);
        }
    }

    public void endRowGrouping() {
        // Skipped when the recorded start is 0 or less. The group stops at the row above the current one.
        if (excelSheet.getExcelSheetState().getRowGroupingStart() > 0) {
            // Example: a start of 5 with the cursor on row 9 groups rows 5 to 8, and the reset to
            // -1 keeps a second call from regrouping.
            excelSheet.getSheet().groupRow(excelSheet.getExcelSheetState().getRowGroupingStart(),
                    getCurrentRow().getRowNum() - 1);
            excelSheet.getExcelSheetState().setRowGroupingStart(-1);
        }
    }

    public void endColumnGrouping() {
        if (excelSheet.getExcelSheetState().getColumnGroupingStart() > 0) {
            // As with rows, the group ends one column left of the cursor: a start of 2 with the
            // cursor on column 6 groups columns 2 to 5, and 5 is kept for collapseColumnGrouping.
            int endCol = getCurrentCell().getColumnIndex() - 1;
            excelSheet.getSheet().groupColumn(excelSheet.getExcelSheetState().getColumnGroupingStart(), endCol);
            excelSheet.getExcelSheetState().setColumnGroupingEnd(endCol);
            excelSheet.getExcelSheetState().setColumnGroupingStart(-1);
        }
    }

    public void lastRowGrouping() {
        // Unlike endRowGrouping, the current row is included, which closes a group still open at
        // the last row written.
        if (excelSheet.getExcelSheetState().getRowGroupingStart() > 0) {
            // Grouping the rows if a grouping was opened and not closed
            excelSheet.getSheet().groupRow(excelSheet.getExcelSheetState().getRowGroupingStart(),
                    getCurrentRow().getRowNum());
            excelSheet.getExcelSheetState().setRowGroupingStart(-1);
        }
    }

    public void mergeCells(int firstRow, int lastRow, int firstCol, int lastCol) {
        excelSheet.getSheet().addMergedRegion(
                new CellRangeAddress(firstRow, lastRow, firstCol, lastCol));
    }

    public void mergeCellsFromCurrentRow(int firstCol, int lastCol) {
        // A single-column or inverted range is skipped instead of being registered.
        if (lastCol <= firstCol) {
            return;
        }

        excelSheet.getSheet().addMergedRegion(
                new CellRangeAddress(getCurrentRow().getRowNum(), getCurrentRow().getRowNum(), firstCol, lastCol));
    }

    public void freezePane(int col, int row) {
        // The column split comes first, matching createFreezePane's order; freezePane(1, 2) keeps
        // column A and the top two rows in view.
        excelSheet.getSheet().createFreezePane(col, row);
    }

    public void mergeCellsFromCurrentColumn(int firstRow, int lastRow) {
        excelSheet.getSheet().addMergedRegion(
                new CellRangeAddress(firstRow, lastRow, getCurrentCell().getColumnIndex(),
                        getCurrentCell().getColumnIndex()));
    }

    /**
     * Moves the cursor only and creates no row, so later cell writes need a row to exist already
     * at that index.
     */
    public void changePosition(int row, int column) {
        excelSheet.getPosition().setRow(row);
        excelSheet.getPosition().setColumn(column);
    }

    public void changeRow(int row) {
        excelSheet.getPosition().setRow(row);
    }

    public void changeRow(IntUnaryOperator computeRow) {
        // For example, r -> r - 1 steps back one row; as with changeRow(int), no row is created.
        excelSheet.getPosition().setRow(computeRow.applyAsInt(excelSheet.getPosition().getRow()));
    }

    public void changeColumn(int column) {
        excelSheet.getPosition().setColumn(column);
    }

    public void changeColumn(IntUnaryOperator computeColumn) {
        excelSheet.getPosition().setColumn(computeColumn.applyAsInt(excelSheet.getPosition().getColumn()));
    }

    public Row getCurrentRow() {
        return excelSheet.getSheet().getRow(excelSheet.getPosition().getRow());
    }

    public Cell getCurrentCell() {
        // Returns the existing cell at the cursor or creates an empty one there, so even a read
        // can change the sheet.
        Cell cell = getCurrentRow().getCell(excelSheet.getPosition().getColumn());

        if (cell == null) {
            cell = createCell();
        }

        return cell;
    }

    public void initSheet(ExcelSheet excelSheet) {
        this.excelSheet = excelSheet;
        // The zoom is 100 times getI over getI2 with integer division: 3 and 4 give 75, and a
        // getI2 of 0 throws ArithmeticException.
        this.excelSheet.getSheet()
                .setZoom(this.excelSheet.getExcelSheetParameters().getSheetProperties().getZoom().getI() * 100
                        / this.excelSheet.getExcelSheetParameters().getSheetProperties().getZoom().getI2());
        this.excelSheet.getSheet().getPrintSetup()
                .setFitWidth((short) this.excelSheet.getExcelSheetParameters().getSheetProperties().getFitWidth());
        this.excelSheet.getSheet().getPrintSetup()
                .setFitHeight((short) this.excelSheet.getExcelSheetParameters().getSheetProperties().getFitHeight());
        this.excelSheet.getSheet()
                .setAutobreaks(this.excelSheet.getExcelSheetParameters().getSheetProperties().isAutoBreaks());
        this.excelSheet.getSheet()
                .setFitToPage(this.excelSheet.getExcelSheetParameters().getSheetProperties().isFitToPage());
        this.excelSheet.getSheet()
                .setDisplayGridlines(this.excelSheet.getExcelSheetParameters().getSheetProperties().isDisplayGridlines());

        if (this.excelSheet.getExcelSheetParameters().getSheetProperties().getFilterCellRange() != null) {
            this.excelSheet.getSheet()
                    .setAutoFilter(this.excelSheet.getExcelSheetParameters().getSheetProperties().getFilterCellRange());
        }

        // Creating the row at the starting cursor position lets getCurrentRow and startRowGrouping
        // work before the first createNewRow, which then writes to the next index.
        this.excelSheet.getSheet().createRow(excelSheet.getPosition().getRow());
    }
}
