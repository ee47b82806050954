/*
 * Serves the term-discovery and document-viewing screens: it reads discovery group and term views
 * from repositories, builds per-document heading trees as JSON and dictionary-term reports as XML,
 * and streams stored files back over HTTP. Repository and service beans are looked up from the
 * application context on each call, and the workspace id comes from ContextManager, so both must
 * be set up for the current request before any database-backed method runs. Term-instance, heading
 * and symbol extraction are all handed to a TermInstanceHelper, which createTermInstanceHelper
 * picks from the document's file name. Colour choice uses static state (termColours, nextColour)
 * that every instance and thread shares, and HTML_COLOURS turns those colour names into RGB shades
 * for nested headings.
 */
package com.calvitra.report;

import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.analysisschema.entity.FolderDictionaryTermIdAsAttribute;
import com.calvitra.analysisschema.entity.Paragraph;
import com.calvitra.common.ContextManager;
import com.calvitra.db.DocumentAnalysisLoader;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.service.DictionaryHomePageService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.discovery.enums.DiscoveryFilter;
import com.calvitra.discovery.repository.DiscoveryRepository;
import com.calvitra.discovery.utils.DiscoveryJsonBuilder;
import com.calvitra.document.repository.CellRepository;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.repository.ParagraphRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.dto.GroupViewItem;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.exception.JsonBuilderException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.macros.service.MacroService;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.parse.parsers.DocumentAnalysisJsonEventParser;
import com.calvitra.parse.parsers.ExcelAnalysisJsonEventParser;
import com.calvitra.parse.parsers.ParagraphAnalysisJsonEventParser;
import com.calvitra.response.GroupResponse;
import com.calvitra.service.dictionary.model.DictionaryContent;
import com.calvitra.settings.dto.DiscoveryIgnoreList;
import com.calvitra.settings.repository.DiscoveryIgnoreListRepository;
import com.calvitra.terms.DocumentTerms;
import com.calvitra.terms.ExcelTermInstanceHelper;
import com.calvitra.terms.HeatMapHelper;
import com.calvitra.terms.NextgenTermInstanceParams;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.TermInstanceHelper;
import com.calvitra.terms.WordTermInstanceHelper;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.FileSystemUtils;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.XMLUtils;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONStringer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static com.calvitra.common.WebServiceHelper.encodeURLParameter;
import static com.calvitra.utils.CommonUtils.getStackTrace;
import static java.net.URLDecoder.decode;
import static java.util.Map.entry;
import static org.apache.commons.text.StringEscapeUtils.escapeHtml4;

/**
 * Instances carry only the caller's username; every other member works from its arguments, the
 * request context or static colour state, so one instance can serve many folders and documents.
 */
@Slf4j
public class TermListManager {
    /**
     * Request parameter names that getDictionaryTermsXml reads: documentId is optional and
     * docSetId is required.
     */
    public static final String DOCUMENT_ID = "documentId";
    public static final String DOC_SET_ID = "docSetId";
    public static final String OCCURENCES = "Occurences";
    public static final String OCCURENCES_FOR_SORT = "OccurencesForSort";
    public static final String NO_LOGICAL_GROUPING = "(no logical grouping)";
    public static final String GROUP_DISPLAY_NAME = "GroupDisplayName";
    public static final String THEME_ITEM_COUNT = "ThemeItemCount";
    public static final String GROUP_NAME = "GroupName";
    public static final String LEVEL = "level"; // used for headings
    public static final String STATUS = "status"; // used for headings
    public static final String ICON_CLS = "iconCls"; // used for headings
    /**
     * Round-robin index into COLOURS, used only after every colour has been handed out once; it is
     * static and changes only inside the synchronized getTermColour.
     */
    static int nextColour = 0;
    /**
     * May stay null: the cookie constructor leaves it unset when no "username" cookie is present,
     * and the request constructor sets null when there is no authenticated principal.
     */
    public String username;

    public TermListManager(String username) {
        super();
        this.username = username;
    }

    /**
     * A null cookie array is allowed and leaves username null. If several cookies are named
     * "username", the loop keeps going, so the last one wins.
     */
    public TermListManager(Cookie[] requestCookies) {
        super();
        if (requestCookies != null) {
            for (Cookie requestCookie : requestCookies) {
                // The name match is exact and case-sensitive, so a cookie called "Username" is
                // ignored.
                if (requestCookie.getName().equals("username")) {
                    this.username = getCookieValue(requestCookie);
                }
            }
        }
    }

    /**
     * Takes the name from the container's authenticated principal rather than from cookies, and
     * stores null when the request is unauthenticated.
     */
    public TermListManager(HttpServletRequest request) {
        this.username = Optional.ofNullable(request.getUserPrincipal())
                .map(Principal::getName)
                .orElse(null);
    }

    public TermListManager(String username, Cookie[] requestCookies) {
        super();
        this.username = username;
    }

    /**
     * URL-decodes the raw cookie value as UTF-8, so "a+b%20c" becomes "a b c". A malformed percent
     * escape makes URLDecoder throw IllegalArgumentException.
     */
    public static String getCookieValue(Cookie cookie) {
        return decode(cookie.getValue(), StandardCharsets.UTF_8);

    }

    /**
     * Must run before a group view is read, as getDBGroups does, so the read sees up-to-date data.
     * The noun-phrase ignore step always comes first and the group-view refresh second; the
     * refresh is what sets the "ignore list updated" flag, which in turn suppresses the
     * noun-phrase step on later calls.
     */
    private static void refreshMaterializedViews(boolean isFolderTerms, int workspaceId, int folderId) throws SQLException {
        FolderRepository folderRepository =
                ApplicationContextUtils.getApplicationContext().getBean(FolderRepository.class);
        DocumentRepository documentRepository =
                ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
        refreshFolderNounPhrase(workspaceId, folderId, folderRepository, documentRepository);

        // isFolderTerms selects which materialized view is rebuilt: the folder-wide one or the
        // per-document one for this folder.
        if (isFolderTerms) {
            refreshFolderGroupView(folderId, folderRepository);
        } else {
            refreshDocGroupView(folderId, documentRepository);
        }
    }

    private static void refreshFolderNounPhrase(int workspaceId, int folderId, FolderRepository folderRepository, DocumentRepository documentRepository) throws SQLException {
        // The ignore list is applied only when neither the folder flag nor the document flag
        // reports that it has already been applied; one set flag is enough to skip this step.
        boolean shouldRefreshFolderNounPhrase = !folderRepository
                .hasDiscoveryIgnoreListBeenUpdated(folderId) &&
                !documentRepository.hasDiscoveryIgnoreListBeenUpdated(folderId);
        if (shouldRefreshFolderNounPhrase) {
            DiscoveryIgnoreListRepository discoveryIgnoreListRepository =
                    ApplicationContextUtils.getApplicationContext().getBean(DiscoveryIgnoreListRepository.class);

            // The ignore list is stored per workspace but applied to a single folder's noun
            // phrases.
            DiscoveryIgnoreList discoveryIgnoreList = discoveryIgnoreListRepository.getDiscoveryIgnoreList(workspaceId);
            discoveryIgnoreListRepository.ignoreNounPhrases(folderId, discoveryIgnoreList.getIgnoreList());
        }
    }

    private static void refreshDocGroupView(int folderId, DocumentRepository documentRepository) throws SQLException {
        // Rebuilds when the view has no rows for this folder, or when the ignore-list flag is not
        // yet set. When data exists and the flag is set, nothing happens.
        boolean shouldRefreshDocGroupView = !documentRepository.hasDocumentGroupViewData(folderId) || !documentRepository.hasDiscoveryIgnoreListBeenUpdated(folderId);

        if (shouldRefreshDocGroupView) {
            // The refresh comes before the flag is set, so a failed refresh throws SQLException
            // and leaves the flag clear; the next call then tries again.
            documentRepository.refreshDocGroupView(folderId);
            documentRepository.updateDiscoveryIgnoreListUpdated(folderId);
        }
    }

    private static void refreshFolderGroupView(int folderId, FolderRepository folderRepository) throws SQLException {
        // Uses the same rule as the document view, but with the folder repository's data check and
        // flag.
        boolean shouldRefreshFolderGroupView = !folderRepository.hasFolderGroupViewData(folderId) || !folderRepository.hasDiscoveryIgnoreListBeenUpdated(folderId);

        if (shouldRefreshFolderGroupView) {
            folderRepository.refreshFolderGroupView(folderId);
            folderRepository.updateDiscoveryIgnoreListUpdated(folderId);
        }
    }

    /**
     * Dispatches on the file name alone: files that FileTypeUtils reports as Excel get the Excel
     * helper, and every other type, PDF included, gets the Word helper.
     */
    public static TermInstanceHelper createTermInstanceHelper(String docRef) {
        if (FileTypeUtils.isExcelFile(docRef)) {
            return new ExcelTermInstanceHelper();
        } else {
            return new WordTermInstanceHelper();
        }
    }

    /**
     * Returns group snapshots restricted to the listed document ids. Unlike getDBGroups, it reads
     * the filter view directly and does not refresh materialized views first.
     */
    public List<GroupResponse> getDBGroupsForDBTerms(int folderId, List<Integer> docIds, String[] groupNames, String searchTerm, DiscoveryFilter discoveryFilter) throws SQLException, JsonBuilderException {
        int workspaceId = (int) ContextManager.getContext().getWorkspaceId();
        DiscoveryRepository discoveryRepository =
                ApplicationContextUtils.getApplicationContext().getBean(DiscoveryRepository.class);
        // The search term, group names and discovery filter are all passed to the repository
        // query; this method does no filtering of its own on them.
        List<GroupViewItem> groups = discoveryRepository.getTermFilterView(workspaceId, folderId, groupNames, searchTerm, docIds, discoveryFilter);

        // Returns early with a new, mutable empty list, so no document lookup happens when nothing
        // matched.
        if (groups.isEmpty()) {
            return new ArrayList<>();
        }

        DocumentRepository documentRepository =
                ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
        // Lists every document in the folder, then keeps only those whose id is in docIds. docIds
        // must not be null, and ids that are not in the folder are dropped silently.
        List<VTDocument> documents = documentRepository.getDocumentsInFolder(workspaceId, folderId)
                .stream()
                .filter(doc -> docIds.contains(doc.getId()))
                .toList();
        return DiscoveryJsonBuilder.buildGroupSnapshot(documents, groups);
    }

    /**
     * Returns term-level snapshots. Before they are built, each term's theme is rewritten to the
     * caller's spelling of the matching group name.
     */
    public List<GroupResponse> getDBTerms(int folderId, List<Integer> docIds, String[] groupNames, String searchTerm, DiscoveryFilter discoveryFilter) throws SQLException, DatabaseConnectionException, JsonBuilderException, NamingException {
        DiscoveryRepository discoveryRepository =
                ApplicationContextUtils.getApplicationContext().getBean(DiscoveryRepository.class);
        int workspaceId = (int) ContextManager.getContext().getWorkspaceId();
        List<GroupViewItem> terms = discoveryRepository.getTermView(workspaceId, folderId, groupNames, searchTerm, docIds, discoveryFilter);

        if (terms.isEmpty()) {
            return new ArrayList<>();
        }

        // Runs only on a non-empty result, so groupNames is never touched when there are no terms.
        // When there are terms it must not be null, because Arrays.stream on a null array throws
        // NullPointerException.
        updateGroupNames(groupNames, terms);
        return DiscoveryJsonBuilder.buildTermSnapshot(terms);
    }

    /**
     * Mutates the GroupViewItem objects in place, so the repository's list carries the new themes
     * into buildTermSnapshot.
     */
    private void updateGroupNames(String[] groupNames, List<GroupViewItem> terms) {
        terms.forEach(term -> {
            String groupNameFromDatabase = term.getTheme();
            // Matches ignoring case and takes the first hit. For example, a database theme
            // "payment terms" with a requested name "Payment Terms" is replaced by "Payment
            // Terms".
            Optional<String> givenGroupName = Arrays.stream(groupNames)
                    .filter(popularGroupName -> popularGroupName.equalsIgnoreCase(groupNameFromDatabase))
                    .findFirst();
            // Themes with no case-insensitive match keep their database value.
            givenGroupName.ifPresent(term::setTheme);
        });
    }

    /**
     * A docId of -1 asks for folder-wide groups; any other value asks for one document's groups in
     * the folder.
     */
    public List<GroupResponse> getDBGroups(int folderId, int docId) throws SQLException, DatabaseConnectionException, NamingException, JsonBuilderException {
        boolean isFolderTerms = docId == -1;
        DocumentRepository documentRepository =
                ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
        FolderRepository folderRepository =
                ApplicationContextUtils.getApplicationContext().getBean(FolderRepository.class);
        int workspaceId = (int) ContextManager.getContext().getWorkspaceId();
        // Refreshes before reading, so the group view below reflects the current ignore list.
        refreshMaterializedViews(isFolderTerms, workspaceId, folderId);
        List<GroupViewItem> groups = isFolderTerms ?
                folderRepository.getFolderGroupView(folderId)
                : documentRepository.getDocGroupView(folderId, docId);

        // In folder mode the snapshot gets every document in the folder. In document mode it gets
        // a one-element list that holds only the requested document.
        List<VTDocument> documents = isFolderTerms ? documentRepository.getDocumentsInFolder(workspaceId, folderId) : Collections.singletonList(documentRepository.getDocument(workspaceId, docId));
        return DiscoveryJsonBuilder.buildGroupSnapshot(documents, groups);
    }

    /**
     * Assigns the same colour consistently to a term.
     */
    public static synchronized String getTermColour(String term) {
        // Set once a free colour has been assigned; it decides whether the round-robin fallback
        // below runs.
        boolean colourFound = false;
        // Colours are keyed by lowercase term, so "Price" and "price" share one colour. A null
        // term throws NullPointerException here.
        term = term.toLowerCase();
        // A term that already has a colour keeps it for the life of the JVM, because termColours
        // is static and nothing in this code removes entries.
        if (!termColours.containsKey(term)) {
            // Hands out COLOURS in list order, skipping any colour already used. The first new
            // term gets "Green", the second "Blue", and so on, until all seven are used.
            for (String colour : COLOURS) {
                if (!termColours.containsValue(colour)) {
                    termColours.put(term, colour);
                    colourFound = true;
                    break;
                }
            }
            // Once every colour is taken, colours are reused round-robin through nextColour. The
            // eighth new term gets index 0, "Green", and nextColour becomes 1; the ninth gets
            // "Blue".
            if (!colourFound) {
                // Wraps the index back to 0 when it reaches the list size, so COLOURS.get never
                // goes past the seven entries.
                nextColour = nextColour == COLOURS.size() ? 0 : nextColour;
                termColours.put(term, COLOURS.get(nextColour));
                nextColour++;
            }
        }
        return termColours.get(term);
    }

    /**
     * Reads the stored analysis JSON for one document and returns a map from dictionary term id,
     * as a string, to its occurrence count in that document.
     */
    private Map<String, Integer> getFolderTermFrequencies(int folderId, String docRef)
            throws Exception {

        // The whole stored analysis is loaded as a string and re-encoded as UTF-8 bytes so the
        // event parser can read it as a stream.
        DocumentAnalysisLoader.File daf = DocumentAnalysisLoader.getFile(folderId, docRef);

        try (ByteArrayInputStream documentAnalysisJsonStream = new ByteArrayInputStream(daf.getContent().getBytes(StandardCharsets.UTF_8))) {
            DocumentAnalysis documentAnalysis = DocumentAnalysisJsonEventParser.parse(documentAnalysisJsonStream);

            // When the analysis has no folder dictionary term section, an empty immutable map is
            // returned instead of null. Collectors.toMap throws IllegalStateException if two
            // entries share a term id, and NullPointerException if an occurrence count is null.
            return Optional.ofNullable(documentAnalysis.getFolderDictionaryTerms())
                    .map(terms ->
                            terms.getFolderDictionaryTerm().stream()
                                    .collect(((Collectors.toMap
                                            (term
                                                    -> term.getId().toString(),
                                                    FolderDictionaryTermIdAsAttribute::getOccurences)))))
                    .orElseGet(Collections::emptyMap);
        }
    }

    /**
     * Builds one ParagraphInfo per analysed paragraph, read from the database as JSON rows, then
     * one per spreadsheet cell from the Excel analysis, in that order. Heading paths are attached
     * only when the heading list is marked available. The daf and docType arguments choose no data
     * source; docType only decides which position field is taken from each paragraph.
     */
    public List<ParagraphInfo> getDocumentParagraphs(FileTypeUtils.DocType docType, DocumentAnalysisLoader.File daf, int folderId, String docRef) throws Exception {
        // These position values carry over from one paragraph to the next. A Word document never
        // updates pageNumber, so it stays "". A PDF never updates paragraphIndex, so it stays -1.
        // The Excel cells that follow reuse the last pageNumber and sectionNumber left by the
        // paragraph loop.
        int paragraphIndex = -1;
        String pageNumber = "";
        String sectionNumber = "";
        ParagraphInfo paragraphInfo = null;

        TermInstanceHelper helper = createTermInstanceHelper(docRef);
        DocHeadingMap headingMap = helper.getDocumentHeadings(folderId, docRef, new DocHeadingMap());
        // The heading map marks availability with an "available" attribute. getAttribute returns
        // null only when that attribute node is missing entirely.
        boolean headingsAvailable = headingMap.getHeadingList().getAttribute("available") != null;
        NodeList headings = headingMap.getHeadingList().getElementsByTagName("Heading");
        // Loaded once per document and reused for every paragraph's heading path and numbering
        // symbol.
        Map<String, String> symbolsMap = getMapOfSymbols(folderId, docRef);

        DocumentRepository documentRepository =
                ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
        int docId = documentRepository.getDocIdForFolderIdAndDocRef(folderId, docRef);
        List<ParagraphInfo> paragraphsInfoList = new ArrayList<>();
        ParagraphRepository paragraphRepository =
                ApplicationContextUtils.getApplicationContext().getBean(ParagraphRepository.class);

        // Try-with-resources closes the repository stream, and the database resources behind it,
        // even if the loop fails.
        try (Stream<String> paragraphRowsList = paragraphRepository.streamParagraphsStatsByDocumentId(docId)) {
        Iterator<String> paragraphRowsIterator = paragraphRowsList.iterator();

        while (paragraphRowsIterator.hasNext()) {
            // Each row is a JSON array of paragraphs. A failure while parsing or processing one
            // row is logged, and the loop moves on to the next row. Paragraphs from that row that
            // were already added stay in the result.
            try (InputStream inputStream = new ByteArrayInputStream(paragraphRowsIterator.next().getBytes(StandardCharsets.UTF_8))) {

                ArrayList<Paragraph> paragraphsAnalysisList = (ArrayList<Paragraph>) ParagraphAnalysisJsonEventParser.parse(inputStream);
                for (Paragraph paragraphAnalysis : paragraphsAnalysisList) {
                    // Word paragraphs are located by index and PDF paragraphs by page number.
                    // Other document types update neither value.
                    if (docType == FileTypeUtils.DocType.Word) {
                        paragraphIndex = paragraphAnalysis.getIndex();
                    } else if (docType == FileTypeUtils.DocType.PDF) {
                        pageNumber = String.valueOf(paragraphAnalysis.getPageNumber());
                    }
                    // Read for every paragraph, so unlike the values above it does not carry over
                    // within the paragraph loop.
                    sectionNumber = paragraphAnalysis.getSectionNumber();

                    List<String> headingPath = null;
                    // Without available headings, headingPath stays null instead of becoming an
                    // empty list.
                    if (headingsAvailable) {
                        headingPath = getParagraphHeadingInfo(docRef, headings, symbolsMap, paragraphIndex);
                    }
                    paragraphInfo = new ParagraphInfo(paragraphAnalysis.getText(), paragraphIndex, null, headingPath, pageNumber);
                    if (docType == FileTypeUtils.DocType.PDF) {
                        paragraphInfo.pageNo = pageNumber;
                    }

                    paragraphInfo.sectionNumber = sectionNumber;
                    // Only numbered paragraphs look up a symbol. An explicit section number still
                    // takes priority over the symbol.
                    if (paragraphAnalysis.getNumbering() != null) {
                        String symbolId = String.valueOf(paragraphAnalysis.getNumbering().getSymbolId());
                        String symbol = "";
                        if (symbolsMap != null) {
                            symbol = getSymbol(symbolsMap, paragraphInfo, symbolId);
                        }
                        // For example, a paragraph with an empty section number whose numbering
                        // symbol id maps to "3." gets sectionNumber "3."; an id not found in the
                        // map gives null.
                        paragraphInfo.sectionNumber = StringUtils.isEmpty(sectionNumber) ? symbol : sectionNumber;
                    }
                    paragraphsInfoList.add(paragraphInfo);
                }
            } catch (Exception e) {
                // Only the row is abandoned; the method still goes on to the Excel phase and
                // returns what it has collected.
                log.error(e.getMessage(), e);
            }
        }
        }

        CellRepository cellRepository =
                ApplicationContextUtils.getApplicationContext().getBean(CellRepository.class);

        // The parser pulls rows for this document id from the cell repository one at a time
        // through hasNextExcelRow and getNextExcelRow.
        ExcelAnalysisJsonEventParser excelAnalysisJsonEventParser = new ExcelAnalysisJsonEventParser(cellRepository, docId);
        while (excelAnalysisJsonEventParser.hasNextExcelRow()) {

            ExcelRow excelRow = excelAnalysisJsonEventParser.getNextExcelRow();
            for (ExcelCell excelCell : excelRow.getCells()) {
                // A cell's index takes the place of the paragraph index, both for its heading path
                // and for the ParagraphInfo.
                paragraphIndex = excelCell.getIndex();
                int columnNumber = excelCell.getCell();
                int rowNumber = excelCell.getRow();

                List<String> headingPath = null;
                if (headingsAvailable) {
                    headingPath = getParagraphHeadingInfo(docRef, headings, symbolsMap, paragraphIndex);
                }

                paragraphInfo = new ParagraphInfo(excelCell.getText(), paragraphIndex, null, headingPath, pageNumber);
                paragraphInfo.sectionNumber = sectionNumber;
                // The display name is the column name from
                // ExcelTermInstanceHelper.getExcelColumnName followed directly by the row number,
                // with no separator.
                paragraphInfo.setParagraphName(ExcelTermInstanceHelper.getExcelColumnName(columnNumber) + rowNumber);

                paragraphsInfoList.add(paragraphInfo);
            }
        }
        return paragraphsInfoList;
    }

    /**
     * Looks up the document in the current workspace for its display name and gets a proxied file
     * from FileSystemUtils. It always sends the file as a download.
     */
    public void streamDocument(int documentId, int folderId, HttpServletRequest request, HttpServletResponse response) throws IOException, SQLException {
        DocumentRepository documentRepository =
                ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
        VTDocument doc = documentRepository.getDocument((int) ContextManager.getContext().getWorkspaceId(), documentId);
        // The proxied file is handed to the overload below, whose finally block releases it.
        streamDocument(doc.getName(), FileSystemUtils.proxy(folderId, documentId), request, response);
    }

    /**
     * Defaults to a download, so a Content-Disposition attachment header is always set.
     */
    public void streamDocument(String fileName, File file, HttpServletRequest request, HttpServletResponse response) throws IOException {
        streamDocument(fileName, file, true, request, response);
    }

    /**
     * Picks a content type from the file name, writes the headers, then copies the file to the
     * response in 1 MiB chunks. The file is released in every case, including failure.
     */
    public void streamDocument(String fileName, File file, boolean isDownload, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The file is opened before any header is written, so a missing file throws before the
        // response is touched.
        try (FileInputStream fileStream = new FileInputStream(file)) {
            ServletOutputStream responseStream = response.getOutputStream();
            // Used when no rule below matches, so unknown types are sent as Word documents.
            String contentType = "application/msword;charset=US-ASCII";

            // Check for PDF documents
            contentType = FileTypeUtils.isPdfFile(fileName) ? "application/pdf;charset=UTF-8" : contentType;
            // Check for docx files
            contentType = FileTypeUtils.isWord07File(fileName) ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : contentType;
            // Check for Excel files
            if (FileTypeUtils.isExcelFile(fileName)) {
                // Excel files that contain macros are renamed with an .xlsm extension before the
                // content type is picked, so both the type and the download name reflect macros.
                // The rename assumes the name contains a dot; with none, lastIndexOf returns -1
                // and substring throws StringIndexOutOfBoundsException.
                MacroService macroService = ApplicationContextUtils.getApplicationContext().getBean(MacroService.class);
                if (macroService.fileContainsMacros(file)) {
                    fileName = fileName.substring(0, fileName.lastIndexOf('.')) + ".xlsm";
                }
                // Chosen from the possibly renamed file name, not the stored one.
                contentType = FileTypeUtils.getExcelContentType(fileName);
            } else if (fileName.toLowerCase().endsWith("csv")) {
                contentType = "text/csv";
            } else if (fileName.toLowerCase().endsWith("zip")) {
                contentType = "application/zip";
            }
            response.setContentType(contentType);
            // The length is cast to int, so the header matches the real size only for files under
            // 2 GiB.
            response.setContentLength((int) file.length());

            // Firefox gets the name as raw US-ASCII; getBytes puts '?' in place of characters it
            // cannot map. Every other browser gets a URL-encoded name. A missing User-Agent header
            // is treated as not Firefox, because containsIgnoreCase returns false for null.
            fileName = StringUtils.containsIgnoreCase(request.getHeader("User-Agent"), "firefox") ? new String(fileName.getBytes(StandardCharsets.US_ASCII)) : encodeURLParameter(fileName);
            // When isDownload is false no disposition header is sent, so the browser decides
            // whether to show the file inline.
            if (isDownload) {
                response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
            }

            // A 1 MiB buffer; read returns -1 at the end of the stream, which ends the loop.
            byte[] data = new byte[1048576];

            int bytesRead;
            while ((bytesRead = fileStream.read(data)) > 0) {
                responseStream.write(data, 0, bytesRead);
            }

            // The servlet output stream is flushed and closed inside the try, so the finally block
            // runs after the response is complete.
            responseStream.flush();
            responseStream.close();

        } finally {
            // Runs whether streaming succeeds or throws. It releases whatever
            // FileSystemUtils.proxy set up for the file.
            FileSystemUtils.release(file);
        }

    }

    /**
     * Convenience form: parse by paragraph, no split by search term, and limit 0.
     */
    public Map<String, List<ParagraphInfo>> getDocSetTermInstances(String xmlElementName, int folderId, String[] selectedTermsArray, boolean includeAllParagraphs, boolean useMultipleColours) throws SQLException {
        return getDocSetTermInstances(xmlElementName, folderId, selectedTermsArray, includeAllParagraphs, true, false, useMultipleColours, 0);
    }

    /**
     * Collects term instances for every document listed in the folder, keyed by document name in
     * listing order. A document whose lookup fails maps to null instead of being left out.
     */
    public Map<String, List<ParagraphInfo>> getDocSetTermInstances(String xmlElementName, int folderId, String[] selectedTermsArray, boolean includeAllParagraphs,
                                                                   boolean parseByParagraph, boolean splitBySearchTerm, boolean useMultipleColours, int limit) throws SQLException {
        Map<String, List<ParagraphInfo>> docSentenceMap = new LinkedHashMap<>();
        // Documents come from the file system listing, not from the database.
        List<String> docs = FileSystemUtils.listDocuments(folderId);
        for (String doc : docs) {
            // Highlighting of all terms is off, references are shown in content, and the ignore
            // list is empty for every document.
            docSentenceMap.put(doc, getTermInstances(xmlElementName, folderId, doc, selectedTermsArray, includeAllParagraphs, false, parseByParagraph, splitBySearchTerm, useMultipleColours, limit, true, Collections.emptyList()));
        }
        return docSentenceMap;
    }

    /**
     * Failures are logged and give an empty immutable list. The getTermInstances overloads return
     * null on failure instead.
     */
    public List<ParagraphInfo> getShreddingNextgenDocListTermInstances(NextgenTermInstanceParams nextgenTermInstanceParams) {
        try {
            TermInstanceHelper helper = createTermInstanceHelper(nextgenTermInstanceParams.getDocumentName());

            // The helper is chosen from the document name in the params, so an Excel name routes
            // to the Excel helper.
            return helper.getShreddingTermInstances(nextgenTermInstanceParams);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return List.of();
        }
    }

    /**
     * Like getDocSetTermInstances but restricted to names in docList and given an ignore list. The
     * result follows the folder's listing order, not docList's order, and names in docList that
     * are not in the folder are skipped.
     */
    public Map<String, List<ParagraphInfo>> getDocListTermInstances(String xmlElementName, int folderId, List<String> docList, String[] selectedTermsArray,
                                                                    boolean includeAllParagraphs, boolean parseByParagraph, boolean splitBySearchTerm,
                                                                    boolean useMultipleColours, int limit, List<String> ignoreList) throws SQLException {
        Map<String, List<ParagraphInfo>> docSentenceMap = new LinkedHashMap<>();
        List<String> docs = FileSystemUtils.listDocuments(folderId);
        for (String doc : docs) {
            // A linear contains check for each listed document. Names must match exactly.
            if (docList.contains(doc)) {
                docSentenceMap.put(doc, getTermInstances(xmlElementName, folderId, doc, selectedTermsArray, includeAllParagraphs, false, parseByParagraph, splitBySearchTerm, useMultipleColours, limit, true, ignoreList));
            }
        }
        return docSentenceMap;
    }

    /**
     * Same as the limit-based version, except that a paragraph index range from fromParaIndex to
     * toParaIndex is passed on to the helper in place of a count limit.
     */
    public Map<String, List<ParagraphInfo>> getDocListTermInstances(String xmlElementName, int folderId, List<String> docList, String[] selectedTermsArray,
                                                                    boolean includeAllParagraphs, boolean parseByParagraph, boolean splitBySearchTerm,
                                                                    boolean useMultipleColours, int fromParaIndex, int toParaIndex, List<String> ignoreList) throws SQLException {
        Map<String, List<ParagraphInfo>> docSentenceMap = new LinkedHashMap<>();
        List<String> docs = FileSystemUtils.listDocuments(folderId);
        for (String doc : docs) {
            if (docList.contains(doc)) {
                docSentenceMap.put(doc, getTermInstances(xmlElementName, folderId, doc, selectedTermsArray, includeAllParagraphs, false, parseByParagraph, splitBySearchTerm, useMultipleColours, fromParaIndex, toParaIndex, true, ignoreList));
            }
        }
        return docSentenceMap;
    }

    /**
     * Shortest form: defaults to parsing by paragraph.
     */
    public List<ParagraphInfo> getTermInstances(String xmlElementName, int folderId, String docRef, String[] selectedTermsArray, boolean includeAllParagraphs) {
        return getTermInstances(xmlElementName, folderId, docRef, selectedTermsArray, includeAllParagraphs, true);
    }

    /**
     * Fills in defaults: no highlighting of all terms, no split by search term, multiple colours
     * on, limit 0, references shown in content, and no ignore list.
     */
    public List<ParagraphInfo> getTermInstances(String xmlElementName, int folderId, String docRef, String[] selectedTermsArray, boolean includeAllParagraphs, boolean parseByParagraph) {
        return getTermInstances(xmlElementName, folderId, docRef, selectedTermsArray, includeAllParagraphs, false, parseByParagraph, false, true, 0, true, Collections.emptyList());
    }

    /**
     * Full form behind the shorter overloads. It turns the selected-term array into a list, picks
     * a helper from the file name and delegates to it.
     */
    public List<ParagraphInfo> getTermInstances(String xmlElementName, int folderId,
                                                String docRef, String[] selectedTermsArray,
                                                boolean includeAllParagraphs, boolean highlightAllTerms, boolean parseByParagraph, boolean splitBySearchTerm, boolean useMultipleColours, int limit, boolean displayRefsInContent, List<String> ignoreList) {
        // A null array becomes an empty list. A non-null array becomes an unmodifiable list
        // through Stream.toList, so the helper must not add to it.
        List<String> selectedTerms = selectedTermsArray != null ? Arrays.stream(selectedTermsArray).toList() : new ArrayList<>();

        try {
            TermInstanceHelper helper = createTermInstanceHelper(docRef);

            return helper.getTermInstances(xmlElementName, folderId, docRef, selectedTerms, includeAllParagraphs, highlightAllTerms, parseByParagraph, splitBySearchTerm, useMultipleColours, limit, displayRefsInContent, ignoreList);

        } catch (Exception e) {
            log.warn("Error getting term instances: {}", getStackTrace(e));
            return null;
        }

    }

    /**
     * Same as the limit-based full form, with a paragraph index range passed on instead of a
     * limit.
     */
    public List<ParagraphInfo> getTermInstances(String xmlElementName, int folderId,
                                                String docRef, String[] selectedTermsArray,
                                                boolean includeAllParagraphs, boolean highlightAllTerms, boolean parseByParagraph, boolean splitBySearchTerm, boolean useMultipleColours, int fromParaIndex, int toParaIndex, boolean displayRefsInContent, List<String> ignoreList) {
        List<String> selectedTerms = selectedTermsArray != null ? Arrays.stream(selectedTermsArray).toList() : new ArrayList<>();

        try {
            TermInstanceHelper helper = createTermInstanceHelper(docRef);

            return helper.getTermInstances(xmlElementName, folderId, docRef, selectedTerms, includeAllParagraphs, highlightAllTerms, parseByParagraph, splitBySearchTerm, useMultipleColours, fromParaIndex, toParaIndex, displayRefsInContent, ignoreList);

        } catch (Exception e) {
            log.warn("Error getting term instances: {}", getStackTrace(e));
            return null;
        }

    }

    /**
     * Uses the document's name to pick the helper. It returns null on any failure, like the other
     * getTermInstances overloads.
     */
    public List<ParagraphInfo> getTermInstances(NextgenDocument nextgenDocument) {

        try {
            TermInstanceHelper helper = createTermInstanceHelper(nextgenDocument.getName());

            return helper.getTermInstances(nextgenDocument);

        } catch (Exception e) {
            log.warn("Error getting term instances: {}", getStackTrace(e));
            return null;
        }
    }

    /**
     * Returns per-paragraph plain-language results for the requested metrics, or null if the
     * helper fails. That failure is logged only at debug level.
     */
    public List<ParagraphInfo> getPlainLanguageInstances(String[] metricsToShow, int folderId, String docRef, String languageDetected) {
        // This line sits outside the try, so a null metricsToShow throws NullPointerException to
        // the caller instead of returning null.
        List<String> metrics = Arrays.asList(metricsToShow);
        try {
            TermInstanceHelper helper = createTermInstanceHelper(docRef);

            return helper.getPlainLanguageInstances(metrics, folderId, docRef, languageDetected);

        } catch (Exception e) {
            log.debug("Error getting plain language instances", e);
            return null;
        }
    }

    /**
     * Writes one JSON object per heading into the open array and recurses into nested Heading
     * elements. It returns two flags to the caller: whether any heading at this level or below
     * should be expanded, and whether any leaf at this level or below has a word count of "0".
     */
    private boolean[] createHeadingsJSON(NodeList headings, String parentColour, JSONStringer json, XPath xpath, String docName, int documentId, ArrayList<String> headingPath, String docSet, int docSetId) throws XPathExpressionException {
        boolean expandParent = false;
        boolean coloriseParent = false;

        for (int i = 0; i < headings.getLength(); i++) {
            boolean expandThis = false;
            boolean colouriseThis = false;
            Node heading = headings.item(i);
            String colour = null;
            String text = XMLUtils.getCDataText(heading.getFirstChild());

            // Top-level headings take a colour from the shared term colour table, keyed by heading
            // text. Lowercasing it makes it a valid HTML_COLOURS key for the shades below; each
            // COLOURS entry, lowercased, is a key in that map.
            if (parentColour == null) {
                colour = getTermColour(text).toLowerCase();
            } else {
                // Nested headings are shaded from the top-level colour by 10 percent per level.
                // Each nested heading therefore needs a numeric level attribute; a missing one is
                // read as "" and parseInt throws NumberFormatException.
                int level = Integer.parseInt(((Element) heading).getAttribute("level"));
                colour = getModifiedColour(parentColour, level * 10);
            }

            String status = ((Element) heading).getAttribute(STATUS);

            json.object();
            json.key("name").value(text);
            json.key("text").value(text);
            json.key(LEVEL).value(((Element) heading).getAttribute(LEVEL));
            json.key("paragraphIndex").value(((Element) heading).getAttribute("paragraph"));
            json.key("occurences").value(((Element) heading).getAttribute("size"));

            String wordCount = ((Element) heading).getAttribute("wordCount");
            wordCount = wordCount.isEmpty() ? "" : wordCount;

            json.key("wordCount").value(wordCount);

            json.key(STATUS).value(status);
            json.key("headingColour").value(colour);
            json.key("isMandatory").value("yes");
            json.key("isType").value("yes");
            json.key("uiProvider").value("col");
            json.key(ICON_CLS).value("no-icon");

            json.key("docName").value(docName);
            json.key("docSet").value(docSet);
            json.key("documentId").value(documentId);
            json.key("docSetId").value(docSetId);

            ArrayList<String> childHeadingPath = new ArrayList<>();
            childHeadingPath.addAll(headingPath);
            childHeadingPath.add(text);
            json.key("headingPath").value(childHeadingPath);

            // Selects only direct Heading children of this heading, which become the next level of
            // recursion.
            NodeList childHeadings = (NodeList) xpath.evaluate("Heading", heading, XPathConstants.NODESET);

            // A heading with no child headings is sent as a leaf, and the client gets no children
            // array for it.
            boolean hasChildNodes = childHeadings.getLength() != 0;

            json.key("leaf").value(!hasChildNodes);

            // A leaf with a word count of exactly "0" is flagged so the client can mark empty
            // sections.
            json.key("emptyLeaf").value(wordCount.equals("0") && !hasChildNodes);

            // For a heading with children, this flag is replaced below by its subtree's result.
            colouriseThis = wordCount.equals("0") && !hasChildNodes;

            if (hasChildNodes) {
                json.key("children").array();
                // The root colour is passed down unchanged, so every descendant is a shade of its
                // top-level ancestor and not of its direct parent. For example, under a "green"
                // root, level 2 and level 3 headings both derive from green.
                boolean[] childResult = createHeadingsJSON(childHeadings, parentColour == null ? colour : parentColour, json, xpath, docName, documentId, childHeadingPath, docSet, docSetId);
                expandThis = expandThis || childResult[0];
                // Overwrites the local flag with the children's result. A heading with children
                // reports emptyChild only when something beneath it is an empty leaf.
                colouriseThis = childResult[1];
                json.endArray();
            }
            json.key("expanded").value(expandThis);
            json.key("emptyChild").value(colouriseThis);

            json.endObject();
            // Sticky across siblings: once one heading at this level reports empty content, the
            // caller's flag stays true.
            coloriseParent = colouriseThis || coloriseParent || (wordCount.equals("0") && !hasChildNodes);
            // A heading whose status attribute is "pass" expands its parent, as does any heading
            // whose subtree asked to expand; the heading's own expanded flag depends only on its
            // children.
            expandParent = expandParent || expandThis || ((Element) heading).getAttribute(STATUS).equals("pass");
        }
        return new boolean[]{expandParent, coloriseParent};
    }

    /**
     * Builds a JSON array with one node per document, either every document in folder docSetId
     * when docRef is null or the single named document. Each node carries a heading tree when one
     * can be loaded.
     */
    public String getHeadingsJSON(String docSet, String docRef, int documentId, int docSetId) throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        JSONStringer json = new JSONStringer();
        json.array();
        ArrayList<VTDocument> docRefs = new ArrayList<>();
        // Folder mode ignores documentId. A failure to list the folder is logged and produces an
        // empty array instead of throwing.
        if (docRef == null) {
            DocumentRepository documentRepository =
                    ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
            try {
                docRefs.addAll(documentRepository.getDocumentsInFolder(Integer.valueOf(docSetId)));
            } catch (Exception e) {
                log.error("Cannot retrieve document list from database: {}", e.getMessage());
                log.error(getStackTrace(e));
            }
        } else {
            // Single-document mode builds a VTDocument from the arguments without checking them
            // against the database.
            VTDocument doc = new VTDocument();
            doc.setId(documentId);
            doc.setName(docRef);
            docRefs.add(doc);
        }
        // Relies on VTDocument's natural ordering to make the node order stable.
        Collections.sort(docRefs);
        Iterator<VTDocument> fileNameIterator = docRefs.iterator();

        while (fileNameIterator.hasNext()) {
            VTDocument doc = fileNameIterator.next();
            DocHeadingMap headingMap = null;

            String docName = doc.getName();
            // A document whose headings cannot be loaded is still listed, with headingMap left
            // null so it comes out as a leaf.
            try {
                headingMap = getDocumentHeadings(docSetId, docName);
            } catch (Exception e) {
                log.warn("Error getting document headings: {}", getStackTrace(e));
            }
            json.object();
            json.key("name").value(docName);
            json.key("text").value(docName);
            json.key("vtid").value(doc.getId());
            // Icon classes are chosen from the file name: PDF, Excel, or Word for everything else.
            if (FileTypeUtils.isPdfFile(docName)) {
                json.key("iconCls").value("pdf-icon");
            } else if (FileTypeUtils.isExcelFile(docName)) {
                json.key("iconCls").value("excel-icon");
            } else {
                json.key("iconCls").value("word-icon");
            }
            json.key("uiProvider").value("col");
            json.key(LEVEL).value("0");
            json.key("containsTerms").value("");
            json.key("headingPath").value("");

            json.key("docName").value(docName);
            json.key("docId").value(doc.getId());
            json.key("docSetId").value(docSetId);

            // Children are added only when the heading list has child nodes. Top-level headings
            // start with no parent colour, so they get fresh term colours.
            if (headingMap != null && headingMap.getHeadingList().getChildNodes().getLength() > 0) {
                json.key("children").array();
                // The two flags returned for the whole tree are not written at document level.
                createHeadingsJSON(headingMap.getHeadingList().getChildNodes(), null, json, xpath, docName, doc.getId(), new ArrayList<>(), docSet, docSetId);
                json.endArray();
            } else {
                json.key("leaf").value(true);
            }
            json.endObject();
        }
        json.endArray();
        return json.toString();
    }

    /**
     * Delegates to the helper chosen by file name. The returned map links numbering symbol ids to
     * their display symbols.
     */
    public Map<String, String> getMapOfSymbols(int folderId, String docRef) throws ParserConfigurationException {
        TermInstanceHelper helper = createTermInstanceHelper(docRef);
        return helper.getMapOfSymbols(folderId, docRef);
    }

    /**
     * Delegates to the file-type helper, which works out the heading path for the paragraph at
     * paragraphIndex from the given heading list.
     */
    public List<String> getParagraphHeadingInfo(String docRef, NodeList headings, Map<String, String> symbols, int paragraphIndex) {
        TermInstanceHelper helper = createTermInstanceHelper(docRef);

        return helper.getParagraphHeadingInfo(headings, symbols, paragraphIndex);
    }

    /**
     * A plain map lookup that returns null when symbolId is absent; the ParagraphInfo argument is
     * not read.
     */
    private String getSymbol(Map<String, String> symbols, ParagraphInfo info, String symbolId) {
        return symbols.get(symbolId);
    }

    /**
     * The helper fills and returns the DocHeadingMap it is given; the returned object is the one
     * used.
     */
    public DocHeadingMap getDocumentHeadings(int folderId, String docRef) throws Exception {
        DocHeadingMap docInfo = new DocHeadingMap();
        TermInstanceHelper helper = createTermInstanceHelper(docRef);

        docInfo = helper.getDocumentHeadings(folderId, docRef, docInfo);
        return docInfo;
    }

    /**
     * Seven colour names handed out in order by getTermColour. Lowercased, each one is a key in
     * HTML_COLOURS, which getModifiedColour needs when it derives shades for nested headings.
     */
    public static final List<String> COLOURS = List.of(
            "Green",
            "Blue",
            "Brown",
            "Orange",
            "darkred",
            "DarkSeaGreen",
            "DeepSkyBlue"
    );
    /**
     * Shared by all instances and threads; it is read and written only inside the synchronized
     * getTermColour. Keys are lowercase terms and values are entries of COLOURS.
     */
    protected static Map<String, String> termColours = new HashMap<>();

    /**
     * Builds an in-memory XML document with a Terms root holding one DictionaryTerm element per
     * term of the applicable dictionary. Each element carries total occurrences and, in folder
     * mode, per-document counts with heat-map colours.
     */
    public Document getDictionaryTermsXml(HttpServletRequest request, boolean encodeForFrontEnd) throws TransformerFactoryConfigurationError, Exception {
        // documentId is optional and defaults to -1, which selects folder mode. A present but
        // non-numeric value throws NumberFormatException.
        int documentId = request.getParameter(DOCUMENT_ID) != null ? Integer.parseInt(request.getParameter(DOCUMENT_ID)) : -1;
        // docSetId is required: a missing or non-numeric value makes parseInt throw
        // NumberFormatException.
        int folderId = Integer.parseInt(request.getParameter(DOC_SET_ID));
        int workspaceId = (int) ContextManager.getContext().getWorkspaceId();
        DocumentRepository documentRepository =
                ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
        FolderRepository folderRepository =
                ApplicationContextUtils.getApplicationContext().getBean(FolderRepository.class);
        // Only fetched in document mode; its name and dictionary id decide document-mode
        // processing below.
        VTDocument document = documentId == -1 ? null : documentRepository.getDocument(workspaceId, documentId);
        String docRef = document == null ? null : document.getName();
        Folder folder = folderRepository.getFolder(workspaceId, folderId);
        Integer dictionaryId = null;
        // Maps document names to ids so that each per-document element can carry a DocId. If two
        // documents share a name, the later one wins.
        List<VTDocument> docIdList = documentRepository.getDocumentsInFolder(Integer.valueOf(folderId));
        Map<String, Integer> docNameIdMap = new HashMap<>();
        for (VTDocument vtDocument : docIdList) {
            docNameIdMap.put(vtDocument.getName(), vtDocument.getId());
        }

        // Key = document name, value = dictionary term id to frequency
        Map<String, Map<String, Integer>> docSetDocumentsDictionaryTermsFrequency = new HashMap<>();

        // The document is created empty rather than parsed; these two features turn off external
        // entity resolution for builders made by this factory.
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document responseDoc = dbFactory.newDocumentBuilder().newDocument();
        Element termsRoot = responseDoc.createElement("Terms");
        // Track the smallest and largest non-zero per-document counts across the folder. They set
        // the range for the heat-map colours on each Document element.
        int maxDocumentDictionaryTermsCount = 0;
        int minDocumentDictionaryTermsCount = 0;

        Map<String, Integer> dictionaryTermsFrequency = new HashMap<>();

        // Folder mode visits every document listed for the folder. Document mode asks
        // DocumentTerms for one document's counts.
        if (docRef == null) {
            List<String> docNames = FileSystemUtils.listDocuments(folderId);
            for (String docName : docNames) {
                Map<String, Integer> folderTermFrequencies = getFolderTermFrequencies(folderId,docName);
                for (Map.Entry<String, Integer> entry : folderTermFrequencies.entrySet()) {
                    String dictionaryTerm = entry.getKey();
                    int thisDictionaryTermFreq = entry.getValue();
                    // Running total across documents. For example, a term counted 3 times in A and
                    // 7 times in B ends with 10.
                    int previousDictionaryTermFrequency = dictionaryTermsFrequency.get(dictionaryTerm) == null ? 0 : dictionaryTermsFrequency.get(dictionaryTerm);
                    dictionaryTermsFrequency.put(dictionaryTerm, previousDictionaryTermFrequency + thisDictionaryTermFreq);

                    // Zero counts are ignored for the range. With counts 3, 0 and 7, max becomes
                    // 7.
                    if (thisDictionaryTermFreq > 0 && thisDictionaryTermFreq > maxDocumentDictionaryTermsCount) {
                        maxDocumentDictionaryTermsCount = thisDictionaryTermFreq;
                    }
                    // 0 doubles as "not set yet", so the first non-zero count always becomes the
                    // minimum. With counts 3, 0 and 7, min ends at 3.
                    if (thisDictionaryTermFreq > 0 && (thisDictionaryTermFreq < minDocumentDictionaryTermsCount || minDocumentDictionaryTermsCount == 0)) {
                        minDocumentDictionaryTermsCount = thisDictionaryTermFreq;
                    }
                }
                docSetDocumentsDictionaryTermsFrequency.put(docName, folderTermFrequencies);
                // Set on every pass of the loop to the same folder value. With no documents the
                // loop never runs, and dictionaryId is still null when loadDictionaryContent is
                // called.
                dictionaryId = folder.getDictionaryId();
            }

        } else {
            // Document mode takes totals and the min/max range from DocumentTerms. The
            // per-document map stays empty here, so no Document child elements are produced.
            DocumentTerms docTerms = new DocumentTerms(folderId, docRef);
            dictionaryTermsFrequency = docTerms.getTermFrequencies();
            minDocumentDictionaryTermsCount = docTerms.getMinTermCount();
            maxDocumentDictionaryTermsCount = docTerms.getMaxTermCount();
            TermInstanceHelper helper = createTermInstanceHelper(docRef);
            Element documentInfo = helper.getDocumentInfo(folderId, docRef);
            // Only document mode adds ParagraphCount. It requires the helper's document info
            // element to have a Paragraphs attribute; otherwise getNamedItem returns null and this
            // line throws NullPointerException.
            termsRoot.setAttribute("ParagraphCount", documentInfo.getAttributes().getNamedItem("Paragraphs").getTextContent());
            // Document mode uses the document's own dictionary, while folder mode uses the
            // folder's.
            dictionaryId = document.getDictionaryId();
        }

        DictionaryHomePageService dictionaryHomePageService =
                ApplicationContextUtils.getApplicationContext().getBean(DictionaryHomePageService.class);
        // Every term in the dictionary is listed, including those never found, which get an
        // Occurences value of 0.
        DictionaryContent dictionaryContent = dictionaryHomePageService.loadDictionaryContent(dictionaryId);
        DictionaryService dictionaryService =
                ApplicationContextUtils.getApplicationContext().getBean(DictionaryService.class);
        List<DictionaryTerm> dictionaryTerms = dictionaryService.mapDictionaryContentToDictionaryTermList(dictionaryContent);

        for (DictionaryTerm dictionaryTerm : dictionaryTerms) {
            Element dictionaryTermNode = responseDoc.createElement("DictionaryTerm");
            // Frequency maps are keyed by the term id's string form, so the id is converted before
            // lookup.
            Integer occ = dictionaryTermsFrequency.get(dictionaryTerm.getId().toString());
            dictionaryTermNode.setAttribute("Occurences", "" + (occ == null ? 0 : occ));
            // With encodeForFrontEnd, category, text and description are HTML-escaped. RawText is
            // always left unescaped.
            String category = encodeForFrontEnd ? escapeHtml4(dictionaryTerm.category) : dictionaryTerm.category;
            dictionaryTermNode.setAttribute("Category", category);
            dictionaryTermNode.setAttribute("dictionaryTermType", String.valueOf(dictionaryTerm.getDictionaryTermType().getValue()));

            Element textNode = responseDoc.createElement("Text");
            String term = encodeForFrontEnd ? escapeHtml4(dictionaryTerm.term) : dictionaryTerm.term;
            textNode.setTextContent(term);
            dictionaryTermNode.appendChild(textNode);

            // Carries the unescaped term alongside Text, so one document can serve both display
            // and matching.
            Element rawTextNode = responseDoc.createElement("RawText");
            rawTextNode.setTextContent(dictionaryTerm.term);
            dictionaryTermNode.appendChild(rawTextNode);

            Element descNode = responseDoc.createElement("Description");
            String description = encodeForFrontEnd ? escapeHtml4(dictionaryTerm.description) : dictionaryTerm.description;
            descNode.setTextContent(description);
            dictionaryTermNode.appendChild(descNode);

            Element termIdNode = responseDoc.createElement("Id");
            termIdNode.setTextContent(dictionaryTerm.getId().toString());
            dictionaryTermNode.appendChild(termIdNode);

            // Only documents where the term occurs at least once get a Document child, so absent
            // terms produce none.
            for (Map.Entry<String, Map<String, Integer>> entry : docSetDocumentsDictionaryTermsFrequency.entrySet()) {
                String docName = entry.getKey();
                Map<String, Integer> termAndFrequency = entry.getValue();
                Integer occurrences = termAndFrequency.get(dictionaryTerm.getId().toString());
                if (occurrences != null && occurrences > 0) {
                    Element doc = responseDoc.createElement("Document");
                    doc.setAttribute("Name", docName);
                    // The id comes from the name-to-id map, and becomes the string "null" when the
                    // name is not in the database list.
                    doc.setAttribute("DocId", "" + docNameIdMap.get(docName));
                    // A comma-separated triple: count, background colour and text colour, both
                    // scaled between the folder's min and max non-zero counts. For example, with
                    // min 3 and max 7, a count of 7 sits at the top of the gradient.
                    doc.setAttribute("Occurences", (occurrences != null ? occurrences.toString() : "0")
                            + "," + HeatMapHelper.get2ColourGradientColour(minDocumentDictionaryTermsCount, maxDocumentDictionaryTermsCount, occurrences, true)
                            + "," + HeatMapHelper.get2ColourTextColour(minDocumentDictionaryTermsCount, maxDocumentDictionaryTermsCount, occurrences, true));
                    dictionaryTermNode.appendChild(doc);
                }
            }
            termsRoot.appendChild(dictionaryTermNode);
        }
        responseDoc.appendChild(termsRoot);
        return responseDoc;
    }

    /**
     * Parses a hex string as base 16, so "80" gives 128. Non-hex input throws
     * NumberFormatException.
     */
    static int hexToInt(String hex) {
        return Integer.valueOf(hex, 16);
    }

    /**
     * Lightens dark colours and changes light colours by a percentage, then returns a CSS rgb()
     * string. colour must be a lowercase key of HTML_COLOURS; an unknown name gives null and
     * substring throws NullPointerException.
     */
    static String getModifiedColour(String colour, int percent) {
        // The looked-up value is six hex digits, read below as red, green and blue pairs.
        String hex = HTML_COLOURS.get(colour);
        int[] rgb = new int[3];
        rgb[0] = hexToInt(hex.substring(0, 2));
        rgb[1] = hexToInt(hex.substring(2, 4));
        rgb[2] = hexToInt(hex.substring(4, 6));
        // A channel sum above 500 counts as light. For example, green 008000 sums to 128 and is
        // dark.
        boolean isLight = rgb[0] + rgb[1] + rgb[2] > 500;
        // Dark colours keep the percent. Light colours use 30 minus the percent, so deeper levels
        // shift them the other way: level 4 (40) becomes -10 and darkens each channel by 10
        // percent.
        percent = isLight ? -percent + 30 : percent;

        // Dark colours move toward 255 in proportion to the remaining headroom. For green at level
        // 2 (20 percent), red goes 0 + round(255 × 0.2) = 51, green 128 + round(127 × 0.2) = 153,
        // and blue 51.
        rgb[0] += Math.round((isLight ? rgb[0] : 255 - rgb[0]) * (percent / 100f));
        rgb[1] += Math.round((isLight ? rgb[1] : 255 - rgb[1]) * (percent / 100f));
        rgb[2] += Math.round((isLight ? rgb[2] : 255 - rgb[2]) * (percent / 100f));
        // Gives "rgb(51,153,51)" for the green, level 2 example.
        return "rgb(" + rgb[0] + "," + rgb[1] + "," + rgb[2] + ")";
    }

    /**
     * Lowercase colour names mapped to six-digit hex RGB strings. It is immutable and read only by
     * getModifiedColour.
     */
    protected final static Map<String, String> HTML_COLOURS = Map.ofEntries(
            entry("aliceblue", "f0f8ff"),
            entry("antiquewhite", "faebd7"),
            entry("aqua", "00ffff"),
            entry("aquamarine", "7fffd4"),
            entry("azure", "f0ffff"),
            entry("beige", "f5f5dc"),
            entry("bisque", "ffe4c4"),
            entry("black", "000000"),
            entry("blanchedalmond", "ffebcd"),
            entry("blue", "0000ff"),
            entry("blueviolet", "8a2be2"),
            entry("brown", "a52a2a"),
            entry("burlywood", "deb887"),
            entry("cadetblue", "5f9ea0"),
            entry("chartreuse", "7fff00"),
            entry("chocolate", "d2691e"),
            entry("coral", "ff7f50"),
            entry("cornflowerblue", "6495ed"),
            entry("cornsilk", "fff8dc"),
            entry("crimson", "dc143c"),
            entry("cyan", "00ffff"),
            entry("darkblue", "00008b"),
            entry("darkcyan", "008b8b"),
            entry("darkgoldenrod", "b8860b"),
            entry("darkgray", "a9a9a9"),
            entry("darkgreen", "006400"),
            entry("darkkhaki", "bdb76b"),
            entry("darkmagenta", "8b008b"),
            entry("darkolivegreen", "556b2f"),
            entry("darkorange", "ff8c00"),
            entry("darkorchid", "9932cc"),
            entry("darkred", "8b0000"),
            entry("darksalmon", "e9967a"),
            entry("darkseagreen", "8fbc8f"),
            entry("darkslateblue", "483d8b"),
            entry("darkslategray", "2f4f4f"),
            entry("darkturquoise", "00ced1"),
            entry("darkviolet", "9400d3"),
            entry("deeppink", "ff1493"),
            entry("deepskyblue", "00bfff"),
            entry("dimgray", "696969"),
            entry("dodgerblue", "1e90ff"),
            entry("feldspar", "d19275"),
            entry("firebrick", "b22222"),
            entry("floralwhite", "fffaf0"),
            entry("forestgreen", "228b22"),
            entry("fuchsia", "ff00ff"),
            entry("gainsboro", "dcdcdc"),
            entry("ghostwhite", "f8f8ff"),
            entry("gold", "ffd700"),
            entry("goldenrod", "daa520"),
            entry("gray", "808080"),
            entry("green", "008000"),
            entry("greenyellow", "adff2f"),
            entry("honeydew", "f0fff0"),
            entry("hotpink", "ff69b4"),
            entry("indianred ", "cd5c5c"),
            entry("indigo ", "4b0082"),
            entry("ivory", "fffff0"),
            entry("khaki", "f0e68c"),
            entry("lavender", "e6e6fa"),
            entry("lavenderblush", "fff0f5"),
            entry("lawngreen", "7cfc00"),
            entry("lemonchiffon", "fffacd"),
            entry("lightblue", "add8e6"),
            entry("lightcoral", "f08080"),
            entry("lightcyan", "e0ffff"),
            entry("lightgoldenrodyellow", "fafad2"),
            entry("lightgrey", "d3d3d3"),
            entry("lightgreen", "90ee90"),
            entry("lightpink", "ffb6c1"),
            entry("lightsalmon", "ffa07a"),
            entry("lightseagreen", "20b2aa"),
            entry("lightskyblue", "87cefa"),
            entry("lightslateblue", "8470ff"),
            entry("lightslategray", "778899"),
            entry("lightsteelblue", "b0c4de"),
            entry("lightyellow", "ffffe0"),
            entry("lime", "00ff00"),
            entry("limegreen", "32cd32"),
            entry("linen", "faf0e6"),
            entry("magenta", "ff00ff"),
            entry("maroon", "800000"),
            entry("mediumaquamarine", "66cdaa"),
            entry("mediumblue", "0000cd"),
            entry("mediumorchid", "ba55d3"),
            entry("mediumpurple", "9370d8"),
            entry("mediumseagreen", "3cb371"),
            entry("mediumslateblue", "7b68ee"),
            entry("mediumspringgreen", "00fa9a"),
            entry("mediumturquoise", "48d1cc"),
            entry("mediumvioletred", "c71585"),
            entry("midnightblue", "191970"),
            entry("mintcream", "f5fffa"),
            entry("mistyrose", "ffe4e1"),
            entry("moccasin", "ffe4b5"),
            entry("navajowhite", "ffdead"),
            entry("navy", "000080"),
            entry("oldlace", "fdf5e6"),
            entry("olive", "808000"),
            entry("olivedrab", "6b8e23"),
            entry("orange", "ffa500"),
            entry("orangered", "ff4500"),
            entry("orchid", "da70d6"),
            entry("palegoldenrod", "eee8aa"),
            entry("palegreen", "98fb98"),
            entry("paleturquoise", "afeeee"),
            entry("palevioletred", "d87093"),
            entry("papayawhip", "ffefd5"),
            entry("peachpuff", "ffdab9"),
            entry("peru", "cd853f"),
            entry("pink", "ffc0cb"),
            entry("plum", "dda0dd"),
            entry("powderblue", "b0e0e6"),
            entry("purple", "800080"),
            entry("red", "ff0000"),
            entry("rosybrown", "bc8f8f"),
            entry("royalblue", "4169e1"),
            entry("saddlebrown", "8b4513"),
            entry("salmon", "fa8072"),
            entry("sandybrown", "f4a460"),
            entry("seagreen", "2e8b57"),
            entry("seashell", "fff5ee"),
            entry("sienna", "a0522d"),
            entry("silver", "c0c0c0"),
            entry("skyblue", "87ceeb"),
            entry("slateblue", "6a5acd"),
            entry("slategray", "708090"),
            entry("snow", "fffafa"),
            entry("springgreen", "00ff7f"),
            entry("steelblue", "4682b4"),
            entry("tan", "d2b48c"),
            entry("teal", "008080"),
            entry("thistle", "d8bfd8"),
            entry("tomato", "ff6347"),
            entry("turquoise", "40e0d0"),
            entry("violet", "ee82ee"),
            entry("violetred", "d02090"),
            entry("wheat", "f5deb3"),
            entry("white", "ffffff"),
            entry("whitesmoke", "f5f5f5"),
            entry("yellow", "ffff00"),
            entry("yellowgreen", "9acd32")
    );

}
