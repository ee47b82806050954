/*
 * Turns stored Excel analysis into DOM elements that the shared TermInstanceHelper logic consumes,
 * and builds heading trees for Excel documents. Paragraph lists come from an
 * ExcelAnalysisJsonEventParser row by row: each cell becomes a C element holding its text and any
 * dictionary-term hits, and only those cell elements are returned. The createParagraphInfo
 * overloads turn such a node into a ParagraphInfo named by spreadsheet coordinates such as "B3".
 * Heading methods read the analysis JSON either whole or streamed, then hand the headings to
 * processHeadingsList, which walks them depth-first with a stack of parent elements and a path
 * deque shared across the recursion. getDocumentInfo streams the same JSON only until it has read
 * the documentInfo field.
 */
package com.calvitra.terms;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.calvitra.analysis.ExcelAnalysisXml;
import com.calvitra.analysisschema.entity.Analysis;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.DocumentDictionaryTerm;
import com.calvitra.analysisschema.entity.DocumentInfo;
import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.analysisschema.entity.FolderDictionaryTerm;
import com.calvitra.analysisschema.entity.Heading;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.document.repository.CellRepository;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.parse.parsers.DocumentAnalysisJsonEventParser;
import com.calvitra.parse.parsers.ExcelAnalysisJsonEventParser;
import com.calvitra.report.DocHeadingMap;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections4.ListUtils;
import org.json.JSONException;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Documents are resolved by folder id and docRef through documentRepository, while cell rows come
 * from cellRepository through the event parser.
 */
public class ExcelTermInstanceHelper extends TermInstanceHelper {

    /**
     * Both repositories are fetched from the Spring context when an instance is constructed, so
     * construction needs ApplicationContextUtils to already hold the application context.
     */
    private final DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext()
            .getBean(DocumentRepository.class);

    private final CellRepository cellRepository = ApplicationContextUtils.getApplicationContext()
            .getBean(CellRepository.class);

    /**
     * Reads the index, column and row attributes as integers and names the paragraph in
     * spreadsheet style: column 2, row 3 gives "B3", since getExcelColumnName treats columns as
     * 1-based.
     */
    @Override
    protected ParagraphInfo createParagraphInfo(Node paragraphNode, String text, Set<String> legend, List<String> headingPath, Set<String> categories) {
        int paragraphIndex = Integer.parseInt(com.calvitra.analysis.ExcelAnalysisXml.getAttribute(paragraphNode, "index"));
        ParagraphInfo info = new ParagraphInfo(text, paragraphIndex, legend, headingPath, "", categories);
        int columnNumber = Integer.parseInt(ExcelAnalysisXml.getAttribute(paragraphNode, "column"));
        int rowNumber = Integer.parseInt(ExcelAnalysisXml.getAttribute(paragraphNode, "row"));
        info.paragraphName = getExcelColumnName(columnNumber) + rowNumber;
        return info;
    }

    /**
     * Names the paragraph the same way as the plain-text overload, but uses the highlighted
     * sentence as the text, copies its start and end tags, and keeps the unhighlighted original as
     * plainTextParagraph.
     */
    @Override
    protected ParagraphInfo createParagraphInfo(Node paragraphNode, SentenceHighlighter.HighlightedSentence hs, Set<String> legend, List<String> headingPath, Set<String> categories) {
        int paragraphIndex = Integer.parseInt(com.calvitra.analysis.ExcelAnalysisXml.getAttribute(paragraphNode, "index"));
        ParagraphInfo info = new ParagraphInfo(hs.sentence, paragraphIndex, legend, headingPath, "", categories);
        int columnNumber = Integer.parseInt(ExcelAnalysisXml.getAttribute(paragraphNode, "column"));
        int rowNumber = Integer.parseInt(ExcelAnalysisXml.getAttribute(paragraphNode, "row"));
        info.paragraphName = getExcelColumnName(columnNumber) + rowNumber;
        info.endTags = hs.endTags;
        info.startTags = hs.startTags;
        info.plainTextParagraph = hs.originalSentence;
        return info;
    }

    /**
     * Also records the term count and builds a sentence id; a null sentenceIndex counts as 0 for
     * both, so paragraph id P with sentence 2 gives "P-2" and with null gives "P-0".
     */
    @Override
    protected ParagraphInfo createParagraphInfo(Node paragraphNode, SentenceHighlighter.HighlightedSentence hs, List<String> headingPath, Set<DictionaryTerm> terms, int numberOfTerms, Map<String, String> symbols, Integer sentenceIndex) {
        int paragraphIndex = Integer.parseInt(com.calvitra.analysis.ExcelAnalysisXml.getAttribute(paragraphNode, "index"));
        ParagraphInfo info = new ParagraphInfo(hs.sentence, paragraphIndex, headingPath, terms, "");
        int columnNumber = Integer.parseInt(ExcelAnalysisXml.getAttribute(paragraphNode, "column"));
        int rowNumber = Integer.parseInt(ExcelAnalysisXml.getAttribute(paragraphNode, "row"));
        info.paragraphName = getExcelColumnName(columnNumber) + rowNumber;
        info.endTags = hs.endTags;
        info.startTags = hs.startTags;
        info.plainTextParagraph = hs.originalSentence;
        info.numberOfTerms = numberOfTerms;
        info.setSentenceIndex(sentenceIndex != null ? sentenceIndex : 0);
        // Must run before the sentence id is built, because it fills the paragraph id that
        // getParagraphId reads on the next step.
        info.setParagraphIdFromAttributes(paragraphNode);

        info.setSentenceId(info.getParagraphId() + "-" + (sentenceIndex != null ? sentenceIndex : 0));

        return info;
    }

    /**
     * Resolves the internal document id from folder and docRef, then converts every row the parser
     * yields.
     */
    @Override
    public List<Element> getParagraphList(int folderId, String docRef) throws ParserConfigurationException  {
        ExcelAnalysisJsonEventParser excelAnalysisJsonEventParser = new ExcelAnalysisJsonEventParser(cellRepository, documentRepository.getDocIdForFolderIdAndDocRef(folderId,docRef));
        return  processExcelAnalysisData(excelAnalysisJsonEventParser);
    }

    /**
     * Same conversion, but the parser is built with fromParaIndex and toParaIndex so it limits
     * which rows it yields.
     */
    @Override
    public List<Element> getParagraphList(int folderId, String docRef, int fromParaIndex, int toParaIndex) throws ParserConfigurationException {
        ExcelAnalysisJsonEventParser excelAnalysisJsonEventParser = new ExcelAnalysisJsonEventParser(cellRepository, documentRepository.getDocIdForFolderIdAndDocRef(folderId,docRef), fromParaIndex, toParaIndex);
        return  processExcelAnalysisData(excelAnalysisJsonEventParser);
    }

    /**
     * Nextgen documents produce no Excel paragraphs here, so an empty list is returned.
     */
    @Override
    protected List<Element> getParagraphList(NextgenDocument nextgenDocument) {
        return List.of();
    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<Element> getShreddingParagraphList(Integer shreddingReportId) {
        return null;
    }

    /**
     * Also returns null, so callers need the same null check.
     */
    @Override
    public List<Element> getParagraphList(Integer nextgenDocumentId){
        return null;
    }

    /**
     * Drains the parser, creating an R element per row (index and sheet row index sRI) and a C
     * element per cell (index, c, r) with a Text child and, when the cell has analysis, an
     * Analysis child of term hits. The result holds only the C elements, in parser order; each row
     * stays reachable as its cell's parent, and a row with no cells adds nothing to the list.
     */
    private List<Element> processExcelAnalysisData(ExcelAnalysisJsonEventParser excelAnalysisJsonEventParser) throws ParserConfigurationException {
        Document doc = getDocument();
        List<Element> listOfElements = new ArrayList<>();
        Element documentAnalysis = doc.createElement("DocumentAnalysis");

        while (excelAnalysisJsonEventParser.hasNextExcelRow()) {
            try {
                ExcelRow excelRow = excelAnalysisJsonEventParser.getNextExcelRow();
                Element row = doc.createElement("R");
                row.setAttribute("index", String.valueOf(excelRow.getIndex()));
                row.setAttribute("sRI", String.valueOf(excelRow.getSheetRowIndex()));
                documentAnalysis.appendChild(row);
                // emptyIfNull lets a row whose cell list is null still produce an empty R element
                // instead of failing.
                List<ExcelCell> excelCells = ListUtils.emptyIfNull(excelRow.getCells());
                for (ExcelCell excelCell : excelCells) {
                    Element cell = doc.createElement("C");
                    cell.setAttribute("index", String.valueOf(excelCell.getIndex()));
                    cell.setAttribute("c", String.valueOf(excelCell.getCell()));
                    cell.setAttribute("r", String.valueOf(excelCell.getRow()));

                    Element textNode = doc.createElement("Text");
                    cell.appendChild(textNode);
                    // Wrapping the cell text in CDATA keeps markup characters in it literal rather
                    // than parsed.
                    CDATASection cdata = doc.createCDATASection(excelCell.getText());
                    textNode.appendChild(cdata);

                    row.appendChild(cell);
                    Analysis cellAnalysis = excelCell.getAnalysis();
                    if (cellAnalysis != null) {
                        Element analysis = doc.createElement("Analysis");
                        cell.appendChild(analysis);
                        // Within each Analysis element, document-dictionary hits are appended
                        // before folder-dictionary hits.
                        processDocumentDictionaryTerms(doc, analysis, cellAnalysis);
                        processFolderDictionaryTerms(doc, analysis, cellAnalysis);
                    }
                    listOfElements.add(cell);
                }
            } catch (IOException e) {
                throw new JSONException(e);
            }
        }
        return listOfElements;
    }

    /**
     * Each term becomes a DocumentDictionaryTerm element with start, end and Occurences attributes
     * and an Id child holding the id in CDATA; a null term list adds nothing.
     */
    private void processDocumentDictionaryTerms(Document doc, Element analysis, Analysis cellAnalysis) {
        List<DocumentDictionaryTerm> documentDictionaryTermsList = ListUtils.emptyIfNull(cellAnalysis.getDocumentDictionaryTerm());
        for (DocumentDictionaryTerm dictionaryTerm : documentDictionaryTermsList) {
            Element ddTerm = doc.createElement("DocumentDictionaryTerm");
            ddTerm.setAttribute("start", String.valueOf(dictionaryTerm.getStart()));
            ddTerm.setAttribute("end", String.valueOf(dictionaryTerm.getEnd()));
            ddTerm.setAttribute("Occurences", String.valueOf(dictionaryTerm.getOccurences()));
            Element idElement = doc.createElement("Id");
            Text idNode = doc.createCDATASection(String.valueOf(dictionaryTerm.getId()));
            idElement.appendChild(idNode);
            ddTerm.appendChild(idElement);
            analysis.appendChild(ddTerm);
        }
    }

    /**
     * Mirrors processDocumentDictionaryTerms, producing FolderDictionaryTerm elements from the
     * folder-level hits.
     */
    private void processFolderDictionaryTerms(Document doc, Element analysis, Analysis cellAnalysis) {
        List<FolderDictionaryTerm> folderDictionaryTermsList = ListUtils.emptyIfNull(cellAnalysis.getFolderDictionaryTerm());
        for (FolderDictionaryTerm folderTerm : folderDictionaryTermsList) {
            Element fdTerm = doc.createElement("FolderDictionaryTerm");
            fdTerm.setAttribute("start", String.valueOf(folderTerm.getStart()));
            fdTerm.setAttribute("end", String.valueOf(folderTerm.getEnd()));
            fdTerm.setAttribute("Occurences", String.valueOf(folderTerm.getOccurences()));
            Element idElement = doc.createElement("Id");
            Text idNode = doc.createCDATASection(String.valueOf(folderTerm.getId()));
            idElement.appendChild(idNode);
            fdTerm.appendChild(idElement);
            analysis.appendChild(fdTerm);
        }
    }

    /**
     * Streams the analysis JSON rather than loading it, reading the fields of each object until
     * documentInfo has been parsed, then returns a DocumentInfo element carrying a Paragraphs
     * attribute; the element is not attached to the document. Returns null when no analysis stream
     * exists or no documentInfo field is met, and any failure, parse errors included, becomes a
     * JSONException.
     */
    @Override
    public Element getDocumentInfo(int folderId, String docRef) throws JSONException, ParserConfigurationException {
        int docId = documentRepository.getDocIdForFolderIdAndDocRef(folderId, docRef);
        Document doc = getDocument();
        Element documentInfo = null;
        DocumentInfo docInfo = null;
        Optional<InputStream> documentAnalysisStream = documentRepository.streamDocumentAnalysisById(docId);

        if (documentAnalysisStream.isPresent()) {
            // Try-with-resources closes both the parser and the stream whether parsing ends
            // normally or throws.
            try (InputStream inputStream = documentAnalysisStream.get();
                 JsonParser parser = objectMapper.createParser(inputStream)) {
                while (parser.nextToken() != null) {
                    JsonToken token = parser.currentToken();
                    if (token == JsonToken.START_OBJECT) {


                        // Parse fields inside the object
                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            String fieldName = parser.getCurrentName();
                            // After this call the parser sits on the value, so parseDocumentInfo
                            // starts at its object and skipChildren can skip a whole nested object
                            // or array; for a scalar value skipChildren does nothing.
                            parser.nextToken(); // Move to the value token

                            if (fieldName.equals("documentInfo")) {
                                 docInfo = DocumentAnalysisJsonEventParser.parseDocumentInfo(parser);
                                documentInfo = doc.createElement("DocumentInfo");
                                documentInfo.setAttribute("Paragraphs", String.valueOf(docInfo.getParagraphs()));

                            }else{
                                parser.skipChildren();
                            }

                            // Once documentInfo is found, the remaining fields of this object are
                            // not inspected, and the outer loop only reads past the rest of the
                            // tokens.
                            if(docInfo != null){
                                break;
                            }
                        }
                    }
                }
            }catch (Exception e){
                throw new JSONException(e);
            }
        }
        return documentInfo;
    }


    /**
     * For each selected heading i, selectedHeadingParagraphIndex[i] is the first paragraph index
     * and selectedHeadingSize[i] the count, and cells with start <= index < start+size are
     * collected; start 10 with size 3 collects indexes 10, 11 and 12. Results are keyed by i in
     * selection order, and a heading that matches no cells gets no key.
     */
    @Override
    protected Map<Integer, ArrayList<ParagraphInfo>> getHeadingTerms(List<Element> paragraphList, String[] selectedHeadingNames, String[] selectedHeadingParagraphIndex, String[] selectedHeadingSize) {
        Map<Integer, ArrayList<ParagraphInfo>> selectedParagraphs = new LinkedHashMap<>();
        for (int i=0; i<selectedHeadingParagraphIndex.length; i++) {
            int paragraphIndex = Integer.parseInt(selectedHeadingParagraphIndex[i]);
            int maxParagraphIndex = Integer.parseInt(selectedHeadingSize[i]);
            boolean endOfSection = false;
            int paragraphListLength = paragraphList.size();
            for (int p=0; p<paragraphListLength && !endOfSection; p++) {
                Element cellElement = paragraphList.get(p);
                int currentParagraphIndex = Integer.parseInt(com.calvitra.analysis.ExcelAnalysisXml.getAttribute(cellElement, "index"));
                if(currentParagraphIndex >= paragraphIndex && currentParagraphIndex < (paragraphIndex + maxParagraphIndex)) {
                    ArrayList<ParagraphInfo> sectionParagraphs = selectedParagraphs.get(i);
                    sectionParagraphs = (sectionParagraphs==null) ? new ArrayList<ParagraphInfo>() : sectionParagraphs;
                    String sentence = XMLUtils.getCDataText(cellElement.getElementsByTagName("Text").item(0));
                    // Legend, heading path and categories are passed as null because only the cell
                    // text and position are needed.
                    ParagraphInfo paragraphInfo = createParagraphInfo(cellElement, sentence, null, null, null);
                    sectionParagraphs.add(paragraphInfo);
                    selectedParagraphs.put(i, sectionParagraphs);
                }else if (currentParagraphIndex > (paragraphIndex + maxParagraphIndex)) {
                    endOfSection = true;
                }
            }
        }
        return selectedParagraphs;
    }

    /**
     * Converts a 1-based column number to letters in bijective base 26; subtracting 1 before the
     * modulo makes 26 map to Z instead of wrapping. 28 gives modulo 1 ("B") and dividend 1, then
     * modulo 0 ("A"), so the result is "AB"; 26 gives modulo 25 ("Z") and dividend 0, so "Z". Zero
     * or a negative number yields "".
     */
    public static String getExcelColumnName(int columnNumber) {
        StringBuilder columnName = new StringBuilder();
        int dividend = columnNumber;
        int modulo;
        while (dividend > 0) {
            modulo = (dividend - 1) % 26;
            columnName.insert(0, (char)(65 + modulo));
            dividend = (dividend - modulo) / 26;
        }
        return columnName.toString();
    }

    /**
     * Parses the report's whole analysis JSON into a DocumentAnalysis and builds the heading tree
     * under a new HeadingList root, which stays empty when there are no headings. On an
     * IOException the passed map is returned without a heading list being set. docInfo is the same
     * object as docHeadingMap, so the caller's map is changed in place.
     */
    @Override
    public DocHeadingMap getDocumentHeadingsShreddingReport(ShreddingReport shreddingReport, DocHeadingMap docHeadingMap) throws Exception {
        Document doc = getDocument();
        List<Heading> headings;
        DocHeadingMap docInfo = docHeadingMap;
        Element root = doc.createElement("HeadingList");
        doc.appendChild(root);
        Deque<Element> stack = new ArrayDeque<>();
        stack.push(root);
        Deque<String> path = new ArrayDeque<>();
        try{
            DocumentAnalysis documentAnalysis = objectMapper.readValue(shreddingReport.getAnalysis().data(),DocumentAnalysis.class);
            headings = documentAnalysis.getHeadings() !=null ? documentAnalysis.getHeadings().getHeading() : Collections.emptyList();
            processHeadingsList(headings,doc,docHeadingMap,root,stack,path);
        }catch (IOException e){
            return docHeadingMap;
        }
        docInfo.setHeadingList(root);
        return docInfo;
    }

    /**
     * Works like the shredding-report variant, but reads the analysis data of the nextgen
     * document.
     */
    @Override
    public DocHeadingMap getDocumentHeadingsNextgen(NextgenDocument nextgenDocument, DocHeadingMap docHeadingMap) throws Exception {
        Document doc = getDocument();
        List<Heading> headings;
        DocHeadingMap docInfo = docHeadingMap;
        Element root = doc.createElement("HeadingList");
        doc.appendChild(root);
        Deque<Element> stack = new ArrayDeque<>();
        stack.push(root);
        Deque<String> path = new ArrayDeque<>();
        try{
            DocumentAnalysis documentAnalysis = objectMapper.readValue(nextgenDocument.getAnalysis().data(),DocumentAnalysis.class);
            headings = documentAnalysis.getHeadings() !=null ? documentAnalysis.getHeadings().getHeading() : Collections.emptyList();
            processHeadingsList(headings,doc,docHeadingMap,root,stack,path);
        }catch (IOException e){
            return docHeadingMap;
        }
        docInfo.setHeadingList(root);
        return docInfo;
    }

    /**
     * Streams the analysis for the folder and docRef, and every headings field it meets is parsed
     * and added under the same root. The heading list is set even when no stream exists, in which
     * case it is an empty HeadingList.
     */
    @Override
    public DocHeadingMap getDocumentHeadings(int folderId, String docRef, DocHeadingMap docHeadingMap) throws IOException, ParserConfigurationException {
        Document doc = getDocument();
        DocHeadingMap docInfo = docHeadingMap;
        Element root = doc.createElement("HeadingList");
        doc.appendChild(root);
        Deque<Element> stack = new ArrayDeque<>();
        stack.push(root);
        Deque<String> path = new ArrayDeque<>();

        Optional<InputStream> inputStream = documentRepository.streamDocumentAnalysisByFolderIdAndName(folderId, docRef);
        if(inputStream.isPresent()){
            try (JsonParser parser = objectMapper.createParser(inputStream.get())) {
                while (parser.nextToken() != null) {
                    JsonToken token = parser.currentToken();
                    if (token == JsonToken.START_OBJECT) {
                        // Parse fields inside the object
                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            String fieldName = parser.getCurrentName();
                            parser.nextToken(); // Move to the value token

                            if (fieldName.equals("headings")) {
                                ArrayList<Heading> headingsAnalysisList = (ArrayList<Heading>) DocumentAnalysisJsonEventParser.parseHeadings(parser).getHeading();
                                processHeadingsList(headingsAnalysisList, doc, docHeadingMap, root, stack, path);

                            }else{
                                parser.skipChildren();
                            }
                        }
                    }
                }
            }
        }
        docInfo.setHeadingList(root);
        return docInfo;
    }
    /**
     * Depth-first walk: each heading is appended to the element on top of the stack, then pushed
     * so its children attach to it, and popped afterwards so its siblings attach to the same
     * parent. path pushes at its head, so the path attribute lists the innermost heading first:
     * "Scope" under "Intro" gets "[Scope, Intro]". setHeadingList is called again at every
     * recursion level with the same root.
     */
    public DocHeadingMap processHeadingsList(List<Heading> headingsAnalysisList, Document doc, DocHeadingMap docInfo, Element root, Deque<Element> stack, Deque<String> path){
        for (Heading headingAnalysis : headingsAnalysisList) {

            Element heading = doc.createElement("Heading");
            heading.setAttribute("paragraph", String.valueOf(headingAnalysis.getParagraph()));
            heading.setAttribute("size", String.valueOf(headingAnalysis.getSize()));
            heading.setAttribute("level", String.valueOf(headingAnalysis.getLevel()));

            Element textNode = doc.createElement("Text");
            heading.appendChild(textNode);
            CDATASection cdata = doc.createCDATASection(headingAnalysis.getText().trim());
            textNode.appendChild(cdata);
            stack.peek().appendChild(heading);
            // The heading is registered under its untrimmed text, while the CDATA and the path use
            // the trimmed text.
            docInfo.addHeadingElement(headingAnalysis.getText(), heading);
            path.push(headingAnalysis.getText().trim());
            heading.setAttribute("path", path.toString());
            stack.push(heading);
            if (headingAnalysis.getHeading() != null && !headingAnalysis.getHeading().isEmpty() ) {
                processHeadingsList(headingAnalysis.getHeading(),doc,docInfo,root,stack,path);
            }
            stack.pop();
            path.pop();
        }
        docInfo.setHeadingList(root);
        return docInfo;
    }
}
