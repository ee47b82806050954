/*
 * Regroups cell records of a shredding report, fetched by report id, into ExcelRow objects one
 * sheet row at a time. Each record's stats value is bound as one ExcelRow, and the following
 * records with the same sheet and row indexes are merged into it through the peeking iterator. The
 * report stream is closed when getNextExcelRow finds no records left, and also before any failure
 * is rethrown.
 */
package com.calvitra.parse.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportCell;
import com.calvitra.nextgen.repository.shredding.ShreddingReportCellRepository;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import lombok.Getter;

import org.apache.commons.collections4.iterators.PeekingIterator;

public class ExcelAnalysisJsonEventParserShredding implements AutoCloseable {
    private final PeekingIterator<ShreddingReportCell> cellRecordsIterator;
    private final Stream<ShreddingReportCell> cellRecordsStream;
    private static final ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());

    @Getter
    Map<Integer, Integer> sheetIndexes = new LinkedHashMap<>();

    private ExcelAnalysisJsonEventParserShredding() {
        //should not get invoked
        throw new IllegalStateException("Use the parameterized constructor");
    }

    /**
     * The report id selects the records, and their order in the stream decides how they group into
     * rows.
     */
    public ExcelAnalysisJsonEventParserShredding(@NotNull ShreddingReportCellRepository cellRepository, int reportId) {
        this.cellRecordsStream = cellRepository.streamCellsByReportId(reportId);
        this.cellRecordsIterator = new PeekingIterator<>(cellRecordsStream.iterator());
    }

    public ExcelRow getNextExcelRow() throws IOException {
        // The first call that finds nothing left closes the stream, so draining all rows releases
        // it without an explicit close; the call still returns null.
        if (!cellRecordsIterator.hasNext()) {
            close();
            return null;
        }
        try {
            ShreddingReportCell currentCellRecord = cellRecordsIterator.next();
            ExcelRow result = createExcelRow(currentCellRecord);
            addRemainingCellRecordsIntoRow(result);
            return result;
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
    }

    @Override
    public void close() {
        cellRecordsStream.close();
    }

    public boolean hasNextExcelRow() {
        return cellRecordsIterator.hasNext();
    }

    private void addRemainingCellRecordsIntoRow(ExcelRow result) throws IOException {
        while (cellRecordsIterator.hasNext()) {
            ShreddingReportCell peekAtNextCellRecord = cellRecordsIterator.peek();
            // A record from another sheet or row ends this row and is left in the iterator to
            // start the next one.
            if (peekAtNextCellRecord.getSheetIndex() != result.getIndex() || peekAtNextCellRecord.getRowIndex() != result.getSheetRowIndex()) {
                break;
            }
            ShreddingReportCell currentCellRecord = cellRecordsIterator.next();
            addCellsToExcelRow(currentCellRecord, result);
        }
    }

    private ExcelRow createExcelRow(ShreddingReportCell cellRecord) throws IOException {
        ExcelRow result = new ExcelRow();
        result.setIndex(cellRecord.getSheetIndex());
        result.setSheetRowIndex(cellRecord.getRowIndex());
        result.setCells(new ArrayList<>());
        // Only the cells of the stored ExcelRow are kept; the row's index and sheetRowIndex come
        // from the record's columns.
        ExcelRow rowsAnalysis = objectMapper.readValue(cellRecord.getStats().data(), ExcelRow.class);
        result.getCells().addAll(rowsAnalysis.getCells());
        return result;
    }

    private void addCellsToExcelRow(ShreddingReportCell cellRecord, ExcelRow result) throws IOException {
        ExcelRow rowsAnalysis = objectMapper.readValue(cellRecord.getStats().data(), ExcelRow.class);
        result.getCells().addAll(rowsAnalysis.getCells());
    }
}
