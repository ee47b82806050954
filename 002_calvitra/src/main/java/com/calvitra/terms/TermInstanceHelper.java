/*
 * Turns a document's stored analysis, which is paragraph XML elements whose term or issue children
 * carry start and end offsets, into ParagraphInfo entries with highlighted text, heading paths and
 * term counts. It also reads document-level sentence statistics. Each getTermInstances variant
 * fetches paragraphs from a subclass, builds one ParagraphHelper and sends every paragraph through
 * processByParagraph or processBySentence into ParagraphHelper.processParagraph, which collects
 * the entries. Sentences come either from the regex split, which joins breaks after entries of the
 * static abbreviations list, or from spans stored in a shredding report. getPlainLanguageInstances
 * runs a separate loop for readability issues.
 */
package com.calvitra.terms;

import static com.calvitra.utils.StAXUtils.getAttribute;
import static com.calvitra.utils.StAXUtils.getEventElementName;
import static java.util.stream.Collectors.counting;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.toMap;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.Paragraph;
import com.calvitra.analysisschema.entity.SentenceStatistics;
import com.calvitra.analysisschema.entity.Symbol;
import com.calvitra.common.ContextManager;
import com.calvitra.common.DictionaryTermSearch;
import com.calvitra.db.DocumentAnalysisLoader;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.helper.DictionaryHelper;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;
import com.calvitra.docx.impl.DocxUtils;
import com.calvitra.enums.Languages;
import com.calvitra.enums.PlainLanguageAttributeNames;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.folder.FolderRepository;
import com.calvitra.nextgen.domain.ReportSentence;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.parse.parsers.DocumentAnalysisJsonEventParser;
import com.calvitra.plainlanguage.PlainLanguageStats;
import com.calvitra.plainlanguage.PlainLanguageStats.Metric;
import com.calvitra.properties.ThresholdSettings;
import com.calvitra.report.DocHeadingMap;
import com.calvitra.terms.SentenceHighlighter.HighlightedSentence;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.XMLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jooq.JSONB;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instance state is limited to the JSON mapper, the sentence pattern and the term search object.
 * The static colour map and abbreviation list are shared by all instances.
 */
@Slf4j
public abstract class TermInstanceHelper {

    /**
     * Standard SAX feature URIs; every DocumentBuilderFactory in this class sets both to false
     * before it creates a builder.
     */
    public static final String EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
    public static final String EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
    /**
     * Element names used to find parts of the paragraph and analysis XML. Passing NOUN_CHUNK_TAG
     * as the element name switches term processing to discovery mode, which matches by text
     * instead of term id.
     */
    public static final String NOUN_CHUNK_TAG = "NounChunk";
    public static final String HEADINGS_TAG = "Headings";
    public static final String HEADING_TAG = "Heading";
    public static final String PARAGRAPH_TAG = "Paragraph";
    public static final String ID_TAG = "Id";
    public static final String DOCUMENT_ANALYSIS_TAG = "DocumentAnalysis";
    public static final String FOLDER_DICTIONARY_TERMS_TAG = "FolderDictionaryTerms";
    public static final String FOLDER_DICTIONARY_TERM_TAG = "FolderDictionaryTerm";
    public static final String DOCUMENT_DICTIONARY_TERMS_TAG = "DocumentDictionaryTerms";
    public static final String DOCUMENT_DICTIONARY_TERM_TAG = "DocumentDictionaryTerm";
    public static final String HIDDEN_VERB_TAG = "HiddenVerb";
    public static final String PASSIVE_TAG = "Passive";
    public static final String NUMBERING_TAG = "Numbering";
    public static final String SENTENCE_STATISTICS_TAG = "SentenceStatistics";
    public static final String SENTENCE_TAG = "Sentence";

    /**
     * Attribute names read from or written to the XML. The start and end values are character
     * offsets into the paragraph text, and the sentence and split logic compares them with
     * sentence offsets.
     */
    public static final String START_ATTRIBUTE = "start";
    public static final String END_ATTRIBUTE = "end";
    public static final String LENGTH_ATTRIBUTE = "length";
    public static final String SYMBOL_ID_ATTRIBUTE = "symbolId";
    public static final String COLUMN_ATTRIBUTE = "column";
    public static final String LEVEL_ATTRIBUTE = "level";
    public static final String HIDDEN_TEXT_ATTRIBUTE = "hiddenText";
    public static final String PAGE_NUMBER_ATTRIBUTE = "pageNumber";
    public static final String SECTION_NUMBER_ATTRIBUTE = "sectionNumber";
    public static final String PARAGRAPH_ATTRIBUTE = "paragraph";
    public static final String LIX_READABILITY_ATTRIBUTE = "lixReadability";
    public static final String WORD_COUNT_ATTRIBUTE = "wordCount";
    public static final String ANALYSIS_TAG = "Analysis";
    public static final String AVERAGE_SENTENCE_LENGTH_ATTRIBUTE = "averageSentenceLength";
    public static final String COUNT_ATTRIBUTE = "count";
    public static final String FLESCH_KINCAID_READING_LEVEL_ATTRIBUTE = "fleschKincaidReadingLevel";
    public static final String FLESCH_READING_LEVEL_ATTRIBUTE = "fleschReadingLevel";
    public static final String LIX_GRADELEVEL_ATTRIBUTE = "lixGradelevel";
    public static final String LONG_SENTENCE_COUNT_ATTRIBUTE = "longSentenceCount";
    public static final String PASSIVE_SENTENCE_COUNT_ATTRIBUTE = "passiveSentenceCount";
    public static final String SYSLLABLE_COUNT_ATTRIBUTE = "sysllablecount";
    public static final String HIDDEN_VERB_ATTRIBUTE = "hiddenVerb";
    public static final String PASSIVE_ATTRIBUTE = "passive";
    public static final String PARAGRAPH_ID = "paragraphId";
    /**
     * In getPlainLanguageInstances, a paragraph with no highlighted issue is skipped when its word
     * count is at most this value, whatever its readability.
     */
    public static final int WORD_COUNT_TO_IGNORE = 6;
    public static final String ERROR_GETTING_MAP_OF_SYMBOLS_FROM_DOCUMENT_ANALYSIS = "Error getting map of symbols from document analysis";
    public static final String ERROR_GETTING_DICTIONARIES_TERMS_AND_DESCRIPTIONS = "Error getting dictionaries terms and descriptions";
    public static final String PROBLEM_EXTRACTING_PARAGRAPH_READABILITY_STATS = "Problem extracting paragraph readability stats";
    public static final String PROBLEM_GETTING_THRESHOLD_SETTINGS = "Problem getting threshold settings";
    public static final String PROBLEM_GETTING_PARAGRAPH_WORD_COUNT = "Problem getting paragraph word count";
    public static final String ERROR_EXTRACTING_SENTENCES_FROM_REPORT = "Error extracting sentences from report";
    /**
     * Background colour per highlight kind, keyed by the Sentence, HiddenVerb and Passive tag
     * names; filled once in the static block.
     */
    protected static Map<String, String> plainLanguageBackgroundColours = new HashMap<>();
    /**
     * Jackson mapper with java.time support; it reads DocumentAnalysis and Paragraph JSON out of
     * JSONB values.
     */
    final ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());
    /**
     * Abbreviation words, one per line of the resource file; parseSentences joins a sentence break
     * that follows any of them. The list stays empty if the file cannot be read, and then no
     * breaks are joined.
     */
    static List<String> abbreviations = Collections.emptyList();
    /**
     * Shared searcher used by setTerms and getNumberOfTerms to find dictionary terms in a text
     * unit.
     */
    private final DictionaryTermSearch dictionaryTermSearch = new DictionaryTermSearch();

    static {
        plainLanguageBackgroundColours.put(TermInstanceHelper.SENTENCE_TAG, "#ADEBEB");
        plainLanguageBackgroundColours.put(TermInstanceHelper.HIDDEN_VERB_TAG, "#C4ED9D");
        plainLanguageBackgroundColours.put(TermInstanceHelper.PASSIVE_TAG, "#E3B7E8");

        // The resource name is relative, so it is resolved in the package of
        // WordTermInstanceHelper. An IOException while reading only logs a warning and leaves the
        // empty list in place.
        InputStream in = WordTermInstanceHelper.class.getResourceAsStream("abbreviations.properties");
        try (BufferedReader buffer = new BufferedReader(new InputStreamReader(in))) {
            abbreviations = buffer.lines().collect(Collectors.toList());
        } catch (IOException e) {
            log.warn("Error retrieving abbreviations: {}", CommonUtils.getStackTrace(e));
        }
    }

    /** A sentence ends at the end of the text or at ".", "...", "!" or "?" followed by a space or a capital letter */
    Pattern sentenceBoundaryPattern = Pattern.compile("$|((\\.{1,3}|!|\\?)(?= |[A-Z]) *)");

    /**
     * Counts how often each term text occurs and returns the counts in descending order, which the
     * LinkedHashMap keeps. E.g. terms a, b, a give {a=2, b=1}. Terms with equal counts come out in
     * the grouping map's iteration order, which is not defined.
     */
    public static Map<String, Long> termsByHits(List<DictionaryTerm> terms) {
        return terms.stream()
                .collect(groupingBy(DictionaryTerm::getTerm, counting()))
                .entrySet()
                .stream()
                .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .collect(toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
    }

    /**
     * Returns an empty DOM document for building result elements; external entities are switched
     * off on the factory first.
     */
    static Document getDocument() throws ParserConfigurationException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
        documentBuilderFactory.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
        DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
        return docBuilder.newDocument();
    }

    /**
     * Builds a SentenceStatistics element by copying the ten statistics attributes from a StAX
     * start event, each under the same name.
     */
    @NotNull
    static Element getSentenceStatistics(Document doc, XMLEvent event) {
        Element sentenceStatistics = doc.createElement(SENTENCE_STATISTICS_TAG);
        sentenceStatistics.setAttribute(AVERAGE_SENTENCE_LENGTH_ATTRIBUTE, getAttribute(event, AVERAGE_SENTENCE_LENGTH_ATTRIBUTE));
        sentenceStatistics.setAttribute(COUNT_ATTRIBUTE, getAttribute(event, COUNT_ATTRIBUTE));
        sentenceStatistics.setAttribute(FLESCH_KINCAID_READING_LEVEL_ATTRIBUTE, getAttribute(event, FLESCH_KINCAID_READING_LEVEL_ATTRIBUTE));
        sentenceStatistics.setAttribute(FLESCH_READING_LEVEL_ATTRIBUTE, getAttribute(event, FLESCH_READING_LEVEL_ATTRIBUTE));
        sentenceStatistics.setAttribute(LIX_GRADELEVEL_ATTRIBUTE, getAttribute(event, LIX_GRADELEVEL_ATTRIBUTE));
        sentenceStatistics.setAttribute(LIX_READABILITY_ATTRIBUTE, getAttribute(event, LIX_READABILITY_ATTRIBUTE));
        sentenceStatistics.setAttribute(LONG_SENTENCE_COUNT_ATTRIBUTE, getAttribute(event, LONG_SENTENCE_COUNT_ATTRIBUTE));
        sentenceStatistics.setAttribute(PASSIVE_SENTENCE_COUNT_ATTRIBUTE, getAttribute(event, PASSIVE_SENTENCE_COUNT_ATTRIBUTE));
        sentenceStatistics.setAttribute(SYSLLABLE_COUNT_ATTRIBUTE, getAttribute(event, SYSLLABLE_COUNT_ATTRIBUTE));
        sentenceStatistics.setAttribute(WORD_COUNT_ATTRIBUTE, getAttribute(event, WORD_COUNT_ATTRIBUTE));
        return sentenceStatistics;
    }

    /**
     * Builds the same element from a parsed DocumentAnalysis. When the analysis holds no sentence
     * statistics, an element without attributes is returned rather than null.
     */
    @NotNull
    static Element getSentenceStatistics(DocumentAnalysis documentAnalysis, Document document) {
        Element sentenceStatisticsElement = document.createElement(SENTENCE_STATISTICS_TAG);
        SentenceStatistics sentenceStatistics = documentAnalysis.getSentenceStatistics();
        if (sentenceStatistics != null) {
            sentenceStatisticsElement.setAttribute(AVERAGE_SENTENCE_LENGTH_ATTRIBUTE, String.valueOf(sentenceStatistics.getAverageSentenceLength()));
            sentenceStatisticsElement.setAttribute(COUNT_ATTRIBUTE, String.valueOf(sentenceStatistics.getCount()));
            sentenceStatisticsElement.setAttribute(FLESCH_KINCAID_READING_LEVEL_ATTRIBUTE, String.valueOf(sentenceStatistics.getFleschKincaidReadingLevel()));
            sentenceStatisticsElement.setAttribute(FLESCH_READING_LEVEL_ATTRIBUTE, String.valueOf(sentenceStatistics.getFleschReadingLevel()));
            sentenceStatisticsElement.setAttribute(LIX_GRADELEVEL_ATTRIBUTE, String.valueOf(sentenceStatistics.getLixGradeLevel()));
            sentenceStatisticsElement.setAttribute(LIX_READABILITY_ATTRIBUTE, String.valueOf(sentenceStatistics.getLixReadability()));
            sentenceStatisticsElement.setAttribute(LONG_SENTENCE_COUNT_ATTRIBUTE, String.valueOf(sentenceStatistics.getLongSentenceCount()));
            sentenceStatisticsElement.setAttribute(PASSIVE_SENTENCE_COUNT_ATTRIBUTE, String.valueOf(sentenceStatistics.getPassiveSentenceCount()));
            sentenceStatisticsElement.setAttribute(SYSLLABLE_COUNT_ATTRIBUTE, String.valueOf(sentenceStatistics.getSysllableCount()));
            sentenceStatisticsElement.setAttribute(WORD_COUNT_ATTRIBUTE, String.valueOf(sentenceStatistics.getWordCount()));
        }
        return sentenceStatisticsElement;
    }

    /**
     * Streams the analysis file and returns the first SentenceStatistics element found outside
     * every Paragraph and Heading, or null when there is none. Reading stops at the first hit, and
     * the reader is closed in finally whether or not one was found.
     */
    public Element getSentenceStatistics(DocumentAnalysisLoader.File documentAnalysisFile) throws XMLStreamException, ParserConfigurationException {
        XMLEventReader eventReader = null;
        try {
            eventReader = documentAnalysisFile.asXMLEventReader(true);

            DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            dbfac.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
            dbfac.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
            DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            boolean inParagraph = false;
            boolean inHeading = false;
            Element sentenceStatistics = null;

            while (eventReader.hasNext()) {
                XMLEvent event = (XMLEvent) eventReader.next();

                // Track paragraph and heading boundaries
                if (event.isStartElement() && getEventElementName(event).equals(PARAGRAPH_TAG)) {
                    inParagraph = true;
                } else if (event.isEndElement() && getEventElementName(event).equals(PARAGRAPH_TAG)) {
                    inParagraph = false;
                } else if (event.isStartElement() && getEventElementName(event).equals(HEADING_TAG)) {
                    inHeading = true;
                } else if (event.isEndElement() && getEventElementName(event).equals(HEADING_TAG)) {
                    inHeading = false;
                }

                // Only elements outside paragraphs and headings
                if (event.isStartElement() && !inParagraph && !inHeading) {
                    String elementName = event.asStartElement().getName().toString();
                    if (SENTENCE_STATISTICS_TAG.equals(elementName)) {
                        sentenceStatistics = getSentenceStatistics(doc, event);
                        // Breaking here leaves the rest of the file unread, so any later
                        // SentenceStatistics element is never seen.
                        break;
                    }
                }
            }
            return sentenceStatistics;
        } finally {
            if (eventReader != null)
                eventReader.close();
        }
    }

    /**
     * Subclasses return the paragraph elements of a stored document. The loops below read an index
     * attribute and a Text child from each element.
     */
    protected abstract List<org.w3c.dom.Element> getParagraphList(int folderId, String docRef) throws ParserConfigurationException, IOException;

    /**
     * Variant limited to paragraph indexes fromParaIndex to toParaIndex; used by the ranged
     * getTermInstances.
     */
    protected abstract List<org.w3c.dom.Element> getParagraphList(int folderId, String docRef, int fromParaIndex, int toParaIndex) throws ParserConfigurationException, IOException;

    /**
     * Paragraph sources for a shredding report id, an id lookup and a nextgen document; the code
     * here reads the same element layout from each.
     */
    protected abstract List<org.w3c.dom.Element> getShreddingParagraphList(Integer shreddingReportId) throws ParserConfigurationException;

    protected abstract List<Element> getParagraphList(Integer id) throws ParserConfigurationException;

    protected abstract List<Element> getParagraphList(NextgenDocument nextgenDocument) throws ParserConfigurationException;

    public abstract org.w3c.dom.Element getDocumentInfo(int folderId, String docRef) throws ParserConfigurationException, JSONException;

    /**
     * Loads the stored JSON analysis through the DocumentRepository bean and converts its
     * statistics with the DocumentAnalysis overload. Returns null when no analysis is stored; any
     * read or parse failure is rethrown wrapped in a RuntimeException.
     */
    public Element getSentenceStatistics(int folderId, String docRef) throws ParserConfigurationException {
        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        dbfac.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
        dbfac.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);

        DocumentBuilder docBuilder = dbfac.newDocumentBuilder();

        // Prepare the DOM document for writing
        Document doc = docBuilder.newDocument();
        Element sentenceStatistics = null;
        DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
        Optional<InputStream> documentAnalysisStream = documentRepository.streamDocumentAnalysisByFolderIdAndName(folderId, docRef);
        if (documentAnalysisStream.isPresent()) {
            try (InputStream inputStream = documentAnalysisStream.get()) {
                DocumentAnalysis documentAnalysis = DocumentAnalysisJsonEventParser.parse(inputStream);
                sentenceStatistics = getSentenceStatistics(documentAnalysis, doc);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sentenceStatistics;
    }

    protected abstract ParagraphInfo createParagraphInfo(org.w3c.dom.Node node, String paragraph, Set<String> headers, List<String> headings, Set<String> issues);

    /**
     * getPlainLanguageInstances calls this overload with the legend set in the headings slot, the
     * heading path in the qualityIssues slot and null terms.
     */
    protected abstract ParagraphInfo createParagraphInfo(org.w3c.dom.Node paragraphNode, HighlightedSentence hs, Set<String> headings, List<String> qualityIssues, Set<String> terms);

    /**
     * ParagraphHelper builds every term entry through this overload and then sets fields on the
     * result. In this class it returns null, so term processing needs a subclass that overrides
     * it.
     */
    protected ParagraphInfo createParagraphInfo(org.w3c.dom.Node paragraphNode, HighlightedSentence hs, List<String> qualityIssues, Set<DictionaryTerm> terms, int numberOfTerms, Map<String, String> symbols, Integer sentenceIndex) {
        return null;
    }

    protected abstract Map<Integer, ArrayList<ParagraphInfo>> getHeadingTerms(List<org.w3c.dom.Element> paragraphList, String[] headingTexts, String[] headingIds, String[] headingNumbers);

    /**
     * Builds one ParagraphInfo per paragraph that either shows at least one requested
     * plain-language issue or, when long words are checked, has a known readability at or below
     * the lower threshold and more than WORD_COUNT_TO_IGNORE words. Issue elements are highlighted
     * by PlainLanguageHighlighter and complex words by ComplexWordHighlighter. Tooltip
     * placeholders are then swapped for markup, with messages taken from the readability bundle.
     */
    public List<ParagraphInfo> getPlainLanguageInstances(List<String> metricsToShow, int folderId, String docRef, String languageDetected) throws Exception {
        // French and Spanish get a locale built from the detected language code; every other
        // language uses the JVM default locale for the bundle and the highlighter.
        Locale locale = languageDetected.equalsIgnoreCase(Languages.FRENCH.toString()) || languageDetected.equalsIgnoreCase(Languages.SPANISH.toString())
                ? new Locale.Builder().setLanguage(languageDetected).build()
                : Locale.getDefault();
        ResourceBundle i18n = ResourceBundle.getBundle("com.calvitra.i18n.readability", locale);
        MessageFormat formatter = new MessageFormat("");
        formatter.setLocale(locale);
        PlainLanguageStats plainLanguageStats = new PlainLanguageStats();
        PlainLanguageHighlighter plHighlighter = new PlainLanguageHighlighter(locale);
        // Word separators for the fallback word count: runs of whitespace or non-breaking spaces,
        // a hyphen, question mark, slash or em dash.
        Pattern wordBreakPattern = Pattern.compile("\\s+|\u00A0+|[\\-?/\u2014]");
        DocHeadingMap headingMap = getDocumentHeadings(folderId, docRef, new DocHeadingMap());
        boolean headingsAvailable = headingMap.getHeadingList().getAttribute("available") != null;
        NodeList headings = headingMap.getHeadingList().getElementsByTagName(TermInstanceHelper.HEADING_TAG);
        List<ParagraphInfo> sentences = new ArrayList<>();
        ThresholdSettings ts = new ThresholdSettings();
        List<org.w3c.dom.Element> paragraphList = getParagraphList(folderId, docRef);
        for (org.w3c.dom.Element paragraphElement : paragraphList) {
            String sentence = XMLUtils.getCDataText(paragraphElement.getElementsByTagName("Text").item(0));
            // The index links the paragraph to heading ranges; a missing or non-numeric index ends
            // the whole call with an exception.
            int paragraphIndex = Integer.parseInt(paragraphElement.getAttributes().getNamedItem("index").getTextContent());
            NodeList plPropertiesNodes = paragraphElement.getElementsByTagName(TermInstanceHelper.SENTENCE_STATISTICS_TAG);
            JSONObject paragraphProperties = new JSONObject();
            try {
                // Statistics are copied into a JSON object. Empty readability and grade values
                // become "0" so later getInt calls can read them, while the counts are copied as
                // they are.
                if (plPropertiesNodes.getLength() > 0) {
                    org.w3c.dom.Element plProperties = (org.w3c.dom.Element) plPropertiesNodes.item(0);
                    paragraphProperties.put(PlainLanguageAttributeNames.READABILITY_SCORE.toString(), plProperties.getAttribute(PlainLanguageAttributeNames.READABILITY_SCORE.toString()).isEmpty() ? "0" : plProperties.getAttribute(PlainLanguageAttributeNames.READABILITY_SCORE.toString()));
                    paragraphProperties.put(PlainLanguageAttributeNames.GRADE_LEVEL.toString(), plProperties.getAttribute(PlainLanguageAttributeNames.GRADE_LEVEL.toString()).isEmpty() ? "0" : plProperties.getAttribute(PlainLanguageAttributeNames.GRADE_LEVEL.toString()));
                    paragraphProperties.put(PlainLanguageAttributeNames.SYLLABLE_COUNT.toString(), plProperties.getAttribute(PlainLanguageAttributeNames.SYLLABLE_COUNT.toString()));
                    paragraphProperties.put(PlainLanguageAttributeNames.WORD_COUNT.toString(), plProperties.getAttribute(PlainLanguageAttributeNames.WORD_COUNT.toString()));
                    paragraphProperties.put(PlainLanguageAttributeNames.SENTENCE_COUNT.toString(), plProperties.getAttribute(PlainLanguageAttributeNames.SENTENCE_COUNT.toString()));
                    paragraphProperties.put(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString(), plProperties.getAttribute(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString()).isEmpty() ? "0" : plProperties.getAttribute(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString()));
                    paragraphProperties.put(PlainLanguageAttributeNames.LIX_GRADE_LEVEL.toString(), plProperties.getAttribute(PlainLanguageAttributeNames.LIX_GRADE_LEVEL.toString()).isEmpty() ? "0" : plProperties.getAttribute(PlainLanguageAttributeNames.LIX_GRADE_LEVEL.toString()));
                }
            } catch (JSONException jsonEx) {
                log.warn(PROBLEM_EXTRACTING_PARAGRAPH_READABILITY_STATS, jsonEx);
            }

            Set<String> legend = new HashSet<>();
            ArrayList<org.w3c.dom.Node> termInstances = new ArrayList<>();

            // VeryLongSentence is looked up under the LongSentence tag, and the length attribute
            // decides which of the two a long sentence belongs to. A sentence is therefore listed
            // as very long or as long, never both.
            for (String type : metricsToShow) {
                NodeList nounList = paragraphElement.getElementsByTagName(type.equalsIgnoreCase(Metric.VERY_LONG_SENTENCE.getMetricName()) ? Metric.LONG_SENTENCE.getMetricName() : type);
                int nounListLength = nounList.getLength();
                for (int j = 0; j < nounListLength; j++) {
                    org.w3c.dom.Element nounNode = (org.w3c.dom.Element) nounList.item(j);
                    String nodeType = nounNode.getNodeName();
                    // E.g. with a cut-off of 25, a LongSentence of length 30 is listed as long
                    // unless isVeryLongSentence(30) is true, in which case only a VeryLongSentence
                    // request lists it.
                    if (type.equalsIgnoreCase(Metric.VERY_LONG_SENTENCE.getMetricName()) && nodeType.equalsIgnoreCase(Metric.LONG_SENTENCE.getMetricName()) && plainLanguageStats.isVeryLongSentence(Integer.parseInt(nounNode.getAttribute(LENGTH_ATTRIBUTE)))) {
                        legend.add("VeryLongSentence");
                        termInstances.add(nounNode);
                    } else if (type.equalsIgnoreCase(Metric.LONG_SENTENCE.getMetricName()) && nodeType.equalsIgnoreCase(Metric.LONG_SENTENCE.getMetricName()) && Integer.parseInt(nounNode.getAttribute(LENGTH_ATTRIBUTE)) >= ts.getLongSentenceCutOff()) {
                        if (!plainLanguageStats.isVeryLongSentence(Integer.parseInt(nounNode.getAttribute(LENGTH_ATTRIBUTE)))) {
                            legend.add(nodeType);
                            termInstances.add(nounNode);
                        }
                    } else {
                        // Every other combination adds a node only for passive or hidden-verb
                        // requests, and only when the detected language is exactly "EN". Long
                        // sentences below the cut-off land here and are ignored.
                        if ((type.equalsIgnoreCase(Metric.PASSIVE.getMetricName()) || type.equalsIgnoreCase(Metric.HIDDEN_VERB.getMetricName())) && languageDetected.equals("EN")) { //passive voice and hidden verbs are only checked for English
                            termInstances.add(nounNode);
                            legend.add(nodeType);
                        }
                    }
                }
            }
            // hs supplies the marked-up text, start tags, hints and suggestions that are copied
            // into the entry below.
            HighlightedSentence hs = plHighlighter.markupTerms(sentence, termInstances, null);
            String hints = hs.hints;
            SentenceSuggestion suggestions = hs.suggestions;
            // -1 marks both values as unknown. If long words are not requested they stay -1, so
            // the check below skips every paragraph without issues.
            int tsReadability = -1;
            String complexWordMarkupColor = ts.getColorCode("treshold_readability", 0);
            int readability = -1;

            int sentenceWordCount = 0;
            if (metricsToShow.contains(Metric.LONG_WORDS.getMetricName())) {
                try {
                    // Lower readability threshold from workspace settings. If it cannot be read,
                    // tsReadability stays -1 and every paragraph without issues is skipped.
                    tsReadability = Integer.parseInt(ts.getThresholdValue(WorkspaceProperties.TRESHOLD_READABILITY_LOWER.toString()));
                } catch (Exception ex) {
                    log.warn(PROBLEM_GETTING_THRESHOLD_SETTINGS, ex);
                }

                try {
                    if (paragraphProperties.has(PlainLanguageAttributeNames.READABILITY_SCORE.toString())) {
                        readability = paragraphProperties.getInt(PlainLanguageAttributeNames.READABILITY_SCORE.toString());
                        // The markup colour follows the paragraph's own score; when no score is
                        // stored, the colour for score 0 stays in place.
                        complexWordMarkupColor = ts.getColorCode("treshold_readability", readability);
                    }
                } catch (JSONException e) {
                    log.warn(PROBLEM_GETTING_THRESHOLD_SETTINGS, e);
                }

                try {
                    if (paragraphProperties.has(PlainLanguageAttributeNames.WORD_COUNT.toString())) {
                        sentenceWordCount = paragraphProperties.getInt(PlainLanguageAttributeNames.WORD_COUNT.toString());
                    }
                } catch (JSONException e) {
                    log.warn(PROBLEM_GETTING_PARAGRAPH_WORD_COUNT, e);
                }

                // When no issue was found and the stored word count is 0 or 1, which includes the
                // case where none was stored, words are counted by splitting the text on
                // wordBreakPattern. E.g. "Pay the fee now" gives 4.
                if (termInstances.isEmpty() && sentenceWordCount <= 1) {
                    String[] words = wordBreakPattern.split(sentence);
                    sentenceWordCount = words.length;
                }
            }

            // A paragraph without issues is kept only if its readability is known, at or below the
            // threshold, and it has more than WORD_COUNT_TO_IGNORE words. E.g. with threshold 50,
            // readability 45 with 12 words is kept, while readability 60, or 45 with 6 words, is
            // skipped.
            if (termInstances.isEmpty() && (readability > tsReadability || readability <= -1 || sentenceWordCount <= WORD_COUNT_TO_IGNORE)) {
                continue;
            }

            List<String> headingPath = null;
            if (headingsAvailable) {
                // The symbol map for numbering prefixes is loaded again from the stored analysis
                // for each paragraph that is kept.
                headingPath = getParagraphHeadingInfo(headings, getMapOfSymbols(folderId, docRef), paragraphIndex);
            }

            String markedUpParagraph = hs.sentence;

            ComplexWordHighlighter cplex = null;
            if (metricsToShow.contains(Metric.LONG_WORDS.getMetricName())) {
                // Complex words are marked over the issue markup with an underline class named
                // after the threshold colour. The result replaces the issue markup, and "Long
                // Word" joins the legend, only when at least one complex word is found.
                cplex = new ComplexWordHighlighter(sentence, hs.sentence, "underline-" + complexWordMarkupColor, languageDetected);
                if (cplex.numberComplexWords > 0) {
                    markedUpParagraph = cplex.markedUpSentences;
                    legend.add("Long Word");
                }
            }

            // Each qtipId:N placeholder, where N is the entry number, is replaced by that entry's
            // tooltip markup. replaceFirst replaces one occurrence per start tag, in start-tag
            // order.
            for (TermInstanceMap markupEntry : hs.startTags) {
                if (markupEntry != null) {
                    String qtipId = "qtipId:" + markupEntry.mapEntryNumber;
                    markedUpParagraph = markedUpParagraph.replaceFirst(qtipId, markupEntry.markedUpQtip);
                }
            }
            // English text uses the Flesch long-word message and other languages the LIX one; the
            // message replaces every qtipd:Long_Word placeholder.
            String longWordsMsg = i18n.getString(languageDetected.equalsIgnoreCase("EN") ? "flesch-long-words" : "lix-long-words");
            String complexWorldTooltip = "ext:qtip=\"" + longWordsMsg + "\"";
            markedUpParagraph = markedUpParagraph.replace("qtipd:Long_Word", complexWorldTooltip);
            TermInstanceMap[] emptyTermInstanceMap = {};
            // Complex-word start tags come first, followed by the highlighter's, in the single
            // array stored on the entry.
            TermInstanceMap[] allStartTags = ArrayUtils.addAll(cplex != null ? cplex.termInstances.toArray(new TermInstanceMap[0]) : emptyTermInstanceMap, hs.startTags);

            ParagraphInfo paraInfo = createParagraphInfo(paragraphElement, hs, legend, headingPath, null);
            // These fields are set after creation, so they override whatever the subclass put
            // there.
            paraInfo.hints = hints;
            paraInfo.paragraph = markedUpParagraph;
            paraInfo.startTags = allStartTags;
            paraInfo.suggestions = suggestions;
            paraInfo.paragraphProperties = paragraphProperties;
            sentences.add(paraInfo);
        }

        return sentences;
    }

    public List<ParagraphInfo> getTermInstances(String xmlElementName, int folderId, String docRef, List<String> selectedTerms, boolean includeAllParas) throws Exception {
        return getTermInstances(xmlElementName, folderId, docRef, selectedTerms, includeAllParas, true);
    }

    /**
     * Defaults: highlight-all off, splitting off, multiple colours on, limit 0 meaning no limit,
     * references shown in content and an empty ignore list.
     */
    public List<ParagraphInfo> getTermInstances(String xmlElementName, int folderId, String docRef, List<String> selectedTerms, boolean includeAllParas, boolean parseByParagraph) throws Exception {
        return getTermInstances(xmlElementName, folderId, docRef, selectedTerms, includeAllParas, false, parseByParagraph, false, true, 0, true, Collections.emptyList());
    }

    /**
     * Reads all paragraphs and stops after limit paragraphs when limit is positive.
     */
    public List<ParagraphInfo> getTermInstances(String xmlElementName, int folderId, String docRef, List<String> selectedTerms, boolean includeAllParas, boolean highlightAllTerms, boolean parseByParagraph, boolean splitBySearchTerm, boolean useMultipleColours, int limit, boolean displayRefsInContent, List<String> ignoreList) throws Exception {
        List<org.w3c.dom.Element> paragraphList = getParagraphList(folderId, docRef);
        return processTermInstances(xmlElementName, folderId, docRef, selectedTerms, includeAllParas, highlightAllTerms, parseByParagraph, splitBySearchTerm, useMultipleColours, displayRefsInContent, ignoreList, paragraphList, limit);
    }

    /**
     * Ranged variant; the paragraph list is already cut to the range, so -1 turns the limit off.
     */
    public List<ParagraphInfo> getTermInstances(String xmlElementName, int folderId, String docRef, List<String> selectedTerms, boolean includeAllParas, boolean highlightAllTerms, boolean parseByParagraph, boolean splitBySearchTerm, boolean useMultipleColours, int fromParaIndex, int toParaIndex, boolean displayRefsInContent, List<String> ignoreList) throws Exception {
        List<org.w3c.dom.Element> paragraphList = getParagraphList(folderId, docRef, fromParaIndex, toParaIndex);
        return processTermInstances(xmlElementName, folderId, docRef, selectedTerms, includeAllParas, highlightAllTerms, parseByParagraph, splitBySearchTerm, useMultipleColours, displayRefsInContent, ignoreList, paragraphList, -1);
    }

    /**
     * Nextgen documents are processed with an empty element name and no selected terms, by
     * paragraph and with includeAllParas. Each paragraph that has an index attribute therefore
     * yields its own entry.
     */
    public List<ParagraphInfo> getTermInstances(NextgenDocument nextgenDocument) throws Exception {
        List<org.w3c.dom.Element> paragraphList = getParagraphList(nextgenDocument);
        return processTermInstances("", nextgenDocument, Collections.emptyList(), true, true, true, false, true, true, Collections.emptyList(), paragraphList, -1);
    }

    /**
     * Shredding-report variant. Headings, symbols and the dictionary come from the report, and
     * ParagraphHelper is configured from params. When not parsing by paragraph, sentences come
     * from the stored report spans rather than the regex split.
     */
    public List<ParagraphInfo> getShreddingTermInstances(NextgenTermInstanceParams params) throws Exception {
        DocHeadingMap headingMap = getDocumentHeadingsShreddingReport(params.getShreddingReport(), new DocHeadingMap());
        Map<String, String> symbolsMap = getMapOfSymbolsNextgen(params.getShreddingReport().getAnalysis());
        Map<String, DictionaryTerm> termIdToTermMap = getTermIdToTermMapNextgen(params.getXmlElementName(), params.getShreddingReport().getDictionaryId());
        boolean isDiscovery = params.getXmlElementName().equals(NOUN_CHUNK_TAG);
        boolean isNextgenShredding = true;
        // Multiple colours are forced on when parsing by sentence, the same as in
        // processTermInstances.
        ParagraphHelper paraHelper = new ParagraphHelper(params.isParseByParagraph(), params.isIncludeAllParagraphs(), params.isHighlightAllTerms(), params.isSplitBySearchTerm(), params.getAllMatchingTerms(), headingMap.getHeadingList(), symbolsMap, termIdToTermMap, !params.isParseByParagraph() || params.isUseMultipleColours(), params.isDisplayRefsInContent(), params.getIgnoreList());

        for (org.w3c.dom.Element element : getShreddingParagraphList(params.getShreddingReport().getId())) {
            String paragraph = XMLUtils.getCDataText(element.getElementsByTagName("Text").item(0));
            int paragraphIndex = Integer.parseInt(element.getAttributes().getNamedItem("index").getTextContent());

            NodeList nounList = element.getElementsByTagName(params.getXmlElementName());
            boolean isInTable = paraHelper.getTableInstanceHelper().isInTableCell(element);
            boolean isByParagraph = params.isParseByParagraph();

            // A table cell shows references in content only for its own paragraph, because the
            // flag is restored from params afterwards. Unlike processTermInstances, a cell here
            // still follows the chosen paragraph or sentence mode.
            if (isInTable) {
                paraHelper.setDisplayRefsInContent(true);
            }
            if (isByParagraph) {
                processByParagraph(params.getAllMatchingTerms(), params.isSplitBySearchTerm(), paraHelper, element, paragraph, paragraphIndex, nounList, isDiscovery);
            } else {
                processBySentence(params.getAllMatchingTerms(), params.isSplitBySearchTerm(), paraHelper, element, paragraph, paragraphIndex, nounList, isDiscovery, isNextgenShredding);
            }
            if (isInTable) {
                paraHelper.setDisplayRefsInContent(params.isDisplayRefsInContent());
            }
        }
        return paraHelper.getParagraphs();
    }

    /**
     * Shared loop for folder documents. It loads headings, the symbol map and the dictionary for
     * the element name, then sends each paragraph through table, paragraph or sentence handling.
     * The ParagraphHelper accumulates the entries, which are returned at the end.
     */
    private List<ParagraphInfo> processTermInstances(String xmlElementName, int folderId, String docRef, List<String> selectedTerms, boolean includeAllParas, boolean highlightAllTerms, boolean parseByParagraph, boolean splitBySearchTerm, boolean useMultipleColours, boolean displayRefsInContent, List<String> ignoreList, List<org.w3c.dom.Element> paragraphList, int limit) throws Exception {

        DocHeadingMap headingMap = getDocumentHeadings(folderId, docRef, new DocHeadingMap());
        Map<String, String> symbolsMap = getMapOfSymbols(folderId, docRef);
        Map<String, DictionaryTerm> termIdToTermMap = getTermIdToTermMap(xmlElementName, folderId, docRef);
        boolean isDiscovery = xmlElementName.equals(NOUN_CHUNK_TAG);
        boolean isNextgenShredding = false;

        org.w3c.dom.Element headingList = headingMap.getHeadingList();
        boolean multipleColours = !parseByParagraph || useMultipleColours; // set flag for using multiple colours
        ParagraphHelper paraHelper = new ParagraphHelper(parseByParagraph, includeAllParas, highlightAllTerms, splitBySearchTerm, selectedTerms, headingList, symbolsMap, termIdToTermMap, multipleColours, displayRefsInContent, ignoreList);

        int currentInstanceCount = 0;
        for (org.w3c.dom.Element element : paragraphList) {
            String paragraph = XMLUtils.getCDataText(element.getElementsByTagName("Text").item(0));
            int paragraphIndex = Integer.parseInt(element.getAttributes().getNamedItem("index").getTextContent());
            NodeList nounList = element.getElementsByTagName(xmlElementName);
            // Table cells are always handled whole, with references shown in content, whatever the
            // parse mode; the caller's flag is put back afterwards.
            if (paraHelper.tableInstanceHelper.isInTableCell(element)) {
                paraHelper.displayRefsInContent = true;
                processByParagraph(selectedTerms, splitBySearchTerm, paraHelper, element, paragraph, paragraphIndex, nounList, isDiscovery);
                paraHelper.displayRefsInContent = displayRefsInContent;
            } else if (parseByParagraph) {
                processByParagraph(selectedTerms, splitBySearchTerm, paraHelper, element, paragraph, paragraphIndex, nounList, isDiscovery);
            } else {
                processBySentence(selectedTerms, splitBySearchTerm, paraHelper, element, paragraph, paragraphIndex, nounList, isDiscovery, isNextgenShredding);
            }
            // The limit counts paragraphs, not term hits: with limit 3 the loop stops after the
            // third paragraph, even if that paragraph produced no entry. Zero or a negative limit
            // means no limit.
            ++currentInstanceCount;
            if (limit > 0 && limit == currentInstanceCount) {
                break;
            }
        }
        return paraHelper.paragraphs;
    }

    /**
     * Nextgen counterpart of the loop above. Headings and symbols come from the nextgen document,
     * and the term map is empty, so any dictionary term is built from its id.
     */
    private List<ParagraphInfo> processTermInstances(String xmlElementName, NextgenDocument nextgenDocument, List<String> selectedTerms, boolean includeAllParas, boolean highlightAllTerms, boolean parseByParagraph, boolean splitBySearchTerm, boolean useMultipleColours, boolean displayRefsInContent, List<String> ignoreList, List<org.w3c.dom.Element> paragraphList, int limit) throws Exception {
        DocHeadingMap headingMap = getDocumentHeadingsNextgen(nextgenDocument, new DocHeadingMap());
        Map<String, String> symbolsMap = getMapOfSymbolsNextgen(nextgenDocument);
        boolean isDiscovery = xmlElementName.equals(NOUN_CHUNK_TAG);
        boolean isNextgenShredding = false;

        org.w3c.dom.Element headingList = headingMap.getHeadingList();
        Map<String, DictionaryTerm> termIdToTermMap = Map.of();
        boolean multipleColours = !parseByParagraph || useMultipleColours; // set flag for using multiple colours
        ParagraphHelper paraHelper = new ParagraphHelper(parseByParagraph, includeAllParas, highlightAllTerms, splitBySearchTerm, selectedTerms, headingList, symbolsMap, termIdToTermMap, multipleColours, displayRefsInContent, ignoreList);

        int currentInstanceCount = 0;
        for (org.w3c.dom.Element element : paragraphList) {
            String paragraph = XMLUtils.getCDataText(element.getElementsByTagName("Text").item(0));
            // Elements without an index attribute are skipped, because the index feeds the range
            // and heading lookups.
            if (element.getAttributes().getNamedItem("index") == null) {
                continue;
            }
            int paragraphIndex = Integer.parseInt(element.getAttributes().getNamedItem("index").getTextContent());
            NodeList nounList = element.getElementsByTagName(xmlElementName);
            if (paraHelper.tableInstanceHelper.isInTableCell(element)) {
                paraHelper.displayRefsInContent = true;
                processByParagraph(selectedTerms, splitBySearchTerm, paraHelper, element, paragraph, paragraphIndex, nounList, isDiscovery);
                paraHelper.displayRefsInContent = displayRefsInContent;
            } else if (parseByParagraph) {
                processByParagraph(selectedTerms, splitBySearchTerm, paraHelper, element, paragraph, paragraphIndex, nounList, isDiscovery);
            } else {
                processBySentence(selectedTerms, splitBySearchTerm, paraHelper, element, paragraph, paragraphIndex, nounList, isDiscovery, isNextgenShredding);
            }
            ++currentInstanceCount;
            if (limit > 0 && limit == currentInstanceCount) {
                break;
            }
        }
        return paraHelper.paragraphs;
    }

    /**
     * Splits a paragraph into sentences and processes each one. When no sentences are obtained,
     * the whole paragraph is processed as one unit at offset 0.
     */
    private void processBySentence(List<String> selectedTerms, boolean splitBySearchTerm, ParagraphHelper paraHelper, org.w3c.dom.Node paragraphNode,
            String paragraph, int paragraphIndex, NodeList nounList, boolean isDiscovery, boolean isNextgenShredding) {
        Map<Integer, String> sentences = getSentences(paragraphNode, paragraph, isNextgenShredding);

        if (sentences != null) {
            for (Map.Entry<Integer, String> sentenceEntry : sentences.entrySet()) {
                processSentence(selectedTerms, splitBySearchTerm, paraHelper, paragraphNode, paragraphIndex, nounList, sentenceEntry, isDiscovery);
            }
        } else {
            log.debug("No sentences found in paragraph {}. Processing paragraph-level.", paragraphIndex);
            paraHelper.processParagraph(paragraphIndex, paragraphNode, 0, paragraph, nounList, isDiscovery);
        }
    }

    /**
     * Shredding reports supply stored sentence spans, and other sources use the regex split. An
     * empty map and null both become null, which processBySentence treats as the paragraph-level
     * fallback.
     */
    private Map<Integer, String> getSentences(Node paragraphNode, String paragraph, boolean isNextgenShredding) {
        Map<Integer, String> sentences = isNextgenShredding
                ? extractSentencesFromReport(paragraphNode, paragraph, ContextManager.getContext().getWorkspaceId())
                : parseSentences(paragraph);

        return sentences != null && !sentences.isEmpty() ? sentences : null;
    }

    /**
     * Empty sentences are dropped, such as the trailing empty piece parseSentences can yield.
     * Outside table cells with splitBySearchTerm, the sentence is cut further into units that
     * start at each selected term, and every unit keeps its absolute offset for the range test in
     * processParagraph.
     */
    private void processSentence(List<String> selectedTerms, boolean splitBySearchTerm, ParagraphHelper paraHelper, org.w3c.dom.Node paragraphNode, int paragraphIndex, NodeList nounList, Map.Entry<Integer, String> sentenceEntry, boolean isDiscovery) {
        if (!StringUtils.isEmpty(sentenceEntry.getValue())) {
            if (splitBySearchTerm && !paraHelper.tableInstanceHelper.isInTableCell(paragraphNode)) {
                Map<Integer, String> textUnits = splitBySearchTerm(nounList, sentenceEntry.getKey(), sentenceEntry.getValue(), selectedTerms);
                for (Map.Entry<Integer, String> textEntry : textUnits.entrySet()) {
                    if (!StringUtils.isEmpty(textEntry.getValue())) {
                        paraHelper.processParagraph(paragraphIndex, paragraphNode, textEntry.getKey(), textEntry.getValue(), nounList, isDiscovery);
                    }
                }
            } else {
                paraHelper.processParagraph(paragraphIndex, paragraphNode, sentenceEntry.getKey(), sentenceEntry.getValue(), nounList, isDiscovery);
            }
        }
    }

    /**
     * Paragraph-level counterpart: the whole text is one unit at offset 0, split at selected terms
     * only outside table cells.
     */
    private void processByParagraph(List<String> selectedTerms, boolean splitBySearchTerm, ParagraphHelper paraHelper, org.w3c.dom.Node paragraphNode, String paragraph, int paragraphIndex, NodeList nounList, boolean isDiscovery) {
        if (splitBySearchTerm && !paraHelper.tableInstanceHelper.isInTableCell(paragraphNode)) {
            Map<Integer, String> textUnits = null;
            textUnits = splitBySearchTerm(nounList, 0, paragraph, selectedTerms);
            for (Map.Entry<Integer, String> textEntry : textUnits.entrySet()) {
                if (!StringUtils.isEmpty(textEntry.getValue())) {
                    paraHelper.processParagraph(paragraphIndex, paragraphNode, textEntry.getKey(), textEntry.getValue(), nounList, isDiscovery);
                }
            }
        } else {
            paraHelper.processParagraph(paragraphIndex, paragraphNode, 0, paragraph, nounList, isDiscovery);
        }
    }

    /**
     * Per-call accumulator. It holds the options, heading list, symbol and term maps, the
     * highlighter and the table state, and appends a ParagraphInfo to paragraphs for the text
     * units processParagraph accepts. As an inner class it calls the enclosing helper's
     * createParagraphInfo, setTerms and heading lookup.
     */
    public class ParagraphHelper {

        @Getter
        @Setter
        public List<ParagraphInfo> paragraphs = new ArrayList<>();
        @Getter
        @Setter
        boolean parseByParagraph = false;
        @Getter
        @Setter
        boolean splitBySearchTerm = false;
        @Getter
        @Setter
        boolean includeAllParas = true;
        @Getter
        @Setter
        boolean highlightAllTerms = false;
        @Getter
        @Setter
        List<String> selectedTerms = null;
        @Getter
        @Setter
        boolean headingsAvailable = false;
        /**
         * Keyed by term id for dictionary elements. It is empty in discovery mode, where terms are
         * built from their text.
         */
        @Getter
        @Setter
        Map<String, DictionaryTerm> dictionaryNameDescMap = null;
        @Getter
        @Setter
        org.w3c.dom.NodeList headings = null;
        @Getter
        @Setter
        Map<String, String> symbols = null;
        @Getter
        @Setter
        DictionaryTermHighlighter highlighter = null;
        @Getter
        @Setter
        TableInstanceHelper tableInstanceHelper;
        /**
         * The callers switch this on around table cells. When it is false, entries that have a
         * section number get it taken out of the shown text.
         */
        @Getter
        @Setter
        boolean displayRefsInContent;
        @Getter
        @Setter
        List<String> ignoreList = new ArrayList<>();

        /**
         * The highlighter receives the term map and the colour choice once and serves every
         * paragraph of the call.
         */
        public ParagraphHelper(boolean _parseByParagraph, boolean includeAllParas, boolean _highlightAllTerms, boolean splitBySearchTerm, List<String> selectedTerms, Element headingsNode, Map<String, String> symbols, Map<String, DictionaryTerm> nameDescMap, boolean useMultipleColours, boolean displayRefsInContent, List<String> ignoreList) {
            this.headingsAvailable = headingsNode.getAttribute("available") != null;
            this.headings = headingsNode.getElementsByTagName(TermInstanceHelper.HEADING_TAG);
            this.symbols = symbols;
            this.dictionaryNameDescMap = nameDescMap;
            this.parseByParagraph = _parseByParagraph;
            this.splitBySearchTerm = splitBySearchTerm;
            this.includeAllParas = includeAllParas;
            this.highlightAllTerms = _highlightAllTerms;
            this.selectedTerms = selectedTerms;
            this.tableInstanceHelper = new TableInstanceHelper();
            this.displayRefsInContent = displayRefsInContent;
            this.ignoreList = ignoreList;
            highlighter = new DictionaryTermHighlighter(nameDescMap, useMultipleColours);
        }

        /**
         * Selects the term nodes that fall in this text unit, builds the highlighted entry and
         * appends it to paragraphs. sentenceIndex is the unit's offset in the paragraph, and the
         * selected nodes are rebased against it so highlights line up with the unit text.
         */
        private void processParagraph(int paragraphIndex, Node paragraphNode, int sentenceIndex, String sentence, NodeList nodeList, boolean isDiscovery) {
            int numberOfTerms = 0;
            int numberOfAllTerms = 0;
            ArrayList<Node> parsedNodes = new ArrayList<>();
            ArrayList<Node> allParsedNodes = new ArrayList<>();
            Set<DictionaryTerm> terms = new LinkedHashSet<>();
            Set<DictionaryTerm> allTerms = new LinkedHashSet<>();
            int issuesLength = nodeList.getLength();
            for (int j = 0; j < issuesLength; j++) {
                Node node = nodeList.item(j);
                final int start = getAttributeAsInt(node, TermInstanceHelper.START_ATTRIBUTE);
                final int end = getAttributeAsInt(node, TermInstanceHelper.END_ATTRIBUTE);
                // In paragraph mode or inside a table cell every node counts. Otherwise a node
                // must start at or after the unit offset and end before offset plus length. E.g.
                // for a unit at 20 of length 30, a node from 25 to 31 is taken and one ending at
                // 50 is not.
                if (parseByParagraph || this.tableInstanceHelper.isInTableCell(paragraphNode) || ((start >= sentenceIndex) && end < sentenceIndex + sentence.length())) {
                    String text = XMLUtils.getCDataText(((org.w3c.dom.Element) node).getElementsByTagName("Text").item(0));
                    String termId = XMLUtils.getCDataText(((org.w3c.dom.Element) node).getElementsByTagName(TermInstanceHelper.ID_TAG).item(0));
                    // With highlightAllTerms, every in-range dictionary node is also collected
                    // separately, whether or not it was selected, for highlighting and counting.
                    if (highlightAllTerms && !isDiscovery){
                        parseDictionaryNode(node, allParsedNodes, sentenceIndex, allTerms, termId);
                        numberOfAllTerms ++;
                    }
                    // Discovery matches node text against any selected term ignoring case, or
                    // takes every non-empty text when nothing is selected. Dictionary mode needs
                    // the exact term id in selectedTerms.
                    if (isDiscovery && (selectedTerms.stream().anyMatch(text::equalsIgnoreCase) || (CollectionUtils.isEmpty(selectedTerms) && StringUtils.isNotEmpty(text)))) {
                        parseDiscoveryNode(node, parsedNodes, sentenceIndex, terms, text);
                        numberOfTerms++;
                    } else if (!isDiscovery && selectedTerms.contains(termId)) {
                        parseDictionaryNode(node, parsedNodes, sentenceIndex, terms, termId);
                        numberOfTerms++;
                    }
                }
            }
            // When nothing was selected and includeAllParas is false, the unit gets no entry of
            // its own here. A table cell is either added at once, if isInRowWithHit reports a hit
            // in its row, or, if tryAddNode accepts it, has its entry linked to the node in
            // tableInstanceHelper.
            if (parsedNodes.isEmpty() && !includeAllParas) {
                if (tableInstanceHelper.isInRowWithHit(paragraphNode)) {
                    paragraphs.add(createParagraphInfoFromTableCell(paragraphIndex, paragraphNode, sentence, numberOfTerms, parsedNodes, terms));
                }
                else if (tableInstanceHelper.tryAddNode(paragraphNode)){
                    tableInstanceHelper.linkParagraphToNode(paragraphNode, createParagraphInfoFromTableCell(paragraphIndex, paragraphNode, sentence, numberOfTerms, parsedNodes, terms));
                }
            } else {
                // Highlighting uses all in-range terms when highlightAllTerms is set and only the
                // selected ones otherwise; the ignore list is passed on.
                HighlightedSentence hs = highlighter.markupTerms(sentence, highlightAllTerms ? allParsedNodes : parsedNodes, ignoreList);
                List<String> headingPath = null;
                if (headingsAvailable) {
                    headingPath = getParagraphHeadingInfo(headings, symbols, paragraphIndex);
                }
                // For split units, the term set is narrowed to terms that DictionaryTermSearch
                // finds in this unit's text. The count becomes the number of matches it reports
                // there.
                if (splitBySearchTerm && !tableInstanceHelper.isInTableCell(paragraphNode)) {
                    terms = TermInstanceHelper.this.setTerms(terms, sentence);
                    numberOfTerms = TermInstanceHelper.this.getNumberOfTerms(terms, sentence);
                }
                // A hit in a table cell is first recorded on the node, and the entries
                // popParagraphs returns are added before this cell's own entry.
                if (tableInstanceHelper.isInTableCell(paragraphNode)) {
                    tableInstanceHelper.nodeHasHit(paragraphNode);
                    paragraphs.addAll(tableInstanceHelper.popParagraphs());
                }
                // The all-terms set and count are used only when highlightAllTerms is set without
                // splitting; split units keep the narrowed selected-term figures.
                Set<DictionaryTerm> paraTerms = (highlightAllTerms && !splitBySearchTerm)  ?  allTerms : terms;
                int paraNumberOfTerms = (highlightAllTerms && !splitBySearchTerm) ?  numberOfAllTerms : numberOfTerms;
                ParagraphInfo paragraph = createParagraphInfo(paragraphNode, hs, headingPath, paraTerms, paraNumberOfTerms, symbols, sentenceIndex);
                paragraph.setTermHitMap(extractTermHits(paragraphNode));
                // When references are hidden and the plain text begins with the entry's section
                // number, the marked-up text is replaced by the plain text. DocxUtils.removeSymbol
                // is then applied to the entry.
                if(!displayRefsInContent && StringUtils.isNotEmpty(paragraph.sectionNumber)){
                    if(paragraph.plainTextParagraph.startsWith(paragraph.sectionNumber)){
                        paragraph.paragraph = paragraph.plainTextParagraph;
                    }
                    DocxUtils.removeSymbol(paragraph);
                }
                paragraphs.add(paragraph);
            }
        }

        /**
         * Entry for a table cell without selected hits. Both call sites pass the empty node list,
         * and the sentence index is null.
         */
        private ParagraphInfo createParagraphInfoFromTableCell(int paragraphIndex, Node paragraphNode, String sentence,int numberOfTerms, ArrayList<Node> qualityIssues, Set<DictionaryTerm> terms) {
            HighlightedSentence hs = highlighter.markupTerms(sentence, qualityIssues, null);
            List<String> headingsInfo = null;
            if (headingsAvailable) {
                headingsInfo = getParagraphHeadingInfo(headings, symbols, paragraphIndex);
            }
            return createParagraphInfo(paragraphNode, hs, headingsInfo, terms, numberOfTerms, symbols, null);
        }

        /**
         * Maps each term id to a list holding that id once per occurrence. Counts are read from
         * the Occurences attribute of DocumentDictionaryTerm elements directly under the
         * paragraph's direct Analysis children. E.g. occurrences 2 and 1 for the same id give one
         * list of three copies.
         */
        private Map<String, List<String>> extractTermHits(Node paragraphNode) {
            Map<String, List<String>> termHitMap = new LinkedHashMap<>();
            NodeList children = paragraphNode.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (!XMLUtils.isElement(node, ANALYSIS_TAG)) {
                    continue;
                }
                processDocumentDictionaryTerms(node.getChildNodes(), termHitMap);
            }

            return termHitMap;
        }

        private void processDocumentDictionaryTerms(NodeList analysisChildren, Map<String, List<String>> termHitMap) {
            for (int j = 0; j < analysisChildren.getLength(); j++) {
                Node termNode = analysisChildren.item(j);
                if (!XMLUtils.isElement(termNode, DOCUMENT_DICTIONARY_TERM_TAG)) {
                    continue;
                }

                Element termEl = (Element) termNode;
                int occurrences = Integer.parseInt(termEl.getAttribute("Occurences"));

                Element idEl = XMLUtils.getFirstChildElement(termEl, ID_TAG);
                if (idEl == null) {
                    continue;
                }

                String key = idEl.getTextContent();
                termHitMap.computeIfAbsent(key, k -> new ArrayList<>()).addAll(Collections.nCopies(occurrences, key));
            }
        }

        /**
         * Discovery hit: stores a rebased clone and merges terms by text, ignoring case, so "Fee"
         * followed by "fee" leaves one term whose termMultiplier rose by one. With no term map, a
         * bare term with the text and a null id is created.
         */
        private void parseDiscoveryNode(Node node, ArrayList<Node> parsedNodes, int sentenceIndex, Set<DictionaryTerm> terms, String text) {
            parsedNodes.add(cloneNode(node, sentenceIndex));
            DictionaryTerm term;
            if (MapUtils.isNotEmpty(dictionaryNameDescMap)) {
                term = dictionaryNameDescMap.get(text);
            } else {
                term = new DictionaryTerm(text, "","");
                term.setId(null);
            }
            if (terms.stream().anyMatch(dictionaryTerm -> dictionaryTerm.getTerm().equalsIgnoreCase(text))) {
                terms.stream().filter(t -> t.getTerm().equalsIgnoreCase(term.term)).findFirst().ifPresent(o -> o.termMultiplier++);
            } else {
                terms.add(term);
            }
        }

        /**
         * Dictionary hit: the term comes from the id map or, when the map is empty, is created
         * from the id parsed as a UUID. The set's own equality decides duplicates.
         */
        private void parseDictionaryNode(Node node, ArrayList<Node> parsedNodes, int sentenceIndex, Set<DictionaryTerm> terms, String termId) {
            parsedNodes.add(cloneNode(node, sentenceIndex));
            DictionaryTerm term;
            if (MapUtils.isNotEmpty(dictionaryNameDescMap)) {
                term = dictionaryNameDescMap.get(termId);
            } else {
                term = new DictionaryTerm(UUID.fromString(termId), "");
            }
            terms.add(term);
        }

        /**
         * Deep-copies the node and rebases start and end onto the text unit, leaving the source
         * node as it was. E.g. start 57 in a unit at 50 becomes 7.
         */
        private Node cloneNode(Node node, int sentenceIndex) {
            Node clone = node.cloneNode(true);
            ((org.w3c.dom.Element) clone).setAttribute(TermInstanceHelper.START_ATTRIBUTE, "" + (getAttributeAsInt(node, TermInstanceHelper.START_ATTRIBUTE) - sentenceIndex));
            ((org.w3c.dom.Element) clone).setAttribute(TermInstanceHelper.END_ATTRIBUTE, "" + (getAttributeAsInt(node, TermInstanceHelper.END_ATTRIBUTE) - sentenceIndex));
            return clone;
        }
    };

    // Dictionary terms keyed by term id, taken from the folder or document dictionary
    private Map<String, DictionaryTerm> getTermIdToTermMap(String xmlElementName, int folderId, String docRef) {
        Map<String, DictionaryTerm> nameDescMap = new HashMap<>();
        // Discovery or an empty name needs no dictionary. FolderDictionaryTerm uses the folder's
        // dictionary and any other name uses the document's. Lookup failures are logged and leave
        // the map empty.
        if (StringUtils.isNotEmpty(xmlElementName) && !xmlElementName.equals(NOUN_CHUNK_TAG)) {
            try {
                int workspaceId = ContextManager.getContext().getWorkspaceId();
                if (xmlElementName.equals(FOLDER_DICTIONARY_TERM_TAG)) {
                    Folder folder = ApplicationContextUtils.getApplicationContext().getBean(FolderRepository.class).getFolder(workspaceId, folderId);
                    nameDescMap = DictionaryHelper.getDictionaryTermsAndDescriptions(folder.getDictionaryId());
                } else {
                    VTDocument doc = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class).getDocument(workspaceId, folderId, docRef);
                    nameDescMap = DictionaryHelper.getDictionaryTermsAndDescriptions(doc.getDictionaryId());
                }
            } catch (Exception e) {
                log.warn(ERROR_GETTING_DICTIONARIES_TERMS_AND_DESCRIPTIONS, e);
            }
        }
        return nameDescMap;
    }

    /**
     * Report variant that takes the dictionary id directly, with the same empty-map rules.
     */
    private Map<String, DictionaryTerm> getTermIdToTermMapNextgen(String xmlElementName, int dictionaryId) {
        Map<String, DictionaryTerm> nameDescMap = new HashMap<>();
        if (StringUtils.isNotEmpty(xmlElementName) && !xmlElementName.equals(NOUN_CHUNK_TAG)) {
            try {
                nameDescMap = DictionaryHelper.getDictionaryTermsAndDescriptions(dictionaryId);
            } catch (Exception e) {
                log.warn(ERROR_GETTING_DICTIONARIES_TERMS_AND_DESCRIPTIONS, e);
            }
        }
        return nameDescMap;
    }

    /**
     * Reads an integer attribute; the attribute must exist and hold a number, otherwise an
     * exception reaches the caller.
     */
    private int getAttributeAsInt(Node node, String attribute) {
        return Integer.valueOf(node.getAttributes().getNamedItem(attribute).getTextContent());
    }

    public Map<String, String> getMapOfSymbolsNextgen(NextgenDocument nextgenDocument) throws ParserConfigurationException {
        return getMapOfSymbolsNextgen(nextgenDocument.getAnalysis());
    }

    /**
     * Parses the analysis JSON with Jackson and maps each numbering symbol id to its value, so a
     * later symbol with the same id replaces the earlier one. Any failure is logged and rethrown
     * unchecked, so callers never get a partial map.
     */
    public Map<String, String> getMapOfSymbolsNextgen(JSONB analysis) throws ParserConfigurationException {
        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        dbfac.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
        dbfac.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
        Map<String, String> symbolsMap = new HashMap<>();
        try{
            DocumentAnalysis documentAnalysis = objectMapper.readValue(analysis.data(), DocumentAnalysis.class);
            if (documentAnalysis.getNumSymbols() != null) {
                List<Symbol> symbols = documentAnalysis.getNumSymbols().getSymbols();
                if (symbols != null && !symbols.isEmpty()) {
                    for (Symbol symbol : symbols) {
                        symbolsMap.put(symbol.getSymbolId(), symbol.getValue());
                    }
                }
            }
        } catch (Exception e) {
            log.warn(ERROR_GETTING_MAP_OF_SYMBOLS_FROM_DOCUMENT_ANALYSIS, e);
            throw new RuntimeException(e);
        }
        return symbolsMap;
    }

    /**
     * Builds the same map from a folder document's stored analysis stream. The map is empty when
     * no analysis is stored, while read or parse errors are rethrown unchecked.
     */
    public Map<String, String> getMapOfSymbols(int folderId, String docRef) throws ParserConfigurationException {
        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        dbfac.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
        dbfac.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
        Map<String, String> symbolsMap = new HashMap<>();
        DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
        Optional<InputStream> documentAnalysisStream = documentRepository.streamDocumentAnalysisByFolderIdAndName(folderId, docRef);
        if (documentAnalysisStream.isPresent()) {
            try (InputStream inputStream = documentAnalysisStream.get()) {
                DocumentAnalysis documentAnalysis = DocumentAnalysisJsonEventParser.parse(inputStream);
                if (documentAnalysis.getNumSymbols() != null) {
                    List<Symbol> symbols = documentAnalysis.getNumSymbols().getSymbols();
                    if (symbols != null && !symbols.isEmpty()) {
                        for (Symbol symbol : symbols) {
                            symbolsMap.put(symbol.getSymbolId(), symbol.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                log.warn(ERROR_GETTING_MAP_OF_SYMBOLS_FROM_DOCUMENT_ANALYSIS, e);
                throw new RuntimeException(e);
            }
        }
        return symbolsMap;
    }

    /**
     * Cuts a text that starts at absolute offset sentenceIndex into units, each beginning at a
     * selected term node inside it, keyed by absolute offset. E.g. "The Buyer pays the Seller." at
     * 0, with selected terms at 4 and 19, gives 0 "The ", 4 "Buyer pays the " and 19 "Seller.".
     * Overlapping nodes are reduced first so each span cuts at most once.
     */
    private Map<Integer, String> splitBySearchTerm(NodeList qualityIssuesList, int sentenceIndex, String text, List<String> selectedTerms) {
        LinkedHashMap<Integer, String> searchTermUnitsWithIndices = new LinkedHashMap<>();
        ArrayList<String> textUnits = new ArrayList<>();
        Map<Integer, Node> qualityIssueListSorted = new TreeMap<>();
        Map<Integer, Integer> endIndices = new TreeMap<>();
        
        int qualityIssuesListLength = qualityIssuesList.getLength();
        for (int i = 0; i < qualityIssuesListLength; i++) {
            Node qualityIssueNode = qualityIssuesList.item(i);
            final int start = getAttributeAsInt(qualityIssueNode, TermInstanceHelper.START_ATTRIBUTE);
            final int end = getAttributeAsInt(qualityIssueNode, TermInstanceHelper.END_ATTRIBUTE);
            // Of nodes with the same start, the one ending later is kept. endIndices maps each
            // kept end back to its start, and the two-argument remove drops the old end only if it
            // still belongs to this start.
            if (qualityIssueListSorted.containsKey(start)) {
                if (getAttributeAsInt(qualityIssueListSorted.get(start), TermInstanceHelper.END_ATTRIBUTE) < end) {
                    endIndices.remove(getAttributeAsInt(qualityIssueListSorted.get(start), TermInstanceHelper.END_ATTRIBUTE), start);
                    qualityIssueListSorted.put(start, qualityIssueNode);
                    endIndices.put(end, start);
                }
            }
            else {
                // A node with a new start but an end already held replaces the held node only if
                // it starts earlier, so the longer span is kept; otherwise it is dropped.
                if (endIndices.containsKey(end)) {
                    if (getAttributeAsInt(qualityIssueListSorted.get(endIndices.get(end)), TermInstanceHelper.START_ATTRIBUTE) > start) {
                        qualityIssueListSorted.remove(endIndices.get(end));
                        qualityIssueListSorted.put(start, qualityIssueNode);
                        endIndices.put(end, start);
                    }
                }
                else {
                    qualityIssueListSorted.put(start, qualityIssueNode);
                    endIndices.put(end, start);
                }
            }
        }
        qualityIssueListSorted = removeOverLappedSearchTerms(qualityIssueListSorted, endIndices);

        Set<Map.Entry<Integer, org.w3c.dom.Node>> set = qualityIssueListSorted.entrySet();
        Iterator<Map.Entry<Integer, org.w3c.dom.Node>> iter = set.iterator();
        int textUnitStart = 0;
        while (iter.hasNext()) {
            Map.Entry<Integer, org.w3c.dom.Node> entry = iter.next();
            org.w3c.dom.Node qualityIssueNode = entry.getValue();
            int start = getAttributeAsInt(qualityIssueNode, TermInstanceHelper.START_ATTRIBUTE);
            int end = getAttributeAsInt(qualityIssueNode, TermInstanceHelper.END_ATTRIBUTE);
            // Only nodes inside this text with a selected id cut it, and the cut falls at the node
            // start relative to the text.
            if (start >= sentenceIndex && end < sentenceIndex + text.length()) {
                String termId = XMLUtils.getCDataText(((org.w3c.dom.Element) qualityIssueNode).getElementsByTagName(TermInstanceHelper.ID_TAG).item(0));
                if (selectedTerms.contains(termId)) {
                    String beforeSearchTerm = text.substring(textUnitStart, start - sentenceIndex);
                    textUnits.add(beforeSearchTerm);
                    textUnitStart = start - sentenceIndex;
                }
            }
        }
        // The rest after the last cut is always added as the final unit.
        textUnits.add(text.substring(textUnitStart));

        // Keys are running offsets. When the first term starts the text, the empty first unit
        // shares its key with the next unit and is overwritten by it.
        int index = sentenceIndex;
        for (String s : textUnits) {
            searchTermUnitsWithIndices.put(index, s);
            index += s.length();
        }
        return searchTermUnitsWithIndices;
    }

    /**
     * Removes every node lying strictly inside another span listed in listOfEndIndices, e.g. 15–20
     * inside 10–30. Spans sharing a start or end were settled earlier, and partial overlaps such
     * as 10–20 and 15–25 both stay. The given map is changed in place and returned.
     */
    public Map<Integer,org.w3c.dom.Node> removeOverLappedSearchTerms(Map<Integer,org.w3c.dom.Node> qualityIssueListSorted,
    Map<Integer,Integer> listOfEndIndices) {
        Set<Map.Entry<Integer, org.w3c.dom.Node>> termSet = qualityIssueListSorted.entrySet();
        Set<Map.Entry<Integer, Integer>> endIndicesSet = listOfEndIndices.entrySet();
        Iterator<Map.Entry<Integer, org.w3c.dom.Node>> termIterator = termSet.iterator();

        while (termIterator.hasNext()) {
            Map.Entry<Integer, org.w3c.dom.Node> entry = termIterator.next();
            org.w3c.dom.Node qualityIssueNode = entry.getValue();
            int start = getAttributeAsInt(qualityIssueNode, TermInstanceHelper.START_ATTRIBUTE);
            int end = getAttributeAsInt(qualityIssueNode, TermInstanceHelper.END_ATTRIBUTE);
            Iterator<Map.Entry<Integer, Integer>> endIndicesIter = endIndicesSet.iterator();
            while(endIndicesIter.hasNext()){
                Map.Entry<Integer, Integer> posts = endIndicesIter.next();
                int startPost = posts.getValue();
                int endPost = posts.getKey();
                if (start > startPost && end < endPost) {
                    termIterator.remove();
                    break;
                }
            }
        }
        return qualityIssueListSorted;
    }

    /**
     * Sums, over the given terms, the number of matches DictionaryTermSearch finds in the text.
     */
    int getNumberOfTerms(Set<DictionaryTerm> terms, String sentence) {
        int newCount = 0;
        for (int i = 0; i < terms.size(); i++) {
            DictionaryTerm dictTerm = (DictionaryTerm) terms.toArray()[i];

            AtomicInteger termCount = new AtomicInteger();
            dictionaryTermSearch.forEachMatch(dictTerm, sentence, match -> termCount.incrementAndGet());
            newCount += termCount.get();
        }
        return newCount;
    }

    /**
     * Keeps, in their order, the terms with at least one match in the text; an empty set is
     * returned as given.
     */
    Set<DictionaryTerm> setTerms(Set<DictionaryTerm> terms, String sentence) {
        Set<DictionaryTerm> newTerms = new LinkedHashSet<>();
        if (!terms.isEmpty()) {
            for (int i = 0; i < terms.size(); i++) {
                DictionaryTerm term = (DictionaryTerm) terms.toArray()[i];
                if (containsDictTerm(sentence, term)) {
                    newTerms.add(term);
                }
            }
        } else {
            return terms;
        }
        return newTerms;
    }

    private boolean containsDictTerm(String source, DictionaryTerm dictTerm) {
        return dictionaryTermSearch.containsMatch(dictTerm,  source);
    }

    /**
     * Splits a paragraph into sentences keyed by their start offset; a break after a known
     * abbreviation is joined with the following sentence.
     */
    public Map<Integer,String> parseSentences(String paragraph) {
        ArrayList<String> sentences = new ArrayList<>();
        String prevSentence = "";
        int lastIndex = 0;
        Matcher sentenceBoundary = sentenceBoundaryPattern.matcher(paragraph);
        while (sentenceBoundary.find()) {
            // Each piece runs from the previous boundary's end to this one's, so trailing spaces
            // stay with their sentence and the pieces cover the paragraph without gaps. The $
            // alternative adds the text after the last boundary, which is empty when the paragraph
            // ends with one.
            String nextSentence = paragraph.substring(lastIndex, sentenceBoundary.end());
            String lastWord = getLastWordOfSentence(prevSentence.trim());
            // If the previous piece ends with a listed abbreviation, this piece is appended to it.
            // E.g. with Dr listed, "See Dr. " and "Smith today. " become the one sentence "See Dr.
            // Smith today. ". The comparison is case-sensitive.
            if (abbreviations.contains(lastWord)) {
                nextSentence = prevSentence + nextSentence;
                sentences.set(sentences.size()-1, nextSentence); // replace last
            } else {
                sentences.add(nextSentence);
            }
            prevSentence = nextSentence;
            lastIndex = sentenceBoundary.end();
        }
        // Keys are running offsets, which equal positions in the paragraph because the pieces are
        // contiguous. In the example above, the next sentence starts at 21.
        LinkedHashMap<Integer,String> sentenceLengths = new LinkedHashMap<>();
        int index = 0;
        for (String s : sentences) {
            sentenceLengths.put(index, s);
            index += s.length();
        }
        return sentenceLengths;
    }

    /**
     * Takes the text after the last whitespace and strips one trailing period, e.g. "See Dr."
     * gives "Dr". Text without whitespace is returned whole, minus that period.
     */
    private String getLastWordOfSentence(String sentence) {
        String trimmed = sentence.trim();
        int lastWs = -1;
        for (int i = trimmed.length()-1; i >= 0; i--) {
            if (Character.isWhitespace(trimmed.charAt(i))) {
                lastWs = i;
                break;
            }
        }
        String lastWord = lastWs >= 0 ? trimmed.substring(lastWs+1) : trimmed;
        if (lastWord.endsWith(".")) {
            return lastWord.substring(0, lastWord.length()-1);
        }
        return lastWord;
    }

    public List<String> getParagraphHeadingInfo(org.w3c.dom.NodeList headings, Map<String,String> symbols, int paragraphIndex) {
        List<String> headingPath = new ArrayList<>();
        getParagraphHeadingInfo(headings, symbols, paragraphIndex, headingPath);
        return headingPath;
    }

    /**
     * Walks the headings in document order. A heading covers its paragraph up to paragraph plus
     * size, inclusive; the first one holding the index is added, then its nested headings are
     * searched the same way. A heading starting after the index ends the search. E.g. a heading at
     * 10 with size 5 covers 10 to 15, so index 12 matches and 16 does not.
     */
    private void getParagraphHeadingInfo(org.w3c.dom.NodeList headings, Map<String,String> symbols, int paragraphIndex, List<String> headingPath) {
        int headingsLength = headings.getLength();
        for (int i = 0; i < headingsLength; ++i) {
            org.w3c.dom.Element heading = (org.w3c.dom.Element) headings.item(i);
            int headingParagraphIndex = Integer.parseInt(heading.getAttribute(TermInstanceHelper.PARAGRAPH_ATTRIBUTE));
            int headingSize = Integer.parseInt(heading.getAttribute("size"));
            if (paragraphIndex < headingParagraphIndex) {
                return;
            }
            if (paragraphIndex > (headingParagraphIndex + headingSize)) {
                continue;
            }

            org.w3c.dom.Node textNode = heading.getElementsByTagName("Text").item(0);
            StringBuilder text = new StringBuilder(XMLUtils.getCDataText(textNode));
            org.w3c.dom.Node numberNode = heading.getElementsByTagName(TermInstanceHelper.NUMBERING_TAG).item(0);
            // With a Numbering element and a non-empty symbol map, the symbol looked up by
            // symbolId is put before the heading text, separated by a space.
            if (numberNode != null && !symbols.isEmpty()) {
                String symbolId = numberNode.getAttributes().getNamedItem(TermInstanceHelper.SYMBOL_ID_ATTRIBUTE).getNodeValue();
                String symbol = symbols.get(symbolId);
                text.insert(0, symbol + " ");
            }
            headingPath.add(text.toString());
            getParagraphHeadingInfo(heading.getElementsByTagName(TermInstanceHelper.HEADING_TAG), symbols, paragraphIndex, headingPath);
            return;
        }
    }


    /**
     * Reads this paragraph's stored sentence spans from the shredding report. Any failure, such as
     * a missing paragraphId attribute or record, is logged and yields an empty map, which leads to
     * paragraph-level processing.
     */
    private Map<Integer, String> extractSentencesFromReport(Node paragraphNode, String paragraph, int workspaceId) {
        try {
            // 1. Extract paragraph ID from DOM node
            Integer paragraphId = extractParagraphId((Element) paragraphNode);

            // 2. Retrieve and parse paragraph analysis
            ShreddingReportParagraph shreddingReportParagraph = getShreddingReportParagraph(workspaceId, paragraphId);
            Paragraph paragraphAnalysis = parseAnalysis(shreddingReportParagraph);

            // 3. Build sentence map
            return buildSentenceMap(paragraph, paragraphAnalysis);
        } catch (Exception e) {
            log.warn(ERROR_EXTRACTING_SENTENCES_FROM_REPORT, e);
            return new HashMap<>();
        }
    }

    /**
     * Looks the paragraph up within the workspace; a missing record raises an
     * IllegalArgumentException.
     */
    private ShreddingReportParagraph getShreddingReportParagraph(int workspaceId, Integer paragraphId) {
        ShreddingReportParagraphRepository paragraphRepository = ApplicationContextUtils.getApplicationContext().getBean(ShreddingReportParagraphRepository.class);
        return paragraphRepository.getParagraphByIdAndWorkspace(paragraphId, workspaceId)
                .orElseThrow(() -> new IllegalArgumentException("Paragraph not found: " + paragraphId));
    }

    /**
     * The paragraphId attribute must be present and numeric.
     */
    private Integer extractParagraphId(Element paragraphElement) {
        String paragraphIdStr = paragraphElement.getAttribute(TermInstanceHelper.PARAGRAPH_ID);
        if (paragraphIdStr.isEmpty()) {
            throw new IllegalArgumentException("Missing paragraph ID attribute");
        }
        return Integer.parseInt(paragraphIdStr);
    }

    /**
     * Parses the stats JSON; the result is rejected as invalid unless it has a report with a
     * sentence list.
     */
    private Paragraph parseAnalysis(ShreddingReportParagraph reportParagraph) throws JsonProcessingException {
        Paragraph analysis = objectMapper.readValue(reportParagraph.getStats().data(), Paragraph.class);
        if (analysis == null || analysis.getReport() == null || analysis.getReport().getSentence() == null) {
            throw new IllegalArgumentException("Invalid paragraph analysis");
        }
        return analysis;
    }

    /**
     * Keeps the spans that are non-empty and lie within the paragraph, keyed by start in report
     * order. E.g. over a 30-character paragraph, spans 0–12 and 12–30 give two entries and 25–40
     * is dropped. Returns null when no span is kept.
     */
    private Map<Integer, String> buildSentenceMap(String paragraph, Paragraph analysis) {
        Map<Integer, String> sentences = new LinkedHashMap<>();

        for (ReportSentence sentence : analysis.getReport().getSentence()) {
            int start = sentence.getStart();
            int end = sentence.getEnd();

            if (start >= 0 && end <= paragraph.length() && start < end) {
                sentences.put(start, paragraph.substring(start, end));
            }
        }

        return sentences.isEmpty() ? null : sentences;
    }

    /**
     * Subclasses return a DocHeadingMap whose heading list supplies the Heading elements, with
     * paragraph and size attributes, used for heading paths.
     */
    public abstract DocHeadingMap getDocumentHeadings(int folderId, String docRef, DocHeadingMap docHeadingMap) throws Exception;

    public abstract DocHeadingMap getDocumentHeadingsShreddingReport(ShreddingReport shreddingReport, DocHeadingMap docHeadingMap) throws Exception;
    public abstract DocHeadingMap getDocumentHeadingsNextgen(NextgenDocument nextgenDocument, DocHeadingMap docHeadingMap) throws Exception;
}
