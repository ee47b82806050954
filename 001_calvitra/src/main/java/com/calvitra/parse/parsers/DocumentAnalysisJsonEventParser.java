/*
 * Builds a DocumentAnalysis by walking a JSON document with Jackson's streaming parser. parse
 * hands each root-level object to parseDocumentFields, which reads field names one at a time and
 * passes each known section to its own reader. Small sections are read field by field into new
 * entity objects. Larger or nested sections are captured as a tree and bound through the shared
 * ObjectMapper. Every reader must return with the parser on the last token of its value, so the
 * caller's next nextToken lands on the following field name or the closing brace.
 */
package com.calvitra.parse.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.DocumentDictionaryTerms;
import com.calvitra.analysisschema.entity.DocumentInfo;
import com.calvitra.analysisschema.entity.FolderDictionaryTerms;
import com.calvitra.analysisschema.entity.Headings;
import com.calvitra.analysisschema.entity.NumSymbols;
import com.calvitra.analysisschema.entity.Numbering;
import com.calvitra.analysisschema.entity.SentenceStatistics;
import com.calvitra.analysisschema.entity.Statistics;
import com.calvitra.nextgen.dto.AmendmentReportCriticalitySummary;

import java.io.IOException;
import java.io.InputStream;

public class DocumentAnalysisJsonEventParser {
    /**
     * One mapper serves every static method: it creates the streaming parser and binds captured
     * subtrees, with JavaTimeModule registered so java.time fields in those entities can be read.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());

    private DocumentAnalysisJsonEventParser() {
        //should not get invoked
        throw new IllegalStateException("Utility class");
    }

    /**
     * Any START_OBJECT this loop sees is a root-level object, because parseDocumentFields consumes
     * every nested value before it returns. If the input holds several root objects, for example
     * as elements of a top-level array, they are all merged into the same DocumentAnalysis, and a
     * later object's field overwrites an earlier one. An empty stream yields a DocumentAnalysis
     * with nothing set.
     */
    public static DocumentAnalysis parse(InputStream inputStream) throws Exception {
        DocumentAnalysis documentAnalysis = new DocumentAnalysis();

        // try-with-resources closes the parser; with Jackson's default AUTO_CLOSE_SOURCE setting,
        // that also closes the given input stream.
        try (JsonParser parser = objectMapper.createParser(inputStream)) {
            while (parser.nextToken() != null) {
                JsonToken token = parser.currentToken();
                if (token == JsonToken.START_OBJECT) {  // Detect start of a root-level object
                    documentAnalysis = parseDocumentFields(parser, documentAnalysis);
                }
            }
        }
        return documentAnalysis;
    }

    /**
     * Precondition: the parser sits on the START_OBJECT of the object to read, and on return it
     * sits on that object's END_OBJECT. The given DocumentAnalysis is filled in place and
     * returned, so fields absent from this object keep their earlier values.
     */
    public static DocumentAnalysis parseDocumentFields(JsonParser parser, DocumentAnalysis documentAnalysis) throws java.io.IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) { // Detect end of root object
            String fieldName = parser.currentName();
            parser.nextToken(); // Move to value

            // Each branch must consume exactly its own value. Scalar getters leave the parser on
            // the value token, while readTree and the field-by-field readers stop on the closing
            // brace or bracket. A branch that stopped early would make the next pass read a nested
            // field as if it were a root field.
            switch (fieldName) {
                case "documentInfo":
                    documentAnalysis.setDocumentInfo(parseDocumentInfo(parser));
                    break;
                case "numSymbols":
                    documentAnalysis.setNumSymbols(parseNumSymbols(parser));
                    break;
                case "headings":
                    documentAnalysis.setHeadings(parseHeadings(parser));
                    break;
                case "sentenceStatistics":
                    documentAnalysis.setSentenceStatistics(parseSentenceStatistics(parser));
                    break;
                case "statistics":
                    documentAnalysis.setStatistics(parseStatistics(parser));
                    break;
                case "documentDictionaryTerms":
                    documentAnalysis.setDocumentDictionaryTerms(parseDocumentDictionaryTerms(parser));
                    break;
                case "folderDictionaryTerms":
                    documentAnalysis.setFolderDictionaryTerms(parseFolderDictionaryTerms(parser));
                    break;
                case "analysisFormat":
                    documentAnalysis.setAnalysisFormat(parser.getValueAsString());
                    break;
                case "criticalitySummary":
                    documentAnalysis.setCriticalitySummary(parseCriticalitySummary(parser));
                    break;
                case "maxWordTableColumn":
                    documentAnalysis.setMaxWordTableColumn(parser.getIntValue());
                    break;
                default:
                    // skipChildren leaves a scalar in place and jumps past a whole nested object
                    // or array, so unknown values of any shape are dropped.
                    parser.skipChildren(); // Skip unknown fields
            }
        }
        return documentAnalysis;
    }

    /**
     * readTree captures the whole numSymbols value and moves the parser to its end. The tree is
     * then bound to NumSymbols through a JSON string round trip, and the NumSymbols mapping
     * decides which fields are kept.
     */
    private static NumSymbols parseNumSymbols(JsonParser parser) throws IOException {
        return objectMapper.readValue(objectMapper.readTree(parser).toString(), NumSymbols.class);
    }

    /**
     * Uses the same capture-and-bind approach to produce the criticality summary DTO.
     */
    private static AmendmentReportCriticalitySummary parseCriticalitySummary(JsonParser parser) throws IOException {
        return objectMapper.readValue(objectMapper.readTree(parser).toString(), AmendmentReportCriticalitySummary.class);
    }

    /**
     * Reads only paragraphs and words and skips every other member; a missing field leaves its
     * setter uncalled. Like the other readers, it expects the parser on the section's
     * START_OBJECT.
     */
    public static DocumentInfo parseDocumentInfo(JsonParser parser) throws java.io.IOException {
        DocumentInfo documentInfo = new DocumentInfo();

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.currentName();
            parser.nextToken();

            switch (fieldName) {
                case "paragraphs":
                    documentInfo.setParagraphs(parser.getIntValue());
                    break;
                case "words":
                    documentInfo.setWords(parser.getIntValue());
                    break;
                default:
                    parser.skipChildren();
            }
        }
        return documentInfo;
    }

    /**
     * Bound through a tree rather than read field by field, so the nested heading structure
     * follows the Headings mapping.
     */
    public static Headings parseHeadings(JsonParser parser) throws java.io.IOException {
        return objectMapper.readValue(objectMapper.readTree(parser).toString(), Headings.class);
    }

    /**
     * Counts are read with getIntValue, and the two grade levels and the syllable count with
     * getDoubleValue. A fractional averageSentenceLength such as 17.6 is truncated to 17. An
     * out-of-range or non-numeric value throws, which ends the whole parse.
     */
    public static SentenceStatistics parseSentenceStatistics(JsonParser parser) throws java.io.IOException {
        SentenceStatistics stats = new SentenceStatistics();

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.currentName();
            parser.nextToken();

            switch (fieldName) {
                case "averageSentenceLength":
                    stats.setAverageSentenceLength(parser.getIntValue());
                    break;
                case "count":
                    stats.setCount(parser.getIntValue());
                    break;
                case "fleschKincaidReadingLevel":
                    stats.setFleschKincaidReadingLevel(parser.getDoubleValue());
                    break;
                case "fleschReadingLevel":
                    stats.setFleschReadingLevel(parser.getIntValue());
                    break;
                case "lixGradeLevel":
                    stats.setLixGradeLevel(parser.getDoubleValue());
                    break;
                case "lixReadability":
                    stats.setLixReadability(parser.getIntValue());
                    break;
                case "longSentenceCount":
                    stats.setLongSentenceCount(parser.getIntValue());
                    break;
                case "passiveSentenceCount":
                    stats.setPassiveSentenceCount(parser.getIntValue());
                    break;
                case "sysllableCount":
                    stats.setSysllableCount(parser.getDoubleValue());
                    break;
                case "wordCount":
                    stats.setWordCount(parser.getIntValue());
                    break;
                default:
                    parser.skipChildren();
            }
        }
        return stats;
    }

    public static Numbering parseNumbering(JsonParser parser) throws java.io.IOException {
        Numbering numbering = new Numbering();

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.currentName();
            parser.nextToken();

            switch (fieldName) {
                case "symbolId":
                    numbering.setSymbolId(parser.getIntValue());
                    break;
                case "iLvl":
                    numbering.setILvl(parser.getIntValue());
                    break;
                default:
                    parser.skipChildren();
            }
        }
        return numbering;
    }

    /**
     * Keeps only maxOccurrence and minOccurrence as ints; every other member of the section is
     * skipped.
     */
    public static Statistics parseStatistics(JsonParser parser) throws java.io.IOException {
        Statistics statistics = new Statistics();

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.currentName();
            parser.nextToken();  // Move to the value

            switch (fieldName) {
                case "maxOccurrence":
                    statistics.setMaxOccurrence(parser.getIntValue());
                    break;
                case "minOccurrence":
                    statistics.setMinOccurrence(parser.getIntValue());
                    break;
                default:
                    parser.skipChildren();  // Skip unknown fields
            }
        }
        return statistics;
    }

    public static DocumentDictionaryTerms parseDocumentDictionaryTerms(JsonParser parser) throws java.io.IOException {
        parser.nextToken(); // Move to first key
        return objectMapper.readValue(objectMapper.readTree(parser).toString(), DocumentDictionaryTerms.class);
    }

    public static FolderDictionaryTerms parseFolderDictionaryTerms(JsonParser parser) throws java.io.IOException {
        parser.nextToken(); // Move to first key
        return objectMapper.readValue(objectMapper.readTree(parser).toString(), FolderDictionaryTerms.class);
    }
}
