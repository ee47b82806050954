/*
 * Writes report elements into a spreadsheet through the sheet interface it holds, and turns a
 * table cell's horizontal and vertical merge settings into calls that start, apply or end merges
 * as the column cursor moves. Subclasses implement the visitor display methods and supply
 * empty-cell creation, cell styles and row grouping. The shared applyMerge chooses a rectangular,
 * horizontal, vertical or no merge, and returns how many extra columns a horizontal span used so
 * callers can advance their content index. setRowHeight grows a row to fit its content, and
 * endAllMerge closes open merges once a table is done.
 */
package com.calvitra.report.excel;

import com.calvitra.report.excel.displayable.DisplayVisitor;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.SimpleTableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.TableCellElement;
import com.calvitra.report.excel.model.content.cell.CellStyle;
import com.calvitra.report.excel.service.spreadsheet.ExcelSheetInterface;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.terms.VMerge;

import java.util.function.Consumer;

public abstract class ExcelDisplay implements DisplayVisitor {

    private final ExcelSheetInterface excelSheetInterface;

    protected ExcelDisplay(ExcelSheetInterface excelSheetInterface) {
        this.excelSheetInterface = excelSheetInterface;
    }

    /**
     * First ends the open row merge, passing a function that decrements the index. Then, only if
     * the height is still unset, both content cells exist and the column count is non-zero (so the
     * divisor cannot be zero), it multiplies the default height by the lines needed. For example,
     * 100 characters over 2 columns gives ceil(100 / 46) = 3 times the default. The predicate
     * passed accepts the new height only when it is greater than the current one. The returned
     * flag lets callers set the height once per row.
     */
    protected boolean setRowHeight(boolean rowHeightSet, boolean contentCellsCreated, int finalContentColumnIndex, int finalContentLength) {
        excelSheetInterface.endRowMerge(i -> --i);

        if (!rowHeightSet && contentCellsCreated && finalContentColumnIndex != 0) {
            // Scale the default height by the number of lines needed, assuming 23 characters per column
            excelSheetInterface.modifyRowHeightFromDefault((currentHeight, newHeight) -> newHeight > currentHeight, defaultHeight ->
                    defaultHeight * Math.max(1, (int) Math.ceil((double) finalContentLength /
                            (finalContentColumnIndex * 23)))
            );
            rowHeightSet = true;
        }
        return rowHeightSet;
    }

    /**
     * Steps left from the current column down to column 0 and closes whatever merge is open in
     * each column, trying a column merge first and a rectangular one when that reports nothing
     * ended. It then restores the cursor to the column it started from.
     */
    protected void endAllMerge() {
        int currentColumn = excelSheetInterface.getCurrentColumn();
        for (int i = 0; i < currentColumn; i++) {
            excelSheetInterface.moveLeft();
            if (!excelSheetInterface.endColumnMerge()) {
                excelSheetInterface.endRectangularMerge();
            }
        } // this is needed once all the tables
        // elements are displayed only to make sure we reach back starting point of xls
        excelSheetInterface.changeColumn(currentColumn);
    }

    /**
     * Works on the row above (the index function decrements the row), so a vertical or rectangular
     * span that began in an earlier row is closed before a new cell takes its column.
     */
    public void endVMergeFromPreviousRow() {
        if (!excelSheetInterface.endColumnMerge(i -> --i)) {
            excelSheetInterface.endRectangularMerge(row -> --row);
        }
    }

    protected abstract int applyMerge(BaseElement paragraphBaseElement, int tableCellIndex, int contentColumnIndex);

    /**
     * A cell with both spans becomes a rectangle, and a vertical-only cell adds no columns. A cell
     * with no merge closes any vertical span above it. For example, a horizontal span of 3 adds 2
     * to the index.
     */
    protected int applyMerge(TableCellElement tableCellElement, int contentColumnIndex) {
        if (tableCellElement.hasHMerge() && tableCellElement.hasVMerge()) {
            contentColumnIndex += applyRectangularMerge(tableCellElement);
        } else if (tableCellElement.hasHMerge()) {
            contentColumnIndex += applyHMerge(tableCellElement);
        } else if (tableCellElement.hasVMerge()) {
            applyVMerge(tableCellElement);
        } else {
            endVMergeFromPreviousRow();
        }
        return contentColumnIndex;
    }

    /**
     * Only a RESTART cell opens a new rectangle, reaching toHorizontallyMerge columns right of the
     * cursor. Continuing cells just fill their extra columns with empty cells.
     */
    protected int applyRectangularMerge(TableCellElement tableCellElement) {
        int toHorizontallyMerge = getNumberOfColumnToHorizontallyMerge(tableCellElement);
        if (VMerge.RESTART.equals(tableCellElement.getVMerge())) {
            endVMergeFromPreviousRow();
            excelSheetInterface.startRectangularMerge(excelSheetInterface.getCurrentColumn() + toHorizontallyMerge);
        }
        createEmptyCellsFrom(tableCellElement, toHorizontallyMerge);
        return toHorizontallyMerge;
    }

    /**
     * Records the start column before the filler cells move the cursor, then merges the current
     * row from that column to where the cursor ends up. A span of 0 or 1 returns early with
     * nothing merged.
     */
    protected int applyHMerge(TableCellElement tableCellElement) {
        int toHorizontallyMerge = getNumberOfColumnToHorizontallyMerge(tableCellElement);
        if (toHorizontallyMerge == 0) {
            return 0;
        }
        int initialColumn = excelSheetInterface.getCurrentColumn();
        if (!tableCellElement.hasVMerge()) {
            endVMergeFromPreviousRow();
        }
        createEmptyCellsFrom(tableCellElement, toHorizontallyMerge);
        excelSheetInterface.mergeCellsFromCurrentRow(initialColumn, excelSheetInterface.getCurrentColumn());
        return toHorizontallyMerge;
    }

    /**
     * On RESTART, closes the span above and opens a column merge at the cursor. Other values do
     * nothing, so the open span keeps extending.
     */
    protected void applyVMerge(TableCellElement tableCellElement) {
        if (VMerge.RESTART.equals(tableCellElement.getVMerge())) {
            endVMergeFromPreviousRow();
            excelSheetInterface.startColumnMerge();
        }
    }

    /**
     * The span counts the cell itself, so a span of 4 needs 3 extra columns, and both 0 and 1 give
     * 0.
     */
    protected int getNumberOfColumnToHorizontallyMerge(TableCellElement tableCellElement) {
        return tableCellElement.getHMerge() != 0 ? tableCellElement.getHMerge() - 1 : 0;
    }

    /**
     * For each extra column, moves right and writes an empty cell only for simple cells. Unless
     * the cell continues a vertical span, it closes the span above that column.
     */
    protected void createEmptyCellsFrom(TableCellElement tableCellElement, int numberOfColumn) {
        for (int i = 0; i < numberOfColumn; i++) {
            excelSheetInterface.moveRight();
            if (tableCellElement instanceof SimpleTableCellElement) {
                SimpleTableCellElement simpleTableCellElement = (SimpleTableCellElement) tableCellElement;
                createEmptyTableCell(simpleTableCellElement.getTableRowElement());
            }
            if (!VMerge.CONTINUE.equals(tableCellElement.getVMerge())) {
                endVMergeFromPreviousRow();
            }
        }
    }

    protected abstract void createEmptyTableCell(BaseElement tableRowBaseElement);

    /**
     * The callback runs after the empty cell is written; callers here pass
     * endVMergeFromPreviousRow.
     */
    protected abstract void createEmptyTableCell(BaseElement tableRowBaseElement, Consumer<ExcelDisplay> applyMerge);

    protected abstract CellStyle getTableCellStyle(TableCellElement tableCellElement);

    protected abstract ExcelStylesEnum.Cell getWrappedTableCellStyle(TableCellElement tableCellElement);

    protected abstract void groupRow(BaseElement baseElement);

}
