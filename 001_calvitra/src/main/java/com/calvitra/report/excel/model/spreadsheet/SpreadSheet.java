/*
 * Holds one workbook with its shared style helper, a map from string keys to built sheets, the
 * sheet currently being written and a sheet counter.
 */
package com.calvitra.report.excel.model.spreadsheet;

import com.calvitra.common.VTStreamingWorkbook;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheet;
import com.calvitra.report.excel.style.ExcelStyle;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SpreadSheet {

    // Excel Objects
    private final VTStreamingWorkbook workbook = new VTStreamingWorkbook(null, 500, false, true);
    private final ExcelStyle excelStyle;

    private Map<String, ExcelSheet> excelSheets = new HashMap<>();

    private ExcelSheet currentExcelSheet;

    private SpreadSheetState spreadSheetState = new SpreadSheetState();

    public SpreadSheet() {
        // Field initializers run before the constructor body, so the workbook already exists when
        // the style helper is created from it.
        this.excelStyle = new ExcelStyle(workbook);
    }
    
}
