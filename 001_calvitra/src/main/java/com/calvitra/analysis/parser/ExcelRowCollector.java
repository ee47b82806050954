/*
 * Turns row callbacks from an Excel analyser into ParsedExcelRow objects, kept in arrival order,
 * and records the paragraph count and worksheet sizes passed to setDocStats. The Excel parsers
 * read the Lombok getters once analysis ends. The lists are never cleared, so one instance should
 * serve one workbook.
 */
package com.calvitra.analysis.parser;

import com.calvitra.analysis.parser.model.ParsedExcelCell;
import com.calvitra.analysis.parser.model.ParsedExcelRow;
import com.calvitra.excel.Cell;
import com.calvitra.excel.ExcelAnalysisCallback;
import com.calvitra.gate.GATEAnalyserUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;

/**
 * ExcelAnalysisCallback implementation that collects parsed cells
 * into a list of ParsedExcelRow / ParsedExcelCell for the format-agnostic model.
 */
@Getter
public class ExcelRowCollector implements ExcelAnalysisCallback {

    private final List<ParsedExcelRow> excelRows = new ArrayList<>();
    private final List<String> sheetNames = new ArrayList<>();

    private int paragraphCount;
    /**
     * Null until setDocStats runs, then held exactly as passed.
     */
    private List<Integer> worksheetSizes;

    @Override
    public void analyseExcelRow(@NotNull List<Cell> cells, int rowIndex, String sheetName,
                                int workbookRowIndex, int sheetIndex) {
        sheetName = GATEAnalyserUtils.removeInvalidJSONCharacters(sheetName);

        List<ParsedExcelCell> parsedCells = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            // Column numbers come from list position, not from the Cell: the first entry gets 1,
            // so a skipped cell would shift every later column down by one.
            parsedCells.add(ParsedExcelCell.builder()
                    .text(cell.text)
                    .columnIndex(i + 1) // 1-based
                    .hidden(cell.hidden)
                    .build());
        }

        excelRows.add(ParsedExcelRow.builder()
                .rowIndex(rowIndex)
                .sheetName(sheetName)
                .sheetIndex(sheetIndex)
                .workbookRowIndex(workbookRowIndex)
                .cells(parsedCells)
                .build());
    }

    @Override
    public void setDocStats(String paragraphs, List<Integer> worksheetSizes) {
        // A value such as "12" gives 12, but a non-integer string like "12.0" throws
        // NumberFormatException.
        this.paragraphCount = Integer.parseInt(paragraphs);
        this.worksheetSizes = worksheetSizes;
    }

}
