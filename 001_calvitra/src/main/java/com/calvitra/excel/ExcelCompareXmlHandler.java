/*
 * Turns a document's stored spreadsheet rows into one CSV string per sheet for comparison, reading
 * the rows twice. The first pass records each sheet's widest row in sheetColumnCount. The second
 * builds fixed-width lines and inserts blank lines and empty sheets where row or sheet numbers
 * were skipped. Sheet numbers come from heading ranges in the document analysis, loaded once and
 * cached in sheetNames. generateExcelCSVStringForCompare runs the two passes in the required
 * order.
 */
package com.calvitra.excel;

import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.analysisschema.entity.Heading;
import com.calvitra.document.repository.CellRepository;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.parse.parsers.DocumentAnalysisJsonEventParser;
import com.calvitra.parse.parsers.ExcelAnalysisJsonEventParser;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CSVWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.xml.sax.helpers.DefaultHandler;

public class ExcelCompareXmlHandler extends DefaultHandler {
    /**
     * Widest 1-based cell number seen on the sheet being scanned; it starts at 1 for the first
     * sheet and at 0 for each later one.
     */
    int columnCount = 1;
    int numberOfSheets = 1;
    /**
     * Maps each sheet number to its widest row; preprocess fills it and every CSV line is sized
     * from it, so a missing key makes line sizing fail.
     */
    Map<Integer, Integer> sheetColumnCount = new HashMap<>();

    CellRepository cellRepository;
    DocumentRepository documentRepository;

    /**
     * Headings from the document analysis, loaded on first use; each covers an inclusive range of
     * row indexes that forms one sheet.
     */
    List<Heading> sheetNames;
    int documentId;

    public ExcelCompareXmlHandler(int documentId) {
        this.documentId = documentId;
        // The repositories are looked up from the application context rather than injected.
        this.cellRepository = ApplicationContextUtils.getApplicationContext().getBean(CellRepository.class);
        this.documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
    }

    /**
     * preprocess must run first, because processForCSVStrings sizes each line from
     * sheetColumnCount.
     */
    public List<String> generateExcelCSVStringForCompare() throws IOException {
        preprocess();
        return processForCSVStrings();
    }

    private void preprocess() throws IOException {
        int rowsProcessed = 0;
        int lastSheetIndex = -1;

        ExcelAnalysisJsonEventParser excelAnalysisJsonEventParser = new ExcelAnalysisJsonEventParser(cellRepository, documentId);

        while (excelAnalysisJsonEventParser.hasNextExcelRow()) {
            ExcelRow excelRow = excelAnalysisJsonEventParser.getNextExcelRow();

            int realSheetIndex = getRealSheetIndexFromHeadings(excelRow.getIndex());

            if (realSheetIndex != lastSheetIndex && rowsProcessed != 0) { //if the last row was on a different sheet, then reset the column count and increment number of sheets
                // This stores the previous sheet's count under the new key, but the put after the
                // cell loop replaces it in the same iteration.
                sheetColumnCount.put(realSheetIndex, columnCount);
                columnCount = 0;
                numberOfSheets ++;
                lastSheetIndex = realSheetIndex;
            } else {
                lastSheetIndex = realSheetIndex;
                rowsProcessed ++;
            }

            if (excelRow.getCells() != null) {
                for (ExcelCell excelCell : excelRow.getCells()) {
                    int colNumber = excelCell.getCell();

                    if (columnCount < colNumber) {
                        columnCount = colNumber;
                    }
                }
            }

            // Stored after every row, so when the loop ends each sheet key holds its maximum; e.g.
            // rows whose highest cell numbers are 3, 5 and 4 leave 5.
            sheetColumnCount.put(realSheetIndex, columnCount);
        }
    }

    private int getRealSheetIndexFromHeadings(int sheetIndex) throws IOException {
        if (sheetNames == null) {
            // A parse error is wrapped unchecked because the lambda cannot throw IOException; an
            // absent analysis stream raises IOException.
            sheetNames = documentRepository.streamDocumentAnalysisById(documentId)
                    .map(stream -> {
                        try {
                            return DocumentAnalysisJsonEventParser.parse(stream).getHeadings().getHeading();
                        } catch (Exception e) {
                            throw new UncheckedIOException(new IOException(e.getMessage()));
                        }
                    }).orElseThrow(() -> new IOException("Document analysis stream not found"));
        }

        // Returns the 1-based position of the first heading whose range, from paragraph to
        // paragraph + size - 1, holds the index, or -1 if none does. E.g. headings at 1 (size 10)
        // and 11 (size 4) map index 12 to 2.
        return IntStream.range(0, sheetNames.size())
                .filter(i -> {
                    int paragraph = sheetNames.get(i).getParagraph();
                    int size = sheetNames.get(i).getSize();
                    return paragraph <= sheetIndex
                            && paragraph + size - 1 >= sheetIndex;
                })
                .map(i -> i + 1)
                .findFirst()
                .orElse(-1);
    }

    private List<String> processForCSVStrings() throws IOException {
        List<String> sheetsToCompare = new ArrayList<>();
        List<String[]> lines = new ArrayList<>();

        // lastRowNumber is -1 at each sheet start, so the gap fill counts from before the sheet's
        // first row.
        int lastSheetNumber = -1;
        int lastRowNumber = -1;
        int rowsProcessed = 0;


        ExcelAnalysisJsonEventParser excelAnalysisJsonEventParser = new ExcelAnalysisJsonEventParser(cellRepository, documentId);

        while (excelAnalysisJsonEventParser.hasNextExcelRow()) {
            ExcelRow excelRow = excelAnalysisJsonEventParser.getNextExcelRow();

            int sheetNumber = getRealSheetIndexFromHeadings(excelRow.getIndex());
            int rowNumber = excelRow.getSheetRowIndex();

            // When the sheet number changes, the previous sheet's lines are closed into one CSV
            // string; rowsProcessed stops this from firing on the first row.
            if (sheetNumber != lastSheetNumber && rowsProcessed > 0) {
                //tie off this sheet
                String csvSheet = tieOffSheet(lines);
                sheetsToCompare.add(csvSheet);
                lines = new ArrayList<>();
                lastRowNumber = -1;
            }

            // Runs after the previous sheet is closed, so any empty sheets it adds keep their
            // place in the order.
            createEmptySheetInCsv(lastSheetNumber, sheetNumber, lines, sheetsToCompare);

            // Blank lines for skipped row numbers go in before this row's line.
            createEmptyRowInCsv(lastRowNumber, lines, rowNumber, sheetNumber);

            // A row without a cell list adds no line but still advances lastRowNumber.
            if (excelRow.getCells() != null) {
                String[] line = constructCSVLineFromRowCells(excelRow.getCells(), sheetNumber);
                lines.add(line);
            }

            lastSheetNumber = sheetNumber;
            lastRowNumber = rowNumber;

            rowsProcessed ++;
        }

        // The final sheet is closed after the loop; with no rows at all, the result is one CSV
        // string built from an empty line list.
        String csvSheet = tieOffSheet(lines);
        sheetsToCompare.add(csvSheet);

        return sheetsToCompare;
    }

    private String[] constructCSVLineFromRowCells(List<ExcelCell> cells, int sheetNumber) {
        // Each line is as wide as the sheet's widest row, and cell numbers are 1-based, so cell 3
        // fills slot 2. E.g. width 4 with cells a at 1 and c at 3 gives a, "", c, "" after
        // back-filling; a repeated cell number keeps the later text.
        String[] line = new String[sheetColumnCount.get(sheetNumber)];
        cells.forEach(excelCell -> line[excelCell.getCell() - 1] = excelCell.getText().trim());
        backFillArray(line);

        return line;
    }

    private void backFillArray(String[] line) {
        for (int i = 0; i < line.length; i ++) {
            if (line[i] == null) {
                line[i] = "";
            }
        }
    }

    private void createEmptySheetInCsv(int lastSheetNumber, int sheetNumber, List<String[]> lines, List<String> sheetsToCompare) {
        // E.g. last sheet 1 and current sheet 4 give two empty sheets, for numbers 2 and 3;
        // nothing is added for the first sheet, while lastSheetNumber is -1.
        int rangeOfEmptySheets = sheetNumber - lastSheetNumber - 1;
        
        if (lastSheetNumber != -1) {
            for (int i = 0; i < rangeOfEmptySheets; i ++) { //need this as the converter skips empty sheets, so need to make them and tie them off now that the sheet that follows has been encountered
                String csvSheet = tieOffSheet(lines);
                sheetsToCompare.add(csvSheet);
                // Only the local reference changes. The caller has already started an empty list
                // after closing its sheet, so each empty sheet is written from an empty list.
                lines = new ArrayList<>();
            }
        }
    }

    private void createEmptyRowInCsv(int lastRowNumber, List<String[]> lines, int rowNumber, int sheetNumber) {
        // E.g. rowNumber 7 after lastRowNumber 4 adds two blank lines, for rows 5 and 6; a
        // consecutive or lower row number adds none.
        int rangeOfEmptyRows = rowNumber - lastRowNumber - 1;

        for (int i = 0; i < rangeOfEmptyRows; i ++) { //need this as the converter skips empty rows, so need to fill them in now that the row that follows has been encountered
            // Blank lines have the sheet's full width, with every slot an empty string.
            String[] line = new String[sheetColumnCount.get(sheetNumber)];
            backFillArray(line);
            lines.add(line);
        }
    }

    private String tieOffSheet(List<String[]> lines) {
        // A new writer for each sheet turns the collected lines into one CSV string.
        CSVWriter writer = new CSVWriter();

        return writer.csvStringForExcelCompare(lines);
    }
}
