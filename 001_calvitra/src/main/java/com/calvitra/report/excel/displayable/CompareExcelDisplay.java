/*
 * Writes comparison report elements to a spreadsheet, with old and new content laid out side by
 * side. displayElement writes one row per compare element, collapses the multi-column content area
 * of each side into one merged cell, and sizes the row from the longer side. displayTableElement
 * calls displayTableRowElement for each row and then closes every open merge. Each row tracks its
 * old and new sides in separate CompareCellLocation cursors, and buildContentCell fills one
 * content column per call with a table cell, an empty filler or a final merged blank. Rows without
 * a hit are grouped together until the next hit.
 */
package com.calvitra.report.excel.displayable;

import com.calvitra.report.excel.ExcelDisplay;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.inline.CompareElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableRowElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.TableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.TableElement;
import com.calvitra.report.excel.model.content.cell.CellContent;
import com.calvitra.report.excel.model.content.cell.CellStyle;
import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.service.spreadsheet.ExcelSheetInterface;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.report.excel.utils.ExcelHelper;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.RowStatus;
import com.calvitra.terms.VMerge;

import java.util.function.Consumer;

public class CompareExcelDisplay extends ExcelDisplay {

    /**
     * Keeps its own reference to the same sheet interface, because the base class field is
     * private.
     */
    private final ExcelSheetInterface excelSheetInterface;

    public CompareExcelDisplay(ExcelSheetInterface excelSheetInterface) {
        super(excelSheetInterface);
        this.excelSheetInterface = excelSheetInterface;
    }

    @Override
    public void displayElement(BaseElement baseElement) {
        CompareElement compareElement = (CompareElement) baseElement;
        excelSheetInterface.createNewRow();
        groupRow(compareElement);
        // contentColumnIndex counts the content columns seen so far. The lengths and flags record
        // the cell written first on each side, and setRowHeightOnRowMerge later reads them.
        int contentColumnIndex = 0;
        boolean rowHeightSet = false;
        int oldContentLength = 0;
        int newContentLength = 0;
        boolean newContentSet = false;
        boolean oldContentSet = false;
        for (Column column : compareElement.getReportTable().getColumns()) {
            // A column gets its own cell unless it carries both tags. Before writing it, an open
            // row merge is ended and the row height may be set, since the content lengths are
            // known by then.
            if (!(column.containsTags("Compare Content") && column.containsTags("Multiple"))) {
                rowHeightSet = setRowHeightOnRowMerge(contentColumnIndex, rowHeightSet, oldContentSet, newContentSet, oldContentLength, newContentLength);
                CellContent value = column.getValue(compareElement);
                excelSheetInterface.createCell(value, column.getCompareCellStyle(compareElement, value));
            } else {
                contentColumnIndex++;
                // Only the first content column while no row merge is open writes a cell and
                // starts the merge. Later content columns only add to the count and move the
                // cursor, so the merge covers them.
                if (!excelSheetInterface.isRowMergingStarted()) {
                    excelSheetInterface.startRowMerge();
                    CellContent value = column.getValue(compareElement);
                    excelSheetInterface.createCell(value, column.getCompareCellStyle(compareElement, value));
                    if (column.containsTags("Old Content")) {
                        oldContentLength = value.length();
                        oldContentSet = true;
                    } else if (column.containsTags("New Content")) {
                        newContentLength = value.length();
                        newContentSet = true;
                    }
                }
            }
            // Moves right for every column, skipped content columns included, so the cursor lines
            // up with the column list.
            excelSheetInterface.moveRight();
        }
    }

    @Override
    public void displayTableRowElement(BaseElement baseElement) {
        CompareTableRowElement compareTableRowElement = (CompareTableRowElement) baseElement;
        excelSheetInterface.createNewRow();
        CompareCellLocation oldCellLocation = new CompareCellLocation();
        CompareCellLocation newCellLocation = new CompareCellLocation();
        // The full width of each side, used to pad a table row that has fewer cells than the side
        // has columns.
        int numberOfOldContentColumn = Math.toIntExact(compareTableRowElement.getCompareTableElement().getReportTable().getColumns()
                .stream()
                .filter(column -> column.containsTags("Old Content"))
                .count());
        int numberOfNewContentColumn = Math.toIntExact(compareTableRowElement.getCompareTableElement().getReportTable().getColumns()
                .stream()
                .filter(column -> column.containsTag("New Content"))
                .count());
        int tableWidth = compareTableRowElement.getCompareTableElement().getWidth();
        int newTableWidth = compareTableRowElement.getCompareTableElement().getNewTableWidth();

        groupRow(compareTableRowElement);
        for (Column column : compareTableRowElement.getCompareTableElement().getReportTable().getColumns()) {
            // Each side's content columns go through buildContentCell with that side's own cursor,
            // which moves right on its own. Any other column becomes a single cell followed by a
            // move right.
            if (column.containsTags("Old Content", "Multiple")) {
                buildContentCell(oldCellLocation, compareTableRowElement, column, tableWidth, numberOfOldContentColumn, "Old Content");
            } else if (column.containsTags("New Content", "Multiple")) {
                buildContentCell(newCellLocation, compareTableRowElement, column, newTableWidth, numberOfNewContentColumn, "New Content");
            } else {
                CellContent value = column.getValue(compareTableRowElement);
                excelSheetInterface.createCell(value, column.getCompareCellStyle(compareTableRowElement, value));
                excelSheetInterface.moveRight();
            }
        }
    }

    /**
     * Does nothing once this side is marked displayed, not even moving the cursor. While table
     * cells remain, it writes the next one: an empty cell when it has no paragraph info, or a
     * value with its merges when this side has content. It writes nothing when neither holds, but
     * still moves on. When the cells run out, it pads with blanks up to the table width. It then
     * writes one blank merged across the rest of the side and marks the side displayed. For
     * example, with width 2 and 5 columns, the third call merges a blank from column 2 to column
     * 4.
     */
    private void buildContentCell(CompareCellLocation compareCellLocation, CompareTableRowElement compareTableRowElement, Column column, int tableWidth, int numberOfContentColumn, String columnTags) {
        if (!compareCellLocation.isTableRowContentDisplayed()) {
            if (compareCellLocation.getTableCellIndex() < compareTableRowElement.getCompareTableCellElements().size()) {
                compareCellLocation.setContentColumnIndex(compareCellLocation.getContentColumnIndex() + 1);
                if (compareTableRowElement.getCompareTableCellElements().get(compareCellLocation.getTableCellIndex()).getComparedParagraphInfos().isEmpty()) {
                    createEmptyTableCell(compareTableRowElement, ExcelDisplay::endVMergeFromPreviousRow);
                } else if (hasTableContext(compareTableRowElement, compareCellLocation.getTableCellIndex(), columnTags)) {
                    int contentColumnIndex = createCellAndMerge(compareTableRowElement, column, compareCellLocation.getTableCellIndex(), compareCellLocation.getContentColumnIndex());
                    compareCellLocation.setContentColumnIndex(contentColumnIndex);
                }
                compareCellLocation.setTableCellIndex(compareCellLocation.getTableCellIndex() + 1);
            } else if (compareCellLocation.getContentColumnIndex() < tableWidth) {
                createEmptyTableCell(compareTableRowElement, ExcelDisplay::endVMergeFromPreviousRow);
                compareCellLocation.setContentColumnIndex(compareCellLocation.getContentColumnIndex() + 1);
            } else if (compareCellLocation.getContentColumnIndex() < numberOfContentColumn) {
                mergeRemainingCells(compareTableRowElement, tableWidth, column, numberOfContentColumn);
                compareCellLocation.setTableRowContentDisplayed(true);
            } else {
                compareCellLocation.setTableRowContentDisplayed(true);
                return;
            }
            excelSheetInterface.moveRight();
        }
    }

    /**
     * Reads only the first paragraph info, and the caller has already checked that the list is not
     * empty. Because && binds tighter than ||, the result is true when this side's table context
     * and its inner context are both non-null, or when this side's content is non-null. Any other
     * tag gives false.
     */
    private static boolean hasTableContext(CompareTableRowElement compareTableRowElement, int tableCellIndex, String columnTags) {
        ComparedParagraphInfo comparedParagraphInfo =
                compareTableRowElement.getCompareTableCellElements().get(tableCellIndex).getComparedParagraphInfos().get(0);
        if ("Old Content".equals(columnTags)) {
            return comparedParagraphInfo.getOldTableContext() != null &&
                    comparedParagraphInfo.getOldTableContext().getTableContext() != null ||
                    comparedParagraphInfo.getOldContent() != null;
        } else if ("New Content".equals(columnTags)) {
            return comparedParagraphInfo.getNewTableContext() != null &&
                    comparedParagraphInfo.getNewTableContext().getTableContext() != null ||
                    comparedParagraphInfo.getNewContent() != null;
        }
        return false;
    }

    @Override
    public void displayTableElement(BaseElement baseElement) {
        CompareTableElement compareTableElement = (CompareTableElement) baseElement;
        // Starts a new row only when this table follows another table element, so consecutive
        // tables do not share a row.
        if (compareTableElement.isAfterBaseElementOfType(TableElement.class)) {
            excelSheetInterface.createNewRow();
        }
        compareTableElement.getElementList().forEach(this::displayTableRowElement);
        // Closes merges left open by the last row and returns the cursor to its column.
        endAllMerge();
    }

    /**
     * The cell takes the table cell's style, not the column's, and the returned index includes any
     * columns a horizontal span used.
     */
    private int createCellAndMerge(CompareTableRowElement compareTableRowElement, Column column, int tableCellIndex, int contentColumnIndex) {
        CellContent value = column.getValue(compareTableRowElement);
        // Default style is always applied to the first cell of a merged cell/replaced column.
        excelSheetInterface.createCell(value, getTableCellStyle(compareTableRowElement.getCompareTableCellElements().get(tableCellIndex)));
        contentColumnIndex = applyMerge(compareTableRowElement, tableCellIndex, contentColumnIndex);
        return contentColumnIndex;
    }

    @Override
    protected int applyMerge(BaseElement baseElement, int tableCellIndex, int contentColumnIndex) {
        CompareTableRowElement compareTableRowElement = (CompareTableRowElement) baseElement;
        CompareTableCellElement compareTableCellElement = compareTableRowElement.getCompareTableCellElements().get(tableCellIndex);
        return applyMerge(compareTableCellElement, contentColumnIndex);
    }

    private void mergeRemainingCells(CompareTableRowElement compareTableRowElement, int tableWidth,
                                     Column column, int numberOfContentColumn) {
        CellContent value = new SimpleString("");
        excelSheetInterface.createCell(value, column.getCompareCellStyle(compareTableRowElement, value));
        // Columns still to cover, beyond the blank just written. With 5 content columns and a
        // width of 2, the blank sits at column 2 and this adds 2, so the merge and the cursor
        // reach column 4.
        int numberOfCellsToMerge = numberOfContentColumn - tableWidth - 1;
        excelSheetInterface.mergeCellsFromCurrentRow(i -> i + numberOfCellsToMerge);
        excelSheetInterface.changeColumn(i -> i + numberOfCellsToMerge);
    }

    @Override
    protected void createEmptyCellsFrom(TableCellElement tableCellElement, int numberOfColumn) {
        // Unlike the base version, always writes the empty cell, using the cell's own row, because
        // every cell here is a compare cell.
        CompareTableCellElement compareTableCellElement = (CompareTableCellElement) tableCellElement;
        for (int i = 0; i < numberOfColumn; i++) {
            excelSheetInterface.moveRight();
            createEmptyTableCell(compareTableCellElement.getCompareTableRowElement());
            if (!VMerge.CONTINUE.equals(compareTableCellElement.getVMerge())) {
                endVMergeFromPreviousRow();
            }
        }
    }

    @Override
    protected void createEmptyTableCell(BaseElement baseElement) {
        CompareTableRowElement compareTableRowElement = (CompareTableRowElement) baseElement;
        // A temporary cell linked to the row, so getTableCellStyle can read the row's wrap, header
        // and hit flags.
        CompareTableCellElement compareTableCellElement = new CompareTableCellElement();
        compareTableCellElement.setCompareTableRowElement(compareTableRowElement);
        CellContent value = new SimpleString("");
        excelSheetInterface.createCell(value, getTableCellStyle(compareTableCellElement));
    }

    @Override
    protected void createEmptyTableCell(BaseElement baseElement, Consumer<ExcelDisplay> applyMerge) {
        CompareTableRowElement compareTableRowElement = (CompareTableRowElement) baseElement;
        createEmptyTableCell(compareTableRowElement);
        applyMerge.accept(this);
    }

    @Override
    protected CellStyle getTableCellStyle(TableCellElement tableCellElement) {
        CompareTableCellElement compareTableCellElement = (CompareTableCellElement) tableCellElement;
        // Wrapping all text takes priority. Next, a highlighted header is used only when the row
        // also has a hit. Everything else gets the plain table cell style.
        if (compareTableCellElement.getCompareTableRowElement().shouldWrapAllText())
            return new SimpleStyle(getWrappedTableCellStyle(compareTableCellElement));
        else if (compareTableCellElement.getCompareTableRowElement().shouldHighlightHeader() &&
                compareTableCellElement.getCompareTableRowElement().isHasHit())
            return new SimpleStyle(ExcelStylesEnum.Cell.TABLE_CELL_HEADING_HIT);
        else return new SimpleStyle(ExcelStylesEnum.Cell.TABLE_CELL);
    }

    @Override
    protected ExcelStylesEnum.Cell getWrappedTableCellStyle(TableCellElement tableCellElement) {
        CompareTableCellElement compareTableCellElement = (CompareTableCellElement) tableCellElement;
        // A highlighted header wins before any status is read. Otherwise the hit flag and whether
        // the row status string equals IDENTICAL together choose one of four wrapped styles.
        if (compareTableCellElement.getCompareTableRowElement().shouldHighlightHeader())
            return ExcelStylesEnum.Cell.TABLE_CELL_HEADING_WRAP;
        String rowStatus = ExcelHelper.getRowStatus(((CompareTableCellElement) tableCellElement).getCompareTableRowElement());
        if (compareTableCellElement.getCompareTableRowElement().isHasHit()) {
            return rowStatus.equals(RowStatus.IDENTICAL.toString())
                    ? ExcelStylesEnum.Cell.COMPARE_TABLE_CELL_HIT_WRAP_IDENTICAL
                    : ExcelStylesEnum.Cell.TABLE_CELL_HIT_WRAP;
        } else {
            return rowStatus.equals(RowStatus.IDENTICAL.toString())
                    ? ExcelStylesEnum.Cell.COMPARE_TABLE_CELL_WRAP_IDENTICAL
                    : ExcelStylesEnum.Cell.TABLE_CELL_WRAP;
        }
    }

    @Override
    protected void groupRow(BaseElement baseElement) {
        // Table rows reach this method as well, so they must also be CompareElements. Grouping
        // opens at the first element without a hit and closes at the next element with one, so a
        // run of consecutive non-hit rows shares one group.
        CompareElement compareElement = (CompareElement) baseElement;
        if (!compareElement.isHasHit() && !excelSheetInterface.isRowGroupingStarted()) {
            excelSheetInterface.startRowGrouping();
        } else if (compareElement.isHasHit() && excelSheetInterface.isRowGroupingStarted()) {
            excelSheetInterface.endRowGrouping();
        }
    }


    /**
     * The longer side sets the row height.
     */
    private int getContentLength(int oldContentLength, int newContentLength) {
        return Math.max(oldContentLength, newContentLength);
    }

    private boolean isContentCellsCreated(boolean oldContentSet, boolean newContentSet) {
        return oldContentSet && newContentSet;
    }

    /**
     * Acts only while a row merge is open. The count covers both sides' content columns, so
     * halving it gives the width of one side. For example, 3 old and 3 new columns with at most
     * 150 characters give ceil(150 / 69) = 3 times the default height.
     */
    private boolean setRowHeightOnRowMerge(int contentColumnIndex, boolean rowHeightSet, boolean oldContentSet, boolean newContentSet, int oldContentLength, int newContentLength) {
        if (excelSheetInterface.isRowMergingStarted()) { // here we finally sure we can calculate the length of both cells
            int newContentColumnIndex = contentColumnIndex / 2;
            rowHeightSet = setRowHeight(rowHeightSet, isContentCellsCreated(oldContentSet, newContentSet),
                    newContentColumnIndex, getContentLength(oldContentLength, newContentLength));
        }
        return rowHeightSet;
    }

    /**
     * One cursor per side per table row, starting at cell 0, column 0 and not displayed, so no
     * state carries over between rows.
     */
    private class CompareCellLocation {
        private int tableCellIndex;
        private int contentColumnIndex;
        private boolean tableRowContentDisplayed;

        public int getTableCellIndex() {
            return tableCellIndex;
        }

        public void setTableCellIndex(int tableCellIndex) {
            this.tableCellIndex = tableCellIndex;
        }

        public int getContentColumnIndex() {
            return contentColumnIndex;
        }

        public void setContentColumnIndex(int contentColumnIndex) {
            this.contentColumnIndex = contentColumnIndex;
        }

        public boolean isTableRowContentDisplayed() {
            return tableRowContentDisplayed;
        }

        public void setTableRowContentDisplayed(boolean tableRowContentDisplayed) {
            this.tableRowContentDisplayed = tableRowContentDisplayed;
        }
    }
}
