/*
 * Receives a workbook's rows one at a time, then the final row totals, and exposes the list that
 * each sheet's name is appended to.
 */
package com.calvitra.excel;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ExcelAnalysisCallback {
    void analyseExcelRow(@NotNull List<Cell> cells, int currentRowIndex, String sheetName, int totalRowNumber, int sheetIndex) throws JsonProcessingException;
    void setDocStats(String totalRows, List<Integer> worksheetSizes) throws JsonProcessingException;
    List<String> getSheetNames();
}
