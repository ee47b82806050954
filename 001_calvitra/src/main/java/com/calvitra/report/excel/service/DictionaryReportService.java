/*
 * Builds the Excel export for a dictionary report and writes it through the workbook service held
 * by the ExcelExportInstance. It first rejects the export if any document's stored dictionary hash
 * differs from the report's first dictionary. It then maps each document's paragraph infos into
 * table elements split into a DEFAULT group and an EXCLUDED group. Output goes either to one sheet
 * per document or to one shared sheet that all documents are appended to. Both layouts finish with
 * an Export Settings tab and one workspace activity entry. The DictionaryReport carries state
 * between steps, so initReport must run for a document before its elements are generated, because
 * element generation reads the report's current documents, dictionaries and terms.
 */
package com.calvitra.report.excel.service;

import com.calvitra.common.ContextManager;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.dictionary.Dictionary;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.Documents;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.exception.report.DataOutOfSyncException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.macros.service.MacroService;
import com.calvitra.report.excel.impl.ExcelExportParameters;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.impl.dictionary.DictionaryReport;
import com.calvitra.report.excel.model.components.report_table.ReportTable;
import com.calvitra.report.excel.model.components.report_table.ReportTableFormatterUtils;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElementContext;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.mapper.InlineElementHandler;
import com.calvitra.report.excel.model.components.report_table.mapper.ParagraphInfoMapper;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.model.dto.ExcelExportInstance;
import com.calvitra.report.excel.model.dto.context.ExcludedInfo;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheetParameters;
import com.calvitra.report.excel.model.spreadsheet.sheet.SheetProperties;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.terms.ExportSettingInfo;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.FileTypeUtils;

import jakarta.validation.constraints.NotNull;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Service;

@Service("dictionaryReportService")
public class DictionaryReportService extends ExcelReportService {

    /**
     * Sheet key for the shared-sheet layout; each document after the first finds the sheet under
     * this key and switches to it instead of creating a new one.
     */
    public static final String EXCEL_SHEET_MULTIPLE_DOCUMENT = "EXCEL_SHEET_MULTIPLE_DOCUMENT";
    /**
     * Character class matching '[' and ']', used to strip brackets from folder and document names
     * before they become tab names or download file names.
     */
    public static final String BRACKET_REGEX = "[\\[\\]]";

    private final DictionaryService dictionaryService;
    private final WorkspaceActivityRepository workspaceActivityRepository;

    public DictionaryReportService(FolderRepository folderRepository, DocumentRepository documentRepository, MacroService macroService, DictionaryService dictionaryService,
                                   WorkspaceActivityRepository workspaceActivityRepository) {
        super(folderRepository, documentRepository, macroService);
        this.dictionaryService = dictionaryService;
        this.workspaceActivityRepository = workspaceActivityRepository;
    }

    @Override
    public String getReportURLName(ExcelReport excelReport, File reportFile) {
        DictionaryReport dictionaryReport = (DictionaryReport) excelReport;
        String resourceName = getResourceName(excelReport, dictionaryReport);
        return "/report?filename=" + reportFile.getName() + "&downloadFilename=" + URLEncoder.encode(dictionaryReport
                .getFilenameWithExtension(resourceName), StandardCharsets.UTF_8);
    }

    @Override
    protected void createReport(ExcelExportInstance excelExportInstance) throws Exception{
        DictionaryReport dictionaryReport = (DictionaryReport) excelExportInstance.getExcelReport();
        ExcelExportParameters excelExportParameters = new ExcelExportParameters();
        // The shred options are copied into fresh parameters before anything reads
        // isMultipleMatrices or isMultipleTabs from them.
        excelExportParameters.setShredOptions(dictionaryReport.getShredOptions());
        dictionaryReport.setExcelExportParameters(excelExportParameters);
        List<VTDocument> setOfFiles = dictionaryReport.getListOfFilesToAnalyze(documentRepository);
        // Throws DataOutOfSyncException listing every stale document, so nothing further is
        // exported when even one document fails.
        checkIfAnyDocumentIsOutOfDate(dictionaryReport, setOfFiles);
        // Only multiple matrices without multiple tabs takes the shared-sheet path; multiple
        // matrices with multiple tabs, and single-matrix exports, get one sheet per document.
        if (dictionaryReport.getExcelExportParameters().isMultipleMatrices() && !dictionaryReport.getExcelExportParameters().isMultipleTabs()) {
            createReportWithMultipleDocumentOnSamePage(setOfFiles, excelExportInstance);
        } else {
            for (VTDocument theDoc : setOfFiles) {
                // Re-initialises the report for this document alone, so getDocuments().get(0)
                // below refers to it.
                dictionaryReport.initReport(theDoc);
                // Registers a custom workbook style for each term's colour before this document's
                // table is displayed.
                loadDictionaryTermColourFonts(dictionaryReport.getBPTerms().values(), excelExportInstance);
                // The column limit comes from this document only; in the shared-sheet path it is
                // the maximum over all documents.
                dictionaryReport.getExcelExportParameters().setMaximumWordTableColumn(getMaximumWordTableColumnForOneDoc(theDoc));
                Map<ElementGroup, List<BaseElement>> elements = generateBaseElements(dictionaryReport);
                // The document name is the sheet key, so a later document with the same name
                // switches to that sheet instead of getting its own header and sheet.
                createExcelSheet(dictionaryReport.getDocuments().get(0).getName(), excelExportInstance);
                // A fresh table per document keeps rows from earlier documents out of this sheet.
                ReportTable scanTable = createNewTable(dictionaryReport);
                scanTable.addElements(elements.get(ElementGroup.DEFAULT));
                excelExportInstance.getExcelWorkbookService().modifySheet( excelSheetInterface -> excelSheetInterface.displayComponent(scanTable));
                dictionaryService.updateDictionaryLastUsedDate(dictionaryReport.getDictionaryId(theDoc));
                // createExcludedExcelSheet creates or switches to the excluded sheet, and the tab
                // name it builds counts this document's excluded elements.
                if (dictionaryReport.hasExcludedTab()) {
                    ReportTable excludedTable = createNewTable(dictionaryReport);
                    excludedTable.addElements(elements.get(ElementGroup.EXCLUDED));
                    createExcludedExcelSheet(excelExportInstance, elements.get(ElementGroup.EXCLUDED));
                    excelExportInstance.getExcelWorkbookService().modifySheet( excelSheetInterface -> excelSheetInterface.displayComponent(excludedTable));
                }
            }
            // The settings tab is written after every document sheet, so it appears last. The
            // shared-sheet path writes its own.
            createSettingsTab(excelExportInstance, dictionaryReport);
            // Logged once, after all sheets, with the whole document list.
            logWorkspaceActivity(dictionaryReport, setOfFiles);
        }
    }

    /**
     * Turns the settings map into one element per setting, in the map's insertion order. It then
     * creates the settings sheet, or switches to it if it already exists, and displays the table
     * there.
     */
    private void createSettingsTab(ExcelExportInstance excelExportInstance, DictionaryReport dictionaryReport) {
        ReportTable settingTable = createNewSettingTable(dictionaryReport);
        List<BaseElement> settingElements = processSettings(getExportSettingFromReportContext(dictionaryReport));
        settingTable.addElements(settingElements);
        createSettingExcelSheet(excelExportInstance);
        excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetInterface -> excelSheetInterface.displayComponent(settingTable));
    }

    private void loadDictionaryTermColourFonts(Collection<DictionaryTerm> dictionaryTerms, ExcelExportInstance excelExportInstance) {
        // An empty collection registers no styles.
        for(DictionaryTerm dictionaryTerm : dictionaryTerms) {
            excelExportInstance.getExcelWorkbookService().getSpreadSheet().getExcelStyle().generateCustomStyle(dictionaryTerm.getColour());
        }
    }

    /**
     * Appends every document's rows to one sheet keyed EXCEL_SHEET_MULTIPLE_DOCUMENT. The report
     * is first initialised with all documents so shared values such as the column limit cover them
     * all, then re-initialised per document inside the loop.
     */
    private void createReportWithMultipleDocumentOnSamePage(List<VTDocument> setOfFiles, ExcelExportInstance excelExportInstance) throws UserManagementException, SQLException {
        DictionaryReport dictionaryReport = (DictionaryReport) excelExportInstance.getExcelReport();
        dictionaryReport.initReport(setOfFiles);
        // One repository query over every document id gives a single column limit for the shared
        // table, so later documents do not change its width.
        int maximumWordTableColumn = getMaximumWordTableColumnBetweenMultipleDocs(setOfFiles);
        dictionaryReport.getExcelExportParameters().setMaximumWordTableColumn(maximumWordTableColumn);
        ReportTable scanTable = createNewTable(dictionaryReport);
        // Unlike scanTable, this table is never cleared; it gathers excluded elements from every
        // document and is written once after the loop.
        ReportTable excludedTable = createNewTable(dictionaryReport);
        // Holds the last displayed DEFAULT element of the previous documents, so the next
        // document's first row can be chained to it.
        Map<ElementGroup, BaseElement> lastElement = new EnumMap<>(ElementGroup.class);
        for (VTDocument theDoc : setOfFiles) {
            dictionaryReport.initReport(theDoc);
            Map<ElementGroup, List<BaseElement>> elements = generateBaseElements(dictionaryReport);
            loadDictionaryTermColourFonts(dictionaryReport.getBPTerms().values(), excelExportInstance);
            // A document with no DEFAULT elements still creates or switches to the sheet and
            // displays the empty table. lastElement is left as it was, so the next non-empty
            // document links to the last document that had rows.
            if (!elements.get(ElementGroup.DEFAULT).isEmpty()) {
                // On the first document, lastElement has no DEFAULT entry, so get returns null and
                // the first element has no predecessor.
                elements.get(ElementGroup.DEFAULT).get(0).setPreviousBaseElement(lastElement.get(ElementGroup.DEFAULT));
                scanTable.addElements(elements.get(ElementGroup.DEFAULT));
                // The first document creates the sheet and its header; every later document finds
                // the key and only switches to it.
                createExcelSheet(EXCEL_SHEET_MULTIPLE_DOCUMENT, excelExportInstance);
                excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetInterface -> excelSheetInterface.displayComponent(scanTable));
                // Read after display and before the clear below; the reference survives clearing
                // the list.
                lastElement.put(ElementGroup.DEFAULT, getLastElement(scanTable));
            } else {
                createExcelSheet(EXCEL_SHEET_MULTIPLE_DOCUMENT, excelExportInstance);
                excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetInterface -> excelSheetInterface.displayComponent(scanTable));
            }
            dictionaryService.updateDictionaryLastUsedDate(dictionaryReport.getDictionaryId(theDoc));
            // The rows are already on the sheet; clearing stops the next display from writing them
            // a second time.
            scanTable.getElements().clear();
            if (dictionaryReport.hasExcludedTab()) {
                excludedTable.addElements(elements.get(ElementGroup.EXCLUDED));
            }
        }
        // The excluded tab name is built from the combined count of all documents' excluded
        // elements.
        if (dictionaryReport.hasExcludedTab()) {
            createExcludedExcelSheet(excelExportInstance, excludedTable.getElements());
            excelExportInstance.getExcelWorkbookService().modifySheet( excelSheetInterface -> excelSheetInterface.displayComponent(excludedTable));
        }
        createSettingsTab(excelExportInstance, dictionaryReport);
        logWorkspaceActivity(dictionaryReport, setOfFiles);
    }

    @NotNull
    private BaseElement getLastElement(ReportTable scanTable) {
        BaseElement lastElement = scanTable.getElements().get(scanTable.getElements().size() - 1);
        lastElement.setPreviousBaseElement(null);
        return lastElement;
    }

    /**
     * Header cells are merged for columns where containsTags("Content", "Multiple") holds;
     * document and excluded tables both use the report's columns.
     */
    private ReportTable createNewTable(DictionaryReport dictionaryReport) {
        ReportTable table = new ReportTable(dictionaryReport.getColumns());
        table.addHeaderFormatting(ReportTableFormatterUtils
                .mergeColumnsHeader(column -> column.containsTags("Content", "Multiple")));
        return table;
    }

    /**
     * Same as createNewTable, but built over the settings columns.
     */
    private ReportTable createNewSettingTable(DictionaryReport dictionaryReport) {
        ReportTable table = new ReportTable(dictionaryReport.getSettingColumns());
        table.addHeaderFormatting(ReportTableFormatterUtils
                .mergeColumnsHeader(column -> column.containsTags("Content", "Multiple")));
        return table;
    }

    /**
     * Collects every stale name first, so one exception can list all of them instead of only the
     * first.
     */
    private void checkIfAnyDocumentIsOutOfDate(DictionaryReport dictionaryReport, List<VTDocument> setOfFiles) throws DataOutOfSyncException {
        ArrayList<String> outOfDateDocs = new ArrayList<>();
        setOfFiles
            .stream()
            .filter(document -> isDocumentOutOfDate(dictionaryReport, document))
            .forEach(document -> outOfDateDocs.add(document.getName()));
        checkIfAnyDocumentIsOutOfDate(outOfDateDocs);
    }

    private int getMaximumWordTableColumnBetweenMultipleDocs(List<VTDocument> setOfFiles) {
        return documentRepository.getMaximumWordTableColumn(setOfFiles.stream().map(Documents::getId).collect(Collectors.toList()));
    }

    private int getMaximumWordTableColumnForOneDoc(VTDocument theDoc) {
        return documentRepository.getMaximumWordTableColumn(theDoc.getId());
    }

    /**
     * With multiple matrices, the name depends on the tab mode. Otherwise it is the first
     * document's name with brackets removed; for example, "Lease [Draft]" becomes "Lease Draft".
     */
    public String getTabName(ExcelExportInstance excelExportInstance) {
        DictionaryReport dictionaryReport = (DictionaryReport) excelExportInstance.getExcelReport();
        if (excelExportInstance.getExcelReport().getExcelExportParameters().isMultipleMatrices()) {
            return getTabNameForMultipleMatrices(excelExportInstance, dictionaryReport);
        } else {
            return dictionaryReport.getDocuments().get(0).getName().replaceAll("[\\[\\]]", "");
        }
    }

    /**
     * With multiple tabs, the name is the next sheet position, "- ", then the document name;
     * otherwise it is the folder name. Names of 31 characters or more are cut to 27 characters
     * plus "...", giving 30, which is within Excel's 31-character sheet name limit. Example: three
     * sheets exist and the document is "Master Services Agreement [v2]". That gives "4- Master
     * Services Agreement v2", which is 31 characters, so it becomes "4- Master Services
     * Agreemen...".
     */
    private String getTabNameForMultipleMatrices(ExcelExportInstance excelExportInstance, DictionaryReport dictionaryReport) {
        String folderName = excelExportInstance.getExcelReport().getReportContext().getDocumentContext().getFolder().getName();
        String tabNameForMultipleMatrices = excelExportInstance.getExcelReport().getExcelExportParameters().isMultipleTabs() ? (excelExportInstance
                .getExcelWorkbookService().getSpreadSheet().getExcelSheets().size() + 1) +"- " +
                dictionaryReport.getDocuments().get(0).getName().replaceAll("[\\[\\]]","") : folderName.replaceAll(BRACKET_REGEX, "");
        if(tabNameForMultipleMatrices.length() >= 31) {
            tabNameForMultipleMatrices = tabNameForMultipleMatrices
                    .substring(0,27);
            tabNameForMultipleMatrices += "...";
        }
        return tabNameForMultipleMatrices;
    }

    private Map<String, String> getExportSettingFromReportContext(DictionaryReport dictionaryReport) {
        // LinkedHashMap keeps insertion order, which becomes the row order on the settings tab.
        Map<String, String> exportSetting = new LinkedHashMap<>();
        // Boolean.valueOf yields false for a missing (null) parameter, so unset options show as
        // "false".
        exportSetting.put("Export all content", Boolean.valueOf(dictionaryReport.getReportContext().getParameter(ExcelReportParams.INCLUDE_ALL_PARAS.toString())).toString());
        // True only when the parameter is exactly "paragraph"; any other value, or none, gives
        // false.
        exportSetting.put("Split by paragraph", Boolean.toString(Objects.equals(dictionaryReport.getReportContext().getParameter(ExcelReportParams.SPLIT_BY.toString()), "paragraph")));
        // This setting, and the two ignore settings below, report only whether a value is present
        // and non-empty, not the value itself.
        exportSetting.put("New row on dictionary hit", Boolean.toString(StringUtils.isNotEmpty(dictionaryReport.getReportContext().getParameter(ExcelReportParams.SEARCH_TERM_BOOL.toString()))));
        exportSetting.put("New tab for every document", Boolean.valueOf(dictionaryReport.getReportContext().getParameter(ExcelReportParams.MULTIPLE_TABS_BOOL.toString())).toString());
        exportSetting.put("Display refs in content column", Boolean.valueOf(dictionaryReport.getReportContext().getParameter(ExcelReportParams.DISPLAY_REFS_IN_CONTENT.toString())).toString());
        exportSetting.put("Repeat refs", Boolean.valueOf(dictionaryReport.getReportContext().getParameter(ExcelReportParams.REPEAT_REFS.toString())).toString());
        exportSetting.put("Highlight all terms", Boolean.valueOf(dictionaryReport.getReportContext().getParameter(ExcelReportParams.HIGHLIGHT_ALL_TERMS.toString())).toString());
        exportSetting.put("Show gridlines", Boolean.valueOf(dictionaryReport.getReportContext().getParameter(ExcelReportParams.SHOW_GRIDLINES.toString())).toString());
        exportSetting.put("Wrap text in tables", Boolean.valueOf(dictionaryReport.getReportContext().getParameter(ExcelReportParams.WRAP_TEXT.toString())).toString());
        exportSetting.put("Ignore pages", Boolean.toString(StringUtils.isNotEmpty(dictionaryReport.getReportContext().getParameter(ExcelReportParams.PAGES_TO_IGNORE.toString()))));
        exportSetting.put("Ignore Text", Boolean.toString(StringUtils.isNotEmpty(dictionaryReport.getReportContext().getParameter(ExcelReportParams.TEXT_TO_IGNORE.toString()))));
        exportSetting.put("Include macros to customize output", Boolean.valueOf(dictionaryReport.getReportContext().getParameter(ExcelReportParams.ENABLE_MACRO.toString())).toString());
        exportSetting.put("Multiple documents", Boolean.valueOf(dictionaryReport.getReportContext().getParameter(ExcelReportParams.IS_MULTIPLE_DOCS.toString())).toString());
        exportSetting.put("Folder level", Boolean.valueOf(dictionaryReport.getReportContext().getParameter(ExcelReportParams.IS_FOLDER_LEVEL_DICTIONARY.toString())).toString());
        return exportSetting;
    }

    /**
     * Writes the title row, then the subtitle row, then a spacer row. With macros, a notice goes
     * three columns to the right of the title, and the spacer becomes a double-height row with
     * instructions. It is called only when a document sheet is first created, so a switched-to
     * sheet does not get a second header.
     */
    public void createHeader(ExcelExportInstance excelExportInstance) {
        DictionaryReport dictionaryReport = (DictionaryReport) excelExportInstance.getExcelReport();
        ComplexString title = getTitle(dictionaryReport);
        ComplexString subTitle = getSubtitle(dictionaryReport);
        excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetService -> {
            excelSheetService.createCell(title, new SimpleStyle(ExcelStylesEnum.Cell.TITLE_CELL));
            if (dictionaryReport.getReportContext().isAddMacros()) {
                // Moves the cursor three columns right so the notice sits on the title row rather
                // than over it.
                excelSheetService.changeColumn(col -> col + 3);
                excelSheetService.createCell(new SimpleString("This file contains macros. Hit 'Enable Content' above to use them"),
                        new SimpleStyle(ExcelStylesEnum.Cell.MACRO_CELL));
            }
            excelSheetService.createNewRow();
            excelSheetService.createCell(subTitle, new SimpleStyle(ExcelStylesEnum.Cell.NOTE_TITLE));
            if (dictionaryReport.getReportContext().isAddMacros()) {
                excelSheetService.createNewRowWithHeight(defaultHeight -> defaultHeight * 2);
                excelSheetService.createCell(new SimpleString("NOTE: To view and run the macros in this workbook, enable the developer tab. Go to File-Options-Customize Ribbon and check the developer box in the right hand panel."),
                        new SimpleStyle(ExcelStylesEnum.Cell.MACRO));
            } else {
                excelSheetService.createNewRow();
            }
        });
    }

    /**
     * Reads multipleMatrices from the shred options rather than from the export parameters. It
     * returns the folder name for multiple matrices and the first document's name otherwise, with
     * brackets stripped in both cases.
     */
    public String getResourceName(ExcelReport excelReport, DictionaryReport dictionaryReport) {
        return excelReport.getExcelExportParameters().getShredOptions().isMultipleMatrices() ?
                excelReport.getReportContext().getDocumentContext().getFolder().getName().replaceAll(BRACKET_REGEX, "") :
                dictionaryReport.getDocuments().get(0).getName().replaceAll(BRACKET_REGEX, "");
    }

    private boolean isDocumentOutOfDate(DictionaryReport dictionaryReport, VTDocument theDoc) {
        // A report with no dictionaries never marks a document stale. Only the first entry of the
        // dictionary map is compared.
        return dictionaryReport.getDictionaries() != null
                && !dictionaryReport.getDictionaries().isEmpty() && checkForOutOfDateDocs(
                theDoc,
                dictionaryReport.getDictionaries().entrySet().iterator().next().getValue(),
                dictionaryReport.getReportContext()) != null;
    }

    /**
     * The message is HTML: names are joined by <br/> and escaped with escapeHtml4, so a name like
     * "A&B" is shown as "A&amp;B" in the markup and displays literally.
     */
    private void checkIfAnyDocumentIsOutOfDate(ArrayList<String> outOfDateDocs) throws DataOutOfSyncException {
        if (!outOfDateDocs.isEmpty()) {
            StringBuilder msg = new StringBuilder();
            msg.append("The following document(s) need to be re-analyzed before you can continue:<br/>");
            outOfDateDocs.forEach(docName -> msg.append("<br/>").append(StringEscapeUtils.escapeHtml4(docName)));
            throw new DataOutOfSyncException(msg.toString());
        }
    }

    /**
     * The new sheet's id is taken from the current sheet, the document sheet just written, when it
     * is linked. The column limit is reset to zero before the header is written. If the workbook
     * service reports the excluded sheet already exists, it switches there and the parameters
     * built here go unused.
     */
    private void createExcludedExcelSheet(ExcelExportInstance excelExportInstance, List<BaseElement> excludedElements) {
        DictionaryReport dictionaryReport = (DictionaryReport) excelExportInstance.getExcelReport();
        ExcelSheetParameters excludedExcelSheetParameters = ExcelSheetParameters
                .builder()
                .tabName(getExcludedTabName(excelExportInstance, excludedElements.size()))
                .id(excelExportInstance.getExcelWorkbookService().getSpreadSheet().getCurrentExcelSheet().getExcelSheetParameters().getId())
                .sheetProperties(new SheetProperties.Builder().displayGridlines(Boolean.parseBoolean(excelExportInstance.getExcelReport().getReportContext().getParameter(ExcelReportParams.SHOW_GRIDLINES.toString()))).build())
                .build();
        if (!excelExportInstance.getExcelWorkbookService().isExcludedSheetHasBeenCreated()) {
            excelExportInstance.getExcelWorkbookService().createLinkedExcelSheet(excludedExcelSheetParameters);
            dictionaryReport.getExcelExportParameters().setMaximumWordTableColumn(0);
            createExcludedHeader(excelExportInstance);
        } else {
            excelExportInstance.getExcelWorkbookService().switchToExcludedSheet();
        }
    }

    /**
     * Fixed tab name "Export Settings", linked to the current sheet's id the same way as the
     * excluded sheet. Later calls switch to the existing sheet.
     */
    private void createSettingExcelSheet(ExcelExportInstance excelExportInstance) {
        DictionaryReport dictionaryReport = (DictionaryReport) excelExportInstance.getExcelReport();
        ExcelSheetParameters settingExcelSheetParameters = ExcelSheetParameters
                .builder()
                .tabName("Export Settings")
                .id(excelExportInstance.getExcelWorkbookService().getSpreadSheet().getCurrentExcelSheet().getExcelSheetParameters().getId())
                .sheetProperties(new SheetProperties.Builder().displayGridlines(Boolean.parseBoolean(excelExportInstance.getExcelReport().getReportContext().getParameter(ExcelReportParams.SHOW_GRIDLINES.toString()))).build())
                .build();
        if (!excelExportInstance.getExcelWorkbookService().isSettingSheetHasBeenCreated()) {
            excelExportInstance.getExcelWorkbookService().createLinkedExcelSheet(settingExcelSheetParameters);
            dictionaryReport.getExcelExportParameters().setMaximumWordTableColumn(0);
        } else {
            excelExportInstance.getExcelWorkbookService().switchToSettingSheet();
        }
    }

    private void createExcelSheet(String key, ExcelExportInstance excelExportInstance) {
        // The id is the next sheet position (the sheet count plus one), matching the number
        // getTabNameForMultipleMatrices puts in front of names with multiple tabs. These
        // parameters are only used when the key is new.
        ExcelSheetParameters excelSheetParameters = ExcelSheetParameters
                .builder()
                .tabName(getTabName(excelExportInstance))
                .id(excelExportInstance.getExcelWorkbookService().getSpreadSheet().getExcelSheets().size() + 1)
                .sheetProperties(new SheetProperties.Builder().displayGridlines(Boolean.parseBoolean(excelExportInstance.getExcelReport().getReportContext().getParameter(ExcelReportParams.SHOW_GRIDLINES.toString()))).build())
                .build();
        if(excelExportInstance.getExcelWorkbookService().isExcelSheetExists(key)) {
            excelExportInstance.getExcelWorkbookService().switchToExcelSheet(key);
        } else {
            excelExportInstance.getExcelWorkbookService().createExcelSheet(key, excelSheetParameters);
            createHeader(excelExportInstance);
        }
    }

    private Map<ElementGroup, List<BaseElement>> generateBaseElements(DictionaryReport dictionaryReport) throws UserManagementException, SQLException {
        // Reads the paragraph infos of the document set by the most recent initReport.
        List<ParagraphInfo> paragraphInfos = dictionaryReport.getReportParagraphInfos();
        return processParagraphs(paragraphInfos, dictionaryReport);
    }

    public ComplexString getTitle(DictionaryReport dictionaryReport) {
        return dictionaryReport.getTitle();
    }

    public ComplexString getSubtitle(DictionaryReport dictionaryReport) {
        return dictionaryReport.getSubtitle();
    }

    public void createExcludedHeader(ExcelExportInstance excelExportInstance) {
        // The title names the folder in the shared-sheet layout and the first document otherwise,
        // in bold, followed by the report title and " output". After it comes an empty row, then
        // either a double-height empty macro-styled row or a plain row.
        excelExportInstance.getExcelWorkbookService().modifySheet( excelSheetService -> {
            DictionaryReport dictionaryReport = (DictionaryReport) excelExportInstance.getExcelReport();
            ComplexString complexString = new ComplexString();
            complexString.append("This sheet contains all paragraphs excluded from \"");
            complexString.append(dictionaryReport.getExcelExportParameters().isMultipleMatrices() && !dictionaryReport.getExcelExportParameters().isMultipleTabs()
                    ? dictionaryReport.getReportContext().getDocumentContext().getFolder().getName() : dictionaryReport.getDocuments().get(0).getName(), ExcelStylesEnum.Font.TITLE_FONT_BOLD);
            complexString.append("\" ");
            complexString.append(dictionaryReport.getReportTitle() + " output");
            excelSheetService.createCell(complexString, new SimpleStyle(ExcelStylesEnum.Cell.TITLE_CELL));
            excelSheetService.createNewRow();
            if (dictionaryReport.getReportContext().isAddMacros()) {
                excelSheetService.createNewRowWithHeight(defaultHeight -> defaultHeight * 2);
                excelSheetService.createCell(new SimpleString(""), new SimpleStyle(ExcelStylesEnum.Cell.MACRO));
            } else {
                excelSheetService.createNewRow();
            }
        });
    }

    /**
     * Rules: with multiple matrices and multiple tabs, "<current sheet id>- Excluded Paragraphs";
     * otherwise "Excluded Paragraphs". If the first document is an Excel file, this becomes
     * "Excluded Cells", prefixed by the id whenever multiple matrices is on, regardless of tabs. A
     * count suffix is always added. Example: sheet id 4, both flags on, 12 excluded paragraphs
     * gives "4- Excluded Paragraphs (12)"; zero gives " (None)" instead of "(0)".
     */
    public String getExcludedTabName(ExcelExportInstance excelExportInstance, int numberOfExcludedElements) {
        DictionaryReport dictionaryReport = (DictionaryReport) excelExportInstance.getExcelReport();
        String tabName = dictionaryReport.getExcelExportParameters().isMultipleMatrices() && dictionaryReport
                .getExcelExportParameters().isMultipleTabs() ? (excelExportInstance
                        .getExcelWorkbookService().getSpreadSheet().getCurrentExcelSheet().getExcelSheetParameters().getId()) + "- Excluded Paragraphs":
                        "Excluded Paragraphs";
        if (FileTypeUtils.isExcelFile(dictionaryReport.getDocuments().get(0).getName())) {
            tabName = !dictionaryReport.getExcelExportParameters().isMultipleMatrices() ? "Excluded Cells"
                        : (excelExportInstance.getExcelWorkbookService().getSpreadSheet().getCurrentExcelSheet().getExcelSheetParameters().getId()) + "- Excluded Cells";
        }
        if (numberOfExcludedElements == 0) {
            tabName = tabName + " (None)";
        } else {
            tabName = tabName + " (" + numberOfExcludedElements + ")";
        }
        return tabName;
    }

    /**
     * Builds one formatting context from the current document, the first dictionary and the
     * report's terms. The mapper then places paragraphs matching isExcluded in the EXCLUDED group.
     */
    private Map<ElementGroup, List<BaseElement>> processParagraphs(List<ParagraphInfo> paragraphInfos, DictionaryReport dictionaryReport) {
        BaseElementContext baseElementContext = new BaseElementContext();
        baseElementContext.setDocument(dictionaryReport.getDocuments().get(0));
        baseElementContext.setDictionary(dictionaryReport.getDictionaries().entrySet().iterator().next().getValue());
        baseElementContext.setBpTerms(dictionaryReport.getBPTerms());
        // Colouring is switched off unless the report includes all paragraphs.
        baseElementContext.getFormattingContext().setColorDisabled(!dictionaryReport.getReportContext().isIncludeAll());
        baseElementContext.getFormattingContext().setTableElementHeaderColored(true);
        baseElementContext.getFormattingContext().setWrapAllTableText(Boolean
                .parseBoolean(dictionaryReport.getReportContext().getParameter(ExcelReportParams.WRAP_TEXT.toString())));

        return new ParagraphInfoMapper()
            .setBaseElementContext(baseElementContext)
            .addGroupPredicate(ElementGroup.EXCLUDED, isExcluded(dictionaryReport))
            .from(paragraphInfos);
    }

    /**
     * One element per entry, in the map's iteration order. A single InlineElementHandler creates
     * all of them.
     */
    private List<BaseElement> processSettings(Map<String, String> exportSetting) {
        InlineElementHandler inlineElementHandler = new InlineElementHandler();
        List<BaseElement> baseElements = new ArrayList<>();
        for (Map.Entry<String, String> setting : exportSetting.entrySet()) {
            ExportSettingInfo exportSettingInfo = new ExportSettingInfo();
            exportSettingInfo.setSetting(setting.getKey());
            exportSettingInfo.setValue(setting.getValue());
            BaseElement baseElement = inlineElementHandler.createElement(exportSettingInfo);
            baseElements.add(baseElement);
        }
        return baseElements;
    }

    /**
     * ExcludedInfo is built once per call and shared by every paragraph the predicate tests. The
     * text check runs first, and a match anywhere in the plain text (find, not matches) excludes
     * the paragraph.
     */
    private Predicate<ParagraphInfo> isExcluded(ExcelReport excelReport) {
        ExcludedInfo excludedInfo = new ExcludedInfo(excelReport.getReportContext());
        return paragraphInfo -> {
            if (!CollectionUtils.isEmpty(excludedInfo.getExcludedText())) {
                Matcher m = excludedInfo.getExcludedPattern().matcher(paragraphInfo.plainTextParagraph);
                if (m.find()) {
                    return true;
                }
            }
            // A null or empty page number skips the page check. A page number that is not an
            // integer makes parseInt throw NumberFormatException.
            return  !StringUtils.isEmpty(paragraphInfo.getPageNo()) && excludedInfo
                    .isExcludedPage(Integer.parseInt(paragraphInfo.getPageNo()));
        };
    }

    /**
     * Returns the document name when its stored hash differs from the dictionary's hash, otherwise
     * null. "Concept" reports compare against the good-language hash; the two shred report types
     * compare against the bad-language hash. Any other type, or a null type, is never stale.
     */
    private String checkForOutOfDateDocs(VTDocument theDoc, Dictionary.File laDictionary, ReportContext reportContext) {
        if (reportContext.getReportType() != null) {
            if (reportContext.getReportType().equals("Concept")
                    && !laDictionary.getHash().equals(theDoc.getGoodLangDictHash())) {
                return theDoc.getName();
            }
            if ((reportContext.getReportType().equals("excelSimpleShred")
                            || reportContext.getReportType().equals("excelCategoryShred"))
                    && !laDictionary.getHash().equals(theDoc.getBadLangDictHash())) {
                return theDoc.getName();
            }
        }
        return null;
    }

    /**
     * A document name is only given for single-matrix exports with at least one document;
     * otherwise the event carries null.
     */
    private String getDocNameForEvent(DictionaryReport dictionaryReport, List<VTDocument> docs) {
        if (!dictionaryReport.getExcelExportParameters().isMultipleMatrices() && CollectionUtils.isNotEmpty(docs)) {
                return docs.get(0).getName();
        }
        return null;
    }

    /**
     * Same rule as getDocNameForEvent, but returns 0 when no document id applies.
     */
    private int getDocIdForEvent(DictionaryReport dictionaryReport, List<VTDocument> docs) {
        if (!dictionaryReport.getExcelExportParameters().isMultipleMatrices() && CollectionUtils.isNotEmpty(docs)) {
                return docs.get(0).getId();
        }
        return 0;
    }

    /**
     * The folder name is only given for a folder-level dictionary applied to more than one
     * document.
     */
    private String getFolderNameForEvent(DictionaryReport dictionaryReport, List<VTDocument> docs) {
        if(Boolean.parseBoolean(
                dictionaryReport.getReportContext().getParameter(ExcelReportParams.IS_FOLDER_LEVEL_DICTIONARY.toString())
        ) && docs.size() > 1) {
            return dictionaryReport.getReportContext().getDocumentContext().getFolder().getName();
        }
        return null;
    }

    /**
     * The description uses the first dictionary's name and the current user from ContextManager.
     * The activity is recorded against the current workspace and the report folder's id.
     */
    private void logWorkspaceActivity(DictionaryReport dictionaryReport, List<VTDocument> setOfFiles){
        String event = AnalysisEvent.generateEventDescriptionForExport(
                dictionaryReport.getEventType(),
                getDocNameForEvent(dictionaryReport, setOfFiles),
                getFolderNameForEvent(dictionaryReport, setOfFiles),
                dictionaryReport.getDictionaries().entrySet().iterator().next().getValue().getName(),
                ContextManager.getContext().getUsername()
        );
        workspaceActivityRepository.logActivity(
                ContextManager.getContext().getWorkspaceId(), ContextManager.getContext().getUsername(),
                dictionaryReport.getEventType(), event, getDocIdForEvent(dictionaryReport, setOfFiles),
                dictionaryReport.getReportContext().getDocumentContext().getFolder().getId());
    }
}
