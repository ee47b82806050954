/*
 * Turns a nextgen document's stored spreadsheet rows into one CSV string per sheet, for
 * comparison. generateExcelCSVStringForCompare reads the rows twice. preprocess first records each
 * sheet's widest column in sheetColumnCount. processForCSVStrings then builds fixed-width lines,
 * pads skipped rows and sheets, and hands each finished sheet to CSVWriter.
 * getRealSheetIndexFromHeadings maps a row index to a sheet number using heading ranges from the
 * analysis JSON, which it caches in sheetNames. The width pass must run first, because line
 * building reads those widths.
 */
package com.calvitra.excel;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.analysisschema.entity.Heading;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.repository.NextgenDocumentCellRepository;
import com.calvitra.parse.parsers.ExcelAnalysisJsonEventParserNextgen;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CSVWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import lombok.Getter;

import org.xml.sax.helpers.DefaultHandler;

public class ExcelCompareXmlHandlerNextgen extends DefaultHandler {

    // cell numbers are 1-based, so the column count starts from 1
    int columnCount = 1, numberOfSheets = 1;
    /**
     * Maps a 1-based sheet number to its column width; a sheet with no entry makes array sizing
     * fail when the null is unboxed.
     */
    Map<Integer, Integer> sheetColumnCount = new HashMap<>();
    NextgenDocumentCellRepository cellRepository = null;
    NextgenDocument nextgenDocument = null;
    ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Headings from the analysis JSON, each covering a run of row indices; null until the first
     * sheet lookup loads them.
     */
    @Getter
    List<Heading> sheetNames;

    /**
     * The repository comes from the Spring application context, so that context must exist before
     * this handler is built.
     */
    public ExcelCompareXmlHandlerNextgen(NextgenDocument nextgenDocument) {
        this.nextgenDocument = nextgenDocument;
        cellRepository = ApplicationContextUtils.getApplicationContext().getBean(NextgenDocumentCellRepository.class);
    }

    /**
     * Runs the width pass before building lines, since line and blank-row sizing read
     * sheetColumnCount.
     */
    public List<String> generateExcelCSVStringForCompare() throws IOException {
        preprocess();
        return processForCSVStrings();
    }

    private void preprocess() throws IOException{
        int rowsProcessed = 0, lastSheetIndex = -1;
        // Each pass opens its own parser over the document's stored cells, keyed by the document
        // id as an int, and closes it on exit.
        try (ExcelAnalysisJsonEventParserNextgen excelAnalysisJsonEventParser = new ExcelAnalysisJsonEventParserNextgen(cellRepository, nextgenDocument.getId().intValue())) {

            while(excelAnalysisJsonEventParser.hasNextExcelRow()){
                ExcelRow excelRow = excelAnalysisJsonEventParser.getNextExcelRow();

                int realSheetIndex = getRealSheetIndexFromHeadings(excelRow.getIndex());

                // rowsProcessed only marks that the first row is past; on a later sheet change the
                // running width restarts at 0.
                if(realSheetIndex != lastSheetIndex && rowsProcessed != 0){
                    sheetColumnCount.put(realSheetIndex,columnCount);
                    columnCount = 0;
                    numberOfSheets++;
                    lastSheetIndex = realSheetIndex;
                } else {
                    lastSheetIndex = realSheetIndex;
                    rowsProcessed++;
                }

                if(excelRow.getCells() != null) {
                    for (ExcelCell excelCell : excelRow.getCells()) {
                        int colNumber = excelCell.getCell();
                        if (columnCount < colNumber) {
                            columnCount = colNumber;
                        }
                    }
                }
                // Rewritten after every row, so a sheet keeps the widest cell number seen in its
                // rows; the first sheet's width is at least 1.
                sheetColumnCount.put(realSheetIndex,columnCount);
            }
        }
    }

    private int getRealSheetIndexFromHeadings(int sheetIndex) throws IOException {

        // Headings are parsed once and reused by both passes; a parse failure becomes an
        // IOException with a fixed message.
        if(sheetNames == null){
            try {
                DocumentAnalysis documentAnalysis = objectMapper.readValue(nextgenDocument.getAnalysis().data(), DocumentAnalysis.class);
                sheetNames = documentAnalysis.getHeadings() != null ? documentAnalysis.getHeadings().getHeading() : Collections.emptyList();
            } catch (IOException e){
                throw new IOException("Document analysis stream not found");
            }
        }

        // Heading i covers row indices paragraph to paragraph+size-1 and gives sheet number i+1;
        // headings (0,5) and (5,3) put index 6 in sheet 2, and an index outside every range gives
        // -1.
        return IntStream.range(0, sheetNames.size()).filter(i -> {
            int paragraph = sheetNames.get(i).getParagraph();
            int size = sheetNames.get(i).getSize();
            return (paragraph <= sheetIndex && (paragraph + (size - 1)) >= sheetIndex);
        }).map( i -> i + 1).findFirst().orElse(-1);
    }

    private List<String> processForCSVStrings() throws IOException {
        List<String> sheetsToCompare = new ArrayList<>();
        List<String[]> lines = new ArrayList<>();
        int lastSheetNumber = -1, lastRowNumber = -1, rowsProcessed = 0;
        try (ExcelAnalysisJsonEventParserNextgen excelAnalysisJsonEventParser = new ExcelAnalysisJsonEventParserNextgen(cellRepository, nextgenDocument.getId().intValue())) {

            while(excelAnalysisJsonEventParser.hasNextExcelRow()) {
                ExcelRow excelRow = excelAnalysisJsonEventParser.getNextExcelRow();
                int sheetNumber = getRealSheetIndexFromHeadings(excelRow.getIndex());
                int rowNumber = excelRow.getSheetRowIndex();

                // A new sheet number closes the lines gathered so far into one CSV and restarts
                // row numbering.
                if (sheetNumber != lastSheetNumber && rowsProcessed > 0) {
                    String csvSheet = tieOffSheet(lines);
                    sheetsToCompare.add(csvSheet);
                    lines = new ArrayList<>();
                    lastRowNumber = -1;
                }

                // Going from sheet 1 to sheet 4 adds two empty CSVs, for sheets 2 and 3; nothing
                // is added on the first row or when the number does not rise.
                createEmptySheetInCsv(lastSheetNumber, sheetNumber, lines, sheetsToCompare);
                // lastRowNumber is reset per sheet, so on a new sheet the gap is counted from the
                // sheet's start.
                createEmptyRowInCsv(lastRowNumber, lines, rowNumber, sheetNumber);

                if(excelRow.getCells() != null) {
                    String[] line = constructCSVLineFromRowCells(excelRow.getCells(), sheetNumber);
                    lines.add(line);
                }

                lastSheetNumber = sheetNumber;
                lastRowNumber = rowNumber;
                rowsProcessed++;
            }
        }

        // The last sheet is closed after the loop; with no rows at all the result is one CSV built
        // from an empty list.
        String csvSheet = tieOffSheet(lines);
        sheetsToCompare.add(csvSheet);
        return sheetsToCompare;
    }

    /**
     * Cell numbers are 1-based, so cell n lands at index n-1; with width 4 and cells 1 and 3
     * holding a and c, the line is a, "", c, "".
     */
    private String[] constructCSVLineFromRowCells(List<ExcelCell> cells, int sheetNumber){
        String[] line = new String[sheetColumnCount.get(sheetNumber)];
        cells.forEach( excelCell ->
            line[excelCell.getCell() - 1] = excelCell.getText().trim()
        );

        backFillArray(line);
        return line;
    }

    /**
     * Replaces null slots with empty strings so every line holds a value for each of the sheet's
     * columns.
     */
    private void backFillArray(String[] line){
        for(int i = 0; i < line.length; i++){
            if(line[i] == null){
                line[i] = "";
            }
        }
    }

    /**
     * The caller has just reset lines when a sheet is skipped, so each skipped sheet yields the
     * CSV of an empty list; reassigning lines here leaves the caller's list alone.
     */
    private void createEmptySheetInCsv(int lastSheetNumber, int sheetNumber, List<String[]> lines, List<String> sheetsToCompare){
        int rangeOfEmptySheets = sheetNumber - lastSheetNumber - 1;
        if(lastSheetNumber != -1) {
            for (int i = 0; i < rangeOfEmptySheets; i++) {
                String csvSheet = tieOffSheet(lines);
                sheetsToCompare.add(csvSheet);
                lines = new ArrayList<>();
            }
        }
    }

    /**
     * Adds blank full-width lines for row indices skipped since lastRowNumber; with lastRowNumber
     * at -1, a sheet whose first row has index 2 starts with two blank lines.
     */
    private void createEmptyRowInCsv(int lastRowNumber, List<String[]> lines, int rowNumber, int sheetNumber){
        int rangeOfEmptyRows = rowNumber - lastRowNumber - 1;
        for(int i=0; i < rangeOfEmptyRows ; i++) {
            String line[] = new String[sheetColumnCount.get(sheetNumber)];
            backFillArray(line);
            lines.add(line);
        }
    }

    /**
     * A new CSVWriter turns the collected lines into one sheet's CSV string.
     */
    private String tieOffSheet(List<String[]> lines){
        CSVWriter writer = new CSVWriter();
        return writer.csvStringForExcelCompare(lines);
    }
}
