package com.calvitra.db;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.DocumentInfo;
import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.analysisschema.entity.NumSymbols;
import com.calvitra.analysisschema.entity.Paragraph;
import com.calvitra.analysisschema.entity.Symbol;
import com.calvitra.analysisschema.entity.Table;
import com.calvitra.analysisschema.entity.TableCell;
import com.calvitra.analysisschema.entity.TableRow;
import com.calvitra.dictionarysearch.service.LowerCaseStreamReaderDelegate;
import com.calvitra.utils.StAXUtils;
import com.calvitra.utils.XMLUtils;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.ListUtils;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@Slf4j
public class AnalysisPersistenceUtils {
    private static AnalysisPersistenceUtils instance;
    private static final int BATCH_SIZE = 500;
    private static String updateAnalysisSql = "update public.documents set analysis = ?, paragraph_count = ? where id = ?";
    private int paraCount = 0;

    // ===== XML PARSER DIAGNOSTICS (logged once) =====
    // The compile/test classpath and the runtime classpath can resolve a different
    // XMLInputFactory provider (e.g. Woodstox vs the JDK built-in impl via SPI discovery).
    // These diagnostics log which implementation is active.
    private static final java.util.concurrent.atomic.AtomicBoolean PARSER_DIAGNOSTICS_LOGGED =
            new java.util.concurrent.atomic.AtomicBoolean(false);

    private static final ObjectMapper STATIC_OBJECT_MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    // shared (thread-safe once configured) XML plumbing for the NumSymbols DOM parse
    // in parseNumSymbolsXML(); the per-call StringReader/InputSource stay per-call
    // (they are stateful). The DocumentBuilder is the only non-thread-safe piece, so it
    // is pooled per thread below instead of being shared.
    // DOCTYPE/external entity resolution is disabled to prevent XXE exploitation from
    // untrusted persisted content.
    private static final javax.xml.parsers.DocumentBuilderFactory STATIC_DOCUMENT_BUILDER_FACTORY =
            javax.xml.parsers.DocumentBuilderFactory.newInstance();
    static {
        try {
            // Rejecting any DOCTYPE stops entity declarations in stored content from being
            // expanded. If the parser does not support a feature, class initialisation fails.
            STATIC_DOCUMENT_BUILDER_FACTORY.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            STATIC_DOCUMENT_BUILDER_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            STATIC_DOCUMENT_BUILDER_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            STATIC_DOCUMENT_BUILDER_FACTORY.setExpandEntityReferences(false);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new RuntimeException("Failed to configure DocumentBuilderFactory", e);
        }
    }
    private static final XMLInputFactory STATIC_XML_INPUT_FACTORY = XMLUtils.getXMLInputFactory(false);

    // Pool of StringWriters to reduce allocation overhead during XML processing
    private static final StringWriterPool STRING_WRITER_POOL = StringWriterPool.getInstance();

    /**
     * Reused only within one call: parseNumSymbolsXML removes it in its finally, so each call gets
     * a new builder.
     */
    private static final ThreadLocal<DocumentBuilder> THREAD_LOCAL_DOCUMENT_BUILDER = new ThreadLocal<>() {
        @Override
        protected DocumentBuilder initialValue() {
            try {
                return STATIC_DOCUMENT_BUILDER_FACTORY.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                throw new RuntimeException("Failed to create DocumentBuilder", e);
            }
        }
    };

    // Cache for JAXBContext objects, keyed by target class
    // ConcurrentHashMap for thread-safe access
    private final Map<Class<?>, JAXBContext> jaxbContextCache = new ConcurrentHashMap<>();

    private Connection connection;

    private java.sql.PreparedStatement insertParagraphStmt;
    private java.sql.PreparedStatement insertTableParagraphStmt;
    private java.sql.PreparedStatement insertRowStmt;
    private int paragraphBatchCount = 0;
    private int tableParagraphBatchCount = 0;
    private int rowBatchCount = 0;

    private AnalysisPersistenceUtils() {
    }

    private AnalysisPersistenceUtils(Connection connection) {
        this.connection = connection;
    }

    public static void persistAnalysis(Connection connection, int documentId, String analysis)
            throws XMLStreamException, SQLException, JAXBException, IOException, SAXException {
       getInstance(connection).persistAnalysisToDB(documentId, analysis);
    }

    synchronized private static AnalysisPersistenceUtils getInstance(Connection connection) {
        if (instance == null || instance.connection != connection) {
            instance = new AnalysisPersistenceUtils(connection);
        }
        return instance;
    }

    /**
     * Only the first <NumSymbols>...</NumSymbols> section is parsed, and the opening tag must
     * match the literal "<NumSymbols>" with no attributes. Returns null when either tag is
     * missing, so callers must treat null as "no symbols".
     */
    public static NumSymbols parseNumSymbolsXML(String xml) throws IOException, SAXException {
        // Extract only the NumSymbols section for efficient processing
        int startNumSymbols = xml.indexOf("<NumSymbols>");
        if (startNumSymbols == -1) {
            return null;
        }

        int endNumSymbols = xml.indexOf("</NumSymbols>", startNumSymbols);
        if (endNumSymbols == -1) {
            return null;
        }

        // Keeps the closing tag: with the opening tag at 10 and the closing tag at 50, the
        // substring is chars 10 to 62, because "</NumSymbols>" is 13 chars long.
        String numSymbolsXml = xml.substring(startNumSymbols, endNumSymbols + "</NumSymbols>".length());

        // try-with-resources ensures the StringReader is closed even if the parse throws
        try (StringReader reader = new StringReader(numSymbolsXml)) {
            // Get the thread-local DocumentBuilder
            DocumentBuilder db = THREAD_LOCAL_DOCUMENT_BUILDER.get();

            // The factory's static settings reject any DOCTYPE, so a fragment containing one fails
            // here with SAXException.
            Document doc = db.parse(new InputSource(reader));
            // Merges adjacent text nodes so that getTextContent below returns each symbol's text
            // as one run.
            doc.getDocumentElement().normalize();

            // Matches Symbol elements at any depth under NumSymbols, in document order.
            NodeList nl = doc.getElementsByTagName("Symbol");
            NumSymbols symbols = new NumSymbols();

            for (int i = 0, len = nl.getLength(); i < len; ++i) {
                Node n = nl.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    Element el = (Element) n;
                    // getAttribute returns an empty string, not null, when symbolId is absent.
                    // getTextContent joins all descendant text.
                    Symbol symbol = new Symbol(
                            el.getAttribute("symbolId"), el.getTextContent()
                    );
                    symbols.addSymbol(symbol);
                }
            }
            return symbols;
        } catch (IOException | SAXException | RuntimeException e) {
            // log full XML-parser diagnostics + a head of the offending fragment, then rethrow
            log.warn("**** parseNumSymbolsXML FAILED documentBuilder={} fragmentLength={} fragmentHead=[{}] exception={}: {}",
                    describe(THREAD_LOCAL_DOCUMENT_BUILDER.get()),
                    numSymbolsXml.length(), head(numSymbolsXml),
                    e.getClass().getName(), e.getMessage());
            // The catch runs before the finally, so the builder described in the log above is the
            // one that failed, not a fresh one.
            throw e;
        } finally {
            // Remove from ThreadLocal to prevent memory leaks and stale state
            // (each parse obtains a fresh DocumentBuilder on the next call)
            THREAD_LOCAL_DOCUMENT_BUILDER.remove();
        }
    }

    /**
     * Get or create a cached JAXBContext for the specified class.
     * Thread-safe using ConcurrentHashMap.
     *
     * @param clazz the class to create the JAXBContext for
     * @return cached or newly created JAXBContext
     */
    private JAXBContext getCachedJaxbContext(Class<?> clazz) {
        // If JAXBContext creation throws, computeIfAbsent stores no entry, so the next call for
        // the same class tries again.
        return this.jaxbContextCache.computeIfAbsent(clazz, key -> {
            try {
                return JAXBContext.newInstance(key);
            } catch (JAXBException e) {
                throw new RuntimeException("Failed to create JAXBContext for " + key, e);
            }
        });
    }

    /**
     * Unmarshals an xml fragment into an instance of the given class.
     *
     * @param xmlFragment xml fragment represented as a string
     * @param clazz       the class of interest to return
     * @return unmarshalled object instance
     * @throws XMLStreamException stream exception
     * @throws JAXBException      JAXB related exception
     * @throws IOException        catchall exception
     */
    private <T> Object parseXmlToObject(String xmlFragment, Class<T> clazz) throws XMLStreamException, JAXBException, IOException {
        // try-with-resources guarantees the StringReader is closed on every path
        try (Reader reader = new StringReader(xmlFragment)) {
            // Use shared StAX factory
            XMLStreamReader xmlStreamReader = STATIC_XML_INPUT_FACTORY.createXMLStreamReader(reader);
            // wrap the reader so element names are presented in lower case
            xmlStreamReader = new LowerCaseStreamReaderDelegate(xmlStreamReader);

            JAXBContext jc = getCachedJaxbContext(clazz);
            // A new Unmarshaller per call, because unlike JAXBContext an Unmarshaller must not be
            // shared between threads.
            Unmarshaller unmarshaller = jc.createUnmarshaller();
            // The return type is Object, so every caller casts to the class it passed in.
            return unmarshaller.unmarshal(xmlStreamReader);
        } catch (XMLStreamException | JAXBException | IOException | RuntimeException e) {
            // log full XML-parser diagnostics + a head of the offending fragment, then rethrow
            log.warn("**** parseXmlToObject FAILED targetClass={} factory={} fragmentLength={} fragmentHead=[{}] exception={}: {}",
                    clazz.getSimpleName(), describe(STATIC_XML_INPUT_FACTORY),
                    xmlFragment == null ? -1 : xmlFragment.length(), head(xmlFragment),
                    e.getClass().getName(), e.getMessage());
            throw e;
        }
    }

    /** First N chars of a (potentially large) xml string for compact logging. */
    private static final int FRAGMENT_HEAD_CHARS = 1000;
    private static String head(String xml) {
        if (xml == null) return "null";
        // Example: a 1500-char string logs its first 1000 chars followed by "...[truncated 500
        // chars]".
        return xml.length() <= FRAGMENT_HEAD_CHARS ? xml
                : xml.substring(0, FRAGMENT_HEAD_CHARS) + "...[truncated " + (xml.length() - FRAGMENT_HEAD_CHARS) + " chars]";
    }

    // Stores each paragraph / table paragraph / Excel cell as its own row, then stores the
    // remaining document-level analysis as JSON on the documents table
    @Transactional
    public void persistAnalysisToDB(int docId, String analysis) {
        // A null analysis does nothing: no rows are inserted and the documents row is left
        // unchanged.
        if (analysis != null) {
            // one-time, full diagnostics of which XML parser is resolved at runtime
            logParserDiagnosticsOnce();

            // Reset per document because the instance is shared. The count covers body paragraphs,
            // table paragraphs and Excel cell rows alike.
            paraCount = 0;

            // per-event instrumentation so we can locate the fragment that trips the parser
            int paragraphsSeen = 0;
            int tablesSeen = 0;
            int rowsSeen = 0;
            String phase = "init";
            long start = System.nanoTime();
            log.info("**** persistAnalysisToDB START docId={} analysisLength={} thread={}",
                    docId, analysis.length(), Thread.currentThread().getName());

            // The buffer keeps every event outside Paragraph, Table and R elements. Once those are
            // removed, it is the document-level XML parsed further down.
            StringWriter outputWriter = STRING_WRITER_POOL.borrowWriter();
            try {
                boolean omitEvent = false;
                phase = "loadFile/createEventReader";
                var file = DocumentAnalysisLoader.getFile(analysis);
                XMLEventReader xer = file.asXMLEventReader(true);
                XMLEvent event;

                phase = "event-loop";
                // Each process*Tag call consumes the element's whole body, so Paragraphs nested
                // inside a Table never reach the Paragraph branch. They are stored by processTable
                // instead.
                while (xer.hasNext()) {
                    event = xer.nextEvent();
                    // ****** ********** ********** ********** ********** ********** ********** ********** //
                    // ******  step #1 get all "paragraph" tags excerpt                            ****** //
                    // ******  get paragraph and persist each with analysis.sentenceStatistics     ****** //
                    // ****** ********** ********** ********** ********** ********** ********** ********** //
                    if (StAXUtils.isStartElementEvent(event, "Paragraph")) {
                        // readElementBody leaves the matching end tag unread, so the next loop
                        // pass sees it and clears omitEvent. Neither tag of the element is copied
                        // to outputWriter.
                        processParagraphTag(event, xer, docId);
                        paragraphsSeen++;
                        omitEvent = true;
                    }
                    // reset
                    else if (StAXUtils.isEndElementEvent(event, "Paragraph")) {
                        omitEvent = false;
                    }
                    // ****** ********** ********** ********** ********** ********** ********** ********** //
                    // ******  step #2 get all "Table" tags excerpt                                ****** //
                    // ******  get paragraph and persist each with wordCount                       ****** //
                    // ****** ********** ********** ********** ********** ********** ********** ********** //
                    else if (StAXUtils.isStartElementEvent(event, "Table")) {
                        processTableTag(event, xer, docId);
                        tablesSeen++;
                        omitEvent = true;
                    }
                    // reset
                    else if (StAXUtils.isEndElementEvent(event, "Table")) {
                        omitEvent = false;
                    }
                    // ****** ********** ********** ********** ********** ********** ********** ********** //
                    // ******  R / R.cell tags - Excel/PPT                                         ****** //
                    // ******  get and persist each with wordCount                                 ****** //
                    // ****** ********** ********** ********** ********** ********** ********** ********** //
                    else if (StAXUtils.isStartElementEvent(event, "R")) {
                        processRTag(event, xer, docId);
                        rowsSeen++;
                        omitEvent = true;
                    }
                    // reset
                    else if (StAXUtils.isEndElementEvent(event, "R")) {
                        omitEvent = false;
                    }
                    else {
                        if (!omitEvent) {
                            // default action: keep the event for the document-level analysis
                            event.writeAsEncodedUnicode(outputWriter);
                        }
                    }
                }

                log.info("**** docId={} event-loop done paragraphs={} tables={} rows={} retainedXmlLength={}",
                        docId, paragraphsSeen, tablesSeen, rowsSeen, outputWriter.getBuffer().length());

                // Flush any remaining batches
                phase = "flushBatches";
                // Must run before the documents update so that the last, partly filled batch of
                // each statement (fewer than BATCH_SIZE rows) is sent to the database.
                flushBatches();

                // ****** ********** ********** ********** ********** ********** ********** ********** //
                // ******  document analysis final task: update documents table                ****** //
                // ****** ********** ********** ********** ********** ********** ********** ********** //
                String analysisXML = outputWriter.getBuffer().toString();

                /*
                 * final remaining admin tasks:
                 * (1) copy paragraph count (to document table) into documentAnalysis entity
                 * (2) extract NumSymbols and store that (very small) pojo
                 */
                phase = "parseNumSymbols";
                // Parsed from the retained XML, so NumSymbols inside a Paragraph, Table or R is
                // not seen.
                NumSymbols numSymbols = parseNumSymbolsXML(analysisXML);

                phase = "parseDocumentAnalysis";
                log.info("**** docId={} parsing document-level analysis from retained xml (length={})",
                        docId, analysisXML.length());
                DocumentAnalysis documentAnalysis = (DocumentAnalysis) parseXmlToObject(analysisXML, DocumentAnalysis.class);

                // Created when absent so the paragraph count below always has a place to go in the
                // JSON.
                if (documentAnalysis.getDocumentInfo() == null) {
                    documentAnalysis.setDocumentInfo(new DocumentInfo());
                }

                // update paragraphCount
                DocumentInfo documentInfo = documentAnalysis.getDocumentInfo();
                documentInfo.setParagraphs(paraCount);

                // When no NumSymbols section was found, whatever JAXB unmarshalled for that field
                // is kept.
                if (numSymbols != null) {
                    documentAnalysis.setNumSymbols(numSymbols);
                }
                phase = "updateDocumentAnalysis";
                // NON_NULL on the mapper drops null fields from this JSON.
                updateDocumentAnalysis(docId, STATIC_OBJECT_MAPPER.writeValueAsString(documentAnalysis));
                log.info("**** persistAnalysisToDB SUCCESS docId={} paraCount={} paragraphs={} tables={} rows={} elapsedMs={}",
                        docId, paraCount, paragraphsSeen, tablesSeen, rowsSeen, (System.nanoTime() - start) / 1_000_000L);
            } catch (Exception e) {
                // full diagnostics: phase/position, which StAX implementation each call site
                // resolves, and the whole SQLException.getNextException() chain
                log.warn("**** persistAnalysisToDB FAILED (Migration error processing analysis xml) docId={} phase={} paraCount={} paragraphsSeen={} tablesSeen={} rowsSeen={} retainedXmlLength={} " +
                                "eventReaderFactory={} staticJaxbFactory={} exception={}: {}",
                        docId, phase, paraCount, paragraphsSeen, tablesSeen, rowsSeen, outputWriter.getBuffer().length(),
                        describe(safeNewInstance()), describe(STATIC_XML_INPUT_FACTORY),
                        e.getClass().getName(), e.getMessage(), e);
                // walk the full cause chain (not just the top) for every SQLException
                logSqlExceptionChain(docId, e);
                clearBatches();
                throw new IllegalStateException("Failed to persist analysis for document " + docId, e);
            } finally {
                STRING_WRITER_POOL.returnWriter(outputWriter);
            }
        }
    }

    /**
     * One-time (static) full diagnostics of the StAX (javax.xml.stream) implementations
     * in play, since StAX resolution depends on the classpath.
     */
    private static void logParserDiagnosticsOnce() {
        // compareAndSet lets exactly one caller per JVM log, even when several threads race. If
        // the logging itself throws, the flag stays set and it is not retried.
        if (!PARSER_DIAGNOSTICS_LOGGED.compareAndSet(false, true)) {
            return; // already logged for this JVM
        }
        try {
            log.warn("**** ===== XML PARSER DIAGNOSTICS (logged once) =====");
            log.warn("**** STATIC_XML_INPUT_FACTORY (used for JAXB unmarshalling) = {}",
                    describe(STATIC_XML_INPUT_FACTORY));
            log.warn("**** XMLInputFactory.newInstance()   (used by event reader) = {}",
                    describe(safeNewInstance()));
            log.warn("**** XMLInputFactory.newDefaultFactory() (JDK built-in)     = {}",
                    describe(XMLInputFactory.newDefaultFactory()));
            log.warn("**** DocumentBuilderFactory (used for NumSymbols DOM parse) = {}",
                    describe(STATIC_DOCUMENT_BUILDER_FACTORY));
            log.warn("**** system property javax.xml.stream.XMLInputFactory = {}",
                    System.getProperty("javax.xml.stream.XMLInputFactory"));
            log.warn("**** thread = {}, contextClassLoader = {}",
                    Thread.currentThread().getName(), Thread.currentThread().getContextClassLoader());

            // every javax.xml.stream.XMLInputFactory provider discoverable on the classpath
            int count = 0;
            for (XMLInputFactory factory : java.util.ServiceLoader.load(XMLInputFactory.class)) {
                log.warn("**** StAX ServiceLoader provider[{}] = {}", count++, describe(factory));
            }
            log.warn("**** total StAX ServiceLoader providers = {} (more than 1 => resolution is classpath-order dependent)", count);
            log.warn("**** =================================================");
        } catch (Exception e) {
            log.warn("**** failed to log parser diagnostics", e);
        }
    }

    /** Human-readable, dependency-resolution-relevant description of an arbitrary xml parser object. */
    private static String describe(Object parser) {
        if (parser == null) {
            return "null";
        }
        Class<?> clazz = parser.getClass();
        // Bootstrap (JDK) classes usually have no CodeSource, so this default is kept for them and
        // their class loader prints as null.
        Object location = "jdk/bootstrap";
        try {
            if (clazz.getProtectionDomain() != null && clazz.getProtectionDomain().getCodeSource() != null) {
                location = clazz.getProtectionDomain().getCodeSource().getLocation();
            }
        } catch (Exception ignored) {
            location = "unknown";
        }
        return clazz.getName() + " [from=" + location + ", classLoader=" + clazz.getClassLoader() + "]";
    }

    /**
     * Returns null instead of throwing, so the diagnostics and failure logs can still be written
     * when provider lookup fails. describe then prints "null".
     */
    private static javax.xml.stream.XMLInputFactory safeNewInstance() {
        try {
            return XMLInputFactory.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /** Walks the whole cause chain logging every SQLException and its getNextException() chain. */
    private static void logSqlExceptionChain(int docId, Throwable t) {
        Throwable cause = t;
        int depth = 0;
        // Depth 20 is the limit; together with the self-cause check below, this ends the walk even
        // on cyclic cause chains.
        while (cause != null && depth < 20) { // bounded to avoid cyclic cause chains
            if (cause instanceof java.sql.SQLException sql) {
                log.warn("**** docId={} SQLException[{}] sqlState={} errorCode={} message={}",
                        docId, depth, sql.getSQLState(), sql.getErrorCode(), sql.getMessage());
                java.sql.SQLException next = sql.getNextException();
                if (next != null) {
                    log.warn("**** docId={} SQLException[{}].getNextException() -> {}: {}",
                            docId, depth, next.getClass().getName(), next.getMessage(), next);
                }
            }
            cause = cause.getCause() == cause ? null : cause.getCause();
            depth++;
        }
    }

    /**
     * Process Excel row of interest
     * @param event current cursor event
     * @param xer eventReader of interest
     * @param docId document id
     * @throws XMLStreamException stream exception
     * @throws JAXBException      JAXB related exception
     * @throws IOException        catchall exception
     * @throws SQLException       SQL exception
     */
    private void processRTag(XMLEvent event, XMLEventReader xer, int docId) throws XMLStreamException, JAXBException, IOException, SQLException {
        // convert into excel row / cells to analyze
        String excelRowContent = readElementBody(event, xer);
        ExcelRow excelRow = (ExcelRow) parseXmlToObject(excelRowContent, ExcelRow.class);

        if (excelRow.getCells() != null) {
            // store each cell in grid
            for (ExcelCell excelCell : excelRow.getCells()) {
                // copy of the row holding a single cell (rather than the entire row)
                ExcelRow deepCopy = new ExcelRow();
                deepCopy.setIndex(excelRow.getIndex());
                deepCopy.setSheetRowIndex(excelRow.getSheetRowIndex());
                deepCopy.setCells(Collections.singletonList(excelCell));
                // One cells row per cell. Each row's JSON holds the row's indexes plus that single
                // cell. Word count is always 0 here.
                insertRow(docId, STATIC_OBJECT_MAPPER.writeValueAsString(deepCopy), excelRow.getIndex(), excelRow.getSheetRowIndex(), excelCell.getCell(), 0);
            }
        } else {
            // A row with no cells list is still stored once, with cell index 0.
            insertRow(docId, STATIC_OBJECT_MAPPER.writeValueAsString(excelRow), excelRow.getIndex(), excelRow.getSheetRowIndex(), 0, 0);
        }
    }

    /**
     * Process a whole table
     * @param event current cursor event
     * @param xer eventReader of interest
     * @param docId document id
     * @throws XMLStreamException stream exception
     * @throws JAXBException      JAXB related exception
     * @throws IOException        catchall exception
     * @throws SQLException       SQL exception
     */
    private void processTableTag(XMLEvent event, XMLEventReader xer, int docId) throws XMLStreamException, JAXBException, SQLException, IOException {
        // convert into table to analyze
        String tableContent = readElementBody(event, xer);
        Table table = (Table) parseXmlToObject(tableContent, Table.class);
        processTable(docId, table);
    }

    /*
     * Recursively process nested tables and paragraphs
     */
    private void processTable(int docId, Table table) throws SQLException, JsonProcessingException {
        // emptyIfNull lets a table, row or cell with a null list insert nothing instead of
        // throwing.
        for (TableRow row : ListUtils.emptyIfNull(table.getRows())) {
            for (TableCell cell : ListUtils.emptyIfNull(row.getCells())) {
                // handle nested table recursively
                if (cell.getTable() != null) {
                    // The nested table's paragraphs are inserted under the nested table's own id,
                    // and before this cell's own paragraphs.
                    processTable(docId, cell.getTable());
                }
                // table paragraphs next
                for (Paragraph paragraph : ListUtils.emptyIfNull(cell.getParagraphs())) {
                    // Falls back to 0 when the paragraph has no analysis or no sentence
                    // statistics.
                    int wordCount = 0;
                    if (paragraph.getAnalysis() != null && paragraph.getAnalysis().getSentenceStatistics() != null) {
                        wordCount = paragraph.getAnalysis().getSentenceStatistics().getWordCount();
                    }
                    // These ids are Integer values unboxed by setInt, so a null table id, row
                    // index, cell id or paragraph index throws NullPointerException.
                    insertTableParagraph(docId, STATIC_OBJECT_MAPPER.writeValueAsString(paragraph), table.getId(), row.getIndex(), cell.getId(), paragraph.getIndex(), wordCount);
                }
            }
        }
    }

    /**
     * Process current paragraph of interest
     * @param event current cursor event
     * @param xer eventReader of interest
     * @param docId document id
     * @throws XMLStreamException stream exception
     * @throws JAXBException      JAXB related exception
     * @throws IOException        catchall exception
     * @throws SQLException       SQL exception
     */
    private void processParagraphTag(XMLEvent event, XMLEventReader xer, int docId) throws XMLStreamException, JAXBException, SQLException, IOException {
        // convert into paragraph to store
        String paragraphContent = readElementBody(event, xer);
        Paragraph paragraph = (Paragraph) parseXmlToObject(paragraphContent, Paragraph.class);
        // Without analysis or sentence statistics the paragraph is still stored, with a word count
        // of 0.
        if (paragraph.getAnalysis() != null && paragraph.getAnalysis().getSentenceStatistics() != null) {
            insertParagraph(docId, STATIC_OBJECT_MAPPER.writeValueAsString(paragraph), paragraph.getIndex(), paragraph.getAnalysis().getSentenceStatistics().getWordCount());
        } else {
            insertParagraph(docId, STATIC_OBJECT_MAPPER.writeValueAsString(paragraph), paragraph.getIndex(), 0);
        }
    }

    /**
     * Default approach / algorithm for reading content within an element body
     *
     * @param currentEvent current event (one that triggered this method call)
     * @param eventReader  current StAX event reader
     * @return string value of content bound to current open/close xml tag pair
     * @throws XMLStreamException stream exception
     */
    private String readElementBody(XMLEvent currentEvent, XMLEventReader eventReader) throws XMLStreamException {
        StringWriter buf = STRING_WRITER_POOL.borrowWriter();
        try {
            // add/write this event
            currentEvent.writeAsEncodedUnicode(buf);
            // Read all events inside the element
            XMLEvent event = null;
            // Counts nesting depth below the start element, which the caller has already read.
            // Example: for <Paragraph><A/></Paragraph>, <A> gives 1, </A> gives 0 and </Paragraph>
            // gives -1, which ends the loop.
            int nestCount = 0;
            while (eventReader.hasNext()) {
                // peek, not nextEvent: the closing tag that ends the loop must stay in the reader
                // for the caller's loop to see.
                event = eventReader.peek();
                // Check for nested elements
                // check for start elements first
                if (event.isStartElement()) {
                    // prep for any nested element: read body if processing nested <tag>
                    nestCount++;
                }
                // check for end elements next
                else if (event.isEndElement()) {
                    --nestCount;
                    if (nestCount < 0) {
                        // closing tag-- end processing
                        break;
                    }
                }
                // Buffer the events
                event = eventReader.nextEvent();
                event.writeAsEncodedUnicode(buf);
            }
            // Add the end element event
            if (event != null) {
                // Writes the peeked closing tag so the returned fragment is well formed. The event
                // itself is left unread.
                event.writeAsEncodedUnicode(buf);
            }
            // final step, buffer as string
            return buf.getBuffer().toString();
        } finally {
            // Always return the StringWriter pool, even on exception
            STRING_WRITER_POOL.returnWriter(buf);
        }
    }

    private void insertParagraph(int docId, String stats, int index, int wordCount) throws SQLException {
        if (insertParagraphStmt == null) {
            // Prepared lazily on the connection held by this instance and reused for later
            // documents. Rows are sent in groups of BATCH_SIZE.
            insertParagraphStmt = connection.prepareStatement("INSERT INTO public.paragraphs (doc_id, stats, index, word_count) VALUES (?, ?, ?, ?)");
        }
        insertParagraphStmt.setInt(1, docId);
        insertParagraphStmt.setString(2, stats);
        insertParagraphStmt.setInt(3, index);
        insertParagraphStmt.setInt(4, wordCount);
        insertParagraphStmt.addBatch();
        paragraphBatchCount++;
        paraCount++;
        // Example: 1200 paragraphs send two batches of 500 from here, and flushBatches sends the
        // last 200.
        if (paragraphBatchCount >= BATCH_SIZE) {
            insertParagraphStmt.executeBatch();
            paragraphBatchCount = 0;
        }
    }

    private void insertTableParagraph(int docId, String stats, Integer tableId, Integer rowIdx, Integer cellIdx, Integer paraIdx, int wordCount) throws SQLException {
        if (insertTableParagraphStmt == null) {
            // Same table as insertParagraph. It also fills the table columns and has its own batch
            // counter.
            insertTableParagraphStmt = connection.prepareStatement("INSERT INTO public.paragraphs (doc_id, stats, table_id, table_row_index, table_cell_index, index, word_count) VALUES (?, ?, ?, ?, ?, ?, ?)");
        }
        insertTableParagraphStmt.setInt(1, docId);
        insertTableParagraphStmt.setString(2, stats);
        insertTableParagraphStmt.setInt(3, tableId);
        insertTableParagraphStmt.setInt(4, rowIdx);
        insertTableParagraphStmt.setInt(5, cellIdx);
        insertTableParagraphStmt.setInt(6, paraIdx);
        insertTableParagraphStmt.setInt(7, wordCount);
        insertTableParagraphStmt.addBatch();
        tableParagraphBatchCount++;
        paraCount++;
        // Each statement flushes on its own counter, so the three statements' batches reach the
        // database in separate groups.
        if (tableParagraphBatchCount >= BATCH_SIZE) {
            insertTableParagraphStmt.executeBatch();
            tableParagraphBatchCount = 0;
        }
    }

    private void insertRow(int docId, String stats, int sheetIdx, int rowIdx, int cellIdx, int wordCount) throws SQLException {
        if (insertRowStmt == null) {
            // sheet_index receives the row's index and row_index its sheet row index, as passed by
            // processRTag.
            insertRowStmt = connection.prepareStatement("INSERT INTO public.cells (doc_id, stats, sheet_index, row_index, cell_index, word_count) VALUES (?, ?, ?, ?, ?, ?)");
        }
        insertRowStmt.setInt(1, docId);
        insertRowStmt.setString(2, stats);
        insertRowStmt.setInt(3, sheetIdx);
        insertRowStmt.setInt(4, rowIdx);
        insertRowStmt.setInt(5, cellIdx);
        insertRowStmt.setInt(6, wordCount);
        insertRowStmt.addBatch();
        rowBatchCount++;
        paraCount++;
        if (rowBatchCount >= BATCH_SIZE) {
            insertRowStmt.executeBatch();
            rowBatchCount = 0;
        }
    }

    private void flushBatches() throws SQLException {
        // Checking for null covers a statement that was never prepared because no element of that
        // kind appeared.
        if (insertParagraphStmt != null && paragraphBatchCount > 0) {
            insertParagraphStmt.executeBatch();
            paragraphBatchCount = 0;
        }
        if (insertTableParagraphStmt != null && tableParagraphBatchCount > 0) {
            insertTableParagraphStmt.executeBatch();
            tableParagraphBatchCount = 0;
        }
        if (insertRowStmt != null && rowBatchCount > 0) {
            insertRowStmt.executeBatch();
            rowBatchCount = 0;
        }
    }

    private void clearBatches() {
        try {
            if (insertParagraphStmt != null) {
                insertParagraphStmt.clearBatch();
            }
            if (insertTableParagraphStmt != null) {
                insertTableParagraphStmt.clearBatch();
            }
            if (insertRowStmt != null) {
                insertRowStmt.clearBatch();
            }
        } catch (SQLException ex) {
            log.warn("**** failed to clear pending batches", ex);
        }
        paragraphBatchCount = 0;
        tableParagraphBatchCount = 0;
        rowBatchCount = 0;
    }

    private void updateDocumentAnalysis(int docId, String analysis) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(updateAnalysisSql)) {
            ps.setString(1, analysis);
            // paragraph_count holds the same count as DocumentInfo.paragraphs in the JSON,
            // covering table paragraphs and cells as well.
            ps.setInt(2, paraCount);
            ps.setInt(3, docId);
            ps.execute();
        }
    }

}
