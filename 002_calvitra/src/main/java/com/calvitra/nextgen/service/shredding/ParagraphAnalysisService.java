package com.calvitra.nextgen.service.shredding;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.analysisschema.entity.Paragraph;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;
import com.calvitra.nextgen.domain.ReportSentence;
import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.report.TermListManager;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.TermInstanceHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.stereotype.Service;

/**
 * Service responsible for extracting and processing paragraph analysis data
 * from JSONB stats field. Handles both paragraph-level and sentence-level analysis.
 */
@Slf4j
@Service
public class ParagraphAnalysisService {

    private static final String FIELD_CRITICALITY = "criticality";
    private static final String FIELD_NOTES = "notes";
    private static final String FIELD_SENTENCE = "sentence";
    private static final String FIELD_REPORT = "report";
    private static final String FIELD_ANALYSIS = "analysis";
    private static final String FIELD_TEXT = "text";
    private static final String FIELD_START = "start";
    private static final String FIELD_END = "end";
    private static final String DEFAULT_CRITICALITY = "UNMARKED";
    private static final String DEFAULT_NOTES = "";
    private static final String DEFAULT_EMPTY_JSON = "{}";
    private static final TypeReference<Map<String, Object>> MAP_TYPE_REF = new TypeReference<>() {};

    private final ObjectMapper objectMapper;

    public ParagraphAnalysisService(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Extracts criticality and notes from paragraph stats JSONB field.
     * Handles both paragraph-level and sentence-level analysis.
     * When byParagraph is true, returns top-level criticality and notes.
     * When byParagraph is false, extracts them from the sentence matching the paragraph text.
     *
     * @param stats                     The stats JSONB field
     * @param byParagraph               If true, use paragraph-level only
     * @param paragraphInfo             The paragraph information containing ID and text
     * @param symbolsMap Map of symbol IDs to symbol strings
     * @return Map entry with criticality and notes, both may be null
     */
    public Map.Entry<AmendmentReportCriticality, String> extractCriticalityAndNotes(JSONB stats, boolean byParagraph, ParagraphInfo paragraphInfo, Map<String, String> symbolsMap) {
        return byParagraph ?
                extractParagraphCriticalityAndNotes(stats, paragraphInfo.getParagraphId()) :
                extractSentenceCriticalityAndNotes(stats, paragraphInfo, symbolsMap);
    }

    /**
     * Updates paragraph criticality and notes in the stats JSONB field.
     *
     * @param paragraph The paragraph to update
     * @param criticality                 The criticality to set (can be null to preserve existing)
     * @param notes                     The notes to set (can be null to preserve existing)
     */
    public void updateParagraphCriticalityAndNotes(ShreddingReportParagraph paragraph, AmendmentReportCriticality criticality, String notes) {
        // A null stats field is treated as "{}", so this creates a new JSON object instead of
        // returning early as the sentence update does. Parsing into a plain map keeps every
        // existing key; only "criticality" and "notes" are overwritten.
        JSONB originalStats = paragraph.getStats();
        String statsJson = originalStats != null ? originalStats.toString() : DEFAULT_EMPTY_JSON;
        try {
            Map<String, Object> statsMap = objectMapper.readValue(statsJson, MAP_TYPE_REF);

            // Update criticality if provided
            if (criticality != null) {
                statsMap.put(FIELD_CRITICALITY, criticality.name());
            }

            // Update notes if provided
            if (notes != null) {
                statsMap.put(FIELD_NOTES, notes);
            }

            String updatedJson = objectMapper.writeValueAsString(statsMap);
            paragraph.setStats(JSONB.jsonb(updatedJson));

        } catch (JsonProcessingException e) {
            log.error("Error updating paragraph criticality and notes for paragraph {}",
                    paragraph.getId(), e);
        }
    }

    /**
     * Updates sentence criticality and notes in the stats JSONB field.
     *
     * @param paragraph The paragraph containing the sentence
     * @param sentenceIndex           The start offset of the sentence to update
     * @param criticality                       The criticality to set (can be null to preserve existing)
     * @param notes                           The notes to set (can be null to preserve existing)
     */
    public void updateSentenceCriticalityAndNotes(ShreddingReportParagraph paragraph,
                                                  Integer sentenceIndex,
                                                  AmendmentReportCriticality criticality,
                                                  String notes) {
        // Without stats there are no sentences to update, so the paragraph is left untouched.
        JSONB originalStats = paragraph.getStats();
        if (originalStats == null) {
            return;
        }

        try {
            Paragraph paragraphObj = objectMapper.readValue(originalStats.data(),Paragraph.class);
            if (paragraphObj == null || paragraphObj.getReport() == null) {
                return;
            }
            List<ReportSentence> reportSentences = paragraphObj.getReport().getSentence();

            if (reportSentences == null || reportSentences.isEmpty()) {
                return;
            }

            // Find and update the target sentence
            for (ReportSentence sentence : reportSentences) {
                if (sentence.getStart() == sentenceIndex) {
                    if (criticality != null) {
                        sentence.setCriticality(criticality.name());
                    }
                    if (notes != null) {
                        sentence.setNotes(notes);
                    }
                    break;
                }
            }
            String updatedJson = objectMapper.writeValueAsString(paragraphObj);
            paragraph.setStats(JSONB.jsonb(updatedJson));

        } catch (JsonProcessingException e) {
            log.error("Error updating sentence criticality and notes for paragraph {}",
                    paragraph.getId(), e);
        }
    }

    /**
     * Clears criticality for a list of paragraphs.
     *
     * @param paragraphs     List of paragraphs to clear criticality from
     * @param clearParagraphLevel    If true, clears paragraph-level criticality, otherwise sentence-level
     * @return Map of paragraph ID to updated stats JSONB
     */
    public Map<Integer, JSONB> clearCriticality(Collection<ShreddingReportParagraph> paragraphs, boolean clearParagraphLevel) {
        // Every paragraph gets an entry, including ones whose stats were null or failed to parse;
        // those keep their previous value. Duplicate IDs keep the last paragraph's stats.
        Map<Integer, JSONB> updatedStats = new HashMap<>();

        for (ShreddingReportParagraph paragraph : paragraphs) {
            if (clearParagraphLevel) {
                clearParagraphCriticality(paragraph);
            } else {
                clearSentenceCriticality(paragraph);
            }
            updatedStats.put(paragraph.getId(), paragraph.getStats());
        }
        return updatedStats;
    }

    /**
     * Resets top-level criticality to "UNMARKED" rather than removing it. Notes and sentence
     * entries are not touched.
     */
    public void clearParagraphCriticality(ShreddingReportParagraph paragraph) {
        JSONB originalStats = paragraph.getStats();
        if (originalStats == null) {
            return;
        }

        try {
            Paragraph paragraphObj = objectMapper.readValue(originalStats.data(), Paragraph.class);
            if (paragraphObj == null) {
                return;
            }

            paragraphObj.setCriticality(DEFAULT_CRITICALITY);

            String updatedJson = objectMapper.writeValueAsString(paragraphObj);
            paragraph.setStats(JSONB.jsonb(updatedJson));
        } catch (JsonProcessingException e) {
            log.error("Error clearing paragraph criticality for paragraph {}", paragraph.getId(), e);
        }
    }

    /**
     * Resets every sentence's criticality to "UNMARKED". Sentence notes and the paragraph-level
     * criticality are kept. When there is no report, the stats are still re-serialised.
     */
    public void clearSentenceCriticality(ShreddingReportParagraph paragraph) {
        JSONB originalStats = paragraph.getStats();
        if (originalStats == null) {
            return;
        }

        try {
            Paragraph paragraphObj = objectMapper.readValue(originalStats.data(), Paragraph.class);
            if (paragraphObj == null) {
                return;
            }

            if (paragraphObj.getReport() != null) {
                List<ReportSentence> sentences = paragraphObj.getReport().getSentence();
                if (sentences != null && !sentences.isEmpty()) {
                    for (ReportSentence sentence : sentences) {
                        sentence.setCriticality(DEFAULT_CRITICALITY);
                    }
                }
            }

            String updatedJson = objectMapper.writeValueAsString(paragraphObj);
            paragraph.setStats(JSONB.jsonb(updatedJson));
        } catch (JsonProcessingException e) {
            log.error("Error clearing sentence criticality for paragraph {}", paragraph.getId(), e);
        }
    }

    /**
     * Initializes report.sentence array in paragraph stats by splitting paragraph text into sentences.
     *
     * Steps:
     * 1. Sets paragraph criticality to UNMARKED, clears notes and removes the analysis object.
     * 2. Replaces the report object with a new, empty report.sentence array.
     * 3. Splits the paragraph text into sentences and adds one entry per non-empty sentence.
     *
     * @param paragraph The paragraph to fill report.sentence in (e.g., containing "Sentence 1. Sentence 2.")
     * @param docName   The document name used to create the sentence parser
     */
    public void initializeParagraphSentences(ShreddingReportParagraph paragraph, String docName) {
        // Without stats there is no text to split, so the paragraph is left untouched, as in the
        // other update methods.
        JSONB originalStats = paragraph.getStats();
        if (originalStats == null) {
            return;
        }
        Map<String, Object> statsMap;
        try {
            statsMap = objectMapper.readValue(originalStats.data(), MAP_TYPE_REF);
            // Metadata is reset before the report is replaced. Together these steps discard any
            // earlier paragraph and sentence criticality and notes.
            initializeParagraphMetadata(statsMap);
            List<Map<String, Object>> sentenceList = initializeSentenceList(statsMap);
            // A missing "text" key splits an empty string.
            String paragraphText = statsMap.getOrDefault(FIELD_TEXT, "").toString();
            splitSentencesFromParagraph(paragraphText, sentenceList, docName);

            String updatedStats = objectMapper.writeValueAsString(statsMap);
            paragraph.setStats(JSONB.jsonb(updatedStats));
        } catch (JsonProcessingException e) {
            log.error("Error initializing report sentences for paragraph {}", paragraph.getId(), e);
        }
    }

    /**
     * Extracts sentence criticality from a paragraph.
     *
     * @param paragraph  Paragraph to extract criticality from
     * @param startIndex Start offset of the sentence
     * @return Criticality of the sentence
     */
    public AmendmentReportCriticality extractSentenceCriticality(ShreddingReportParagraph paragraph, Integer startIndex) {
        // An unknown criticality name makes valueOf throw IllegalArgumentException out of this
        // method, because only JSON errors are caught. parseCriticality returns null in that case
        // instead.
        try {
            JSONB stats = paragraph.getStats();
            if (stats == null) {
                return null;
            }
            Paragraph paragraphObj = objectMapper.readValue(stats.data(),Paragraph.class);
            if (paragraphObj == null || paragraphObj.getReport() == null ||
                    paragraphObj.getReport().getSentence() == null) {
                return null;
            }

            for (ReportSentence sentence : paragraphObj.getReport().getSentence()) {
                if (sentence.getStart() == startIndex) {
                    return sentence.getCriticality() != null ? AmendmentReportCriticality.valueOf(sentence.getCriticality()) : null;
                }
            }
        } catch (JsonProcessingException e) {
            log.error("Error extracting criticality from paragraph {}", paragraph.getId(), e);
        }
        return null;
    }

    /**
     * Extracts sentence notes from a paragraph.
     *
     * @param paragraph  Paragraph to extract notes from
     * @param startIndex Start offset of the sentence
     * @return Notes of the sentence
     */
    public String extractSentenceNotes(ShreddingReportParagraph paragraph, Integer startIndex) {
        try {
            JSONB stats = paragraph.getStats();
            if (stats == null) {
                return null;
            }
            Paragraph paragraphObj = objectMapper.readValue(stats.data(),Paragraph.class);
            if (paragraphObj == null || paragraphObj.getReport() == null ||
                    paragraphObj.getReport().getSentence() == null) {
                return null;
            }

            for (ReportSentence sentence : paragraphObj.getReport().getSentence()) {
                if (sentence.getStart() == startIndex) {
                    return sentence.getNotes();
                }
            }
        } catch (JsonProcessingException e) {
            log.error("Error extracting notes from paragraph {}", paragraph.getId(), e);
        }
        return null;
    }

    public Map.Entry<AmendmentReportCriticality, String> extractParagraphCriticalityAndNotes(JSONB statsJson, int paragraphId) {
        // A null statsJson throws inside parseStatsJson, which returns an empty map. Both values
        // then come back null.
        Map<String, Object> statsMap = parseStatsJson(statsJson, paragraphId);
        if (statsMap == null) {
            return createEntry(null, null);
        }

        AmendmentReportCriticality criticality = parseCriticality(statsMap.get(FIELD_CRITICALITY));
        String notes = convertToString(statsMap.get(FIELD_NOTES));
        return createEntry(criticality, notes);
    }

    private Map.Entry<AmendmentReportCriticality, String> extractSentenceCriticalityAndNotes(JSONB statsJson,
                                                                                                  ParagraphInfo paragraphInfo,
                                                                                                  Map<String, String> symbolsMap) {
        AmendmentReportCriticality criticality = null;
        String notes = null;
        String symbol = null;
        if (statsJson == null) {
            return createEntry(null, null);
        }

        try {
            // Any failure here, including bad JSON or a missing symbol map, is logged and yields a
            // null criticality and null notes.
            Paragraph paragraph = objectMapper.readValue(statsJson.data(), Paragraph.class);
            if (paragraph == null || paragraph.getReport() == null) {
                return createEntry(null, null);
            }

            // Extract symbol from numbering if present
            if (paragraph.getNumbering() != null) {
                // The numbering symbol is looked up so that it can be stripped from the plain text
                // before the position search.
                String symbolId = String.valueOf(paragraph.getNumbering().getSymbolId());
                symbol = symbolsMap.get(symbolId);
            }

            // Find matching sentence
            ReportSentence sentence = findMatchingSentence(paragraph, paragraphInfo.getPlainTextParagraph(), symbol);
            if (sentence != null) {
                criticality = parseCriticality(sentence.getCriticality());
                notes = sentence.getNotes();
            }
        } catch (Exception e) {
            log.error("Error extracting sentence criticality for paragraph {}", paragraphInfo.getParagraphId(), e);
        }

        return createEntry(criticality, notes);
    }

    /**
     * Finds the sentence whose range contains the position of the given text within the paragraph text.
     *
     * @param paragraph The paragraph object containing report data
     * @param text     The paragraph text to search for
     * @param symbol   The symbol prefix to remove from text
     * @return The matching ReportSentence, or null if not found
     */
    private ReportSentence findMatchingSentence(Paragraph paragraph, String text, String symbol) {
        // Resolves a sentence by position. The plain text, with its symbol prefix removed, is
        // located in the stored paragraph text. The sentence whose [start, end) range holds that
        // offset is returned. Example: the plain text is "a) Bar baz." and the symbol is "a)".
        // Stripping gives "Bar baz.", which is found at 5 in "Foo. Bar baz.", so it matches a
        // sentence [5, 13).
        List<ReportSentence> sentences = paragraph.getReport().getSentence();
        if (sentences == null || sentences.isEmpty()) {
            return null;
        }

        String normalizedText = removeSymbolPrefix(text, symbol);
        // Only the first occurrence is used. When the text is absent, indexOf gives -1, which
        // falls outside any range starting at 0 or later.
        int startIdx = paragraph.getText().indexOf(normalizedText);

        return sentences.stream()
                .filter(s -> startIdx >= s.getStart() && startIdx < s.getEnd())
                .findFirst()
                .orElse(null);
    }

    private AmendmentReportCriticality parseCriticality(Object value) {
        // Non-string or empty values count as "no criticality".
        if (!(value instanceof String s) || s.isEmpty()) {
            return null;
        }

        try {
            return AmendmentReportCriticality.valueOf(s);
        } catch (IllegalArgumentException e) {
            // An unrecognised name is logged and treated as absent rather than failing the lookup.
            log.warn("Invalid criticality value: {}", s);
            return null;
        }
    }

    /**
     * Only JSON strings are accepted as notes; numbers or objects yield null.
     */
    private String convertToString(Object obj) {
        return obj instanceof String s ? s : null;
    }

    private Map.Entry<AmendmentReportCriticality, String> createEntry(AmendmentReportCriticality criticality, String notes) {
        return new AbstractMap.SimpleEntry<>(criticality, notes);
    }

    private Map<String, Object> parseStatsJson(JSONB statsJson, int paragraphId) {
        try {
            return objectMapper.readValue(statsJson.data(), MAP_TYPE_REF);
        } catch (Exception e) {
            log.error("Failed to parse stats JSON for paragraph {}", paragraphId, e);
            // Returns an empty map rather than null on failure, so callers see null criticality
            // and notes.
            return new HashMap<>();
        }
    }

    /**
     * Extracts symbols map from nextgen document using TermInstanceHelper.
     * Returns a map where keys are symbol IDs and values are symbol strings.
     *
     * @param nextgenDocument The nextgen document to extract symbols from
     * @return Map of symbol IDs to symbol strings, or empty map if extraction fails
     */
    public Map<String, String> extractSymbolsMap(NextgenDocument nextgenDocument) {
        try {
            TermInstanceHelper parser = TermListManager.createTermInstanceHelper(nextgenDocument.getName());
            return parser.getMapOfSymbolsNextgen(nextgenDocument);
        } catch (ParserConfigurationException e) {
            log.error("Error extracting symbols map from nextgenDocument: {}", e.getMessage(), e);
            // An empty map means no symbol prefix is ever stripped during sentence matching.
            return new HashMap<>();
        }
    }

    /**
     * Extracts stats from paragraph map, returning empty JSON if the paragraph is not found.
     * This is a static utility method for extracting paragraph stats from a map of paragraphs.
     *
     * @param shreddingParagraphMap Map of paragraph IDs to ShreddingReportParagraph objects
     * @param paragraphInfo The paragraph information containing the ID
     * @return The stats JSONB field from the paragraph, or empty JSON if not found
     */
    public static JSONB extractStatsIgnoreEmpty(Map<Integer, ShreddingReportParagraph> shreddingParagraphMap,
                                               ParagraphInfo paragraphInfo) {
        try {
            // A missing map entry, or a null map or paragraph info, throws NullPointerException
            // and yields "{}". A paragraph that is present but has null stats returns null.
            return shreddingParagraphMap.get(paragraphInfo.getParagraphId()).getStats();
        } catch (NullPointerException e) {
            return JSONB.jsonb(DEFAULT_EMPTY_JSON);
        }
    }

    private void initializeParagraphMetadata(Map<String, Object> statsMap) {
        // The paragraph starts out unmarked with empty notes. Removing "analysis" stops earlier
        // analysis from surviving the re-split.
        statsMap.put(FIELD_CRITICALITY, DEFAULT_CRITICALITY);
        statsMap.put(FIELD_NOTES, DEFAULT_NOTES);
        statsMap.remove(FIELD_ANALYSIS);
    }

    private List<Map<String, Object>> initializeSentenceList(Map<String, Object> statsMap) {
        List<Map<String, Object>> sentenceList = new ArrayList<>();

        // Replaces any existing report object outright. The returned list is the live array inside
        // it, so entries added later end up in the serialised stats.
        Map<String, Object> reportMap = new LinkedHashMap<>();
        reportMap.put(FIELD_SENTENCE, sentenceList);

        statsMap.put(FIELD_REPORT, reportMap);

        return sentenceList;
    }

    private void splitSentencesFromParagraph(String paragraphText, List<Map<String, Object>> sentenceList, String docName) {
        TermInstanceHelper parser = TermListManager.createTermInstanceHelper(docName);
        Map<Integer, String> sentences = parser.parseSentences(paragraphText);

        for (Map.Entry<Integer, String> entry : sentences.entrySet()) {
            int start = entry.getKey();
            String sentenceText = entry.getValue();
            // The end offset is exclusive. Example: {0: "Sentence 1.", 12: "Sentence 2."} gives
            // ranges [0, 11) and [12, 23).
            int end = start + sentenceText.length();

            // Empty sentences produce start == end and are skipped.
            if (start < end) {
                Map<String, Object> sentenceObj = createSentenceObject(start, end);
                sentenceList.add(sentenceObj);
            }
        }
    }

    private Map<String, Object> createSentenceObject(int start, int end) {
        // Insertion order fixes the JSON key order as start, end, criticality, notes.
        Map<String, Object> sentenceObj = new LinkedHashMap<>();
        sentenceObj.put(FIELD_START, start);
        sentenceObj.put(FIELD_END, end);
        sentenceObj.put(FIELD_CRITICALITY, DEFAULT_CRITICALITY);
        sentenceObj.put(FIELD_NOTES, DEFAULT_NOTES);
        return sentenceObj;
    }

    private String removeSymbolPrefix(String text, String symbol) {
        if (symbol == null || symbol.isEmpty()) {
            return text;
        }
        // The symbol is stripped only when followed by exactly one space. Text that starts with
        // the symbol in any other way is returned unchanged.
        String prefix = symbol + " ";
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }
}
