/*
 * Analyses one parsed document and produces per-paragraph JSON records, a document-level JSON
 * summary and aggregate counts, and can also persist them. analyse picks a parser and sends Excel
 * workbooks to analyseExcel. For other documents it runs every paragraph through the paragraph
 * analyser and feeds visible, non-empty results into the heading, sentence, noun-phrase and
 * dictionary accumulators. buildParagraphJson then reads that paragraph's sentence figures from
 * the shared SentenceStatsAccumulator. After the loop come heading sizes, optional persistence
 * through the nextgen or legacy service named by the context, and buildDocumentAnalysisJson, which
 * concatenates separately serialised pieces. extractSectionNumber is a static regex helper that
 * pulls a leading label and number from paragraph text.
 */
package com.calvitra.analysis;

import static java.util.regex.Pattern.CASE_INSENSITIVE;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysis.context.AnalysisContext;
import com.calvitra.analysis.dictionary.DictionaryAnalysisResult;
import com.calvitra.analysis.dictionary.DictionaryTermMatch;
import com.calvitra.analysis.model.DocumentAnalysisResult;
import com.calvitra.analysis.model.ParagraphAnalysisResult;
import com.calvitra.analysis.nlp.model.HiddenVerbAnnotation;
import com.calvitra.analysis.nlp.model.NlpAnalysisResult;
import com.calvitra.analysis.nlp.model.NounChunkAnnotation;
import com.calvitra.analysis.nlp.model.PassiveVoiceAnnotation;
import com.calvitra.analysis.nlp.model.SentenceAnnotation;
import com.calvitra.analysis.parser.DocumentParser;
import com.calvitra.analysis.parser.DocumentParserFactory;
import com.calvitra.analysis.parser.model.ParsedDocument;
import com.calvitra.analysis.parser.model.ParsedExcelCell;
import com.calvitra.analysis.parser.model.ParsedExcelRow;
import com.calvitra.analysis.parser.model.ParsedParagraph;
import com.calvitra.analysis.persistence.AnalysisPersistenceService;
import com.calvitra.analysis.stats.DictionaryTermAggregator;
import com.calvitra.analysis.stats.HeadingTracker;
import com.calvitra.analysis.stats.NounPhraseAggregator;
import com.calvitra.analysis.stats.SentenceStatsAccumulator;
import com.calvitra.analysisschema.entity.Analysis;
import com.calvitra.analysisschema.entity.DocumentDictionaryTerm;
import com.calvitra.analysisschema.entity.DocumentDictionaryTermIdAsAttribute;
import com.calvitra.analysisschema.entity.DocumentInfo;
import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.analysisschema.entity.FolderDictionaryTerm;
import com.calvitra.analysisschema.entity.FolderDictionaryTermIdAsAttribute;
import com.calvitra.analysisschema.entity.HiddenVerb;
import com.calvitra.analysisschema.entity.NounChunk;
import com.calvitra.analysisschema.entity.NumSymbols;
import com.calvitra.analysisschema.entity.Passive;
import com.calvitra.analysisschema.entity.Sentence;
import com.calvitra.analysisschema.entity.Statistics;
import com.calvitra.analysisschema.entity.Symbol;
import com.calvitra.common.WordSymbol;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.entity.Heading;
import com.calvitra.entity.NounFrequencyList;
import com.calvitra.entity.ResultStatistics;
import com.calvitra.entity.SentenceInfo;
import com.calvitra.entity.SentenceStatistics;
import com.calvitra.properties.ThresholdSettings;
import com.calvitra.utils.FileTypeUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Lombok builds a constructor for the five final fields, in declaration order, and a static log
 * field; the ObjectMapper is created inline, so it is not a constructor argument.
 */
@Slf4j
@RequiredArgsConstructor
public class DocumentAnalyser {

    /**
     * One opening bracket character out of ( [ < {; only ever used inside the larger patterns
     * below, wrapped in an optional group.
     */
    private static final String OPEN_BRACKET_REGEX = "([\\(\\[<\\{])";
    /**
     * Counterpart of OPEN_BRACKET_REGEX for ) ] > }, also used only inside the section-number and
     * Roman-numeral patterns.
     */
    private static final String CLOSED_BRACKET_REGEX = "([\\)\\]>\\}])";

    /**
     * Case-insensitive match at the start of the text for a label word such as table, figure,
     * section or sub-factor, or a lone #, followed by whitespace. Group 1 is the label plus its
     * whitespace, so "Table 3 caption" gives "Table " and leaves "3 caption" for the number
     * patterns. The lazy trailing group takes at most a leading #, so the split point is fixed by
     * group 1 alone.
     */
    private static final Pattern SECTION_TEXT_REGEX = Pattern.compile(
            "(?:^)((annex|sub[ \\-]?factor|factor|technical factor|scenario|table|figure|appendix|section|clause|part|#|item)\\s+)(#?.*?)",
            CASE_INSENSITIVE);

    /**
     * Matches a leading number of dot-separated segments, each digits with an optional letter or a
     * letter with optional digits. The number may be wrapped in brackets, preceded by # or "{",
     * and followed by an optional colon. It must end at whitespace, end of text or a colon. "3.2.1
     * Some heading" matches "3.2.1 " and "(a) item" matches "(a) ". Segments after a dot may be
     * empty, so "3. Scope" matches "3. ".
     */
    private static final Pattern SECTION_NUMBER_REGEX = Pattern.compile(
            "(?:^)(" + OPEN_BRACKET_REGEX + "?)" +
            "#?((\\{\\s?)?)(((\\d{1,}[a-z]{0,1})|([a-z]{1}\\d{0,}))(\\.((\\d{1,}[a-z]{0,1})|([a-z]{0,1}\\d{0,})))*)(" +
                    CLOSED_BRACKET_REGEX + "?)" +
            "+:?(?:\\s|$|:)",
            CASE_INSENSITIVE);

    /**
     * At the start, up to three of the letters I, X or V (any case, any order), optionally
     * bracketed, ending at a tab, period, end of text or colon. "II. Scope" matches "II." and "IV:
     * Terms" matches "IV:". In extractSectionNumber this pattern is checked first and wins over a
     * plain section number.
     */
    private static final Pattern ROMAN_NUMERAL_REGEX = Pattern.compile(
            "^(?:^)(" + OPEN_BRACKET_REGEX + "?)" +
            "(([IXV]{0,3}))(" + CLOSED_BRACKET_REGEX + "?)+(?:\\t|\\.|$|:)",
            CASE_INSENSITIVE);

    /**
     * Matches text that begins with letters only (possibly none) followed by whitespace or the
     * end, as in "Some heading" or "A overview". Text starting with a digit or bracket, such as
     * "3.2 x" or "(a) x", does not match. extractSectionNumber uses it to reject paragraphs that
     * open with an ordinary word.
     */
    private static final Pattern EXCLUDE_JUST_ALPHA = Pattern.compile(
            "(?:^)([a-z]*)(\\s|$)", CASE_INSENSITIVE);

    private final DocumentParserFactory parserFactory;
    /**
     * paragraphAnalyser handles the paragraphs of non-Excel documents and cellAnalyser handles
     * spreadsheet cells; both return a ParagraphAnalysisResult, so the dictionary conversion
     * helpers serve both paths.
     */
    private final ParagraphAnalyser paragraphAnalyser;
    private final CellAnalyser cellAnalyser;
    /**
     * Exactly one of the two persistence services is used per call, chosen by context.isNextgen()
     * in persist and persistNounPhrases, together with the matching document id.
     */
    private final AnalysisPersistenceService legacyPersistence;
    private final AnalysisPersistenceService nextgenPersistence;

    /**
     * Shared by every serialisation in this class; JavaTimeModule lets java.time values inside the
     * entity objects be written instead of failing.
     */
    private final ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());

    /**
     * Analyse a document file and produce analysis results for persistence.
     */
    public DocumentAnalysisResult analyse(File file, String filename, AnalysisContext context) {
        // 1. Parse the document
        DocumentParser parser = parserFactory.getParser(filename, context.isVtEditor());
        // The parser is chosen from the filename and the editor flag; everything after this line
        // works only on the ParsedDocument, never on the file again.
        ParsedDocument parsed = parser.parse(file, filename);

        // Excel has much simpler analysis — handle separately
        if (parsed.isExcel()) {
            // Excel returns here, before thresholds, sentence statistics and noun phrases are set
            // up; analyseExcel builds its own, smaller set of aggregators.
            return analyseExcel(parsed, filename, context);
        }

        // 2. Determine thresholds
        ThresholdSettings thresholdSettings = context.getThresholdSettings() != null
                ? context.getThresholdSettings()
                : new ThresholdSettings();

        // 3. Initialise stat accumulators
        HeadingTracker headingTracker = new HeadingTracker();
        // Built with the resolved thresholds, which fall back to a default ThresholdSettings when
        // the context supplies none; the same object is later passed to persist.
        SentenceStatsAccumulator statsAccumulator = new SentenceStatsAccumulator(thresholdSettings);
        NounPhraseAggregator nounAggregator = new NounPhraseAggregator();
        DictionaryTermAggregator dictAggregator = new DictionaryTermAggregator();

        // 4. Process each paragraph
        List<ParagraphAnalysisResult> paragraphResults = new ArrayList<>();
        // Holds one JSON string per kept paragraph, in document order; buildParagraphJson returns
        // null for paragraphs that should not be stored, and those are skipped.
        List<String> paragraphJsonList = new ArrayList<>();

        // paragraphResults receives an entry for every paragraph, including empty and hidden ones,
        // while the aggregators below see only visible paragraphs with content.
        for (ParsedParagraph pp : parsed.getParagraphs()) {
            // Run NLP analysis
            ParagraphAnalysisResult result = paragraphAnalyser.analyse(pp.getText(), context);
            paragraphResults.add(result);

            // Only non-empty, visible paragraphs contribute to headings and aggregates
            if (!result.isEmpty() && !pp.isHidden()) {
                // The sanitised text is preferred for headings and word counts; the raw paragraph
                // text is used only when the analyser did not supply one.
                String sanitizedText = result.getSanitizedText() != null
                        ? result.getSanitizedText()
                        : pp.getText();

                // Track headings
                int symbolId = 0;
                // Numbering has the form "ilvl:symbolId", so "0:7" yields symbolId 7. Without
                // numbering, or without a colon, symbolId stays 0. A non-numeric id makes
                // Integer.parseInt throw NumberFormatException, which is not caught in analyse.
                if (pp.getNumbering() != null && pp.getNumbering().contains(":")) {
                    symbolId = Integer.parseInt(pp.getNumbering().split(":")[1]);
                }
                // Each qualifying paragraph is passed on whether or not it is a heading; the later
                // addWordCount and addSentenceToCurrentHeading calls attribute their figures to
                // whatever the tracker holds as current after this call.
                headingTracker.track(pp.getHeadingLevel(), pp.getHeadingTitle(), sanitizedText,
                        pp.getIndex(), symbolId);

                // Aggregate noun chunks
                if (result.getNlpResult() != null) {
                    // Noun chunks are aggregated only when NLP ran; the totals feed both the
                    // statistics block of the document JSON and persistNounPhrases.
                    nounAggregator.accumulate(result.getNlpResult().getNounChunks());
                }

                // Aggregate dictionary terms
                dictAggregator.accumulateDocumentDictionary(result.getDocumentDictionaryResult());
                dictAggregator.accumulateFolderDictionary(result.getFolderDictionaryResult());

                // Track word count
                String[] words = SentenceInfo.getWords(sanitizedText);
                // Words are counted from the sanitised text by SentenceInfo.getWords,
                // independently of the NLP sentence word counts added below, so the two totals can
                // differ.
                headingTracker.addWordCount(words.length);
            }

            // Accumulate sentence stats only for content paragraphs
            if (!result.isEmpty() && result.getNlpResult() != null && !pp.isHidden()) {
                // This condition adds a non-null NLP result to the one above. Each sentence goes
                // to both the document accumulator and the current heading with identical
                // arguments, so document and heading figures come from the same sentences.
                for (SentenceAnnotation sa : result.getNlpResult().getSentences()) {
                    statsAccumulator.addSentence(sa.getWordCount(), sa.getSyllableCount(),
                            sa.isPassive(), sa.getLixLongWordCount());
                    headingTracker.addSentenceToCurrentHeading(sa.getWordCount(), sa.getSyllableCount(),
                            sa.isPassive(), sa.getLixLongWordCount());
                }
            }

            // Build per-paragraph JSON for persistence
            String paragraphJson = buildParagraphJson(pp, result, statsAccumulator);
            // buildParagraphJson runs for every paragraph, hidden ones included, and must follow
            // the addSentence calls above: the paragraph-level statistics it reads through
            // resetParagraphStats come from them.
            if (paragraphJson != null) {
                paragraphJsonList.add(paragraphJson);
            }
        }

        // 5. Calculate heading sizes
        headingTracker.calculateHeadingSizes(parsed.getParagraphCount(), parsed.isExcel());

        // 6. Build document-level stats
        ResultStatistics documentResultStats = statsAccumulator.buildDocumentResultStats();

        // 7. Persist paragraph JSONs and noun phrase totals (if shouldPersist)
        if (context.isShouldPersist()) {
            // SQLExceptions from persist are rethrown as unchecked exceptions. Those from
            // persistNounPhrases are logged and not rethrown, so the result is still built.
            persist(context, parsed, paragraphJsonList, context.getReadabilityWhitelist(), thresholdSettings);
            // Runs only when persist returned normally; an IllegalStateException from persist
            // leaves the noun phrases unsaved and ends analyse without a result.
            persistNounPhrases(context, nounAggregator.getTermFrequency());
        }

        // 8. Build document analysis JSON
        String documentAnalysisJson = buildDocumentAnalysisJson(filename, parsed, documentResultStats,
                headingTracker, nounAggregator, dictAggregator);

        // wordCount comes from the sentence accumulator's document statistics rather than the
        // heading tracker's word count, and paragraphCount is the parser's count, not the number
        // of JSON records.
        return DocumentAnalysisResult.builder()
                .paragraphResults(paragraphResults)
                .documentStatsJson(documentResultStats.getResultStatisticsAsJSON())
                .documentAnalysisJson(documentAnalysisJson)
                .wordCount(documentResultStats.getWordCount())
                .paragraphCount(parsed.getParagraphCount())
                .sentenceStats(statsAccumulator.getDocumentStats())
                .headings(headingTracker.getHeadings())
                .documentTermHitCount(dictAggregator.getDocumentTermHitCount())
                .folderTermHitCount(dictAggregator.getFolderTermHitCount())
                .maxWordTableColumn(parsed.getMaxWordTableColumn())
                .build();
    }

    /**
     * Analyse an Excel file — simpler pipeline, persists ExcelRow JSON instead of paragraphs.
     */
    private DocumentAnalysisResult analyseExcel(ParsedDocument parsed, String filename, AnalysisContext context) {
        // The spreadsheet path keeps only headings and dictionary terms; there are no sentence
        // statistics or noun phrases, so the document JSON is later built from empty placeholders.
        HeadingTracker headingTracker = new HeadingTracker();
        DictionaryTermAggregator dictAggregator = new DictionaryTermAggregator();
        List<String> paragraphJsonList = new ArrayList<>();

        // For example, a sheet-name-only row for "Sheet1" becomes a level-1 heading titled
        // "Sheet1". A row with cells is analysed cell by cell and written as one ExcelRow JSON
        // string.
        for (ParsedExcelRow row : parsed.getExcelRows()) {
            // Sheet-name-only row: create synthetic heading, don't persist
            if (row.getCells().isEmpty() && row.getSheetName() != null && !row.getSheetName().isEmpty()) {
                // The sheet name serves as both title and text, and the workbook row index serves
                // as the position. The row is not serialised. A row with no cells and no sheet
                // name does not take this branch and is serialised as an empty row.
                headingTracker.track(1, row.getSheetName(), row.getSheetName(), row.getWorkbookRowIndex(), 0);
                continue;
            }

            // The row carries two positions: index is the row index and sheetRowIndex is the
            // workbook row index.
            ExcelRow excelRow = new ExcelRow();
            excelRow.setIndex(row.getRowIndex());
            excelRow.setSheetRowIndex(row.getWorkbookRowIndex());
            excelRow.setCells(new ArrayList<>());

            for (ParsedExcelCell parsedCell : row.getCells()) {
                // Each cell is analysed on its own, with the same context as the paragraph path.
                ParagraphAnalysisResult cellResult = cellAnalyser.analyse(parsedCell.getText(), context);

                // Only cells with content and sanitised text are kept; other cells are left out of
                // the row and add nothing to the dictionary totals.
                if (!cellResult.isEmpty() && cellResult.getSanitizedText() != null) {
                    // Build ExcelCell with NLP fields
                    ExcelCell excelCell = new ExcelCell();
                    excelCell.setCell(parsedCell.getColumnIndex());
                    // On the cell, index holds the workbook row index, row holds the row index and
                    // cell holds the column index.
                    excelCell.setIndex(row.getWorkbookRowIndex());
                    excelCell.setRow(row.getRowIndex());
                    excelCell.setText(cellResult.getSanitizedText());
                    excelCell.setSheetIndex(row.getSheetIndex());

                    // Build nested Analysis object
                    Analysis analysis = new Analysis();
                    List<DocumentDictionaryTerm> docTerms = convertDocTerms(cellResult.getDocumentDictionaryResult());
                    List<FolderDictionaryTerm> folderTerms = convertFolderTerms(cellResult.getFolderDictionaryResult());
                    // Each dictionary list is set on the Analysis only when non-empty; otherwise
                    // that property keeps whatever a new Analysis holds.
                    if (!docTerms.isEmpty()) analysis.setDocumentDictionaryTerm(docTerms);
                    if (!folderTerms.isEmpty()) analysis.setFolderDictionaryTerm(folderTerms);

                    excelCell.setAnalysis(analysis);
                    excelRow.getCells().add(excelCell);

                    dictAggregator.accumulateDocumentDictionary(cellResult.getDocumentDictionaryResult());
                    dictAggregator.accumulateFolderDictionary(cellResult.getFolderDictionaryResult());
                }
            }

            // Serialize every row, including rows without analysed cells
            try {
                // A row that fails to serialise is logged and dropped; the remaining rows are
                // still processed.
                paragraphJsonList.add(objectMapper.writeValueAsString(excelRow));
            } catch (JsonProcessingException e) {
                log.error("Error serializing ExcelRow for workbookRowIndex {}", row.getWorkbookRowIndex(), e);
            }
        }

        // Headings come only from the synthetic sheet-name headings above, sized against the
        // parser's paragraph count with the Excel flag forced to true.
        headingTracker.calculateHeadingSizes(parsed.getParagraphCount(), true);

        if (context.isShouldPersist()) {
            // parsed.isExcel() is true on this path, so persist sends the rows to
            // persistExcelCells; the whitelist and thresholds passed here are not used by that
            // branch.
            persist(context, parsed, paragraphJsonList, context.getReadabilityWhitelist(),
                    context.getThresholdSettings() != null ? context.getThresholdSettings() : new ThresholdSettings());
        }

        // Build minimal document analysis JSON
        NounPhraseAggregator emptyNounAggregator = new NounPhraseAggregator();
        // A fresh ResultStatistics and an empty noun aggregator stand in for the missing sentence
        // and noun data, so the statistics and sentenceStatistics blocks hold whatever those empty
        // objects report.
        String documentAnalysisJson = buildDocumentAnalysisJson(filename, parsed,
                new ResultStatistics(new SentenceStatistics()), headingTracker, emptyNounAggregator, dictAggregator);

        // Fixed values: no paragraph results, "{}" for document stats and a word count of 0.
        // Sentence statistics and maxWordTableColumn are not set, so they keep the builder's
        // defaults.
        return DocumentAnalysisResult.builder()
                .paragraphResults(List.of())
                .documentStatsJson("{}")
                .documentAnalysisJson(documentAnalysisJson)
                .wordCount(0)
                .paragraphCount(parsed.getParagraphCount())
                .headings(headingTracker.getHeadings())
                .documentTermHitCount(dictAggregator.getDocumentTermHitCount())
                .folderTermHitCount(dictAggregator.getFolderTermHitCount())
                .build();
    }

    /**
     * Build per-paragraph JSON; returns null for empty non-table paragraphs or on serialization failure.
     */
    private String buildParagraphJson(ParsedParagraph pp, ParagraphAnalysisResult result,
                                      SentenceStatsAccumulator statsAccumulator) {
        // Produces one JSON object per paragraph. Entity lists converted from the NLP annotations
        // sit under "analysis", with position, heading, page, section-number and numbering fields
        // at the top level. Any Jackson failure is caught below and turned into null.
        try {
            // An empty paragraph outside a table yields no record. Inside a table it still yields
            // a record with its table coordinates, an empty section number and a single space as
            // text, and resetParagraphStats is not called.
            if (result.isEmpty()) {
                if (pp.getTableId() == null) {
                    return null;
                }
                HashMap<String, Object> emptyMap = new HashMap<>();
                emptyMap.put("index", pp.getIndex());
                emptyMap.put("level", pp.getHeadingLevel());
                emptyMap.put("sectionNumber", "");
                emptyMap.put("text", " ");
                emptyMap.put("tableId", pp.getTableId());
                emptyMap.put("tableRowIndex", pp.getTableRowIndex());
                emptyMap.put("tableCellIndex", pp.getTableCellIndex());
                return objectMapper.writeValueAsString(emptyMap);
            }

            // nlp may be null; then the four annotation lists stay empty, but the paragraph
            // statistics and dictionary terms are still built.
            NlpAnalysisResult nlp = result.getNlpResult();

            // Convert NLP models to schema entity objects
            List<Sentence> sentences = new ArrayList<>();
            List<NounChunk> nounChunks = new ArrayList<>();
            List<Passive> passives = new ArrayList<>();
            List<HiddenVerb> hiddenVerbs = new ArrayList<>();

            if (nlp != null) {
                // Each sentence keeps its character span and flags; the entity's length field
                // takes the word count.
                for (SentenceAnnotation sa : nlp.getSentences()) {
                    Sentence s = new Sentence();
                    s.setStart(sa.getStart());
                    s.setEnd(sa.getEnd());
                    s.setHiddenVerb(sa.isHiddenVerb());
                    s.setPassive(sa.isPassive());
                    s.setLength(sa.getWordCount());
                    s.setReadability(sa.getReadability());
                    s.setSyllables(sa.getSyllableCount());
                    s.setLixReadability(sa.getLixReadability());
                    sentences.add(s);
                }

                // Noun chunks are copied one to one with their spans and text.
                for (NounChunkAnnotation nca : nlp.getNounChunks()) {
                    NounChunk nc = new NounChunk();
                    nc.setStart(nca.getStart());
                    nc.setEnd(nca.getEnd());
                    nc.setText(nca.getText());
                    nounChunks.add(nc);
                }

                // Passive constructions are copied one to one, keeping the verb alongside the span
                // and text.
                for (PassiveVoiceAnnotation pva : nlp.getPassiveVoices()) {
                    Passive p = new Passive();
                    p.setStart(pva.getStart());
                    p.setEnd(pva.getEnd());
                    p.setVerb(pva.getVerb());
                    p.setText(pva.getText());
                    passives.add(p);
                }

                // Hidden verbs are copied one to one, keeping the noun alongside the span and
                // text.
                for (HiddenVerbAnnotation hva : nlp.getHiddenVerbs()) {
                    HiddenVerb hv = new HiddenVerb();
                    hv.setStart(hva.getStart());
                    hv.setEnd(hva.getEnd());
                    hv.setNoun(hva.getNoun());
                    hv.setText(hva.getText());
                    hiddenVerbs.add(hv);
                }
            }

            // Build paragraph-level sentence statistics
            com.calvitra.analysisschema.entity.SentenceStatistics paragraphSentenceStats =
                    new com.calvitra.analysisschema.entity.SentenceStatistics(
                            new ResultStatistics(statsAccumulator.resetParagraphStats()));

            // Convert dictionary terms
            List<DocumentDictionaryTerm> docTerms = convertDocTerms(result.getDocumentDictionaryResult());
            // Both converters return an empty list rather than null. This matters because Map.of,
            // used to build the analysis object below, throws on null values.
            List<FolderDictionaryTerm> folderTerms = convertFolderTerms(result.getFolderDictionaryResult());

            // Build paragraph JSON as a flat HashMap
            HashMap<String, Object> paragraphMap = new HashMap<>();

            // analysis object
            paragraphMap.put("analysis", Map.of(
                    "sentenceStatistics", paragraphSentenceStats,
                    "sentence", sentences,
                    "nounChunk", nounChunks,
                    "passive", passives,
                    "hiddenVerb", hiddenVerbs,
                    "documentDictionaryTerm", docTerms,
                    "folderDictionaryTerm", folderTerms
            ));

            // paragraphMap is a HashMap, so Jackson writes the keys in the map's iteration order,
            // not in the order they are put here.
            paragraphMap.put("index", pp.getIndex());
            paragraphMap.put("level", pp.getHeadingLevel());
            // sectionNumber is extracted from the paragraph text
            String textForSection = result.getSanitizedText() != null ? result.getSanitizedText() : pp.getText();
            // The section number uses the same text that is stored under "text": sanitised text
            // when present, otherwise the raw paragraph text.
            paragraphMap.put("sectionNumber", extractSectionNumber(textForSection));
            // A missing heading title is written as "" rather than left out.
            paragraphMap.put("heading", pp.getHeadingTitle() != null ? pp.getHeadingTitle() : "");
            paragraphMap.put("pageNumber", pp.getPageNo());
            paragraphMap.put("hiddenText", pp.isHidden());
            paragraphMap.put("text", result.getSanitizedText() != null ? result.getSanitizedText() : pp.getText());

            // Numbering "2:5" produces ilvl 2, iLvl 2 and symbolId 5; both spellings of the level
            // key are written with the same value. A numbering without a colon adds no numbering
            // object.
            if (pp.getNumbering() != null && pp.getNumbering().contains(":")) {
                String[] parts = pp.getNumbering().split(":");
                int ilvlVal = Integer.parseInt(parts[0]);
                int symbolIdVal = Integer.parseInt(parts[1]);
                paragraphMap.put("numbering", Map.of(
                        "ilvl", ilvlVal,
                        "iLvl", ilvlVal,
                        "symbolId", symbolIdVal
                ));
            }

            // For table paragraphs, include tableId, tableRowIndex, tableCellIndex
            if (pp.getTableId() != null) {
                // Table coordinates are added only for table paragraphs, matching the placeholder
                // record built for empty table paragraphs.
                paragraphMap.put("tableId", pp.getTableId());
                paragraphMap.put("tableRowIndex", pp.getTableRowIndex());
                paragraphMap.put("tableCellIndex", pp.getTableCellIndex());
            }

            return objectMapper.writeValueAsString(paragraphMap);

        } catch (JsonProcessingException e) {
            // Returning null makes analyse skip this paragraph's record; the other paragraphs are
            // still collected and persisted.
            log.error("Error building paragraph JSON for index {}", pp.getIndex(), e);
            return null;
        }
    }

    /**
     * Each match becomes its own entry with its span and an occurrence count of 1, in match order.
     * The same term matched twice gives two entries. The id is set only when the matched term and
     * its id exist. A null result or null match list gives an immutable empty list.
     */
    private List<DocumentDictionaryTerm> convertDocTerms(DictionaryAnalysisResult dictResult) {
        if (dictResult == null || dictResult.getMatches() == null) {
            return Collections.emptyList();
        }
        List<DocumentDictionaryTerm> terms = new ArrayList<>();
        for (DictionaryTermMatch match : dictResult.getMatches()) {
            DocumentDictionaryTerm ddt = new DocumentDictionaryTerm();
            ddt.setStart(match.getStart());
            ddt.setEnd(match.getEnd());
            ddt.setOccurences(1);
            // The ID is taken from the matched term directly
            if (match.getTerm() != null && match.getTerm().getId() != null) {
                ddt.setId(match.getTerm().getId());
            }
            terms.add(ddt);
        }
        return terms;
    }

    /**
     * Same conversion as convertDocTerms, producing folder-dictionary entities from the folder
     * dictionary result.
     */
    private List<FolderDictionaryTerm> convertFolderTerms(DictionaryAnalysisResult dictResult) {
        if (dictResult == null || dictResult.getMatches() == null) {
            return Collections.emptyList();
        }
        List<FolderDictionaryTerm> terms = new ArrayList<>();
        for (DictionaryTermMatch match : dictResult.getMatches()) {
            FolderDictionaryTerm fdt = new FolderDictionaryTerm();
            fdt.setStart(match.getStart());
            fdt.setEnd(match.getEnd());
            fdt.setOccurences(1);
            // The ID is taken from the matched term directly
            if (match.getTerm() != null && match.getTerm().getId() != null) {
                fdt.setId(match.getTerm().getId());
            }
            terms.add(fdt);
        }
        return terms;
    }

    /**
     * Build the document-level analysis JSON by manually assembling the JSON string.
     * Statistics is written before sentenceStatistics.
     */
    private String buildDocumentAnalysisJson(String filename, ParsedDocument parsed,
                                              ResultStatistics documentResultStats,
                                              HeadingTracker headingTracker,
                                              NounPhraseAggregator nounAggregator,
                                              DictionaryTermAggregator dictAggregator) {
        // Pieces are concatenated in this order: analysisFormat, documentInfo, headings,
        // statistics, sentenceStatistics, numSymbols, the two dictionary arrays and
        // maxWordTableColumn. Headings and numSymbols are optional. A JsonProcessingException
        // gives "{}". A failure inside serializeDictionaryTermFrequency arrives wrapped in a
        // RuntimeException, which this catch does not handle.
        try {
            // Determine analysis format from filename
            String filenameLower = filename.toLowerCase();
            // Excel files get "ExcelConcise" and PDF files "PDFParser1.1"; the PDF check runs
            // second and overrides. Any other type gets an empty string.
            String analysisFormat = FileTypeUtils.isExcelFile(filenameLower) ? "ExcelConcise" : "";
            analysisFormat = FileTypeUtils.isPdfFile(filenameLower) ? "PDFParser1.1" : analysisFormat;

            StringBuilder json = new StringBuilder();
            // The format value is appended without escaping; it is always one of the three
            // literals above.
            json.append("{\"analysisFormat\": \"").append(analysisFormat).append("\"");

            // DocumentInfo
            DocumentInfo di = new DocumentInfo();
            // The word count comes from the sentence statistics, which are empty on the Excel
            // path.
            di.setParagraphs(parsed.getParagraphCount());
            di.setWords(documentResultStats.getWordCount());
            json.append(", \"documentInfo\": ").append(objectMapper.writeValueAsString(di));

            // Headings
            List<Heading> headings = headingTracker.getHeadings();
            // Headings are omitted entirely when the tracker has none; otherwise the list is
            // wrapped under a "heading" key.
            if (headings != null && !headings.isEmpty()) {
                json.append(", \"headings\": ").append(objectMapper.writeValueAsString(Map.of("heading", headings)));
            }

            // Statistics (term frequency) - serialize directly as Statistics entity
            Statistics statistics = new Statistics();
            // The minimum and maximum noun-phrase occurrence counts come from the aggregator's
            // frequency list.
            statistics.setMaxOccurrence(nounAggregator.getTermFrequency().getMaxOccurrenceCount());
            statistics.setMinOccurrence(nounAggregator.getTermFrequency().getMinOccurrenceCount());
            json.append(", \"statistics\": ").append(objectMapper.writeValueAsString(statistics));

            // SentenceStatistics
            com.calvitra.analysisschema.entity.SentenceStatistics sentenceStats =
                    new com.calvitra.analysisschema.entity.SentenceStatistics();
            sentenceStats.setAverageSentenceLength(documentResultStats.getAverageSentenceLength());
            sentenceStats.setCount(documentResultStats.getSentenceCount());
            // The long-sentence count written here includes the very long sentences, so the
            // document total merges both threshold categories.
            sentenceStats.setLongSentenceCount(
                    documentResultStats.getLongSentenceCount() + documentResultStats.getVeryLongSentenceCount());
            sentenceStats.setPassiveSentenceCount(documentResultStats.getPassiveSentenceCount());
            sentenceStats.setSysllableCount(documentResultStats.getSyllableCount());
            sentenceStats.setWordCount(documentResultStats.getWordCount());
            sentenceStats.setLixReadability(documentResultStats.getLixReadability());
            sentenceStats.setLixGradeLevel(documentResultStats.getLixGradelevel());
            sentenceStats.setFleschReadingLevel(documentResultStats.getFleschReadingLevel());
            sentenceStats.setFleschKincaidReadingLevel(documentResultStats.getFleschKincaidReadingLevel());
            json.append(", \"sentenceStatistics\": ").append(objectMapper.writeValueAsString(sentenceStats));

            // NumberedSymbols
            if (parsed.getSymbols() != null && !parsed.getSymbols().isEmpty()) {
                // Each WordSymbol becomes a Symbol with its id and value, in the parser's order;
                // this key is appended with no spaces around the colon.
                NumSymbols numSymbols = new NumSymbols();
                for (WordSymbol ws : parsed.getSymbols()) {
                    Symbol s = new Symbol();
                    s.setSymbolId(ws.getId());
                    s.setValue(ws.getValue());
                    numSymbols.addSymbol(s);
                }
                json.append(",\"numSymbols\":").append(objectMapper.writeValueAsString(numSymbols));
            }

            // DocumentDictionaryTerms (with id attribute)
            json.append(", \"documentDictionaryTerms\": { \"documentDictionaryTerm\": [");
            // The dictionary arrays are always present and empty when no terms were found; entries
            // are written with the id as an attribute and the occurrence total from the
            // aggregator.
            if (!dictAggregator.getDocumentTermFrequency().isEmpty()) {
                json.append(serializeDictionaryTermFrequency(
                        dictAggregator.getDocumentTermFrequency(), true));
            }
            json.append("]}");

            // FolderDictionaryTerms (with id attribute)
            json.append(", \"folderDictionaryTerms\": { \"folderDictionaryTerm\": [");
            if (!dictAggregator.getFolderTermFrequency().isEmpty()) {
                json.append(serializeDictionaryTermFrequency(
                        dictAggregator.getFolderTermFrequency(), false));
            }
            json.append("]}");

            // maxWordTableColumn is appended as-is from the parser.
            json.append(", \"maxWordTableColumn\": ").append(parsed.getMaxWordTableColumn());

            json.append("}");
            return json.toString();

        } catch (JsonProcessingException e) {
            log.error("Error building document analysis JSON", e);
            // Callers get "{}" instead of a partial string, so a failure never leaves unbalanced
            // JSON behind.
            return "{}";
        }
    }

    /**
     * Serialize dictionary term frequency entries with id as attribute, joined by commas.
     */
    private String serializeDictionaryTermFrequency(Map<DictionaryTerm, Integer> termFrequency, boolean isDocument) {
        // Each map entry becomes an id-as-attribute object whose occurrences field is the
        // aggregated count, for example a term seen 3 times gives occurrences 3. The checked
        // JsonProcessingException is rethrown as a RuntimeException because the lambda cannot
        // throw it. Entries are joined with commas and no brackets, which the caller supplies, in
        // map iteration order.
        return termFrequency.entrySet().stream()
                .map(entry -> {
                    try {
                        if (isDocument) {
                            DocumentDictionaryTermIdAsAttribute ddt = new DocumentDictionaryTermIdAsAttribute();
                            ddt.setId(entry.getKey().getId());
                            ddt.setOccurences(entry.getValue());
                            return objectMapper.writeValueAsString(ddt);
                        } else {
                            FolderDictionaryTermIdAsAttribute fdt = new FolderDictionaryTermIdAsAttribute();
                            fdt.setId(entry.getKey().getId());
                            fdt.setOccurences(entry.getValue());
                            return objectMapper.writeValueAsString(fdt);
                        }
                    } catch (JsonProcessingException e) {
                        throw new RuntimeException(e);
                    }
                })
                .collect(Collectors.joining(","));
    }

    /**
     * Extract the paragraph's hierarchical section number from its text content.
     * Examples: "3.2.1 Some heading" → "3.2.1", "(a) Some item" → "(a)", "Figure 2: caption" → "Figure 2"
     *
     * @param text the processed paragraph text
     * @return the section number string, or "" if none found
     */
    static String extractSectionNumber(String text) {
        // Null or empty text has no section number.
        if ((text == null) || text.isEmpty()) {
            return "";
        }

        String restOfText = text;
        boolean haveSectionText = false;
        String sectionText = "";

        Matcher sectionTextMatch = SECTION_TEXT_REGEX.matcher(text);
        if (sectionTextMatch.find()) {
            sectionText = sectionTextMatch.group(1);
            // The rest starts right after the label's trailing whitespace, so "Figure 2: caption"
            // leaves "2: caption" and sectionText "Figure ".
            restOfText = text.substring(sectionTextMatch.end(1));
            haveSectionText = true;
        }

        Matcher excludeMatcher = EXCLUDE_JUST_ALPHA.matcher(restOfText);
        Matcher roman = ROMAN_NUMERAL_REGEX.matcher(restOfText);
        Matcher sectionNumMatch = SECTION_NUMBER_REGEX.matcher(restOfText);

        // The section-number search runs up front so that both branches below can use its result.
        boolean foundSectionNum = sectionNumMatch.find();

        String sectionNumber;
        // A Roman numeral wins over any other match. "Part IV: Terms" gives "Part " plus "IV:",
        // and the colon is stripped below, giving "Part IV".
        if (roman.find()) {
            sectionNumber = sectionText + restOfText.substring(roman.start(), roman.end()).trim();
        } else if (excludeMatcher.find()) {
            if (!haveSectionText || !foundSectionNum) {
                return "";
            }
            sectionNumber = sectionText + (foundSectionNum
                    ? restOfText.substring(sectionNumMatch.start(), sectionNumMatch.end()).trim() : "");
        } else {
            // Numeric or bracketed starts land here. "3.2.1 Some heading" gives "3.2.1" and "(a)
            // Some item" gives "(a)". If a label was found but no number matches, as in "Table 3x4
            // layout", the label is returned alone, trailing whitespace included.
            sectionNumber = sectionText + (foundSectionNum
                    ? restOfText.substring(sectionNumMatch.start(), sectionNumMatch.end()).trim() : "");
        }

        // Only one trailing colon is removed, so "Figure 2:" becomes "Figure 2"; other trailing
        // characters such as the period in "II." are kept.
        if (sectionNumber.endsWith(":")) {
            sectionNumber = sectionNumber.substring(0, sectionNumber.length() - 1);
        }

        return sectionNumber;
    }

    /**
     * Persist analysis results via the appropriate persistence service.
     */
    private void persist(AnalysisContext context, ParsedDocument parsed,
                         List<String> paragraphJsonList, List<String> whitelist,
                         ThresholdSettings thresholdSettings) {
        // The service and the document id both follow the nextgen flag. Excel records go to
        // persistExcelCells with only the id and JSON list; other documents go to
        // persistParagraphs with the whitelist and thresholds. A SQLException is logged and
        // rethrown as an IllegalStateException, which ends analyse.
        try {
            AnalysisPersistenceService persistence = context.isNextgen()
                    ? nextgenPersistence : legacyPersistence;
            int targetId = context.isNextgen() ? context.getNextgenDocumentId() : context.getDocumentId();

            if (parsed.isExcel()) {
                persistence.persistExcelCells(targetId, paragraphJsonList);
            } else {
                persistence.persistParagraphs(targetId, paragraphJsonList, whitelist, thresholdSettings);
            }
        } catch (SQLException e) {
            log.error("Error persisting analysis results", e);
            throw new IllegalStateException("Error persisting analysis results", e);
        }
    }

    /**
     * Uses the same service and document-id choice as persist and passes -1 when the context has
     * no folder id. A SQLException is only logged, so analyse still builds and returns its result.
     */
    private void persistNounPhrases(AnalysisContext context, NounFrequencyList termFrequency) {
        try {
            AnalysisPersistenceService persistence = context.isNextgen()
                    ? nextgenPersistence : legacyPersistence;
            int documentId = context.isNextgen() ? context.getNextgenDocumentId() : context.getDocumentId();
            int folderId = context.getFolderId() != null ? context.getFolderId() : -1;
            persistence.persistNounPhrases(documentId, folderId, termFrequency);
        } catch (SQLException e) {
            log.error("Error persisting noun phrases", e);
        }
    }
}
