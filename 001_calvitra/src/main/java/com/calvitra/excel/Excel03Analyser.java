/*
 * Streams a legacy binary workbook through Apache POI's HSSF event API and reports it to an
 * ExcelAnalysisCallback row by row, without building a full workbook in memory. analyseExcelFile
 * opens the OLE2 file system and calls process. process chains this listener behind a
 * missing-record-aware listener and a format-tracking one, so processRecord also receives dummy
 * records for gaps and row ends, and can format numbers. processRecord gathers Cells for the
 * current row and flushes them at each row end. At each worksheet start it emits a heading row
 * carrying the sheet name, sometimes preceded by an empty spacer row; the row counters then feed
 * setDocStats, and OOXML input is passed to Excel07Analyser.
 */
package com.calvitra.excel;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.poi.hssf.eventusermodel.EventWorkbookBuilder;
import org.apache.poi.hssf.eventusermodel.FormatTrackingHSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.hssf.eventusermodel.MissingRecordAwareHSSFListener;
import org.apache.poi.hssf.eventusermodel.dummyrecord.LastCellOfRowDummyRecord;
import org.apache.poi.hssf.eventusermodel.dummyrecord.MissingCellDummyRecord;
import org.apache.poi.hssf.model.HSSFFormulaParser;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BlankRecord;
import org.apache.poi.hssf.record.BoolErrRecord;
import org.apache.poi.hssf.record.BoundSheetRecord;
import org.apache.poi.hssf.record.ColumnInfoRecord;
import org.apache.poi.hssf.record.ExtendedFormatRecord;
import org.apache.poi.hssf.record.FormulaRecord;
import org.apache.poi.hssf.record.LabelRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NoteRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.RKRecord;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.hssf.record.StringRecord;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.poifs.filesystem.OfficeXmlFileException;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.xml.sax.SAXException;

public class Excel03Analyser implements HSSFListener {

    /**
     * Width that a row is padded to with empty cells when the row ends; padding runs only when
     * this is above zero.
     */
    private int minColumns;
    private POIFSFileSystem fs;

    /**
     * Row of the last record that carried a position; -1 until one is seen, so the first cell
     * always counts as a new row.
     */
    private int lastRowNumber = -1;
    /**
     * Column of the last positioned record in the current row; it is reset to -1 on a new row and
     * after each flush, and it is where padding starts.
     */
    private int lastColumnNumber;

    /**
     * Fixed at true, so process registers formatListener directly and formula cells yield their
     * cached results rather than formula text.
     */
    private final boolean outputFormulaValues = true;

    private EventWorkbookBuilder.SheetRecordCollectingListener workbookBuildingListener;
    private HSSFWorkbook stubWorkbook;

    /**
     * Shared string table, kept so later LabelSSTRecords can resolve their index; null until the
     * SST record arrives.
     */
    private SSTRecord sstRecord;
    private FormatTrackingHSSFListener formatListener;

    private ExcelAnalysisCallback analyser;

    /**
     * Starts at -1 so the first worksheet BOF makes it 0; it indexes orderedBSRs and goes to the
     * callback with every row.
     */
    private int sheetIndex = -1;
    private String sheetName = "";
    /**
     * Built once from boundSheetRecords at the first worksheet BOF, sorted by BOF position so that
     * sheetIndex picks the matching sheet name.
     */
    private BoundSheetRecord[] orderedBSRs;
    private final ArrayList boundSheetRecords = new ArrayList();

    /**
     * currentRowIndex counts rows flushed in the current sheet and feeds worksheetSizes,
     * currentColumnIndex counts cells added to the current row, and totalRowIndex counts flushed
     * rows plus spacer rows across the whole workbook.
     */
    private int currentRowIndex = 0;
    private int currentColumnIndex = -1;
    private int totalRowIndex = 0;

    /**
     * Position of a formula whose string result arrives in the following StringRecord;
     * outputNextStringRecord marks that such a result is pending.
     */
    private int nextRow;
    private int nextColumn;
    private boolean outputNextStringRecord;
    /**
     * Cells of the row being built; this same list is handed to the callback and cleared right
     * after, so a callback that keeps it must copy it.
     */
    private final ArrayList<Cell> rowCells;
    /**
     * Row counts per sheet, in sheet order.
     */
    private final ArrayList<Integer> worksheetSizes;

    /**
     * Holds the 0-based column indexes from hidden ColumnInfoRecords. It is cleared at each
     * worksheet BOF, so it holds only the current sheet's columns.
     */
    Set<Integer> hiddenColumns = new HashSet<>();
    /**
     * Together these decide whether a spacer row goes before a sheet heading; sheetsProcessed
     * turns true whenever a row is flushed.
     */
    private boolean headingsFound = false;
    private boolean sheetsProcessed = false;

    /**
     * Creates a new XLS analyser
     */
    public Excel03Analyser() {
        rowCells = new ArrayList<>();
        worksheetSizes = new ArrayList<>();
    }

    public void analyseExcelFile(ExcelAnalysisCallback analyser, String sourceDocFileName) throws IOException, OpenXML4JException, ParserConfigurationException, SAXException {
        analyseExcelFile(analyser, sourceDocFileName, null);
    }

    public void analyseExcelFile(ExcelAnalysisCallback analyser, String sourceDocFileName, InputStream data) throws IOException, OpenXML4JException, ParserConfigurationException, SAXException {
        this.analyser = analyser;
        try {
            // A supplied stream takes precedence over the file name.
            fs = new POIFSFileSystem(data != null ? data : Files.newInputStream(Paths.get(sourceDocFileName)));
            process();
            // The last sheet's row count is added here, because each later worksheet BOF adds only
            // the count of the sheet before it.
            worksheetSizes.add(currentRowIndex);
            analyser.setDocStats("" + totalRowIndex, worksheetSizes);
        } catch (OfficeXmlFileException e) {
            Excel07Analyser excelAnalyser = new Excel07Analyser();
            excelAnalyser.analyseExcelFile(analyser, sourceDocFileName);
        }
    }

    /**
     * Wires the listener chain and streams every record of fs through it synchronously; fs must
     * already be set, as analyseExcelFile does.
     */
    public void process() throws IOException {
        // Create a listener for whether we care about missing cell records or not
        MissingRecordAwareHSSFListener listener = new MissingRecordAwareHSSFListener(this);

        // This listener lets us keep track of what Format something has
        formatListener = new FormatTrackingHSSFListener(listener);

        // Create a HSSFEventFactory
        HSSFEventFactory factory = new HSSFEventFactory();
        HSSFRequest request = new HSSFRequest();

        // Since outputFormulaValues is always true, only this branch runs, and
        // workbookBuildingListener and stubWorkbook stay null.
        if ( outputFormulaValues ) {
            request.addListenerForAllRecords( formatListener );
        }
        else {
            workbookBuildingListener = new EventWorkbookBuilder.SheetRecordCollectingListener( formatListener );
            request.addListenerForAllRecords( workbookBuildingListener );
        }

        factory.processWorkbookEvents( request, fs );
    }

    /**
     * Main HSSFListener method, processes events and passes each
     *  completed row to the analysis callback.
     */
    public void processRecord( org.apache.poi.hssf.record.Record record ) {
        // Each case fills a row, a column and a text. A cell is appended only when thisStr ends up
        // non-null, so records that set just a position (notes, string-result formulas) add no
        // cell but still update the last row and column.
        int thisRow = -1;
        int thisColumn = -1;
        String thisStr = null;

        switch (record.getSid()) {
            case BoundSheetRecord.sid:
                // Kept until the first worksheet BOF, which needs all of them to name the sheets.
                boundSheetRecords.add(record);
                break;
            case BOFRecord.sid:
                BOFRecord br = (BOFRecord) record;
                // Only worksheet BOFs start a sheet; workbook-globals and other substream BOFs are
                // passed over.
                if (br.getType() == BOFRecord.TYPE_WORKSHEET) {
                    // Create sub workbook if required
                    if (workbookBuildingListener != null && stubWorkbook == null) {
                        stubWorkbook = workbookBuildingListener.getStubHSSFWorkbook();
                    }

                    // Record the worksheet name
                    // Works by ordering the BSRs by the location of
                    //  their BOFRecords, and then knowing that we
                    //  process BOFRecords in byte offset order
                    sheetIndex++;
                    if (orderedBSRs == null) {
                        // Computed once; ordering by BOF position means the n-th worksheet BOF met
                        // matches orderedBSRs[n].
                        orderedBSRs = BoundSheetRecord.orderByBofPosition(boundSheetRecords);
                    }
                    sheetName = orderedBSRs[sheetIndex].getSheetname();
                    // Hidden and very hidden sheets are still processed and only marked in the
                    // name, e.g. "Data" becomes "Data [Hidden]".
                    sheetName = sheetName + ((orderedBSRs[sheetIndex].isHidden() || orderedBSRs[sheetIndex].isVeryHidden()) ? " [Hidden]" : "");
                    // The callback's list is added to directly; the heading row below carries the
                    // same name.
                    analyser.getSheetNames().add(sheetName);

                    // headingsFound turns true at the first non-blank sheet name met while
                    // sheetsProcessed is false. Trace for named sheets A with rows, B empty, then
                    // C: at A the first branch sets headingsFound; at B sheetsProcessed is true,
                    // so it is only reset; at C it is still false, so a spacer row marks the empty
                    // sheet B before C's heading.
                    if (!headingsFound && !sheetsProcessed && !sheetName.trim().isEmpty()) {
                        headingsFound = true;
                    } else if (!headingsFound && sheetsProcessed) {
                        sheetsProcessed = false;
                    } else if (headingsFound && sheetsProcessed) {
                        sheetsProcessed = false;
                    } else if (headingsFound && !sheetsProcessed) {
                        Cell emptyCell = new Cell("");
                        ArrayList<Cell> emptyCellList = new ArrayList<>();
                        emptyCellList.add(emptyCell);
                        try {
                            // The spacer is one empty cell with row index 1 and a blank sheet
                            // name; it advances totalRowIndex but not currentRowIndex, so it is
                            // left out of the sheet sizes.
                            analyser.analyseExcelRow(emptyCellList, 1, "", totalRowIndex + 1, sheetIndex);
                        } catch (JsonProcessingException e) {
                            // Under HSSFListener, processRecord cannot throw checked exceptions,
                            // so a JSON error from the callback is rethrown unchecked and stops
                            // the event stream.
                            throw new RuntimeException(e);
                        }
                        totalRowIndex ++;
                    }

                    try {
                        // The heading row has no cells, row index 0 and the sheet name.
                        // totalRowIndex is not advanced, so the first data row after it carries
                        // the same total number.
                        analyser.analyseExcelRow(new ArrayList<Cell>(), 0, sheetName, totalRowIndex + 1, sheetIndex);
                    } catch (JsonProcessingException e) {
                        throw new RuntimeException(e);
                    }

                    if (sheetIndex > 0) {
                        // This records the row count of the sheet just finished; the first sheet
                        // has no predecessor.
                        worksheetSizes.add(currentRowIndex);
                    }

                    // No rows yet
                    rowCells.clear();
                    // Per-sheet state is reset so that cells and hidden columns from the previous
                    // sheet do not carry into this one.
                    hiddenColumns.clear();
                    currentRowIndex = 0;
                    currentColumnIndex = 0;
                }
                break;

            case SSTRecord.sid:
                // Saved so that later LabelSSTRecords can look up their shared strings.
                sstRecord = (SSTRecord) record;
                break;

            case BlankRecord.sid:
                BlankRecord brec = (BlankRecord) record;
                thisRow = brec.getRow();
                thisColumn = brec.getColumn();
                // Blank cells still produce a Cell, so list positions stay aligned with columns.
                thisStr = "";
                break;
            case BoolErrRecord.sid:
                BoolErrRecord berec = (BoolErrRecord) record;
                thisRow = berec.getRow();
                thisColumn = berec.getColumn();
                // Boolean and error values are reported as empty text.
                thisStr = "";
                break;

            case FormulaRecord.sid:
                FormulaRecord frec = (FormulaRecord) record;
                thisRow = frec.getRow();
                thisColumn = frec.getColumn();
                if (outputFormulaValues) {
                    // A NaN cached value marks a string result, which POI delivers in the next
                    // StringRecord, so only its position is saved and no cell is added yet.
                    if (Double.isNaN(frec.getValue())) {
                        // Formula result is a string
                        // This is stored in the next record
                        outputNextStringRecord = true;
                        nextRow = frec.getRow();
                        nextColumn = frec.getColumn();
                    } else {
                        // Numeric results are formatted with the cell's tracked format.
                        thisStr = formatListener.formatNumberDateCell(frec);
                    }
                } else {
                    thisStr = '"' + HSSFFormulaParser.toFormulaString(stubWorkbook, frec.getParsedExpression()) + '"';
                }
                break;
            case StringRecord.sid:
                // A StringRecord that does not follow a string-result formula is ignored.
                if (outputNextStringRecord) {
                    // String for formula
                    StringRecord srec = (StringRecord) record;
                    thisStr = srec.getString();
                    thisRow = nextRow;
                    thisColumn = nextColumn;
                    outputNextStringRecord = false;
                }
                break;

            case LabelRecord.sid:
                LabelRecord lrec = (LabelRecord) record;
                thisRow = lrec.getRow();
                thisColumn = lrec.getColumn();
                // Label text is wrapped in double quotes, e.g. abc becomes "abc".
                thisStr = '"' + lrec.getValue() + '"';
                break;
            case LabelSSTRecord.sid:
                LabelSSTRecord lsrec = (LabelSSTRecord) record;
                thisRow = lsrec.getRow();
                thisColumn = lsrec.getColumn();
                // Without an SST the index cannot be resolved, so a quoted placeholder message
                // becomes the text.
                if (sstRecord == null) {
                    thisStr = '"' + "(No SST Record, can't identify string)" + '"';
                } else {
                    // Shared strings are passed unquoted, unlike LabelRecord text.
                    thisStr = sstRecord.getString(lsrec.getSSTIndex()).toString();
                }
                break;
            case NoteRecord.sid:
                NoteRecord nrec = (NoteRecord) record;
                thisRow = nrec.getRow();
                // A note sets a position but no text, so it adds no cell.
                thisColumn = nrec.getColumn();
                break;
            case NumberRecord.sid:
                NumberRecord numrec = (NumberRecord) record;
                thisRow = numrec.getRow();
                thisColumn = numrec.getColumn();
                // Formatted with the number format tracked for this cell.
                thisStr = formatListener.formatNumberDateCell(numrec);
                break;
            case RKRecord.sid:
                RKRecord rkrec = (RKRecord) record;
                thisRow = rkrec.getRow();
                thisColumn = rkrec.getColumn();
                thisStr = '"' + "(TODO)" + '"';
                break;
            case ColumnInfoRecord.sid:
                ColumnInfoRecord columnrec = (ColumnInfoRecord) record;
                // Ranges are inclusive: a hidden record for columns 2 to 4 adds 2, 3 and 4, which
                // later cells in those columns check.
                if (columnrec.getHidden()) {
                    int start = columnrec.getFirstColumn();
                    int end = columnrec.getLastColumn();
                    while (start <= end) {
                        hiddenColumns.add(start++);
                    }
                }
                break;
            default:
                break;
        }

        // A cell on a different row from the last one resets the column tracker.
        if (thisRow != -1 && thisRow != lastRowNumber) {
            lastColumnNumber = -1;
        }

        // MissingRecordAwareHSSFListener reports gaps with these dummy records; each becomes an
        // empty cell, so a cell's list position matches its column.
        if (record instanceof MissingCellDummyRecord) {
            MissingCellDummyRecord mc = (MissingCellDummyRecord) record;
            thisRow = mc.getRow();
            thisColumn = mc.getColumn();
            thisStr = "";
        }

        if (thisStr != null) {
            // Guards against the -1 start value before counting this cell.
            if (currentColumnIndex < 0) {
                currentColumnIndex = 0;
            }
            currentColumnIndex ++;
            if (record instanceof ExtendedFormatRecord) {
                ExtendedFormatRecord fr = (ExtendedFormatRecord) record;
                if (fr.isHidden()) {
                    System.out.println("cell is hidden: " + currentRowIndex + "$" + currentColumnIndex);
                }
            }
            // The hidden flag comes from this cell's column, checked against the hidden column
            // ranges seen so far on this sheet.
            rowCells.add(new Cell(thisStr, hiddenColumns.contains(thisColumn)));
        }

        if (thisRow > -1) {
            lastRowNumber = thisRow;
        }
        if (thisColumn > -1) {
            lastColumnNumber = thisColumn;
        }
        // Row-end marker from MissingRecordAwareHSSFListener; it flushes the gathered cells as one
        // row.
        if (record instanceof LastCellOfRowDummyRecord) {
            LastCellOfRowDummyRecord lastcellofrowdummyrecord = (LastCellOfRowDummyRecord) record;
            thisRow = lastcellofrowdummyrecord.getRow();

            if (currentColumnIndex < 0) {
                currentColumnIndex = 0;
            }
            if (minColumns > 0) {
                if (lastColumnNumber == -1) {
                    lastColumnNumber = 0;
                }
                // Pads from the last seen column up to minColumns, e.g. lastColumnNumber 2 and
                // minColumns 5 add 3 empty cells.
                for (int i = lastColumnNumber; i < (minColumns); i++) {
                    currentColumnIndex ++;
                    rowCells.add(new Cell(""));
                }
            }
            currentRowIndex++;
            totalRowIndex ++;
            try {
                // The row number is made 1-based (POI row 0 is reported as 1), and the total
                // number is the counter just advanced.
                analyser.analyseExcelRow(rowCells, thisRow + 1, "", totalRowIndex, sheetIndex);
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }
            rowCells.clear();
            lastColumnNumber = -1;
            currentColumnIndex = 0;
            // Marks that a row was flushed, which the next worksheet BOF uses to decide on a
            // spacer row.
            sheetsProcessed = true;
        }
    }
}
