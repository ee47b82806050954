/*
 * Builds an Excel compare report: each workbook is read as one CSV-style text line per row, and a
 * diff of those lines is turned into per-sheet row comparisons and a summary per sheet position.
 * getCompareText and getCompareTextNextgen produce the lines, with excludeRegex matches stripped.
 * getNumberOfModifications counts changed rows and stores the count in changesPerSheet. writeDiffs
 * walks the same diffs again to build ComparedParagraphInfo rows with row references, and records
 * the first changed cell in firstRowChange. createAdditionalSheets builds summaries from
 * changesPerSheet, noContent, firstRowChange and the sheet-name lists, so it has to run after both
 * diff passes have seen every sheet.
 */
package com.calvitra.report.excel.impl.compare;

import com.calvitra.analysisschema.entity.Heading;
import com.calvitra.excel.ExcelCompareXmlHandler;
import com.calvitra.excel.ExcelCompareXmlHandlerNextgen;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.report.TermListManager;
import com.calvitra.terms.CompareContent;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ComparedSummary;
import com.calvitra.terms.ParagraphDifference;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.RowStatus;
import com.calvitra.utils.DiffUtils.Diff;
import com.calvitra.utils.DiffUtils.Operation;
import com.calvitra.utils.FileTypeUtils.DocType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import static com.calvitra.report.excel.impl.compare.CompareReport.ExclusionType.NO_CONTENT;
import static com.calvitra.report.excel.impl.compare.CompareReport.ExclusionType.SHEET_ADDITION;
import static com.calvitra.report.excel.impl.compare.CompareReport.ExclusionType.SHEET_DELETION;
import static com.calvitra.report.excel.impl.compare.CompareReport.ExclusionType.UNKNOWN;
import static com.calvitra.report.excel.impl.compare.CompareReport.ExclusionType.UNKNOWN_ADDED;
import static com.calvitra.report.excel.impl.compare.CompareReport.ExclusionType.UNKNOWN_REMOVED;
import static com.calvitra.terms.RowStatus.ADDED;
import static com.calvitra.terms.RowStatus.DELETED;
import static com.calvitra.terms.RowStatus.IDENTICAL;
import static com.calvitra.terms.RowStatus.MODIFIED;

/**
 * Results live in instance fields keyed by sheet name; writeDiffs replaces a sheet's list each
 * time it runs for that sheet.
 */
@Component
public class CompareExcel extends CompareReport {

    /**
     * Prefix for the keys "Sheet N vs Sheet N" and the titles "Sheet N" used in the summary.
     */
    private static final String SHEET = "Sheet ";
    private static final String SHEET_DELETED = "SHEET DELETED";
    private static final String SHEET_ADDED = "SHEET ADDED";

    /**
     * Ordered rows for each sheet key; LinkedHashMap keeps sheets in the order writeDiffs first
     * saw them.
     */
    Map<String, List<ComparedParagraphInfo>> comparedParagraphInfos = new LinkedHashMap<>();
    /**
     * Stays null until createSummarySheet assigns a new list.
     */
    List<ComparedSummary> comparedSummaries;
    int numberOfChanges;

    /**
     * One-based row counters for each side, advanced by checkForRef and set back to zero by
     * resetRefs at the start of each sheet.
     */
    int oldExcelRowNumber = 0;
    int newExcelRowNumber = 0;

    /**
     * Sheet key mapped to the cell of the first changed row, such as "C9", or "A1" when no row
     * changed.
     */
    Map<String, String> firstRowChange = new HashMap<>();

    @Override
    protected List<String> getCompareText(
            final int documentId,
            final StringBuilder excludeRegex,
            final List<List<ParagraphInfo>> paragraphInfos
    ) {
        final ExcelCompareXmlHandler xmlHandler = new ExcelCompareXmlHandler(documentId);
        List<String>  excelAsCSV = null;
        try {
            // The IOException is rethrown unchecked, so a failed read aborts the whole compare.
            excelAsCSV = xmlHandler.generateExcelCSVStringForCompare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        List<String> returnExcelAsCsv = new ArrayList<>();
        // Each line has every excludeRegex match removed; if replaceAll throws, the exception is
        // dropped and the line is kept unchanged.
        for (String parsedText : excelAsCSV) {
            try {
                parsedText = parsedText.replaceAll(excludeRegex.toString(), "");
            } catch (Exception e) { }
            returnExcelAsCsv.add(parsedText);
        }
        return returnExcelAsCsv;
    }

    @Override
    protected List<String> getCompareTextNextgen(
            final NextgenDocument document,
            final StringBuilder excludeRegex,
            final List<List<ParagraphInfo>> paragraphInfos,
            final List<String> sheetNames
    ) {
        final ExcelCompareXmlHandlerNextgen xmlHandler = new ExcelCompareXmlHandlerNextgen(document);
        List<String>  excelAsCSV = null;
        try {
            excelAsCSV = xmlHandler.generateExcelCSVStringForCompare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        List<String> returnExcelAsCsv = new ArrayList<>();
        for (String parsedText : excelAsCSV) {
            try {
                parsedText = parsedText.replaceAll(excludeRegex.toString(), "");
            } catch (Exception e) { }
            returnExcelAsCsv.add(parsedText);
        }

        // Sheet names are appended to the caller's list, in the handler's order, after the text
        // lines have been built.
        sheetNames.addAll(xmlHandler.getSheetNames().stream()
                .map(Heading::getText)
                .toList());
        return returnExcelAsCsv;
    }

    @Override
    public List<List<ParagraphInfo>> getParagraphInfos(
            final TermListManager manager,
            final int documentId,
            final int folderId,
            final StringBuilder excludeRegex,
            final String docName
    ) {
        // Excel comparison works from the CSV lines alone, so no paragraph info is produced.
        return Collections.emptyList();
    }

    @Override
    public List<List<ParagraphInfo>> getParagraphInfos(
            final NextgenDocument nextgenDocument,
            final StringBuilder excludeRegex
    ) {
        return Collections.emptyList();
    }

    /**
     * Moves the counters for the row being written: IDENTICAL and MODIFIED advance both sides,
     * ADDED only the new side, DELETED only the old side, and any other status neither. For
     * IDENTICAL, ADDED, DELETED in turn the old refs are Row 1, Row 1, Row 2 and the new refs are
     * Row 1, Row 2, Row 2.
     */
    private Map<String, String> checkForRef(final RowStatus rowStatus) {
        Map<String, String> refs = new HashMap<>();
        if (rowStatus == IDENTICAL || rowStatus == MODIFIED){
            oldExcelRowNumber++;
            newExcelRowNumber++;
        } else  if(rowStatus == RowStatus.ADDED){
            newExcelRowNumber++;
        } else  if(rowStatus == DELETED){
            oldExcelRowNumber++;
        }

        // Both refs are always returned; writeCompareExcelRowWithoutContent decides which side
        // applies.
        refs.put("oldCell","Row " + oldExcelRowNumber);
        refs.put("newCell","Row " + newExcelRowNumber);
        return refs;
    }

    @Override
    protected void resetRefs() {
        oldExcelRowNumber = 0;
        newExcelRowNumber = 0;
    }


    @Override
    protected void setNumberOfChanges(final List<Diff> diffs, final String sheetName) {
        // Besides returning the count, getNumberOfModifications stores it in changesPerSheet, and
        // the summary reads it from there.
        numberOfChanges = getNumberOfModifications(diffs, sheetName);
    }

    @Override
    protected void createAdditionalSheets() {
        createSummarySheet();
    }

    private void createSummarySheet() {
        // A new list on each call, so building the summary twice does not duplicate entries.
        comparedSummaries = new ArrayList<>();

        writeSheetComparisons();
    }


    /**
     * A SHEET_ADDITION or SHEET_DELETION entry in noContent gives a fixed label. Any other
     * noContent type falls through to the count text, even when the count is 0. Otherwise 0 gives
     * "Identical", 1 gives "1 row different" and 3 gives "3 rows different".
     */
    private String getStatus(final String sheetName, final int numberOfChanges) {
        if (noContent.containsKey(sheetName)) {
            if (noContent.get(sheetName) == SHEET_ADDITION) {
                return  SHEET_ADDED;
            } else if (noContent.get(sheetName) == SHEET_DELETION) {
                return  SHEET_DELETED;
            }
        } else if (numberOfChanges == 0) {
            return "Identical";
        }
        return numberOfChanges + (numberOfChanges == 1 ? " row" : " rows") + " different";
    }


    private void writeSheetComparisons() {
        // Gives one summary row per position up to the longer list of sheet names; when the lists
        // are the same length the new list's size is used.
        boolean oldSheetDeletions = newSheetNames.size() < oldSheetNames.size();
        final int numberOfRows = oldSheetDeletions ? oldSheetNames.size() : newSheetNames.size();

        for (int i = 0; i < numberOfRows; i++) {
            final int sheetNumber = i + 1;
            final ComparedSummary comparedSummary = new ComparedSummary();


            // The key has to match the one used for changesPerSheet and noContent, e.g. "Sheet 2
            // vs Sheet 2" for index 1.
            String sheetName = SHEET + sheetNumber + " vs " + SHEET + sheetNumber;
            // Takes the counted path only when the sheet has a count and no UNKNOWN, UNKNOWN_ADDED
            // or UNKNOWN_REMOVED exclusion.
            if (changesPerSheet.containsKey(sheetName)
                    && (!noContent.containsKey(sheetName) || (!noContent.get(sheetName).equals(ExclusionType.UNKNOWN) && !noContent.get(sheetName).equals(UNKNOWN_ADDED) && !noContent.get(sheetName).equals(UNKNOWN_REMOVED)))) {
                // Both name lists need an entry at index i here.
                String newSheet = newSheetNames.get(i);
                String oldSheet = oldSheetNames.get(i);
                final int numOfChanges = changesPerSheet.get(sheetName);

                comparedSummary.setSheetsComparedTitle(sheetName);
                comparedSummary.setOldSheet(oldSheet);
                comparedSummary.setNewSheet(newSheet);

                String status = getStatus(sheetName, numOfChanges);
                comparedSummary.setStatus(status);
                // Makes a link target such as 'Sheet 1 vs Sheet 1'!C9 from the cell recorded by
                // writeDiffs.
                comparedSummary.setSheetLocation("'" + sheetName + "'!" + firstRowChange.get(sheetName));

            } else {
                // When the key is in neither map, the summary is still added, with no fields set.
                if(noContent.containsKey(sheetName) ){
                    if(noContent.get(sheetName) == ExclusionType.UNKNOWN){
                        setOldAndNewSheets(comparedSummary, i);
                        comparedSummary.setSheetsComparedTitle(SHEET + sheetNumber);
                        comparedSummary.setStatus(ExclusionType.UNKNOWN.getText());
                    } else if(noContent.get(sheetName) == UNKNOWN_ADDED){
                        setOldAndNewSheets(comparedSummary, i);
                        comparedSummary.setSheetsComparedTitle(SHEET + sheetNumber);
                        comparedSummary.setStatus(UNKNOWN_ADDED.getText());
                    } else if(noContent.get(sheetName) == UNKNOWN_REMOVED){
                        setOldAndNewSheets(comparedSummary, i);
                        comparedSummary.setSheetsComparedTitle(SHEET + sheetNumber);
                        comparedSummary.setStatus(UNKNOWN_REMOVED.getText());
                    } else if(noContent.get(sheetName) == SHEET_DELETION) {
                        // Only the old side exists for a deleted sheet, so only oldSheetNames is
                        // read.
                        String oldSheet = oldSheetNames.get(i);

                        comparedSummary.setSheetsComparedTitle(SHEET + sheetNumber);
                        comparedSummary.setOldSheet(oldSheet);
                        comparedSummary.setStatus(SHEET_DELETED);
                    } else if(noContent.get(sheetName) == SHEET_ADDITION) {
                        // Only the new side exists for an added sheet, so only newSheetNames is
                        // read.
                        String newSheet = newSheetNames.get(i);

                        comparedSummary.setSheetsComparedTitle(SHEET + sheetNumber);
                        comparedSummary.setNewSheet(newSheet);
                        comparedSummary.setStatus(SHEET_ADDED);
                    } else if(noContent.get(sheetName) == NO_CONTENT) {
                        setOldAndNewSheets(comparedSummary, i);
                        comparedSummary.setSheetsComparedTitle(sheetName);
                        comparedSummary.setStatus("No content in sheets");
                    }
                }
            }
            // One summary per index, kept in sheet order.
            comparedSummaries.add(comparedSummary);
        }
    }



    @Override
    protected void writeDiffs(
            final List<Diff> diffs,
            final String sheetName,
            final List<ParagraphInfo> oldParas,
            final List<ParagraphInfo> newParas,
            final DocType docType
    ) {
        // Starts an empty row list for this sheet, replacing any earlier result for the same key.
        comparedParagraphInfos.put(sheetName, new ArrayList<>());
        // Row references restart at Row 1 for every sheet.
        resetRefs();

        RowStatus rowStatus = RowStatus.UNDEFINED;
        // Pending new-side rows that wait for an old row to pair with; a LinkedHashMap so they are
        // written out in diff order, each with its own status.
        Map<CompareContent, RowStatus> rhsCompareContentBuffer = new LinkedHashMap<>();
        // Pending old-side rows that wait for a new row, mirroring the new-side buffer.
        Map<CompareContent, RowStatus> lhsCompareContentBuffer = new LinkedHashMap<>();

        boolean modificationPresent = false;
        // Text of the current row on each side, collected across diffs until a diff containing a
        // newline ends the row.
        StringBuilder oldDocCell = new StringBuilder();
        StringBuilder newDocCell = new StringBuilder();
        ComparedParagraphInfo comparedParagraphInfo = new ComparedParagraphInfo();
        for (Diff diff : diffs ) {
            final String text = diff.text;
            // Whether both buffers are empty decides whether an EQUAL diff may change the status.
            rowStatus = computeRowStatusAndContentCells(rowStatus, rhsCompareContentBuffer.isEmpty() && lhsCompareContentBuffer.isEmpty(), oldDocCell, newDocCell, diff, text, comparedParagraphInfo);
            // A diff without a newline only adds text and adjusts the status; rows are emitted
            // only at a line break.
            if (text.contains("\n")) {
                final String oldParagraph = oldDocCell.toString().trim();
                final String newParagraph = newDocCell.toString().trim();
                // When both sides are blank, nothing is emitted and the status is reset.
                if (oldParagraph.isEmpty() && newParagraph.isEmpty()) {
                    rowStatus = RowStatus.UNDEFINED;
                } else {
                    // Later assignments win: an empty old side gives ADDED, an empty new side
                    // gives DELETED, equal trimmed text gives IDENTICAL, and a column-only
                    // difference also counts as IDENTICAL.
                    rowStatus = oldParagraph.isEmpty() ?  RowStatus.ADDED : rowStatus;
                    rowStatus = newParagraph.isEmpty() ? RowStatus.DELETED : rowStatus;
                    rowStatus = oldParagraph.equals(newParagraph) ? RowStatus.IDENTICAL : rowStatus;
                    rowStatus = rowStatus == RowStatus.COLDIFF ? RowStatus.IDENTICAL : rowStatus;
                    comparedParagraphInfo.setStatus(rowStatus);

                    if (!modificationPresent) {
                        // Only the first row with a real change sets the jump target for this
                        // sheet.
                        if (rowStatus != RowStatus.IDENTICAL && rowStatus != RowStatus.COLDIFF && rowStatus != RowStatus.UNDEFINED) {
                            modificationPresent = true;
                            // The counters have not been advanced for this row yet: with old 2 and
                            // new 3 the cell is "C" + (2 + 7) = "C9".
                            firstRowChange.put(sheetName, "C" + (Math.min(oldExcelRowNumber, newExcelRowNumber) + 7));
                        }
                    }

                    // A row that ends inside unchanged text closes both sides at once.
                    if (diff.operation == Operation.EQUAL) {
                        // With nothing buffered, the old and new text form one paired row, written
                        // at once.
                        if (lhsCompareContentBuffer.isEmpty() && rhsCompareContentBuffer.isEmpty()) {
                            writeCompareExcelRowWithoutContent(rowStatus, comparedParagraphInfo);

                            comparedParagraphInfo.getOldContent().setContent(comparedParagraphInfo.getOldContent().getContent() + oldDocCell);
                            comparedParagraphInfo.getNewContent().setContent(comparedParagraphInfo.getNewContent().getContent() + newDocCell);
                            comparedParagraphInfo.getOldDifferences().add(ParagraphDifference.builder()
                                    .operation(diff.operation)
                                    .text(oldDocCell.toString())
                                    .build());
                            comparedParagraphInfo.getNewDifferences().add(ParagraphDifference.builder()
                                    .operation(diff.operation)
                                    .text(newDocCell.toString())
                                    .build());

                            comparedParagraphInfos.get(sheetName).add(comparedParagraphInfo);
                            comparedParagraphInfo = new ComparedParagraphInfo();
                        } else {
                            // Buffered old rows are flushed: the current new text is attached to
                            // the earliest buffered old row, and each later one becomes its own
                            // row.
                            if (!lhsCompareContentBuffer.isEmpty()) {
                                comparedParagraphInfo.getNewContent().setContent(comparedParagraphInfo.getNewContent().getContent() + newDocCell);
                                comparedParagraphInfo.getNewDifferences().add(ParagraphDifference.builder()
                                        .operation(diff.operation)
                                        .text(newDocCell.toString())
                                        .build());

                                CompareContent compareContent = comparedParagraphInfo.getOldContent();
                                compareContent.setContent(oldDocCell.toString());
                                // The current old text joins the end of the buffer before the
                                // flush, so it is written as the last buffered row.
                                lhsCompareContentBuffer.put(compareContent, rowStatus);
                                comparedParagraphInfo = writeBufferToComparedParagraphInfo(lhsCompareContentBuffer, comparedParagraphInfo, true, sheetName);
                                lhsCompareContentBuffer = new LinkedHashMap<>();
                            }
                            // Mirror case: the current old text is attached to the earliest
                            // buffered new row.
                            if (!rhsCompareContentBuffer.isEmpty()) {
                                comparedParagraphInfo.getOldContent().setContent(comparedParagraphInfo.getOldContent().getContent() + oldDocCell);
                                comparedParagraphInfo.getOldDifferences().add(ParagraphDifference.builder()
                                        .operation(diff.operation)
                                        .text(oldDocCell.toString())
                                        .build());
                                addContentToRhsBuffer(comparedParagraphInfo, newDocCell, rhsCompareContentBuffer, rowStatus, diff);
                                comparedParagraphInfo = writeBufferToComparedParagraphInfo(rhsCompareContentBuffer, comparedParagraphInfo, false, sheetName);
                                rhsCompareContentBuffer = new LinkedHashMap<>();
                            }
                        }
                        // Both cells and content objects are replaced, not cleared, because
                        // buffered rows keep references to the old CompareContent objects.
                        oldDocCell = new StringBuilder();
                        newDocCell = new StringBuilder();

                        comparedParagraphInfo.setOldContent(new CompareContent());
                        comparedParagraphInfo.setNewContent(new CompareContent());

                        rowStatus = RowStatus.UNDEFINED;
                    } else if (diff.operation == Operation.INSERT) {    // INSERT EVENT
                        // A pending old row exists, so this new row pairs with the earliest one
                        // and the buffer is flushed.
                        if (!lhsCompareContentBuffer.isEmpty()) {
                            comparedParagraphInfo.getNewContent().setContent(comparedParagraphInfo.getNewContent().getContent() + newDocCell);
                            comparedParagraphInfo.getNewDifferences().add(ParagraphDifference.builder()
                                    .operation(diff.operation)
                                    .text(newDocCell.toString())
                                    .build());

                            comparedParagraphInfo = writeBufferToComparedParagraphInfo(lhsCompareContentBuffer, comparedParagraphInfo, true, sheetName);
                            lhsCompareContentBuffer = new LinkedHashMap<>();
                            rowStatus = RowStatus.UNDEFINED;
                        } else if (!rhsCompareContentBuffer.isEmpty()) {
                            addContentToRhsBuffer(comparedParagraphInfo, newDocCell, rhsCompareContentBuffer, rowStatus, diff);
                        } else if (rowStatus == RowStatus.ADDED) {
                            writeCompareExcelRowWithoutContent(rowStatus, comparedParagraphInfo);
                            comparedParagraphInfo.getNewContent().setContent(comparedParagraphInfo.getNewContent().getContent() + newDocCell);
                            comparedParagraphInfo.getNewDifferences().add(ParagraphDifference.builder()
                                    .operation(diff.operation)
                                    .text(newDocCell.toString())
                                    .build());

                            comparedParagraphInfos.get(sheetName).add(comparedParagraphInfo);
                            comparedParagraphInfo = new ComparedParagraphInfo();
                            rowStatus = RowStatus.UNDEFINED;
                        } else {
                            // A changed new row (e.g. MODIFIED or COLDIFF) is held until an old
                            // row arrives to pair with it.
                            addContentToRhsBuffer(comparedParagraphInfo, newDocCell, rhsCompareContentBuffer, rowStatus, diff);
                        }
                        // Only the new side is reset, because the old side of this row has not
                        // ended yet.
                        newDocCell = new StringBuilder();
                        comparedParagraphInfo.setNewContent(new CompareContent());
                    } else if (diff.operation == Operation.DELETE) {
                        if (!rhsCompareContentBuffer.isEmpty()) {
                            comparedParagraphInfo.getOldContent().setContent(comparedParagraphInfo.getOldContent().getContent() + oldDocCell);
                            comparedParagraphInfo.getOldDifferences().add(ParagraphDifference.builder()
                                    .operation(diff.operation)
                                    .text(oldDocCell.toString())
                                    .build());

                            comparedParagraphInfo = writeBufferToComparedParagraphInfo(rhsCompareContentBuffer, comparedParagraphInfo, false, sheetName);
                            rhsCompareContentBuffer = new LinkedHashMap<>();
                            rowStatus = RowStatus.UNDEFINED;
                        } else if (!lhsCompareContentBuffer.isEmpty()) {
                            // Further old rows are added behind those already pending.
                            addContentToLhsBuffer(comparedParagraphInfo, oldDocCell, lhsCompareContentBuffer, rowStatus, diff);
                        } else if (rowStatus == RowStatus.DELETED) {
                            writeCompareExcelRowWithoutContent(rowStatus, comparedParagraphInfo);
                            comparedParagraphInfo.getOldContent().setContent(comparedParagraphInfo.getOldContent().getContent() + oldDocCell);
                            comparedParagraphInfo.getOldDifferences().add(ParagraphDifference.builder()
                                    .operation(diff.operation)
                                    .text(oldDocCell.toString())
                                    .build());

                            comparedParagraphInfos.get(sheetName).add(comparedParagraphInfo);
                            comparedParagraphInfo = new ComparedParagraphInfo();
                            rowStatus = RowStatus.UNDEFINED;
                        } else {
                            addContentToLhsBuffer(comparedParagraphInfo, oldDocCell, lhsCompareContentBuffer, rowStatus, diff);
                        }
                        // Only the old side is reset; new text keeps collecting.
                        oldDocCell = new StringBuilder();
                        comparedParagraphInfo.setOldContent(new CompareContent());
                    }
                }
            }
        }
        if (!modificationPresent) {
            // With no changed row, the sheet's jump target falls back to the first cell.
            firstRowChange.put(sheetName, "A1");
        }
    }

    /**
     * Sets the old content to the finished cell text, records it as one difference, and buffers
     * that CompareContent object with the row's status. The caller then installs a new
     * CompareContent, so each buffered key is a separate object.
     */
    private static void addContentToLhsBuffer(ComparedParagraphInfo comparedParagraphInfo, StringBuilder oldDocCell, Map<CompareContent, RowStatus> lhsCompareContentBuffer, RowStatus rowStatus, Diff diff) {
        comparedParagraphInfo.getOldContent().setContent(oldDocCell.toString());
        comparedParagraphInfo.getOldDifferences().add(ParagraphDifference.builder()
                .operation(diff.operation)
                .text(oldDocCell.toString())
                .build());
        lhsCompareContentBuffer.put(comparedParagraphInfo.getOldContent(), rowStatus);
    }

    /**
     * Mirror of addContentToLhsBuffer for the new side, buffering the current new-content object.
     */
    private static void addContentToRhsBuffer(ComparedParagraphInfo comparedParagraphInfo, StringBuilder newDocCell, Map<CompareContent, RowStatus> rhsCompareContentBuffer, RowStatus rowStatus, Diff diff) {
        final CompareContent compareContent = comparedParagraphInfo.getNewContent();
        compareContent.setContent(newDocCell.toString());
        comparedParagraphInfo.getNewDifferences().add(ParagraphDifference.builder()
                .operation(diff.operation)
                .text(newDocCell.toString())
                .build());

        rhsCompareContentBuffer.put(compareContent, rowStatus);
    }

    /**
     * Appends the diff's text, with newlines removed, to the cells and folds the diff into the
     * running status. Empty text leaves everything unchanged. Starting from UNDEFINED, an INSERT
     * of ", " gives COLDIFF, and a following INSERT of "x" turns it into MODIFIED.
     */
    private RowStatus computeRowStatusAndContentCells(
            final RowStatus rowStatus,
            final boolean bufferEmpty,
            final StringBuilder oldDocCell,
            final StringBuilder newDocCell,
            final Diff diff,
            final String text,
            final ComparedParagraphInfo comparedParagraphInfo) {
        RowStatus status = rowStatus;
        if (!text.isEmpty()) {
            // Unchanged text keeps COLDIFF, turns IDENTICAL or UNDEFINED into IDENTICAL, and turns
            // ADDED, DELETED or MODIFIED into MODIFIED.
            if (diff.operation == Operation.EQUAL && bufferEmpty) {
                oldDocCell.append(text.replace("\n", ""));
                newDocCell.append(text.replace("\n", ""));
                if(status == RowStatus.COLDIFF){
                    status = RowStatus.COLDIFF;
                } else {
                    status = status == RowStatus.IDENTICAL || status == RowStatus.UNDEFINED ? RowStatus.IDENTICAL : RowStatus.MODIFIED;
                }
            } else if (diff.operation == Operation.EQUAL) {
                oldDocCell.append(text.replace("\n", ""));
                newDocCell.append(text.replace("\n", ""));
            } else if (diff.operation == Operation.INSERT) {
                // Only commas and spaces count as a column-only change. The text is not trimmed
                // here, so an insert that contains a newline is never column-only.
                final boolean colDiff = text.matches("[ ,]*");
                if(colDiff){
                    status = status == RowStatus.IDENTICAL || status == RowStatus.UNDEFINED || status == RowStatus.COLDIFF ? RowStatus.COLDIFF : RowStatus.MODIFIED;
                } else {
                    // Consecutive insertions stay ADDED; an insertion after any other status makes
                    // the row MODIFIED.
                    status = status == RowStatus.ADDED || status == RowStatus.UNDEFINED ? RowStatus.ADDED : RowStatus.MODIFIED;
                }

                // Records where the inserted text sits in the new cell: a cell "ab" plus the
                // insert "cd" stores 2 to 4. Blank insertions are not marked.
                int startIndex = newDocCell.length();
                newDocCell.append(text.replace("\n", ""));
                int endIndex = newDocCell.length();
                if (!text.replace("\n", "").trim().isEmpty()) {
                    comparedParagraphInfo.getNewContent().getDiffIndexes().put(startIndex, endIndex);
                }
            } else if (diff.operation == Operation.DELETE) {
                // Unlike INSERT, the text is trimmed before the check, so a trailing newline does
                // not stop a deletion of commas being column-only.
                final boolean colDiff = text.trim().matches("[ ,]*");
                if(colDiff){
                    status = status == RowStatus.IDENTICAL || status == RowStatus.UNDEFINED  || status == RowStatus.COLDIFF ? RowStatus.COLDIFF : RowStatus.MODIFIED;
                } else {
                    status = status == RowStatus.DELETED || status == RowStatus.UNDEFINED ? RowStatus.DELETED : RowStatus.MODIFIED;
                }

                // Records the deleted span in the old cell in the same way, e.g. "ab" plus "x"
                // stores 2 to 3.
                int startIndex = oldDocCell.length();
                oldDocCell.append(text.replace("\n", ""));
                int endIndex = oldDocCell.length();
                if (!text.replace("\n", "").trim().isEmpty()) {
                    comparedParagraphInfo.getOldContent().getDiffIndexes().put(startIndex, endIndex);
                }
            }
        }
        return status;
    }

    /**
     * Each buffered entry becomes one row, in buffer order, with its own status and references.
     * The first row reuses the given info, which may already hold the other side's text, and later
     * rows get fresh objects. The returned fresh info is what the caller continues with.
     */
    private ComparedParagraphInfo writeBufferToComparedParagraphInfo( final Map<CompareContent, RowStatus> buffer,
                                           final ComparedParagraphInfo comparedParagraphInfo,
                                           final boolean isLHS,
                                           final String sheetName) {
        ComparedParagraphInfo compInfo = comparedParagraphInfo;
        for (final Map.Entry<CompareContent, RowStatus> entry : buffer.entrySet()) {
            writeCompareExcelRowWithoutContent(entry.getValue(), compInfo);
            if (isLHS) {
                compInfo.setOldContent(entry.getKey());
            } else {
                compInfo.setNewContent(entry.getKey());
            }
            comparedParagraphInfos.get(sheetName).add(compInfo);
            compInfo = new ComparedParagraphInfo();
        }

        return compInfo;
    }

    // Just writes everything apart from the paragraph content for that row
    private void writeCompareExcelRowWithoutContent(final RowStatus rowStatus, final ComparedParagraphInfo comparedParagraphInfo) {
        // The ref counters are advanced here, so rows must be written in display order for the Row
        // numbers to line up.
        comparedParagraphInfo.setStatus(rowStatus);

        final Map<String, String> refs = checkForRef(rowStatus);
        final String oldRef = refs.get("oldCell");
        final String newRef = refs.get("newCell");

        // ADDED rows get only a new-side reference and DELETED rows only an old-side one; other
        // statuses get both.
        if(!oldRef.isEmpty() && rowStatus != RowStatus.ADDED) {
            comparedParagraphInfo.setOldRef(oldRef);
        }
        if(!newRef.isEmpty() && rowStatus != DELETED) {
            comparedParagraphInfo.setNewRef(newRef);
        }
    }


    /**
     * Splits the diffs into rows the same way as writeDiffs but builds no output; the buffers only
     * track whether rows are pending. Each row that ends with a status other than IDENTICAL,
     * COLDIFF or UNDEFINED adds one to the count.
     */
    protected int getNumberOfModifications(final List<Diff> diffs, final String sheetName) {
        int numberOfRowsChanged = 0;
        RowStatus rowStatus = RowStatus.UNDEFINED;
        Map<StringBuilder, RowStatus> rhsBuffer = new LinkedHashMap<>();
        Map<StringBuilder, RowStatus> lhsBuffer = new LinkedHashMap<>();
        StringBuilder oldDocCell = new StringBuilder();
        StringBuilder newDocCell = new StringBuilder();


        for (Diff diff : diffs ) {
            final String text = diff.text;
            // A throwaway info object is passed, so the diff spans it records are discarded.
            rowStatus = computeRowStatusAndContentCells(rowStatus, rhsBuffer.isEmpty() && lhsBuffer.isEmpty(), oldDocCell, newDocCell, diff, text, new ComparedParagraphInfo());
            if (text.contains("\n")) {
                final String oldParagraph = oldDocCell.toString().trim();
                final String newParagraph = newDocCell.toString().trim();
                if (oldParagraph.isEmpty() && newParagraph.isEmpty()) {
                    rowStatus = RowStatus.UNDEFINED;
                } else {
                    rowStatus = oldParagraph.isEmpty() ? RowStatus.ADDED : rowStatus;
                    rowStatus = newParagraph.isEmpty() ? RowStatus.DELETED : rowStatus;
                    rowStatus = oldParagraph.equals(newParagraph) ? RowStatus.IDENTICAL : rowStatus;
                    rowStatus = rowStatus == RowStatus.COLDIFF ? RowStatus.IDENTICAL : rowStatus;

                    // While old rows are pending the row counts as DELETED, and while new rows are
                    // pending as ADDED, which takes precedence over DELETED.
                    rowStatus = lhsBuffer.isEmpty() ? rowStatus : DELETED;
                    rowStatus = rhsBuffer.isEmpty() ? rowStatus : RowStatus.ADDED;
                    if(diff.operation == Operation.EQUAL){
                        rhsBuffer = new LinkedHashMap<>();
                        lhsBuffer = new LinkedHashMap<>();

                        StringBuilder oldNewDoc = new StringBuilder();
                        oldDocCell = new StringBuilder();
                        newDocCell = new StringBuilder();
                    } else if(diff.operation == Operation.INSERT){
                        // An inserted row matches a pending old row, so that buffer is cleared.
                        if(!lhsBuffer.isEmpty()){
                            lhsBuffer = new LinkedHashMap<>();
                        } else if(!rhsBuffer.isEmpty()){
                            rhsBuffer.put(newDocCell, rowStatus);
                        }else if(rowStatus != RowStatus.ADDED) {
                            // A changed row that is not a plain addition waits in the buffer for
                            // an old row to match.
                            rhsBuffer.put(newDocCell, rowStatus);
                        }
                        newDocCell = new StringBuilder();
                    } else if(diff.operation == Operation.DELETE){
                        // A deleted row matches a pending new row, so that buffer is cleared.
                        if(!rhsBuffer.isEmpty()){
                            rhsBuffer = new LinkedHashMap<>();
                        }else if(!lhsBuffer.isEmpty()){
                            lhsBuffer.put(oldDocCell, rowStatus);
                        }else if(rowStatus != DELETED) {
                            lhsBuffer.put(oldDocCell, rowStatus);
                        }
                        oldDocCell = new StringBuilder();
                    }

                    if (rowStatus != RowStatus.IDENTICAL && rowStatus != RowStatus.COLDIFF && rowStatus != RowStatus.UNDEFINED ) {
                        numberOfRowsChanged++;
                    }
                    rowStatus = RowStatus.UNDEFINED;
                }
            }
        }
        // The summary reads this stored value through changesPerSheet.
        changesPerSheet.put(sheetName, numberOfRowsChanged);
        return numberOfRowsChanged;
    }

    @Override
    public Map<String, List<ComparedParagraphInfo>> getComparedParagraphInfos() {
        // Returns the field itself, so callers see the stored lists directly.
        return comparedParagraphInfos;
    }

    @Override
    public List<ComparedSummary> getComparedSummaries() {
        // Null until createAdditionalSheets has run.
        return comparedSummaries;
    }

    /**
     * Both name lists need an entry at index.
     */
    private void setOldAndNewSheets(final ComparedSummary comparedSummary, final int index) {
        comparedSummary.setNewSheet(newSheetNames.get(index));
        comparedSummary.setOldSheet(oldSheetNames.get(index));
    }

}
