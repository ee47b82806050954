/*
 * Rebuilds stored spreadsheet analysis into ExcelRow objects, one sheet row at a time. Cell
 * records come either from an ExcelCell list turned into per-cell records in memory, or from a
 * CellRepository stream; each record holds a sheet index, a row index and a stats JSON string.
 * getNextExcelRow takes the next record and parses its JSON with the static parse method. It then
 * peeks ahead and absorbs the following records with the same sheet and row indexes, so a row is
 * whole only when its records arrive together. The shared PeekingIterator is the only cursor, so
 * an instance is read front to back once.
 */
package com.calvitra.parse.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.document.repository.CellRepository;
import com.calvitra.documentstore.db.tables.pojos.Cells;

import jakarta.validation.constraints.NotNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import lombok.Getter;

import org.apache.commons.collections4.iterators.PeekingIterator;

public class ExcelAnalysisJsonEventParser {
    private final PeekingIterator<Cells> cellRecordsIterator;
    private static final ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());

    /**
     * Maps each cell index to the sheetIndex of the first cell seen with it; only the list
     * constructor fills it.
     */
    @Getter
    Map<Integer, Integer> sheetIndexes = new LinkedHashMap<>();

    private ExcelAnalysisJsonEventParser() {
        //should not get invoked
        throw new IllegalStateException("Use the parameterized constructor");
    }

    /**
     * Cells are grouped by the key index-row in first-seen order and sorted by column within each
     * group. Each cell then becomes a record whose stats JSON is a one-element array holding an
     * ExcelRow with just that cell. Example: cells (index 0, row 2, column 5), (0, 2, 1) and (1,
     * 0, 0) give group "0-2" with columns 1 and 5 as cellIndex 1 and 2, then group "1-0" with
     * cellIndex 1. Because each group stays contiguous, getNextExcelRow rebuilds it as one
     * ExcelRow.
     */
    public ExcelAnalysisJsonEventParser(List<ExcelCell> cells) {
        // Group cells by index and row
        Map<String, List<ExcelCell>> grouped = new LinkedHashMap<>();
        sheetIndexes = new LinkedHashMap<>();
        for (ExcelCell cell : cells) {
            // The dash keeps keys distinct: index 1 with row 23 gives "1-23", while index 12 with
            // row 3 gives "12-3".
            String key = cell.getIndex() + "-" + cell.getRow();
            grouped.computeIfAbsent(key, k -> new ArrayList<>()).add(cell);
            // putIfAbsent keeps the first sheetIndex for each index; later cells with the same
            // index but another sheetIndex are ignored.
            sheetIndexes.putIfAbsent(cell.getIndex(), cell.getSheetIndex());
        }

        List<Cells> cellRecords = new ArrayList<>();

        for (Map.Entry<String, List<ExcelCell>> entry : grouped.entrySet()) {
            List<ExcelCell> rowCells = entry.getValue();
            if (rowCells.isEmpty()) continue;

            // Sort cells by their column position
            rowCells.sort(Comparator.comparingInt(ExcelCell::getCell));

            ExcelCell first = rowCells.get(0);
            ExcelRow row = new ExcelRow();
            row.setIndex(first.getIndex());
            row.setSheetRowIndex(first.getRow());
            row.setCells(rowCells);
            try {
                for (int j = 0; j < rowCells.size(); j++) {
                    ExcelRow newRow = new ExcelRow();
                    newRow.setCells(Collections.singletonList(rowCells.get(j)));
                    newRow.setIndex(row.getIndex());
                    newRow.setSheetRowIndex(row.getSheetRowIndex());
                    String statsJson = objectMapper.writeValueAsString(List.of(newRow));
                    Cells dbCell = new Cells();
                    dbCell.setSheetIndex(row.getIndex());
                    dbCell.setRowIndex(row.getSheetRowIndex());
                    dbCell.setStats(statsJson);
                    // cellIndex is the 1-based position after sorting by column, not the column
                    // value itself.
                    dbCell.setCellIndex(j + 1);
                    cellRecords.add(dbCell);
                }
            } catch (IOException exception) {
                throw new RuntimeException("Failed to serialize ExcelRow JSON", exception);
            }
        }
        this.cellRecordsIterator = new PeekingIterator<>(cellRecords.iterator());
    }

    /**
     * Records arrive in the repository stream's order, and they merge into whole rows only if that
     * order keeps each sheet row's records together.
     */
    public ExcelAnalysisJsonEventParser(@NotNull CellRepository cellRepository, int documentId) {
        Stream<Cells> cellRecordsStream = cellRepository.streamCellsByDocumentId(documentId);
        this.cellRecordsIterator = new PeekingIterator<>(cellRecordsStream.iterator());
    }

    public ExcelAnalysisJsonEventParser(@NotNull CellRepository cellRepository, int documentId, int fromParaIndex, int toParaIndex) {
        Stream<Cells> cellRecordsStream = cellRepository.streamCellsByDocumentIdAndParagraphRange(documentId, fromParaIndex, toParaIndex);
        this.cellRecordsIterator = new PeekingIterator<>(cellRecordsStream.iterator());
    }

    /**
     * Returns null once the records are exhausted. The row's index and sheetRowIndex come from the
     * first record's columns, not from its JSON.
     */
    public ExcelRow getNextExcelRow() throws IOException {
        if (!cellRecordsIterator.hasNext()) return null;
        Cells currentCellRecord = cellRecordsIterator.next();
        ExcelRow result = createExcelRow(currentCellRecord);
        addRemainingCellRecordsIntoRow(result);
        return result;
    }

    public boolean hasNextExcelRow() {
        return cellRecordsIterator.hasNext();
    }

    private void addRemainingCellRecordsIntoRow(ExcelRow result) throws IOException {
        while (cellRecordsIterator.hasNext()) {
            Cells peekAtNextCellRecord = cellRecordsIterator.peek();
            // Stops at the first record from another sheet or row and leaves it for the next call.
            // Records of one row that are separated by another row's records end up in two
            // ExcelRows.
            if (peekAtNextCellRecord.getSheetIndex() != result.getIndex() || peekAtNextCellRecord.getRowIndex() != result.getSheetRowIndex()) {
                break;
            }
            Cells currentCellRecord = cellRecordsIterator.next();
            addCellsToExcelRow(currentCellRecord, result);
        }
    }

    private ExcelRow createExcelRow(Cells cellRecord) throws IOException {
        ExcelRow result = new ExcelRow();
        result.setIndex(cellRecord.getSheetIndex());
        result.setSheetRowIndex(cellRecord.getRowIndex());
        result.setCells(new ArrayList<>());
        // Only the first ExcelRow parsed from the stats JSON contributes cells; an empty array
        // adds nothing from this record.
        List<ExcelRow> rowsAnalysis = parse(new ByteArrayInputStream(cellRecord.getStats().getBytes(StandardCharsets.UTF_8)));
        if (!rowsAnalysis.isEmpty())
            result.getCells().addAll(rowsAnalysis.get(0).getCells());
        return result;
    }

    private void addCellsToExcelRow(Cells cellRecord, ExcelRow result) throws IOException {
        List<ExcelRow> rowsAnalysis = parse(new ByteArrayInputStream(cellRecord.getStats().getBytes(StandardCharsets.UTF_8)));
        if (!rowsAnalysis.isEmpty())
            result.getCells().addAll(rowsAnalysis.get(0).getCells());
    }

    /**
     * Scans tokens rather than following the structure. Values of index and sheetRowIndex are
     * remembered until overwritten. Each cells field joins the current row if that row has the
     * same index and sheetRowIndex; otherwise it starts a new row. Example: two objects that both
     * carry index 0 and sheetRowIndex 2 give one ExcelRow holding both cell lists. In each object
     * these fields must come before cells; otherwise the previous object's values are used, or -1
     * at the start.
     */
    public static List<ExcelRow> parse(InputStream inputStream) throws IOException {
        List<ExcelRow> excelRows = new ArrayList<>();

        int index = -1, sheetRowIndex = -1;
        try (JsonParser parser = objectMapper.createParser(inputStream)) {
            ExcelRow currentExcelRow = null;
            while (parser.nextToken() != null) {
                JsonToken token = parser.currentToken();
                if (token == JsonToken.FIELD_NAME) {
                    String fieldName = parser.currentName();
                    parser.nextToken();
                    switch (fieldName) {
                        case "index":
                            index = parser.getIntValue();
                            break;
                        case "sheetRowIndex":
                            sheetRowIndex = parser.getIntValue();
                            break;
                        case "cells":
                            if (currentExcelRow == null || currentExcelRow.getIndex() != index || currentExcelRow.getSheetRowIndex() != sheetRowIndex) {
                                currentExcelRow = new ExcelRow();
                                currentExcelRow.setIndex(index);
                                currentExcelRow.setSheetRowIndex(sheetRowIndex);
                                currentExcelRow.setCells(new ArrayList<>());
                                excelRows.add(currentExcelRow);
                            }
                            // readTree consumes the whole cells array, so the fields inside the
                            // cell objects never reach this switch.
                            currentExcelRow.getCells().addAll(parseCells(parser));
                            break;
                        default:
                            parser.skipChildren();
                            break;
                    }
                }
            }
        }
        return excelRows;
    }

    private static List<ExcelCell> parseCells(JsonParser parser) throws IOException {
        return objectMapper.readValue(objectMapper.readTree(parser).toString(), new TypeReference<List<ExcelCell>>() {
        });
    }
}
