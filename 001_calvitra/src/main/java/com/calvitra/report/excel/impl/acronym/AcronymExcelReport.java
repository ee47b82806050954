/*
 * Builds an acronym report workbook with Apache POI, writes it under the reports path and returns
 * a download URL for it. There are two entry points. One runs a fresh extraction through the
 * AcronymExtractor bean, and the other takes the rows of a saved NextgenAcronymReport. Both follow
 * the same order: create and size the sheet, write the title block and header, build one shared
 * set of data-row styles, add one row per acronym below the header, then save to a temp file. Each
 * row's status picks a cell style, and that style instance is mapped back to a matching highlight
 * font for the paragraph text. Any failure in either entry point is logged and returned as null.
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

/**
 * Generates Excel reports for acronym analysis operations. Handles both new
 * extractions and saved reports.
 */
@Slf4j
@Component
public class AcronymExcelReport {

    /**
     * Used only to look up the document name, which feeds the title and the download file name.
     */
    private final DocumentRepository documentRepository;

    public AcronymExcelReport(DocumentRepository documentRepository) {
        this.documentRepository = documentRepository;
    }

    /**
     * Generates an Excel acronym report for a new extraction.
     */
    public String generateAcronymExcelFile(ReportContext reportContext) {
        // Try-with-resources closes the workbook after it is written or when an exception escapes.
        // Any exception, including a non-numeric "folderId" parameter failing Integer.parseInt,
        // reaches the catch below.
        try (Workbook wb = new XSSFWorkbook()) {
            // Built for the requesting user and handed to the extractor, which uses it during
            // extraction.
            TermListManager manager = new TermListManager(reportContext.getUserName());

            Context ctx = ContextManager.getContext();
            int workspaceId = reportContext.getWorkspaceId();
            int documentId = reportContext.getDocId();

            // Falls back to an empty name when the lookup fails, so the report is still produced
            // with an empty quoted title.
            String doc = getDocumentName(workspaceId, documentId);

            // Set up sheet
            Sheet sheet = createAndSetupSheet(wb, doc);

            // Create title and header rows
            int currentRowNum = createTitleAndHeaderRows(wb, sheet, doc, ctx.getUsername());

            // Extract acronym data
            int folderId = Integer.parseInt(reportContext.getParameter("folderId"));
            // The extractor comes from the application context rather than the constructor. The
            // same instance is passed into the row loop so that usage counts come from this
            // extraction.
            AcronymExtractor extractor = ApplicationContextUtils.getApplicationContext().getBean(AcronymExtractor.class);
            extractor.extractAcronyms(folderId, documentId, manager);
            List<Acronym> acronyms = extractor.getAcronymsForReport();

            // Create data row cell styles
            DataRowStyles styles = createDataRowStyles(wb);

            // Add data rows
            addAcronymDataRowsFromExtraction(sheet, acronyms, extractor, styles, currentRowNum);

            // Save and return path
            return saveWorkbookAndReturnPath(wb, doc, reportContext.getReportsPath());

        } catch (Exception e) {
            // Callers get null instead of an exception, so they must check the result before using
            // it as a URL.
            log.error("Error generating acronym report", e);
            return null;
        }
    }

    /**
     * Generates an Excel acronym report from a saved NextgenAcronymReport.
     */
    public String generateAcronymExcelFileFromSavedReport(NextgenAcronymReport savedReport, String reportsPath) {
        try (Workbook wb = new XSSFWorkbook()) {
            // Used here only for the username shown in the title block.
            Context ctx = ContextManager.getContext();

            // Taken from the saved report, so no repository lookup happens on this path.
            String doc = savedReport.getNextgenDocumentName();

            // Set up sheet
            Sheet sheet = createAndSetupSheet(wb, doc);

            // Create title and header rows
            int currentRowNum = createTitleAndHeaderRows(wb, sheet, doc, ctx.getUsername());

            // Create data row cell styles
            DataRowStyles styles = createDataRowStyles(wb);

            // Add data rows
            addAcronymDataRowsFromSavedReport(sheet, savedReport.getAcronymResults().getAcronyms(), styles, currentRowNum);

            // Save and return path
            return saveWorkbookAndReturnPath(wb, doc, reportsPath);

        } catch (Exception e) {
            // Same null-on-failure contract as the extraction path.
            log.error("Error generating acronym report from saved report", e);
            return null;
        }
    }

    /**
     * Creates the Excel sheet and sets up column widths and print settings.
     */
    private Sheet createAndSetupSheet(Workbook wb, String documentName) {
        // The report always uses a single sheet with this fixed name.
        Sheet sheet = wb.createSheet("Acronym Report");

        // Set column widths
        sheet.setColumnWidth(0, 15 * 256); // Acronym
        // Widths are in 1/256ths of a character, so 25 * 256 is roughly 25 characters wide.
        sheet.setColumnWidth(1, 25 * 256); // Definition

        // The Status column width depends on whether the document name is recognised as a PDF
        // file.
        if (FileTypeUtils.isPdfFile(documentName)) {
            sheet.setColumnWidth(2, 8 * 256); // Status
        } else {
            sheet.setColumnWidth(2, 20 * 256); // Status
        }

        sheet.setColumnWidth(3, 40 * 256); // Location
        sheet.setColumnWidth(4, 70 * 256); // 1st Occurrence
        sheet.setColumnWidth(5, 15 * 256); // Count
        sheet.setColumnWidth(6, 25 * 256);

        // Set auto breaks
        try {
            // A failure here is logged at info level and ignored, so page-break settings never
            // stop the report.
            sheet.setAutobreaks(true);
        } catch (Exception e) {
            log.info("Ignoring error setting auto break/fit to page for excel doc");
        }

        // Configure page setup
        sheet.getPrintSetup().setFitWidth((short) 1);
        // Fit width 1 with fit height 0 prints one page wide and as many pages tall as needed.
        sheet.getPrintSetup().setFitHeight((short) 0);

        return sheet;
    }

    /**
     * Creates the title rows (Acronym Report title, date, generated by) and header row.
     *
     * @return the row number of the header row
     */
    private int createTitleAndHeaderRows(Workbook wb, Sheet sheet,
                                          String documentName, String username) {
        // Create fonts for cells
        XSSFFont titleFont = (XSSFFont) wb.createFont();
        // The 14 pt regular font is for the title cell, and its bold twin below is applied only to
        // the document name inside it.
        titleFont.setFontHeightInPoints((short) 14);
        titleFont.setFontName("Calibri");

        XSSFFont titleFontBold = (XSSFFont) wb.createFont();
        titleFontBold.setFontHeightInPoints((short) 14);
        titleFontBold.setFontName("Calibri");
        titleFontBold.setBold(true);

        XSSFFont defaultFont = (XSSFFont) wb.createFont();
        defaultFont.setFontName("Calibri");

        // Shared by the date and username rows.
        CellStyle defaultCellStyle = wb.createCellStyle();
        defaultCellStyle.setFont(defaultFont);

        XSSFFont noteFont = (XSSFFont) wb.createFont();
        noteFont.setFontName("Calibri");
        noteFont.setBold(true);

        // Bold style used only for the "Generated By:" label.
        CellStyle noteTitleStyle = wb.createCellStyle();
        noteTitleStyle.setFont(noteFont);

        // Add title row
        Row r = sheet.createRow(0);
        Cell c = r.createCell(0);
        CellStyle titleCellStyle = wb.createCellStyle();
        titleCellStyle.setFont(titleFont);
        c.setCellStyle(titleCellStyle);

        String reportTitlePreamble = "CalviTra Acronym Report for \"";
        XSSFRichTextString richString = new XSSFRichTextString(reportTitlePreamble + documentName + "\"");
        // The preamble is 29 characters long. For a name "Plan.docx" (9 characters), bold covers
        // indices 29 to 38, end exclusive, so the surrounding quotes stay regular.
        richString.applyFont(reportTitlePreamble.length(), reportTitlePreamble.length() + documentName.length(), titleFontBold);
        c.setCellValue(richString);

        // Add date row
        r = sheet.createRow(r.getRowNum() + 1);
        // Formatted with the JVM default time zone and locale at the moment of generation.
        createCell(r, 0, "generated " +
                new SimpleDateFormat("d MMM yyyy HH:mm").format(new Date()), defaultCellStyle);

        // Add "Generated By" row
        r = sheet.createRow(r.getRowNum() + 1);
        createCell(r, 0, "Generated By:", noteTitleStyle);

        // Add username row
        r = sheet.createRow(r.getRowNum() + 1);
        // The leading space indents the username under its label.
        createCell(r, 0, " " + username, defaultCellStyle);

        // Spacer row
        r = sheet.createRow(r.getRowNum() + 1);

        // Create header style
        XSSFFont headerFont = (XSSFFont) wb.createFont();
        headerFont.setFontName("Calibri");
        headerFont.setBold(true);
        headerFont.setColor(ExcelColor.white);

        XSSFCellStyle rowHeaderCellStyle = (XSSFCellStyle) wb.createCellStyle();
        rowHeaderCellStyle.setFont(headerFont);
        rowHeaderCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        rowHeaderCellStyle.setFillBackgroundColor(ExcelColor.darkBlue);
        rowHeaderCellStyle.setFillForegroundColor(ExcelColor.darkBlue);
        rowHeaderCellStyle.setVerticalAlignment(VerticalAlignment.TOP);

        // Rows 0–5 hold the title, date, label, username, spacer and header. Freezing at row 6
        // keeps all of them visible while the data scrolls.
        sheet.createFreezePane(0, 6, 0, 6);

        // Add header row
        r = sheet.createRow(r.getRowNum() + 1);
        // For header row index 5 this builds "5:6". Read as 1-based spreadsheet rows, that covers
        // the spacer and header rows, which then repeat at the top of each printed page.
        sheet.setRepeatingRows(CellRangeAddress.valueOf(r.getRowNum() + ":" + (r.getRowNum() + 1)));
        // Six headings fill columns 0 to 5 in order, matching the cell indices written by both row
        // loops.
        createCells(r, rowHeaderCellStyle, new String[]{
                "Acronym",
                "Definition",
                "Status",
                "Location",
                "1st Occurrence",
                "Count"
        });

        // Returns 5; the row loops pre-increment, so data starts at row 6.
        return r.getRowNum();
    }

    /**
     * Creates the cell styles used for data rows.
     */
    private DataRowStyles createDataRowStyles(Workbook wb) {
        // Default cell style
        XSSFFont defaultFont = (XSSFFont) wb.createFont();
        defaultFont.setFontName("Calibri");

        // Used for rows without issues and for the count column.
        CellStyle defaultWrapStyle = wb.createCellStyle();
        defaultWrapStyle.setFont(defaultFont);
        defaultWrapStyle.setWrapText(true);

        // Gray text style for paragraphs
        XSSFFont grayTextFont = (XSSFFont) wb.createFont();
        grayTextFont.setFontName("Calibri");
        grayTextFont.setColor(ExcelColor.darkGray);

        // Used for the location and paragraph cells; its gray font is also returned separately for
        // the rich text.
        CellStyle grayTextStyle = wb.createCellStyle();
        grayTextStyle.setWrapText(true);
        grayTextStyle.setVerticalAlignment(VerticalAlignment.TOP);
        grayTextStyle.setFont(grayTextFont);

        // Bold black font for highlights
        XSSFFont boldBlackFont = (XSSFFont) wb.createFont();
        // No cell style is built from this font; it only highlights text in rows that use the
        // default style.
        boldBlackFont.setBold(true);
        boldBlackFont.setColor(ExcelColor.black);
        boldBlackFont.setFontName("Calibri");

        // Error style (red)
        XSSFFont errorFont = (XSSFFont) wb.createFont();
        errorFont.setFontName("Calibri");
        errorFont.setColor(ExcelColor.red);

        CellStyle errorStyle = wb.createCellStyle();
        errorStyle.setWrapText(true);
        errorStyle.setVerticalAlignment(VerticalAlignment.TOP);
        errorStyle.setFont(errorFont);

        // Warning style (brown)
        XSSFFont warningFont = (XSSFFont) wb.createFont();
        warningFont.setFontName("Calibri");
        warningFont.setColor(ExcelColor.brown);

        CellStyle warningStyle = wb.createCellStyle();
        warningStyle.setWrapText(true);
        warningStyle.setVerticalAlignment(VerticalAlignment.TOP);
        warningStyle.setFont(warningFont);

        // Fonts are returned alongside styles because rich-text runs take fonts, not cell styles.
        return new DataRowStyles(
                defaultWrapStyle,
                grayTextStyle,
                errorStyle,
                warningStyle,
                grayTextFont,
                boldBlackFont,
                errorFont,
                warningFont
        );
    }

    /**
     * Adds data rows from newly extracted acronyms.
     */
    private void addAcronymDataRowsFromExtraction(Sheet sheet, List<Acronym> acronyms,
                                                   AcronymExtractor extractor, DataRowStyles styles,
                                                   int startRowNum) {
        // Pre-incrementing places the first acronym directly under the header row.
        int currentRowNum = startRowNum;

        for (Acronym acronym : acronyms) {
            currentRowNum++;
            Row r = sheet.createRow(currentRowNum);

            // Status text and style are decided by separate but parallel checks. Changing one rule
            // means updating the other so that the colour still matches the text.
            String status = determineAcronymStatus(acronym);
            CellStyle style = determineAcronymStyle(acronym, styles);

            // Add cells
            createCell(r, 0, acronym.getAcronym(), style);
            // A missing definition shows as "-" in the table.
            createCell(r, 1, acronym.getDefinition() != null ? acronym.getDefinition().getContent() : "-", style);
            createCell(r, 2, status, style);
            createCell(r, 3, acronym.getLocation(), styles.grayTextStyle);

            String paragraph = acronym.getSentence();
            // The cell is created with only a style; its rich-text value is set after
            // highlighting.
            Cell c = createCell(r, 4, styles.grayTextStyle);
            XSSFRichTextString richParagraph = new XSSFRichTextString(paragraph);
            // The whole paragraph is grayed first, and later applyFont calls override just the
            // matched ranges.
            richParagraph.applyFont(styles.grayTextFont);

            // Highlight acronym in paragraph
            XSSFFont highlightFont = getHighlightFont(style, styles.defaultWrapStyle,
                    styles.warningStyle, styles.boldBlackFont, styles.warningFont, styles.errorFont);
            // Only the first occurrence is highlighted. For "The GDP rose; GDP fell" with acronym
            // "GDP", indices 4 to 7 get the highlight font and the second GDP stays gray.
            highlightAcronymInParagraph(richParagraph, paragraph, acronym, highlightFont);
            c.setCellValue(richParagraph);

            // Add occurrence count
            int occurrences = extractor.getAcronymUsageCount(acronym.getAcronym());
            // The count is looked up from the extractor by acronym text and written as a string.
            createCell(r, 5, "" + occurrences, styles.defaultWrapStyle);
        }
    }

    /**
     * Adds data rows from a saved report.
     */
    private void addAcronymDataRowsFromSavedReport(Sheet sheet, List<AcronymTableRow> acronymRows,
                                                    DataRowStyles styles, int startRowNum) {
        int currentRowNum = startRowNum;

        for (AcronymTableRow acronymRow : acronymRows) {
            currentRowNum++;
            Row r = sheet.createRow(currentRowNum);

            // Determine style based on status string
            CellStyle style = determineStyleFromStatus(acronymRow.getStatus(), styles);

            // Add cells
            createCell(r, 0, acronymRow.getName(), style);
            createCell(r, 1, acronymRow.getDefinition() != null ? acronymRow.getDefinition() : "-", style);
            createCell(r, 2, acronymRow.getStatus(), style);
            createCell(r, 3, acronymRow.getLocation(), styles.grayTextStyle);

            // Parse HTML from paragraph
            String paragraph = StringEscapeUtils.unescapeHtml4(Jsoup.parse(acronymRow.getParagraph()).text());
            Cell c = createCell(r, 4, styles.grayTextStyle);
            XSSFRichTextString richParagraph = new XSSFRichTextString(paragraph);
            richParagraph.applyFont(styles.grayTextFont);

            // Highlight acronym in paragraph using string matching
            XSSFFont highlightFont = getHighlightFont(style, styles.defaultWrapStyle,
                    styles.warningStyle, styles.boldBlackFont, styles.warningFont, styles.errorFont);
            highlightAcronymInSavedParagraph(richParagraph, paragraph, acronymRow, highlightFont);
            c.setCellValue(richParagraph);

            // Add occurrences
            createCell(r, 5, acronymRow.getOccurrences() != null ? acronymRow.getOccurrences().toString() : "0", styles.defaultWrapStyle);
        }
    }

    /**
     * Determines the status string for an acronym.
     */
    private String determineAcronymStatus(Acronym acronym) {
        // The checks run in priority order and the first match wins. An acronym that has both
        // conflicting and repeated definitions reports "Conflicting definitions".
        if (acronym.hasMultipleDefinitions()) {
            return "Conflicting definitions";
        }
        if (acronym.hasRepeatedDefinitions()) {
            return "Repeated definition";
        }
        if (acronym.isUsedBeforeDefinition() ||
                (acronym.getDefinedAfterUse() != null && !acronym.hasRepeatedDefinitions())) {
            return "Used before definition";
        }
        // Shows a check mark for a defined acronym that triggered none of the checks above.
        return acronym.isDefined() ? "\u2714" : "Not defined";
    }

    /**
     * Determines the cell style for an acronym based on its status.
     */
    private CellStyle determineAcronymStyle(Acronym acronym, DataRowStyles styles) {
        // Error checks come first, so an undefined acronym is red even if it would also match a
        // warning condition.
        if (acronym.hasMultipleDefinitions() || !acronym.isDefined()) {
            return styles.errorStyle;
        }
        if (acronym.hasRepeatedDefinitions() || acronym.isUsedBeforeDefinition() ||
                (acronym.getDefinedAfterUse() != null && !acronym.hasRepeatedDefinitions())) {
            return styles.warningStyle;
        }
        return styles.defaultWrapStyle;
    }

    /**
     * Determines the cell style based on a status string (for saved reports).
     */
    private CellStyle determineStyleFromStatus(String status, DataRowStyles styles) {
        // Maps the same status strings produced by determineAcronymStatus. The check mark and any
        // unknown text fall through to the default style.
        if ("Not defined".equals(status) || "Conflicting definitions".equals(status)) {
            return styles.errorStyle;
        }
        if ("Used before definition".equals(status) || "Repeated definition".equals(status)) {
            return styles.warningStyle;
        }
        return styles.defaultWrapStyle;
    }

    /**
     * Highlights acronym and definition in a paragraph.
     */
    private void highlightAcronymInParagraph(XSSFRichTextString richParagraph, String paragraph,
                                              Acronym acronym, XSSFFont highlightFont) {
        // indexOf is case-sensitive and finds only the first match; when there is no match, that
        // part is skipped.
        int acronymIdx = paragraph.indexOf(acronym.getAcronym());
        if (acronymIdx != -1) {
            richParagraph.applyFont(acronymIdx, acronymIdx + acronym.getAcronym().length(), highlightFont);
        }

        // The definition is searched only when the acronym is defined; otherwise -1 skips its
        // highlighting.
        int definitionIdx = acronym.isDefined() ? paragraph.indexOf(acronym.getDefinition().getContent()) : -1;
        if (definitionIdx != -1) {
            richParagraph.applyFont(definitionIdx,
                    definitionIdx + acronym.getDefinition().getContent().length(), highlightFont);
        }
    }

    /**
     * Highlights acronym and definition in a saved paragraph.
     */
    private void highlightAcronymInSavedParagraph(XSSFRichTextString richParagraph, String paragraph,
                                                   AcronymTableRow acronymRow, XSSFFont highlightFont) {
        // Same first-match, case-sensitive search as for extracted acronyms.
        int acronymIdx = paragraph.indexOf(acronymRow.getName());
        if (acronymIdx != -1) {
            richParagraph.applyFont(acronymIdx, acronymIdx + acronymRow.getName().length(), highlightFont);
        }

        // Skips a null definition and the "-" placeholder, so a stray hyphen in the paragraph is
        // not highlighted.
        if (acronymRow.getDefinition() != null && !"-".equals(acronymRow.getDefinition())) {
            int definitionIdx = paragraph.indexOf(acronymRow.getDefinition());
            if (definitionIdx != -1) {
                richParagraph.applyFont(definitionIdx,
                        definitionIdx + acronymRow.getDefinition().length(), highlightFont);
            }
        }
    }

    /**
     * Saves the workbook to a temp file and returns the report URL.
     */
    private String saveWorkbookAndReturnPath(Workbook wb, String documentName, String reportsPath) throws IOException {
        // mkdir creates only the last directory. If a parent is missing it returns false quietly,
        // and createTempFile below then throws IOException.
        if (!new File(reportsPath).exists()) {
            new File(reportsPath).mkdir();
        }

        // Gives each report a unique name of the form "Excel…xlsx", so concurrent exports don't
        // overwrite each other; the file is not deleted here.
        File reportFile = File.createTempFile("Excel", ".xlsx", new File(reportsPath));

        try (OutputStream os = Files.newOutputStream(reportFile.toPath())) {
            wb.write(os);
        }

        // For "Plan.docx" the result is "/report?filename=<temp
        // name>&downloadFilename=Plan.docx+Acronym+Report.xlsx", because URLEncoder turns spaces
        // into "+".
        String reportFileName = documentName + " Acronym Report.xlsx";
        return "/report?filename=" + reportFile.getName() +
                "&downloadFilename=" + URLEncoder.encode(reportFileName, StandardCharsets.UTF_8);
    }

    // Helper methods

    private String getDocumentName(int workspaceId, int documentId) {
        // Stays empty when the lookup throws, for example for an unknown document.
        String docName = "";
        try {
            docName = documentRepository.getDocument(workspaceId, documentId).getName();
        } catch (Exception e) {
            // Logged at info level without the stack trace; the caller proceeds with the empty
            // name.
            log.info("Ignoring error getting document name");
        }
        return docName;
    }

    private static XSSFFont getHighlightFont(CellStyle style, CellStyle defaultWrapStyle,
                                              CellStyle warningStyle, XSSFFont boldBlackFont,
                                              XSSFFont warningFont, XSSFFont errorFont) {
        // Compares by reference, which works because every row receives the exact instances held
        // in DataRowStyles. Any style that is neither default nor warning gets the error font.
        if (style == defaultWrapStyle) {
            return boldBlackFont;
        }
        return style == warningStyle ? warningFont : errorFont;
    }

    /**
     * Returns the cell so the caller can set a rich-text value after styling.
     */
    private Cell createCell(Row r, int index, CellStyle style) {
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
     * Writes the values left to right, starting at column 0.
     */
    private void createCells(Row r, CellStyle style, String[] values) {
        int i = 0;
        for (String value : values) {
            createCell(r, i, value, style);
            i++;
        }
    }

    /**
     * Record to hold data row styles.
     */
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
}
