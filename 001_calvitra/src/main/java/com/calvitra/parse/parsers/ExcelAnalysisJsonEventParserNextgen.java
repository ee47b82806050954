/*
 * Streams nextgen document cell records from the repository and regroups them into ExcelRow
 * objects, one sheet row at a time. getNextExcelRow binds the next record's stats value as a
 * single ExcelRow object. It then peeks ahead and absorbs the following records with the same
 * sheet and row indexes, so a row is whole only when the stream keeps its records together. The
 * class owns the repository stream and releases it through close, which getNextExcelRow also calls
 * before rethrowing any failure.
 */
package com.calvitra.parse.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentCell;
import com.calvitra.nextgen.repository.NextgenDocumentCellRepository;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import lombok.Getter;

import org.apache.commons.collections4.iterators.PeekingIterator;

/**
 * AutoCloseable so that callers can hold it in try-with-resources; reaching the end of the records
 * does not close the stream here.
 */
public class ExcelAnalysisJsonEventParserNextgen implements AutoCloseable {
    private final PeekingIterator<NextgenDocumentCell> cellRecordsIterator;
    /**
     * Kept so that close can release the stream, since the iterator alone cannot close it.
     */
    private final Stream<NextgenDocumentCell> cellRecordsStream;
    private static final ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());

    @Getter
    Map<Integer, Integer> sheetIndexes = new LinkedHashMap<>();

    private ExcelAnalysisJsonEventParserNextgen() {
        //should not get invoked
        throw new IllegalStateException("Use the parameterized constructor");
    }

    public ExcelAnalysisJsonEventParserNextgen(@NotNull NextgenDocumentCellRepository cellRepository, int documentId) {
        this.cellRecordsStream = cellRepository.streamCellsByDocumentId(documentId);
        this.cellRecordsIterator = new PeekingIterator<>(cellRecordsStream.iterator());
    }

    public ExcelAnalysisJsonEventParserNextgen(@NotNull NextgenDocumentCellRepository cellRepository, int documentId, int fromParaIndex, int toParaIndex) {
        this.cellRecordsStream = cellRepository.streamCellsByDocumentIdAndParagraphRange(documentId, fromParaIndex, toParaIndex);
        this.cellRecordsIterator = new PeekingIterator<>(cellRecordsStream.iterator());
    }

    public ExcelRow getNextExcelRow() throws IOException {
        if (!cellRecordsIterator.hasNext()) return null;
        try {
            NextgenDocumentCell currentCellRecord = cellRecordsIterator.next();
            ExcelRow result = createExcelRow(currentCellRecord);
            addRemainingCellRecordsIntoRow(result);
            return result;
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
    }

    public boolean hasNextExcelRow() {
        return cellRecordsIterator.hasNext();
    }

    @Override
    public void close() {
        cellRecordsStream.close();
    }

    private void addRemainingCellRecordsIntoRow(ExcelRow result) throws IOException {
        while (cellRecordsIterator.hasNext()) {
            NextgenDocumentCell peekAtNextCellRecord = cellRecordsIterator.peek();
            // A record from another sheet or row ends this row and stays in the iterator as the
            // start of the next one.
            if (peekAtNextCellRecord.getSheetIndex() != result.getIndex() || peekAtNextCellRecord.getRowIndex() != result.getSheetRowIndex()) {
                break;
            }
            NextgenDocumentCell currentCellRecord = cellRecordsIterator.next();
            addCellsToExcelRow(currentCellRecord, result);
        }
    }

    private ExcelRow createExcelRow(NextgenDocumentCell cellRecord) throws IOException {
        ExcelRow result = new ExcelRow();
        result.setIndex(cellRecord.getSheetIndex());
        result.setSheetRowIndex(cellRecord.getRowIndex());
        result.setCells(new ArrayList<>());
        // The stats value holds one ExcelRow object, not an array. Only its cells are kept; the
        // row's index and sheetRowIndex come from the record's own columns.
        ExcelRow rowsAnalysis = objectMapper.readValue(cellRecord.getStats().data(), ExcelRow.class);
        result.getCells().addAll(rowsAnalysis.getCells());
        return result;
    }

    private void addCellsToExcelRow(NextgenDocumentCell cellRecord, ExcelRow result) throws IOException {
        ExcelRow rowsAnalysis = objectMapper.readValue(cellRecord.getStats().data(), ExcelRow.class);
        result.getCells().addAll(rowsAnalysis.getCells());
    }
}
