/*
 * Turns stored paragraph and document analysis JSON into W3C DOM elements and reads those elements
 * back into ParagraphInfo objects. Paragraphs rows are parsed with the event parser.
 * NextgenDocumentParagraph and ShreddingReportParagraph rows hold JSONB that is read with the
 * inherited objectMapper, and all three are written with the same element names. The
 * paragraph-list methods return Paragraph elements in stream order and nest table paragraphs under
 * Table, TableRow and TableCell, so createParagraphInfo can later read the cell context from the
 * parent. The heading methods first map heading paragraphs by index, then walk the analysis
 * heading tree to nest them under a HeadingList root stored in DocHeadingMap.
 */
package com.calvitra.terms;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.DocumentDictionaryTerm;
import com.calvitra.analysisschema.entity.DocumentInfo;
import com.calvitra.analysisschema.entity.FolderDictionaryTerm;
import com.calvitra.analysisschema.entity.Heading;
import com.calvitra.analysisschema.entity.HiddenVerb;
import com.calvitra.analysisschema.entity.NounChunk;
import com.calvitra.analysisschema.entity.Paragraph;
import com.calvitra.analysisschema.entity.Passive;
import com.calvitra.analysisschema.entity.Sentence;
import com.calvitra.analysisschema.entity.SentenceStatistics;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.repository.ParagraphRepository;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentParagraph;
import com.calvitra.documentstore.db.tables.pojos.Paragraphs;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;
import com.calvitra.docx.impl.DocxUtils;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.parse.parsers.DocumentAnalysisJsonEventParser;
import com.calvitra.parse.parsers.ParagraphAnalysisJsonEventParser;
import com.calvitra.report.DocHeadingMap;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jooq.JSONB;
import org.json.JSONException;
import org.springframework.util.ObjectUtils;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Supplies the Word-specific parts of TermInstanceHelper and keeps no instance fields of its own.
 * Every public method fetches its repositories from the Spring context at call time and builds a
 * fresh DOM Document. Elements from different calls therefore belong to different documents, and
 * DOM rejects appending a node into a document other than its owner.
 */
@Slf4j
public class WordTermInstanceHelper extends TermInstanceHelper {
	/**
	 * Attribute names that createTableContext reads from a TableCell node; vMerge takes
	 * RESTART_ATTRIBUTE_VALUE or CONTINUE_ATTRIBUTE_VALUE, and hMerge takes an integer.
	 */
	public static final String V_MERGE = "vMerge";
	public static final String H_MERGE = "hMerge";
	/**
	 * SLF4J message with one placeholder, filled with the row or the JSONB value whose analysis
	 * could not be read.
	 */
	public static final String PROGRAM_READING_PARAGRAPH_ROW = "Program reading paragraphRow : {}";
	public static final String READABILITY_ATTRIBUTE = "readability";
	public static final String SYLLABLES_ATTRIBUTE = "syllables";
	public static final String CRITICALITY_ATTRIBUTE = "criticality";
	public static final String NOTES_ATTRIBUTE = "notes";
	/**
	 * Name of the root element that every heading tree is built under and then handed to
	 * DocHeadingMap.
	 */
	public static final String HEADING_LIST = "HeadingList";
	public static final String NOUN_ATTRIBUTE = "noun";
	public static final String VERB_ATTRIBUTE = "verb";
	public static final String TEXT_ELEMENT = "Text";
	public static final String ID_ELEMENT = "Id";
	/**
	 * Top-level field names of the document analysis JSON that the streaming readers dispatch on;
	 * getDocumentInfo reads only documentInfo.
	 */
	public static final String DOCUMENT_INFO_FIELD = "documentInfo";
	public static final String HEADINGS_FIELD = "headings";
	public static final String SENTENCE_STATISTICS_FIELD = "sentenceStatistics";
	public static final String STATISTICS_FIELD = "statistics";
	public static final String DOCUMENT_DICTIONARY_TERMS_FIELD = "documentDictionaryTerms";
	public static final String FOLDER_DICTIONARY_TERMS_FIELD = "folderDictionaryTerms";
	public static final String ANALYSIS_FORMAT_FIELD = "analysisFormat";
	/**
	 * Element and attribute names of the summary element built by getDocumentInfo.
	 */
	public static final String DOCUMENT_INFO_ELEMENT = "DocumentInfo";
	public static final String PARAGRAPHS_ATTRIBUTE = "Paragraphs";
	public static final String WORDS_ATTRIBUTE = "Words";

	/**
	 * ilvl and symbolId are written on Numbering elements, and getSymbol reads symbolId back to
	 * look up the numbering symbol.
	 */
	public static final String ILVL_ATTRIBUTE = "ilvl";
	public static final String SIZE_ATTRIBUTE = "size";
	public static final String SYMBOL_ID_NAMED_ITEM = "symbolId";
	public static final String RESTART_ATTRIBUTE_VALUE = "restart";
	public static final String CONTINUE_ATTRIBUTE_VALUE = "continue";
	public static final String PATH_ATTRIBUTE = "path";
	/**
	 * Occurrence-count attribute on DocumentDictionaryTerm and FolderDictionaryTerm elements; its
	 * spelling is part of the XML written here, so renaming it changes the output.
	 */
	public static final String OCCURENCES_ATTRIBUTE = "Occurences";

	/**
	 * Walks the heading tree depth first. stack holds the XML parent for the next heading, and
	 * path holds the heading texts from the current heading up to the root. processHeadingText
	 * pushes one entry onto each of them, and the iteration that pushed them pops one from each once
	 * that heading's children are done. A heading whose paragraph is not in flatHeadingsList gets no
	 * element, and its children are not visited.
	 */
	private static void processHeadingsList(List<Heading> headingsAnalysisList, AtomicReference<Element> heading,
											Map<String, Element> flatHeadingsList, Document doc, ArrayDeque<Element> stack, DocHeadingMap docInfo,
											ArrayDeque<String> path
	) {
		if (headingsAnalysisList != null) {
			for (Heading headingAnalysis : headingsAnalysisList) {
				// Keys in flatHeadingsList are paragraph indexes as strings, so a heading's
				// paragraph number must equal the index that the flat-map builders read from the
				// paragraph analysis; for example, paragraph 12 looks up key "12".
				String flatHeadingKey = String.valueOf(headingAnalysis.getParagraph());
				Element flatHeading = flatHeadingsList.get(flatHeadingKey);
				if (Objects.nonNull(flatHeading)) {
					// The shared reference is set before the helpers run because each of them
					// reads the current element from it. After the recursive call it points at the
					// last descendant processed, so every attribute of this heading is written
					// before recursing.
					heading.set(flatHeadingsList.get(String.valueOf(headingAnalysis.getParagraph())));
					heading.get().setAttribute(SIZE_ATTRIBUTE, String.valueOf(headingAnalysis.getSize()));
					heading.get().setAttribute("wordCount", String.valueOf(headingAnalysis.getWordCount()));
					heading.get().setAttribute("level", String.valueOf(headingAnalysis.getLevel()));
					// processHeadingText must run before the recursion: it pushes this heading
					// onto stack, which makes it the parent that its children's processHeadingText
					// peeks at. If the text is null, nothing is pushed and this element is never
					// attached, so its children attach to the nearest ancestor that had text.
					processHeadingText(headingAnalysis, doc, heading, stack, docInfo, path);
					processHeadingNumbering(headingAnalysis, doc, heading);
					processHeadingSentenceStatistics(headingAnalysis, doc, heading);
					if (!(Objects.isNull(headingAnalysis.getHeading()) || headingAnalysis.getHeading().isEmpty())) {
						processHeadingsList(headingAnalysis.getHeading(), heading, flatHeadingsList, doc, stack, docInfo, path);
					}
				}
				// This condition matches exactly the case in which processHeadingText pushed: the
				// element exists and its text is non-null. That keeps the pops paired with the
				// pushes, so the remaining siblings still find their real parent on top of stack.
				if (Objects.nonNull(flatHeading) && Objects.nonNull(headingAnalysis.getText())) {
					if (!stack.isEmpty()) { stack.pop(); }
					if (!path.isEmpty()) { path.pop(); }
				}
			}
		}
	}

	/**
	 * Copies the ten heading statistics onto a SentenceStatistics child of the current heading. It
	 * uses the same attribute names, including lixGradelevel and sysllablecount, that
	 * processParagraph and processParagraphAnalysis write for paragraphs. Nothing is added when
	 * the heading has no statistics.
	 */
	private static void processHeadingSentenceStatistics(Heading analysisHeading, Document doc,
														 AtomicReference<Element> heading) {
		if (Objects.nonNull(analysisHeading.getSentenceStatistics())) {
			Element sentenceStatistics = doc.createElement("SentenceStatistics");
			sentenceStatistics.setAttribute("averageSentenceLength",
					String.valueOf(analysisHeading.getSentenceStatistics().getAverageSentenceLength()));
			sentenceStatistics.setAttribute("count",
					String.valueOf(analysisHeading.getSentenceStatistics().getCount()));
			sentenceStatistics.setAttribute("fleschKincaidReadingLevel",
					String.valueOf(analysisHeading.getSentenceStatistics().getFleschKincaidReadingLevel()));
			sentenceStatistics.setAttribute("fleschReadingLevel",
					String.valueOf(analysisHeading.getSentenceStatistics().getFleschReadingLevel()));
			sentenceStatistics.setAttribute("lixGradelevel",
					String.valueOf(analysisHeading.getSentenceStatistics().getLixGradeLevel()));
			sentenceStatistics.setAttribute("lixReadability",
					String.valueOf(analysisHeading.getSentenceStatistics().getLixReadability()));
			sentenceStatistics.setAttribute("longSentenceCount",
					String.valueOf(analysisHeading.getSentenceStatistics().getLongSentenceCount()));
			sentenceStatistics.setAttribute("passiveSentenceCount",
					String.valueOf(analysisHeading.getSentenceStatistics().getPassiveSentenceCount()));
			sentenceStatistics.setAttribute("sysllablecount",
					String.valueOf(analysisHeading.getSentenceStatistics().getSysllableCount()));
			sentenceStatistics.setAttribute("wordCount", String.valueOf(analysisHeading.getSentenceStatistics().getWordCount()));
			heading.get().appendChild(sentenceStatistics);
		}
	}

	/**
	 * Writes the trimmed text as CDATA under a Text child, attaches the heading to the element on
	 * top of stack, registers it in docInfo under that text, then pushes it onto both stacks.
	 * Trace: A holds child B and stack starts as [root]. A goes under root and path becomes [A]. B
	 * goes under A, and because push adds at the head, path prints as "[B, A]", so the path
	 * attribute lists the heading first and its ancestors after it.
	 */
	private static void processHeadingText(Heading analysisHeading, Document doc,
										   AtomicReference<Element> heading,
										   ArrayDeque<Element> stack,
										   DocHeadingMap docInfo,
										   ArrayDeque<String> path) {
		if (Objects.nonNull(analysisHeading.getText())) {
			Element textNode = doc.createElement("Text");
			heading.get().appendChild(textNode);
			CDATASection cdata = doc.createCDATASection(analysisHeading.getText().trim());
			textNode.appendChild(cdata);
			// The top of stack is the parent; callers seed stack with the HeadingList root, so
			// top-level headings land under it.
			stack.peek().appendChild(heading.get());
			docInfo.addHeadingElement(analysisHeading.getText().trim(), heading.get());
			// Pushed before the attribute is set, so the path includes this heading's own text.
			path.push(analysisHeading.getText().trim());
			heading.get().setAttribute("path", path.toString());
			// Pushed last, so the parent lookup above still saw the enclosing heading.
			stack.push(heading.get());
		}
	}

	/**
	 * Adds a Numbering child that carries only the symbolId; unlike the Numbering elements on
	 * paragraphs, it has no ilvl attribute.
	 */
	private static void processHeadingNumbering(Heading analysisHeading, Document doc, AtomicReference<Element> heading) {
		if (Objects.nonNull(analysisHeading.getNumbering())) {
			Element numbering = doc.createElement("Numbering");
			numbering.setAttribute(SYMBOL_ID_NAMED_ITEM
					, String.valueOf(analysisHeading.getNumbering().getSymbolId()));
			heading.get().appendChild(numbering);
		}
	}

	/**
	 * Reads attributes from the Paragraph elements written by processParagraph or
	 * processParagraphAnalysis. The index attribute must be present and a decimal integer,
	 * otherwise a NullPointerException or NumberFormatException is thrown. A missing pageNumber or
	 * sectionNumber becomes an empty string.
	 */
	@Override
	protected ParagraphInfo createParagraphInfo(Node paragraphNode, String text, Set<String> legend, List<String> headingPath, Set<String> categories) {
		int paragraphIndex = Integer.parseInt(paragraphNode.getAttributes().getNamedItem("index").getTextContent());
		Node pageNumberNode = paragraphNode.getAttributes().getNamedItem("pageNumber");
		String pageNo = pageNumberNode == null ? "" : pageNumberNode.getTextContent();
		ParagraphInfo info = new ParagraphInfo(text, paragraphIndex, legend, headingPath, pageNo, categories);
		Node sectionNumberNode = paragraphNode.getAttributes().getNamedItem("sectionNumber");
		info.sectionNumber = sectionNumberNode == null ? "" : sectionNumberNode.getTextContent();
		info.pageNo = pageNo;
		info.paragraphIndex = paragraphIndex;
		return info;
	}

	/**
	 * Builds the basic info from the highlighted sentence text, then adds its start and end tags
	 * and keeps the unhighlighted sentence as plainTextParagraph.
	 */
	@Override
	protected ParagraphInfo createParagraphInfo(Node paragraphNode, SentenceHighlighter.HighlightedSentence hs, Set<String> legend, List<String> headingPath, Set<String> categories) {
		ParagraphInfo info = createParagraphInfo(paragraphNode, hs.sentence, legend, headingPath, categories);
		info.startTags = hs.startTags;
		info.endTags = hs.endTags;
		info.plainTextParagraph = hs.originalSentence;
		Node sectionNumberNode = paragraphNode.getAttributes().getNamedItem("sectionNumber");
		info.sectionNumber = sectionNumberNode == null ? "" : sectionNumberNode.getTextContent();
		return info;
	}

	/**
	 * Builds sentence-level info. Besides the highlight data, it records the term set and count,
	 * and a sentence index that defaults to 0 when null. It adds a table context when the
	 * paragraph sits in a TableCell, and a sentenceId made of the paragraph id, a dash and the
	 * sentence index; for example, paragraph id 42 with a null index gives "42-0".
	 */
	@Override
	protected ParagraphInfo createParagraphInfo(Node paragraphNode, SentenceHighlighter.HighlightedSentence hs, List<String> headingPath, Set<DictionaryTerm> terms, int numberOfTerms, Map<String, String> symbols, Integer sentenceIndex) {
		int paragraphIndex = Integer.parseInt(paragraphNode.getAttributes().getNamedItem("index").getTextContent());
		Node pageNumberNode = paragraphNode.getAttributes().getNamedItem("pageNumber");
		String pageNo = pageNumberNode == null ? "" : pageNumberNode.getTextContent();
		ParagraphInfo info = new ParagraphInfo(hs.sentence, paragraphIndex, headingPath, terms, pageNo);
		info.startTags = hs.startTags;
		info.endTags = hs.endTags;
		info.plainTextParagraph = hs.originalSentence;
		info.numberOfTerms = numberOfTerms;
		info.setSentenceIndex(sentenceIndex != null ? sentenceIndex : 0);
		Node sectionNumberNode = paragraphNode.getAttributes().getNamedItem("sectionNumber");
		String symbol = "";
		// getElementsByTagName searches all descendants in document order, so this is the first
		// Numbering below the paragraph; when there is none it returns null and symbol stays
		// empty.
		Node symbolNode = ((Element) paragraphNode).getElementsByTagName("Numbering").item(0);
		if (symbolNode != null && symbols != null) {
			// getSymbol also appends the symbol to the info text, so it must run after info is
			// built. It runs even when a sectionNumber attribute takes precedence below.
			symbol = getSymbol(symbols, info, symbolNode);
		}
		Node parent = paragraphNode.getParentNode();
		// Paragraphs built inside tables are children of TableCell elements, so the parent's name
		// is how a table paragraph is recognised.
		if ("TableCell".equals(parent.getNodeName())) {
			info.setTableContext(createTableContext(parent));
		}
		// A non-empty sectionNumber attribute wins; otherwise the numbering symbol is used, or an
		// empty string when there was none.
		info.sectionNumber = sectionNumberNode != null && !StringUtils.isEmpty(sectionNumberNode.getTextContent()) ? sectionNumberNode.getTextContent() : symbol;
		info.setParagraphIdFromAttributes(paragraphNode);
		// Set after setParagraphIdFromAttributes, because the id is read back from info.
		info.setSentenceId(info.getParagraphId() + "-" + (sentenceIndex != null ? sentenceIndex :  0));
		return info;
	}

	/**
	 * Looks up the symbol for the Numbering node's symbolId and appends it to the info text
	 * through DocxUtils. The symbolId attribute must exist. A symbolId with no entry in symbols
	 * yields null, which is passed to DocxUtils and returned unchanged.
	 */
	private String getSymbol(Map<String, String> symbols, ParagraphInfo info, Node symbolNode) {
		Node symbolIdNode = symbolNode.getAttributes().getNamedItem(SYMBOL_ID_NAMED_ITEM);
		String symbol = symbols.get(symbolIdNode.getTextContent());
		DocxUtils.appendSymbolToParagraphText(info, symbol);
		return symbol;
	}

	/**
	 * Reads numbers from the TableCell, TableRow, Table chain that the table builders produce. The
	 * cell id and row index are required and parsed as integers; the table id and merge flags are
	 * optional. A vMerge value other than restart or continue leaves vMerge unset, and hMerge must
	 * be an integer when present.
	 */
	private TableContext createTableContext(Node tableCellNode) {
		final TableContext.TableContextBuilder tableContextBuilder = TableContext.builder()
				.cellId(Integer.parseInt(tableCellNode.getAttributes().getNamedItem("id").getTextContent()))
				.rowIndex(
						Integer.parseInt(tableCellNode.getParentNode().getAttributes().getNamedItem("index").getTextContent())
				);
		// The table id sits on the cell's grandparent, the Table element whose id the table
		// builders set from the table id.
		getNamedAttribute(tableCellNode.getParentNode().getParentNode(), "id").ifPresent(tableId -> {
			tableContextBuilder.tableId(Integer.parseInt(tableId));
		});
		getNamedAttribute(tableCellNode, V_MERGE).ifPresent(vMerge -> {
			if (RESTART_ATTRIBUTE_VALUE.equals(vMerge)) {
				tableContextBuilder.vMerge(VMerge.RESTART);
			} else if (CONTINUE_ATTRIBUTE_VALUE.equals(vMerge)) {
				tableContextBuilder.vMerge(VMerge.CONTINUE);
			}
		});
		getNamedAttribute(tableCellNode, H_MERGE).ifPresent(hMerge -> tableContextBuilder.hMerge(Integer.parseInt(hMerge)));
		return tableContextBuilder.build();
	}

	/**
	 * Returns the attribute's text, or an empty Optional when the node has no such attribute.
	 */
	private Optional<String> getNamedAttribute(Node node, String attribute) {
		Node item = node.getAttributes().getNamedItem(attribute);
		return item == null ? Optional.empty() : Optional.of(item.getTextContent());
	}

	/**
	 * Resolves the document id from the folder and reference, then streams that document's rows
	 * inside try-with-resources, so the repository stream is closed once the list is built, even
	 * on failure.
	 */
	@Override
	public List<Element> getParagraphList(int folderId, String docRef) throws ParserConfigurationException {
		DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
		ParagraphRepository paragraphRepository = ApplicationContextUtils.getApplicationContext().getBean(ParagraphRepository.class);
		int docId = documentRepository.getDocIdForFolderIdAndDocRef(folderId, docRef);
		try (Stream<Paragraphs> paragraphsStream = paragraphRepository.streamParagraphsByDocumentId(docId)) {
			return processParagraphStream(paragraphsStream);
		}
	}

	/**
	 * Delegates with the document's id to the Integer overload.
	 */
	@Override
	public List<Element> getParagraphList(NextgenDocument nextgenDocument) throws ParserConfigurationException {
		return getParagraphList(nextgenDocument.getId());
	}

	/**
	 * Builds the element list from the rows of one shredding report and closes the stream when
	 * done.
	 */
	@Override
	public List<Element> getShreddingParagraphList(Integer shreddingReportId) throws ParserConfigurationException {
		ShreddingReportParagraphRepository paragraphRepository = ApplicationContextUtils.getApplicationContext().getBean(ShreddingReportParagraphRepository.class);
		try (Stream<ShreddingReportParagraph> paragraphsStream = paragraphRepository.streamParagraphsByReportId(shreddingReportId)) {
			return processShreddingParagraphStreamNextgen(paragraphsStream);
		}
	}

	@Override
	public List<Element> getParagraphList(Integer nextgenDocumentId) throws ParserConfigurationException {
		NextgenDocumentParagraphRepository paragraphRepository = ApplicationContextUtils.getApplicationContext().getBean(NextgenDocumentParagraphRepository.class);
		try (Stream<NextgenDocumentParagraph> paragraphsStream = paragraphRepository.streamParagraphsByDocumentId(nextgenDocumentId)) {
			return processParagraphStreamNextgen(paragraphsStream);
		}
	}

	/**
	 * Passes fromParaIndex and toParaIndex through to the repository query. A table that starts
	 * inside the range is still built from all of its rows, because processTable queries by table
	 * id alone.
	 */
	@Override
	public List<Element> getParagraphList(int folderId, String docRef, int fromParaIndex, int toParaIndex) throws ParserConfigurationException {
		DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
		ParagraphRepository paragraphRepository = ApplicationContextUtils.getApplicationContext().getBean(ParagraphRepository.class);
		int docId = documentRepository.getDocIdForFolderIdAndDocRef(folderId, docRef);
		try (Stream<Paragraphs> paragraphsStream = paragraphRepository.streamParagraphsByDocumentId(docId, fromParaIndex, toParaIndex)) {
			return processParagraphStream(paragraphsStream);
		}
	}

	/**
	 * Walks the rows once. A row outside a table becomes one Paragraph element per parsed
	 * analysis. The first row of each run with the same table id triggers processTable, which
	 * fetches and builds that whole table, and the rest of the run is skipped. Each Paragraph is
	 * appended to a DocumentAnalysis element as well as to the returned list, so it has a parent
	 * that createParagraphInfo can inspect.
	 */
	private List<Element> processParagraphStream(Stream<Paragraphs> paragraphsStream) throws ParserConfigurationException {
		final Document doc = getDocument();
		final ArrayList<Element> listOfElements = new ArrayList<>();
		final LinkedList<Element> nestedTables = new LinkedList<>();
		final Element documentAnalysis = doc.createElement("DocumentAnalysis");

		int lastRowTableId = -1;
		boolean skipRow = false;

		for (Paragraphs paragraphRow : (Iterable<Paragraphs>) paragraphsStream::iterator) {
			// Trace with table ids null, 7, 7, null, 7. The first row is plain. The second resets
			// lastRowTableId to -1, is processed, and sets it to 7. The third matches and is
			// skipped. The fourth resets the id. The fifth starts table 7 again, so a table split
			// by a plain row is built a second time.
			if (lastRowTableId != -1 && paragraphRow.getTableId() != null && paragraphRow.getTableId() == lastRowTableId) {
				skipRow = true;
			} else if (paragraphRow.getTableId() == null || paragraphRow.getTableId() != lastRowTableId) {
				skipRow = false;
				lastRowTableId = -1;
			}

			if (!skipRow) {
				// A failure here, in parsing or in table building, is logged and drops only this
				// row. If it happens inside processTable, lastRowTableId is already set, so the
				// rest of that table's rows are still skipped.
				try(InputStream inputStream = new ByteArrayInputStream(paragraphRow.getStats().getBytes(StandardCharsets.UTF_8))) {
					ArrayList<Paragraph> paragraphsAnalysis = (ArrayList<Paragraph>) ParagraphAnalysisJsonEventParser.parse(inputStream);
					// A table id of -1 equals the sentinel, so it falls through both branches and
					// the row produces no element.
					if (paragraphRow.getTableId() != null && paragraphRow.getTableId() != lastRowTableId) {
						lastRowTableId = paragraphRow.getTableId();
						processTable(paragraphRow.getDocId(), paragraphRow.getTableId(), doc, documentAnalysis, nestedTables, listOfElements);
					} else if (paragraphRow.getTableId() == null) {
						for (Paragraph paragraphAnalysis : paragraphsAnalysis) {
							Element paragraph = processParagraph(doc, paragraphRow, paragraphAnalysis);
							documentAnalysis.appendChild(paragraph);
							listOfElements.add(paragraph);
						}
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		return listOfElements;
	}

	/**
	 * Uses the same run-of-table-ids logic as processParagraphStream, over shredding report rows.
	 * Here only table building is inside a catch. A plain row whose stats cannot be read still
	 * yields a Paragraph element from processShreddingParagraph, empty and without an index.
	 */
	private List<Element> processShreddingParagraphStreamNextgen(Stream<ShreddingReportParagraph> paragraphsStream) throws ParserConfigurationException {
		final Document doc = getDocument();
		final ArrayList<Element> listOfElements = new ArrayList<>();
		final LinkedList<Element> nestedTables = new LinkedList<>();
		final Element documentAnalysis = doc.createElement("DocumentAnalysis");

		int lastRowTableId = -1;
		boolean skipRow = false;

		for (ShreddingReportParagraph paragraphRow : (Iterable<ShreddingReportParagraph>) paragraphsStream::iterator) {
			if (lastRowTableId != -1 && paragraphRow.getTableId() != null && paragraphRow.getTableId() == lastRowTableId) {
				skipRow = true;
			} else if (paragraphRow.getTableId() == null || paragraphRow.getTableId() != lastRowTableId) {
				skipRow = false;
				lastRowTableId = -1;
			}

			if (!skipRow) {
				if (paragraphRow.getTableId() != null && paragraphRow.getTableId() != lastRowTableId) {
					lastRowTableId = paragraphRow.getTableId();
					try {
						processShreddingTableNextgen(paragraphRow.getShreddingReportId(), paragraphRow.getTableId(), doc, documentAnalysis, nestedTables, listOfElements);
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				} else if (paragraphRow.getTableId() == null) {
					Element paragraph = processShreddingParagraph(doc, paragraphRow);
					documentAnalysis.appendChild(paragraph);
					listOfElements.add(paragraph);
				}
			}
		}
		return listOfElements;
	}

	/**
	 * Uses the same logic over NextgenDocumentParagraph rows. Stats are read per row by
	 * processParagraph, which returns an empty Paragraph element when they cannot be read.
	 */
	private List<Element> processParagraphStreamNextgen(Stream<NextgenDocumentParagraph> paragraphsStream) throws ParserConfigurationException {
		final Document doc = getDocument();
		final ArrayList<Element> listOfElements = new ArrayList<>();
		final LinkedList<Element> nestedTables = new LinkedList<>();
		final Element documentAnalysis = doc.createElement("DocumentAnalysis");

		int lastRowTableId = -1;
		boolean skipRow = false;

		for (NextgenDocumentParagraph paragraphRow : (Iterable<NextgenDocumentParagraph>) paragraphsStream::iterator) {
			if (lastRowTableId != -1 && paragraphRow.getTableId() != null && paragraphRow.getTableId() == lastRowTableId) {
				skipRow = true;
			} else if (paragraphRow.getTableId() == null || paragraphRow.getTableId() != lastRowTableId) {
				skipRow = false;
				lastRowTableId = -1;
			}

			if (!skipRow) {
				if (paragraphRow.getTableId() != null && paragraphRow.getTableId() != lastRowTableId) {
					lastRowTableId = paragraphRow.getTableId();
					try {
						processTableNextgen(paragraphRow.getNextgenDocumentId(), paragraphRow.getTableId(), doc, documentAnalysis, nestedTables, listOfElements);
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				} else if (paragraphRow.getTableId() == null) {
					Element paragraph = processParagraph(doc, paragraphRow);
					documentAnalysis.appendChild(paragraph);
					listOfElements.add(paragraph);
				}
			}
		}
		return listOfElements;
	}

	/**
	 * Builds one Table element from every row of the document that has this table id. A TableRow
	 * is started when the row index differs from the previous database row, and a TableCell when
	 * the row or cell index does. Each new cell gets a Text child before its Paragraph elements.
	 * Example: rows at (row 0, cell 0), (0, 1), (1, 0) give two TableRows, the first with two
	 * cells.
	 */
	private void processTable(Long docId,
							  Integer tableId,
							  Document document,
							  Element documentAnalysis,
							  LinkedList<Element> nestedTables,
							  ArrayList<Element> listOfElements
	) throws IOException {
		ParagraphRepository paragraphRepository = ApplicationContextUtils.getApplicationContext().getBean(ParagraphRepository.class);

		Stream<Paragraphs> paragraphsStream = paragraphRepository.streamParagraphsByDocumentIdAndTableId(docId, tableId);
		try {
		Iterator<Paragraphs> paragraphsStreamIterator = paragraphsStream.iterator();

		// The id set here is what createTableContext later reads from the cell's grandparent.
		Element table = document.createElement("Table");
		Element tableRow = null;
		Element tableCell = null;
		table.setAttribute("id", String.valueOf(tableId));
		nestedTables.add(table);

		Paragraphs lastParagraphRow = null;
		while (paragraphsStreamIterator.hasNext()) {
			Paragraphs paragraphRow = paragraphsStreamIterator.next();

			ArrayList<Paragraph> paragraphsAnalysis = (ArrayList<Paragraph>) ParagraphAnalysisJsonEventParser.parse(new ByteArrayInputStream(paragraphRow.getStats().getBytes(StandardCharsets.UTF_8)));

			for (Paragraph paragraphAnalysis : paragraphsAnalysis) {
				// Grouping compares only with the previous row, so it relies on the query
				// returning a table's rows grouped by row and then by cell; a row index that comes
				// back later opens a second TableRow with the same index.
				if (lastParagraphRow == null || !paragraphRow.getTableRowIndex().equals(lastParagraphRow.getTableRowIndex())) {
					tableRow = document.createElement("TableRow");
					tableRow.setAttribute("index", String.valueOf(paragraphRow.getTableRowIndex()));
					table.appendChild(tableRow);
				}

				if (lastParagraphRow == null || !paragraphRow.getTableRowIndex().equals(lastParagraphRow.getTableRowIndex()) || !paragraphRow.getTableCellIndex().equals(lastParagraphRow.getTableCellIndex())) {
					tableCell = document.createElement("TableCell");
					tableCell.setAttribute("id", String.valueOf(paragraphRow.getTableCellIndex()));
					// The cell's Text is copied from the analysis that opened the cell only.
					tableCell.appendChild(createTextElement(document, paragraphAnalysis.getText()));
					if (tableRow != null) {
						tableRow.appendChild(tableCell);
					}
				}

				Element paragraph = processParagraph(document, paragraphRow, paragraphAnalysis);
				if (tableCell != null) {
					tableCell.appendChild(paragraph);
				}
				// Paragraphs go into the flat list as soon as they are built. If the table fails
				// partway, the paragraphs already added stay in the list, but the Table is never
				// attached to documentAnalysis.
				listOfElements.add(paragraph);
			}

			// Updated only after all analyses of this row, so every analysis parsed from one row
			// is compared against the same previous row.
			lastParagraphRow = paragraphRow;
		}

		documentAnalysis.appendChild(table);
		} finally {
			// The stream stays open while the iterator is consumed, and is closed once the loop
			// ends or fails.
			paragraphsStream.close();
		}
	}

	/**
	 * Uses the same grouping as processTable over shredding report rows, with null-safe index
	 * comparison. Rows whose stats cannot be read are skipped and do not become the previous row.
	 * tableRow and tableCell are never null when used, because the first readable row always
	 * creates both.
	 */
	private void processShreddingTableNextgen(Integer reportId,
											  Integer tableId,
											  Document document,
											  Element documentAnalysis,
											  LinkedList<Element> nestedTables,
											  ArrayList<Element> listOfElements
	) {
		ShreddingReportParagraphRepository paragraphRepository = ApplicationContextUtils.getApplicationContext().getBean(ShreddingReportParagraphRepository.class);

		Stream<ShreddingReportParagraph> paragraphsStream = paragraphRepository.streamParagraphsByReportIdAndTableId(reportId, tableId);
		Iterator<ShreddingReportParagraph> paragraphsStreamIterator = paragraphsStream.iterator();

		Element table = document.createElement("Table");
		Element tableRow = null;
		Element tableCell = null;
		table.setAttribute("id", String.valueOf(tableId));
		nestedTables.add(table);

		ShreddingReportParagraph lastParagraphRow = null;
		while (paragraphsStreamIterator.hasNext()) {
			ShreddingReportParagraph paragraphRow = paragraphsStreamIterator.next();
			Paragraph paragraphAnalysis = extractAnalysis(paragraphRow.getStats());
			if (paragraphAnalysis == null) {
				continue;
			}

			// nullSafeEquals treats two null indexes as equal, so rows whose row or cell index is
			// null group together.
			if (lastParagraphRow == null || !ObjectUtils.nullSafeEquals(paragraphRow.getTableRowIndex(), lastParagraphRow.getTableRowIndex())) {
				tableRow = document.createElement("TableRow");
				tableRow.setAttribute("index", String.valueOf(paragraphRow.getTableRowIndex()));
				table.appendChild(tableRow);
			}

			if (lastParagraphRow == null || !ObjectUtils.nullSafeEquals(paragraphRow.getTableRowIndex(), lastParagraphRow.getTableRowIndex())
					|| !ObjectUtils.nullSafeEquals(paragraphRow.getTableCellIndex(), lastParagraphRow.getTableCellIndex())) {
				tableCell = document.createElement("TableCell");
				tableCell.setAttribute("id", String.valueOf(paragraphRow.getTableCellIndex()));
				tableCell.appendChild(createTextElement(document, paragraphAnalysis.getText()));
				tableRow.appendChild(tableCell);
			}

			// The index and paragraph id come from the database row, not from the analysis.
			Element paragraph = processParagraphAnalysis(document, paragraphRow.getIndex(), paragraphRow.getId(), paragraphAnalysis);
			tableCell.appendChild(paragraph);
			listOfElements.add(paragraph);
			lastParagraphRow = paragraphRow;
		}

		documentAnalysis.appendChild(table);
		paragraphsStream.close();
	}

	/**
	 * Uses the same grouping over NextgenDocumentParagraph rows. Indexes are compared with equals,
	 * so a null row or cell index on any row after the first throws NullPointerException, which
	 * the caller catches and logs.
	 */
	private void processTableNextgen(Integer nextgenEntityId,
									 Integer tableId,
									 Document document,
									 Element documentAnalysis,
									 LinkedList<Element> nestedTables,
									 ArrayList<Element> listOfElements
	) {
		NextgenDocumentParagraphRepository paragraphRepository = ApplicationContextUtils.getApplicationContext().getBean(NextgenDocumentParagraphRepository.class);

		Stream<NextgenDocumentParagraph> paragraphsStream = paragraphRepository.streamParagraphsByDocumentIdAndTableId(nextgenEntityId, tableId);
		Iterator<NextgenDocumentParagraph> paragraphsStreamIterator = paragraphsStream.iterator();

		Element table = document.createElement("Table");
		Element tableRow = null;
		Element tableCell = null;
		table.setAttribute("id", String.valueOf(tableId));
		nestedTables.add(table);

		NextgenDocumentParagraph lastParagraphRow = null;
		while (paragraphsStreamIterator.hasNext()) {
			NextgenDocumentParagraph paragraphRow = paragraphsStreamIterator.next();
			Paragraph paragraphAnalysis = extractAnalysis(paragraphRow.getStats());
			if (paragraphAnalysis == null) {
				continue;
			}

			if (lastParagraphRow == null || !paragraphRow.getTableRowIndex().equals(lastParagraphRow.getTableRowIndex())) {
				tableRow = document.createElement("TableRow");
				tableRow.setAttribute("index", String.valueOf(paragraphRow.getTableRowIndex()));
				table.appendChild(tableRow);
			}

			if (lastParagraphRow == null || !paragraphRow.getTableRowIndex().equals(lastParagraphRow.getTableRowIndex())
					|| !paragraphRow.getTableCellIndex().equals(lastParagraphRow.getTableCellIndex())) {
				tableCell = document.createElement("TableCell");
				tableCell.setAttribute("id", String.valueOf(paragraphRow.getTableCellIndex()));
				tableCell.appendChild(createTextElement(document, paragraphAnalysis.getText()));
				tableRow.appendChild(tableCell);
			}

			Element paragraph = processParagraphAnalysis(document, paragraphRow.getIndex(), paragraphRow.getId(), paragraphAnalysis);
			tableCell.appendChild(paragraph);
			listOfElements.add(paragraph);
			lastParagraphRow = paragraphRow;
		}

		documentAnalysis.appendChild(table);
		paragraphsStream.close();
	}

	/**
	 * Builds one Paragraph element from a Paragraphs row and one of its parsed analyses.
	 * Attributes come from the analysis, except index, which comes from the row. Then follow Text,
	 * an Id holding the same index, an optional Numbering, and an Analysis child. Inside Analysis
	 * the order is fixed: sentences, statistics, noun chunks, document terms, folder terms, hidden
	 * verbs, passives.
	 */
	@NotNull
	private Element processParagraph(Document document, Paragraphs paragraphRow, Paragraph paragraphAnalysis) {
		Element paragraph = document.createElement("Paragraph");
		paragraph.setAttribute("Heading", paragraphAnalysis.getHeading());
		paragraph.setAttribute("hiddenText", String.valueOf(paragraphAnalysis.isHiddenText()));
		paragraph.setAttribute("index", String.valueOf(paragraphRow.getIndex()));
		paragraph.setAttribute("level", String.valueOf(paragraphAnalysis.getLevel()));
		paragraph.setAttribute("pageNumber", String.valueOf(paragraphAnalysis.getPageNumber()));
		paragraph.setAttribute("sectionNumber", String.valueOf(paragraphAnalysis.getSectionNumber()));

		paragraph.appendChild(createTextElement(document, paragraphAnalysis.getText()));
		paragraph.appendChild(createIdElement(document, String.valueOf(paragraphRow.getIndex())));


		if (Objects.nonNull(paragraphAnalysis.getNumbering())) {
			Element numbering = document.createElement("Numbering");
			numbering.setAttribute(ILVL_ATTRIBUTE
					, String.valueOf(paragraphAnalysis.getNumbering().getILvl()));
			numbering.setAttribute(SYMBOL_ID_NAMED_ITEM, String.valueOf(paragraphAnalysis.getNumbering().getSymbolId()));
			paragraph.appendChild(numbering);
		}

		// Appended even when the analysis is null, so every Paragraph built here has exactly one
		// Analysis child.
		Element analysis = document.createElement("Analysis");
		paragraph.appendChild(analysis);
		if (Objects.nonNull(paragraphAnalysis.getAnalysis())) {
			// These casts require the analysis lists to be ArrayList instances; any other List
			// type would throw ClassCastException.
			ArrayList<Sentence> sentencesList = (ArrayList<Sentence>) paragraphAnalysis.getAnalysis().getSentence();

			if (Objects.nonNull(sentencesList)) {
				sentencesList.forEach(sentence -> {
					Element xmlSentence = document.createElement("Sentence");
					xmlSentence.setAttribute("start", String.valueOf(sentence.getStart()));
					xmlSentence.setAttribute("end", String.valueOf(sentence.getEnd()));
					xmlSentence.setAttribute("hiddenVerb", String.valueOf(sentence.isHiddenVerb()));
					xmlSentence.setAttribute("length", String.valueOf(sentence.getLength()));
					xmlSentence.setAttribute("lixReadability", String.valueOf(sentence.getLixReadability()));
					xmlSentence.setAttribute("passive", String.valueOf(sentence.isPassive()));
					xmlSentence.setAttribute(READABILITY_ATTRIBUTE, String.valueOf(sentence.getReadability()));
					xmlSentence.setAttribute(SYLLABLES_ATTRIBUTE, String.valueOf(sentence.getSyllables()));
					analysis.appendChild(xmlSentence);
				});
			}

			SentenceStatistics sentenceStatistics = paragraphAnalysis.getAnalysis().getSentenceStatistics();
			if (Objects.nonNull(sentenceStatistics)) {
				Element xmlSentenceStatistics = document.createElement("SentenceStatistics");
				xmlSentenceStatistics.setAttribute("averageSentenceLength", String.valueOf(sentenceStatistics.getAverageSentenceLength()));
				xmlSentenceStatistics.setAttribute("count", String.valueOf(sentenceStatistics.getCount()));
				xmlSentenceStatistics.setAttribute("fleschKincaidReadingLevel", String.valueOf(sentenceStatistics.getFleschKincaidReadingLevel()));
				xmlSentenceStatistics.setAttribute("fleschReadingLevel", String.valueOf(sentenceStatistics.getFleschReadingLevel()));
				xmlSentenceStatistics.setAttribute("lixGradelevel", String.valueOf(sentenceStatistics.getLixGradeLevel()));
				xmlSentenceStatistics.setAttribute("lixReadability", String.valueOf(sentenceStatistics.getLixReadability()));
				xmlSentenceStatistics.setAttribute("longSentenceCount", String.valueOf(sentenceStatistics.getLongSentenceCount()));
				xmlSentenceStatistics.setAttribute("passiveSentenceCount", String.valueOf(sentenceStatistics.getPassiveSentenceCount()));
				xmlSentenceStatistics.setAttribute("sysllablecount", String.valueOf(sentenceStatistics.getSysllableCount()));
				xmlSentenceStatistics.setAttribute("wordCount", String.valueOf(sentenceStatistics.getWordCount()));
				analysis.appendChild(xmlSentenceStatistics);
			}

			ArrayList<NounChunk> nounChunksList = (ArrayList<NounChunk>) paragraphAnalysis.getAnalysis().getNounChunk();
			if (Objects.nonNull(nounChunksList)) {
				nounChunksList.forEach(nounChunk -> {
					Element xmlNounChunk = document.createElement("NounChunk");
					xmlNounChunk.setAttribute("end", String.valueOf(nounChunk.getEnd()));
					xmlNounChunk.setAttribute("start", String.valueOf(nounChunk.getStart()));
					xmlNounChunk.appendChild(createTextElement(document, nounChunk.getText()));
					analysis.appendChild(xmlNounChunk);
				});
			}

			// Dictionary terms go through the shared helpers, which add nothing for a null list.
			ArrayList<DocumentDictionaryTerm> documentDictionaryTermsList = (ArrayList<DocumentDictionaryTerm>) paragraphAnalysis.getAnalysis().getDocumentDictionaryTerm();
			processDocumentDictionaryTerms(document, analysis, documentDictionaryTermsList);


			ArrayList<FolderDictionaryTerm> folderDictionaryTermsList = (ArrayList<FolderDictionaryTerm>) paragraphAnalysis.getAnalysis().getFolderDictionaryTerm();
			processFolderDictionaryTerms(document, analysis, folderDictionaryTermsList);

			ArrayList<HiddenVerb> hiddenVerbsList = (ArrayList<HiddenVerb>) paragraphAnalysis.getAnalysis().getHiddenVerb();
			if (Objects.nonNull(hiddenVerbsList)) {
				hiddenVerbsList.forEach(hiddenVerb -> {
					Element xmlHiddenVerb = document.createElement("HiddenVerb");
					xmlHiddenVerb.setAttribute("end", String.valueOf(hiddenVerb.getEnd()));
					xmlHiddenVerb.setAttribute("start", String.valueOf(hiddenVerb.getStart()));
					xmlHiddenVerb.setAttribute(NOUN_ATTRIBUTE, String.valueOf(hiddenVerb.getNoun()));
					xmlHiddenVerb.appendChild(createTextElement(document, hiddenVerb.getText()));
					analysis.appendChild(xmlHiddenVerb);
				});
			}

			ArrayList<Passive> passivesList = (ArrayList<Passive>) paragraphAnalysis.getAnalysis().getPassive();
			if (Objects.nonNull(passivesList)) {
				passivesList.forEach(passive -> {
					Element xmlPassive = document.createElement("Passive");
					xmlPassive.setAttribute("end", String.valueOf(passive.getEnd()));
					xmlPassive.setAttribute("start", String.valueOf(passive.getStart()));
					xmlPassive.setAttribute(VERB_ATTRIBUTE, String.valueOf(passive.getVerb()));
					xmlPassive.appendChild(createTextElement(document, passive.getText()));
					analysis.appendChild(xmlPassive);
				});
			}
		}
		return paragraph;
	}

	/**
	 * Reads the row's JSONB stats as a single Paragraph and builds it with
	 * processParagraphAnalysis. Only IOException is caught: it is logged, and an empty Paragraph
	 * element with no attributes or children is returned, so the caller still has an element to
	 * append.
	 */
	@NotNull
	private Element processShreddingParagraph(Document document, ShreddingReportParagraph paragraphRow) {
		try {
			Paragraph paragraphAnalysis = objectMapper.readValue(paragraphRow.getStats().data(), Paragraph.class);
			return processParagraphAnalysis(document, paragraphRow.getIndex(), paragraphRow.getId(), paragraphAnalysis);
		} catch (IOException e) {
			log.error(PROGRAM_READING_PARAGRAPH_ROW, paragraphRow, e);
			return document.createElement("Paragraph");
		}
	}

	/**
	 * Does the same as processShreddingParagraph for NextgenDocumentParagraph rows.
	 */
	@NotNull
	private Element processParagraph(Document document, NextgenDocumentParagraph paragraphRow) {
		try {
			Paragraph paragraphAnalysis = objectMapper.readValue(paragraphRow.getStats().data(), Paragraph.class);
			return processParagraphAnalysis(document, paragraphRow.getIndex(), paragraphRow.getId(), paragraphAnalysis);
		} catch (IOException e) {
			log.error(PROGRAM_READING_PARAGRAPH_ROW, paragraphRow, e);
			return document.createElement("Paragraph");
		}
	}

	/**
	 * Builds the same shape as processParagraph from an index and a row id. It also writes a
	 * paragraphId attribute holding the row id, and criticality and notes on each Sentence. After
	 * the Analysis lists it appends the dictionary terms from the analysis report, so a term
	 * present in both places appears twice under Analysis.
	 */
	@NotNull
	private Element processParagraphAnalysis(Document document, Integer index, int paragraphRowId, Paragraph paragraphAnalysis) {
		Element paragraph = document.createElement("Paragraph");
		paragraph.setAttribute("Heading", paragraphAnalysis.getHeading());
		paragraph.setAttribute("hiddenText", String.valueOf(paragraphAnalysis.isHiddenText()));
		paragraph.setAttribute("index", String.valueOf(index));
		paragraph.setAttribute("level", String.valueOf(paragraphAnalysis.getLevel()));
		paragraph.setAttribute("pageNumber", String.valueOf(paragraphAnalysis.getPageNumber()));
		paragraph.setAttribute("sectionNumber", String.valueOf(paragraphAnalysis.getSectionNumber()));

		paragraph.appendChild(createTextElement(document, paragraphAnalysis.getText()));
		paragraph.appendChild(createIdElement(document, String.valueOf(index)));
		// paragraphId carries the database row id, while the index attribute and the Id child
		// carry the paragraph index.
		paragraph.setAttribute("paragraphId", String.valueOf(paragraphRowId));

		if (Objects.nonNull(paragraphAnalysis.getNumbering())) {
			Element numbering = document.createElement("Numbering");
			numbering.setAttribute(ILVL_ATTRIBUTE
					, String.valueOf(paragraphAnalysis.getNumbering().getILvl()));
			numbering.setAttribute(SYMBOL_ID_NAMED_ITEM, String.valueOf(paragraphAnalysis.getNumbering().getSymbolId()));
			paragraph.appendChild(numbering);
		}

		Element analysis = document.createElement("Analysis");
		paragraph.appendChild(analysis);
		if (Objects.nonNull(paragraphAnalysis.getAnalysis())) {
			ArrayList<Sentence> sentencesList = (ArrayList<Sentence>) paragraphAnalysis.getAnalysis().getSentence();

			if (Objects.nonNull(sentencesList)) {
				sentencesList.forEach(sentence -> {
					Element xmlSentence = document.createElement("Sentence");
					xmlSentence.setAttribute("start", String.valueOf(sentence.getStart()));
					xmlSentence.setAttribute("end", String.valueOf(sentence.getEnd()));
					xmlSentence.setAttribute("hiddenVerb", String.valueOf(sentence.isHiddenVerb()));
					xmlSentence.setAttribute("length", String.valueOf(sentence.getLength()));
					xmlSentence.setAttribute("lixReadability", String.valueOf(sentence.getLixReadability()));
					xmlSentence.setAttribute("passive", String.valueOf(sentence.isPassive()));
					xmlSentence.setAttribute(READABILITY_ATTRIBUTE, String.valueOf(sentence.getReadability()));
					xmlSentence.setAttribute(SYLLABLES_ATTRIBUTE, String.valueOf(sentence.getSyllables()));
					xmlSentence.setAttribute(CRITICALITY_ATTRIBUTE, sentence.getCriticality());
					xmlSentence.setAttribute(NOTES_ATTRIBUTE, sentence.getNotes());
					analysis.appendChild(xmlSentence);
				});
			}

			SentenceStatistics sentenceStatistics = paragraphAnalysis.getAnalysis().getSentenceStatistics();
			if (Objects.nonNull(sentenceStatistics)) {
				Element xmlSentenceStatistics = document.createElement("SentenceStatistics");
				xmlSentenceStatistics.setAttribute("averageSentenceLength", String.valueOf(sentenceStatistics.getAverageSentenceLength()));
				xmlSentenceStatistics.setAttribute("count", String.valueOf(sentenceStatistics.getCount()));
				xmlSentenceStatistics.setAttribute("fleschKincaidReadingLevel", String.valueOf(sentenceStatistics.getFleschKincaidReadingLevel()));
				xmlSentenceStatistics.setAttribute("fleschReadingLevel", String.valueOf(sentenceStatistics.getFleschReadingLevel()));
				xmlSentenceStatistics.setAttribute("lixGradelevel", String.valueOf(sentenceStatistics.getLixGradeLevel()));
				xmlSentenceStatistics.setAttribute("lixReadability", String.valueOf(sentenceStatistics.getLixReadability()));
				xmlSentenceStatistics.setAttribute("longSentenceCount", String.valueOf(sentenceStatistics.getLongSentenceCount()));
				xmlSentenceStatistics.setAttribute("passiveSentenceCount", String.valueOf(sentenceStatistics.getPassiveSentenceCount()));
				xmlSentenceStatistics.setAttribute("sysllablecount", String.valueOf(sentenceStatistics.getSysllableCount()));
				xmlSentenceStatistics.setAttribute("wordCount", String.valueOf(sentenceStatistics.getWordCount()));
				analysis.appendChild(xmlSentenceStatistics);
			}

			ArrayList<NounChunk> nounChunksList = (ArrayList<NounChunk>) paragraphAnalysis.getAnalysis().getNounChunk();
			if (Objects.nonNull(nounChunksList)) {
				nounChunksList.forEach(nounChunk -> {
					Element xmlNounChunk = document.createElement("NounChunk");
					xmlNounChunk.setAttribute("end", String.valueOf(nounChunk.getEnd()));
					xmlNounChunk.setAttribute("start", String.valueOf(nounChunk.getStart()));
					xmlNounChunk.appendChild(createTextElement(document, nounChunk.getText()));
					analysis.appendChild(xmlNounChunk);
				});
			}

			ArrayList<DocumentDictionaryTerm> documentDictionaryTermsList = (ArrayList<DocumentDictionaryTerm>) paragraphAnalysis.getAnalysis().getDocumentDictionaryTerm();
			if (Objects.nonNull(documentDictionaryTermsList)) {
				documentDictionaryTermsList.forEach(documentDictionaryTerm -> {
					Element xmlDocumentDictionaryTerm = document.createElement("DocumentDictionaryTerm");
					xmlDocumentDictionaryTerm.setAttribute("start", String.valueOf(documentDictionaryTerm.getStart()));
					xmlDocumentDictionaryTerm.setAttribute("end", String.valueOf(documentDictionaryTerm.getEnd()));
					xmlDocumentDictionaryTerm.setAttribute(OCCURENCES_ATTRIBUTE, String.valueOf(documentDictionaryTerm.getOccurences()));
					xmlDocumentDictionaryTerm.appendChild(createIdElement(document, String.valueOf(documentDictionaryTerm.getId())));
					analysis.appendChild(xmlDocumentDictionaryTerm);
				});
			}


			ArrayList<FolderDictionaryTerm> folderDictionaryTermsList = (ArrayList<FolderDictionaryTerm>) paragraphAnalysis.getAnalysis().getFolderDictionaryTerm();
			if (Objects.nonNull(folderDictionaryTermsList)) {
				folderDictionaryTermsList.forEach(folderDictionaryTerm -> {
					Element xmlFolderDictionaryTerm = document.createElement("FolderDictionaryTerm");
					xmlFolderDictionaryTerm.setAttribute("start", String.valueOf(folderDictionaryTerm.getStart()));
					xmlFolderDictionaryTerm.setAttribute("end", String.valueOf(folderDictionaryTerm.getEnd()));
					xmlFolderDictionaryTerm.setAttribute(OCCURENCES_ATTRIBUTE, String.valueOf(folderDictionaryTerm.getOccurences()));
					xmlFolderDictionaryTerm.appendChild(createIdElement(document, String.valueOf(folderDictionaryTerm.getId())));
					analysis.appendChild(xmlFolderDictionaryTerm);
				});
			}

			ArrayList<HiddenVerb> hiddenVerbsList = (ArrayList<HiddenVerb>) paragraphAnalysis.getAnalysis().getHiddenVerb();
			if (Objects.nonNull(hiddenVerbsList)) {
				hiddenVerbsList.forEach(hiddenVerb -> {
					Element xmlHiddenVerb = document.createElement("HiddenVerb");
					xmlHiddenVerb.setAttribute("end", String.valueOf(hiddenVerb.getEnd()));
					xmlHiddenVerb.setAttribute("start", String.valueOf(hiddenVerb.getStart()));
					xmlHiddenVerb.setAttribute(NOUN_ATTRIBUTE, String.valueOf(hiddenVerb.getNoun()));
					xmlHiddenVerb.appendChild(createTextElement(document, hiddenVerb.getText()));
					analysis.appendChild(xmlHiddenVerb);
				});
			}

			ArrayList<Passive> passivesList = (ArrayList<Passive>) paragraphAnalysis.getAnalysis().getPassive();
			if (Objects.nonNull(passivesList)) {
				passivesList.forEach(passive -> {
					Element xmlPassive = document.createElement("Passive");
					xmlPassive.setAttribute("end", String.valueOf(passive.getEnd()));
					xmlPassive.setAttribute("start", String.valueOf(passive.getStart()));
					xmlPassive.setAttribute(VERB_ATTRIBUTE, String.valueOf(passive.getVerb()));
					xmlPassive.appendChild(createTextElement(document, passive.getText()));
					analysis.appendChild(xmlPassive);
				});
			}
		}

		// Report terms go into the same Analysis element, after the analysis lists, and only when
		// a report exists.
		if (Objects.nonNull(paragraphAnalysis.getReport())) {

			List<DocumentDictionaryTerm> documentDictionaryTermsList =
					paragraphAnalysis.getReport().getDocumentDictionaryTerm();
			processDocumentDictionaryTerms(document, analysis, documentDictionaryTermsList);

			List<FolderDictionaryTerm> folderDictionaryTermsList =
					paragraphAnalysis.getReport().getFolderDictionaryTerm();

			processFolderDictionaryTerms(document, analysis, folderDictionaryTermsList);

		}

		return paragraph;
	}


	/**
	 * Streams the stored document analysis with a Jackson parser, skips top-level fields other
	 * than documentInfo, and ends the field loop once that field is read. Returns a DocumentInfo
	 * element with paragraph and word counts, which is not attached to any parent. Returns null
	 * when no analysis is stored or it has no documentInfo field. Any failure while reading is
	 * rethrown as JSONException.
	 */
	@Override
	public Element getDocumentInfo(int folderId, String docRef) throws ParserConfigurationException, JSONException {
		DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
		int docId = documentRepository.getDocIdForFolderIdAndDocRef(folderId, docRef);

		Document doc = getDocument();
		Element documentInfo = null;

		DocumentInfo docInfo = null;
		Optional<InputStream> documentAnalysisStream = documentRepository.streamDocumentAnalysisById(docId);
		if (documentAnalysisStream.isPresent()) {
			try (InputStream inputStream = documentAnalysisStream.get(); JsonParser parser = objectMapper.createParser(inputStream)) {
				while (parser.nextToken() != null) {
					JsonToken token = parser.currentToken();
					if (token == JsonToken.START_OBJECT) {
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							String fieldName = parser.currentName();
							// Moves from the field name onto its value, so skipChildren skips a
							// whole object or array and parseDocumentInfo starts at the value.
							parser.nextToken();
							if (fieldName.equals(DOCUMENT_INFO_FIELD)) {
								docInfo = DocumentAnalysisJsonEventParser.parseDocumentInfo(parser);
								documentInfo = doc.createElement(DOCUMENT_INFO_ELEMENT);
								documentInfo.setAttribute(PARAGRAPHS_ATTRIBUTE, String.valueOf(docInfo.getParagraphs()));
								documentInfo.setAttribute(WORDS_ATTRIBUTE, String.valueOf(docInfo.getWords()));
							} else {
								parser.skipChildren();
							}
							// Ends the field loop as soon as documentInfo has been read.
							if (docInfo != null) {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				throw new JSONException(e);
			}
		}
		return documentInfo;
	}

	/**
	 * For each selected heading index, collects the level-0 paragraphs that follow it, stopping at
	 * the first later paragraph with a non-zero level. The cursor p is shared across headings and
	 * never moves back, so the indexes must be in ascending order. Results are keyed by position
	 * in the selection array, and a heading with no body paragraphs gets no entry.
	 */
	@Override
	protected Map<Integer, ArrayList<ParagraphInfo>> getHeadingTerms(List<Element> paragraphList, String[] selectedHeadingNames, String[] selectedHeadingParagraphIndex, String[] selectedHeadingSize) {
		Map<Integer, ArrayList<ParagraphInfo>> selectedParagraphs = new LinkedHashMap<>();

		int p = 0;
		for (int i = 0; i < selectedHeadingParagraphIndex.length; i++) {
			int paragraphIndex = Integer.parseInt(selectedHeadingParagraphIndex[i]);
			boolean endOfSection = false;

			int paragraphListLength = paragraphList.size();
			for (; p < paragraphListLength && !endOfSection; p++) {
				Element paragraphElement = paragraphList.get(p);
				int currentParagraphIndex = Integer.parseInt(paragraphElement.getAttributes().getNamedItem("index").getTextContent());
				int currentParagraphLevel = Integer.parseInt(paragraphElement.getAttributes().getNamedItem("level").getTextContent());

				// Trace with paragraphs (index:level) 0:1, 1:0, 2:0, 3:2, 4:0 and the selection
				// "0", "3". Heading 0 skips itself, collects 1 and 2, and stops at 3, which the
				// loop increment also consumes. Heading 3 then starts at 4 and collects it, giving
				// {0=[1, 2], 1=[4]}.
				if (currentParagraphIndex > paragraphIndex) {
					if (currentParagraphLevel == 0) {
						ArrayList<ParagraphInfo> sectionParagraphs = selectedParagraphs.get(i);
						final String sentence = XMLUtils.getCDataText(paragraphElement.getElementsByTagName("Text").item(0));
						sectionParagraphs = sectionParagraphs == null ? new ArrayList<>() : sectionParagraphs;
						// The legend, heading path and categories are left null for these
						// paragraphs.
						ParagraphInfo paragraphInfo = createParagraphInfo(paragraphElement, sentence, null, null, null);
						sectionParagraphs.add(paragraphInfo);
						selectedParagraphs.put(i, sectionParagraphs);
					} else {
						endOfSection = true;
					}
				}

			}
		}
		return selectedParagraphs;
	}


	/**
	 * Builds the heading tree for a shredding report. The flat map comes from the report's
	 * paragraphs, and the tree comes from its stored analysis, read in one go with objectMapper.
	 * When the analysis cannot be read, the map is returned without a new heading list.
	 */
	@Override
	public DocHeadingMap getDocumentHeadingsShreddingReport(ShreddingReport shreddingReport, DocHeadingMap docHeadingMap) throws Exception {
		DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
		dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		// The flat map must exist before the walk, because processHeadingsList places only the
		// headings it finds in it.
		Map<String, Element> flatHeadingsList = buildFlatHeadingsShreddingReport(shreddingReport.getId(), doc);

		final Element root = doc.createElement(HEADING_LIST);
		doc.appendChild(root);
		// The root is pushed first, so top-level headings, which peek at the stack for their
		// parent, attach to it.
		ArrayDeque<Element> stack = new ArrayDeque<>();
		stack.push(root);
		ArrayDeque<String> path = new ArrayDeque<>();
		AtomicReference<Element> heading = new AtomicReference<>();

		try {
			DocumentAnalysis documentAnalysis = objectMapper.readValue(shreddingReport.getAnalysis().data(), DocumentAnalysis.class);
			// A missing headings object becomes an empty list, so the heading list is then just
			// the empty root.
			List<Heading> headings = documentAnalysis.getHeadings() != null ? documentAnalysis.getHeadings().getHeading() : Collections.emptyList();
			processHeadingsList(headings, heading, flatHeadingsList, doc, stack, docHeadingMap, path);
		} catch (IOException e) {
			return docHeadingMap;
		}

		docHeadingMap.setHeadingList(root);
		return docHeadingMap;
	}

	/**
	 * Builds the tree the same way as the shredding version, from the NextgenDocument's paragraphs
	 * and stored analysis.
	 */
	@Override
	public DocHeadingMap getDocumentHeadingsNextgen(NextgenDocument nextgenDocument, DocHeadingMap docHeadingMap) throws Exception {
		DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
		dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		Map<String, Element> flatHeadingsList = buildFlatHeadingsMapNextgen(nextgenDocument.getId(), doc);

		final Element root = doc.createElement(HEADING_LIST);
		doc.appendChild(root);
		ArrayDeque<Element> stack = new ArrayDeque<>();
		stack.push(root);
		ArrayDeque<String> path = new ArrayDeque<>();
		AtomicReference<Element> heading = new AtomicReference<>();

		try {
			DocumentAnalysis documentAnalysis = objectMapper.readValue(nextgenDocument.getAnalysis().data(), DocumentAnalysis.class);
			List<Heading> headings = documentAnalysis.getHeadings() != null ? documentAnalysis.getHeadings().getHeading() : Collections.emptyList();
			processHeadingsList(headings, heading, flatHeadingsList, doc, stack, docHeadingMap, path);
		} catch (IOException e) {
			return docHeadingMap;
		}

		docHeadingMap.setHeadingList(root);
		return docHeadingMap;
	}

	/**
	 * Resolves the document id from the folder and reference, then delegates.
	 */
	@Override
	public DocHeadingMap getDocumentHeadings(int folderId, String docRef, DocHeadingMap docHeadingMap)
			throws ParserConfigurationException, IOException {
		DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
		return getDocumentHeadings(documentRepository.getDocIdForFolderIdAndDocRef(folderId, docRef), docHeadingMap);
	}

	/**
	 * Builds the heading tree for a Paragraphs-based document while streaming its analysis. The
	 * headings field becomes elements as soon as it is parsed. The other known fields are parsed
	 * into a local DocumentAnalysis, which consumes their tokens. With no stored analysis, the
	 * returned heading list is the empty root.
	 */
	public DocHeadingMap getDocumentHeadings(int docId, DocHeadingMap docHeadingMap)
			throws ParserConfigurationException, IOException {
		DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
		dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		Map<String, Element> flatHeadingsList = buildFlatHeadingsMap(docId, doc);

		final Element root = doc.createElement(HEADING_LIST);
		doc.appendChild(root);
		ArrayDeque<Element> stack = new ArrayDeque<>();
		stack.push(root);
		ArrayDeque<String> path = new ArrayDeque<>();
		AtomicReference<Element> heading = new AtomicReference<>();

		DocumentAnalysis documentAnalysis = new DocumentAnalysis();
		DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
		Optional<InputStream> documentAnalysisStream = documentRepository.streamDocumentAnalysisById(docId);
		if (documentAnalysisStream.isPresent()) {
			try (InputStream inputStream = documentAnalysisStream.get(); JsonParser parser = objectMapper.createParser(inputStream)) {
				while (parser.nextToken() != null) {
					JsonToken token = parser.currentToken();

					if (token == JsonToken.START_OBJECT) {
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							String fieldName = parser.currentName();
							// Steps onto the value, so each parse method and skipChildren start at
							// it.
							parser.nextToken();
							switch (fieldName) {
								case DOCUMENT_INFO_FIELD -> documentAnalysis.setDocumentInfo(DocumentAnalysisJsonEventParser.parseDocumentInfo(parser));
								// processHeadingsList runs here, mid-stream, and relies on the
								// flat map built above from the same document's paragraphs.
								case HEADINGS_FIELD -> {
									ArrayList<Heading> headingsAnalysisList = (ArrayList<Heading>) DocumentAnalysisJsonEventParser.parseHeadings(parser).getHeading();
									processHeadingsList(headingsAnalysisList, heading, flatHeadingsList, doc, stack, docHeadingMap, path);
								}
								case SENTENCE_STATISTICS_FIELD -> documentAnalysis.setSentenceStatistics(DocumentAnalysisJsonEventParser.parseSentenceStatistics(parser));
								case STATISTICS_FIELD -> documentAnalysis.setStatistics(DocumentAnalysisJsonEventParser.parseStatistics(parser));
								case DOCUMENT_DICTIONARY_TERMS_FIELD -> documentAnalysis.setDocumentDictionaryTerms(DocumentAnalysisJsonEventParser.parseDocumentDictionaryTerms(parser));
								case FOLDER_DICTIONARY_TERMS_FIELD -> documentAnalysis.setFolderDictionaryTerms(DocumentAnalysisJsonEventParser.parseFolderDictionaryTerms(parser));
								case ANALYSIS_FORMAT_FIELD -> documentAnalysis.setAnalysisFormat(parser.getValueAsString());
								default -> parser.skipChildren();
							}
						}
					} else if (token == JsonToken.END_OBJECT) {
						// The inner loop consumes the END_OBJECT of each object it enters, so this
						// branch runs only when the outer loop itself meets one.
						stack.pop();
						path.pop();
						heading = null;
					}
				}
			}
		}

		docHeadingMap.setHeadingList(root);
		return docHeadingMap;
	}

	//returns a map which links each heading in the document with its paragraph, and an element for that heading
	private Map<String, Element> buildFlatHeadingsMap(int docId, Document doc) {
		// Keys are paragraph indexes as strings, so index 12 gives "12"; a later paragraph with
		// the same index replaces an earlier one.
		Map<String, Element> flatHeadingsList = new HashMap<>();
		ParagraphRepository paragraphRepository = ApplicationContextUtils.getApplicationContext().getBean(ParagraphRepository.class);

		Stream<Paragraphs> paragraphsStream = paragraphRepository.streamParagraphsByDocumentId(docId);
		Iterable<Paragraphs> iParagraphsStream = paragraphsStream::iterator;


		for (Paragraphs paragraph : iParagraphsStream) {
			try(InputStream inputStream = new ByteArrayInputStream(paragraph.getStats().getBytes(StandardCharsets.UTF_8))) {
				List<Paragraph> paragraphAnalysisList = ParagraphAnalysisJsonEventParser.parse(inputStream);
				
				// Only the first analysis of a row is considered; a row that parses to an empty
				// list adds nothing.
				if (!paragraphAnalysisList.isEmpty()) {
					Paragraph paragraphAnalysis = paragraphAnalysisList.get(0);
					// Level 0 marks body text, so only non-zero levels that are not hidden text
					// become Heading elements, each carrying its index and heading text.
					if (paragraphAnalysis.getLevel() != 0 && !paragraphAnalysis.isHiddenText()) {
						Element heading = doc.createElement("Heading");
						heading.setAttribute("paragraph", String.valueOf(paragraphAnalysis.getIndex()));

						Element textNode = createTextElement(doc, paragraphAnalysis.getHeading());
						heading.appendChild(textNode);


						flatHeadingsList.put(String.valueOf(paragraphAnalysis.getIndex()), heading);
					}
				}
			} catch (Exception e) {
				// A row that fails to parse is logged and skipped, so its heading is absent from
				// the tree.
				log.error(e.getMessage(), e);
			}
		}
		// Iterating through stream::iterator does not close the stream, so it is closed here after
		// the loop.
		paragraphsStream.close();
		return flatHeadingsList;
	}

	/**
	 * Does the same as buildFlatHeadingsMap for shredding report rows, whose JSONB stats hold a
	 * single analysis; stats that read as null are skipped.
	 */
	private Map<String, Element> buildFlatHeadingsShreddingReport(int reportId, Document doc) {
		Map<String, Element> flatHeadingsList = new HashMap<>();
		ShreddingReportParagraphRepository paragraphRepository =
				ApplicationContextUtils.getApplicationContext().getBean(ShreddingReportParagraphRepository.class);

		Stream<ShreddingReportParagraph> paragraphsStream = paragraphRepository.streamParagraphsByReportId(reportId);
		Iterable<ShreddingReportParagraph> iParagraphsStream = paragraphsStream::iterator;


		for (ShreddingReportParagraph paragraph : iParagraphsStream) {
			try {
				Paragraph paragraphAnalysis = objectMapper.readValue(paragraph.getStats().data(), Paragraph.class);
				 if (Objects.nonNull(paragraphAnalysis) && paragraphAnalysis.getLevel() != 0 && !paragraphAnalysis.isHiddenText()) {
					Element heading = doc.createElement("Heading");
					heading.setAttribute("paragraph", String.valueOf(paragraphAnalysis.getIndex()));

					Element textNode = createTextElement(doc, paragraphAnalysis.getHeading());
					heading.appendChild(textNode);


					flatHeadingsList.put(String.valueOf(paragraphAnalysis.getIndex()), heading);
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		paragraphsStream.close();
		return flatHeadingsList;
	}

	/**
	 * Does the same for NextgenDocumentParagraph rows. Stats that read as null throw inside the
	 * try and are logged like any other unreadable row.
	 */
	private Map<String, Element> buildFlatHeadingsMapNextgen(int nextgenEntityId, Document doc) {
		Map<String, Element> flatHeadingsList = new HashMap<>();
		NextgenDocumentParagraphRepository paragraphRepository = ApplicationContextUtils.getApplicationContext().getBean(NextgenDocumentParagraphRepository.class);

		Stream<NextgenDocumentParagraph> paragraphsStream = paragraphRepository.streamParagraphsByDocumentId(nextgenEntityId);
		Iterable<NextgenDocumentParagraph> iParagraphsStream = paragraphsStream::iterator;


		for (NextgenDocumentParagraph paragraph : iParagraphsStream) {
			try {
				Paragraph paragraphAnalysis = objectMapper.readValue(paragraph.getStats().data(), Paragraph.class);
				if (paragraphAnalysis.getLevel() != 0 && !paragraphAnalysis.isHiddenText()) {
					Element heading = doc.createElement("Heading");
					heading.setAttribute("paragraph", String.valueOf(paragraphAnalysis.getIndex()));

					Element textNode = createTextElement(doc, paragraphAnalysis.getHeading());
					heading.appendChild(textNode);


					flatHeadingsList.put(String.valueOf(paragraphAnalysis.getIndex()), heading);
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		paragraphsStream.close();
		return flatHeadingsList;
	}

	/**
	 * Appends one DocumentDictionaryTerm element per term to analysis, with start, end and
	 * occurrence attributes and an Id child holding the term id; a null or empty list adds
	 * nothing.
	 */
	private void processDocumentDictionaryTerms(Document document, Element analysis,
												List<DocumentDictionaryTerm> documentDictionaryTermsList) {

		if (Objects.isNull(documentDictionaryTermsList)) {
			return;
		}

		documentDictionaryTermsList.forEach(documentDictionaryTerm -> {
			Element xmlDocumentDictionaryTerm = document.createElement("DocumentDictionaryTerm");
			xmlDocumentDictionaryTerm.setAttribute("start", String.valueOf(documentDictionaryTerm.getStart()));
			xmlDocumentDictionaryTerm.setAttribute("end", String.valueOf(documentDictionaryTerm.getEnd()));
			xmlDocumentDictionaryTerm.setAttribute(OCCURENCES_ATTRIBUTE, String.valueOf(documentDictionaryTerm.getOccurences()));
			xmlDocumentDictionaryTerm.appendChild(createIdElement(document, String.valueOf(documentDictionaryTerm.getId())));
			analysis.appendChild(xmlDocumentDictionaryTerm);
		});
	}

	/**
	 * Does the same for folder dictionary terms, written as FolderDictionaryTerm elements.
	 */
	private void processFolderDictionaryTerms(Document document, Element analysis,
											  List<FolderDictionaryTerm> folderDictionaryTermsList) {

		if (Objects.isNull(folderDictionaryTermsList)) {
			return;
		}

		folderDictionaryTermsList.forEach(folderDictionaryTerm -> {
			Element xmlFolderDictionaryTerm = document.createElement("FolderDictionaryTerm");
			xmlFolderDictionaryTerm.setAttribute("start", String.valueOf(folderDictionaryTerm.getStart()));
			xmlFolderDictionaryTerm.setAttribute("end", String.valueOf(folderDictionaryTerm.getEnd()));
			xmlFolderDictionaryTerm.setAttribute(OCCURENCES_ATTRIBUTE, String.valueOf(folderDictionaryTerm.getOccurences()));
			xmlFolderDictionaryTerm.appendChild(createIdElement(document, String.valueOf(folderDictionaryTerm.getId())));
			analysis.appendChild(xmlFolderDictionaryTerm);
		});
	}

	/**
	 * Wraps the id in a CDATA section inside an Id element. The paragraph builders use it for the
	 * paragraph index, and the term helpers use it for term ids.
	 */
	private Element createIdElement(Document document, String id) {
		Element idElement = document.createElement("Id");
		Text idNode = document.createCDATASection(id);
		idElement.appendChild(idNode);
		return idElement;
	}

	/**
	 * Wraps the text in CDATA inside a Text element; getHeadingTerms reads this child back from
	 * Paragraph elements through XMLUtils.getCDataText.
	 */
	private Element createTextElement(Document doc, String text) {
		Element textElement = doc.createElement("Text");
		Text textNode = doc.createCDATASection(text);
		textElement.appendChild(textNode);
		return textElement;
	}

	/**
	 * Returns null after logging when the JSONB cannot be read into a Paragraph, and the table
	 * builders skip such rows.
	 */
	private Paragraph extractAnalysis(JSONB stats) {
		Paragraph paragraphAnalysis = null;
		try {
			paragraphAnalysis = objectMapper.readValue(stats.data(), Paragraph.class);
		} catch (Exception e) {
			log.error(PROGRAM_READING_PARAGRAPH_ROW, stats, e);
		}
		return paragraphAnalysis;
	}

}
