/*
 * Runs folder-scoped document operations: bulk upload from a zip, building a DocumentInfo summary,
 * removing and moving documents between folders, and starting folder reanalysis. Each folder keeps
 * its stats as XML whose DocSet root holds Document entries and change-history nodes; remove and
 * move edit that DOM and write it back with setStats before the folder is saved. Workspace and
 * username come from contextManagerService's current context, except on the reanalysis worker
 * thread, which builds its own context for the same user and calls back through the lazily
 * injected self reference.
 */
package com.calvitra.document.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.docupload.FileUploadHelper;
import com.calvitra.docupload.UploadedDocument;
import com.calvitra.dto.DocumentInfo;
import com.calvitra.entity.Context;
import com.calvitra.folder.FolderRepository;
import com.calvitra.folder.FolderUtils;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.security.FileSecurity;
import com.calvitra.service.ZipService;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.XMLUtils;
import com.calvitra.workers.WorkerThreadPool;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.jooq.exception.DataAccessException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@Service("CommonDocumentService")
@Slf4j
@RequiredArgsConstructor
public class DocumentService {

    private static final String DOC_SET = "DocSet";
    private static final String EVENT_ID = "EventID";
    private static final String EVENT_FORMAT = "EventFormat";
    private static final String EVENT = "Event";
    private static final String QUALITY = "quality";
    /**
     * DecimalFormat is not thread-safe, so this shared instance is only used inside a synchronized
     * block; it groups thousands, e.g. 12345 becomes "12,345".
     */
    private static final DecimalFormat NUMBER_FORMATTER = new DecimalFormat("#,###");

    @Lazy
    @Autowired
    private DocumentService self;

    private final ZipService zipService;
    private final ContextManagerService contextManagerService;
    private final FileUploadHelper fileUploadHelper;
    private final DocumentRepository documentRepository;
    private final FolderRepository folderRepository;
    private final ActivityLogService activityLogService;
    /**
     * The system-admin DocumentService performs the actual folder reanalysis that
     * reanalyseFolderFromDashboard delegates to.
     */
    private final com.calvitra.systemadmin.service.DocumentService systemAdminDocumentService;
    private final ObjectMapper mapper;
    private final DocumentQueueRepository documentQueueRepository;

    /**
     * Supported files from the zip are wrapped as UploadedDocument entries with the caller's
     * workspace, username, target folder and zip entry name as the document reference, then handed
     * to the upload helper as one batch.
     */
    public void bulkUploadFromZip(int folderId, MultipartFile zipFile) throws IOException {
        Map<String, File> filesToImport = null;

        try {
            filesToImport = zipService.extractFilesFromZip(zipFile);

            List<File> failed = new ArrayList<>();
            Context ctx = contextManagerService.getContext();
            List<UploadedDocument> uploadedDocuments = new ArrayList<>();

            for (Map.Entry<String, File> entry: filesToImport.entrySet()) {
                String filename = entry.getKey();

                // Every entry name goes through FileSecurity.checkFilename before it is used as
                // the document reference, including names of unsupported files.
                FileSecurity.checkFilename(filename);

                if (FileTypeUtils.isFileSupported(filename)) {
                    UploadedDocument uploadedDoc = new UploadedDocument();
                    uploadedDoc.setUploadedFile(entry.getValue());
                    uploadedDoc.setWorkspaceId(ctx.getWorkspaceId());
                    uploadedDoc.setUsername(ctx.getUsername());
                    uploadedDoc.setDocId(-1);
                    uploadedDoc.setFolderId(folderId);
                    uploadedDoc.setDocRef(filename);

                    uploadedDocuments.add(uploadedDoc);

                } else {
                    failed.add(entry.getValue());
                }
            }

            // The batch is processed only after the loop, so it can be empty when the zip held no
            // supported files.
            fileUploadHelper.processDocuments(uploadedDocuments);

        } finally {
            // All extracted files share one temporary directory
            if (filesToImport != null && !filesToImport.isEmpty()) {
                // Runs on success and on failure; the null check covers extractFilesFromZip
                // throwing before assignment, and an empty map has no file from which to find the
                // directory.
                FileUtils.deleteQuietly(filesToImport.values().iterator().next().getParentFile());
            }
        }
    }

    /**
     * A detected language of "UNKNOWN", in any case, is reported as "EN"; any other code such as
     * "FR" is returned unchanged.
     */
    public String getDocDetectedLanguage(int docId) throws SQLException {
        String lang = documentRepository.getDocDetectedLanguage(docId);

        lang = lang.equalsIgnoreCase("UNKNOWN") ? "EN" : lang;

        return lang;
    }

    public int getDocParagraphCount(int docId) throws SQLException {
        return documentRepository.getDocParagraphCount(docId);
    }

    /**
     * Parses the analysis JSON and keeps only its documentInfo and sentenceStatistics entries;
     * both must be present and non-null, because Map.of throws NullPointerException on a null
     * value.
     */
    public String abridgeAnalysis(String analysis) throws JsonProcessingException {
        Map<String, Object> map = mapper.readValue(analysis, Map.class);
        return mapper.writeValueAsString(Map.of(
                "documentInfo", map.get("documentInfo"),
                "sentenceStatistics", map.get("sentenceStatistics")));
    }

    /**
     * Convenience form that passes a null contentSize so the size is looked up, and asks for the
     * full, unabridged analysis.
     */
    public DocumentInfo getDocumentInfo(Integer folderId, Integer documentId)
            throws SQLException, XPathExpressionException, IOException, ParserConfigurationException, SAXException, ParseException {

        return getDocumentInfo(folderId, documentId, null, Boolean.FALSE);
    }

    /**
     * Combines the folder's stats XML (creation date and user from its change node), the document
     * row and the content size; callers that already hold the size can pass it to skip the
     * repository query.
     */
    public DocumentInfo getDocumentInfo(Integer folderId, Integer documentId, Integer contentSize, Boolean abridgedAnalysis)
            throws SQLException, IOException, ParserConfigurationException, SAXException, XPathExpressionException, ParseException {

        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        Folder folder = folderRepository.getFolder(workspaceId, folderId);
        Element docSetNode = (Element) folder.getStatsAsDoc().getElementsByTagName(DOC_SET).item(0);
        Element changeNode = FolderUtils.getChangeNode(docSetNode);
        VTDocument document = documentRepository.getDocument(workspaceId, documentId);

        if (contentSize == null) {
            // A document absent from the returned size map counts as 0 bytes.
            contentSize = documentRepository.queryDocumentsContentSizes(folderId,  List.of(documentId)).getOrDefault(documentId, 0);
        }

        // byteCountToDisplaySize truncates to whole units, so 1536 bytes shows as "1 KB".
        String fileSize = FileUtils.byteCountToDisplaySize(contentSize);
        // Excel files are measured in rows, taken from the paragraph count, and all others in
        // words; a workbook with paragraphCount 1200 gives "1,200" and "rows".
        String detailedSizeUnit = FileTypeUtils.isExcelFile(document.getName()) ? "rows" : "words";
        String detailedSize;
        synchronized (NUMBER_FORMATTER) {
            detailedSize = FileTypeUtils.isExcelFile(document.getName()) ?
                    NUMBER_FORMATTER.format(document.getParagraphCount()) : NUMBER_FORMATTER.format(document.getWordCount());
        }

        // Anything that is neither PDF nor Excel is reported as "word".
        String type = "word";
        if (FileTypeUtils.isPdfFile(document.getName())) {
            type = "pdf";
        } else if (FileTypeUtils.isExcelFile(document.getName())) {
            type = "excel";
        }

        // languageDetected uses the same UNKNOWN-to-EN mapping as getDocDetectedLanguage;
        // abridgedAnalysis is unboxed here, so it must not be null.
        return DocumentInfo.builder()
                .documentId(documentId)
                .folderId(folderId)
                .documentName(document.getName())
                .folderName(folder.getName())
                .type(type)
                .creationDate(FolderUtils.getChangeNodeCreationDate(changeNode))
                .username(changeNode.getAttribute("user"))
                .detailedSize(detailedSize)
                .detailedSizeUnit(detailedSizeUnit)
                .fileSize(fileSize)
                .languageDetected(document.getLanguageDetected().equalsIgnoreCase("UNKNOWN") ? "EN" : document.getLanguageDetected())
                .analysis(abridgedAnalysis ? abridgeAnalysis(document.getAnalysis()) : document.getAnalysis())
                .readabilityHash(document.getReadabilityHash())
                .build();
    }


    /**
     * For each document the stats entry is removed first, then the document row, its noun phrases
     * and its queue entries. Any exception is logged and rethrown as SQLException, which
     * rollbackFor names, so the whole batch rolls back; a normal return always yields true.
     */
    @Transactional(rollbackFor = SQLException.class)
    public boolean removeFromFolder(Integer folderId, List<Integer> documentIds) throws SQLException {
        boolean success = true;
        try {
            Folder folder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);

            for (Integer documentId : documentIds) {
                VTDocument document = documentRepository.getDocument(contextManagerService.getContext().getWorkspaceId(), documentId);
                // The same Folder object is passed for every document, and deleteDocUpdateStats
                // saves the folder on each call.
                deleteDocUpdateStats(folder, documentId, document.getName());
                documentRepository.deleteDocument(documentId);
                folderRepository.deleteNounPhrases(folder.getId(), documentId);
                documentQueueRepository.deleteByDocumentId(documentId);
            }
            // Flags the folder for a discovery update;
            // FolderTermFrequencyService.updateDocSetTermFrequencies clears the flag after
            // rebuilding the folder's noun groups.
            folder.setUpdateDiscovery(true);
            folderRepository.updateFolder(folder);
        } catch (Exception e) {
            log.error("Problem removing documents", e);
            throw new SQLException(e);
        }
        return success;
    }

    /**
     * The document id is written to DocSet's SearchDocId attribute so the XPath can compare
     * against it; for id 42 the expression selects the Document child whose id is "42". When no
     * entry matches, nothing is removed and no history is added, but the stats, including the
     * SearchDocId attribute, are still saved.
     */
    public void deleteDocUpdateStats(Folder folder, int documentId, String documentName)
            throws IOException, ParserConfigurationException, SAXException, TransformerException, SQLException, XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        Document folderStats = folder.getStatsAsDoc();
        Element docSetNode = (Element) folderStats.getElementsByTagName(DOC_SET).item(0);
        docSetNode.setAttribute("SearchDocId", "" + documentId);
        Element docNode = (Element) xpath.evaluate("Document[@id=/DocSet/@SearchDocId]", docSetNode, XPathConstants.NODE);
        if (docNode != null) {
            docSetNode.removeChild(docNode);
            addDeleteDocChangeHistory(documentName, folderStats);
        }
        folder.setStats(XMLUtils.convertDocToString(folderStats, false));
        folderRepository.updateFolder(folder);
    }

    /**
     * Appends a change node under DocSet with event id 5 and format 2; for a file named report.pdf
     * the event reads "Document 'report.pdf'  removed by " followed by the context username.
     */
    private void addDeleteDocChangeHistory(String documentName, Document folderStats) {
        String eventDetails = String.format("Document '%s'  removed", documentName) + " by " + contextManagerService.getContext().getUsername();
        Element docSetNode = (Element) folderStats.getElementsByTagName(DOC_SET).item(0);
        Element versionNode = FolderUtils.createChangeNode(docSetNode);
        versionNode.setAttribute(EVENT_ID, Integer.toString(5));
        versionNode.setAttribute(EVENT_FORMAT, "2");
        versionNode.setAttribute(EVENT, eventDetails);
        versionNode.setAttribute(QUALITY, "-1");
        versionNode.setAttribute("folderDictionaryTermCount", "-1");
    }

    /**
     * Each document gets a unique name in the destination, has its discovery info and row moved,
     * and has both folders' stats edited in memory. The folders are saved only once after the
     * loop, and checked exceptions inside the lambda become RuntimeException, then SQLException,
     * so the transaction rolls back.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void moveMultipleDocuments(Integer folderId, Integer destFolderId, List<Integer> documentIds) throws SQLException {
        try {
            Folder folder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);
            Folder destFolder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), destFolderId);
            documentIds.forEach(documentId -> {
                try {
                    VTDocument document = documentRepository.getDocument(contextManagerService.getContext().getWorkspaceId(), documentId);
                    // The unique name is computed before the row moves, so the existence check
                    // sees only documents already in the destination.
                    String uniqueTitle = getUniqueDocName(destFolderId, document.getName());

                    folderRepository.moveDocumentDiscoveryInfo(destFolderId, folderId, documentId);

                    String changeLogMessage = "Document '" + document.getName() + "' moved from folder '" + folder.getName() +
                            "' to folder '" + destFolder.getName() + "'";

                    // The rename suffix is added only when the name changed, e.g. "... to folder
                    // 'B' and renamed to 'report(1).pdf'".
                    if (!document.getName().equals(uniqueTitle)) {
                        changeLogMessage += " and renamed to '" + uniqueTitle + "'";
                    }

                    documentRepository.moveDocuments(documentId, destFolderId, uniqueTitle);
                    moveDocumentUpdateStats(document, folder, destFolder, uniqueTitle, changeLogMessage);
                } catch (Exception e1) {
                    throw new RuntimeException(e1);
                }
            });
            folder.setUpdateDiscovery(true);
            destFolder.setUpdateDiscovery(true);
            folderRepository.updateFolder(destFolder);
            folderRepository.updateFolder(folder);
        } catch (Exception e) {
            log.error(String.format("Problem moving some files from %s into %s", folderId, destFolderId), e);
            throw new SQLException(e);
        }
    }

    /**
     * Tries the original name, then base(n).ext with n counting from 1, always built from the
     * original name: if report.pdf and report(1).pdf exist, the result is report(2).pdf.
     */
    public String getUniqueDocName(int folderId, String docName) {
        int revision = 0;
        String uniqueTitle = docName;
        while (folderRepository.doesDocNameExist(folderId, uniqueTitle)) {
            revision++;
            uniqueTitle = FilenameUtils.getBaseName(docName) + "(" + revision + ")." + FilenameUtils.getExtension(docName);
        }
        return uniqueTitle;
    }

    /**
     * The document must have an entry in the old folder's stats, since the found node is used
     * without a null check. The method only sets the stats strings on both Folder objects; saving
     * them is left to the caller.
     */
    public void moveDocumentUpdateStats(VTDocument doc, Folder oldFolder, Folder newFolder, String newDocName, String eventDetails)
            throws IOException, ParserConfigurationException, SAXException, XPathExpressionException, TransformerException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        Document oldFolderStats = oldFolder.getStatsAsDoc();
        Document newFolderStats = newFolder.getStatsAsDoc();
        Element oldDocSetNode = (Element) oldFolderStats.getElementsByTagName(DOC_SET).item(0);
        oldDocSetNode.setAttribute("SearchDocId", "" + doc.getId());
        Element docNode = (Element) xpath.evaluate("Document[@id=/DocSet/@SearchDocId]", oldDocSetNode, XPathConstants.NODE);

        docNode.setAttribute("name", newDocName);
        NodeList nameNodes = docNode.getElementsByTagName("name");
        if (nameNodes.getLength() > 0) {
            Element nameNode = (Element) nameNodes.item(0);
            // The CDATA node is created by oldFolderStats because docNode still belongs to that
            // DOM; the name element's first child is replaced with the new name.
            nameNode.replaceChild(oldFolderStats.createCDATASection(newDocName), nameNode.getFirstChild());
        }

        Element newDocSetNode = (Element) newFolderStats.getElementsByTagName(DOC_SET).item(0);
        // A node cannot move between DOM documents, so a deep copy is imported into the
        // destination stats, carrying the new name, and only then is the original removed from the
        // old folder.
        Element newDocNode = (Element) newFolderStats.importNode(docNode, true);

        newDocSetNode.appendChild(newDocNode);
        oldDocSetNode.removeChild(docNode);

        // Two change records with event id 15 are written: one at folder level under DocSet and
        // one inside the moved document node, which also copies the node's quality and term-count
        // attributes.
        Element versionNode = FolderUtils.createChangeNode(newDocSetNode);
        versionNode.setAttribute(EVENT_ID, "15");
        versionNode.setAttribute(EVENT_FORMAT, "2");
        versionNode.setAttribute(EVENT, eventDetails);

        versionNode = FolderUtils.createChangeNode(newDocNode);
        versionNode.setAttribute(EVENT_ID, "15");
        versionNode.setAttribute(EVENT_FORMAT, "2");
        versionNode.setAttribute(EVENT, eventDetails);
        versionNode.setAttribute(QUALITY, newDocNode.getAttribute(QUALITY));
        versionNode.setAttribute("documentDictionaryTermCount", newDocNode.getAttribute("documentDictionaryTermCount"));

        oldFolder.setStats(XMLUtils.convertDocToString(oldFolderStats, false));
        newFolder.setStats(XMLUtils.convertDocToString(newFolderStats, false));
    }


    /**
     * The status is set to Running within the caller's transaction, and the method returns before
     * reanalysis finishes. The username is read here because the worker thread builds its own
     * context through initContext.
     */
    @Transactional
    public void reanalyseFolder(int folderId) throws SQLException {

        String username = contextManagerService.getContext().getUsername();

        folderRepository.updateFolderStatus(folderId, "Running");

        WorkerThreadPool.runTask(() -> {
            try {
                Context ctx = contextManagerService.initContext(username);
                self.reanalyseFolderFromDashboard(folderId, ctx);
            } catch (SQLException e) {
                log.error(CommonUtils.getStackTrace(e));
                throw new RuntimeException(e);
            } catch (UserManagementException e) {
                throw new RuntimeException(e);
            }
        });

    }

    /**
     * Takes an explicit Context instead of reading contextManagerService, so it can run on worker
     * threads. The activity event is recorded only if the reanalysis call returns normally, and
     * jOOQ's DataAccessException is rethrown as SQLException.
     */
    public void reanalyseFolderFromDashboard(int folderId, Context ctx) throws SQLException {
        try {
            Folder folder = folderRepository.getFolder(ctx.getWorkspaceId(), folderId);

            log.info("Getting write lock - ReanalyseFolder. User : {}@{}, Request# {}", ctx.getUsername(), Thread.currentThread().getId(), ctx.getDebugRequestId());

            systemAdminDocumentService.reanalyseFolder(folderId, ctx.getUsername(), "Running", folder, ctx.getWorkspaceId());

            activityLogService.record(ActivityEvent
                    .builder()
                    .actor(ctx.getUsername())
                    .workspace(ctx.getWorkspaceId())
                    .area(Area.VT_DOCS_LEGACY)
                    .subArea(SubArea.FOLDER)
                    .action(ActionType.ANALYSE)
                    .description(ActivityEventDescription.VT_DOCS_LEGACY_FOLDER_ANALYSE.description())
                    .build());
        } catch (DataAccessException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(e);
        }

    }

    /**
     * Returns the repository's raw rows for the current workspace.
     */
    public List<Object[]> reanalysing() {
        return documentRepository.reanalysing(contextManagerService.getContext().getWorkspaceId());
    }
}
