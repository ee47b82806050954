/*
 * Streams a JSON description of analysed paragraphs into Paragraph entities with Jackson's
 * token-level parser instead of binding the whole tree at once. parse walks the top-level tokens,
 * opens a Paragraph at each object it meets and fills it field by field. It hands the nested
 * "analysis" and "report" objects to parseAnalysis and parseReport, which dispatch in turn to the
 * list and statistics readers, and passes "numbering" to
 * DocumentAnalysisJsonEventParser.parseNumbering. The readers here share one cursor contract: each
 * is called with the parser on the first token of its value and returns with it on that value's
 * last token, so the caller's next nextToken() lands on the following field name or closing brace.
 */
package com.calvitra.parse.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysisschema.entity.Analysis;
import com.calvitra.analysisschema.entity.DocumentDictionaryTerm;
import com.calvitra.analysisschema.entity.FolderDictionaryTerm;
import com.calvitra.analysisschema.entity.HiddenVerb;
import com.calvitra.analysisschema.entity.NounChunk;
import com.calvitra.analysisschema.entity.Paragraph;
import com.calvitra.analysisschema.entity.Passive;
import com.calvitra.analysisschema.entity.Sentence;
import com.calvitra.analysisschema.entity.SentenceStatistics;
import com.calvitra.nextgen.domain.Report;
import com.calvitra.nextgen.domain.ReportSentence;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ParagraphAnalysisJsonEventParser {
    /**
     * JSON key names matched by the switch statements; START, END, TEXT, NOTES and CRITICALITY are
     * shared by several readers, so changing one of these strings changes what every reader that
     * switches on it accepts.
     */
    private static final String START = "start";
    private static final String CRITICALITY = "criticality";
    private static final String NOTES = "notes";
    private static final String END = "end";
    private static final String TEXT = "text";
    private static final String NOUN = "noun";
    private static final String INDEX = "index";
    private static final String VERB = "verb";
    private static final String HIDDEN_VERB = "hiddenVerb";
    private static final String PASSIVE = "passive";
    private static final String LENGTH = "length";
    private static final String READABILITY = "readability";
    private static final String SYLLABLES = "syllables";
    private static final String LIX_READABILITY = "lixReadability";
    private static final String SENTENCE = "sentence";
    private static final String DOCUMENT_DICTIONARY_TERM = "documentDictionaryTerm";
    private static final String FOLDER_DICTIONARY_TERM = "folderDictionaryTerm";
    private static final String NOUN_CHUNK = "nounChunk";
    private static final String SENTENCE_STATISTICS = "sentenceStatistics";
    private static final String TABLE_ID = "tableId";
    private static final String TABLE_ROW_INDEX = "tableRowIndex";
    private static final String TABLE_CELL_INDEX = "tableCellIndex";
    private static final String LEVEL = "level";
    private static final String SECTION_NUMBER = "sectionNumber";
    private static final String HEADING = "heading";
    private static final String PAGE_NUMBER = "pageNumber";
    private static final String HIDDEN_TEXT = "hiddenText";
    /**
     * These three keys carry nested values (objects) rather than scalars, so their cases call a
     * sub-reader instead of reading the current token directly.
     */
    private static final String ANALYSIS = "analysis";
    private static final String NUMBERING = "numbering";
    private static final String REPORT = "report";

    /**
     * One static mapper both creates the streaming parser in parse and binds the dictionary term
     * lists; ObjectMapper may be shared across threads once configured, and the registered
     * JavaTimeModule and Jdk8Module take effect only during that databind step.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper().registerModules(new JavaTimeModule(), new Jdk8Module());

    private ParagraphAnalysisJsonEventParser() {
        // Throwing as well as keeping the constructor private stops instantiation even through
        // reflection.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Returns paragraphs in the order their closing braces appear, and an empty stream gives an
     * empty list; array tokens are ignored, so input may be a single paragraph object or an array
     * of them. Example: [{"index":3,"text":"Hi"}] yields START_ARRAY (ignored), START_OBJECT (new
     * Paragraph), index then setIndex(3), text then setText("Hi"), END_OBJECT (added), END_ARRAY
     * (ignored): one paragraph.
     */
    public static List<Paragraph> parse(InputStream inputStream) throws IOException {
        List<Paragraph> paragraphs = new ArrayList<>();
        // Closing the parser here also closes inputStream under Jackson's default
        // AUTO_CLOSE_SOURCE setting, so the caller should not read the stream afterwards.
        try (JsonParser parser = objectMapper.createParser(inputStream)) {
            Paragraph currentParagraph = null;
            // nextToken() returns null only at end of input, which ends the loop.
            while (parser.nextToken() != null) {
                JsonToken token = parser.currentToken();
                // Nested objects under analysis and report never reach this check because their
                // readers consume them, and skipChildren() consumes unknown values, so here a
                // START_OBJECT marks a paragraph.
                if (token == JsonToken.START_OBJECT) {
                    currentParagraph = new Paragraph();
                } else if (token == JsonToken.END_OBJECT && currentParagraph != null) {
                    // A paragraph is kept only once its closing brace is seen; resetting to null
                    // marks that no paragraph is open, which the guards in the field cases test.
                    paragraphs.add(currentParagraph);
                    currentParagraph = null;
                } else if (token == JsonToken.FIELD_NAME) {
                    String fieldName = parser.currentName();
                    // Steps from the field name onto its value so each case reads the current
                    // token; sub-readers therefore start on the value's START_OBJECT or
                    // START_ARRAY.
                    parser.nextToken();

                    switch (fieldName) {
                        case INDEX:
                            if (currentParagraph != null) {
                                // getIntValue() throws for a non-numeric token such as a quoted
                                // number or null, and that exception propagates out of parse and
                                // aborts the whole read.
                                currentParagraph.setIndex(parser.getIntValue());
                            }
                            break;
                        case TABLE_ID:
                            if (currentParagraph != null) {
                                currentParagraph.setTableId(parser.getIntValue());
                            }
                            break;
                        case TABLE_ROW_INDEX:
                            if (currentParagraph != null) {
                                currentParagraph.setTableRowIndex(parser.getIntValue());
                            }
                            break;
                        case TABLE_CELL_INDEX:
                            if (currentParagraph != null) {
                                currentParagraph.setTableCellIndex(parser.getIntValue());
                            }
                            break;
                        case LEVEL:
                            if (currentParagraph != null) {
                                currentParagraph.setLevel(parser.getIntValue());
                            }
                            break;
                        case SECTION_NUMBER:
                            if (currentParagraph != null) {
                                // getText() returns the text of whatever scalar is current, so a
                                // JSON null arrives as the string "null" and a number arrives as
                                // its digits.
                                currentParagraph.setSectionNumber(parser.getText());
                            }
                            break;
                        case HEADING:
                            if (currentParagraph != null) {
                                currentParagraph.setHeading(parser.getText());
                            }
                            break;
                        case PAGE_NUMBER:
                            if (currentParagraph != null) {
                                currentParagraph.setPageNumber(parser.getIntValue());
                            }
                            break;
                        case HIDDEN_TEXT:
                            if (currentParagraph != null) {
                                // getBooleanValue() accepts only true and false tokens and throws
                                // for anything else, including strings like "true".
                                currentParagraph.setHiddenText(parser.getBooleanValue());
                            }
                            break;
                        case TEXT:
                            if (currentParagraph != null) {
                                currentParagraph.setText(parser.getText());
                            }
                            break;
                        case ANALYSIS:
                            if (currentParagraph != null) {
                                // The parser now sits on the analysis object's START_OBJECT, as
                                // parseAnalysis expects.
                                currentParagraph.setAnalysis(parseAnalysis(parser));
                            }
                            break;
                        case NUMBERING:
                            if (currentParagraph != null) {
                                // DocumentAnalysisJsonEventParser receives the parser positioned
                                // on the numbering value.
                                currentParagraph.setNumbering(DocumentAnalysisJsonEventParser.parseNumbering(parser));
                            }
                            break;
                        case NOTES:
                            if (currentParagraph != null) {
                                currentParagraph.setNotes(parser.getText());
                            }
                            break;
                        case CRITICALITY:
                            if (currentParagraph != null) {
                                currentParagraph.setCriticality(parser.getText());
                            }
                            break;
                        case REPORT:
                            if (currentParagraph != null) {
                                currentParagraph.setReport(parseReport(parser));
                            }
                            break;
                        // Unknown paragraph fields are ignored by calling skipChildren(),
                        // like the default branches of parseAnalysis and parseReport.
                        default:
                            // skipChildren() jumps to the matching end of an object or array value
                            // and does nothing for a scalar, so in both cases the next token is
                            // the following field.
                            parser.skipChildren();
                            break;
                    }
                }
            }
        }
        return paragraphs;
    }

    /**
     * Expects the parser on the analysis object's START_OBJECT and returns on its END_OBJECT; each
     * turn starts on a FIELD_NAME, steps to the value and passes it to the matching reader. A key
     * that appears twice overwrites the earlier value, since each case calls a setter.
     */
    public static Analysis parseAnalysis(JsonParser parser) throws IOException {
        Analysis analysis = new Analysis();
        // This loop depends on every reader stopping on its value's last token; stopping earlier
        // or later would make the next token be read as a field name.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.currentName();
            parser.nextToken();

            switch (fieldName) {
                case DOCUMENT_DICTIONARY_TERM:
                    analysis.setDocumentDictionaryTerm(parseDocumentDictionaryTerm(parser));
                    break;
                case SENTENCE:
                    analysis.setSentence(parseSentences(parser));
                    break;
                case SENTENCE_STATISTICS:
                    analysis.setSentenceStatistics(parseSentenceStatistics(parser));
                    break;
                case NOUN_CHUNK:
                    analysis.setNounChunk(parseNounChunks(parser));
                    break;
                case PASSIVE:
                    analysis.setPassive(parsePassives(parser));
                    break;
                case HIDDEN_VERB:
                    analysis.setHiddenVerb(parseHiddenVerbs(parser));
                    break;
                case FOLDER_DICTIONARY_TERM:
                    analysis.setFolderDictionaryTerm(parseFolderDictionaryTerm(parser));
                    break;
                default:
                    // The warning names the key, and skipChildren() discards the whole value, so
                    // an unrecognized object or array does not derail the field loop.
                    log.warn(String.format("Skipping unrecognized JSON attribute %s", fieldName));
                    parser.skipChildren();
            }
        }
        return analysis;
    }

    /**
     * Follows the same cursor contract as parseAnalysis, on a report object; here "sentence" maps
     * to ReportSentence entries rather than the analysis Sentence type, while the two dictionary
     * term keys reuse the same databind readers.
     */
    public static Report parseReport(JsonParser parser) throws IOException {
        Report report = new Report();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.currentName();
            parser.nextToken();

            switch (fieldName) {
                case SENTENCE:
                    report.setSentence(parseReportSentences(parser));
                    break;
                case DOCUMENT_DICTIONARY_TERM:
                    report.setDocumentDictionaryTerm(parseDocumentDictionaryTerm(parser));
                    break;
                case FOLDER_DICTIONARY_TERM:
                    report.setFolderDictionaryTerm(parseFolderDictionaryTerm(parser));
                    break;
                default:
                    log.warn("Skipping unrecognized JSON attribute {}", fieldName);
                    parser.skipChildren();
            }
        }
        return report;
    }

    /**
     * Entered on START_ARRAY and returns on the matching END_ARRAY; an empty array gives an empty
     * list. Each element must be an object. Unknown keys inside it are skipped with
     * skipChildren().
     */
    public static List<ReportSentence> parseReportSentences(JsonParser parser) throws IOException {
        List<ReportSentence> reportSentences = new ArrayList<>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            ReportSentence reportSentence = new ReportSentence();
            // Walks one array element's keys until its closing brace; the outer loop's nextToken()
            // has already moved onto that element's START_OBJECT.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.currentName();
                parser.nextToken();

                switch (fieldName) {
                    case START:
                        reportSentence.setStart(parser.getIntValue());
                        break;
                    case END:
                        reportSentence.setEnd(parser.getIntValue());
                        break;
                    case CRITICALITY:
                        reportSentence.setCriticality(parser.getText());
                        break;
                    case NOTES:
                        reportSentence.setNotes(parser.getText());
                        break;
                    default:
                        parser.skipChildren();
                        break;
                }
            }
            // An element with no recognized keys is still added, with none of its setters called.
            reportSentences.add(reportSentence);
        }
        return reportSentences;
    }

    /**
     * Entered on START_ARRAY and returns on its END_ARRAY. Example: [{"start":0,"end":12}] reads
     * START_OBJECT (new Sentence), start then 0, end then 12, END_OBJECT (added), then END_ARRAY
     * ends the loop; [] returns an empty list at once.
     */
    public static List<Sentence> parseSentences(JsonParser parser) throws IOException {
        List<Sentence> sentences = new ArrayList<>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            Sentence sentence = new Sentence();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.currentName();
                parser.nextToken();

                switch (fieldName) {
                    // In a sentence, hiddenVerb and passive are boolean flags, whereas the same
                    // keys under analysis hold arrays of spans read by parseHiddenVerbs and
                    // parsePassives.
                    case HIDDEN_VERB:
                        sentence.setHiddenVerb(parser.getBooleanValue());
                        break;
                    case PASSIVE:
                        sentence.setPassive(parser.getBooleanValue());
                        break;
                    case LENGTH:
                        sentence.setLength(parser.getIntValue());
                        break;
                    case START:
                        sentence.setStart(parser.getIntValue());
                        break;
                    case END:
                        sentence.setEnd(parser.getIntValue());
                        break;
                    case READABILITY:
                        sentence.setReadability(parser.getIntValue());
                        break;
                    case SYLLABLES:
                        sentence.setSyllables(parser.getIntValue());
                        break;
                    case LIX_READABILITY:
                        sentence.setLixReadability(parser.getIntValue());
                        break;
                    case NOTES:
                        sentence.setNotes(parser.getText());
                        break;
                    case CRITICALITY:
                        sentence.setCriticality(parser.getText());
                        break;
                    default:
                        parser.skipChildren();
                        break;
                }
            }
            sentences.add(sentence);
        }
        return sentences;
    }

    /**
     * Entered on the statistics object's START_OBJECT and returns on its END_OBJECT; these keys
     * are matched as string literals, not class constants. Three values are read with
     * getDoubleValue(), which also accepts integer tokens (12 becomes 12.0); the rest use
     * getIntValue(), which truncates a fractional token, so an averageSentenceLength of 14.6 is
     * stored as 14.
     */
    public static SentenceStatistics parseSentenceStatistics(JsonParser parser) throws IOException {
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
                // The key is matched exactly as spelled, so input must use this spelling for the
                // value to be read.
                case "sysllableCount":
                    stats.setSysllableCount(parser.getDoubleValue());
                    break;
                case "wordCount":
                    stats.setWordCount(parser.getIntValue());
                    break;
                default:
                    break;
            }
        }
        return stats;
    }

    /**
     * Entered on START_ARRAY and returns on END_ARRAY; each element object supplies start and end
     * as ints and text as a string, and an empty array gives an empty list.
     */
    public static List<NounChunk> parseNounChunks(JsonParser parser) throws IOException {
        List<NounChunk> nounChunks = new ArrayList<>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            NounChunk nounChunk = new NounChunk();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.currentName();
                parser.nextToken();

                switch (fieldName) {
                    case START:
                        nounChunk.setStart(parser.getIntValue());
                        break;
                    case END:
                        nounChunk.setEnd(parser.getIntValue());
                        break;
                    case TEXT:
                        nounChunk.setText(parser.getText());
                        break;
                    default:
                        break;
                }
            }
            nounChunks.add(nounChunk);
        }
        return nounChunks;
    }

    /**
     * Same array walk as parseNounChunks, with an extra verb string read per element.
     */
    public static List<Passive> parsePassives(JsonParser parser) throws IOException {
        List<Passive> passives = new ArrayList<>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            Passive passive = new Passive();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.currentName();
                parser.nextToken();

                switch (fieldName) {
                    case START:
                        passive.setStart(parser.getIntValue());
                        break;
                    case END:
                        passive.setEnd(parser.getIntValue());
                        break;
                    case VERB:
                        passive.setVerb(parser.getText());
                        break;
                    case TEXT:
                        passive.setText(parser.getText());
                        break;
                    default:
                        break;
                }
            }
            passives.add(passive);
        }
        return passives;
    }

    /**
     * Same array walk as parseNounChunks, with a noun string read per element instead of a verb.
     */
    public static List<HiddenVerb> parseHiddenVerbs(JsonParser parser) throws IOException {
        List<HiddenVerb> hiddenVerbs = new ArrayList<>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            HiddenVerb hiddenVerb = new HiddenVerb();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.currentName();
                parser.nextToken();

                switch (fieldName) {
                    case START:
                        hiddenVerb.setStart(parser.getIntValue());
                        break;
                    case END:
                        hiddenVerb.setEnd(parser.getIntValue());
                        break;
                    case NOUN:
                        hiddenVerb.setNoun(parser.getText());
                        break;
                    case TEXT:
                        hiddenVerb.setText(parser.getText());
                        break;
                    default:
                        break;
                }
            }
            hiddenVerbs.add(hiddenVerb);
        }
        return hiddenVerbs;
    }

    /**
     * Databind reads the whole array starting at the current START_ARRAY, so the caller's next
     * nextToken() moves past it; the anonymous TypeReference subclass keeps the generic element
     * type, so the elements become DocumentDictionaryTerm objects rather than maps.
     */
    public static List<DocumentDictionaryTerm> parseDocumentDictionaryTerm(JsonParser parser) throws IOException {
        return objectMapper.readValue(parser, new TypeReference<List<DocumentDictionaryTerm>>() {
        });
    }

    /**
     * Binds the folder-level list the same way; parseAnalysis and parseReport both call it.
     */
    public static List<FolderDictionaryTerm> parseFolderDictionaryTerm(JsonParser parser) throws IOException {
        return objectMapper.readValue(parser, new TypeReference<List<FolderDictionaryTerm>>() {
        });
    }
}
