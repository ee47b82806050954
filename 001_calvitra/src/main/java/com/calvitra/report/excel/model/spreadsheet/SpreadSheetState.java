/*
 * A mutable sheet counter that starts at zero and only grows, one step per incrementNumberOfSheet
 * call.
 */
package com.calvitra.report.excel.model.spreadsheet;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SpreadSheetState {

    private int numberOfSheet;

    public void incrementNumberOfSheet() {
        this.numberOfSheet++;
    }

}
