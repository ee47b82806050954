package com.calvitra.analysis.parser.model;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * A spreadsheet row as the parser read it, with its sheet and its place in the workbook.
 */
@Getter
@Builder
public class ParsedExcelRow {
    private final int rowIndex;
    private final String sheetName;
    private final int sheetIndex;
    private final int workbookRowIndex;
    private final List<ParsedExcelCell> cells;
}
