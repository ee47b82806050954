/*
 * A mutable row and column cursor that starts at 0,0 when no values are given and moves one cell
 * per call.
 */
package com.calvitra.report.excel.model.spreadsheet.sheet;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExcelPosition {

    private int row;
    private int column;

    public ExcelPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public ExcelPosition() {
        row = 0;
        column = 0;
    }

    public void incrementRow() {
        this.row++;
    }

    public void incrementColumn() {
        this.column++;
    }

    /**
     * Neither decrement checks a lower bound, so decrementing from 0 gives -1.
     */
    public void decrementRow() {
        this.row--;
    }

    public void decrementColumn() {
        this.column--;
    }

}
