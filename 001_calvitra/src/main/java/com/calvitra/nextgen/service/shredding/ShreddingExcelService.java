/*
 * Builds a "shred" Excel report for one document on a worker thread and hands the caller a job id
 * to poll. generateShreddingExcel queues an async job, and the worker runs buildExcelReport. That
 * method loads the dictionary and its BP terms, loads the document's paragraph rows and picks
 * table columns from the file type and report type. It then writes a header and table to a first
 * sheet, and a second sheet for paragraphs hit by the ignore options. The workbook goes to a temp
 * file, optionally gets the workspace macros, and the download URL becomes the job's result.
 */
package com.calvitra.nextgen.service.shredding;

import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.common.ContextManager;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.VTStreamingWorkbook;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.helper.DictionaryHelper;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.discovery.dto.ShredOptionsRequest;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.macros.service.MacroService;
import com.calvitra.nextgen.exception.ShreddingExcelExportException;
import com.calvitra.report.ReportType;
import com.calvitra.report.excel.model.components.report_table.ReportTable;
import com.calvitra.report.excel.model.components.report_table.ReportTableFormatterUtils;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.column.ColumnUtils;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElementContext;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.mapper.ParagraphInfoMapper;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheetParameters;
import com.calvitra.report.excel.model.spreadsheet.sheet.SheetProperties;
import com.calvitra.report.excel.service.spreadsheet.ExcelWorkbookService;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.FileUtils;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;
import com.calvitra.workers.AsyncJobStore;
import com.calvitra.workers.WorkerThreadPool;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.stream.XMLStreamException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class ShreddingExcelService {

    private final ContextManagerService contextManagerService;
    private final DictionaryService dictionaryService;
    private final MacroService macroService;
    /**
     * Supplies the ParagraphInfo rows that become table elements; it is given the dictionary's
     * term ids and the shred options.
     */
    private final ShreddingParagraphInfoLoader paragraphInfoLoader;

    /**
     * Username and workspace are read here, on the request thread, so the worker can rebuild the
     * context from them. The returned status says "success" as soon as the job is queued; the file
     * URL or the failure is recorded later on the job itself.
     */
    public JobStoreStatus generateShreddingExcel(HttpServletRequest request, ShreddingReport shreddingReport,
                                                 NextgenDocument nextgenDocument, ReportType reportType,
                                                 ShredOptionsRequest shredOptions) {
        String username = contextManagerService.getContext().getUsername();
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The job store is taken from the servlet context attribute "asyncJobStore"; the cast and
        // the later calls assume it has been set there.
        AsyncJobStore jobStore = (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");
        AsyncJob job = AsyncJobHelper.createJob(jobStore, username, workspaceId, AsyncJob.JobType.REPORT, "Job queued.");

        WorkerThreadPool.runTask(() -> {
            job.setStatus(AsyncJob.JobStatus.RUNNING);
            jobStore.updateJob(job);

            try {
                // The worker thread needs its own context: buildSubtitle reads the username
                // through ContextManager.getContext(), so this must run before buildExcelReport.
                contextManagerService.initContext(username);
                String fileUrl = buildExcelReport(shreddingReport, nextgenDocument, reportType, shredOptions, workspaceId);
                AsyncJobHelper.updateCompletedJob(jobStore, job, fileUrl);
            } catch (Exception ex) {
                log.error(CommonUtils.getStackTrace(ex));
                AsyncJobHelper.updateFailedJob(jobStore, job);
            }
        });

        return new JobStoreStatus(job.getJobId(), "success");
    }

    /**
     * Runs the whole report pipeline and returns the download URL. Sheet creation must come before
     * the modifySheet calls that fill that sheet, and writeWorkbook runs only after both tables
     * are placed.
     */
    private String buildExcelReport(ShreddingReport shreddingReport,
                                    NextgenDocument nextgenDocument,
                                    ReportType reportType,
                                    ShredOptionsRequest shredOptions,
                                    int workspaceId) throws SQLException, DictionaryNotFoundException,
            XMLStreamException, IOException, ShreddingExcelExportException {

        // The same dictionary id is read two ways: the service model supplies the term ids, and
        // the dictionary file supplies the BP terms, their colours and categories, and the name
        // shown in the subtitle.
        Dictionary dictionary = dictionaryService.getDictionaryById(shreddingReport.getDictionaryId());
        final com.calvitra.dictionary.Dictionary.File dictionaryFile =
                com.calvitra.dictionary.Dictionary.getFile(shreddingReport.getDictionaryId());
        final Map<String, DictionaryTerm> bpTerms = DictionaryHelper.getBPTerms(dictionaryFile);

        // Collected into a TreeSet, so each category appears once and in sorted order; for
        // example, terms with {"Risk","Finance"} and {"Finance"} give Finance, Risk.
        final Set<String> bpCategories = extractCategories(bpTerms);
        final List<String> allTermNames = extractAllTermNames(dictionary);
        final List<ParagraphInfo> paragraphInfos = paragraphInfoLoader.load(shreddingReport, nextgenDocument, allTermNames, shredOptions);
        // Empty refs are forward-filled before mapping, so the table's Ref column already holds
        // the filled values.
        if (shredOptions.isRepeatRefs()) {
            repeatRefs(paragraphInfos);
        }

        // One column list is shared by the main and the excluded tables, so both sheets have the
        // same layout.
        final List<Column> columns = buildColumns(
                reportType,
                nextgenDocument.getName(),
                bpCategories,
                extractMaxWordTableColumn(nextgenDocument));

        final ExcelWorkbookService workbookService = new ExcelWorkbookService();
        try {
            // Generates a custom workbook style for each BP term's colour; a colour used by
            // several terms triggers one call per term.
            loadDictionaryTermColourFonts(bpTerms.values(), workbookService);
            createSheet(workbookService, nextgenDocument.getName(), shredOptions.isShowGridlines());
            writeHeader(workbookService, reportType, nextgenDocument.getName(), dictionaryFile, shredOptions.isMacroEnabled());

            Map<ElementGroup, List<BaseElement>> elements = mapToBaseElements(
                    paragraphInfos, nextgenDocument.getName(), dictionaryFile, bpTerms, shredOptions);

            ReportTable table = createTable(columns);
            // The DEFAULT group holds the paragraphs that the exclusion predicate did not put in
            // EXCLUDED.
            table.addElements(elements.get(ElementGroup.DEFAULT));
            workbookService.modifySheet(sheet -> sheet.displayComponent(table));

            // The second sheet is made only when ignore options were given and at least one
            // paragraph matched them.
            if (hasExcludedContent(shredOptions)) {
                List<BaseElement> excludedElements = elements.get(ElementGroup.EXCLUDED);
                if (excludedElements != null && !excludedElements.isEmpty()) {
                    // The excluded sheet is created first, so the following modifySheet call has a
                    // sheet to place the table on.
                    createExcludedSheet(workbookService, nextgenDocument.getName(), shredOptions, excludedElements.size());

                    ReportTable excludedTable = createTable(columns);
                    excludedTable.addElements(excludedElements);

                    workbookService.modifySheet(sheet -> sheet.displayComponent(excludedTable));
                }
            }
        } catch (Exception ex) {
            // On any failure while building the sheets, the streaming workbook is closed before
            // the original exception is rethrown; an error while closing is attached as suppressed
            // rather than replacing it.
            try {
                VTStreamingWorkbook workbook = workbookService.getSpreadSheet().getWorkbook();
                workbook.close(workbook);
            } catch (Exception closeEx) {
                ex.addSuppressed(closeEx);
            }
            throw ex;
        }

        // writeWorkbook closes the workbook itself once it has been written.
        File reportFile = writeWorkbook(workbookService, shredOptions.isMacroEnabled(), workspaceId);
        return buildReportUrl(reportFile, reportType, nextgenDocument.getName(), shredOptions.isMacroEnabled());
    }

    /**
     * Despite its name, it returns each term's id as a string, flattened across all dictionary
     * groups in group order.
     */
    List<String> extractAllTermNames(Dictionary dictionary) {
        return dictionary.getDictionaryContent()
                .getDictionaryGroups()
                .stream()
                .flatMap(group -> group.getDictionaryTerms().stream())
                .map(term -> term.getId().toString())
                .toList();
    }

    private Set<String> extractCategories(Map<String, DictionaryTerm> bpTerms) {
        return bpTerms.values()
                .stream()
                .map(DictionaryTerm::getCategories)
                .flatMap(Collection::stream)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * The first two columns depend on the document type: PDF gets page and paragraph number, Excel
     * gets worksheet and row number, anything else gets heading and paragraph number. After those
     * come Ref, the content columns, Category, Term and Term Description. Category shreds then add
     * one responsibility column per sorted category, and Density, Review Status and Review Notes
     * close the list.
     */
    List<Column> buildColumns(ReportType reportType, String documentName, Set<String> bpCategories, int maxWordTableColumn) {
        List<Column> columns = new ArrayList<>();

        if (FileTypeUtils.isPdfFile(documentName)) {
            columns.add(ColumnUtils.PAGE);
            columns.add(ColumnUtils.PARA_NO);
        } else if (FileTypeUtils.isExcelFile(documentName)) {
            columns.add(ColumnUtils.WORKSHEET);
            columns.add(ColumnUtils.ROW_NUMBER);
        } else {
            columns.add(ColumnUtils.HEADING);
            columns.add(ColumnUtils.PARA_NO);
        }

        columns.add(ColumnUtils.REF);

        // A positive analysed Word table width switches to the multiple content columns for that
        // width. Zero, including a missing or unreadable analysis, gives the single content
        // column.
        if (maxWordTableColumn > 0) {
            columns.addAll(ColumnUtils.getMultipleContentColumns(maxWordTableColumn, ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD));
        } else {
            columns.add(ColumnUtils.SIMPLE_CONTENT.apply(ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD));
        }

        columns.add(ColumnUtils.CATEGORY);
        columns.add(ColumnUtils.TERM);
        columns.add(ColumnUtils.TERM_DESCRIPTION);

        if (reportType == ReportType.EXCEL_CATEGORY_SHRED) {
            for (String category : bpCategories) {
                columns.add(ColumnUtils.RESPONSIBILITY_CATEGORY.apply(category));
            }
        }

        columns.add(ColumnUtils.DENSITY);
        columns.add(ColumnUtils.REVIEW_STATUS);
        columns.add(ColumnUtils.REVIEW_NOTES);

        return columns;
    }

    /**
     * Falls back to 0 when the document has no analysis or the analysis cannot be mapped. A
     * mapping failure is only logged as a warning, so the report still builds with a single
     * content column.
     */
    private int extractMaxWordTableColumn(NextgenDocument nextgenDocument) {
        if (nextgenDocument.getAnalysis() == null) {
            return 0;
        }
        try {
            return DocumentAnalysis.mapRecordToDocumentAnalysis(nextgenDocument.getAnalysis().data()).getMaxWordTableColumn();
        } catch (Exception ex) {
            log.warn("Unable to read maxWordTableColumn for nextgen document {}", nextgenDocument.getId(), ex);
            return 0;
        }
    }

    private void loadDictionaryTermColourFonts(Collection<DictionaryTerm> dictionaryTerms, ExcelWorkbookService workbookService) {
        for (DictionaryTerm term : dictionaryTerms) {
            workbookService.getSpreadSheet().getExcelStyle().generateCustomStyle(term.getColour());
        }
    }

    private void createSheet(ExcelWorkbookService workbookService, String tabName, boolean showGridlines) {
        // Square brackets are removed from the tab name, the same removal buildReportUrl applies
        // to the download name.
        String sanitizedName = tabName.replaceAll("[\\[\\]]", "");
        // Excel sheet names are limited to 31 characters
        if (sanitizedName.length() >= 31) {
            // A name of 31 or more characters keeps its first 27 and gains "...", giving 30; a
            // 40-character name becomes 27 characters plus the dots.
            sanitizedName = sanitizedName.substring(0, 27) + "...";
        }

        ExcelSheetParameters params = ExcelSheetParameters.builder()
                .tabName(sanitizedName)
                .id(1)
                .sheetProperties(new SheetProperties.Builder().displayGridlines(showGridlines).build())
                .build();

        workbookService.createExcelSheet(sanitizedName, params);
    }

    /**
     * Writes a title row and a subtitle row, then opens the row where the table starts. With
     * macros enabled, that row is twice the default height.
     */
    private void writeHeader(ExcelWorkbookService workbookService, ReportType reportType, String documentName,
                             com.calvitra.dictionary.Dictionary.File dictionaryFile, boolean macroEnabled) {
        workbookService.modifySheet(sheet -> {
            ComplexString title = buildTitle(reportType, documentName);
            sheet.createCell(title, new SimpleStyle(ExcelStylesEnum.Cell.TITLE_CELL));
            sheet.createNewRow();

            ComplexString subtitle = buildSubtitle(dictionaryFile);
            sheet.createCell(subtitle, new SimpleStyle(ExcelStylesEnum.Cell.NOTE_TITLE));

            if (macroEnabled) {
                sheet.createNewRowWithHeight(defaultHeight -> defaultHeight * 2);
            } else {
                sheet.createNewRow();
            }
        });
    }

    /**
     * Uses the same Category/Simple wording as buildReportUrl; for example, "CalviTra Simple Shred
     * for "lease.docx"", with the document name in the bold title font.
     */
    private ComplexString buildTitle(ReportType reportType, String documentName) {
        String reportTitle = (reportType == ReportType.EXCEL_CATEGORY_SHRED) ? "Category Shred" : "Simple Shred";
        ComplexString title = new ComplexString();
        title.append("CalviTra " + reportTitle + " for \"");
        title.append(documentName, ExcelStylesEnum.Font.TITLE_FONT_BOLD);
        title.append("\"");
        return title;
    }

    /**
     * Reads the username from the thread's context, which the worker set up in initContext. The
     * timestamp has day, short month, four-digit year and 24-hour time, formatted in the JVM's
     * default locale and time zone.
     */
    private ComplexString buildSubtitle(com.calvitra.dictionary.Dictionary.File dictionaryFile) {
        ComplexString subtitle = new ComplexString();
        subtitle.append("Generated By: ");
        subtitle.append(ContextManager.getContext().getUsername(), ExcelStylesEnum.Font.NOTE_FONT_DATA);
        subtitle.append(" using '");
        subtitle.append(dictionaryFile.getName(), ExcelStylesEnum.Font.NOTE_FONT_DATA);
        subtitle.append("'");
        subtitle.append(" on ");
        subtitle.append(new SimpleDateFormat("d MMM yyyy HH:mm").format(new Date()), ExcelStylesEnum.Font.NOTE_FONT_DATA);
        return subtitle;
    }

    private Map<ElementGroup, List<BaseElement>> mapToBaseElements(List<ParagraphInfo> paragraphInfos,
                                                                   String documentName,
                                                                   com.calvitra.dictionary.Dictionary.File dictionaryFile,
                                                                   Map<String, DictionaryTerm> bpTerms,
                                                                   ShredOptionsRequest shredOptions) {
        // Only the name is set on this document; the mapper receives no other document data from
        // here.
        VTDocument vtDocumentStub = new VTDocument();
        vtDocumentStub.setName(documentName);

        BaseElementContext context = new BaseElementContext();
        context.setDocument(vtDocumentStub);
        context.setDictionary(dictionaryFile);
        context.setBpTerms(bpTerms);
        context.getFormattingContext().setColorDisabled(false);
        context.getFormattingContext().setTableElementHeaderColored(true);
        context.getFormattingContext().setWrapAllTableText(shredOptions.isWrapText());

        ParagraphInfoMapper mapper = new ParagraphInfoMapper();
        mapper.setBaseElementContext(context);
        // Without ignore options no predicate is added, and the code above then reads only the
        // DEFAULT group.
        if (hasExcludedContent(shredOptions)) {
            // Paragraphs matching the ignore options go into the excluded group
            mapper.addGroupPredicate(ElementGroup.EXCLUDED, buildExcludedPredicate(shredOptions));
        }
        return mapper.from(paragraphInfos);
    }

    /**
     * The ignore strings are parsed once, and the returned predicate is tested per paragraph. Text
     * is checked first, so a text match excludes a paragraph even when it has no page number.
     * Otherwise, paragraphs without a page number are kept. The rest are compared against the
     * single pages and the inclusive ranges: with "2, 5-7", pages 2, 5, 6 and 7 are excluded and
     * page 4 is kept.
     */
    private Predicate<ParagraphInfo> buildExcludedPredicate(ShredOptionsRequest shredOptions) {
        List<Integer> excludedPages = parsePagesToIgnore(shredOptions.getPagesToIgnore());
        List<int[]> excludedPageRanges = parsePageRangesToIgnore(shredOptions.getPagesToIgnore());
        List<String> excludedTexts = parseTextToIgnore(shredOptions.getTextToIgnore());
        Pattern excludedPattern = buildExcludedPattern(excludedTexts);

        return paragraphInfo -> {
            if (!excludedTexts.isEmpty() && excludedPattern != null && excludedPattern.matcher(paragraphInfo.plainTextParagraph).find()) {
                return true;
            }
            if (StringUtils.isEmpty(paragraphInfo.getPageNo())) {
                return false;
            }
            // The page number must be numeric here; Integer.parseInt throws NumberFormatException
            // for any other text.
            int page = Integer.parseInt(paragraphInfo.getPageNo());
            return excludedPages.contains(page)
                    || excludedPageRanges.stream().anyMatch(range -> page >= range[0] && page <= range[1]);
        };
    }

    /**
     * Takes only the parts that contain a hyphen and split into exactly two numbers. "5-" splits
     * to a single piece and is skipped, and non-numeric ends are dropped silently. Bounds are not
     * reordered, so "7-5" can match no page.
     */
    private List<int[]> parsePageRangesToIgnore(String pagesToIgnore) {
        List<int[]> ranges = new ArrayList<>();
        if (StringUtils.isEmpty(pagesToIgnore)) {
            return ranges;
        }
        for (String part : pagesToIgnore.split(",")) {
            String trimmed = part.trim();
            if (trimmed.contains("-")) {
                String[] range = trimmed.split("-");
                if (range.length == 2) {
                    try {
                        int from = Integer.parseInt(range[0].trim());
                        int to = Integer.parseInt(range[1].trim());
                        ranges.add(new int[]{from, to});
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return ranges;
    }

    /**
     * Takes only the parts without a hyphen. Each part goes to exactly one of the two parsers, and
     * blanks and words are dropped: "2, x, 5-7" gives [2] here.
     */
    private List<Integer> parsePagesToIgnore(String pagesToIgnore) {
        List<Integer> pages = new ArrayList<>();
        if (StringUtils.isEmpty(pagesToIgnore)) {
            return pages;
        }
        for (String part : pagesToIgnore.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.contains("-")) {
                try {
                    pages.add(Integer.parseInt(trimmed));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return pages;
    }

    /**
     * Entries are comma-separated, trimmed, and empty ones dropped, so a phrase cannot itself
     * contain a comma; " draft, ,confidential" gives ["draft", "confidential"].
     */
    private List<String> parseTextToIgnore(String textToIgnore) {
        List<String> texts = new ArrayList<>();
        if (StringUtils.isEmpty(textToIgnore)) {
            return texts;
        }
        for (String part : textToIgnore.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                texts.add(trimmed);
            }
        }
        return texts;
    }

    /**
     * Each entry is quoted literally, wrapped in \b word boundaries and joined with "|", and the
     * whole is matched case-insensitively. "draft" therefore matches "DRAFT copy" but not
     * "drafting". An entry starting or ending with punctuation needs a word character on the far
     * side of that boundary.
     */
    private Pattern buildExcludedPattern(List<String> excludedTexts) {
        if (excludedTexts.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < excludedTexts.size(); i++) {
            if (i > 0) {
                sb.append("|");
            }
            sb.append("\\b").append(Pattern.quote(excludedTexts.get(i))).append("\\b");
        }
        sb.append(")");
        return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
    }

    /**
     * The header is merged over the columns for which containsTags("Content", "Multiple") holds.
     */
    private ReportTable createTable(List<Column> columns) {
        ReportTable table = new ReportTable(columns);
        table.addHeaderFormatting(ReportTableFormatterUtils.mergeColumnsHeader(column -> column.containsTags("Content", "Multiple")));
        return table;
    }

    /**
     * Uses isNotEmpty, so whitespace-only options count as present; parsing them then yields no
     * pages, ranges or texts, and the predicate excludes nothing.
     */
    private boolean hasExcludedContent(ShredOptionsRequest shredOptions) {
        return StringUtils.isNotEmpty(shredOptions.getPagesToIgnore()) || StringUtils.isNotEmpty(shredOptions.getTextToIgnore());
    }

    private void createExcludedSheet(ExcelWorkbookService workbookService, String documentName,
                                     ShredOptionsRequest shredOptions, int excludedCount) {
        String tabName = FileTypeUtils.isExcelFile(documentName) ? "Excluded Cells" : "Excluded Paragraphs";
        // The tab shows the count, for example "Excluded Paragraphs (12)", or "Excluded Cells (3)"
        // for an Excel document.
        tabName = tabName + (excludedCount == 0 ? " (None)" : " (" + excludedCount + ")");

        ExcelSheetParameters params = ExcelSheetParameters.builder()
                .tabName(tabName)
                .id(1)
                .sheetProperties(new SheetProperties.Builder()
                        .displayGridlines(shredOptions.isShowGridlines())
                        .build())
                .build();

        workbookService.createLinkedExcelSheet(params);
    }

    /**
     * Writes to a fresh "Excel*.xlsx" temp file in a "reports" folder under java.io.tmpdir,
     * creating the folder if it is missing. The workbook is closed even when writing fails. With
     * macros, the workspace macro file is moved into the report, and its parent folder is deleted
     * whether or not the move succeeds. Any failure is wrapped in ShreddingExcelExportException.
     */
    private File writeWorkbook(ExcelWorkbookService workbookService,
                               boolean macroEnabled, int workspaceId) throws ShreddingExcelExportException {
        try {
            VTStreamingWorkbook workbook = workbookService.getSpreadSheet().getWorkbook();
            String reportsPath = System.getProperty("java.io.tmpdir") + File.separator + "reports";
            if (Files.notExists(Paths.get(reportsPath))) {
                Files.createDirectories(Paths.get(reportsPath));
            }

            File reportFile = File.createTempFile("Excel", ".xlsx", new File(reportsPath));

            try (OutputStream os = new FileOutputStream(reportFile)) {
                workbook.write(os);
            } finally {
                workbook.close(workbook);
            }
            if (macroEnabled) {
                File macros = macroService.getMacro(workspaceId);
                try {
                    macroService.moveMacros(macros, reportFile);
                } finally {
                    FileUtils.deleteDirectory(macros.toPath().getParent());
                }
            }

            return reportFile;
        } catch (Exception ex) {
            throw new ShreddingExcelExportException("Failed to write shredding Excel workbook", ex);
        }
    }

    /**
     * filename carries the temp file's name, and downloadFilename is the user-facing name,
     * form-encoded as UTF-8 so spaces become "+". A category shred of "[Draft] Lease.pdf" without
     * macros is offered as "Category Shred - Draft Lease.pdf.xlsx".
     */
    private String buildReportUrl(File reportFile, ReportType reportType, String documentName, boolean macroEnabled) {
        String reportTitle = (reportType == ReportType.EXCEL_CATEGORY_SHRED) ? "Category Shred" : "Simple Shred";
        String extension = macroEnabled ? ".xlsm" : ".xlsx";
        String downloadFilename = reportTitle + " - " + documentName.replaceAll("[\\[\\]]", "") + extension;

        return "/report?filename=" + reportFile.getName()
                + "&downloadFilename=" + URLEncoder.encode(downloadFilename, StandardCharsets.UTF_8);
    }

    /**
     * Forward-fills empty section numbers in place with the last non-empty one, and leading
     * empties receive "". Refs "1.1", "", "", "1.2", "" become "1.1", "1.1", "1.1", "1.2", "1.2".
     */
    void repeatRefs(List<ParagraphInfo> paragraphInfos) {
        String previousRef = "";
        for (ParagraphInfo paragraphInfo : paragraphInfos) {
            if (StringUtils.isEmpty(paragraphInfo.getSectionNumber())) {
                paragraphInfo.sectionNumber = previousRef;
            } else {
                previousRef = paragraphInfo.getSectionNumber();
            }
        }
    }

}
