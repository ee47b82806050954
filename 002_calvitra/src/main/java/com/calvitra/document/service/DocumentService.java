/*
 * Handles document operations inside the current workspace: importing files from a zip, reading
 * document details, removing documents, moving them between folders, and starting folder
 * reanalysis. Each folder keeps its statistics as an XML document, read with getStatsAsDoc and
 * written back with setStats. Removing and moving a document edit that XML by taking out or moving
 * its Document element and adding change-history nodes, then serialise it again. The workspace and
 * username come from contextManagerService on each call. Reanalysis marks the folder "Running" at
 * once, then does the work on a worker thread, calling through the lazily injected self with a
 * context built from the captured username.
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
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.entity.Context;
import com.calvitra.exception.GenericNotFoundException;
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

@Slf4j
@Service("CommonDocumentService")
@RequiredArgsConstructor
public class DocumentService {
    /**
     * These are the element and attribute names used in the folder-stats XML, where a DocSet
     * element holds the Document children and the change-history nodes.
     */
    private static final String DOC_SET = "DocSet";
    private static final String EVENT_ID = "EventID";
    private static final String EVENT_FORMAT = "EventFormat";
    private static final String EVENT = "Event";
    private static final String QUALITY = "quality";

    /**
     * DecimalFormat is not thread-safe, so getDocumentInfo synchronises on this shared instance;
     * the "#,###" pattern groups thousands, so 12345 becomes "12,345".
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
     * It is fully qualified because its simple name clashes with this class.
     */
    private final com.calvitra.systemadmin.service.DocumentService systemAdminDocumentService;
    private final ObjectMapper mapper;
    private final DocumentQueueRepository documentQueueRepository;

    /**
     * Each extracted entry becomes an UploadedDocument in the target folder, owned by the current
     * workspace and user, and the whole batch goes to fileUploadHelper in one call; entries whose
     * type FileTypeUtils does not support are skipped.
     */
    public void bulkUploadFromZip(final int folderId, final MultipartFile zipFile) throws IOException {
        Map<String, File> filesToImport = null;

        try {
              filesToImport = zipService.extractFilesFromZip(zipFile);
            final List<File> failed = new ArrayList<>();
            final Context ctx = contextManagerService.getContext();
            final List<UploadedDocument> uploadedDocuments = new ArrayList<>();
            for (final Map.Entry<String, File> entry : filesToImport.entrySet()) {
                String filename = entry.getKey();
                // Every entry name goes through FileSecurity.checkFilename before its file type is
                // checked.
                FileSecurity.checkFilename(filename);
                if (!FileTypeUtils.isFileSupported(filename)) {
                    failed.add(entry.getValue());
                    continue;
                }

                UploadedDocument uploadedDoc = new UploadedDocument();
                uploadedDoc.setUploadedFile(entry.getValue());
                uploadedDoc.setWorkspaceId(ctx.getWorkspaceId());
                uploadedDoc.setUsername(ctx.getUsername());
                uploadedDoc.setDocId(-1);
                uploadedDoc.setFolderId(folderId);
                // The docRef is the map key returned by extractFilesFromZip, not the extracted
                // File's own name.
                uploadedDoc.setDocRef(filename);

                uploadedDocuments.add(uploadedDoc);
            }

            this.fileUploadHelper.processDocuments(uploadedDocuments);

        } finally {
            // Cleanup runs even when processing throws, but only if extraction produced a
            // non-empty map. It deletes the parent directory of one extracted file, recursively
            // and without errors, so it covers every file only if extractFilesFromZip puts them
            // all in the same directory.
            if (filesToImport != null && !filesToImport.isEmpty()) {
                FileUtils.deleteQuietly(filesToImport.values().iterator().next().getParentFile());
            }
        }
    }

    /**
     * A stored language of "UNKNOWN", in any letter case, is reported as "EN"; any other value is
     * returned as stored.
     */
    public String getDocDetectedLanguage(int docId) throws SQLException {
        String lang = this.documentRepository.getDocDetectedLanguage(docId);
        lang = (lang.equalsIgnoreCase("UNKNOWN")) ? "EN" : lang;
        return lang;
    }

    /**
     * The lookup is limited to the current workspace, and a null count is taken to mean no such
     * document there, which becomes GenericNotFoundException.
     */
    public int getDocParagraphCount(int docId) throws SQLException {
        Integer paragraphCount = this.documentRepository
                .getDocParagraphCount(contextManagerService.getContext().getWorkspaceId(), docId);
        if (paragraphCount == null) {
            throw new GenericNotFoundException("Document with id: " + docId + " not found");
        }
        return paragraphCount;
    }

    /**
     * The analysis JSON is cut down to just its documentInfo and sentenceStatistics entries. Both
     * must be present and non-null, since Map.of rejects null values.
     */
    public String abridgeAnalysis(String analysis) throws JsonProcessingException {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = mapper.readValue(analysis, Map.class);
        return mapper.writeValueAsString(Map.of("documentInfo", map.get("documentInfo"),
                "sentenceStatistics", map.get("sentenceStatistics")));
    }

    /**
     * This passes a null contentSize, so the size is queried, and asks for the full analysis
     * rather than the abridged one.
     */
    public DocumentInfo getDocumentInfo(Integer folderId, Integer documentId) throws SQLException,
            XPathExpressionException, IOException, ParserConfigurationException, SAXException, ParseException {
        return getDocumentInfo(folderId, documentId, null, Boolean.FALSE);
    }
    /**
     * Builds the summary from three sources: the folder's stats XML gives the creation date and
     * user, the document row gives the name, counts, language and analysis, and the content size
     * is either passed in or looked up.
     */
    public DocumentInfo getDocumentInfo(Integer folderId, Integer documentId, Integer contentSize,
                                        Boolean abridgedAnalysis) throws SQLException, IOException,
            ParserConfigurationException, SAXException, XPathExpressionException, ParseException {

        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        Folder folder = this.folderRepository.getFolder(workspaceId, folderId);
        Element docSetNode = (Element) folder.getStatsAsDoc().getElementsByTagName(DOC_SET).item(0);
        // The creation date and the "user" attribute in the result are both read from this change
        // node, not from the document row.
        Element changeNode = FolderUtils.getChangeNode(docSetNode);
        // db lookups
        VTDocument document = documentRepository.getDocument(workspaceId, documentId);

        // Callers that already have the size can pass it to skip this query; a document missing
        // from the result map counts as 0 bytes.
        if (contentSize == null) {
            contentSize = documentRepository.queryDocumentsContentSizes(folderId, List.of(documentId)).getOrDefault(documentId, 0);
        }

        // Commons IO rounds down to whole units, so 2048 gives "2 KB" and 1500 gives "1 KB".
        String fileSize = FileUtils.byteCountToDisplaySize(contentSize);

        // Excel files are sized in rows, using the paragraph count, and every other file in words,
        // so detailedSize and detailedSizeUnit always agree.
        String detailedSizeUnit = (FileTypeUtils.isExcelFile(document.getName()) ? "rows" : "words");
        String detailedSize;
        synchronized (NUMBER_FORMATTER) {
            detailedSize = (FileTypeUtils.isExcelFile(document.getName())
                    ? NUMBER_FORMATTER.format(document.getParagraphCount())
                    : NUMBER_FORMATTER.format(document.getWordCount()));
        }

        // Any file that is neither PDF nor Excel is reported as "word", and the PDF check comes
        // first.
        String type = "word";
        if (FileTypeUtils.isPdfFile(document.getName())) {
            type = "pdf";
        } else if (FileTypeUtils.isExcelFile(document.getName())) {
            type = "excel";
        }

        return DocumentInfo.builder().documentId(documentId).folderId(folderId).documentName(document.getName())
                .folderName(folder.getName()).type(type)
                .creationDate(FolderUtils.getChangeNodeCreationDate(changeNode))
                .username(changeNode.getAttribute("user")).detailedSize(detailedSize)
                .detailedSizeUnit(detailedSizeUnit).fileSize(fileSize)
                .languageDetected(
                        document.getLanguageDetected().equalsIgnoreCase("UNKNOWN") ? "EN"
                                : document.getLanguageDetected())
                .analysis(abridgedAnalysis ? abridgeAnalysis(document.getAnalysis()): document.getAnalysis()).readabilityHash(document.getReadabilityHash())
                .build();
    }

    /**
     * Every failure inside is rethrown as SQLException so that rollbackFor applies and the whole
     * batch is undone. For each document, the stats XML is updated first, while the name is still
     * known, and then the document row, its noun phrases and its queue entries are deleted.
     */
    @Transactional(rollbackFor = SQLException.class)
    public boolean removeFromFolder(final Integer folderId, final List<Integer> documentIds)
            throws SQLException {
        boolean success = true;
        try {
            final Folder folder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(),
                    folderId);
            for (Integer documentId : documentIds) {
                final VTDocument document = documentRepository.getDocument(contextManagerService.getContext()
                        .getWorkspaceId(), documentId);
                deleteDocUpdateStats(folder, documentId, document.getName());
                documentRepository.deleteDocument(documentId);
                folderRepository.deleteNounPhrases(folder.getId(), documentId);
                documentQueueRepository.deleteByDocumentId(documentId);
            }
            // The folder is flagged for discovery update once, after all removals, and saved
            // again; deleteDocUpdateStats has already saved it after each document.
            folder.setUpdateDiscovery(true);
            folderRepository.updateFolder(folder);
        } catch (Exception e) {
            log.error("Problem removing documents", e);
            throw new SQLException(e);
        }
        return success;
    }

    /**
     * The document's id is written to a SearchDocId attribute on DocSet so the XPath can compare
     * against it rather than splice the id into the expression. The attribute stays in the saved
     * stats and is overwritten on the next search.
     */
    public void deleteDocUpdateStats(final Folder folder, final int documentId, final String documentName)
            throws IOException, ParserConfigurationException, SAXException, TransformerException, SQLException,
            XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        final Document folderStats = folder.getStatsAsDoc();
        Element docSetNode = (Element) folderStats.getElementsByTagName(DOC_SET).item(0);
        docSetNode.setAttribute("SearchDocId", "" + documentId);
        // The path is relative to docSetNode, but /DocSet/@SearchDocId is absolute, so it matches
        // only when DocSet is the root element of the stats document.
        Element docNode = (Element) xpath.evaluate("Document[@id=/DocSet/@SearchDocId]",
                docSetNode, XPathConstants.NODE);
        // If no Document element has that id, no history is added, but the stats are still
        // serialised and the folder saved.
        if (docNode != null) {
            docSetNode.removeChild(docNode);
            addDeleteDocChangeHistory(documentName, folderStats);
        }

        folder.setStats(XMLUtils.convertDocToString(folderStats, false));
        folderRepository.updateFolder(folder);
    }

    /**
     * Appends a change node to DocSet with the DOCUMENT_REMOVED event id and format 2, and fills
     * quality and folderDictionaryTermCount with -1. Its text reads like "Document 'a.pdf'
     * removed by " followed by the username, with two spaces before "removed".
     */
    private void addDeleteDocChangeHistory(final String documentName, final Document folderStats){
        final String eventDetails =
                String.format("Document '%s'  removed", documentName) +
                        " by " + contextManagerService.getContext().getUsername();
        final Element docSetNode = (Element) folderStats.getElementsByTagName(DOC_SET).item(0);
        Element versionNode = FolderUtils.createChangeNode(docSetNode);
        versionNode.setAttribute(EVENT_ID, Integer.toString(AnalysisEvent.DOCUMENT_REMOVED));
        versionNode.setAttribute(EVENT_FORMAT, "2");
        versionNode.setAttribute(EVENT, eventDetails);
        versionNode.setAttribute(QUALITY, "-1");
        versionNode.setAttribute("folderDictionaryTermCount", "-1");
    }


    /**
     * The lambda wraps checked exceptions in RuntimeException because forEach cannot throw them;
     * the outer catch turns everything into SQLException so the transaction rolls back.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void moveMultipleDocuments(Integer folderId, Integer destFolderId, List<Integer> documentIds) throws SQLException {
        try {
            // The same two Folder objects are used for every document, so each move's XML changes
            // add up in their stats strings, and both folders are saved once after the loop.
            Folder folder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);
            Folder destFolder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(),
                    destFolderId);
            documentIds.forEach(documentId -> {
                try {
                    VTDocument document = documentRepository.getDocument(
                            contextManagerService.getContext().getWorkspaceId(), documentId);
                    // The unique name is checked against the destination folder before the move,
                    // so a clash there leads to a rename, which is added to the change message.
                    String uniqueTitle = getUniqueDocName(destFolderId, document.getName());
                    folderRepository.moveDocumentDiscoveryInfo(destFolderId, folderId, documentId);
                    String changeLogMessage = "Document '" + document.getName() + "' moved from folder '"
                            + folder.getName() + "' to folder '" + destFolder.getName() + "'";
                    if (!document.getName().equals(uniqueTitle)) {
                        changeLogMessage += " and renamed to '" + uniqueTitle + "'";
                    }
                    documentRepository.moveDocuments(documentId, destFolderId, uniqueTitle);
                    moveDocumentUpdateStats(document, folder, destFolder, uniqueTitle, changeLogMessage);
                } catch (Exception e) {
                    throw new RuntimeException(e);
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
     * Adds "(n)" before the extension until the folder has no document with that name. The base is
     * taken from the last candidate, so if "report.pdf" and "report(1).pdf" both exist, the result
     * is "report(1)(2).pdf"; a name with no extension such as "notes" becomes "notes(1).".
     */
    public String getUniqueDocName(int folderId, String docName) {
        int revision = 0;
        String uniqueTitle = docName;
        while (true) {
            if (!folderRepository.doesDocNameExist(folderId, uniqueTitle)) {
                break;
            }
            revision++;
            uniqueTitle = FilenameUtils.getBaseName(uniqueTitle) + "(" + revision + ")" + "." + FilenameUtils
                    .getExtension(uniqueTitle);
        }


        return uniqueTitle;
    }

    /**
     * Takes the document's element out of the old folder's stats, renames it, copies it into the
     * new folder's stats and records the move there. It only updates the stats strings on the two
     * Folder objects, and the caller must save them.
     */
    public void moveDocumentUpdateStats(VTDocument doc, Folder oldFolder, Folder newFolder, String newDocName,
                                        String eventDetails) throws IOException, ParserConfigurationException,
            SAXException, XPathExpressionException, TransformerException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        final Document oldFolderStats = oldFolder.getStatsAsDoc();
        final Document newFolderStats = newFolder.getStatsAsDoc();
        Element oldDocSetNode = (Element) oldFolderStats.getElementsByTagName("DocSet").item(0
        );
        oldDocSetNode.setAttribute("SearchDocId", "" + doc.getId());
        Element docNode = (Element) xpath.evaluate("Document[@id=/DocSet/@SearchDocId]",
                oldDocSetNode, XPathConstants.NODE);
        // Both the name attribute and the CDATA of the first name child are updated before the
        // copy is made, so the imported node carries the new name.
        docNode.setAttribute("name", newDocName);
        NodeList nameNodes = docNode.getElementsByTagName("name");
        if (nameNodes.getLength() > 0) {
            Element nameNode = (Element) nameNodes.item(0);
            // The CDATA section is created from oldFolderStats because the node still belongs to
            // that document at this point.
            nameNode.replaceChild(oldFolderStats.createCDATASection(newDocName),
                    nameNode.getFirstChild());
        }
        Element newDocSetNode =
                (Element) newFolderStats.getElementsByTagName(DOC_SET).item(0);
        // importNode is needed because nodes cannot move between DOM documents; it makes a deep
        // copy, so the original has to be removed from the old stats separately, as the next step
        // does.
        Element newDocNode =
                (Element) newFolderStats.importNode(docNode, true);
        newDocSetNode.appendChild(newDocNode);

        oldDocSetNode.removeChild(docNode);

        // Two history entries are written: one on the new folder's DocSet and one on the moved
        // document node itself. Only the second copies quality and documentDictionaryTermCount,
        // taken from the document's own attributes.
        Element versionNode = FolderUtils.createChangeNode(newDocSetNode);
        versionNode.setAttribute(EVENT_ID, "15"); //Move Document
        versionNode.setAttribute(EVENT_FORMAT, "2");
        versionNode.setAttribute(EVENT, eventDetails);
        versionNode = FolderUtils.createChangeNode(newDocNode);
        versionNode.setAttribute(EVENT_ID, "15");
        versionNode.setAttribute(EVENT_FORMAT, "2");
        versionNode.setAttribute(EVENT, eventDetails);
        versionNode.setAttribute(QUALITY, newDocNode.getAttribute(QUALITY));
        versionNode.setAttribute("documentDictionaryTermCount",
                newDocNode.getAttribute("documentDictionaryTermCount"));

        oldFolder.setStats(XMLUtils.convertDocToString(oldFolderStats, false));
        newFolder.setStats(XMLUtils.convertDocToString(newFolderStats, false));
    }

    /**
     * The username is read on the calling thread and passed to the worker, which builds its own
     * context from it with initContext. The folder status is set to "Running" before the task is
     * queued.
     */
    @Transactional
    public void reanalyseFolder(final int folderId) throws SQLException {
        final String username = contextManagerService.getContext().getUsername();
        folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);
        folderRepository.updateFolderStatus(folderId, "Running");

        // Failures inside the task are rethrown as RuntimeException on the worker thread, and
        // SQLException is logged with its stack trace first.
        WorkerThreadPool.runTask(() -> {
            try {
                var ctx = contextManagerService.initContext(username);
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
     * The context is passed in explicitly so this can run off the request thread. The reanalysis
     * itself is done by the system-admin DocumentService with status "Running", and the ANALYSE
     * activity is recorded only if that call returns without throwing; jOOQ DataAccessException is
     * rethrown as SQLException.
     */
    public void reanalyseFolderFromDashboard(int folderId, Context ctx) throws SQLException {
        try {
            Folder folder = this.folderRepository.getFolder(ctx.getWorkspaceId(), folderId);

            log.info("Getting write lock - ReanalyseFolder. User : {}@{}, Request# {}", ctx.getUsername(),
                    Thread.currentThread().getId(), ctx.getDebugRequestId());

            this.systemAdminDocumentService.reanalyseFolder(folderId, ctx.getUsername(), "Running", folder, ctx.getWorkspaceId());

            this.activityLogService.record(ActivityEvent.builder().actor(ctx.getUsername()).workspace(ctx.getWorkspaceId())
                    .area(Area.VT_DOCS_LEGACY).subArea(SubArea.FOLDER).action(ActionType.ANALYSE)
                    .description(ActivityEventDescription.VT_DOCS_LEGACY_FOLDER_ANALYSE.description()).build());

        } catch (DataAccessException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(e);
        }
    }
    /**
     * Returns the repository's rows for the current workspace as they are; the layout of each
     * Object[] is set by DocumentRepository.reanalysing.
     */
    public List<Object[]> reanalysing() {
        return documentRepository.reanalysing(contextManagerService.getContext().getWorkspaceId());
    }
}
