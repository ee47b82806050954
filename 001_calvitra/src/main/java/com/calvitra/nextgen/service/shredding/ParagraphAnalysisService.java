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
 * Service for analyzing paragraph statistics and extracting entity (paragraph/sentence)
 * criticality and notes from shredding report data. This service handles:
 * - Entity-level (paragraph/sentence) criticality and note extraction
 * - Entity-level (paragraph/sentence) criticality and note updates
 * - Symbol map processing
 */
@Slf4j
@Service
public class ParagraphAnalysisService {

	/**
	 * Keys of the stored stats JSON. The paragraph-level and per-sentence marks use the same
	 * "criticality" and "notes" names.
	 */
	private static final String FIELD_CRITICALITY = "criticality";
	private static final String FIELD_NOTES = "notes";
	private static final String FIELD_SENTENCE = "sentence";
	private static final String FIELD_REPORT = "report";
	private static final String FIELD_ANALYSIS = "analysis";
	private static final String FIELD_TEXT = "text";
	private static final String FIELD_START = "start";
	private static final String FIELD_END = "end";
	/**
	 * Value written whenever marks are cleared or initialized. It must stay a valid
	 * AmendmentReportCriticality name, or parseCriticality logs a warning and yields null.
	 */
	private static final String DEFAULT_CRITICALITY = "UNMARKED";
	private static final String DEFAULT_NOTES = "";
	private static final String DEFAULT_EMPTY_JSON = "{}";

	private static final TypeReference<Map<String, Object>> MAP_TYPE_REF = new TypeReference<>() {};

	private final ObjectMapper objectMapper;

	public ParagraphAnalysisService(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}

	/**
	 * Extract criticality and notes from paragraph stats based on the view mode.
	 *
	 * @param stats         The paragraph stats JSONB from the database
	 * @param byParagraph   If true, extract paragraph-level data; if false, extract sentence-level data
	 * @param info          The paragraph info containing the plain text paragraph and ID
	 * @param symbolsMap    The symbols map for resolving symbol IDs
	 * @return A Map.Entry containing the extracted criticality and notes
	 */
	public Map.Entry<AmendmentReportCriticality, String> extractCriticalityAndNotes(JSONB stats, boolean byParagraph, ParagraphInfo info,
			Map<String, String> symbolsMap) {
		// Paragraph mode reads the top-level stats keys. Sentence mode looks up the sentence whose
		// range covers this plain text paragraph.
		return byParagraph
				? extractParagraphCriticalityAndNotes(stats, info.getParagraphId())
				: extractSentenceCriticalityAndNotes(stats, info, symbolsMap);
	}

	/**
	 * Update paragraph criticality and notes in the given paragraph entity.
	 * Modifies the paragraph object in memory; the caller is responsible for persisting it.
	 *
	 * @param paragraph The paragraph entity to update
	 * @param criticality The new criticality (can be null to skip update)
	 * @param notes The new notes (can be null to skip update)
	 */
	public void updateParagraphCriticalityAndNotes(ShreddingReportParagraph paragraph, AmendmentReportCriticality criticality, String notes) {
		// With no stored stats this starts from an empty object, so the result holds only the
		// fields passed in. The sentence update below leaves null stats untouched instead.
		JSONB originalStats = paragraph.getStats();
		String statsJson = originalStats != null ? originalStats.toString() : DEFAULT_EMPTY_JSON;

		try {
			// Round-tripping through a plain map keeps every other stored key as it was. Only the
			// two marks are overwritten.
			Map<String, Object> statsMap = objectMapper.readValue(statsJson, MAP_TYPE_REF);
			if (criticality != null) {
				statsMap.put(FIELD_CRITICALITY, criticality.name());
			}
			if (notes != null) {
				statsMap.put(FIELD_NOTES, notes);
			}
			// On a parse or write failure the error is logged and the entity keeps its previous
			// stats.
			paragraph.setStats(JSONB.jsonb(objectMapper.writeValueAsString(statsMap)));
		} catch (JsonProcessingException e) {
			log.error("Error updating paragraph criticality and notes for paragraph {}", paragraph.getId(), e);
		}
	}

	/**
	 * Update sentence criticality and notes in the given paragraph entity's stats.
	 * Modifies the paragraph object in memory; the caller is responsible for persisting it.
	 *
	 * @param paragraph      The paragraph entity to update
	 * @param sentenceIndex  The index of the sentence to update
	 * @param criticality    The new criticality for the sentence (can be null to skip update)
	 * @param notes          The new notes for the sentence (can be null to skip update)
	 */
	public void updateSentenceCriticalityAndNotes(ShreddingReportParagraph paragraph, Integer sentenceIndex, AmendmentReportCriticality criticality,
			String notes) {
		JSONB originalStats = paragraph.getStats();
		if (originalStats == null) {
			return;
		}

		try {
			// Parse the Paragraph object
			Paragraph paragraphObj = objectMapper.readValue(originalStats.data(), Paragraph.class);

			if (paragraphObj != null && paragraphObj.getReport() != null) {
				List<ReportSentence> sentences = paragraphObj.getReport().getSentence();

				if (sentences != null && !sentences.isEmpty()) {
					for (ReportSentence sentence : sentences) {
						// Sentences are identified by their start offset in the paragraph text,
						// not by list position. Only the first sentence with that start is
						// changed.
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

					// The stats are re-serialized even when no sentence matched, as long as the
					// sentence list is non-empty.
					paragraph.setStats(JSONB.jsonb(objectMapper.writeValueAsString(paragraphObj)));
				}
			}
		} catch (JsonProcessingException e) {
			log.error("Error updating sentence criticality and notes for paragraph {}", paragraph.getId(), e);
		}
	}

	/**
	 * Clear criticality and notes for all paragraphs in the given collection, based on the view mode.
	 * If clearParagraphLevel is true, clears paragraph-level data; otherwise clears all sentence-level data.
	 *
	 * @param paragraphs The paragraphs to clear
	 * @param clearParagraphLevel If true, clear paragraph-level; if false, clear sentence-level
	 * @return Map of paragraph ID to updated stats JSONB
	 */
	public Map<Integer, JSONB> clearCriticalityAndNotes(Collection<ShreddingReportParagraph> paragraphs, boolean clearParagraphLevel) {
		// Every input paragraph gets an entry, including those whose stats were null or failed to
		// parse. Those entries carry their unchanged, possibly null, stats. With duplicate IDs,
		// the last paragraph wins.
		Map<Integer, JSONB> updatedStats = new HashMap<>();

		for (ShreddingReportParagraph paragraph : paragraphs) {
			if (clearParagraphLevel) {
				clearParagraphCriticalityAndNotes(paragraph);
			} else {
				clearSentenceCriticalityAndNotes(paragraph);
			}
			updatedStats.put(paragraph.getId(), paragraph.getStats());
		}

		return updatedStats;
	}

	/**
	 * Clear criticality and notes for a paragraph (paragraph-level).
	 * Sets paragraph criticality to UNMARKED and notes to empty string.
	 *
	 * @param paragraph The paragraph entity to clear
	 */
	public void clearParagraphCriticalityAndNotes(ShreddingReportParagraph paragraph) {
		JSONB originalStats = paragraph.getStats();
		if (originalStats == null) {
			return;
		}

		try {
			// Parse the Paragraph object
			Paragraph paragraphObj = objectMapper.readValue(originalStats.data(), Paragraph.class);

			if (paragraphObj == null) {
				return;
			}

			paragraphObj.setCriticality(DEFAULT_CRITICALITY);
			paragraphObj.setNotes(DEFAULT_NOTES);
			paragraph.setStats(JSONB.jsonb(objectMapper.writeValueAsString(paragraphObj)));
		} catch (JsonProcessingException e) {
			log.error("Error clearing paragraph criticality and notes for paragraph {}", paragraph.getId(), e);
		}
	}

	/**
	 * Clear criticality and notes for all sentences in a paragraph (sentence-level).
	 * Sets all sentences' criticality to UNMARKED and notes to empty string.
	 *
	 * @param paragraph The paragraph entity to clear
	 */
	public void clearSentenceCriticalityAndNotes(ShreddingReportParagraph paragraph) {
		JSONB originalStats = paragraph.getStats();
		if (originalStats == null) {
			return;
		}

		try {
			// Parse the Paragraph object
			Paragraph paragraphObj = objectMapper.readValue(originalStats.data(), Paragraph.class);

			if (paragraphObj == null) {
				return;
			}

			if (paragraphObj.getReport() != null) {
				List<ReportSentence> sentences = paragraphObj.getReport().getSentence();

				if (sentences != null && !sentences.isEmpty()) {
					for (ReportSentence sentence : sentences) {
						sentence.setCriticality(DEFAULT_CRITICALITY);
						sentence.setNotes(DEFAULT_NOTES);
					}
				}
			}

			// Written back even when there is no report or no sentences, so the stats are
			// re-serialized in the Paragraph shape.
			paragraph.setStats(JSONB.jsonb(objectMapper.writeValueAsString(paragraphObj)));
		} catch (JsonProcessingException e) {
			log.error("Error clearing sentence criticality and notes for paragraph {}", paragraph.getId(), e);
		}
	}

	/**
	 * Initialize the sentence list for a paragraph. This method modifies the paragraph's stats in-place: sets paragraph-level "criticality" and "notes" fields to
	 * UNMARKED/empty, removes the "analysis" field, splits the paragraph text into sentences, and stores them in the report/sentence array.
	 *
	 * @param paragraph The paragraph entity to modify (stats updated in-place)
	 * @param docName   The document name, needed to initialize the TermInstanceHelper for sentence splitting
	 */
	public void initializeParagraphSentences(ShreddingReportParagraph paragraph, String docName) {
		JSONB originalStats = paragraph.getStats();
		if (originalStats == null) {
			return;
		}
		try {
			// Null stats are skipped above, like the other update methods.
			Map<String, Object> statsMap = objectMapper.readValue(originalStats.data(), MAP_TYPE_REF);

			// Resets the paragraph-level marks and drops "analysis" before the sentence list is
			// rebuilt.
			initializeParagraphMetadata(statsMap);

			// Replaces any existing "report" object wholesale, so earlier sentences and their
			// marks are discarded.
			List<Map<String, Object>> sentenceList = initializeSentenceList(statsMap);

			// A missing "text" key splits an empty string.
			String paragraphText = statsMap.getOrDefault(FIELD_TEXT, "").toString();
			splitSentencesFromParagraph(paragraphText, sentenceList, docName);

			paragraph.setStats(JSONB.jsonb(objectMapper.writeValueAsString(statsMap)));
		} catch (JsonProcessingException e) {
			log.error("Error initializing report sentences for paragraph {}", paragraph.getId(), e);
		}
	}

	/**
	 * Extract criticality from a sentence in paragraph stats. Looks up the sentence by start offset and returns its criticality value.
	 *
	 * @param paragraph      The paragraph entity containing stats
	 * @param sentenceIndex  The index of the sentence to extract criticality from
	 * @return The criticality value, or null if not found
	 */
	public AmendmentReportCriticality extractSentenceCriticality(ShreddingReportParagraph paragraph, Integer sentenceIndex) {
		try {
			JSONB stats = paragraph.getStats();
			if (stats == null) {
				return null;
			}

			// Parse the Paragraph object
			Paragraph paragraphObj = objectMapper.readValue(stats.data(), Paragraph.class);

			if (paragraphObj != null && paragraphObj.getReport() != null && paragraphObj.getReport().getSentence() != null) {
				for (ReportSentence sentence : paragraphObj.getReport().getSentence()) {
					if (sentence.getStart() == sentenceIndex) {
						String criticalityStr = sentence.getCriticality();
						return criticalityStr != null ? AmendmentReportCriticality.valueOf(criticalityStr) : null;
					}
				}
			}
			return null;
		} catch (JsonProcessingException e) {
			log.error("Error extracting criticality from paragraph {}", paragraph.getId(), e);
			return null;
		}
	}

	/**
	 * Extract notes from a sentence in paragraph stats. Looks up the sentence by start offset and returns its notes value.
	 *
	 * @param paragraph      The paragraph entity containing stats
	 * @param sentenceIndex  The index of the sentence to extract notes from
	 * @return The notes value, or null if not found
	 */
	public String extractSentenceNotes(ShreddingReportParagraph paragraph, Integer sentenceIndex) {
		try {
			JSONB stats = paragraph.getStats();
			if (stats == null) {
				return null;
			}

			// Parse the Paragraph object
			Paragraph paragraphObj = objectMapper.readValue(stats.data(), Paragraph.class);

			if (paragraphObj != null && paragraphObj.getReport() != null && paragraphObj.getReport().getSentence() != null) {
				for (ReportSentence sentence : paragraphObj.getReport().getSentence()) {
					if (sentence.getStart() == sentenceIndex) {
						return sentence.getNotes();
					}
				}
			}
			return null;
		} catch (JsonProcessingException e) {
			log.error("Error extracting notes from paragraph {}", paragraph.getId(), e);
			return null;
		}
	}

	/**
	 * Extract paragraph-level criticality and notes.
	 *
	 * @param statsJson     The stats JSONB
	 * @param paragraphId   The paragraph ID for logging
	 * @return A Map.Entry containing the extracted criticality and notes
	 */
	public Map.Entry<AmendmentReportCriticality, String> extractParagraphCriticalityAndNotes(JSONB statsJson, int paragraphId) {
		// parseStatsJson returns an empty map on failure. That gives a null/null entry through the
		// missing keys rather than through this check.
		Map<String, Object> statsMap = parseStatsJson(statsJson, paragraphId);
		if (statsMap == null) {
			return createEntry(null, null);
		}

		AmendmentReportCriticality criticality = parseCriticality(statsMap.get(FIELD_CRITICALITY));
		// Non-string notes, such as a number, read as null.
		String notes = convertToString(statsMap.get(FIELD_NOTES));

		return createEntry(criticality, notes);
	}

	/**
	 * Extract sentence-level criticality and notes from the sentence whose range contains
	 * the position of the plain text paragraph within the paragraph text.
	 */
	private Map.Entry<AmendmentReportCriticality, String> extractSentenceCriticalityAndNotes(JSONB statsJson, ParagraphInfo paragraphInfo,
			Map<String, String> symbolsMap) {
		AmendmentReportCriticality criticality = null;
		String notes = null;
		String symbol = null;

		if (statsJson == null) {
			return createEntry(null, null);
		}

		try {
			// Parse the Paragraph object
			Paragraph paragraph = objectMapper.readValue(statsJson.data(), Paragraph.class);

			if (paragraph == null || paragraph.getReport() == null) {
				return createEntry(null, null);
			}

			// Resolve the numbering symbol so it can be stripped from the plain text paragraph
			if (paragraph.getNumbering() != null) {
				String symbolId = String.valueOf(paragraph.getNumbering().getSymbolId());
				symbol = symbolsMap.get(symbolId);
			}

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

	private ReportSentence findMatchingSentence(Paragraph paragraph, String text, String symbol) {
		List<ReportSentence> sentences = paragraph.getReport().getSentence();
		if (sentences == null || sentences.isEmpty()) {
			return null;
		}

		String normalizedText = removeSymbolPrefix(text, symbol);

		// The position of the plain text within the full paragraph text decides the sentence.
		// indexOf gives -1 when the text is absent, and then only a range covering -1 could match.
		int startIdx = paragraph.getText().indexOf(normalizedText);

		// Ranges are half-open. A sentence with start 10 and end 35 matches positions 10 to 34, so
		// a paragraph beginning at 35 belongs to the next sentence.
		return sentences.stream()
				.filter(s -> startIdx >= s.getStart() && startIdx < s.getEnd())
				.findFirst()
				.orElse(null);
	}

	private AmendmentReportCriticality parseCriticality(Object value) {
		// Empty strings and non-string values count as unset. Unknown names are logged and treated
		// as unset rather than thrown.
		if (value instanceof String s && !s.isEmpty()) {
			try {
				return AmendmentReportCriticality.valueOf(s);
			} catch (IllegalArgumentException e) {
				log.warn("Invalid criticality value: {}", s);
				return null;
			}
		}
		return null;
	}

	private String convertToString(Object obj) {
		return obj instanceof String s ? s : null;
	}

	private Map.Entry<AmendmentReportCriticality, String> createEntry(AmendmentReportCriticality criticality, String notes) {
		return new AbstractMap.SimpleEntry<>(criticality, notes);
	}

	/**
	 * Parse stats JSON into a map. Returns empty map on error.
	 */
	private Map<String, Object> parseStatsJson(JSONB statsJson, int paragraphId) {
		try {
			return objectMapper.readValue(statsJson.data(), MAP_TYPE_REF);
		} catch (Exception e) {
			log.error("Failed to parse stats JSON for paragraph {}", paragraphId, e);
			return new HashMap<>();
		}
	}

	/**
	 * Extract symbols map from the Nextgen document. Uses the TermInstanceHelper to parse symbols and build a map of symbolID to symbol name.
	 *
	 * @param nextgenDocument The Nextgen document DTO
	 * @return A map of symbol IDs to symbol names
	 */
	public Map<String, String> extractSymbolsMap(NextgenDocument nextgenDocument) {
		try {
			// If the helper cannot be configured, the caller gets an empty map. Numbering symbols
			// are then never stripped during sentence matching.
			TermInstanceHelper helper = TermListManager.createTermInstanceHelper(nextgenDocument.getName());
			return helper.getMapOfSymbolsNextgen(nextgenDocument);
		} catch (ParserConfigurationException e) {
			log.error("Error extracting symbols map from nextgenDocument: {}", e.getMessage(), e);
			return new HashMap<>();
		}
	}

	/**
	 * Extracts stats from a paragraph map, returning an empty JSONB object if the paragraph is not found.
	 *
	 * @param paragraphMap The paragraph map to extract from
	 * @param paragraphInfo The paragraph info containing the paragraph ID
	 * @return The paragraph stats, or an empty JSONB object if not found
	 */
	public static JSONB extractStatsIgnoreEmpty(Map<Integer, ShreddingReportParagraph> paragraphMap, ParagraphInfo paragraphInfo) {
		try {
			// A paragraph ID absent from the map surfaces as a NullPointerException and yields
			// "{}". A present paragraph with null stats still returns null.
			return paragraphMap.get(paragraphInfo.getParagraphId()).getStats();
		} catch (NullPointerException e) {
			return JSONB.jsonb(DEFAULT_EMPTY_JSON);
		}
	}

	/**
	 * Initialize paragraph-level metadata fields.
	 *
	 * @param statsMap The stats map to update
	 */
	private void initializeParagraphMetadata(Map<String, Object> statsMap) {
		statsMap.put(FIELD_CRITICALITY, DEFAULT_CRITICALITY);
		statsMap.put(FIELD_NOTES, DEFAULT_NOTES);
		statsMap.remove(FIELD_ANALYSIS);
	}

	/**
	 * Initialize the empty sentence list structure.
	 *
	 * @param statsMap The stats map to update
	 * @return The initialized sentence list
	 */
	private List<Map<String, Object>> initializeSentenceList(Map<String, Object> statsMap) {
		List<Map<String, Object>> sentenceList = new ArrayList<>();
		// A LinkedHashMap keeps the serialized key order stable.
		Map<String, Object> reportMap = new LinkedHashMap<>();
		reportMap.put(FIELD_SENTENCE, sentenceList);
		statsMap.put(FIELD_REPORT, reportMap);
		return sentenceList;
	}

	/**
	 * Split paragraph text into sentences and populate the sentence list.
	 *
	 * @param paragraphText The full paragraph text
	 * @param sentenceList  The sentence list to populate
	 */
	private void splitSentencesFromParagraph(String paragraphText, List<Map<String, Object>> sentenceList, String docName) {
		TermInstanceHelper helper = TermListManager.createTermInstanceHelper(docName);
		Map<Integer, String> sentences = helper.parseSentences(paragraphText);
		for (Map.Entry<Integer, String> entry : sentences.entrySet()) {
			int start = entry.getKey();
			String sentenceText = entry.getValue();
			// The end offset is exclusive. A sentence starting at 10 with text of length 25 gets
			// end 35.
			int end = start + sentenceText.length();

			// Zero-length sentences are skipped, so every stored range covers at least one
			// character.
			if (start < end) {
				Map<String, Object> sentenceObj = createSentenceObject(start, end);
				sentenceList.add(sentenceObj);
			}
		}
	}

	/**
	 * Create a sentence object with default values.
	 */
	private Map<String, Object> createSentenceObject(int start, int end) {
		// Serialized key order is start, end, criticality, notes.
		Map<String, Object> sentenceObj = new LinkedHashMap<>();
		sentenceObj.put(FIELD_START, start);
		sentenceObj.put(FIELD_END, end);
		sentenceObj.put(FIELD_CRITICALITY, DEFAULT_CRITICALITY);
		sentenceObj.put(FIELD_NOTES, DEFAULT_NOTES);
		return sentenceObj;
	}

	/**
	 * Remove symbol prefix from text if it exists.
	 */
	private String removeSymbolPrefix(String text, String symbol) {
		if (symbol == null || symbol.isEmpty()) {
			return text;
		}

		// The symbol is only stripped when followed by a single space. With symbol "1.", the text
		// "1. Scope" becomes "Scope", while "1.Scope" stays unchanged.
		String prefix = symbol + " ";
		return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
	}
}
