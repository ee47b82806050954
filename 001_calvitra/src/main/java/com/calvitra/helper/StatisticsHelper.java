/*
 * Rebuilds the statistics XML that a Folder stores: the stats are parsed into a DOM, the Document
 * entries under the DocSet element are updated for the given documents, dictionary term totals are
 * summed onto DocSet, and the serialized XML is written back through FolderRepository. Counts come
 * in through the constructors, either passed directly or copied from a ReanalysisParser, and are
 * held in fields that generateFolderStats reads and, in some branches, overwrites as it loops. A
 * Document or the DocSet can gain a Change entry inside a ChangeOverTime element, newest first.
 * updateFolderStatisticsForReadability is a narrower pass that only swaps in new
 * SentenceStatistics and word counts. Both methods need folderRepository assigned first, and
 * generateFolderStats also needs documentRepository for some events.
 */
package com.calvitra.helper;

import com.calvitra.common.ContextManager;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.service.FolderTermFrequencyService;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.entity.Context;
import com.calvitra.entity.Heading;
import com.calvitra.entity.ResultStatistics;
import com.calvitra.entity.SentenceStatistics;
import com.calvitra.folder.FolderRepository;
import com.calvitra.parse.ReanalysisParser;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.XMLUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.extern.slf4j.Slf4j;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Instances are stateful: generateFolderStats overwrites wordCount, _documentTermHitCount,
 * _folderTermHitCount and the sentence fields while it runs, so a second call on the same instance
 * starts from whatever the first call left behind.
 */
@Slf4j
public class StatisticsHelper{

    /**
     * Used both as the element name when creating document nodes and as the child step in XPath
     * expressions evaluated against DocSet.
     */
    public final static String DOCUMENT = "Document";
    public final static String DOCUMENT_DICTIONARY_TERM_COUNT = "documentDictionaryTermCount";
    public final static String FOLDER_DICTIONARY_TERM_COUNT = "folderDictionaryTermCount";

    String username = null;
    /**
     * Stay at -1 when the first constructor is used, and are then written out as "-1" in
     * paragraphCount and wordCount attributes.
     */
    int paragraphCount = -1, wordCount = -1;
    List<Integer> sectionSizes = new ArrayList<>();
    /**
     * Keyed by document id; a document with no entry is written with a documentDictionaryTermCount
     * of 0.
     */
    public Map<Integer, Integer> _totalDocumentTermFrequency = new HashMap<>();
    /**
     * Written onto every processed document, and read back from the newest Change when folder term
     * generation is off.
     */
    public int _folderTermHitCount = 0;
    public int _documentTermHitCount = 0;
    boolean skipHeadings = true;
    public List<Heading> headings = new ArrayList<>();
    ReanalysisParser parser = null;
    ResultStatistics resultSentenceStats = null;
    Map<Integer, SentenceStatistics> sentenceStatsMap = new HashMap<>();
    SentenceStatistics sentenceStats = null;
    /**
     * Compared against AnalysisEvent constants to decide whether document nodes are rebuilt,
     * whether a revision is recorded and whether group views are refreshed.
     */
    public int event = -1;
    public long documentRevision = 0;
    public String eventDetails="";
    /**
     * Both repositories start null and have to be assigned by the caller before any method that
     * uses them runs.
     */
    public FolderRepository folderRepository= null;
    public DocumentRepository documentRepository = null;

    /**
     * Leaves counts at -1, maps and lists empty and the repositories null.
     */
    public StatisticsHelper(String username, int event, String eventDetails){
        this.username = username;
        this.event = event;
        this.eventDetails = eventDetails;
    }

    public StatisticsHelper(String username, ReanalysisParser parser, int event, String eventDetails){
        // skipHeadings is the inverse of the parser's headingsAvailable. The sentence-statistics
        // map starts empty, so generateFolderStats leaves SentenceStatistics nodes untouched
        // unless that map is filled later.
        this(username, new HashMap<>(), parser.paragraphs, parser.words, parser.sectionSizes, !parser.headingsAvailable, parser.headings, event,
                eventDetails, parser.totalDocumentTermFrequency, parser.documentTermHitCount, parser.folderTermHitCount);
        this.parser = parser;
    }

    public StatisticsHelper(String username, Map<Integer, SentenceStatistics> sentenceStatsMap, int paragraphCount, int wordCount, List<Integer> sectionSizes, boolean skipHeadings,
                            List<Heading> headings, int event, String eventDetails, Map<Integer, Integer> totalDocumentTermFrequency, int documentTermHitCount, int folderTermHitCount){
        // Delegates with revision 0, so Change entries for DOCUMENT_SAVED events built from this
        // path record a DocumentRevision of 0.
        this(username, sentenceStatsMap, paragraphCount, wordCount, sectionSizes, skipHeadings, headings, event, eventDetails, 0, totalDocumentTermFrequency, documentTermHitCount, folderTermHitCount);
    }

    public StatisticsHelper(String username, Map<Integer, SentenceStatistics> sentenceStatsMap, int paragraphCount, int wordCount, List<Integer> sectionSizes, boolean skipHeadings,
                            List<Heading> headings, int event, String eventDetails, long revision, Map<Integer, Integer> totalDocumentTermFrequency, int documentTermHitCount, int folderTermHitCount){
        // Lists and maps are kept by reference, so changes the caller makes to them afterwards are
        // seen here.
        this.username = username;
        this.paragraphCount = paragraphCount;
        this.wordCount = wordCount;
        this.event = event;
        this.eventDetails = eventDetails;
        this.skipHeadings = skipHeadings;
        this.headings = headings;
        this.documentRevision = revision;
        this.sectionSizes = sectionSizes;
        this.sentenceStatsMap = sentenceStatsMap;//sentence statistics keyed by document id
        this._totalDocumentTermFrequency = totalDocumentTermFrequency;
        this._documentTermHitCount = documentTermHitCount;
        this._folderTermHitCount = folderTermHitCount;
    }
    //generateFolderStats sets values to make up folderStats DocSet Node SentenceStatistics and their children, then saves the folder stats
    @SuppressWarnings("deprecation")
    public void generateFolderStats(int folderId,
                                    List<VTDocument> vtDocuments,
                                    boolean generateDocumentDictionaryTerm,
                                    boolean generateFolderDictionaryTerm,
                                    boolean updateDocChangeHistory,
                                    boolean updateDocSetChangeHistory,
                                    boolean skipDocStats, //if this is true, doc stats are untouched
                                    boolean skipDocSetStats)
            throws SQLException, IOException, ParserConfigurationException, SAXException, XPathExpressionException, TransformerException {

        // The context supplies the workspace for the folder lookup and the event date stamped on
        // every Change entry.
        Context ctx = ContextManager.getContext();
        Folder folder = folderRepository.getFolder(ctx.getWorkspaceId(), folderId);
        Document sourceDoc = folder.getStatsAsDoc();
        XPath xpath = XPathFactory.newInstance().newXPath();
        // Assumes the stats contain a DocSet element; the first one found is used.
        Element docSetNode = (Element) sourceDoc.getElementsByTagName("DocSet").item(0);

        if (!skipDocStats){
            for(VTDocument vtDocument : vtDocuments) {//generate each document's stat
                // Putting the name in an attribute lets the XPath below compare against it without
                // embedding the name in the expression text, so names containing quotes need no
                // escaping.
                docSetNode.setAttribute("SearchDocName", vtDocument.getName());

                // The absolute path /DocSet only resolves when DocSet is the root element of the
                // stats document.
                Element docNode = (Element) xpath.evaluate(DOCUMENT + "[@name=/DocSet/@SearchDocName]", docSetNode, XPathConstants.NODE);
                // For events 1 and 10 the document node is rebuilt from scratch

                if(event == AnalysisEvent.DOCUMENT_ADDED || event == AnalysisEvent.DOCUMENT_CREATED) {
                    // Removing the old node first means a re-added document replaces its entry
                    // instead of leaving a duplicate; the new node carries only an id and a CDATA
                    // name child until the attributes below fill it.
                    if (docNode!=null) {
                        docSetNode.removeChild(docNode);
                    }
                    docNode = sourceDoc.createElement(DOCUMENT);
                    docNode.setAttribute("id", String.valueOf(vtDocument.getId()));
                    Element nameElement = sourceDoc.createElement("name");
                    nameElement.appendChild(sourceDoc.createCDATASection(vtDocument.getName()));
                    docNode.appendChild(nameElement);
                    docSetNode.appendChild(docNode);
                }
                //Skip this document if its node doesn't exist
                if (docNode==null) {
                    // Skips only this document; later documents, the DocSet totals and
                    // saveFolderStats still run.
                    continue;
                }

                //SentenceStatistics
                if(!sentenceStatsMap.isEmpty() && sentenceStatsMap.get(vtDocument.getId()) !=null){
                    // wordCount is a field, so once it is taken from one document's sentence
                    // statistics, later documents in the list without statistics are written with
                    // that same value.
                    sentenceStats = sentenceStatsMap.get(vtDocument.getId());
                    this.wordCount = sentenceStats.wordCount;
                    this.resultSentenceStats = new ResultStatistics(sentenceStats);

                    // Dropping the old node before appending keeps a single SentenceStatistics
                    // child per document.
                    Element oldSentenceStatsNode = (Element)xpath.evaluate("SentenceStatistics", docNode, XPathConstants.NODE);
                    if (oldSentenceStatsNode != null) {
                        docNode.removeChild(oldSentenceStatsNode);
                    }
                    Node sentenceStatsNode = sourceDoc.importNode(resultSentenceStats.getResultStatisticsNode(), true);
                    docNode.appendChild(sentenceStatsNode);

                    docNode.setAttribute("analysisVersion", "" + sentenceStats.analysisVersion);
                }

                //Document Dictionary Term Count
                if(generateDocumentDictionaryTerm) {
                    // A missing frequency entry counts as 0, e.g. a document id absent from the
                    // map gets documentDictionaryTermCount="0".
                    int documentTermCount = (_totalDocumentTermFrequency.get(vtDocument.getId()) == null) ? 0 : _totalDocumentTermFrequency.get(vtDocument.getId());
                    docNode.setAttribute("documentDictionaryTermCount", String.valueOf(documentTermCount));
                } else {
                    //take the count from the most recent change
                    Element lastChangeNode = (Element)xpath.evaluate("ChangeOverTime" + "/" + "Change", docNode, XPathConstants.NODE);
                    if (lastChangeNode!=null) {
                        // The first Change in document order is the newest because new entries are
                        // inserted at the front. That Change must carry a numeric count, since an
                        // absent attribute reads as an empty string, which Integer.parseInt
                        // rejects.
                        _documentTermHitCount = Integer.parseInt(lastChangeNode.getAttribute("documentDictionaryTermCount"));
                    }
                }

                //folderDictionaryTermCount
                if(generateFolderDictionaryTerm) {
                    // The same folder-wide value is written on every document in the list.
                    docNode.setAttribute("folderDictionaryTermCount", String.valueOf(_folderTermHitCount));
                } else {
                    Element lastChangeNode = (Element)xpath.evaluate("ChangeOverTime" + "/" + "Change", docNode, XPathConstants.NODE);
                    if (lastChangeNode!=null) {
                        if(lastChangeNode.getAttribute("folderDictionaryTermCount")!=null && !lastChangeNode.getAttribute("folderDictionaryTermCount").isEmpty()) {
                            _folderTermHitCount = Integer.parseInt(lastChangeNode.getAttribute("folderDictionaryTermCount"));
                        }
                    }
                }
                //name
                docNode.setAttribute("name", vtDocument.getName());

                //paragraphCount, wordCount
                docNode.setAttribute("paragraphCount", String.valueOf(paragraphCount));
                // paragraphCount is not per document; every document in the list receives the
                // value given to the constructor.
                docNode.setAttribute("wordCount", String.valueOf(wordCount));

                //sectionSizes
                if(sectionSizes != null && !sectionSizes.isEmpty()) {
                    // Section sizes 12, 7 and 30 produce the attribute value "[12,7,30]".
                    StringBuilder sectionsSizeString = new StringBuilder("[");
                    for(int i = 0; i < sectionSizes.size(); ++i) {
                        if(i > 0)   {
                            sectionsSizeString.append(",");
                        }
                        sectionsSizeString.append(sectionSizes.get(i));
                    }
                    sectionsSizeString.append("]");
                    docNode.setAttribute("sectionSizes", sectionsSizeString.toString());
                }

                if (updateDocChangeHistory) {
                    // Returns the existing ChangeOverTime child or a new detached one, which is
                    // attached below.
                    Element changeOverTimeNode = createChangeOverTimeNode(docNode, sourceDoc);
                    Element versionNode = sourceDoc.createElement("Change");
                    versionNode.setAttribute("DateTime", ctx.getEventDate());
                    versionNode.setAttribute("EventFormat", "2"); //Provides format for above datetime.
                    versionNode.setAttribute("user", this.username);
                    versionNode.setAttribute("EventID", Integer.toString(event));
                    versionNode.setAttribute("Event", eventDetails);
                    if(event == AnalysisEvent.DOCUMENT_SAVED) {
                        versionNode.setAttribute("DocumentRevision", Long.toString(this.documentRevision));
                        versionNode.setAttribute("CheckInComments", eventDetails);
                    }
                    // Records the field values, which may have been read back from an earlier
                    // Change above rather than the count just written on the document.
                    versionNode.setAttribute("documentDictionaryTermCount", String.valueOf(_documentTermHitCount));
                    versionNode.setAttribute("folderDictionaryTermCount", String.valueOf(_folderTermHitCount));
                    versionNode.setAttribute("paragraphCount", String.valueOf(paragraphCount));
                    versionNode.setAttribute("wordCount", String.valueOf(wordCount));

                    // For a new, empty ChangeOverTime getFirstChild is null, and insertBefore with
                    // a null reference simply appends.
                    changeOverTimeNode.insertBefore(versionNode, changeOverTimeNode.getFirstChild());
                    if (changeOverTimeNode.getParentNode()==null) {
                        docNode.appendChild(changeOverTimeNode);
                    }
                }
            }
        }

        if (!skipDocSetStats) { //update DocSet level statistics
            // Totals are recomputed from every Document child, not only the documents passed in,
            // so entries left from earlier runs are included.
            int docSetDocumentDictionary = 0;
            int docSetFolderDictionary = 0;
            NodeList documents = (NodeList)xpath.evaluate(DOCUMENT, docSetNode,
                    XPathConstants.NODESET);
            int documentsLength = documents.getLength();
            for(int i=0;i<documentsLength; i++) {
                Element documentNode = (Element)documents.item(i);
                int docDictionary = -1;
                int folderDictionary = -1;

                if (!documentNode.getAttribute("documentDictionaryTermCount").isEmpty()) {
                    docDictionary = Integer.parseInt(documentNode.getAttribute("documentDictionaryTermCount"));

                }
                if (!documentNode.getAttribute("folderDictionaryTermCount").isEmpty()) {
                    folderDictionary = Integer.parseInt(documentNode.getAttribute("folderDictionaryTermCount"));
                }

                // Because the totals start at 0 and Math.max adds only non-negative amounts, they
                // never go negative; a document lacking the attribute (left at -1) adds 0. Counts
                // 4, absent and 6 give a total of 10.
                if (docSetDocumentDictionary>=0) {
                    docSetDocumentDictionary += Math.max(docDictionary, 0);

                } else {
                    docSetDocumentDictionary = (docDictionary >=0) ? docDictionary : docSetDocumentDictionary;
                }

                if (docSetFolderDictionary>=0) {
                    docSetFolderDictionary += Math.max(folderDictionary, 0);
                } else {
                    docSetFolderDictionary = (folderDictionary >= 0) ? folderDictionary : docSetFolderDictionary;
                }
            }
            docSetNode.setAttribute("documentDictionaryTermCount", String.valueOf(docSetDocumentDictionary));
            docSetNode.setAttribute("folderDictionaryTermCount", String.valueOf(docSetFolderDictionary));

            // DocSet Change entries record only the two dictionary totals, with no revision,
            // paragraph or word counts.
            if (updateDocSetChangeHistory) {
                Element changeOverTimeNode = createChangeOverTimeNode(docSetNode, sourceDoc);
                Element versionNode = sourceDoc.createElement("Change");
                versionNode.setAttribute("DateTime", ctx.getEventDate());
                versionNode.setAttribute("user", this.username);
                versionNode.setAttribute("EventID",  Integer.toString(event));
                versionNode.setAttribute("EventFormat", "2"); //Provides format for above datetime.
                versionNode.setAttribute("Event", eventDetails);
                versionNode.setAttribute("documentDictionaryTermCount", String.valueOf(docSetDocumentDictionary));
                versionNode.setAttribute("folderDictionaryTermCount", String.valueOf(docSetFolderDictionary));
                changeOverTimeNode.insertBefore(versionNode, changeOverTimeNode.getFirstChild());

                if (changeOverTimeNode.getParentNode()==null) {
                    docSetNode.appendChild(changeOverTimeNode);
                }
            }

            // Term frequencies and the group views are refreshed only for these events, and only
            // when DocSet statistics are not skipped; FolderTermFrequencyService is fetched from
            // the Spring application context rather than held as a field.
            if (event == AnalysisEvent.REANALYZE_FROM_DASHBOARD
                    || event == AnalysisEvent.DOCUMENT_ADDED || event == AnalysisEvent.DOCUMENT_CREATED) {
                ApplicationContextUtils.getApplicationContext().getBean(FolderTermFrequencyService.class).updateDocSetTermFrequencies(folderId);
                documentRepository.refreshDocGroupView(folderId);
                folderRepository.refreshFolderGroupView(folderId);
            }
        }

        // Runs even when both skip flags are set, so the stats are rewritten in every case.
        folderRepository.saveFolderStats(
                XMLUtils.convertDocToString(sourceDoc, false),folderId);
    }

    private Element createChangeOverTimeNode(Element parent, Document sourceDoc) {
        XPath xpath = XPathFactory.newInstance().newXPath();
        Element changeOverTimeNode = null;

        try {
            // Looks only for a direct ChangeOverTime child of the given element.
            changeOverTimeNode = (Element) xpath.evaluate("ChangeOverTime", parent, XPathConstants.NODE);

        } catch (XPathExpressionException e) {
            // A failed evaluation is logged and treated as absent, so a fresh ChangeOverTime
            // element is created instead.
            log.debug("Error evaluating XPath expression", e);
        }
        if(changeOverTimeNode == null) {
            changeOverTimeNode = sourceDoc.createElement("ChangeOverTime");
        }
        return changeOverTimeNode;
    }
    @SuppressWarnings("unchecked")
    public void updateFolderStatisticsForReadability(int workspaceId, int folderId,
                                                     Map<Integer, ResultStatistics> docStats)
            throws TransformerFactoryConfigurationError, Exception {
        Folder folder = folderRepository.getFolder(workspaceId, folderId);
        Document sourceDoc = folder.getStatsAsDoc();
        Element docSetNode = (Element)sourceDoc.getElementsByTagName("DocSet").item(0);
        // getElementsByTagName also matches Document elements nested deeper than direct DocSet
        // children.
        NodeList docs = docSetNode.getElementsByTagName("Document");
        int docsLength = docs.getLength();
        for(int i=0; i < docsLength; i++) {
            Element documentNode = (Element)docs.item(i);
            // Documents without sentence statistics (spreadsheets) are passed over.
            Node oldStatsNode = documentNode.getElementsByTagName("SentenceStatistics").item(0);
            if (oldStatsNode == null) {
                continue;
            }
            // Every document that has a SentenceStatistics node needs an entry in docStats under
            // its id attribute, because the result is dereferenced without a check.
            int docId = Integer.parseInt(documentNode.getAttribute("id"));
            ResultStatistics stats = docStats.get(docId);
            Node newStatsNode = sourceDoc.importNode(stats.getResultStatisticsNode(), true);
            // replaceChild keeps the statistics at the old node's position, unlike
            // generateFolderStats, which removes it and appends the new one at the end.
            documentNode.replaceChild(newStatsNode, oldStatsNode);
            documentNode.setAttribute("wordCount", Integer.toString(stats.getWordCount()));

        }
        // Saves through setStats and updateFolder on the loaded Folder instead of saveFolderStats.
        folder.setStats(XMLUtils.convertDocToString(sourceDoc, false));
        folderRepository.updateFolder(folder);
    }
}
