package com.calvitra.docset;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.folder.FolderRepository;
import com.calvitra.folder.FolderUtils;
import com.calvitra.gate.GATEAnalyserService;
import com.calvitra.report.TermListManager;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.XMLUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Slf4j
public class DocSet {

    public static final String EVENT_FORMAT = "EventFormat";
    public static final String EVENT_ID = "EventID";
    public static final String EVENT = "Event";
    public static final String QUALITY = "quality";
    public static final String DOCUMENT = "Document";
    public static final String DOC_SET = "DocSet";
    TermListManager manager;
    GATEAnalyserService gateAnalyserService;
    FolderRepository folderRepository;
    DocumentRepository documentRepository;

    public DocSet(TermListManager manager, GATEAnalyserService gateAnalyserService, FolderRepository folderRepository, DocumentRepository documentRepository) {
        this.manager = manager;
        this.gateAnalyserService = gateAnalyserService;
        this.folderRepository = folderRepository;
        this.documentRepository = documentRepository;
    }

    /**
     * Update folder statistics when the folder is moved.
     *
     * @param folder        Folder to update
     * @param newParentName The new parent folder name
     */
    public static void addMoveFolderChangeHistory(Folder folder, String newParentName) throws Exception {
        try {
            Document folderStats = folder.getStatsAsDoc();
            // Only the first DocSet element is used. The change node is added under it.
            Element docSetNode = (Element) folderStats.getElementsByTagName(DOC_SET).item(0);
            Element versionNode = FolderUtils.createChangeNode(docSetNode);

            versionNode.setAttribute(EVENT_FORMAT, "2");
            // The event ID is written as the string "16".
            versionNode.setAttribute(EVENT_ID, Integer.toString(AnalysisEvent.FOLDER_MOVED));
            versionNode.setAttribute(EVENT, "Folder '" + folder.getName() + "' moved to '" + newParentName + "'");
            // Copies the DocSet's current quality onto the change entry, so the entry records the
            // quality at the time of the move.
            versionNode.setAttribute(QUALITY, docSetNode.getAttribute(QUALITY));
            // Stats are stored as a string, so the edited document must be serialised back or the
            // change is lost. This is the last step, so a failure earlier leaves the folder's
            // stats unchanged.
            folder.setStats(XMLUtils.convertDocToString(folderStats, false));
        } catch (Exception e) {
            // Logged only at debug level. The exception is rethrown, so the caller still sees the
            // failure.
            log.debug("Error adding move change history", e);
            throw e;
        }
    }

    /**
     * Get a map of Document Name to DocSet Document node from the <DocSet></DocSet> tag. The LinkedHashMap is
     * ordered according to the documents passed in, or according to the documents in the folder with the given
     * folderID if no documents are supplied. Documents without a matching node are left out.
     *
     * @param docSetNode - The <DocSet></DocSet> XML Element
     * @param folderID   - The folder whose documents give the ordering when documents is null
     * @param documents  - The documents giving the ordering; may be null
     */
    public static LinkedHashMap<String, Element> getOrderedDocumentNodes(Element docSetNode, int folderID, List<VTDocument> documents) throws Exception {
        // Matches Document elements at any depth below the DocSet, not just its direct children.
        NodeList docNodeList = docSetNode.getElementsByTagName(DOCUMENT);
        LinkedHashMap<String, Element> sortedDocNodes = new LinkedHashMap<>();
        //Get the folder docs and order them in the document store order
        Map<String, Element> docNodes = new HashMap<>();
        int docNodeListLength = docNodeList.getLength();
        for (int j = 0; j < docNodeListLength; j++) {
            Element docNode = (Element) docNodeList.item(j);
            // Nodes are keyed by their name attribute. If two nodes share a name, the later one
            // replaces the earlier.
            docNodes.put(docNode.getAttribute("name"), docNode);
        }
        // Falls back to the folder's documents only when none are passed, so folderID is ignored
        // otherwise. The repository comes from the application context because this method is
        // static.
        documents = documents != null ? documents : ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class).getDocumentsInFolder(folderID);
        for (VTDocument doc : documents) {
            if (docNodes.get(doc.getName()) != null) {
                // If a document name appears twice, it keeps the position of its first occurrence.
                sortedDocNodes.put(doc.getName(), docNodes.get(doc.getName()));
            }
        }
        return sortedDocNodes;
    }

}
