/*
 * Builds one printable HTML readability report covering every document in a folder. generateHtml
 * reads the folder id from the request, loads the folder's documents, and concatenates fragments
 * from the helper methods in a fixed order: starting tags, then either the Excel-only notice or a
 * document count plus a table, then closing tags. The header and body share one noLix flag so
 * their LIX columns appear or vanish together. Each table row is built from the document's stored
 * JSON analysis, coloured through ThresholdSettings, and paged every six or seven rows. Any
 * exception along the way makes the report null.
 */
package com.calvitra.readability.generator;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.generator.HtmlGenerator;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.dto.DocumentInfo;
import com.calvitra.dto.FolderInfo;
import com.calvitra.enums.Languages;
import com.calvitra.enums.PlainLanguageAttributeNames;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.properties.ThresholdSettings;
import com.calvitra.security.XSS;
import com.calvitra.service.FolderService;
import com.calvitra.utils.FileTypeUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Export all documents in folder for Readability Generator
 *
 */
@Slf4j
@Component("ExportAllFolderHtmlGeneratorReadability")
public class ExportAllFolderHtmlGenerator extends HtmlGenerator {

    /**
     * Supplies the FolderInfo, with its document list, for the id taken from the request; it is
     * the only dependency this class adds to the ones passed to the parent.
     */
    private final FolderService folderService;

    /**
     * Spring injects all six services; five go to the shared HtmlGenerator parent, which is where
     * contextManagerService and intercomService, used in generateHtml, come from.
     */
    @Autowired
    public ExportAllFolderHtmlGenerator(FolderService folderService, ContextManagerService contextManagerService,
                                        DocumentRepository documentRepository, DictionaryService dictionaryService,
                                        WorkspaceActivityRepository workspaceActivityRepository, IntercomService intercomService) {
        // The parent must be constructed first, so the inherited services are set before
        // folderService is stored.
        super(contextManagerService, documentRepository, dictionaryService, workspaceActivityRepository, intercomService);
        // Kept final, so the folder service cannot be swapped after construction.
        this.folderService = folderService;
    }

    /**
     * Treats both English and an undetected language as English, comparing case-insensitively
     * against the enum names. A null lang throws NullPointerException; inside generateHtml that is
     * caught and the report becomes null.
     */
    public boolean isEnglish(String lang) {
        return lang.equalsIgnoreCase(Languages.ENGLISH.toString()) || lang.equalsIgnoreCase(Languages.LANGUAGE_UNDETECTED.toString());
    }

    /**
     * Returns the whole report as one string, or null when anything throws: a missing or
     * non-numeric docSetId, a failed folder lookup, bad analysis JSON, or a failing event send.
     * The failure is logged only at debug level.
     */
    @Override
    public String generateHtml(HttpServletRequest request) {
        try {
            // Integer.parseInt throws NumberFormatException when the parameter is absent or not a
            // number, which lands in the catch below.
            Integer folderId = Integer.parseInt(request.getParameter("docSetId"));
            FolderInfo folderInfo = this.folderService.getFolderInfo(folderId);
            // A fresh ThresholdSettings is built per report and passed to the table body, so every
            // row's colours come from the same settings object.
            ThresholdSettings thresholdSettings = new ThresholdSettings();
            // When this property is true, the LIX column is shown even for all-English folders,
            // and the starting tags use a narrower stats width.
            final boolean isLixEnabled = thresholdSettings.getIsLixAlwaysEnabledProperty();
            StringBuilder html = new StringBuilder();
            // True when every document is an Excel file by name. For an empty folder the count and
            // the size are both 0, so an empty folder also takes the Excel-only branch.
            boolean excelOnly = folderInfo.getDocuments().stream().filter(documentInfo-> (FileTypeUtils.isExcelFile(documentInfo.getDocumentName()))).count() == folderInfo.getDocuments().size();
            // Counts documents whose detected language passes isEnglish; like excelOnly, this is
            // true for an empty folder.
            boolean allEnglish = folderInfo.getDocuments().stream()
                    .filter(documentInfo -> (isEnglish(documentInfo.getLanguageDetected()))).count() == folderInfo.getDocuments().size();
            // The LIX column is hidden only when every document is English and LIX is not forced
            // on. For example, one French document among English ones keeps the column and the
            // per-row language labels.
            final boolean noLix = allEnglish && !isLixEnabled;
            // Passes isLixEnabled, not noLix, so the column width in the CSS depends only on the
            // setting, not on the folder's languages.
            html.append(getStartingTags(folderInfo.getFolderName(), getReportDate(), isLixEnabled));
            // if only Excel, show only the Excel only block. If only Excel AND word it will show the normal flow
            if (excelOnly) {
               // Replaces the count, the table and everything else between the header and the
               // closing tags.
               html.append(getExcelOnlyMessage());
            }else {
                // Passes the full document count, Excel files included, because only all-Excel
                // folders take the other branch.
                html.append(getDocumentCount(folderInfo.getDocuments().size()));
                // Header and body must get the same noLix value, or the LIX header and the LIX
                // cells would disagree in number.
                html.append(getTableHeader(noLix));
                // May throw JsonProcessingException while parsing a document's analysis; that
                // propagates to the catch and yields a null report.
                html.append(getTableBody(noLix, folderInfo, thresholdSettings));
                html.append(getTableFooter());
            }
                // Runs on both branches, closing the wrapper divs opened at the end of the
                // starting tags.
                html.append(getClosingTags());
            // send intercom event
            intercomService.sendUserEvent(contextManagerService.getContext().getUsername(), IntercomEvents.PLNLNGFRPTPDF.toString(), new Date());
            // The user event is sent before returning, so an exception from it also discards the
            // already built HTML and returns null.
            return html.toString();
        } catch (Exception e) {
            log.debug("Failed to generate folder HTML report", e);
            return null;
        }
    }

    /**
     * Emits the opening table tag and the column headings. The LIX heading is left out when noLix
     * is true, so the header has seven or eight columns. The table stays open; getTableBody and
     * then getTableFooter must follow.
     */
    public String getTableHeader(boolean noLix) {
        return "<br/>\n" +
                "<table width=\"100%\" class=\"doc-summary-table\"> <!-- //NOSONAR do not want to have a description oas part of the table -->\n" +
                "\t<thead>\n" +
                "\t\t<tr>\n" +
                "\t\t\t<th id=\"docName\" class=\"doc-name-column\"></th>\n" +
                "\t\t\t<th id=\"size\" class=\"size-column header-cell\"><div><span>Size</span></div></th>\n" +
                "\t\t\t<th id=\"longSentence\" class=\"long-sentence header-cell\"><div>Long Sentences</div></th>\n" +
                "\t\t\t<th id=\"passive\" class=\"passive-column header-cell\"><div>Passive Language</div></th>\n" +
                "\t\t\t<th id=\"readabilityFLesch\" class=\"readability-column header-cell\"><div>Readability (Flesch)</div></th>" +
                (noLix ? "" : "<th id=\"readabilityLix\" class=\"readability-column header-cell\"><div>Readability (LIX)</div></th>\n") +
                "\t\t\t<th id=\"readingGrade\" class=\"reading-grade-column header-cell\"><div>Grade Level</div></th>\n" +
                "\t\t\t<th id=\"avgLength\" class=\"avg-length-column header-cell\"><div>Average Sentence Length</div></th>\n" +
                "\t\t</tr>\n" +
                "\t</thead>\n";
    }


    /**
     * Writes one row per document in folder order. Each document's analysis JSON is parsed, its
     * sentenceStatistics values are read into locals that default to -1 when absent, and the
     * locals are turned into display strings and threshold colours. Rows are flagged with a CSS
     * page break every 7 rows, or every 6 when at least three long names have been seen since the
     * last break. Unchecked exceptions, such as a null detected language or a missing statistics
     * key, propagate to the caller along with the declared JsonProcessingException.
     */
    public String getTableBody(boolean noLix, FolderInfo folderInfo, ThresholdSettings thresholdSettings) throws JsonProcessingException {
        // One mapper is created per call and reused for every document in the loop; the
        // JavaTimeModule lets it read java.time values.
        ObjectMapper objectMapper = new ObjectMapper()
                .registerModule(new JavaTimeModule()); // for LocalDateTime support;
        StringBuilder html = new StringBuilder();
        html.append("<tbody>");
        // Rows written since the last page break; it is reset to 0 on each break and incremented
        // after each row.
        int count = 0;
        // Rows per printed page when names are short; the long-name case uses one fewer.
        final int numDocs = 7;
        // Names of 38 or more characters counted since the last break; these wrap onto more lines,
        // so three or more shorten the page to 6 rows.
        int bigDocs = 0;
        for (DocumentInfo documentInfo : folderInfo.getDocuments()) {
            // Starts empty so that a document with no stored analysis yields a null sentenceStats
            // and keeps every metric at its -1 default.
            Map<String, Object> analysis = new HashMap<>();
            Map<String, Object> sentenceStats;
            String analysisAsString = documentInfo.getAnalysis();
            final String fileSize = documentInfo.getFileSize();
            final String username = documentInfo.getUsername();
            final String creationDate = documentInfo.getCreationDate();
            String languageDetected = documentInfo.getLanguageDetected();
            final String documentName = documentInfo.getDocumentName();
            if (analysisAsString != null && !analysisAsString.equals("")){
                // Parses into a raw Map; nested JSON objects become nested maps, which is why
                // sentenceStatistics can be cast to a Map below.
                analysis = objectMapper.readValue(analysisAsString, Map.class);
            }
            // Unchecked cast; a non-object value under this key would fail here with
            // ClassCastException.
            sentenceStats = (Map<String, Object>) analysis.get("sentenceStatistics");
            // An UNKNOWN language is shown and scored as EN, so such a document gets Flesch and
            // passive figures. A null language throws NullPointerException here.
            languageDetected = languageDetected.equalsIgnoreCase("UNKNOWN") ? "EN" : languageDetected;
            // Flesch scores, passive-voice figures and the Flesch grade-level key are used only
            // for English; other languages get struck-out placeholders and the LIX grade level.
            boolean useFlesch = languageDetected.equalsIgnoreCase("EN");
            // Every metric starts at -1. The display code checks density and grade level for
            // negative values and shows a dash instead of a number.
            int avgSentenceLength = -1;
            int totalSentenceCount = -1;
            int lixReadabilityScore = -1;
            float longSentenceCount = -1;
            float passiveSentenceCount = -1;
            // An empty string means no Flesch score; the colour step below uses it to fall back to
            // grey.
            String fleschReadingLevel = "";
            float gradeLevel = -1;
            float passiveDensity = -1;
            float longSentenceDensity = -1;

            // Each get(...).toString() needs its key present; a missing key throws
            // NullPointerException and, through generateHtml, nulls the whole report.
            if (sentenceStats != null) {
                // Parsed through Float and then truncated, so a stored 17.8 becomes 17 words.
                avgSentenceLength = Float.valueOf(sentenceStats.get("averageSentenceLength").toString()).intValue();
                totalSentenceCount = Float.valueOf(sentenceStats.get("count").toString()).intValue();
                longSentenceCount = Float.valueOf(sentenceStats.get("longSentenceCount").toString());
                passiveSentenceCount = Float.valueOf(sentenceStats.get("passiveSentenceCount").toString());
                // Parsed with Integer.valueOf, so this value must be a whole-number string; a
                // decimal such as 65.5 throws NumberFormatException.
                int flesch = Integer.valueOf(sentenceStats.get("fleschReadingLevel").toString());
                // Caps the score at 100 so the bar reads at most 100 / 100. For example, 112
                // becomes 100; negative scores are left as they are.
                flesch = flesch > 100 ? 100 : flesch;
                fleschReadingLevel = "" + flesch;
                // English reads the standard grade-level key; any other language reads
                // lixGradeLevel.
                gradeLevel = Float.valueOf(sentenceStats.get(useFlesch ? PlainLanguageAttributeNames.GRADE_LEVEL.toString() : "lixGradeLevel").toString());
                // Percentage of passive sentences, guarded against zero sentences. For example, 3
                // passive of 40 sentences gives 7.5, displayed as 7.50%.
                passiveDensity = totalSentenceCount != 0 ? (passiveSentenceCount / totalSentenceCount) * 100 : 0;
                // The same formula for long sentences. For example, 10 long of 40 gives 25.0,
                // displayed as 25.00%; zero sentences gives 0 rather than a division by zero.
                longSentenceDensity = totalSentenceCount != 0 ? (longSentenceCount / (float) totalSentenceCount) * 100 : 0;
                // A missing LIX score becomes 0, which the LIX cell later renders as a struck-out
                // placeholder instead of a number.
                lixReadabilityScore = sentenceStats.containsKey(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString()) ? Integer.valueOf(sentenceStats.get(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString()).toString()) : 0;
                // Caps LIX at 100, the same way as Flesch.
                lixReadabilityScore = lixReadabilityScore > 100 ? 100 : lixReadabilityScore;
            }
            String detailedSizeUnit = documentInfo.getDetailedSizeUnit();
            String detailedSize = documentInfo.getDetailedSize();
            // Every file that is neither PDF nor Excel gets the Word icon.
            String iconClass = "word-large";
            if (FileTypeUtils.isPdfFile(documentName))
                iconClass = "pdf-large";
            else if (FileTypeUtils.isExcelFile(documentName)) {
                iconClass = "excel-large";
            }
            // The -1 default shows as a dash; any real value is formatted to two decimals with a
            // percent sign.
            String passiveDensityDisplay = passiveDensity < 0 ? "-" : String.format("%1$.2f%%", passiveDensity);
            String longSentenceDensityDisplay = longSentenceDensity < 0 ? "-" : String.format("%1$.2f%%", longSentenceDensity);

            // The Flesch colour is looked up only for English documents that have a score.
            // Otherwise it is grey, which also avoids calling Integer.valueOf on an empty string.
            final String fleschReadingColor = useFlesch && !fleschReadingLevel.isEmpty() ? thresholdSettings.getColorCode("treshold_readability", Integer.valueOf(fleschReadingLevel))  : "grey";
            // The remaining colours are always looked up, so when there are no statistics
            // ThresholdSettings receives the -1 or 0 defaults.
            final String lixReadingColor = thresholdSettings.getColorCode("treshold_lix_readability", lixReadabilityScore);
            final String gradeLevelColor = thresholdSettings.getColorCode("treshold_grade_level", gradeLevel);
            final String passiveDensityColorCode = thresholdSettings.getColorCode("treshold_passive_voice", passiveDensity);
            final String avgLengthColorCode = thresholdSettings.getColorCode("treshold_avg_sentance", avgSentenceLength);
            final String longSentenceColorCode = thresholdSettings.getColorCode("treshold_long_sentance", longSentenceDensity);

            // Counted before the page-break test, so the current row's long name already counts
            // toward the threshold.
            if (documentName.length() >= 38){
               bigDocs++;
            }
            // at 7 if no big docs, 6 if 3 or more
            boolean pageBreak = ( (count % numDocs == 0) && (count != 0) ) || ((count % (numDocs-1) == 0) && (bigDocs >= 3) && (count != 0));
            if (pageBreak) {
                // Both counters restart so the next page's size is judged only on its own rows.
                bigDocs = 0;
                count = 0;
            }
            // The break is placed on the row that starts the new page, not on the one that ends
            // the old page.
            html.append("<tr").append(pageBreak ? " style=\"page-break-before:always;\"" : "").append(">");
            // The name cell escapes the icon class, file name, creation date and user name before
            // insertion. The language label is added only when the LIX column is shown, matching
            // the header.
            html.append("<td><div style=\"float: left; width: 100%\">")
                    .append("<div class=\"").append(XSS.escapeHtml(iconClass)).append("\"></div>")
                    .append("<div class=\"doc-name-block\">")
                    .append("<div class=\"doc-title\">").append(XSS.escapeHtml(documentName)).append("</div>")
                    .append("<div class=\"doc-subtext\">Added ").append(XSS.escapeHtml(creationDate)).append(" by ").append(XSS.escapeHtml(username)).append("</div>")
                    .append(!noLix ? "<div class=\"doc-langauge\">" + languageDetected + "</div>" : "")
                    .append("</div></div></td>");
            // The size cell is written for every file type, Excel included, and shows the detailed
            // size with its unit above the plain file size.
            html.append("<td class=\"doc-stats-column\"><div><span class=\"stat-highlight\">").append(detailedSize).append("</span> ").append(detailedSizeUnit)
                    .append("</div><div class=\"doc-subtext\">Size ").append(fileSize).append("</div></td>");
            // Excel files get an empty cell. A density of exactly 0 shows just 0.00% without the
            // "long sentences" suffix, and the sentence counts below it use the default locale's
            // NumberFormat.
            html.append("<td class=\"doc-stats-column\">")
                    .append(!FileTypeUtils.isExcelFile(documentName) ? "<div>" + ((longSentenceDensity == 0) ?
                            "<span class=\"stat-highlight plainlanguage-" + longSentenceColorCode + "\">" + longSentenceDensityDisplay + "</span>" :
                            "<span class=\"stat-highlight plainlanguage-" + longSentenceColorCode + "\">" + longSentenceDensityDisplay + "</span> long sentences")
                            + "</div>" +
                            "<div class=\"doc-subtext\"><span style=\"font-weight: bold;\">" + NumberFormat.getInstance().format(longSentenceCount) + " of " +
                            NumberFormat.getInstance().format(totalSentenceCount) + "</span> sentences</div>" : "");
            html.append("</td>\n");
            // Excel files get an empty cell. Non-English files get a struck-out placeholder,
            // because passive voice is reported only for English.
            html.append("<td class=\"doc-stats-column\">")
                    .append(!FileTypeUtils.isExcelFile(documentName) ? ((useFlesch) ?
                            "<div>" + (
                                    (passiveDensity == 0) ?
                                            "<span class=\"stat-highlight plainlanguage-" + passiveDensityColorCode + "\">" + passiveDensityDisplay + "</span>" :
                                            "<span class=\"stat-highlight plainlanguage-" + passiveDensityColorCode + "\">" + passiveDensityDisplay + "</span> passive sentences"
                            ) + "</div>" +
                                    "<div class=\"doc-subtext\"><span style=\"font-weight: bold;\">" + NumberFormat.getInstance().format(passiveSentenceCount) + " of " +
                                    NumberFormat.getInstance().format(totalSentenceCount) + "</span> sentences</div>" :
                            "<div><span><s style=\"color: grey;\">-----</s></span></div>") : "");
            html.append("</td>\n");
            // The Flesch score is shown as N / 100 with a coloured bar class. Non-English and
            // Excel files get a placeholder or an empty cell.
            html.append("<td class=\"doc-stats-column\">")
                    .append(!FileTypeUtils.isExcelFile(documentName) ? ("<div style=\"width: 90px\" id=\"fleschTooltip\">")
                            + (
                            (useFlesch) ?
                                    "<span class=\"grade-score readability-bar-" + fleschReadingColor + "\">" + fleschReadingLevel + " / 100</span>" :
                                    "<span class=\"grade-score\" style=\"margin-left: 55%;\"><s style=\"color: grey;\">-----</s></span>") + "</div>" : "");
            html.append("</td>\n");
            // The LIX cell is written only when the column exists and the file is not Excel. A
            // score of 0, including a missing score, shows the struck-out placeholder.
            if (!noLix && !FileTypeUtils.isExcelFile(documentName)) {
                html.append("<td class=\"doc-stats-column\"><div style=\"width: 90px\" id=\"lixTooltip\">")
                        .append((lixReadabilityScore != 0) ?
                                "<span class=\"grade-score readability-bar-" + lixReadingColor + "\" style=\"padding-left: 7px;padding-right: 7px;\">" + lixReadabilityScore + "</span>" :
                                "<span class=\"grade-score\" style=\"margin-left: 55%;\"><s style=\"color: grey;\">-----</s></span>")
                        .append("</div></td>");
            }
            // A negative grade level, meaning no statistics, shows as "Grade -". Otherwise the
            // float is printed as is, for example "Grade 8.0".
            html.append("<td class=\"doc-stats-column\">")
                    .append(!FileTypeUtils.isExcelFile(documentName) ? "<div><span class=\"stat-highlight plainlanguage-" + gradeLevelColor + "\">Grade " + (gradeLevel >= 0 ? gradeLevel : "-") + "</span></div>" : "");
            html.append("</td>\n");
            // Average sentence length is printed as the truncated int, followed by "words".
            html.append("<td class=\"doc-stats-column\">")
                    .append(!FileTypeUtils.isExcelFile(documentName) ? ("<div><span class=\"stat-highlight plainlanguage-" + avgLengthColorCode + "\">" + avgSentenceLength + "</span> words</div>") : "");
            html.append("</td>\n");
            html.append("</tr>\n");
            // Incremented after the row is written, so the break test for the next row sees how
            // many rows the current page holds.
            count++;
        }
        html.append("</tbody>");
        return html.toString();
    }

    /**
     * Closes the table opened by getTableHeader; it must follow getTableBody.
     */
    public String getTableFooter() {
        return "</table>";
    }

    /**
     * Returns everything from the doctype to the opening of the summary wrapper divs: the inline
     * stylesheet, the page header with the escaped folder name and the report date, and the
     * guidance text. The placeholders are filled by string replace after concatenation; the folder
     * name goes through escapeHtml4, while reportDate is inserted as given.
     */
    public String getStartingTags(String folderName, String reportDate, boolean isLixEnabled) {
        // When LIX is enabled the table has one more stats column, so each stats div is narrowed
        // to 95px instead of 120px.
        String docStatsWidth;
        if (isLixEnabled)
            docStatsWidth =  "95";
        else
            docStatsWidth =  "120";
        // The DTD path comes from the inherited getSchemasPath. The paged-media rules near the end
        // repeat the report-summary block at the top of each printed page, fill the pagenumber
        // span from the page counter, and repeat table headers across page splits. The two divs
        // opened last are closed by getClosingTags.
        return "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"\n" +
                "        \"" + getSchemasPath() + "/html/xhtml1-transitional.dtd\">        \t\n" +
                ("<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">\n\n" +
                "<head> <!-- //NOSONAR do not want to have a title as part of the head -->\n" +
                "    <meta charset=\"utf-8\" />\n" +
                "\t<style type=\"text/css\">\n\n" +
                "\t\t.docset-summary {\n" +
                                "\t\t\tfont-family: Arial,Helvetica,sans-serif;\n" +
                                "\t\t\tfont-size: 13px;\n" +
                                "\t\t\toverflow: auto;\n" +
                                "\t\t\theight: 100%;\n" +
                                "\t\t\twidth: 100%;\n" +
                                "\t\t}\n\n" +
                                "\t\t.doc-summary-table {\n" +
                                "\t\t\twidth:200px;\n" +
                                "\t\t\tborder-spacing: 5px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.doc-subtext {\n" +
                                "\t\t    font-size: 11px !important;\n" +
                                "\t\t    color: #666666;\n" +
                                "\t\t    word-break: break-all;\n" +
                                "\t\t    word-wrap: break-word;\n" +
                                "\t\t}\n\n" +
                                "\t\t.doc-title {\n" +
                                "\t\t    font-weight: normal;\n" +
                                "\t\t    font-size: 13px;\n" +
                                "\t\t\tmargin-bottom: 2px;\n" +
                                "\t\t    word-break: break-all;\n" +
                                "\t\t    word-wrap: break-word;\n\n" +
                                "\t\t}\n\n" +
                                "\t\t.doc-name-block {\n" +
                                "\t\t\tmargin-bottom: 10px;\n" +
                                "\t\t    width: 220px;  \n" +
                                "\t\t\tword-wrap: break-word;\n" +
                                "\t\t\tfloat: left;\n" +
                                "\t\t}\n\n" +
                                "\t\t.doc-langauge{\n" +
                                "\t\t\tmargin-right: 5px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.word-large {\n" +
                                "\t\t\tbackground-image: url(\"/vt-images/word-large.gif\");\n" +
                                "\t\t\theight: 30px;\n" +
                                "\t\t\twidth: 27px;\n" +
                                "\t\t\tmargin-right: 5px;\n" +
                                "\t\t\tfloat: left;\n" +
                                "\t\t}\n\n" +
                                "\t\t.pdf-large {\n" +
                                "\t\t    background-image: url(\"/vt-images/pdf-large.gif\");\n" +
                                "\t\t    height: 30px;\n" +
                                "\t\t    width: 27px;\n" +
                                "\t\t    margin-right: 5px;\n" +
                                "\t\t    float: left;\n" +
                                "\t\t}\n\n" +
                                "\t\t.excel-large {\n" +
                                "\t\t    background-image: url(\"/vt-images/excel-large.gif\");\n" +
                                "\t\t    height: 30px;\n" +
                                "\t\t    width: 27px;\n" +
                                "\t\t    margin-right: 5px;\n" +
                                "\t\t    float: left;\n" +
                                "\t\t}\n\n" +
                                "\t\t.docset-summary td {\n" +
                                "\t\t    border-bottom: 1px solid #E9E9E9; \n" +
                                "\t\t\tpadding-top: 10px;\n" +
                                "\t\t\tvertical-align: top;\n" +
                                "\t\t}\n\n" +
                                "\t\t.doc-stats-column div {\n" +
                                "\t\t\tfont-size: 13px;\n" +
                                "\t\t\twidth: " + docStatsWidth + "px;\n" +
                                "\t\t\tpadding-bottom: 4px;\n" +
                                "\t\t\tcolor: #666666;\n" +
                                "\t\t}\n\n" +
                                "\t\t.doc-stats-column.extra-wide div {\n" +
                                "\t\t    width: 180px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.docset-summary a {\n" +
                                "\t\t    background:transparent;\n" +
                                "\t\t    color: #533ffb;\n" +
                                "\t\t\ttext-decoration: none;\n" +
                                "\t\t}\n\n" +
                                "\t\t.docset-summary .plainlanguage-yellow a {\n" +
                                "\t\t    background:transparent;\n" +
                                "\t\t    color: #DDA610;\n" +
                                "\t\t\ttext-decoration: none;\n" +
                                "\t\t}\n\n" +
                                "\t\t.docset-summary .plainlanguage-red a {\n" +
                                "\t\t    background:transparent;\n" +
                                "\t\t    color: #C32E1D;\n" +
                                "\t\t\ttext-decoration: none;\n" +
                                "\t\t}\n\n" +
                                "\t\t.docset-summary .plainlanguage-green a {\n" +
                                "\t\t    background:transparent;\n" +
                                "\t\t    color: #498545;\n" +
                                "\t\t\ttext-decoration: none;\n" +
                                "\t\t}\n\n" +
                                "\t\t.doc-name-block a:hover {\n" +
                                "\t\t\tpadding-right: 0;\n" +
                                "\t\t\tbackground: none;  \n" +
                                "\t\t}\n\n" +
                                "\t\t.stat-highlight {\n" +
                                "\t\t/*\n" +
                                "\t\t    background: darkgray;\n" +
                                "\t\t    border-radius: 3px 3px;\n" +
                                "\t\t    color: white;\n" +
                                "\t\t    padding: 2px 4px;\n" +
                                "\t\t*/    \n" +
                                "\t\t\tfont-weight: bold;\n" +
                                "\t\t}\n\n\n\n" +
                                "\t\t.header-cell div {\n\n" +
                                "\t\t\twidth: 96%;\n" +
                                "\t\t\tcolor: gray;\n" +
                                "\t\t\tfont-size: 12px;\n" +
                                "\t\t\tpadding-bottom: 2px;\n" +
                                "\t\t}\n\n\n" +
                                "\t\t.header-cell {\n" +
                                "\t\t\tborder-bottom: 1px solid lightGray;\n" +
                                "\t\t}\n\n" +
                                "\t\t.doc-name-column {\n" +
                                "\t\t\twidth: 283px;\n" +
                                "\t\t\tmin-width: 282px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.size-column {\n" +
                                "\t\t\twidth: 80px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.avg-length-column {\n" +
                                "\t\t\twidth: 90px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.readability-column {\n" +
                                "\t\t\twidth: 90px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.long-sentence {\n\n" +
                                "\t\t\twidth: 175px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.passive-column {\n" +
                                "\t\t\twidth: 180px;\n" +
                                "\t\t}\n\n\n" +
                                "\t\t.reading-grade-column {\n" +
                                "\t\t\twidth : 135px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.readability-bar {\n" +
                                "\t\t  height: 8px;\n" +
                                "\t\t  background-color: #ccd6e0;\n" +
                                "\t\t  width: 30px !important;\n" +
                                "\t\t  margin-right: 5px;\n" +
                                "\t\t  float: left;\n" +
                                "\t\t  margin-top: 5px;\n" +
                                "\t\t  font-size: 6px;\n" +
                                "\t\t  padding: 0 !important;\n" +
                                "\t\t}\n\n" +
                                "\t\t.readability-bar div {\n\n" +
                                "\t\t  height: 8px;\n" +
                                "\t\t  padding: 0 !important;\n" +
                                "\t\t}\n\n" +
                                "\t\t.readability-bar-yellow{\n" +
                                "\t\t\t  background-color: #DDA610 !important;\n\n" +
                                "\t\t}\n\n" +
                                "\t\t.readability-bar-red{\n" +
                                "\t\t\t  background-color: #c22f1f !important;\n\n\n" +
                                "\t\t}\n" +
                                "\t\t.readability-bar-green{\n" +
                                "\t\t\t  background-color: #498545!important;\n\n" +
                                "\t\t}\n\n" +
                                "\t\t.grade-score {\n\n" +
                                "\t\t\t color: white;\n" +
                                "\t\t  \tfont-weight: normal;\n" +
                                "\t\t  \tpadding: 1px 2px 1px 2px;\n" +
                                "\t\t  \tfloat: left;\n" +
                                "\t\t  \tmargin-left: 5px !important;\n" +
                                "\t\t  \tfont-size: 11px;\n" +
                                "\t\t  \tborder-radius: 5px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.report-summary {\n" +
                                "\t\t\tfont: bold 18px Arial;\n" +
                                "\t\t\tpadding-top: 10px;\n" +
                                "\t\t\tpadding-bottom: 10px;\n" +
                                "\t\t\tborder-bottom: 1px solid #ADB6BA;\n" +
                                "\t\t} \n\n" +
                                "\t\t.report-date {\n" +
                                "\t\t\tcolor: #A9A9A9; \n" +
                                "\t\t\tfont: 12px arial; \n" +
                                "\t\t\tpadding-top: 6px;\n" +
                                "\t\t}\n\n" +
                                "\t\t.guidance {\n" +
                                "\t\t    padding-top: 30px;\n" +
                                "\t\t    display: block;\n" +
                                "\t\t    overflow: auto;\n" +
                                "\t\t    color: #555555;\n" +
                                "\t\t    border-bottom: 1px solid #ADB6BA;\n" +
                                "\t\t    padding-bottom: 10px;\n" +
                                "\t\t    padding-left: 12px; \n" +
                                "    \t}\n\n" +
                                "    \t.guidance .title {\n" +
                                "    \tpadding-bottom: 8px;\n" +
                                "    \tfont: 13px Arial;\n" +
                                "   \t\t}\n\n" +
                                "\t.guidance .detail {\n" +
                                "\t\toverflow: auto;\n" +
                                "\t\tdisplay: block;\n" +
                                "\t    color: #555555;\n" +
                                "\t    font: 12px Arial,Helvetica,sans-serif;\n" +
                                "\t}\n" +
                                "/*********************************************************************************************************/\n" +
                                "\t@page{\n" +
                                "\t   size: 11.69in 8.27in;\n" +
                                "\t   margin-top: .75in;   \n\n" +
                                "        @top-left {\n" +
                                "            content: element(report-summary);\n" +
                                "        }\n" +
                                "\t}\n\n\n " +
                                "\t.pdf-only {\n" +
                                "    \tdisplay: block;\n" +
                                "    }\n\n" +
                                "\t.report-summary {\n" +
                                "\t\tposition: absolute; top: 0; left: 0; \n" +
                                "\t\tdisplay: block;\n" +
                                "\t\toverflow: auto;\n" +
                                "\t\tposition: running(report-summary);\n" +
                                "\t\tmargin-bottom: 10px;\n" +
                            "\t\tfont-family: Arial,Helvetica,sans-serif;\n" +
                                "\t}\n\n" +
                                "\t#pagenumber:before {\n" +
                                "        content: counter(page);\n" +
                                "    }\n\n" +
                                "    .guidance {\n" +
                                "    \tpadding-top: 10px;\n\n" +
                                "    }    \n\n" +
                                "    /* Ensure that table headers are repeated on print/PDF page split */\n" +
                                "    table {\n" +
                                "        -fs-table-paginate: paginate;\n" +
                                "    }\n\n" +
                                "    .term-instances .intro {\n\n" +
                                "        padding: 20px 0px 20px 12px;\n" +
                                "        border-bottom: 1px solid #ADB6BA;\n" +
                                "    }\n\n" +
                                "    .guidance .title {\n" +
                                "    \tpadding-bottom: 8px;\n" +
                                "    \tfont: 13px Arial;\n" +
                                "    }\n\n" +
                                "\t.guidance .detail {\n" +
                                "\t\tpadding-bottom: 5px;\n" +
                                "\t}\n\n" +
                                "\t.guidance .detail, .aim-for .detail {\n" +
                                "\t    font: normal 12px Arial, Helvetica, sans-serif !important;\n" +
                                "\t}\n\n\n" +
                                ".report-summary-block-section {\n" +
                                "\theight: 110px;\n" +
                                "\tpadding-left: 10px;\n" +
                                "\tdisplay: block;\n" +
                                "}\n\n\n" +
                                ".plainlanguage-yellow\n" +
                                "{\n" +
                                "\tcolor: #DDA610 !important;\n" +
                                "\tfont-weight: bold !important;\n" +
                                "}\n\n" +
                                ".plainlanguage-red {\n" +
                                "    color: #C32E1D !important;\n" +
                                "    font-weight: bold !important;\n" +
                                "}\n" +
                                ".plainlanguage-green{\n" +
                                "\tcolor: #498545 !important;\n" +
                                "\tfont-weight: bold !important;\n" +
                                "}\n\n" +
                                ".plainlanguage-stats-toolbar-yellow\n" +
                                "{\n" +
                                "\tcolor: #DDA610 !important;\n" +
                                "\tfont-weight: bold !important;\n" +
                                "}\n\n" +
                                ".plainlanguage-stats-toolbar-red{\n" +
                                "    color: #C32E1D !important;\n" +
                                "    font-weight: bold !important;\n" +
                                "}\n" +
                                ".plainlanguage-stats-toolbar-green{\n" +
                                "\tcolor: #498545 !important;\n" +
                                "\tfont-weight: bold !important;\n" +
                                "}\n" +
                                "\t</style>\n" +
                                "</head>\n\n" +
                                "<body>\n" +
                                "\t<div class=\"report-summary\">\n        Acme Readability Folder View Report for <span style=\"font-weight: bold\">${fileName}</span>\n" +
                                "\t\t<div style=\"float: right\"><div style=\"text-align: right\">Page <span id=\"pagenumber\"></span></div>\n" +
                                "\t\t</div>\n" +
                                "\t\t<div style=\"text-align:right\" class=\"report-date\">Report generated on ${reportDate}</div>\n" +
                                "\t</div>\n" +
                                "\t<div class=\"guidance\">\n        <div class=\"title\">How to use the report ?</div>\n" +
                                "\t\t<div class=\"detail\">Use this report to make sure that different authors adopt the same tone of voice and brand style. Also use it to measure improvement for different versions of a doc.</div>\n    </div>\n\n " +
                                "       <div class=\"docset-summary\">\n            <div style=\"margin: 10px;\">\n").
                replace("${fileName}", StringEscapeUtils.escapeHtml4(folderName)).
                replace("${reportDate}", reportDate).replace("${docStatsWidth}",  docStatsWidth);
    }

    /**
     * Shown instead of the count and table when every document in the folder is an Excel file, or
     * when the folder is empty.
     */
    protected String getExcelOnlyMessage(){
     return "                <div class=\"instance-info\">" +
             "<img src=\"svgs/info.svg\" alt=\"Info logo\" />" +
             "There are only Excel files in this folder. The Readability view only applies to MS Word and PDF docs. <br/><br/>" +
             "It does not apply to Excel files. Upload an MS Word or PDF doc to this folder to see this view." +
             "</div>\n";
    }
    /**
     * Inserts the raw number into the sentence. For example, 5 yields "Here's how the 5 in this
     * folder compare for Readability".
     */
    protected String getDocumentCount(Integer documentCount) {
        return ("    <div style=\"width:100%; padding: 10px 5px; color: #666\">\n       " +
                " <div>\n                " +
                "<div id=\"test\" style=\"font: 14px arial; padding-top: 8px; width: 50%; display: inline;\">Here's how the <strong>${docCountDisplay}</strong> in this folder compare " +
                "for Readability</div>\n        </div>\n    </div>\n").replace("${docCountDisplay}", documentCount.toString());
    }

    /**
     * Closes the two wrapper divs left open by getStartingTags, then the body and html elements;
     * generateHtml calls it last on both branches.
     */
    protected String getClosingTags() {
        return "            </div>\n" +
                "        </div>\n" +
                "    </body>\n" +
                "</html>\n";
    }


}
