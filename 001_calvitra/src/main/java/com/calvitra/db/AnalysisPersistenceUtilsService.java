/*
 * Turns JSON analysis results, one string per paragraph or per spreadsheet row, into database
 * records for two table sets: the Paragraphs/Cells pair and the nextgen paragraph/cell pair. Each
 * public method owns a buffer list and passes every entry to a per-entry step. That step parses
 * the entry, appends records and flushes the buffer once it reaches BATCH_SIZE; the public method
 * then flushes the rest. Paragraph paths first delete the document's existing paragraphs and
 * return a JSON array of the first paragraph texts for language detection. Excel paths reuse one
 * mutable ExcelRow to build each record's stats JSON.
 */
package com.calvitra.db;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.analysisschema.entity.Paragraph;
import com.calvitra.document.repository.CellRepository;
import com.calvitra.document.repository.ParagraphRepository;
import com.calvitra.documentstore.db.tables.pojos.Cells;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentCell;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentParagraph;
import com.calvitra.documentstore.db.tables.pojos.Paragraphs;
import com.calvitra.nextgen.repository.NextgenDocumentCellRepository;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.readability.dto.IssueMask;
import com.calvitra.readability.service.ReadabilityService;
import com.calvitra.settings.dto.ReadabilityThresholdSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import lombok.AllArgsConstructor;

import org.apache.commons.collections4.ListUtils;
import org.jetbrains.annotations.NotNull;
import org.jooq.JSONB;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds only injected collaborators; buffers, samples and the scratch ExcelRow are locals of each
 * public call, so separate calls never share them.
 */
@Service
@AllArgsConstructor
public class AnalysisPersistenceUtilsService {

    private final CellRepository cellRepository;
    private final ParagraphRepository paragraphRepository;
    private final NextgenDocumentParagraphRepository nextgenDocumentParagraphRepository;
    /**
     * Used both to parse each queue entry and to serialise the stats columns and the returned
     * language sample.
     */
    private final ObjectMapper objectMapper;
    private final NextgenDocumentCellRepository nextgenDocumentCellRepository;
    /**
     * A buffer is written whenever it holds at least this many records. With 4,500 paragraphs that
     * means writes of 2,000, 2,000 and a final 500.
     */
    private static final int BATCH_SIZE = 2000;
    /**
     * Caps the language sample at the texts of the first 20 paragraphs parsed in a call: a
     * 5-paragraph document yields 5 texts, a 500-paragraph one yields 20.
     */
    private static final int SAMPLE_LENGTH_IN_PARAGRAPHS = 20;

    /**
     * Uses streaming analysis to process paragraphs one at a time, inserting them in batches
     * rather than accumulating all Paragraphs in memory at once.
     */
    @Transactional
    public String persistParagraphsGATEAnalysis(long documentId, List<String> whitelist, ReadabilityThresholdSettings thresholdSettings, List<String> analysisList) throws IOException {
        // The same list instance is reused for the whole call, because flushBatch empties it in
        // place after each write.
        List<Paragraphs> paragraphsToInsert = new ArrayList<>(BATCH_SIZE);
        List<String> languageDetectionSample = new ArrayList<>(SAMPLE_LENGTH_IN_PARAGRAPHS);

        // Deleting before inserting makes a rerun for the same document replace its paragraphs
        // rather than add to them.
        paragraphRepository.deleteParagraphs(documentId);

        for (String analysis : analysisList) {
            persistParagraphAnalysis(documentId, analysis, languageDetectionSample, paragraphsToInsert, whitelist, thresholdSettings);
        }

        // Writes the tail that never reached BATCH_SIZE: with 2,300 paragraphs the loop writes
        // 2,000 and this writes 300. With an empty analysisList nothing is written.
        flushBatch(paragraphsToInsert, paragraphRepository::batchCreateParagraphs);

        // Serialises the sampled texts as a JSON array in list order; an empty analysisList gives
        // "[]".
        return objectMapper.writeValueAsString(languageDetectionSample);
    }

    /**
     * Persists paragraph analysis data to the nextgen document paragraphs table.
     * 
     * @param nextgenDocumentId The ID of the nextgen document
     * @param whitelist Terminology whitelist
     * @param thresholdSettings Readability thresholds
     * @param analysisList List of paragraph JSON strings
     * @return Language detection sample for the document
     */
    @Transactional
    public String persistParagraphsGATEAnalysisNextgen(int nextgenDocumentId, List<String> whitelist, ReadabilityThresholdSettings thresholdSettings, List<String> analysisList) throws IOException {
        List<NextgenDocumentParagraph> paragraphsToInsert = new ArrayList<>(BATCH_SIZE);
        List<String> languageDetectionSample = new ArrayList<>(SAMPLE_LENGTH_IN_PARAGRAPHS);

        // Same replace-then-insert order as the other paragraph path, keyed by the nextgen
        // document id.
        nextgenDocumentParagraphRepository.deleteParagraphs(nextgenDocumentId);

        for (String analysis : analysisList) {
            persistParagraphAnalysisNextgen(nextgenDocumentId, analysis, languageDetectionSample, paragraphsToInsert, whitelist, thresholdSettings);
        }

        // Writes the remaining paragraphs below BATCH_SIZE to the nextgen table.
        flushBatch(paragraphsToInsert, nextgenDocumentParagraphRepository::batchCreateParagraphs);

        return objectMapper.writeValueAsString(languageDetectionSample);
    }

    /**
     * Handles one queue entry: parses it, samples its text, maps it and appends it, flushing if
     * the buffer is full.
     */
    private void persistParagraphAnalysis(long documentId, String paragraphJson, 
                                          List<String> languageDetectionSample,
                                          List<Paragraphs> paragraphsToInsert,
                                          List<String> whitelist,
                                          ReadabilityThresholdSettings thresholdSettings) throws IOException {
        // Try-with-resources closes the parser after each entry, so no parser outlives its string.
        try (JsonParser parser = objectMapper.createParser(paragraphJson)) {
            Paragraph paragraph = parser.readValueAs(Paragraph.class);

            // Collect sample of paragraphs for language detection
            if (languageDetectionSample.size() < SAMPLE_LENGTH_IN_PARAGRAPHS) {
                languageDetectionSample.add(paragraph.getText());
            }

            Paragraphs paragraphEntity = mapToParagraphs(paragraph, documentId, whitelist, thresholdSettings);
            paragraphsToInsert.add(paragraphEntity);

            // Checked after every append, so the paragraph buffer is written at exactly 2,000
            // records and never grows beyond that.
            flushIfBatchFull(paragraphsToInsert, paragraphRepository::batchCreateParagraphs);
        }
    }

    /**
     * Same steps as persistParagraphAnalysis, but it maps to nextgen records and flushes through
     * the nextgen repository.
     */
    private void persistParagraphAnalysisNextgen(int documentId, String analysisQueueEntry,
                                          List<String> languageDetectionSample,
                                          List<NextgenDocumentParagraph> paragraphsToInsert,
                                          List<String> whitelist,
                                          ReadabilityThresholdSettings thresholdSettings) throws IOException {
        try (JsonParser parser = objectMapper.createParser(analysisQueueEntry)) {
            Paragraph paragraph = parser.readValueAs(Paragraph.class);

            // Collect sample of paragraphs for language detection
            if (languageDetectionSample.size() < SAMPLE_LENGTH_IN_PARAGRAPHS) {
                languageDetectionSample.add(paragraph.getText());
            }

            NextgenDocumentParagraph paragraphEntity = mapToParagraphsNextgen(paragraph, documentId, whitelist, thresholdSettings);
            paragraphsToInsert.add(paragraphEntity);

            flushIfBatchFull(paragraphsToInsert, nextgenDocumentParagraphRepository::batchCreateParagraphs);
        }
    }

    /**
     * Processes Excel rows one at a time, inserting cells in batches
     * rather than accumulating all cells in memory.
     */
    @Transactional
    public void persistExcelGATEAnalysis(long documentId, List<String> analysisList) throws IOException {
        List<Cells> cellsToInsert = new ArrayList<>(BATCH_SIZE);
        // One scratch row for the whole call: each entry overwrites its index, sheet row index and
        // cells before mapping, so the stats JSON only ever describes the current row.
        ExcelRow excelRowToInsert = new ExcelRow();

        for (String analysis : analysisList) {
            persistExcelRowAnalysis(documentId, analysis, excelRowToInsert, cellsToInsert);
        }

        // Writes the remaining cells; nothing is written if the buffer is empty.
        flushBatch(cellsToInsert, cellRepository::batchCreateCells);
    }

    /**
     * Persists Excel analysis data to the nextgen document cells table.
     * 
     * @param nextgenDocumentId The ID of the nextgen document
     * @param analysisList List of Excel row JSON strings
     */
    @Transactional
    public void persistExcelGATEAnalysisNextgen(int nextgenDocumentId, List<String> analysisList) throws IOException {
        List<NextgenDocumentCell> cellsToInsert = new ArrayList<>(BATCH_SIZE);
        // Scratch row reused across all rows, as in the other Excel path.
        ExcelRow excelRowToInsert = new ExcelRow();

        for (String analysis : analysisList) {
            persistExcelRowAnalysisNextgen(nextgenDocumentId, analysis, excelRowToInsert, cellsToInsert);
        }

        flushBatch(cellsToInsert, nextgenDocumentCellRepository::batchCreateCells);
    }

    /**
     * Produces one Cells record per cell of the row, or a single placeholder record when the row
     * has no cells.
     */
    private void persistExcelRowAnalysis(long documentId, String analysisQueueEntry,
                                         ExcelRow excelRowToInsert,
                                         List<Cells> cellsToInsert) throws IOException {
        try (JsonParser parser = objectMapper.createParser(analysisQueueEntry)) {
            ExcelRow excelRow = parser.readValueAs(ExcelRow.class);

            excelRowToInsert.setIndex(excelRow.getIndex());
            excelRowToInsert.setSheetRowIndex(excelRow.getSheetRowIndex());
            // This full cell list is later narrowed to one cell by mapCellToCells, so after the
            // loop the scratch row holds only the last cell.
            excelRowToInsert.setCells(excelRow.getCells());

            // emptyIfNull sends both a null and an empty cell list to the placeholder branch
            // instead of failing on null.
            List<ExcelCell> excelCells = ListUtils.emptyIfNull(excelRow.getCells());
            if (!excelCells.isEmpty()) {
                for (ExcelCell excelCell : excelCells) {
                    Cells cell = mapCellToCells(documentId, excelRow, excelCell, excelRowToInsert);
                    cellsToInsert.add(cell);
                }
            } else {
                // Keeps cell-less rows in the table as one record at cell index 0.
                Cells cell = mapEmptyRowToCells(documentId, excelRow, excelRowToInsert);
                cellsToInsert.add(cell);
            }

            // Checked once per row after all its cells are added, so a large row can push a write
            // past BATCH_SIZE: 1,995 buffered plus a 10-cell row gives one write of 2,005.
            flushIfBatchFull(cellsToInsert, cellRepository::batchCreateCells);
        }
    }

    /**
     * Same per-row logic as persistExcelRowAnalysis, producing nextgen cell records.
     */
    private void persistExcelRowAnalysisNextgen(int nextgenDocumentId, String analysisQueueEntry,
                                         ExcelRow excelRowToInsert,
                                         List<NextgenDocumentCell> cellsToInsert) throws IOException {
        try (JsonParser parser = objectMapper.createParser(analysisQueueEntry)) {
            ExcelRow excelRow = parser.readValueAs(ExcelRow.class);

            excelRowToInsert.setIndex(excelRow.getIndex());
            excelRowToInsert.setSheetRowIndex(excelRow.getSheetRowIndex());
            excelRowToInsert.setCells(excelRow.getCells());

            List<ExcelCell> excelCells = ListUtils.emptyIfNull(excelRow.getCells());
            if (!excelCells.isEmpty()) {
                for (ExcelCell excelCell : excelCells) {
                    NextgenDocumentCell cell = mapCellToCellsNextgen(nextgenDocumentId, excelRow, excelCell, excelRowToInsert);
                    cellsToInsert.add(cell);
                }
            } else {
                NextgenDocumentCell cell = mapEmptyRowToCellsNextgen(nextgenDocumentId, excelRow, excelRowToInsert);
                cellsToInsert.add(cell);
            }

            // As in the other Excel path, the check runs per row, so a write can exceed BATCH_SIZE
            // by up to one row's cells minus one.
            flushIfBatchFull(cellsToInsert, nextgenDocumentCellRepository::batchCreateCells);
        }
    }

    @NotNull
    private Cells mapEmptyRowToCells(long documentId, ExcelRow excelRow, ExcelRow excelRowToInsert) throws JsonProcessingException {
        Cells cell = new Cells();
        cell.setDocId(documentId);
        cell.setSheetIndex(excelRow.getSheetRowIndex());
        cell.setRowIndex(excelRow.getIndex());
        cell.setCellIndex(0);
        cell.setWordCount(0);
        // Serialised from the scratch row, which at this point still holds this row's null or
        // empty cell list.
        cell.setStats(objectMapper.writeValueAsString(excelRowToInsert));
        return cell;
    }

    @NotNull
    private NextgenDocumentCell mapEmptyRowToCellsNextgen(int nextgenDocumentId, ExcelRow excelRow, ExcelRow excelRowToInsert) throws JsonProcessingException {
        NextgenDocumentCell cell = new NextgenDocumentCell();
        cell.setNextgenDocumentId(nextgenDocumentId);
        cell.setSheetIndex(excelRow.getSheetRowIndex());
        cell.setRowIndex(excelRow.getIndex());
        cell.setCellIndex(0);
        cell.setWordCount(0);
        cell.setStats(JSONB.jsonb(objectMapper.writeValueAsString(excelRowToInsert)));
        return cell;
    }

    @NotNull
    private Cells mapCellToCells(long documentId, ExcelRow excelRow, ExcelCell excelCell, ExcelRow excelRowToInsert) throws JsonProcessingException {
        Cells cell = new Cells();
        cell.setDocId(documentId);
        cell.setSheetIndex(excelRow.getSheetRowIndex());
        cell.setRowIndex(excelCell.getRow());
        cell.setCellIndex(excelCell.getCell());
        cell.setWordCount(0);
        // Must run before serialising: it narrows the scratch row to this one cell, so each
        // record's stats holds the row fields plus only its own cell.
        excelRowToInsert.setCells(Collections.singletonList(excelCell));
        cell.setStats(objectMapper.writeValueAsString(excelRowToInsert));
        return cell;
    }

    @NotNull
    private NextgenDocumentCell mapCellToCellsNextgen(int nextgenDocumentId, ExcelRow excelRow, ExcelCell excelCell, ExcelRow excelRowToInsert) throws JsonProcessingException {
        NextgenDocumentCell cell = new NextgenDocumentCell();
        cell.setNextgenDocumentId(nextgenDocumentId);
        cell.setSheetIndex(excelRow.getSheetRowIndex());
        cell.setRowIndex(excelCell.getRow());
        cell.setCellIndex(excelCell.getCell());
        cell.setWordCount(0);
        excelRowToInsert.setCells(Collections.singletonList(excelCell));
        cell.setStats(JSONB.jsonb(objectMapper.writeValueAsString(excelRowToInsert)));
        return cell;
    }

    /**
     * Copies the paragraph's position fields, stores the whole parsed paragraph as stats JSON,
     * then derives the issue mask, sentence counts and word count.
     */
    private Paragraphs mapToParagraphs(Paragraph paragraph, long documentId, List<String> whitelist, ReadabilityThresholdSettings thresholdSettings) throws JsonProcessingException {
        Paragraphs paragraphs = new Paragraphs();
        paragraphs.setIndex(paragraph.getIndex());
        paragraphs.setTableId(paragraph.getTableId());
        paragraphs.setTableRowIndex(paragraph.getTableRowIndex());
        paragraphs.setTableCellIndex(paragraph.getTableCellIndex());
        paragraphs.setDocId(documentId);
        paragraphs.setStats(objectMapper.writeValueAsString(paragraph));

        // Starts at 0 (no issues); both ReadabilityService calls below receive this same mask.
        IssueMask issuesMask = new IssueMask(0);

        // Without analysis or sentence data the mask stays 0 and sentence counts stay unset.
        if (paragraph.getAnalysis() != null && paragraph.getAnalysis().getSentence() != null) {
            List<Integer> sentenceCountList = ReadabilityService.getSentenceCountsAndUpdateIssueMask(paragraph.getAnalysis(), issuesMask);
            // Uses only the lower readability threshold from the settings, together with the
            // whitelist.
            ReadabilityService.analyseParagraphIssueMask(whitelist, paragraph, thresholdSettings.getThresholdReadabilityLower(), issuesMask);

            // An empty count list leaves sentenceCounts unset instead of storing an empty array.
            if (!sentenceCountList.isEmpty()) {
                Integer[] sentenceCounts = new Integer[sentenceCountList.size()];
                sentenceCountList.toArray(sentenceCounts);
                paragraphs.setSentenceCounts(sentenceCounts);
            }
        }

        // Only a positive mask is stored, so a paragraph with no issues keeps issueMask unset.
        if (issuesMask.toInt() > 0) {
            paragraphs.setIssueMask(issuesMask.toInt());
        }

        // A null analysis gives a word count of 0; otherwise the count comes from its sentence
        // statistics.
        paragraphs.setWordCount(Optional.ofNullable(paragraph.getAnalysis())
                .map(analysis -> analysis.getSentenceStatistics().getWordCount())
                .orElse(0));

        return paragraphs;
    }

    /**
     * Fills only the position fields, the JSONB stats and the word count; no issue mask or
     * sentence counts are set on nextgen records.
     */
    private NextgenDocumentParagraph mapToParagraphsNextgen(Paragraph paragraph, int documentId, List<String> whitelist, ReadabilityThresholdSettings thresholdSettings) throws JsonProcessingException {
        NextgenDocumentParagraph nextgenParagraph = new NextgenDocumentParagraph();
        nextgenParagraph.setIndex(paragraph.getIndex());
        nextgenParagraph.setTableId(paragraph.getTableId());
        nextgenParagraph.setTableRowIndex(paragraph.getTableRowIndex());
        nextgenParagraph.setTableCellIndex(paragraph.getTableCellIndex());
        nextgenParagraph.setNextgenDocumentId(documentId);
        nextgenParagraph.setStats(JSONB.jsonb(objectMapper.writeValueAsString(paragraph)));
        
        nextgenParagraph.setWordCount(Optional.ofNullable(paragraph.getAnalysis())
                .map(analysis -> analysis.getSentenceStatistics().getWordCount())
                .orElse(0));

        return nextgenParagraph;
    }

    /**
     * Fires once the size reaches or passes the batch size. The write then clears the buffer
     * back to zero.
     */
    private <T> void flushIfBatchFull(List<T> list, Consumer<List<T>> batcher) {
        // Because of >=, exactly 2,000 records already trigger a write.
        if (list.size() >= BATCH_SIZE) {
            flushBatch(list, batcher);
        }
    }

    /**
     * Hands the buffer itself to the repository, then empties it for the next batch.
     */
    private <T> void flushBatch(List<T> list, Consumer<List<T>> batcher) {
        // Skips the repository call entirely when there is nothing to write.
        if (list.isEmpty()) return;

        batcher.accept(list);

        // Clearing after accept means any reference the repository keeps to this list will see it
        // emptied.
        list.clear();
    }
}
