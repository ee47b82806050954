/*
 * Builds a complete HTML readability report for one document, meant for printing or PDF output.
 * generateHtml reads the document and optional issue filters from the request and turns the stored
 * analysis JSON into summary figures and color classes. It then joins four parts in order:
 * getStartingTags, getSummary, getTermInstances (one table row per paragraph that has issues) and
 * getClosingTags. Row text is marked up by renderText and highlightIssueRegions, and suggestions
 * by renderSuggestions; ISSUE_CLASSES links issue types to stylesheet classes. Only a fully built
 * report records an Intercom event and an activity-log entry.
 */
package com.calvitra.readability.generator;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.generator.HtmlGenerator;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.repository.ParagraphRepository;
import com.calvitra.document.service.DocumentService;
import com.calvitra.documentstore.db.tables.pojos.Paragraphs;
import com.calvitra.dto.DocumentInfo;
import com.calvitra.dto.ReadabilityIssue;
import com.calvitra.dto.ReadabilityIssueHit;
import com.calvitra.enums.IssueType;
import com.calvitra.enums.Languages;
import com.calvitra.enums.PlainLanguageAttributeNames;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.properties.ThresholdSettings;
import com.calvitra.readability.dto.IssueMask;
import com.calvitra.readability.service.ReadabilityService;
import com.calvitra.readability.utils.HeadingMapper;
import com.calvitra.settings.dto.ReadabilityConfiguration;
import com.calvitra.settings.dto.ReadabilityThresholdSettings;
import com.calvitra.settings.repository.ReadabilityConfigurationRepository;
import com.calvitra.settings.service.ReadabilityThresholdService;
import com.calvitra.utils.FileTypeUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Component;

/**
 * Spring component registered under an explicit bean name rather than the default one derived from
 * the class name. Shared report plumbing comes from HtmlGenerator: the context, Intercom and the
 * schema path.
 */
@Slf4j
@Component("ExportAllDocumentHtmlGeneratorReadability")
public class ExportAllDocumentHtmlGenerator extends HtmlGenerator {

    /**
     * Fallback CSS suffix for issue types absent from ISSUE_CLASSES. The stylesheet has no rule
     * for it, so such spans and suggestion blocks get only the generic highlight and suggestion
     * styling.
     */
    private static final String NEUTRAL = "neutral";
    /**
     * Collaborators used only by this generator: document lookup, paragraph streaming, issue
     * extraction, threshold and workspace configuration, and the activity log. The rest arrive
     * through HtmlGenerator.
     */
    private final DocumentService documentService;
    private final ParagraphRepository paragraphRepository;
    private final ReadabilityService readabilityService;
    private final ReadabilityThresholdService readabilityThresholdService;
    private final ReadabilityConfigurationRepository readabilityConfigurationRepository;
    private final ActivityLogService activityLogService;

    /**
     * Maps issue-type strings from ReadabilityIssue to CSS suffixes. renderSuggestions prefixes
     * them with issue_type_ and highlightIssueRegions with highlight_, so "HiddenVerb" becomes
     * highlight_hidden_verb, which the stylesheet colors green. Keys must match getIssueType
     * exactly, including case; any other value falls back to NEUTRAL. Map.of makes the table
     * immutable.
     */
    private static final Map<String, String> ISSUE_CLASSES = Map.of(
            "Passive", "passive",
            "HiddenVerb", "hidden_verb",
            "Sentence", "long_sentence",
            "VeryLongSentence", "very_long_sentence",
            "LongWord", "long_word"

    );

    /**
     * The first five dependencies go straight to HtmlGenerator, which exposes
     * contextManagerService and intercomService to generateHtml. The rest are kept in this class's
     * final fields.
     */
    public ExportAllDocumentHtmlGenerator(
            ContextManagerService contextManagerService,
            DocumentRepository documentRepository,
            DictionaryService dictionary,
            WorkspaceActivityRepository workspaceActivityRepository,
            IntercomService intercomService,
            DocumentService documentService,
            ParagraphRepository paragraphRepository,
            ReadabilityService readabilityService,
            ReadabilityThresholdService readabilityThresholdService,
            ReadabilityConfigurationRepository readabilityConfigurationRepository, ActivityLogService activityLogService) {
        super(contextManagerService, documentRepository, dictionary, workspaceActivityRepository, intercomService);
        this.documentService = documentService;
        this.paragraphRepository = paragraphRepository;
        this.readabilityService = readabilityService;
        this.readabilityThresholdService = readabilityThresholdService;
        this.readabilityConfigurationRepository = readabilityConfigurationRepository;
        this.activityLogService = activityLogService;
    }

    /**
     * Returns the whole report as one string, or null when any step fails. Requires numeric
     * docSetId and documentId request parameters; the optional metricsToShow[] values choose which
     * issue types appear in the table.
     */
    @Override
    public String generateHtml(HttpServletRequest request) {
        try {
            StringBuilder html = new StringBuilder();
            // Mapper with JavaTimeModule registered; here it only reads the analysis text into
            // nested Maps and Lists.
            ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());

            // parseInt throws on a missing or non-numeric value, and the catch at the end turns
            // that into a logged error and a null result.
            Integer docSetId = Integer.parseInt(request.getParameter("docSetId"));
            Integer documentId = Integer.parseInt(request.getParameter("documentId"));

            // Supplies the document name, the detected language and the stored analysis JSON used
            // everywhere below.
            DocumentInfo documentInfo = documentService.getDocumentInfo(docSetId, documentId);

            Map<String, Object> analysis = new HashMap<>();
            String analysisAsString = documentInfo.getAnalysis();
            // A null or empty analysis leaves an empty map, so sentenceStats and headings below
            // become null and the summary keeps its -1 defaults.
            if (analysisAsString != null && !analysisAsString.equals("")) {
                analysis = objectMapper.readValue(analysisAsString, Map.class);
            }

            // Unchecked casts: Jackson yields nested JSON objects as Maps, and a missing key gives
            // null rather than an exception.
            Map<String, Object> sentenceStats = (Map<String, Object>) analysis.get("sentenceStatistics");
            Map<String, Object> headings = (Map<String, Object>) analysis.get("headings");
            ThresholdSettings thresholdSettings = new ThresholdSettings();
            // Raw multi-valued parameter, handed unchanged to IssueMask.fromMetrics inside
            // getTermInstances.
            String[] metrics = request.getParameterValues("metricsToShow[]");

            String docName = documentInfo.getDocumentName();
            String languageDetected = documentInfo.getLanguageDetected();

            // Only French and Spanish documents build a locale from the detected language code.
            // Every other language, English included, uses the JVM default locale for the resource
            // bundle and the MessageFormat. A null languageDetected throws here, and the report
            // comes back null.
            Locale locale = (languageDetected.equalsIgnoreCase(Languages.FRENCH.toString()) || languageDetected.equalsIgnoreCase(Languages.SPANISH.toString())) ?
                    new Locale.Builder().setLanguage(languageDetected).build() :
                    Locale.getDefault();

            // Standard ResourceBundle lookup: with no bundle for the locale it falls back through
            // the default locale to the base bundle, and it throws MissingResourceException when
            // none exists.
            ResourceBundle i18n = ResourceBundle.getBundle("com.calvitra.i18n.readability", locale);
            // Starts with an empty pattern and is configured only with the locale; getSummary
            // calls it once for the report-date line.
            MessageFormat formatter = new MessageFormat("");
            formatter.setLocale(locale);

            // -1 marks "no statistics". These values stay -1 when sentenceStatistics is absent,
            // and getSummary then shows a dash in place of a negative grade level.
            int totalSentenceCount = -1;
            int lixReadabilityScore = -1;
            float longSentenceCount = -1;
            float passiveDensity = -1;
            float gradeLevel = -1;
            float passiveSentenceCount = -1;
            float longSentenceDensity = -1;
            int flesch = -1;
            // Flesch scores and passive-voice figures are used only for English; other languages
            // use the LIX score and the LIX grade level instead.
            boolean useFlesch = languageDetected.equalsIgnoreCase(Languages.ENGLISH.toString());

            if (sentenceStats != null) {
                // Values are read through toString and reparsed because Jackson may return
                // Integer, Long or Double. Each key must be present, since toString on null
                // throws. count and fleschReadingLevel must also be whole numbers, or
                // Integer.valueOf throws; either failure makes the report come back null.
                totalSentenceCount = Integer.valueOf(sentenceStats.get("count").toString());
                longSentenceCount = Float.valueOf(sentenceStats.get("longSentenceCount").toString());
                passiveSentenceCount = Float.valueOf(sentenceStats.get("passiveSentenceCount").toString());
                flesch = Integer.valueOf(sentenceStats.get("fleschReadingLevel").toString());
                // Caps Flesch at 100, so a stored 112 shows as 100 and the summary never reads
                // above "100/100".
                flesch = flesch > 100 ? 100 : flesch;
                // English takes the grade level stored under the
                // PlainLanguageAttributeNames.GRADE_LEVEL key; other languages take lixGradeLevel.
                gradeLevel = Float.valueOf(sentenceStats.get(useFlesch ? PlainLanguageAttributeNames.GRADE_LEVEL.toString() : "lixGradeLevel").toString());
                // Percentage of passive sentences: 3 passive out of 12 gives 3/12*100 = 25.0. Zero
                // sentences gives 0 instead of the NaN that float division by zero would produce;
                // the long-sentence density on the next line works the same way.
                passiveDensity = (totalSentenceCount != 0) ? (passiveSentenceCount / totalSentenceCount) * 100 : 0.0f;
                longSentenceDensity = (totalSentenceCount != 0) ? (longSentenceCount / totalSentenceCount) * 100 : 0.0f;

                // A missing LIX score becomes 0 rather than -1, and any value above 100 is capped
                // at 100 on the next line.
                lixReadabilityScore = sentenceStats.containsKey(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString()) ? Integer.valueOf(sentenceStats.get(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString()).toString()) : 0;
                lixReadabilityScore = lixReadabilityScore > 100 ? 100 : lixReadabilityScore;
            }

            // Each statistic gets a color class from ThresholdSettings under its own threshold
            // key. For non-English documents the passive tile is fixed to gray, matching the "---"
            // text getSummary prints there. The readability tile uses the Flesch or the LIX key
            // and value, matching the score shown.
            String longClass = thresholdSettings.getColorCode("treshold_long_sentance", longSentenceDensity);
            String passiveClass = useFlesch ? thresholdSettings.getColorCode("treshold_passive_voice", passiveDensity) : "gray";
            String readabilityStatType = useFlesch ? "treshold_readability" : "treshold_lix_readability";
            int readabilityStat = useFlesch ? flesch : lixReadabilityScore;
            String readabilityClass = thresholdSettings.getColorCode(readabilityStatType, readabilityStat);
            String gradeLevelClass = thresholdSettings.getColorCode("treshold_grade_level", gradeLevel);

            // Workspace-level configuration for the current context's workspace. Only its
            // whitelist is used, and it is handed to getIssues for every paragraph.
            ReadabilityConfiguration readabilityConfiguration = readabilityConfigurationRepository.getReadabilityConfiguration(contextManagerService.getContext().getWorkspaceId());

            // The four parts must be appended in this order: the starting tags open html and body,
            // and the closing tags end them.
            html.append(getStartingTags());
            html.append(getSummary(i18n, formatter, docName, longClass, passiveClass, readabilityClass, gradeLevelClass, useFlesch,
                    gradeLevel, (int) longSentenceCount, longSentenceDensity, (int) passiveSentenceCount, passiveDensity, flesch, lixReadabilityScore
            ));
            html.append(getTermInstances(i18n, locale, documentInfo.getLanguageDetected(), useFlesch, metrics, thresholdSettings, documentId, docName, headings,  readabilityConfiguration.getWhitelist()));
            html.append(getClosingTags());

            // Runs only after the full HTML is built, so a failed report records neither the
            // Intercom event nor the activity entry.
            intercomService.sendUserEvent(contextManagerService.getContext().getUsername(), IntercomEvents.PLNLNGDRPTPDF.toString(), new Date());
            recordActivity(docName);

            return html.toString();
        } catch (Exception e) {
            log.error("Error generating HTML document", e);
        }
        return null;
    }

    /**
     * Writes one activity-log entry for the current user and workspace. The entry files the
     * generation under the readability-PDF sub-area, with the document name as the description
     * argument.
     */
    private void recordActivity(String docName) {
        activityLogService.record(ActivityEvent.builder()
                .actor(contextManagerService.getContext().getUsername())
                .workspace(contextManagerService.getContext().getWorkspaceId())
                .area(Area.VT_DOCS_LEGACY)
                .subArea(SubArea.READABILITY_PDF)
                .action(ActionType.GENERATE)
                .describedAs(ActivityEventDescription.VT_DOCS_LEGACY_READABILITY_PDF_GENERATE, docName)
                .build());
    }

    /**
     * Heading text for the paragraph's index. A null mapper, used for PDFs and for documents
     * without heading data, yields an empty cell.
     */
    public String getHeading(HeadingMapper headingMapper, Paragraphs paragraph) {
        if (headingMapper == null) {
            return "";
        } else {
            return headingMapper.from(paragraph.getIndex());
        }
    }

    /**
     * Builds the issue table by streaming the document's paragraphs under the requested issue
     * mask. It keeps paragraphs that have at least one issue and some text, renders one row for
     * each, and wraps the rows with an intro, a banner naming the document and a header row.
     * Columns are location, a Ref column for PDFs only, content, suggestions, readability and
     * grade level.
     */
    public String getTermInstances(ResourceBundle i18n, Locale locale, String languageCode, boolean useFlesch, String[] metrics, ThresholdSettings thresholdSettings, Integer documentId, String docName, Map<String, Object> headings, List<String> whitelist) throws SQLException {
        // Global cutoffs: the long and very-long sentence values go to the paragraph query, and
        // the whole object goes to getIssues for each paragraph.
        ReadabilityThresholdSettings readabilityThresholdSettings = readabilityThresholdService.getReadabilityThresholdSettings();
        String sectionHeader = i18n.getString("location");

        ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());
        // PDF detection uses the file name alone. It decides whether rows show a page number and a
        // section Ref cell, or a heading from the mapper.
        boolean isPDF = FileTypeUtils.isPdfFile(docName);

        final StringBuilder tableRows = new StringBuilder();
        // A HeadingMapper is built only for non-PDF documents that have a headings map; otherwise
        // getHeading returns "".
        HeadingMapper headingMapper = !isPDF && headings != null ? new HeadingMapper(headings) : null;

        // Mask of the issue types requested through metricsToShow[].
        IssueMask issueMask = IssueMask.fromMetrics(metrics);

        // When long words are requested, the mask's long-word bit is adjusted for the document
        // language before the mask is handed to the paragraph query.
        if (issueMask.has(IssueType.LONG_WORD_ISSUE)) {
            issueMask.toggleLongWordIssueTypeBit(languageCode);
        }

        // Streams paragraphs with the requested mask and sentence cutoffs applied. Each paragraph
        // yielded carries its own issue mask, which getIssues below uses in place of the requested
        // one.
        paragraphRepository.streamParagraphsWithIssueMasking(documentId, issueMask,
                readabilityThresholdSettings.getLongSentenceCutoff(),
                readabilityThresholdSettings.getVeryLongSentenceCutoff()).forEach(paragraph -> {
            // forEach cannot throw checked exceptions, so JSON errors are wrapped below and leave
            // the stream as a RuntimeException.
            try {
                Map<String, Object> stats = new HashMap<>();

                // Paragraphs without stats keep an empty map, which means no scores and no text,
                // and therefore no row.
                if (paragraph.getStats() != null && !paragraph.getStats().equals("")) {
                    stats = objectMapper.readValue(paragraph.getStats(), Map.class);
                }

                // Defaults for a paragraph with text but no analysis: score and level 0 and empty
                // color classes. The row is still rendered if the paragraph has issues.
                String readabilityScore = "0";
                String readingLevel = "0";
                String readabilityClass = "";
                String gradeLevelClass = "";

                if (stats.get("analysis") != null) {
                    Map<String, Object> analysis = (Map<String, Object>) stats.get("analysis");
                    Map<String, Object> sentenceStatistics = (Map<String, Object>) analysis.get("sentenceStatistics");

                    if (sentenceStatistics != null) {
                        // For English the readability cell shows fleschReadingLevel and the level
                        // cell shows fleschKincaidReadingLevel; otherwise they show lixGradeLevel
                        // and lixReadability. The chosen keys must be present, because toString on
                        // a missing value throws.
                        readabilityScore = useFlesch ?
                                sentenceStatistics.get("fleschReadingLevel").toString() :
                                sentenceStatistics.get("lixGradeLevel").toString();

                        readingLevel = useFlesch ?
                                sentenceStatistics.get("fleschKincaidReadingLevel").toString() :
                                sentenceStatistics.get("lixReadability").toString();

                        // Row colors use the treshold_readability and treshold_grade_level keys
                        // whatever the language. Both strings must parse as floats, or the
                        // exception ends the report.
                        readabilityClass = thresholdSettings.getColorCode("treshold_readability", Float.parseFloat(readabilityScore));
                        gradeLevelClass = thresholdSettings.getColorCode("treshold_grade_level", Float.parseFloat(readingLevel));
                    }
                }

                // Issues are computed from the paragraph's stats JSON and its own issue mask, with
                // the workspace whitelist passed along. This list alone decides whether a row is
                // written.
                List<ReadabilityIssue> issues = readabilityService.getIssues(languageCode, locale, readabilityThresholdSettings, whitelist, paragraph.getStats(), new IssueMask(paragraph.getIssueMask()));
                String text = (String) stats.get("text");

                // Paragraphs with no issues or no text add nothing to the table.
                if (!issues.isEmpty() && text != null) {
                    // The outer text block is filled by position: location, the optional Ref cell,
                    // highlighted text, suggestions, then the nested score cells. The score is cut
                    // to an int, so "72.6" shows as 72, with "/100" added for Flesch. The grade
                    // uses %.1f, so 8.26 shows as "Grade 8.3", followed by a line separator from
                    // %n. Because paragraph text enters as an argument, a % inside it is never
                    // read as a format specifier.
                    final String row = """
                            <tr valign="top">
                                <td class="term-heading">
                                    %s
                                </td>
                                %s
                                <td class="term-paragraph">%s</td>
                                <td class="hint">%s</td>
                                %s
                            </tr>
                            """.formatted(
                            !isPDF ? this.getHeading(headingMapper, paragraph) : "Page " + stats.get("pageNumber"),
                            isPDF ? "<td scope=\"col\" style=\"text-align: center;\">" + stats.get("sectionNumber") + "</td>" : "",
                            this.renderText(issues, text),
                            this.renderSuggestions(issues),
                            """
                                <td class="readability">
                                    <div class="%s"><span class="readability-score">%s%s</span></div>
                                </td>
                                <td class="reading-level">
                                    <div class="%s">Grade %.1f%n</div>
                                </td>
                                """.formatted(
                                    readabilityClass,
                                    (int) Float.parseFloat(readabilityScore),
                                    useFlesch ? "/100" : "",
                                    gradeLevelClass,
                                    Float.parseFloat(readingLevel)
                            )
                    );
                    // Rows accumulate in the order the paragraph stream yields them.
                    tableRows.append(row);
                }
            } catch (JsonProcessingException e) {
                // Wrapped so the exception can leave the lambda. It stops the remaining paragraphs
                // and reaches generateHtml's catch.
                throw new RuntimeException(e);
            }
        });

        // Header cells mirror the row cells. The Ref header appears exactly when rows carry the
        // section-number cell, which keeps the column counts equal, and the readability header
        // names Flesch or LIX to match the scores.
        String thead = """
            <th width="50px" scope="col">%s</th>
            %s
            <th width="430px" scope="col">%s</th>
            <th width="160px" scope="col">Suggestions</th>
            %s
            """.formatted(
                sectionHeader,
                isPDF ? "<th width=\"80px\" scope=\"col\" style=\"text-align: center;\">Ref</th>" : "",
                i18n.getString("document-content"),
                """
                <th width="70px" scope="col">%s</th>
                <th width="60px" scope="col">Grade Level</th>
                """.formatted(useFlesch ? "Readability (Flesch)" : "Readability (LIX)")
            );

        // The document name is HTML-escaped before it enters the banner. An empty tableRows leaves
        // a table with only its header.
        return """
        <div class="term-instances">
            <div class="intro">%s</div>
            <div class="vt-report-banner">%s <span style="font-weight: bold">%s</span></div>
            <table>
                <thead>
                    %s
                </thead>
                <tbody>
                    %s
                </tbody>
            </table>
        </div>
        """.formatted(
                i18n.getString("readability-sub-text"),
                i18n.getString("language-issues-found"),
                StringEscapeUtils.escapeHtml4(docName),
                thead,
                tableRows.toString()
        );
    }

    /**
     * Renders the page header and four color-coded stat tiles: long sentences, passive language,
     * readability and grade level. The 17 template slots are filled strictly by position, so
     * adding or moving a %s means changing the argument list in step.
     */
    public String getSummary(ResourceBundle i18n, MessageFormat formatter, String docName, String longClass, String passiveClass, String readabilityClass, String readingLevelClass, Boolean useFlesch,
                             Float gradeLevel, Integer longSentenceCount, Float longSentenceDensity, Integer passiveSentenceCount, Float passiveSentenceDensity, Integer fleschReadingLevel, Integer lixReadability) {

        // Long-sentence density prints with two decimals and a percent sign, so 25.0 becomes
        // "25.00%". For non-English documents the passive tile shows "---" and an empty stat.
        // Readability shows "65/100" for Flesch or the bare LIX number, and the grade shows "-"
        // while it is still the negative default. The empty pagenumber span is filled by the print
        // stylesheet's page counter.
        return """
    <div class="report-summary">
        %s<span style="font-weight: bold">%s</span>
        <div style="float: right"><div style="text-align: right">Page <span id="pagenumber"></span></div></div>
        <div style="text-align:right" class="report-date">%s</div>
    </div>
    <div class="guidance">
        <div class="title">%s</div>
        <div class="detail">%s</div>
    </div>
    <div class="terms-summary">
        <div style="margin-top:10px;" class="info-graphics">
            <div class="info-graphic long-sentences %s">
                <div class="title-wrapper">
                    <div class="title">%s</div>
                    <div class="subtitle">%s Sentences</div>
                </div>
                <div class="big-stat">%s</div>
            </div>
            <div class="info-graphic %s">
                <div class="title-wrapper">
                    <div class="title">Passive Language</div>
                    <div class="subtitle">%s</div>
                </div>
                <div class="big-stat">%s</div>
            </div>
            <div class="info-graphic %s">
                <div class="title-wrapper">
                    <div class="title">%s</div>
                </div>
                <div class="big-stat">%s</div>
            </div>
            <div class="info-graphic %s">
                <div class="title-wrapper">
                    <div class="title">Grade Level</div>
                </div>
                <div class="big-stat">%s</div>
            </div>
        </div>
    </div>
    """.formatted(
                i18n.getString("readability-report-for"),
                StringEscapeUtils.escapeHtml4(docName),
                formatter.format(new Object[]{i18n.getString("report-generated-date"), new Date()}),
                i18n.getString("how-to-use-report"),
                i18n.getString("readability-explanation"),
                longClass,
                i18n.getString("long-sentences-heading-suggestion-upper"),
                longSentenceCount.toString(),
                String.format("%.2f%%", longSentenceDensity),
                passiveClass,
                useFlesch ? passiveSentenceCount + " Sentences" : "---",
                useFlesch ? String.format("%.2f%%", passiveSentenceDensity) : "",
                readabilityClass,
                useFlesch ? "Readability (Flesch)" : "Readability (LIX)",
                useFlesch ? fleschReadingLevel + "/100" : lixReadability.toString(),
                readingLevelClass,
                gradeLevel >= 0 ? String.valueOf(gradeLevel) : "-"
        );
    }


    /**
     * Doctype whose DTD location is built from HtmlGenerator's schema path.
     */
    public String getDocType() {
        return "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"" + "\n        " +
                "\"" + this.getSchemasPath() + "/html/xhtml1-transitional.dtd\">        \t\n";
    }

    /**
     * Document head with two style sheets: the first applies to all media and the second only to
     * print. Class names here must match the generated markup: the highlight_ and issue_type_
     * suffixes from ISSUE_CLASSES, and the gray, green, yellow and red color codes. The print
     * sheet makes report-summary a running element in the top-left page margin so it repeats on
     * each page. It also fills #pagenumber from the page counter and repeats table headers across
     * page breaks.
     */
    public String getStartingTags() {
        String startingTags = getDocType() + "  <html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "  <head>\n" +
                "      <meta charset=\"utf-8\" />\n" +
                "      <title>Report</title>\n" +
                "      <style>\n" +
                "\n" +
                "      .report-summary {\n" +
                "          font: bold 18px Arial;\n" +
                "          padding-top: 10px;\n" +
                "          padding-bottom: 10px;\n" +
                "          border-bottom: 1px solid #ADB6BA;\n" +
                "      } \n" +
                "\n" +
                "      .report-summary-description {\n" +
                "          font: 13px Arial;\n" +
                "          color: #4C728D;\n" +
                "          padding-left: 4px;\n" +
                "          padding-top: 6px;\n" +
                "          padding-bottom: 4px;\n" +
                "      }\n" +
                "\n" +
                "      .report-date {\n" +
                "          color: #A9A9A9; \n" +
                "          font: 12px arial; \n" +
                "          padding-top: 6px;\n" +
                "      }\n" +
                "\n" +
                "      .guidance {\n" +
                "          padding-top: 30px;\n" +
                "          display: block;\n" +
                "          overflow: auto;\n" +
                "          color: #555555;\n" +
                "          border-bottom: 1px solid #ADB6BA;\n" +
                "          padding-bottom: 10px;\n" +
                "          padding-left: 12px; \n" +
                "      }\n" +
                "\n" +
                "      .guidance .title {\n" +
                "          padding-bottom: 8px;\n" +
                "          font: 13px Arial;\n" +
                "      }\n" +
                "\n" +
                "      .guidance .detail {\n" +
                "          overflow: auto;\n" +
                "          display: block;\n" +
                "          color: #555555;\n" +
                "          font: 12px Arial,Helvetica,sans-serif;\n" +
                "      }\n" +
                "\n" +
                "      .terms-summary {\n" +
                "          width: 35%; \n" +
                "          display: block;\n" +
                "          font: 14px Arial;\n" +
                "          float: left;\n" +
                "      } \n" +
                "\n" +
                "      .vt-report-banner {\n" +
                "          background-color: #638BA7;\n" +
                "          border-radius: 6px;\n" +
                "          color: #FFFFFF;\n" +
                "          font: bold 18px Arial,Helvetica,sans-serif;\n" +
                "          margin-bottom: 10px;\n" +
                "          margin-top: 20px;\n" +
                "          padding: 6px 12px;\n" +
                "      }\n" +
                "\n" +
                "      .category { \n" +
                "          font: bold 14px Arial; \n" +
                "          border-bottom: 2px solid #99BBE8;\n" +
                "          margin-bottom: 12px;\n" +
                "      }\n" +
                "\n" +
                "      .category .description { \n" +
                "          color: #A9A9A9;\n" +
                "          font: 12px arial;\n" +
                "      }\n" +
                "\n" +
                "      .terms {\n" +
                "          padding-bottom: 15px;\n" +
                "      }\n" +
                "\n" +
                "      .doc-headings {\n" +
                "          float: left;\n" +
                "          padding-left: 50px;\n" +
                "          width: 60%;\n" +
                "          font: 14px Arial;\n" +
                "      }\n" +
                "\n" +
                "      .term-instances {\n" +
                "          clear: both;\n" +
                "          padding-top: 10px;\n" +
                "          font: 13px Arial;\n" +
                "      }\n" +
                "\n" +
                "      .term-instances table\n" +
                "      {\n" +
                "\n" +
                "          width: 100%;\n" +
                "          table-layout: fixed;\n" +
                "      }\n" +
                "\n" +
                "      .no-hits {\n" +
                "          color: #aaaaaa;\n" +
                "      }\n" +
                "\n" +
                "      .hits {\n" +
                "          color: black;\n" +
                "      }\n" +
                "\n" +
                "      .complex-word-legend {\n" +
                "          height: 7px;\n" +
                "          font-size:7px;\n" +
                "          width: 7px;\n" +
                "          float: left;\n" +
                "          margin-right: 2px;\n" +
                "          margin-top: 4px;\n" +
                "          color: #444;\n" +
                "          background-color: #444;\n" +
                "      }\n" +
                "\n" +
                "      .complex-word-legend-underline {\n" +
                "          border-bottom: 1px dotted #444;\n" +
                "      }\n" +
                "\n" +
                "      span.complex_word_underline {\n" +
                "          border-bottom: 1px dotted #444;\n" +
                "      }\n" +
                "\n" +
                "      table tr, td {\n" +
                "          border-top: 1px solid #ADB6BA;\n" +
                "      }\n" +
                "\n" +
                "      tbody {\n" +
                "          color: #444444;\n" +
                "      }\n" +
                "\n" +
                "      th {\n" +
                "          text-align: left;\n" +
                "      }\n" +
                "      .term-heading {\n" +
                "          width:  170px !important;\n" +
                "      }\n" +
                "\n" +
                "      .legend {\n" +
                "          width: 90px !important;\n" +
                "      }\n" +
                "\n" +
                "      .term-paragraph {\n" +
                "          width: 470px !important;\n" +
                "          word-wrap: break-word;\n" +
                "      }\n" +
                "\n" +
                "      /* Required to show underline words inside a long paragraph block */\n" +
                "      .term-paragraph span { line-height: 18px; }\n" +
                "\n" +
                "  .info-graphics {\n" +
                "      overflow: auto;\n" +
                "      width: 1024px;\n" +
                "      padding-bottom: 20px;\n" +
                "  }\n" +
                "\n" +
                "  .info-graphic {\n" +
                "      float: left;\n" +
                "      height: 140px;\n" +
                "      width: 240px;\n" +
                "      margin-left: 8px;\n" +
                "      border-radius: 6px;\n" +
                "  }\n" +
                "\n" +
                "  .info-graphics .long-sentences{\n" +
                "      margin-left: 6px;\n" +
                "  }\n" +
                "\n" +
                "  .info-graphics .gray {\n" +
                "      background: gray;\n" +
                "  }\n" +
                "\n" +
                "  .info-graphics .green {\n" +
                "      background: #498545; /* for non-css3 browsers */\n" +
                "      filter: progid:DXImageTransform.Microsoft.gradient(startColorstr='#689e48', endColorstr='#498545'); /* for IE */\n" +
                "      background: -webkit-gradient(linear, left top, left bottom, from(#689e48), to(#498545)); /* for webkit browsers */\n" +
                "      background: -moz-linear-gradient(top,  #689e48,  #498545); /* for firefox 3.6+ */\n" +
                "  }\n" +
                "\n" +
                "  .info-graphics .yellow {\n" +
                "      background: #dca610; /* for non-css3 browsers */\n" +
                "      filter: progid:DXImageTransform.Microsoft.gradient(startColorstr='#f1ce11', endColorstr='#dca610'); /* for IE */\n" +
                "      background: -webkit-gradient(linear, left top, left bottom, from(#f1ce11), to(#dca610)); /* for webkit browsers */\n" +
                "      background: -moz-linear-gradient(top,  #f1ce11,  #dca610); /* for firefox 3.6+ */\n" +
                "  }\n" +
                "\n" +
                "  .info-graphics .red {\n" +
                "      background: #c22f1f; /* for non-css3 browsers */\n" +
                "      filter: progid:DXImageTransform.Microsoft.gradient(startColorstr='#fa4e38', endColorstr='#c22f1f'); /* for IE */\n" +
                "      background: -webkit-gradient(linear, left top, left bottom, from(#fa4e38), to(#c22f1f)); /* for webkit browsers */\n" +
                "      background: -moz-linear-gradient(top,  #fa4e38,  #c22f1f); /* for firefox 3.6+ */\n" +
                "  }\n" +
                "\n" +
                "  .info-graphic .title-wrapper {\n" +
                "      height: 50px;\n" +
                "      margin-left: 15px;\n" +
                "      margin-right: 15px;\n" +
                "      margin-top: 15px;\n" +
                "      border-bottom: 1px solid white;\n" +
                "  }\n" +
                "\n" +
                "  .info-graphic .title {\n" +
                "      font: bold 13px Arial, Helvetica, sans-serif;\n" +
                "      color: black;\n" +
                "  }\n" +
                "\n" +
                "  .info-graphic.gray {\n" +
                "      background: url(/vt-images/stats_BG_grey.jpg) no-repeat;\n" +
                "  }\n" +
                "\n" +
                "  .info-graphic .subtitle {\n" +
                "      margin-top: 3px;\n" +
                "      font: bold 12px Arial, Helvetica, sans-serif;\n" +
                "      color: #eeeeee;\n" +
                "  }\n" +
                "\n" +
                "  .info-graphic .big-stat {\n" +
                "      margin-top: 5px;\n" +
                "      margin-left: 15px;\n" +
                "      font: bold 55px Arial, Helvetica, sans-serif;\n" +
                "      color: white;\n" +
                "  }\n" +
                "\n" +
                "  .yellow .big-stat {\n" +
                "      color: black;\n" +
                "  }\n" +
                "\n" +
                "  .aim-fors {\n" +
                "      width: 984px;\n" +
                "      overflow: auto;\n" +
                "      padding-bottom: 30px;\n" +
                "      border-bottom: 1px solid #adb6ba;\n" +
                "  }\n" +
                "\n" +
                "  .aim-for {\n" +
                "      float: left;\n" +
                "      width: 240px;\n" +
                "      margin-left: 8px;\n" +
                "  }\n" +
                "\n" +
                "  .aim-for.first {\n" +
                "      margin-left: 0;\n" +
                "      background: none;\n" +
                "  }\n" +
                "\n" +
                "  .aim-for .title {\n" +
                "      border-bottom: 1px solid gray;\n" +
                "      color: black;\n" +
                "      font: bold 18px Arial, Helvetica, sans-serif;\n" +
                "      margin-left: 15px;\n" +
                "      margin-right: 15px;\n" +
                "      padding-bottom: 2px;  \n" +
                "  }\n" +
                "\n" +
                "  .aim-for .detail {\n" +
                "      color: black;\n" +
                "      font: 12px Arial, Helvetica, sans-serif;\n" +
                "      margin-left: 15px;\n" +
                "      margin-right: 15px;\n" +
                "      margin-top: 5px;  \n" +
                "  }\n" +
                "\n" +
                "  .aim-for .target-number {\n" +
                "      color: #4a8545;\n" +
                "  }\n" +
                "\n" +
                "\n" +
                "  .suggestion {\n" +
                "    padding: 4px;\n" +
                "    display: flex;\n" +
                "    flex-direction: column;\n" +
                "    margin-bottom: 4px;\n" +
                "    border-left: 4px solid;\n" +
                "  }\n" +
                "\n" +
                "  .suggestion.issue_type_passive {\n" +
                "    border-color: #d55c5c;\n" +
                "  }\n" +
                "\n" +
                "  .suggestion.issue_type_hidden_verb {\n" +
                "    border-color: #aec795;\n" +
                "  }\n" +
                "\n" +
                "  .suggestion.issue_type_very_long_sentence {\n" +
                "    border-color: #800080;\n" +
                "  }\n" +
                "\n" +
                "  .suggestion.issue_type_long_sentence {\n" +
                "    border-color: #4bc3ff;\n" +
                "  }\n" +
                "\n" +
                "  .suggestion .title {\n" +
                "    font-weight: bold;\n" +
                "  }\n" +
                "\n" +
                "  .suggestion .description {\n" +
                "    margin-top: 4px;\n" +
                "  }\n" +
                "\n" +
                "  .highlighted_text span {\n" +
                "    display: inline;\n" +
                "    padding: 3px 0px;\n" +
                "  }\n" +
                "\n" +
                "  .highlighted_text .passive {\n" +
                "    background-color: #e6cccc;\n" +
                "    color: brown;\n" +
                "  }\n" +
                "\n" +
                "  .highlighted_text .highlight_long_word {\n" +
                "    text-decoration: underline;\n" +
                "  }\n" +
                "\n" +
                "  .highlighted_text .highlight_hidden_verb {\n" +
                "    background-color: #e2f6ce;\n" +
                "    color: #006600;\n" +
                "  }\n" +
                "\n" +
                "  .highlighted_text .highlight_very_long_sentence {\n" +
                "    background-color: #f4e4f6;\n" +
                "    color: #800080;\n" +
                "  }\n" +
                "\n" +
                "  .highlighted_text .highlight_long_sentence {\n" +
                "    background-color: #e6f9f9;\n" +
                "    color: #006699;\n" +
                "  }\n" +
                "\n" +
                ".highlighted_text .highlight_passive {\n" +
                "  background-color: #e6cccc;\n" +
                "  color: brown;\n" +
                "}\n" +
                "  </style>\n" +
                "\n" +
                "\n" +
                "  <style type=\"text/css\" media=\"print\">\n" +
                "\n" +
                "      @page{\n" +
                "         size: 11.69in 8.27in;\n" +
                "         margin-top: .75in;   \n" +
                "\n" +
                "          @top-left {\n" +
                "              content: element(report-summary);\n" +
                "          }\n" +
                "      }\n" +
                "\n" +
                "\n" +
                "       .pdf-only {\n" +
                "          display: block;\n" +
                "      }\n" +
                "\n" +
                "      .report-summary {\n" +
                "          position: absolute; top: 0; left: 0; \n" +
                "          display: block;\n" +
                "          overflow: auto;\n" +
                "          position: running(report-summary);\n" +
                "          margin-bottom: 10px;\n" +
                "      }\n" +
                "\n" +
                "      #pagenumber:before {\n" +
                "          content: counter(page);\n" +
                "      }\n" +
                "\n" +
                "      .guidance {\n" +
                "          padding-top: 10px;\n" +
                "\n" +
                "      }    \n" +
                "\n" +
                "      /* Ensure that table headers are repeated on print/PDF page split */\n" +
                "      table {\n" +
                "          -fs-table-paginate: paginate;\n" +
                "      }\n" +
                "\n" +
                "      .term-instances .intro {\n" +
                "\n" +
                "          padding: 20px 0px 20px 12px;\n" +
                "          border-bottom: 1px solid #ADB6BA;\n" +
                "      }\n" +
                "\n" +
                "      /* Ensure that title/sub-title banners and guidance blocks are split over page boundaries */\n" +
                "\n" +
                "      .vt-report-sub-banner, .vt-report-banner, .guidance, .clear-language-detail, .guidance *, ul, li, li div {\n" +
                "          page-break-inside: avoid;\n" +
                "      }\n" +
                "      .guidance .title {\n" +
                "          padding-bottom: 8px;\n" +
                "          font: 13px Arial;\n" +
                "      }\n" +
                "\n" +
                "      .guidance .detail {\n" +
                "          padding-bottom: 5px;\n" +
                "      }\n" +
                "\n" +
                "      .guidance .detail, .aim-for .detail {\n" +
                "          font: normal 12px Arial, Helvetica, sans-serif !important;\n" +
                "      }\n" +
                "\n" +
                "      .term-heading {\n" +
                "          width: 170px !important;\n" +
                "      }\n" +
                "\n" +
                "      .legend {\n" +
                "          width: 90px !important;\n" +
                "      }\n" +
                "      .term-instances table\n" +
                "      {\n" +
                "\n" +
                "          width: 100%;\n" +
                "          table-layout: fixed;\n" +
                "      }\n" +
                "\n" +
                "\n" +
                "      .term-paragraph {\n" +
                "          width: 450px !important;\n" +
                "          word-wrap: break-word;\n" +
                "      }\n" +
                "\n" +
                "      .hint{\n" +
                "          width: 210px !important;\n" +
                "      }\n" +
                "\n" +
                "      .reading-level div, .readability div { font-size: 11px; margin-top: 1px; }\n" +
                "\n" +
                "\n" +
                "     .readability div {\n" +
                "         margin-top: 5px;\n" +
                "         padding: 3px;\n" +
                "         color: white !important;\n" +
                "         font-weight: bold !important;\n" +
                "         border-radius: 5px;\n" +
                "         display: inline;\n" +
                "     }\n" +
                "\n" +
                "    .readability .green {\n" +
                "         background: #498545 !important;\n" +
                "    }\n" +
                "    .readability .yellow {\n" +
                "         background: #DDA610 !important;\n" +
                "    }\n" +
                "    .readability .red {\n" +
                "         background: #C32E1D !important;\n" +
                "    }\n" +
                "\n" +
                "    .reading-level .green {\n" +
                "        color: #498545 !important;\n" +
                "        font-weight: bold !important;\n" +
                "    }\n" +
                "   .reading-level .yellow {\n" +
                "        color: #DDA610 !important;\n" +
                "        font-weight: bold !important;\n" +
                "    }\n" +
                "    .reading-level .red {\n" +
                "        color: #C32E1D !important;\n" +
                "        font-weight: bold !important;\n" +
                "    }\n" +
                "\n" +
                "  .report-summary-block-section {\n" +
                "      height: 110px;\n" +
                "      padding-left: 10px;\n" +
                "      display: block;\n" +
                "  }\n" +
                "\n" +
                "  .info-graphics .green {\n" +
                "      background: #498545 !important; /* for non-css3 browsers */\n" +
                "  }\n" +
                "\n" +
                "  .info-graphics .yellow {\n" +
                "      background: #dca610 !important; /* for non-css3 browsers */\n" +
                "  }\n" +
                "\n" +
                "  .info-graphics .red {\n" +
                "      background: #c22f1f !important; /* for non-css3 browsers */\n" +
                "  }\n" +
                "\n" +
                "  </style>\n" +
                "\n" +
                "  </head>\n" +
                "  <body>\n";
        // The returned string leaves body open, so getClosingTags must follow the report content.
        return startingTags;
    }

    /**
     * Closes the body and html elements opened by getStartingTags.
     */
    public String getClosingTags() {
        return "</body>\n" +
                "</html>\n";
    }

    /**
     * One bordered block per issue that has a title. Untitled issues are skipped here, although
     * their hits still highlight text in renderText.
     */
    public String renderSuggestions(List<ReadabilityIssue> suggestions) {
        StringBuilder sb = new StringBuilder();

        suggestions.stream()
                .filter(s -> s.getTitle() != null)
                .forEach(issue -> {

                    // Placeholders are filled with String.replace rather than a format call, so %
                    // characters in titles or descriptions need no escaping. Title and description
                    // are HTML-escaped; the class suffix comes from ISSUE_CLASSES or NEUTRAL.
                    sb.append("""
                            <div class="suggestion issue_type_${issueCls}">
                                <span class="title">${title}</span>
                                <span class="description">${description}</span>
                            </div>
                            """
                            .replace("${issueCls}", ISSUE_CLASSES.getOrDefault(issue.getIssueType(), NEUTRAL))
                            .replace("${title}", StringEscapeUtils.escapeHtml4(issue.getTitle()))
                            .replace("${description}", StringEscapeUtils.escapeHtml4(issue.getDescription()))
                    );
                });
        return sb.toString();
    }

    /**
     * Gathers the hits of all issues into one list ordered by start offset. It then wraps the
     * highlighted result in the highlighted_text span that the stylesheet targets.
     */
    public String renderText(List<ReadabilityIssue> suggestions, String text) {
        List<ReadabilityIssueHit> hits = suggestions.stream().flatMap(issue -> issue.getHits().stream().map(hit -> {
            // Sets each hit's back-reference to its issue, which highlightIssueRegions reads to
            // find the issue type. This changes the hit objects themselves.
            hit.setIssue(issue);
            return hit;
        })).sorted((a, b) -> {
            return a.getStart() - b.getStart();
        }).collect(Collectors.toUnmodifiableList());

        return "<span class=\"highlighted_text\">" + this.highlightIssueRegions(text, hits) + "</span>";
    }

    /**
     * Splits the text at every hit boundary and writes each piece either plain or inside one span.
     * A text of length 20 with hits [2,8) and [5,12) gives boundaries 0, 2, 5, 8, 12 and 20. The
     * pieces are [0,2) plain, [2,5) first hit, [5,8) both hits, [8,12) second hit and [12,20)
     * plain. Offsets must lie between 0 and the text length, or substring throws.
     */
    public String highlightIssueRegions(String text, List<ReadabilityIssueHit> highlights) {
        // A set drops duplicate boundaries, so identical or touching hits never produce empty
        // pieces.
        Set<Integer> points = new HashSet<>();
        points.add(0);
        points.add(text.length());

        for (ReadabilityIssueHit hit : highlights) {
            points.add(hit.getStart());
            points.add(hit.getEnd());
        }

        // With no hits only 0 and the length remain, giving one escaped piece. Empty text gives a
        // single boundary, so the loop never runs and the result is "".
        List<Integer> sortedPoints = new ArrayList<>(points);
        Collections.sort(sortedPoints);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < sortedPoints.size() - 1; ++i) {
            int start = sortedPoints.get(i);
            int end = sortedPoints.get(i + 1);
            String substr = text.substring(start, end);
            // Hits overlapping the piece, with half-open ranges: a hit that ends exactly where the
            // piece starts does not count.
            List<ReadabilityIssueHit> activeHighlights = highlights.stream().filter((h) -> {
                return h.getStart() < end && h.getEnd() > start;
            }).collect(Collectors.toList());
            // Stays null for pieces no hit covers; those are written without a span.
            ReadabilityIssueHit mostContained = null;
            // A single space by default, so the class attribute ends with a trailing space unless
            // an extra class replaces it.
            String containerCls = " ";
            if (!activeHighlights.isEmpty()) {
                // Picks the active hit with the latest start; for the [5,8) piece above that is
                // [5,12). On equal starts Stream.max keeps the earlier hit in the list.
                mostContained = activeHighlights.stream().max(Comparator.comparingInt(ReadabilityIssueHit::getStart)).orElse(null);


                // Only when the chosen hit has no title and another hit overlaps the piece: the
                // titled active hit with the latest start then supplies a second highlight_ class.
                if (mostContained != null && mostContained.getTitle() == null && activeHighlights.size() > 1) {
                    // stacked issue highlights for this point... so we take the first one and add this class.
                    List<ReadabilityIssueHit> validActiveHighlights = activeHighlights.stream().filter(a -> a.getTitle() != null).sorted((hit1, hit2)-> Integer.compare(hit2.getStart(), hit1.getStart())).collect(Collectors.toList());
                    if (!validActiveHighlights.isEmpty()) {
                        // The suffix comes from that hit's issue type, so a passive issue adds "
                        // highlight_passive".
                        String extraCls = ISSUE_CLASSES.getOrDefault(validActiveHighlights.get(0).getIssue().getIssueType(), NEUTRAL);
                        containerCls = " highlight_" + extraCls;
                    }
                }
            }

            // The class comes from the chosen hit's issue type, even when that hit has no title.
            if (mostContained != null) {
                String issueType = mostContained.getIssue().getIssueType();
                String cssClass = ISSUE_CLASSES.getOrDefault(issueType, NEUTRAL);
                // The class is "highlight_" plus the suffix plus containerCls, so the result reads
                // "highlight_passive " or "highlight_long_word highlight_passive"; the piece text
                // is escaped.
                sb.append(String.format("<span class=\"highlight_%s\">%s</span>", cssClass + containerCls, StringEscapeUtils.escapeHtml4(substr)));
            } else {
                // Uncovered text is still escaped, so markup characters in the paragraph cannot
                // break the report.
                sb.append(StringEscapeUtils.escapeHtml4(substr));
            }
        }

        return sb.toString();
    }



}
