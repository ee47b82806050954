/*
 * A Lombok-built holder that pairs a sheet's properties with an id and a tab name; any field left
 * unset is null.
 */
package com.calvitra.report.excel.model.spreadsheet.sheet;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
public class ExcelSheetParameters {

    private SheetProperties sheetProperties;
    private Integer id;
    private String tabName;

}
