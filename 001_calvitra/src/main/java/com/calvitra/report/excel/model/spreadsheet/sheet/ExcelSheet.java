/*
 * Ties a POI sheet to its index, its parameters and a state object that carries the writing
 * cursor. Instances come only from the Builder, which supplies a fresh state when none is given.
 * The position accessors read and write through that state.
 */
package com.calvitra.report.excel.model.spreadsheet.sheet;

import lombok.Getter;
import lombok.Setter;

import org.apache.poi.ss.usermodel.Sheet;

@Getter
@Setter
public class ExcelSheet {

    private int index;
    private Sheet sheet;
    private ExcelSheetParameters excelSheetParameters;
    private ExcelSheetState excelSheetState;

    /**
     * Values are copied from the builder when build runs, so later builder calls do not change a
     * sheet that is already built.
     */
    private ExcelSheet(Builder builder) {
        setIndex( builder.index );
        setSheet( builder.sheet );
        setExcelSheetParameters( builder.excelSheetParameters );
        setExcelSheetState( builder.excelSheetState );
    }

    /**
     * The cursor lives in the state, not here, so two sheets built with the same state object
     * share and move one position.
     */
    public ExcelPosition getPosition() {
        return excelSheetState.getPosition();
    }

    public void setPosition(ExcelPosition position) {
        excelSheetState.setPosition( position );
    }

    public static final class Builder {
        private int index;
        private Sheet sheet;
        private ExcelSheetParameters excelSheetParameters;
        private ExcelSheetState excelSheetState;

        public Builder() {
        }

        public Builder index(int val) {
            index = val;
            return this;
        }

        public Builder sheet(Sheet val) {
            sheet = val;
            return this;
        }

        public Builder excelSheetParameters(ExcelSheetParameters val) {
            excelSheetParameters = val;
            return this;
        }

        public Builder excelSheetState(ExcelSheetState val) {
            excelSheetState = val;
            return this;
        }

        public ExcelSheet build() {
            // A missing state becomes a new one at position 0,0 with no merges or groups, so
            // getPosition never meets a null state. Sheet and parameters stay null if never set.
            if (excelSheetState == null) {
                excelSheetState = new ExcelSheetState();
            }

            return new ExcelSheet( this );
        }
    }
}
