/*
 * Builds an Excel readability report for one or more documents and a shared sheet of long-word
 * counts. createReport gets the documents to analyze from the ReadabilityReport and handles each
 * one in turn. It initializes the report for that document and maps its paragraph infos into table
 * elements. It writes those elements to a sheet keyed by the document name, then tallies words
 * tagged "long-word" into the "Long Words" sheet. A newly created document sheet first gets a
 * header cell with a title and a colour-coded summary built from the report's readability
 * parameters. Each modifySheet call follows a create-or-switch of its target sheet, and that order
 * must be kept.
 */
package com.calvitra.report.excel.service;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.folder.FolderRepository;
import com.calvitra.macros.service.MacroService;
import com.calvitra.plainlanguage.PlainLanguageStats;
import com.calvitra.report.Report;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.impl.readability.ReadabilityReport;
import com.calvitra.report.excel.model.components.report_table.ReportTable;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElementContext;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.mapper.ParagraphInfoMapper;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleInteger;
import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.model.dto.ExcelExportInstance;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheetParameters;
import com.calvitra.report.excel.model.spreadsheet.sheet.SheetProperties;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.TermInstanceMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service("readabilityReportService")
public class ReadabilityReportService extends ExcelReportService {
    /**
     * Serves as both the tab name and the lookup key, so every document in one export writes its
     * long words to this single sheet.
     */
    public static final String LONG_WORDS = "Long Words";
    /**
     * Filled once by the static block below and shared by every instance; it is read only for
     * download filename prefixes.
     */
    static Properties reportProperties = new Properties();

    static {
        // The resource is resolved relative to the package of Report, not of this class.
        try (InputStream in = Report.class.getResourceAsStream("report.properties")) {
            reportProperties.load(in);
        } catch (IOException e) {
            // On a read failure the properties stay empty and an error is logged.
            log.error("Failed to load report properties", e);
        }
    }

    @Autowired
    public ReadabilityReportService(FolderRepository folderRepository, DocumentRepository documentRepository, MacroService macroService) {
        super(folderRepository, documentRepository, macroService);
    }

    /**
     * Example: with report parameter "readability", doc "Spec" and no
     * "readability-filename-prefix" property, the download name is "readability Spec.xlsx", which
     * URLEncoder turns into "readability+Spec.xlsx". The stored file name itself is appended
     * unencoded.
     */
    @Override
    protected String getReportURLName(ExcelReport excelReport, File reportFile) {
        String reportName = excelReport.getReportContext().getParameter("report");
        String reportFileName = reportProperties.getProperty(reportName + "-filename-prefix", reportName) + " " + excelReport.getReportContext().getDoc() + ".xlsx";
        return "/report?filename=" + reportFile.getName() + "&downloadFilename=" + URLEncoder.encode(reportFileName, StandardCharsets.UTF_8);
    }

    @Override
    protected void createReport(ExcelExportInstance excelExportInstance) throws Exception {
        // The cast requires the export instance to carry a ReadabilityReport; any other report
        // type fails here with ClassCastException.
        ReadabilityReport readabilityReport = (ReadabilityReport) excelExportInstance.getExcelReport();
        readabilityReport.initReadabilityParameters();
        List<VTDocument> setOfFiles = readabilityReport.getListOfFilesToAnalyze(this.documentRepository); // prepare List of File(s)
        for (VTDocument theDoc : setOfFiles) {
            // Resets the report to this document; getReportParagraphInfos, getDocument and the
            // header all read what this sets, so it must come first in each pass.
            readabilityReport.initReport(theDoc);
            List<ParagraphInfo> paragraphInfos = readabilityReport.getReportParagraphInfos();
            Map<ElementGroup, List<BaseElement>> elements = generateBaseElements(readabilityReport, paragraphInfos);
            // If two documents share a name, the second switches to the existing sheet and gets no
            // new header.
            createReadabilityExcelSheet(theDoc.getName(), excelExportInstance);
            ReportTable table = new ReportTable(readabilityReport.getColumns());
            // Only the DEFAULT group is displayed; any other groups the mapper returns are
            // dropped.
            table.addElements(elements.get(ElementGroup.DEFAULT));
            excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetInterface -> excelSheetInterface.displayComponent(table));
            //Process Long Word
            createLongWordExcelSheet(excelExportInstance);
            // Reuses the paragraph infos already loaded when possible; see getLongWords.
            Map<String, Integer> longWordsFrequency = getLongWords(readabilityReport, paragraphInfos);
            populateLongWordSheet(excelExportInstance, longWordsFrequency);
        }
    }

    private Map<String, Integer> getLongWords(ReadabilityReport readabilityReport, List<ParagraphInfo> paragraphInfos) {

        // When the requested metrics already include "LongWord", the loaded paragraphs carry
        // long-word tags and are reused. Otherwise a separate PlainLanguageStats run is made for
        // the same folder, document and detected language, asking only for "LongWord".
        String[] metrics = readabilityReport.getReportContext().getParameterValues("metricsToShow[]");
        if (Arrays.asList(metrics).contains("LongWord")) {
            return extractLongWordFromParagraphs(paragraphInfos);
        }
        return extractLongWordFromParagraphs(
                new PlainLanguageStats(
                        readabilityReport.getReportContext().getDocumentContext().getFolder().getId().intValue(),
                        readabilityReport.getDocument().getName(),
                        new String[]{"LongWord"},
                        readabilityReport.getReadabilityParameters().getLanguageDetected()
                ).getParagraphInstances()
        );
    }

    /**
     * Counts each tagged text by exact, case-sensitive match. Example: tags "approximately",
     * "methodology", "approximately" give {approximately=2, methodology=1}. The LinkedHashMap
     * keeps first-seen order, which later decides how ties are ordered.
     */
    private Map<String, Integer> extractLongWordFromParagraphs(List<ParagraphInfo> paragraphInfos) {
        Map<String, Integer> longWordsFrequency = new LinkedHashMap<>();
        for (ParagraphInfo paragraphInfo : paragraphInfos) {
            for (TermInstanceMap startTag : paragraphInfo.startTags) {
                if (startTag != null && startTag.highlightClass != null && startTag.highlightClass.equals("long-word")) {
                    // computeIfPresent bumps an existing count, and putIfAbsent seeds new words
                    // with 1; with both, a repeat is counted once per occurrence.
                    longWordsFrequency.computeIfPresent(startTag.text, (s, integer) -> integer + 1);
                    longWordsFrequency.putIfAbsent(startTag.text, 1);
                }
            }
        }
        return longWordsFrequency;
    }

    /**
     * Rows run from the highest count to the lowest. A stream over a LinkedHashMap is ordered, so
     * sorted is stable and equal counts stay in first-seen order. Each entry writes the word,
     * moves right, writes its count, then starts a new row.
     */
    private void populateLongWordSheet(ExcelExportInstance excelExportInstance, Map<String, Integer> longWordsFrequency) {
        excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetInterface -> {
            excelSheetInterface.modifyColumnWidth(60);
            longWordsFrequency.entrySet().stream()
                    .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .forEachOrdered(entry -> {
                        excelSheetInterface.createCell(new SimpleString(entry.getKey()), new SimpleStyle(ExcelStylesEnum.Cell.DEFAULT_CELL));
                        excelSheetInterface.moveRight();
                        excelSheetInterface.createCell(new SimpleInteger(entry.getValue()), new SimpleStyle(ExcelStylesEnum.Cell.DEFAULT_CELL));
                        excelSheetInterface.createNewRow();
                    });

        });
    }

    private Map<ElementGroup, List<BaseElement>> generateBaseElements(ReadabilityReport readabilityReport, List<ParagraphInfo> paragraphInfos) {
        BaseElementContext baseElementContext = new BaseElementContext();
        baseElementContext.setDocument(readabilityReport.getDocument());
        return new ParagraphInfoMapper().setBaseElementContext(baseElementContext).from(paragraphInfos);
    }

    private void createLongWordExcelSheet(ExcelExportInstance excelExportInstance) {
        // The id is one more than the current sheet count, so it follows creation order; it is
        // only used when the sheet is actually created.
        ExcelSheetParameters excelSheetParameters = ExcelSheetParameters.builder()
                .tabName(LONG_WORDS)
                .id(excelExportInstance.getExcelWorkbookService().getSpreadSheet().getExcelSheets().size() + 1)
                .sheetProperties(
                        new SheetProperties.Builder()
                                .displayGridlines(true)
                                .zoom(new SheetProperties.Zoom(8, 10))
                                .build()
                )
                .build();
        // An existing "Long Words" sheet is reused, so the parameters built above go unused in
        // that branch.
        if (excelExportInstance.getExcelWorkbookService().isExcelSheetExists(LONG_WORDS)) {
            excelExportInstance.getExcelWorkbookService().switchToExcelSheet(LONG_WORDS);
        } else {
            excelExportInstance.getExcelWorkbookService().createExcelSheet(LONG_WORDS, excelSheetParameters);
        }
    }

    /**
     * The sheet key is the document name, while the tab name passed in the parameters is the fixed
     * "Readability".
     */
    private void createReadabilityExcelSheet(String key, ExcelExportInstance excelExportInstance) {
        ExcelSheetParameters excelSheetParameters = ExcelSheetParameters.builder()
                .tabName("Readability")
                .id(excelExportInstance.getExcelWorkbookService().getSpreadSheet().getExcelSheets().size() + 1)
                .sheetProperties(
                        new SheetProperties.Builder()
                                .displayGridlines(true)
                                .zoom(new SheetProperties.Zoom(8, 10))
                                .build()
                )
                .build();

        if (excelExportInstance.getExcelWorkbookService().isExcelSheetExists(key)) {
            excelExportInstance.getExcelWorkbookService().switchToExcelSheet(key);
        } else {
            excelExportInstance.getExcelWorkbookService().createExcelSheet(key, excelSheetParameters);
            // The header is written only when the sheet is new, so a reused sheet does not get a
            // second header.
            createHeader(excelExportInstance);
        }
    }

    private void createHeader(ExcelExportInstance excelExportInstance) {
        ReadabilityReport readabilityReport = (ReadabilityReport) excelExportInstance.getExcelReport();
        ComplexString title = getTitle(readabilityReport);
        ComplexString summary = getSummary(readabilityReport);
        excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetService -> {
            // The header row is five times the base height. The title fills the first cell, and
            // the summary is merged from the next cell to two past the current position.
            excelSheetService.modifyRowHeight(i -> i * 5);
            excelSheetService.createCell(title, new SimpleStyle(ExcelStylesEnum.Cell.WRAP));
            excelSheetService.moveRight();
            excelSheetService.startRowMerge();
            excelSheetService.createCell(summary, new SimpleStyle(ExcelStylesEnum.Cell.WRAP));
            excelSheetService.endRowMerge(current -> current + 2);
            // A double-height empty row separates the header from the table displayed afterwards.
            excelSheetService.createNewRowWithHeight(i -> i * 2);
        });
    }

    private ComplexString getSummary(ReadabilityReport readabilityReport) {
        ComplexString complexString = new ComplexString();
        // The Flesch flag picks both statistics. With it set, the Flesch reading level and its
        // grade level are used; otherwise the LIX score and the LIX grade level are used.
        int readabilityStat = readabilityReport.getReadabilityParameters().isUseFlesch() ?
                readabilityReport.getReadabilityParameters().getPlainLanguageStats().getFleschReadingLevel() : readabilityReport.getReadabilityParameters().getPlainLanguageStats().getLixReadability();

        float gradeStat = readabilityReport.getReadabilityParameters().isUseFlesch() ?
                readabilityReport.getReadabilityParameters().getPlainLanguageStats().getGradeLevel() : readabilityReport.getReadabilityParameters().getPlainLanguageStats().getLixGradeLevel();

        int longSentenceCount = readabilityReport.getReadabilityParameters().getPlainLanguageStats().getLongSentenceCount();
        float longSentenceDensity = readabilityReport.getReadabilityParameters().getPlainLanguageStats().getLongSentenceDensity();

        int passiveSentenceCount = readabilityReport.getReadabilityParameters().getPlainLanguageStats().getPassiveSentenceCount();
        float passiveDensity = readabilityReport.getReadabilityParameters().getPlainLanguageStats().getPassiveSentenceDensity();

        // Lines appear in this order: long sentences, passive sentences (Flesch mode only),
        // readability, grade. Every line after the first starts with "\n", so they stack inside
        // the single summary cell.
        addNumberLongSentences(readabilityReport, complexString, longSentenceCount, longSentenceDensity);
        if (readabilityReport.getReadabilityParameters().isUseFlesch()) {
            addNumberPassiveSentences(readabilityReport, complexString, passiveSentenceCount, passiveDensity);
        }
        addReadability(readabilityReport, complexString, readabilityStat);
        addGradeLevel(readabilityReport, complexString, gradeStat);
        return complexString;

    }

    private void addGradeLevel(ReadabilityReport readabilityReport, ComplexString complexString, float gradeStat) {
        // A negative grade shows as "-". Example: -1.0 gives "Grade Level: -", while 8.5 gives
        // "Grade Level: 8.5". The colour is still looked up with the raw value.
        String stringBuilder = "\nGrade Level: " +
                (gradeStat >= 0 ? gradeStat : "-");
        String colorCode = readabilityReport.getReadabilityParameters().getThresholdSettings().getColorCode("treshold_grade_level", gradeStat);
        complexString.append(stringBuilder, ExcelStylesEnum.getFontColor(colorCode));
    }

    private void addReadability(ReadabilityReport readabilityReport, ComplexString complexString, int readabilityStat) {
        // Example: Flesch 62 gives "Readability (Flesch): 62/100", while LIX 45 gives "Readability
        // (LIX):  45".
        String stringBuilder = "\nReadability" + (readabilityReport.getReadabilityParameters().isUseFlesch() ?
                " (Flesch): " + readabilityStat + "/100" :
                " (LIX):  " + readabilityStat);
        // The threshold key comes from the readability stat type rather than a fixed key, so
        // Flesch and LIX can be coloured against different limits.
        String colorCode = readabilityReport.getReadabilityParameters().getThresholdSettings().getColorCode(readabilityReport.getReadabilityParameters().getReadabilityStatType(), readabilityStat);
        complexString.append(stringBuilder, ExcelStylesEnum.getFontColor(colorCode));
    }

    private void addNumberPassiveSentences(ReadabilityReport readabilityReport, ComplexString complexString, int passiveSentenceCount, float passiveDensity) {
        // The density is printed as a percentage with two decimals; for example, 12.345 gives
        // "(12.35%)". The %% writes a literal percent sign.
        String stringBuilder = "\nNumber of Passive Sentences: " + passiveSentenceCount + " " +
                String.format("(%1$.2f%%)", passiveDensity);

        String colorCode = readabilityReport.getReadabilityParameters().getThresholdSettings().getColorCode("treshold_passive_voice", passiveDensity);
        complexString.append(stringBuilder, ExcelStylesEnum.getFontColor(colorCode));
    }

    private void addNumberLongSentences(ReadabilityReport readabilityReport, ComplexString complexString, int longSentenceCount, float longSentenceDensity) {
        // This label comes from the i18n bundle, while the other summary labels are fixed English
        // text.
        String stringBuilder = readabilityReport.getReadabilityParameters().getI18n().getString("number-long-sentences") + ": " + longSentenceCount + " " +
                String.format("(%1$.2f%%)", longSentenceDensity);
        String colorCode = readabilityReport.getReadabilityParameters().getThresholdSettings().getColorCode("treshold_long_sentance", longSentenceDensity);
        complexString.append(stringBuilder, ExcelStylesEnum.getFontColor(colorCode));
    }

    private ComplexString getTitle(ReadabilityReport readabilityReport) {
        ComplexString complexString = new ComplexString();
        // A new formatter is made for each call and uses the default locale and time zone. It
        // stamps the time the header is built, not when the document was analyzed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy HH:mm");
        complexString.append("CalviTra Readability report for " + readabilityReport.getDocument().getName(), ExcelStylesEnum.Font.LOGO);
        complexString.append("\nGenerated on " + dateFormat.format(new Date()), ExcelStylesEnum.Font.READ_TITLE);
        return complexString;
    }
}
