/*
 * Reads an XLSX workbook from a file path with Apache POI and feeds it to an
 * ExcelAnalysisCallback. For each sheet it records the name, tagged " [Hidden]" when hidden, sends
 * a heading call with no cells, then sends one call for each row that has cells. At the end it
 * reports the total row count and each sheet's row count. The counters are instance fields and are
 * never reset, so each instance should analyse only one file.
 */
package com.calvitra.excel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reader for XLSX, XLSM and XLSB workbooks. Like the XLS analyser, it sends one heading row per
 * sheet and one callback per row that holds cells, then the document statistics.
 */
public class Excel07Analyser {

    /**
     * Renders numbers as they are displayed, using the cell's data format.
     */
    private final DataFormatter formatter = new DataFormatter();

    /**
     * currentRowIndex counts the data rows of the current sheet. totalRowIndex counts rows across
     * all sheets, placeholders included, and is the 1-based position passed to the callback.
     */
    private int currentRowIndex = 0;
    private int totalRowIndex = 0;
    /**
     * headingsFound is set once the first sheet with a non-blank name starts. sheetsProcessed is
     * true when the previous sheet sent a row.
     */
    private boolean headingsFound = false;
    private boolean sheetsProcessed = false;
    /**
     * Holds one row count per sheet: each count is appended when the next sheet starts, and the
     * last after the loop.
     */
    private final List<Integer> worksheetSizes = new ArrayList<>();

    public void analyseExcelFile(ExcelAnalysisCallback analyser, String sourceDocFileName) throws IOException {
        try (InputStream data = Files.newInputStream(Paths.get(sourceDocFileName));
             XSSFWorkbook workbook = new XSSFWorkbook(data)) {
            for (int sheetIndex = 0; sheetIndex < workbook.getNumberOfSheets(); sheetIndex++) {
                XSSFSheet sheet = workbook.getSheetAt(sheetIndex);
                String sheetName = sheet.getSheetName()
                        + (workbook.isSheetHidden(sheetIndex) || workbook.isSheetVeryHidden(sheetIndex) ? " [Hidden]" : "");
                analyser.getSheetNames().add(sheetName);

                // Same placeholder rule as the XLS analyser: a sheet that follows one without rows
                // first gets a row with one empty cell.
                if (!headingsFound && !sheetsProcessed && !sheetName.trim().isEmpty()) {
                    // For example, with sheets A (with rows), B (empty) and C: A sets
                    // headingsFound, B only clears sheetsProcessed, and C gets the placeholder
                    // because B sent no row.
                    headingsFound = true;
                } else if (sheetsProcessed) {
                    sheetsProcessed = false;
                } else if (headingsFound) {
                    List<Cell> emptyCellList = new ArrayList<>();
                    emptyCellList.add(new Cell(""));
                    // The placeholder uses row number 1 and an empty sheet name, and it counts
                    // toward totalRowIndex.
                    analyser.analyseExcelRow(emptyCellList, 1, "", totalRowIndex + 1, sheetIndex);
                    totalRowIndex++;
                }
                // Row number 0 with no cells marks the heading. Its position is totalRowIndex + 1
                // without an increment, so the first data row shares that position.
                analyser.analyseExcelRow(new ArrayList<>(), 0, sheetName, totalRowIndex + 1, sheetIndex);
                // Sheet 0 has no earlier sheet to close. For later sheets, currentRowIndex still
                // holds the previous sheet's count.
                if (sheetIndex > 0) {
                    worksheetSizes.add(currentRowIndex);
                }
                currentRowIndex = 0;

                for (Row row : sheet) {
                    // getLastCellNum is -1 for a row with no cells, so such rows are skipped.
                    if (row.getLastCellNum() <= 0) {
                        continue;
                    }
                    // Missing cells become empty text so that later cells keep their columns.
                    List<Cell> rowCells = new ArrayList<>();
                    // getLastCellNum is one past the last cell index, so the columns run from 0 to
                    // last - 1.
                    for (int column = 0; column < row.getLastCellNum(); column++) {
                        rowCells.add(new Cell(cellText((XSSFCell) row.getCell(column)), sheet.isColumnHidden(column)));
                    }
                    currentRowIndex++;
                    totalRowIndex++;
                    // The Excel row number is 1-based (getRowNum is 0-based). It differs from the
                    // position whenever rows are skipped or absent.
                    analyser.analyseExcelRow(rowCells, row.getRowNum() + 1, "", totalRowIndex, sheetIndex);
                    sheetsProcessed = true;
                }
            }
        }
        // Closes the last sheet's count. A workbook with no sheets yields a single 0.
        worksheetSizes.add(currentRowIndex);
        analyser.setDocStats("" + totalRowIndex, worksheetSizes);
    }

    /**
     * Formulas give their cached result; booleans and errors give empty text, as in XLS files.
     */
    private String cellText(XSSFCell cell) {
        // A null cell is a column absent from a row that has later cells.
        if (cell == null) {
            return "";
        }
        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                return formatter.formatCellValue(cell);
            case FORMULA:
                // Uses the cached result; nothing is re-evaluated here.
                switch (cell.getCachedFormulaResultType()) {
                    case STRING:
                        return cell.getStringCellValue();
                    case NUMERIC:
                        // Without an evaluator, formatCellValue on a formula cell gives the
                        // formula text, so the cached number is formatted with the cell's style
                        // instead.
                        return formatter.formatRawCellContents(cell.getNumericCellValue(),
                                cell.getCellStyle().getDataFormat(), cell.getCellStyle().getDataFormatString());
                    default:
                        return "";
                }
            default:
                return "";
        }
    }
}
