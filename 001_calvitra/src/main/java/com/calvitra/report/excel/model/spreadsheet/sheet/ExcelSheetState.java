/*
 * Tracks where writing stands on one sheet: the cursor, grouping markers that use -1 for none, and
 * merge starts. Each start method stores the current cursor, so the cursor must be placed before
 * it is called. Row merges map a starting row to its column. Column merges map a starting column
 * to its row. Rectangular merges accumulate in call order, possibly with an unknown last column.
 */
package com.calvitra.report.excel.model.spreadsheet.sheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExcelSheetState {

    // Excel Formatting
    // Group
    private int rowGroupingStart;
    private int columnGroupingStart;
    private int columnGroupingEnd;

    // Merge
    private Map<Integer, Integer> rowMergeStart;
    private Map<Integer, Integer> columnMergeStart;
    private List<RectangularMerge> rectangularMerge;

    private ExcelPosition position = new ExcelPosition();
    private ExcelSheet owner;
    private List<ExcelSheet> linkedExcelSheets = new ArrayList<>();

    public ExcelSheetState() {
        this.rowMergeStart = new HashMap<>();
        this.columnMergeStart = new HashMap<>();
        this.rectangularMerge = new ArrayList<>();

        // -1 marks that no group has started.
        this.rowGroupingStart = -1;
        this.columnGroupingStart = -1;
        this.columnGroupingEnd = -1;
    }

    public void startRowMerge() {
        // The map holds one entry per row, so a second start on the same row replaces the earlier
        // column.
        rowMergeStart.put( position.getRow(), position.getColumn() );
    }

    public void startColumnMerge() {
        columnMergeStart.put( position.getColumn(), position.getRow() );
    }

    public void startRectangularMerge() {
        // With the cursor at row 3, column 2, this stores firstCol 2, firstRow 3 and lastCol -1.
        rectangularMerge.add( new RectangularMerge( position.getColumn(), position.getRow() ) );
    }

    public void startRectangularMerge(int lastCol) {
        rectangularMerge.add( new RectangularMerge( position.getColumn(), position.getRow(), lastCol ) );
    }

    @Getter
    @Setter
    public static class RectangularMerge {

        int firstCol;
        int lastCol;
        int firstRow;

        public RectangularMerge(int firstCol, int firstRow, int lastCol) {
            this.firstCol = firstCol;
            this.lastCol = lastCol;
            this.firstRow = firstRow;
        }

        public RectangularMerge(int firstCol, int firstRow) {
            this.firstCol = firstCol;
            this.firstRow = firstRow;
            // -1 means that last column is unknown.
            this.lastCol = -1;
        }

        /**
         * False only for the -1 marker, so an explicitly passed last column of -1 also reads as
         * unknown.
         */
        public boolean isLastColumnKnown() {
            return lastCol != -1;
        }
    }

}
