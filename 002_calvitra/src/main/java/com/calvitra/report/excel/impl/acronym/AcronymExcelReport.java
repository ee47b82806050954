/*
 * Builds an Excel acronym report with Apache POI and returns a download URL for it. The report
 * comes either from a fresh acronym extraction on a stored document or from a previously saved
 * report. Both public entry points run the same steps: create and size the sheet, write the title
 * block and header, build one shared set of data-row styles, write one row per acronym, then save
 * to a uniquely named file under the reports directory. Each row's colour follows the acronym's
 * status, and its paragraph cell is rich text in which the acronym and definition are highlighted
 * in a font matching that colour. Any failure is logged and returned as null.
 */
package com.calvitra.report.excel.impl.acronym;

import com.calvitra.acronym.AcronymExtractor;
import com.calvitra.acronym.AcronymTableRow;
import com.calvitra.acronym.entity.Acronym;
import com.calvitra.common.ContextManager;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.entity.Context;
import com.calvitra.nextgen.dto.NextgenAcronymReport;
import com.calvitra.report.TermListManager;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.report.excel.style.ExcelColor;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jsoup.Jsoup;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class AcronymExcelReport {

    /**
     * Used only to look up the document's display name in getDocumentName.
     */
    private final DocumentRepository documentRepository;

    public AcronymExcelReport(DocumentRepository documentRepository) {
        this.documentRepository = documentRepository;
    }

    // Helper record for styles used to write acronym data rows
    private record DataRowStyles(
        CellStyle defaultWrapStyle,
        CellStyle grayTextStyle,
        CellStyle errorStyle,
        CellStyle warningStyle,
        XSSFFont grayTextFont,
        XSSFFont boldBlackFont,
        XSSFFont errorFont,
        XSSFFont warningFont
    ) {}


    /**
     * The live path runs the extractor for this request's folder and document, then writes its
     * results. The same extractor instance is handed to the row writer so the Count column comes
     * from this extraction run.
     */
    public String generateAcronymExcelFile(ReportContext reportContext) {
        try (Workbook wb = new XSSFWorkbook()) {
            TermListManager manager = new TermListManager(reportContext.getUserName());
            Context ctx = ContextManager.getContext();
            int workspaceId = reportContext.getWorkspaceId();
            int documentId = reportContext.getDocId();
            // Becomes an empty string if the lookup fails, so the title then shows empty quotes
            // and the download name is just " Acronym Report.xlsx".
            String doc = getDocumentName(workspaceId, documentId);

            Sheet sheet = createAndSetupSheet(wb, doc);
            // Holds the header row index (5); data rows are written from the next row on.
            int currentRowNum = createTitleAndHeaderRows(wb, sheet, doc, ctx.getUsername());

            // Extract acronyms from the document
            int folderId = Integer.parseInt(reportContext.getParameter("folderId"));
            // The extractor is fetched from the Spring application context here rather than
            // injected through the constructor.
            AcronymExtractor extractor = (AcronymExtractor)ApplicationContextUtils.getApplicationContext().getBean(AcronymExtractor.class);
            // Extraction runs before getAcronymsForReport and getAcronymUsageCount are read from
            // the same instance below.
            extractor.extractAcronyms(folderId, documentId, manager);

            List<Acronym> acronyms = extractor.getAcronymsForReport();
            DataRowStyles styles = createDataRowStyles(wb);
            addAcronymDataRowsFromExtraction(sheet, acronyms, extractor, styles, currentRowNum);

            // Returns a relative download URL, not a filesystem path.
            return saveWorkbookAndReturnPath(wb, doc, reportContext.getReportsPath());

        } catch (Exception e) {
            // Catches everything, including a missing or non-numeric folderId parameter and write
            // failures, so callers must treat null as failure. The try-with-resources has already
            // closed the workbook.
            log.error("Error generating acronym report", e);
            return null;
        }
    }

    /**
     * The saved-report path does no extraction. Rows come from stored table rows, whose status
     * strings are mapped back to styles. In gov mode the workbook's creator property is also set.
     */
    public String generateAcronymExcelFileFromSavedReport(NextgenAcronymReport savedReport, String reportsPath) {
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            if (SystemUtils.isGovMode()) {
                wb.getProperties().getCoreProperties().setCreator("CalviTra GovCloud");
            }

            Context ctx = ContextManager.getContext();
            String doc = savedReport.getNextgenDocumentName();

            Sheet sheet = createAndSetupSheet(wb, doc);
            int currentRowNum = createTitleAndHeaderRows(wb, sheet, doc, ctx.getUsername());

            DataRowStyles styles = createDataRowStyles(wb);
            addAcronymDataRowsFromSavedReport(sheet, savedReport.getAcronymResults().getAcronyms(), styles, currentRowNum);

            return saveWorkbookAndReturnPath(wb, doc, reportsPath);

        } catch (Exception e) {
            log.error("Error generating acronym report from saved report", e);
            return null;
        }
    }

    private Sheet createAndSetupSheet(Workbook wb, String documentName) {
        // Widths are in POI's 1/256-character units: 3840 is 15 characters, 6400 is 25, 10240 is
        // 40 and 17920 is 70.
        Sheet sheet = wb.createSheet("Acronym Report");
        sheet.setColumnWidth(0, 3840); // Acronym
        sheet.setColumnWidth(1, 6400); // Definition
        // PDF documents get an 8-character Status column (2048); other documents get 20 characters
        // (5120).
        if (FileTypeUtils.isPdfFile(documentName)) {
            sheet.setColumnWidth(2, 2048); // Status
        } else {
            sheet.setColumnWidth(2, 5120); // Status - make it somewhat wider
        }
        sheet.setColumnWidth(3, 10240); // Location
        sheet.setColumnWidth(4, 17920); // Paragraph
        sheet.setColumnWidth(5, 3840); // Occurrences
        sheet.setColumnWidth(6, 6400);

        try {
            // Wrapped so that a failure here only logs and does not abort the report.
            sheet.setAutobreaks(true);
        } catch (Exception e) {
            log.info("Ignoring error setting auto break/fit to page for excel doc");
        }
        // Fit width 1 with fit height 0 prints one page wide and as many pages tall as the rows
        // need.
        sheet.getPrintSetup().setFitWidth((short)1);
        sheet.getPrintSetup().setFitHeight((short)0);

        return sheet;
    }

    /**
     * Writes the title on row 0, the timestamp on row 1, "Generated By:" on row 2 and the user on
     * row 3. Row 4 is left as an empty spacer, and the header goes on row 5. Returns 5, the header
     * row index.
     */
    private int createTitleAndHeaderRows(Workbook wb, Sheet sheet, String documentName, String username) {
        // Font for the report title
        XSSFFont titleFont = (XSSFFont)wb.createFont();
        titleFont.setFontHeightInPoints((short)14);
        titleFont.setFontName("Calibri");

        XSSFFont titleFontBold = (XSSFFont)wb.createFont();
        titleFontBold.setFontHeightInPoints((short)14);
        titleFontBold.setFontName("Calibri");
        titleFontBold.setBold(true);

        XSSFFont defaultFont = (XSSFFont)wb.createFont();
        defaultFont.setFontName("Calibri");
        CellStyle defaultCellStyle = wb.createCellStyle();
        defaultCellStyle.setFont(defaultFont);

        XSSFFont noteFont = (XSSFFont)wb.createFont();
        noteFont.setFontName("Calibri");
        noteFont.setBold(true);
        CellStyle noteTitleStyle = wb.createCellStyle();
        noteTitleStyle.setFont(noteFont);

        Row r = sheet.createRow(0);
        Cell c = r.createCell(0);
        CellStyle titleCellStyle = wb.createCellStyle();
        titleCellStyle.setFont(titleFont);
        c.setCellStyle(titleCellStyle);

        String reportTitlePreamble = "CalviTra Acronym Report for \"";
        XSSFRichTextString richString = new XSSFRichTextString(reportTitlePreamble + documentName + "\"");
        // Bolds only the document name inside the quotes. The preamble is 29 characters long, so
        // for a name such as "Plan.docx" (9 characters) indices 29 to 38 get the bold font, and
        // the closing quote keeps the cell's regular title font.
        richString.applyFont(reportTitlePreamble.length(), reportTitlePreamble.length() + documentName.length(), titleFontBold);
        c.setCellValue(richString);

        r = sheet.createRow(r.getRowNum() + 1);
        // Formatted with the server's default time zone and locale.
        createCell(r, 0, "generated " + new SimpleDateFormat("d MMM yyyy HH:mm").format(new Date()), defaultCellStyle);

        r = sheet.createRow(r.getRowNum() + 1);
        createCell(r, 0, "Generated By:", noteTitleStyle);

        r = sheet.createRow(r.getRowNum() + 1);
        // The leading space indents the user name under its label.
        createCell(r, 0, " " + username, defaultCellStyle);

        // Create header row
        r = sheet.createRow(r.getRowNum() + 1);
        XSSFFont headerFont = (XSSFFont)wb.createFont();
        headerFont.setFontName("Calibri");
        headerFont.setBold(true);
        headerFont.setColor(ExcelColor.white);
        XSSFCellStyle rowHeaderCellStyle = (XSSFCellStyle)wb.createCellStyle();
        rowHeaderCellStyle.setFont(headerFont);
        rowHeaderCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        rowHeaderCellStyle.setFillBackgroundColor(ExcelColor.darkBlue);
        rowHeaderCellStyle.setFillForegroundColor(ExcelColor.darkBlue);
        rowHeaderCellStyle.setVerticalAlignment(VerticalAlignment.TOP);

        // Freezes rows 0 to 5, the title block plus the header, so they stay visible while data
        // rows scroll.
        sheet.createFreezePane(0, 6, 0, 6);
        r = sheet.createRow(r.getRowNum() + 1);
        // CellRangeAddress.valueOf reads A1-style one-based rows, so "5:6" means zero-based rows 4
        // and 5. Every printed page therefore repeats the spacer row and the header.
        sheet.setRepeatingRows(CellRangeAddress.valueOf(r.getRowNum() + ":" + (r.getRowNum() + 1)));

        // These six headers line up with columns 0 to 5 written by both row writers. The "1st
        // Occurrence" column holds the highlighted paragraph text.
        createCells(r, rowHeaderCellStyle, new String[] { "Acronym", "Definition", "Status", "Location", "1st Occurrence", "Count" });

        return r.getRowNum();
    }

    /**
     * The fonts are returned alongside their styles because rich-text highlighting needs XSSFFont
     * objects, not cell styles. Each call adds new fonts and styles to the workbook.
     */
    private DataRowStyles createDataRowStyles(Workbook wb) {
        // Default cell style (wrapped text)
        XSSFFont defaultFont = (XSSFFont)wb.createFont();
        defaultFont.setFontName("Calibri");
        CellStyle defaultWrapStyle = wb.createCellStyle();
        defaultWrapStyle.setFont(defaultFont);
        defaultWrapStyle.setWrapText(true);

        // Gray text style for location and paragraph columns
        XSSFFont grayTextFont = (XSSFFont)wb.createFont();
        grayTextFont.setFontName("Calibri");
        grayTextFont.setColor(ExcelColor.darkGray);
        CellStyle grayTextStyle = wb.createCellStyle();
        grayTextStyle.setWrapText(true);
        grayTextStyle.setVerticalAlignment(VerticalAlignment.TOP);
        grayTextStyle.setFont(grayTextFont);

        // Bold black font for highlights in rows without issues
        XSSFFont boldBlackFont = (XSSFFont)wb.createFont();
        boldBlackFont.setBold(true);
        boldBlackFont.setColor(ExcelColor.black);
        boldBlackFont.setFontName("Calibri");

        // Red text style for undefined/conflicting definitions
        XSSFFont errorFont = (XSSFFont)wb.createFont();
        errorFont.setFontName("Calibri");
        errorFont.setColor(ExcelColor.red);
        CellStyle errorStyle = wb.createCellStyle();
        errorStyle.setWrapText(true);
        errorStyle.setVerticalAlignment(VerticalAlignment.TOP);
        errorStyle.setFont(errorFont);

        // Brown text style for warnings (repeated, used before definition, etc.)
        XSSFFont warningFont = (XSSFFont)wb.createFont();
        warningFont.setFontName("Calibri");
        warningFont.setColor(ExcelColor.brown);
        CellStyle warningStyle = wb.createCellStyle();
        warningStyle.setWrapText(true);
        warningStyle.setVerticalAlignment(VerticalAlignment.TOP);
        warningStyle.setFont(warningFont);

        return new DataRowStyles(defaultWrapStyle, grayTextStyle, errorStyle, warningStyle,
                grayTextFont, boldBlackFont, errorFont, warningFont);
    }

    /**
     * Each acronym takes the row after the previous one, starting just below the header. Columns 0
     * to 2 share one status-based style, and a missing definition shows as "-".
     */
    private void addAcronymDataRowsFromExtraction(Sheet sheet, List<Acronym> acronyms, AcronymExtractor extractor,
            DataRowStyles styles, int startRowNum) {

        int currentRowNum = startRowNum;

        for (Acronym acronym : acronyms) {
            currentRowNum++;
            Row r = sheet.createRow(currentRowNum);

            String status = determineAcronymStatus(acronym);
            CellStyle style = determineAcronymStyle(acronym, styles);

            createCell(r, 0, acronym.getAcronym(), style);
            createCell(r, 1, acronym.getDefinition() != null ? acronym.getDefinition().getContent() : "-", style);
            createCell(r, 2, status, style);
            createCell(r, 3, acronym.getLocation(), styles.grayTextStyle);

            // Add paragraph with highlighted acronym and definition
            String paragraph = acronym.getSentence();
            Cell c = createCell(r, 4, styles.grayTextStyle);
            XSSFRichTextString richParagraph = new XSSFRichTextString(paragraph);
            // Colours the whole paragraph gray first; the highlight calls below then override only
            // the matched ranges.
            richParagraph.applyFont(styles.grayTextFont);

            XSSFFont highlightFont = getHighlightFont(style, styles.defaultWrapStyle, styles.warningStyle,
                    styles.boldBlackFont, styles.warningFont, styles.errorFont);
            highlightAcronymInParagraph(richParagraph, paragraph, acronym, highlightFont);

            c.setCellValue(richParagraph);

            // Looked up by acronym text from the extractor that just ran.
            int occurrences = extractor.getAcronymUsageCount(acronym.getAcronym());
            createCell(r, 5, "" + occurrences, styles.defaultWrapStyle);
        }
    }

    /**
     * Mirrors the live writer, but works from stored strings. A null occurrence count is written
     * as "0".
     */
    private void addAcronymDataRowsFromSavedReport(Sheet sheet, List<AcronymTableRow> acronymRows,
            DataRowStyles styles, int startRowNum) {

        int currentRowNum = startRowNum;

        for (AcronymTableRow acronymRow : acronymRows) {
            currentRowNum++;
            Row r = sheet.createRow(currentRowNum);

            // The colour depends on exact status strings, so they must match those produced by
            // determineAcronymStatus. The check mark or any other value gets the default style.
            CellStyle style = determineStyleFromStatus(acronymRow.getStatus(), styles);

            createCell(r, 0, acronymRow.getName(), style);
            createCell(r, 1, acronymRow.getDefinition() != null ? acronymRow.getDefinition() : "-", style);
            createCell(r, 2, acronymRow.getStatus(), style);
            createCell(r, 3, acronymRow.getLocation(), styles.grayTextStyle);

            // Add paragraph with highlighted acronym and definition
            String paragraph = StringEscapeUtils.unescapeHtml4(Jsoup.parse(acronymRow.getParagraph()).text());
            Cell c = createCell(r, 4, styles.grayTextStyle);
            XSSFRichTextString richParagraph = new XSSFRichTextString(paragraph);
            richParagraph.applyFont(styles.grayTextFont);

            XSSFFont highlightFont = getHighlightFont(style, styles.defaultWrapStyle, styles.warningStyle,
                    styles.boldBlackFont, styles.warningFont, styles.errorFont);
            highlightAcronymInSavedParagraph(richParagraph, paragraph, acronymRow, highlightFont);

            c.setCellValue(richParagraph);

            createCell(r, 5, acronymRow.getOccurrences() != null ? acronymRow.getOccurrences().toString() : "0", styles.defaultWrapStyle);
        }
    }

    /**
     * Checks run in priority order: conflicting, then repeated, then used before definition, then
     * defined or not. For example, an acronym that is both repeated and used before definition
     * reports "Repeated definition".
     */
    private String determineAcronymStatus(Acronym acronym) {
        if (acronym.hasMultipleDefinitions()) {
            return "Conflicting definitions";
        } else if (acronym.hasRepeatedDefinitions()) {
            return "Repeated definition";
        } else if (acronym.isUsedBeforeDefinition() ||
                   (acronym.getDefinedAfterUse() != null && !acronym.hasRepeatedDefinitions())) {
            return "Used before definition";
        } else {
            // The check mark (U+2714) marks a defined acronym with no issues.
            return acronym.isDefined() ? "\u2714" : "Not defined";
        }
    }

    /**
     * Colour is decided separately from status text. An undefined acronym that also matches an
     * earlier status branch shows that branch's text but still gets the red error style.
     */
    private CellStyle determineAcronymStyle(Acronym acronym, DataRowStyles styles) {
        if (acronym.hasMultipleDefinitions() || !acronym.isDefined()) {
            return styles.errorStyle;
        } else if (acronym.hasRepeatedDefinitions() ||
                   acronym.isUsedBeforeDefinition() ||
                   (acronym.getDefinedAfterUse() != null && !acronym.hasRepeatedDefinitions())) {
            return styles.warningStyle;
        } else {
            return styles.defaultWrapStyle;
        }
    }

    private CellStyle determineStyleFromStatus(String status, DataRowStyles styles) {
        if ("Not defined".equals(status) || "Conflicting definitions".equals(status)) {
            return styles.errorStyle;
        } else if ("Used before definition".equals(status) || "Repeated definition".equals(status)) {
            return styles.warningStyle;
        } else {
            return styles.defaultWrapStyle;
        }
    }

    /**
     * indexOf is case-sensitive and finds only the first match, which can fall inside a longer
     * word. For example, "FA" would match the start of "FAA". Nothing is highlighted when there is
     * no match.
     */
    private void highlightAcronymInParagraph(XSSFRichTextString richParagraph, String paragraph,
            Acronym acronym, XSSFFont highlightFont) {
        int acronymIdx = paragraph.indexOf(acronym.getAcronym());
        if (acronymIdx != -1) {
            richParagraph.applyFont(acronymIdx, acronymIdx + acronym.getAcronym().length(), highlightFont);
        }

        // The definition is looked up only when isDefined is true, which is when
        // getDefinition().getContent() is expected to be present.
        int definitionIdx = acronym.isDefined() ? paragraph.indexOf(acronym.getDefinition().getContent()) : -1;
        if (definitionIdx != -1) {
            richParagraph.applyFont(definitionIdx, definitionIdx + acronym.getDefinition().getContent().length(), highlightFont);
        }
    }

    private void highlightAcronymInSavedParagraph(XSSFRichTextString richParagraph, String paragraph,
            AcronymTableRow acronymRow, XSSFFont highlightFont) {
        int acronymIdx = paragraph.indexOf(acronymRow.getName());
        if (acronymIdx != -1) {
            richParagraph.applyFont(acronymIdx, acronymIdx + acronymRow.getName().length(), highlightFont);
        }

        // "-" is the placeholder for a missing definition, so it is skipped rather than
        // highlighted wherever a dash appears in the text.
        if (acronymRow.getDefinition() != null && !"-".equals(acronymRow.getDefinition())) {
            int definitionIdx = paragraph.indexOf(acronymRow.getDefinition());
            if (definitionIdx != -1) {
                richParagraph.applyFont(definitionIdx, definitionIdx + acronymRow.getDefinition().length(), highlightFont);
            }
        }
    }

    private String saveWorkbookAndReturnPath(Workbook wb, String documentName, String reportsPath) throws IOException {
        // mkdir creates only the last directory level. If a parent is missing, createTempFile
        // throws IOException and the caller returns null.
        if (!new File(reportsPath).exists()) {
            new File(reportsPath).mkdir();
        }

        // createTempFile gives a unique name of the form Excel<random>.xlsx, so concurrent reports
        // never overwrite each other. The stored name differs from the download name.
        File reportFile = File.createTempFile("Excel", ".xlsx", new File(reportsPath));
        try (OutputStream os = Files.newOutputStream(reportFile.toPath())) {
            wb.write(os);
        }

        String reportFileName = documentName + " Acronym Report.xlsx";
        // The download name is URL-encoded, so for "Plan.docx" it becomes
        // "Plan.docx+Acronym+Report.xlsx".
        return "/report?filename=" + reportFile.getName() + "&downloadFilename=" + URLEncoder.encode(reportFileName, StandardCharsets.UTF_8);
    }

    /**
     * Returns an empty string on any failure, including a null document from the repository.
     */
    private String getDocumentName(int workspaceId, int documentId) {
        String docName = "";
        try {
            docName = documentRepository.getDocument(workspaceId, documentId).getName();
        } catch (Exception e) {
            log.info("Ignoring error getting document name");
        }
        return docName;
    }

    private static XSSFFont getHighlightFont(CellStyle style, CellStyle defaultWrapStyle, CellStyle warningStyle,
                                             XSSFFont boldBlackFont, XSSFFont warningFont, XSSFFont errorFont) {
        // Compares by reference. This works because the style passed in was picked from the same
        // DataRowStyles instance, and any style other than default or warning falls through to the
        // red error font.
        if (style == defaultWrapStyle) {
            return boldBlackFont;
        } else if (style == warningStyle) {
            return warningFont;
        } else {
            return errorFont;
        }
    }

    // Utility methods
    private Cell createCell(Row r, int index, CellStyle style) {
        // This overload sets no value, leaving the caller to set rich text on the returned cell.
        Cell c = r.createCell(index);
        c.setCellStyle(style);
        return c;
    }

    private void createCell(Row r, int index, String value, CellStyle style) {
        Cell c = r.createCell(index);
        c.setCellValue(value);
        c.setCellStyle(style);
    }

    /**
     * Fills cells from column 0 in array order, all with the same style.
     */
    private void createCells(Row r, CellStyle style, String[] values) {
        int i = 0;
        for (String value : values) {
            createCell(r, i, value, style);
            i++;
        }
    }
}
