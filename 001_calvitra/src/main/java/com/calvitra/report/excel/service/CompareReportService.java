/*
 * Builds an Excel workbook that compares two stored documents. The two files are loaded through
 * the report helper, compared by a CompareReport that the factory picks, and written as one sheet
 * per key of the compared-paragraph map, each with a header block and a table of elements. When
 * every input file is an Excel file, a Summary sheet of per-sheet status rows is written first and
 * each sheet gets the Excel-style header. Otherwise the Word-style header is used, with column
 * offsets taken from the widest Word table in either document. All drawing goes through
 * modifySheet callbacks that write at a cursor moved by createNewRow and changeColumn, so the call
 * order in each header method fixes where cells land.
 */
package com.calvitra.report.excel.service;

import com.calvitra.compare.factory.CompareReportFactory;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.CompareReportDocumentTypes;
import com.calvitra.folder.FolderRepository;
import com.calvitra.macros.service.MacroService;
import com.calvitra.report.excel.impl.ExcelExportParameters;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.impl.compare.CompareReport;
import com.calvitra.report.excel.impl.compare.CompareReportHelper;
import com.calvitra.report.excel.model.components.report_table.ReportTable;
import com.calvitra.report.excel.model.components.report_table.ReportTableFormatterUtils;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElementContext;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.mapper.CompareElementHandler;
import com.calvitra.report.excel.model.components.report_table.mapper.ComparedParagraphInfoMapper;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.model.dto.ExcelExportInstance;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheetParameters;
import com.calvitra.report.excel.model.spreadsheet.sheet.SheetProperties;
import com.calvitra.report.excel.service.spreadsheet.ExcelSheetInterface;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ComparedSummary;
import com.calvitra.utils.FileTypeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.util.CellRangeAddress;
import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;

/**
 * Spring bean with an explicit name. It overrides the createReport hook of ExcelReportService and
 * reads that superclass's documentRepository field.
 */
@Service("compareReportService")
public class CompareReportService extends ExcelReportService {
    /**
     * Supplies the CompareReport implementation. It is chosen from the name of the first file in
     * generateCompareReport.
     */
    private final CompareReportFactory compareReportFactory;

    /**
     * Tab name used both to create the summary sheet and to detect that it already exists.
     */
    public static final String SUMMARY = "Summary";

    /**
     * Zero-based row index, as CellRangeAddress expects, so it addresses the sixth sheet row. It
     * is the autofilter row for document compares in getFilterCellRangeAddress.
     */
    public static final int DOCS_HEADER_ROW_INDEX = 5;

    /**
     * The three shared repositories and services go to the superclass, and the compare factory is
     * kept here.
     */
    public CompareReportService(FolderRepository folderRepository, DocumentRepository documentRepository, MacroService macroService, CompareReportFactory compareReportFactory) {
        super(folderRepository, documentRepository, macroService);
        this.compareReportFactory = compareReportFactory;
    }

    /**
     * The cast requires a CompareReportHelper. reportType follows the prefix that getResourceName
     * writes, and that prefix depends only on whether the first file is Excel: "Compare Excel - a
     * vs b.xlsx" gives excelCompareExcel, anything else gives excelCompareDocs. Only the download
     * name is URL-encoded; the report file name is appended as is.
     */
    @Override
    public String getReportURLName(ExcelReport excelReport, File reportFile) {
        CompareReportHelper compareReportHelper = (CompareReportHelper) excelReport;
        String resourceName = getResourceName(compareReportHelper);
        String reportType = resourceName.startsWith("Compare Excel - ") ? "excelCompareExcel" : "excelCompareDocs";
        return "/report?filename=" + reportFile.getName() +
               "&downloadFilename=" + URLEncoder.encode(resourceName, StandardCharsets.UTF_8) + "&reportType=" + reportType;
    }

    /**
     * Fixed order: fresh export parameters, load files, run the comparison, init the helper,
     * optional summary sheet, then one sheet and table per compared-paragraph key.
     */
    @Override
    protected void createReport(ExcelExportInstance excelExportInstance) throws Exception {
        CompareReportHelper compareReportHelper = (CompareReportHelper) excelExportInstance.getExcelReport();
        // A new parameters object per export, stored on the helper before anything reads it
        // through getExcelExportParameters.
        ExcelExportParameters excelExportParameters = new ExcelExportParameters();
        compareReportHelper.setExcelExportParameters(excelExportParameters);
        // The steps below read indexes 0 and 1, so this list must hold at least two documents.
        // Index 0 is treated as the baseline and index 1 as the latest.
        List<VTDocument> setOfFiles = compareReportHelper.getListOfFilesToAnalyze(documentRepository);

        // The comparison runs before initReport. Both receive the same file list.
        CompareReport compareReport = generateCompareReport(compareReportHelper, setOfFiles);
        compareReportHelper.initReport(setOfFiles);

        // The summary sheet is made before any per-key sheet. On an empty workbook it therefore
        // gets id 1 and comes first.
        if (isExcelCompare(setOfFiles)) {
            createSummaryTab(excelExportInstance, compareReportHelper, compareReport);
        }

        // Computed once from both documents and reused for every sheet, for the parameters, the
        // filter range and the header offset.
        int maximumWordTableColumnForDocs = getMaximumWordTableColumnForDocs(setOfFiles);
        for (Map.Entry<String, List<ComparedParagraphInfo>> entry : compareReport.getComparedParagraphInfos().entrySet()) {
            compareReportHelper.getExcelExportParameters().setMaximumWordTableColumn(maximumWordTableColumnForDocs);
            // The mapper groups elements, but only the DEFAULT group is placed in the table below.
            Map<ElementGroup, List<BaseElement>> elements = generateBaseElements(compareReportHelper, entry.getValue());
            // Creates the sheet with its header, or switches to it if a sheet with this key
            // exists. Either way, the displayComponent call below draws into that sheet.
            createExcelSheet(entry.getKey(), excelExportInstance, isExcelCompare(setOfFiles), maximumWordTableColumnForDocs, compareReportHelper.getColumns().size(), compareReport);

            // A new table per sheet, so rows from one key never appear on another sheet.
            ReportTable scanTable = createNewTable(compareReportHelper);
            scanTable.addElements(elements.get(ElementGroup.DEFAULT));
            excelExportInstance.getExcelWorkbookService()
                               .modifySheet((ExcelSheetInterface excelSheetInterface) -> excelSheetInterface.displayComponent(scanTable));
        }
    }

    /**
     * The first file is passed as the old side and the second as the new side, both for document
     * ids and folder ids. Ids are narrowed with intValue. useRegex is true only when the parameter
     * text is "true" in any case; a missing parameter gives false.
     */
    private CompareReport generateCompareReport(CompareReportHelper compareReportHelper, List<VTDocument> setOfFiles) throws SQLException, XPathExpressionException, IOException {
        // The factory picks the implementation from the first file's name alone. The second
        // argument is passed as null.
        CompareReport compareReport = compareReportFactory.getCompareReport(setOfFiles.get(0).getName(), null);
        compareReport.generateCompareReport(
                compareReportHelper.getReportContext().getUserName(),
                setOfFiles.get(0).getId().intValue(),
                setOfFiles.get(1).getId().intValue(),
                setOfFiles.get(0).getFolderId().intValue(),
                setOfFiles.get(1).getFolderId().intValue(),
                compareReportHelper.getReportContext().getParameter("textToIgnore"),
                Boolean.parseBoolean(compareReportHelper.getReportContext().getParameter("useRegex")),
                compareReportHelper.getReportContext().getParameter("reportType"));
        return compareReport;
    }

    /**
     * Larger of the two documents' widest Word table column counts. For example, 3 and 5 give 5.
     * With exactly two values the stream is never empty, so getAsInt cannot fail.
     */
    private int getMaximumWordTableColumnForDocs(List<VTDocument> documents) {
        int maximumWordTableColumnForOldDoc = this.documentRepository.getMaximumWordTableColumn(documents.get(0).getId().intValue());
        int maximumWordTableColumnForNewDoc = this.documentRepository.getMaximumWordTableColumn(documents.get(1).getId().intValue());
        return IntStream.of(maximumWordTableColumnForOldDoc, maximumWordTableColumnForNewDoc).max().getAsInt();
    }

    /**
     * True only when every file passes isExcelFile. A mixed pair, such as one xlsx and one docx,
     * gives false; an empty list gives true, since 0 equals 0.
     */
    private boolean isExcelCompare(List<VTDocument> setOfFiles) {
        return setOfFiles.stream().filter(doc -> FileTypeUtils.isExcelFile(doc.getName())).toList().size() == setOfFiles.size();
    }

    /**
     * The table is filled before the sheet exists. It is displayed only after
     * createSummaryExcelSheet has created or switched to the Summary sheet, so it lands there.
     */
    public void createSummaryTab(ExcelExportInstance excelExportInstance, CompareReportHelper compareReportHelper, CompareReport compareReport) {
        ReportTable summaryTable = createNewSummaryTable(compareReportHelper);
        List<BaseElement> comparedElements = processSummaries(compareReport.getComparedSummaries());
        summaryTable.addElements(comparedElements);

        // Must come before the display call, which writes into whichever sheet is current.
        createSummaryExcelSheet(excelExportInstance, compareReport);
        excelExportInstance.getExcelWorkbookService()
                           .modifySheet((ExcelSheetInterface excelSheetInterface) -> excelSheetInterface.displayComponent(summaryTable));
    }

    /**
     * The new sheet's id is the current sheet count plus one. The filter range ends at noOfColumns
     * - 2: 6 columns give a filter over columns 0 to 4 of the header row, when a filter applies.
     * If the key already exists, the cursor only switches there and no second header is written.
     */
    public void createExcelSheet(String key, ExcelExportInstance excelExportInstance, boolean isExcelCompare, int maximumWordTableColumnForDocs, int noOfColumns, CompareReport compareReport) {
        ExcelSheetParameters excelSheetParameters = ExcelSheetParameters.builder()
                                                                        .tabName(key)
                                                                        .id(excelExportInstance.getExcelWorkbookService().getSpreadSheet().getExcelSheets().size() + 1)
                                                                        .sheetProperties(new SheetProperties.Builder()
                                                                                                 .displayGridlines(true)
                                                                                                 .filterCellRange(getFilterCellRangeAddress(isExcelCompare, maximumWordTableColumnForDocs, noOfColumns - 2))
                                                                                                 .build())
                                                                        .build();
        if (excelExportInstance.getExcelWorkbookService().isExcelSheetExists(key)) {
            excelExportInstance.getExcelWorkbookService().switchToExcelSheet(key);
        } else {
            excelExportInstance.getExcelWorkbookService().createExcelSheet(key, excelSheetParameters);
            // Excel compares use the sheet-name header. Document compares use the wider header,
            // shifted by the Word table offset.
            if (isExcelCompare) {
                createExcelCompareHeader(excelExportInstance, key, compareReport);
            } else {
                createHeader(excelExportInstance, key, getColumnOffset(maximumWordTableColumnForDocs), compareReport);
            }
        }
    }

    /**
     * Extra header columns for Word tables. Counts below 4 are used as is, and larger counts lose
     * one: 2 gives 2, 3 gives 3, 4 gives 3, 6 gives 5. Zero or negative gives 0.
     */
    private int getColumnOffset(int maximumWordTableColumnForDocs) {
        if (maximumWordTableColumnForDocs > 0) {
            return maximumWordTableColumnForDocs < 4 ? maximumWordTableColumnForDocs : maximumWordTableColumnForDocs - 1;
        }
        return 0;
    }

    /**
     * An autofilter row is set only for document compares where neither document has a Word table.
     * Excel compares and documents with tables get null, and no filter range is passed to the
     * sheet properties.
     */
    private CellRangeAddress getFilterCellRangeAddress(boolean isExcelCompare, int maximumWordTableColumnForDocs, int lastCol) {
        if (!isExcelCompare && maximumWordTableColumnForDocs <= 0) {
            return new CellRangeAddress(DOCS_HEADER_ROW_INDEX, DOCS_HEADER_ROW_INDEX, 0, lastCol);
        }
        return null;
    }

    /**
     * Same create-or-switch pattern as createExcelSheet, with gridlines off. The summary header is
     * written only when the sheet is first created.
     */
    private void createSummaryExcelSheet(ExcelExportInstance excelExportInstance, CompareReport compareReport) {
        ExcelSheetParameters settingExcelSheetParameters = ExcelSheetParameters.builder()
                                                                               .tabName(SUMMARY)
                                                                               .id(excelExportInstance.getExcelWorkbookService().getSpreadSheet().getExcelSheets().size() + 1)
                                                                               .sheetProperties(new SheetProperties.Builder().displayGridlines(false).build())
                                                                               .build();
        if (excelExportInstance.getExcelWorkbookService().isExcelSheetExists(SUMMARY)) {
            excelExportInstance.getExcelWorkbookService().switchToExcelSheet(SUMMARY);
        } else {
            excelExportInstance.getExcelWorkbookService().createExcelSheet(SUMMARY, settingExcelSheetParameters);
            createSummaryHeader(excelExportInstance, compareReport);
        }
    }

    /**
     * Paired createNewRow calls separate the title, subtitle, the two document-name lines and the
     * sheets-compared line. Each changeColumn shift is applied after its row change, so the order
     * of calls sets the layout.
     */
    public void createSummaryHeader(ExcelExportInstance excelExportInstance, CompareReport compareReport) {
        CompareReportHelper compareReportHelper = (CompareReportHelper) excelExportInstance.getExcelReport();
        ComplexString title = getTitle(compareReportHelper);
        ComplexString subTitle = getSubtitle(compareReportHelper);

        excelExportInstance.getExcelWorkbookService().modifySheet((ExcelSheetInterface excelSheetService) -> {
            excelSheetService.createNewRow();
            excelSheetService.changeColumn((col) -> col + 1);
            excelSheetService.createCell(title, new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_EXCEL_DEFAULT));

            excelSheetService.createNewRow();
            excelSheetService.createNewRow();
            excelSheetService.changeColumn((col) -> col + 2);
            excelSheetService.createCell(subTitle, new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_EXCEL_DEFAULT));

            excelSheetService.createNewRow();
            excelSheetService.createNewRow();
            excelSheetService.changeColumn((col) -> col + 2);
            // BASELINE_DOCUMENT and LATEST_DOCUMENT select the "1. Baseline Excel:" and "2. Latest
            // Excel:" labels in getSummaryDocumentTitle. Excel types would return null there.
            excelSheetService.createCell(getSummaryDocumentTitle(compareReportHelper, CompareReportDocumentTypes.BASELINE_DOCUMENT), new SimpleStyle(ExcelStylesEnum.Cell.NOTE_TITLE));

            excelSheetService.createNewRow();
            excelSheetService.changeColumn((col) -> col + 2);
            excelSheetService.createCell(getSummaryDocumentTitle(compareReportHelper, CompareReportDocumentTypes.LATEST_DOCUMENT), new SimpleStyle(ExcelStylesEnum.Cell.NOTE_TITLE));

            excelSheetService.createNewRow();
            excelSheetService.createNewRow();
            excelSheetService.changeColumn((col) -> col + 2);
            excelSheetService.createCell(getSheetsCompared(compareReportHelper, compareReport), new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_SHEETS_BOLD));
        });
    }

    /**
     * Built on the helper's summary columns; headers of columns tagged "Compare Content" are
     * merged.
     */
    private ReportTable createNewSummaryTable(CompareReportHelper compareReportHelper) {
        ReportTable table = new ReportTable(compareReportHelper.getSummaryColumns());
        table.addHeaderFormatting(ReportTableFormatterUtils.mergeColumnsHeader(column -> column.containsTags("Compare Content")));
        return table;
    }

    /**
     * Same header merging as the summary table, but built on the helper's per-sheet columns.
     */
    public ReportTable createNewTable(CompareReportHelper compareReportHelper) {
        ReportTable table = new ReportTable(compareReportHelper.getColumns());
        table.addHeaderFormatting(ReportTableFormatterUtils.mergeColumnsHeader(column -> column.containsTags("Compare Content")));
        return table;
    }

    /**
     * tableColumnOffSet widens the baseline block so the latest block starts to the right of any
     * Word table columns. The changed-paragraphs count is looked up by sheetName.
     */
    public void createHeader(ExcelExportInstance excelExportInstance, String sheetName, int tableColumnOffSet, CompareReport compareReport) {
        CompareReportHelper compareReportHelper = (CompareReportHelper) excelExportInstance.getExcelReport();
        ComplexString title = getTitle(compareReportHelper);
        ComplexString subTitle = getSubtitle(compareReportHelper);
        ComplexString paragraphsChangedTitle = getChangedParagraphsTitle(compareReportHelper, sheetName, compareReport);

        excelExportInstance.getExcelWorkbookService().modifySheet((ExcelSheetInterface excelSheetService) -> {
            //Row 1
            excelSheetService.createCell(title, new SimpleStyle(ExcelStylesEnum.Cell.TITLE_CELL));
            //Row 2
            excelSheetService.createNewRow();
            excelSheetService.changeColumn((col) -> col + 1);
            excelSheetService.createCell(subTitle, new SimpleStyle(ExcelStylesEnum.Cell.NOTE_TITLE));
            //Row 3
            excelSheetService.createNewRow();
            // The count label is pushed past the baseline block. With offset 3 it moves 6 columns
            // from the row start.
            excelSheetService.changeColumn((col) -> col + 3 + tableColumnOffSet);
            excelSheetService.createCell(paragraphsChangedTitle, new SimpleStyle(ExcelStylesEnum.Cell.NOTE_TITLE));
            //Row 4
            excelSheetService.createNewRow();
            excelSheetService.changeColumn((col) -> col + 2);
            excelSheetService.createCell(getContentTitle(compareReportHelper, CompareReportDocumentTypes.BASELINE_DOCUMENT), new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DOC_TYPE));
            // Baseline and latest labels end up 4 + offset apart. Row 5 below moves the same
            // total, offset then 4, so each document title sits under its label.
            excelSheetService.changeColumn((col) -> col + 4 + tableColumnOffSet);
            excelSheetService.createCell(getContentTitle(compareReportHelper, CompareReportDocumentTypes.LATEST_DOCUMENT), new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DOC_TYPE));
            //Row 5
            excelSheetService.createNewRow();
            excelSheetService.changeColumn((col) -> col + 2);
            // Each title is merged across offset + 1 columns, from the cell written here to the
            // column reached before endRowMerge.
            excelSheetService.startRowMerge();
            // The row height is doubled for the document-name row only.
            excelSheetService.modifyRowHeight((i) -> i * 2);
            excelSheetService.createCell(getDocumentTitle(compareReportHelper, CompareReportDocumentTypes.BASELINE_DOCUMENT), new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DOC_TITLE));
            excelSheetService.changeColumn((col) -> col + tableColumnOffSet);
            excelSheetService.endRowMerge();
            excelSheetService.changeColumn((col) -> col + 4);
            excelSheetService.startRowMerge();
            excelSheetService.createCell(getDocumentTitle(compareReportHelper, CompareReportDocumentTypes.LATEST_DOCUMENT), new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DOC_TITLE));
            excelSheetService.changeColumn((col) -> col + tableColumnOffSet);
            excelSheetService.endRowMerge();
        });
    }

    /**
     * Layout for Excel compares. It finds the summary whose sheets-compared title equals this
     * sheet's name to get the real old and new sheet names.
     */
    public void createExcelCompareHeader(ExcelExportInstance excelExportInstance, String sheetName, CompareReport compareReport) {
        CompareReportHelper compareReportHelper = (CompareReportHelper) excelExportInstance.getExcelReport();
        ComplexString subTitle = getSubtitle(compareReportHelper);
        Optional<ComparedSummary> comparedSummaryOptional = getComparedSummary(sheetName, compareReport);
        String oldSheetName;
        String newSheetName;

        if (comparedSummaryOptional.isPresent()) {
            oldSheetName = comparedSummaryOptional.get().getOldSheet();
            newSheetName = comparedSummaryOptional.get().getNewSheet();
        } else {
            // With no matching summary both names are empty. A sheetName without " vs ", such as
            // "Costs", then gives "Baseline Costs: " in getExcelSheetTitle.
            oldSheetName = newSheetName = "";
        }

        excelExportInstance.getExcelWorkbookService().modifySheet((ExcelSheetInterface excelSheetService) -> {
            //Row 1
            excelSheetService.createCell(getContentTitle(compareReportHelper, CompareReportDocumentTypes.BASELINE_EXCEL)
                                                 .append(":")
                                                 .append(" ")
                                                 .append(getDocumentTitle(compareReportHelper, CompareReportDocumentTypes.BASELINE_DOCUMENT).toString(), ExcelStylesEnum.Font.COMPARE_BLUE),
                                         new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_EXCEL_DEFAULT));
            //Row 2
            excelSheetService.createNewRow();
            // LATEST_EXCEL resolves to the same file name as LATEST_DOCUMENT in getDocumentTitle.
            excelSheetService.createCell(getContentTitle(compareReportHelper, CompareReportDocumentTypes.LATEST_EXCEL)
                                                 .append(":")
                                                 .append(" ")
                                                 .append(getDocumentTitle(compareReportHelper, CompareReportDocumentTypes.LATEST_EXCEL).toString(),
                                                         ExcelStylesEnum.Font.COMPARE_BLUE), new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_EXCEL_DEFAULT));
            //Row 3
            excelSheetService.createNewRow();
            //Row 4
            excelSheetService.createNewRow();
            excelSheetService.changeColumn((col) -> col + 1);
            excelSheetService.createCell(subTitle, new SimpleStyle(ExcelStylesEnum.Cell.NOTE_TITLE));
            excelSheetService.changeColumn((col) -> col + 1);
            // Shows "All rows IDENTICAL" when the sheet has no changes. Otherwise the helper's
            // changed-rows title is used.
            excelSheetService.createCell(getChangedRowsTitle(compareReportHelper, sheetName, compareReport), new SimpleStyle(ExcelStylesEnum.Cell.NOTE_TITLE));
            //Row 5
            excelSheetService.createNewRow();
            excelSheetService.changeColumn((col) -> col + 1);
            excelSheetService.createCell(getExcelSheetTitle(oldSheetName, CompareReportDocumentTypes.BASELINE_EXCEL, sheetName), new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_SHEET_NAME_BOLD));
            // The latest sheet title sits 3 columns after the baseline sheet title.
            excelSheetService.changeColumn((col) -> col + 3);
            excelSheetService.createCell(getExcelSheetTitle(newSheetName, CompareReportDocumentTypes.LATEST_EXCEL, sheetName), new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_SHEET_NAME_BOLD));
        });
    }

    /**
     * The prefix depends only on the first file. Both names lose their extension and are
     * shortened, then ".xlsx" is appended. For example, "ServiceAgreementFinalDraft.docx" and
     * "notes.docx" give "Compare Docs - ServiceA...nalDraft vs notes.xlsx".
     */
    public String getResourceName(CompareReportHelper compareReportHelper) {
        String filename1 = compareReportHelper.getDocuments().get(0).getName();
        String filename2 = compareReportHelper.getDocuments().get(1).getName();
        StringBuilder resourceName = new StringBuilder().append(FileTypeUtils.isExcelFile(filename1) ? "Compare Excel - " : "Compare Docs - ");
        resourceName.append(truncateMiddle(filename1));
        resourceName.append(" vs ");
        resourceName.append(truncateMiddle(filename2));
        resourceName.append(".xlsx");
        return resourceName.toString();
    }

    /**
     * Drops the last extension only, so "a.tar.gz" becomes "a.tar". Names of 20 characters or
     * fewer are returned whole. Longer names keep 8 leading and 8 trailing characters around
     * "...", so 21 characters become 19. Null stays null.
     */
    public String truncateMiddle(String filename) {
        int keepLength = 8;
        if (filename != null && !FilenameUtils.getExtension(filename).isEmpty()) {
            filename = filename.substring(0, filename.length() - FilenameUtils.getExtension(filename).length() - 1);
        }
        if (filename != null && filename.length() > 20 && filename.length() >= keepLength * 2) {
            String start = filename.substring(0, keepLength);
            String end = filename.substring(filename.length() - keepLength);
            return start + "..." + end;
        }
        return filename;
    }

    /**
     * Public entry point to processParagraphs, with the argument order swapped.
     */
    public Map<ElementGroup, List<BaseElement>> generateBaseElements(CompareReportHelper compareReportHelper, List<ComparedParagraphInfo> comparedParagraphInfos) {
        return processParagraphs(comparedParagraphInfos, compareReportHelper);
    }

    /**
     * First summary whose non-empty sheets-compared title equals sheetName, or empty. The
     * isNotEmpty filter keeps null titles away from equals.
     */
    @NotNull
    private Optional<ComparedSummary> getComparedSummary(String sheetName, CompareReport compareReport) {
        return compareReport.getComparedSummaries()
                            .stream()
                            .filter(comparedSummary -> StringUtils.isNotEmpty(comparedSummary.getSheetsComparedTitle()))
                            .filter(comparedSummary -> comparedSummary.getSheetsComparedTitle().equals(sheetName))
                            .findFirst();
    }

    public ComplexString getTitle(CompareReportHelper compareReportHelper) {
        return compareReportHelper.getTitle();
    }

    /**
     * Only the Excel types get the " 1. " and " 2. " numbering. Document types pass an empty
     * prefix.
     */
    public ComplexString getContentTitle(CompareReportHelper compareReportHelper, CompareReportDocumentTypes compareReportDocumentType) {
        switch (compareReportDocumentType) {
            case BASELINE_EXCEL:
                return compareReportHelper.getContentTitle(compareReportDocumentType, " 1. ");
            case LATEST_EXCEL:
                return compareReportHelper.getContentTitle(compareReportDocumentType, " 2. ");
            default:
                return compareReportHelper.getContentTitle(compareReportDocumentType, "");
        }
    }

    public ComplexString getChangedParagraphsTitle(CompareReportHelper compareReportHelper, String sheetName, CompareReport compareReport) {
        // sheetName must be a key of getChangesPerSheet. A missing key gives null, and unboxing it
        // into int throws NullPointerException.
        int noOfChangedParagraphs = compareReport.getChangesPerSheet().get(sheetName);
        return compareReportHelper.getChangedParagraphsTitle(noOfChangedParagraphs);
    }

    public ComplexString getChangedRowsTitle(CompareReportHelper compareReportHelper, String sheetName, CompareReport compareReport) {
        // Same map lookup and unboxing precondition as getChangedParagraphsTitle.
        int noOfChangedParagraphs = compareReport.getChangesPerSheet().get(sheetName);

        if (noOfChangedParagraphs == 0) {
            return new ComplexString().append("All rows IDENTICAL", ExcelStylesEnum.Font.COMPARE_IDENTICAL_TEXT);
        }
        return compareReportHelper.getChangedRowsTitle(noOfChangedParagraphs);
    }

    /**
     * Uses the file names stored on the helper's CompareReport when it has one, and otherwise
     * falls back to the helper's documents at indexes 0 and 1. Types outside the four handled ones
     * return null.
     */
    public ComplexString getDocumentTitle(CompareReportHelper compareReportHelper, CompareReportDocumentTypes compareReportDocumentType) {
        switch (compareReportDocumentType) {
            case BASELINE_EXCEL:
            case BASELINE_DOCUMENT:
                return compareReportHelper.getDocumentTitle(compareReportHelper.getCompareReport() != null ? compareReportHelper.getCompareReport().getOldFilename() : compareReportHelper.getDocuments().get(0).getName());
            case LATEST_EXCEL:
            case LATEST_DOCUMENT:
                return compareReportHelper.getDocumentTitle(compareReportHelper.getCompareReport() != null ? compareReportHelper.getCompareReport().getNewFilename() : compareReportHelper.getDocuments().get(1).getName());
            default:
                return null;
        }
    }

    /**
     * Same name resolution as getDocumentTitle, with a numbered label in front. String
     * concatenation calls the helper result's toString. Only the two document types are handled;
     * Excel types return null.
     */
    public ComplexString getSummaryDocumentTitle(CompareReportHelper compareReportHelper, CompareReportDocumentTypes compareReportDocumentType) {
        switch (compareReportDocumentType) {
            case BASELINE_DOCUMENT:
                return new ComplexString().append("1. Baseline Excel: " + compareReportHelper.getDocumentTitle(compareReportHelper.getCompareReport() != null ? compareReportHelper.getCompareReport().getOldFilename() : compareReportHelper.getDocuments().get(0).getName()));
            case LATEST_DOCUMENT:
                return new ComplexString().append("2. Latest Excel: " + compareReportHelper.getDocumentTitle(compareReportHelper.getCompareReport() != null ? compareReportHelper.getCompareReport().getNewFilename() : compareReportHelper.getDocuments().get(1).getName()));
            default:
                return null;
        }
    }

    /**
     * A sheetTitle holding " vs " is split, and the part before it labels the baseline and the
     * part after it labels the latest. For example, "Costs vs Costs v2" with sheetName "Costs"
     * gives "Baseline Costs: Costs". Without " vs ", sheetName fills both labels. Parts after a
     * second " vs " are ignored.
     */
    public ComplexString getExcelSheetTitle(String sheetName, CompareReportDocumentTypes compareReportDocumentType, String sheetTitle) {
        String baseSheetTitle;
        String latestSheetTitle;
        if(sheetTitle.contains(" vs ")) {
            String[] sheetTitles = sheetTitle.split(" vs ");
            baseSheetTitle = sheetTitles[0];
            latestSheetTitle = sheetTitles[1];
        }
        else {
            baseSheetTitle = sheetName;
            latestSheetTitle = sheetName;
        }
        switch (compareReportDocumentType) {
            case BASELINE_EXCEL:
                return new ComplexString().append("Baseline " + baseSheetTitle + ": " + sheetName);
            case LATEST_EXCEL:
                return new ComplexString().append("Latest " + latestSheetTitle + ": " + sheetName);
            default:
                return null;
        }
    }

    public ComplexString getSubtitle(CompareReportHelper compareReportHelper) {
        return compareReportHelper.getSubtitle();
    }

    /**
     * Counts every summary, including those with a null status that processSummaries leaves out of
     * the table.
     */
    public ComplexString getSheetsCompared(CompareReportHelper compareReportHelper, CompareReport compareReport) {
        return compareReportHelper.getSheetsCompared(compareReport.getComparedSummaries().size());
    }

    /**
     * A new context per call, with all table text wrapped and no colored table headers. The mapper
     * returns elements grouped by ElementGroup.
     */
    private Map<ElementGroup, List<BaseElement>> processParagraphs(List<ComparedParagraphInfo> comparedParagraphInfos, CompareReportHelper compareReportHelper) {
        BaseElementContext baseElementContext = new BaseElementContext();

        baseElementContext.getFormattingContext().setWrapAllTableText(true);
        baseElementContext.getFormattingContext().setTableElementHeaderColored(false);
        return new ComparedParagraphInfoMapper().setBaseElementContext(baseElementContext).from(comparedParagraphInfos);
    }

    /**
     * One element per summary with a non-null status, kept in input order. An empty input gives an
     * empty list.
     */
    private List<BaseElement> processSummaries(List<ComparedSummary> comparedSummaries) {
        CompareElementHandler compareElementHandler = new CompareElementHandler();
        List<BaseElement> baseElements = new ArrayList<>();
        for (ComparedSummary comparedSummary : comparedSummaries) {
            if (comparedSummary.getStatus() != null) {
                BaseElement baseElement = compareElementHandler.createElement(comparedSummary);
                baseElements.add(baseElement);
            }
        }
        return baseElements;
    }
}
