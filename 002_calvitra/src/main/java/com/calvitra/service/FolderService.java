/*
 * Manages folders, and the order of documents inside them, for the workspace held in the current
 * request context, and hands storage to the folder and document repositories. Creating and moving
 * folders share one duplicate-name rule: a wrapped SQLException with state 23505 counts as a name
 * clash. On such a clash createDocSet returns an empty Optional, and moveFolder retries with a
 * numbered suffix. A successful create sends an Intercom event and an activity record, and a
 * successful move writes a workspace audit entry. getFolderInfo joins the folder's stored stats
 * XML with document rows and content sizes to build an ordered listing.
 */
package com.calvitra.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.exception.DocumentNotFoundException;
import com.calvitra.common.exception.FolderException;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.docset.DocSet;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.service.DocumentService;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.Documents;
import com.calvitra.dto.DocumentInfo;
import com.calvitra.dto.FolderInfo;
import com.calvitra.entity.Context;
import com.calvitra.folder.FolderRepository;
import com.calvitra.folder.FolderUtils;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.response.FolderResponse;
import com.calvitra.response.MoveDocumentResponse;
import com.calvitra.security.InputValidation;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.XMLUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Element;

/**
 * Holds no state beyond its injected collaborators. Workspace-bound methods read the workspace id
 * from ContextManagerService at call time, except getFolders, getFolderSize, getRootFolderSize and
 * the three-argument createDocSet, which take it as a parameter.
 */
@Slf4j
@Service
public class FolderService {

    private final DocumentRepository documentRepository;
    private final FolderRepository folderRepository;
    private final ContextManagerService contextManagerService;
    private final DictionaryService dictionaryService;
    private final IntercomService intercomService;
    private final WorkspaceActivityService workspaceActivityService;
    private final DocumentService documentService;
    private final ActivityLogService activityLogService;

    @Autowired
    public FolderService(DocumentRepository documentRepository,
                         FolderRepository folderRepository,
                         ContextManagerService contextManagerService,
                         DictionaryService dictionaryService,
                         IntercomService intercomService,
                         WorkspaceActivityService workspaceActivityService,
                         DocumentService documentService,
                         ActivityLogService activityLogService) {
        this.documentRepository = documentRepository;
        this.folderRepository = folderRepository;
        this.contextManagerService = contextManagerService;
        this.dictionaryService = dictionaryService;
        this.intercomService = intercomService;
        this.workspaceActivityService = workspaceActivityService;
        this.documentService = documentService;
        this.activityLogService = activityLogService;
    }

    /**
     * Move the documentToMove below or above the destinationDocument in the list.
     *
     * @param folderId The folder ID where the documents are located.
     * @param srcDocId The documentToMove's VTID.
     * @param destDocId the destinationDocument
     * @param moveBefore Should be true if the document should be moved above the destination document.
     * @return a List Of MoveDocumentResponse.
     */
    public List<MoveDocumentResponse> moveDocumentPosition(int folderId, int srcDocId, int destDocId,
                                                           boolean moveBefore) throws SQLException {
        // The workspace comes from the request context, not a parameter, so the folder and both
        // documents are checked against the caller's current workspace.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The returned folder is discarded. The lookup runs only so that whatever the repository
        // does for a folder outside this workspace happens before any document check or reorder.
        folderRepository.getFolder(workspaceId, folderId);
        // The source is checked before the destination, so when both are missing the exception
        // names the source document.
        requireDocumentInFolder(workspaceId, folderId, srcDocId);
        requireDocumentInFolder(workspaceId, folderId, destDocId);

        // The repository performs the reorder and returns the documents it reports on, and
        // moveBefore selects placement above rather than below destDocId.
        List<VTDocument> docs = documentRepository.moveDocumentPosition(folderId, srcDocId, destDocId, moveBefore);

        List<MoveDocumentResponse> moveDocumentResponses = new ArrayList<>();
        // Builds one response per returned document, in the repository's order, carrying the id
        // narrowed to int and the new position.
        docs.forEach(doc -> {
            MoveDocumentResponse moveDocumentResponse = new MoveDocumentResponse();
            moveDocumentResponse.setVtid(doc.getId().intValue());
            moveDocumentResponse.setPosition(doc.getPosition());
            moveDocumentResponses.add(moveDocumentResponse);
        });

        return moveDocumentResponses;
    }

    private void requireDocumentInFolder(int workspaceId, int folderId, int documentId)
            throws  SQLException {
        // Membership is checked against both workspace and folder, so a document id from another
        // folder fails here even if that document exists.
        if (!documentRepository.documentExistsInFolder(workspaceId, folderId, documentId)) {
            throw new DocumentNotFoundException(workspaceId, folderId, documentId);
        }
    }

    public long getFolderSize(int folderId, int workspaceId) throws SQLException {
        return folderRepository.getFolderDocumentsSize(folderId, workspaceId);
    }

    /**
     * Sums getFolderSize over each root folder, with one repository query per folder; a workspace
     * with no root folders yields 0.
     */
    public long getRootFolderSize(int workspaceId) throws SQLException {
        long folderToDownloadSize = 0L;
        List<Folder> rootFolders = folderRepository.getRootFolders(workspaceId);
        for(Folder folder: rootFolders) {
            folderToDownloadSize += getFolderSize(folder.getId(), workspaceId);
        }
        return folderToDownloadSize;
    }

    /**
     * Returns the bytes this JVM can use on the partition holding the path, as reported by
     * File.getUsableSpace, which gives 0 when the path does not name a partition; the path is not
     * checked for existence first.
     */
    public long checkUsableSpaceOfServerDirectory(String directory) {
        File file = new File(directory);
        return file.getUsableSpace();
    }

    public List<Folder> getFolders(int workspaceId) throws SQLException {
        return folderRepository.getFolders(workspaceId);
    }

    /**
     * Uses the context workspace, so a folder id is only looked up within the caller's current
     * workspace.
     */
    public Folder getFolder(int folderId) throws SQLException {
         Context ctx =  contextManagerService.getContext();
        return folderRepository.getFolder(ctx.getWorkspaceId(),folderId);
    }

    /**
     * Shared by createFolder and renameFolder, so both reject the same names before touching the
     * database.
     */
    private void validateFolderName(String folderName) throws FolderException {
        if (!InputValidation.isValidName(folderName)) {
            throw new FolderException("Folder name contains invalid characters");
        }
    }

    /**
     * The name is validated before createDocSet, so invalid names never reach the repository. A
     * validation failure and a duplicate name both surface as FolderException, with different
     * messages.
     */
    public FolderResponse createFolder(String folderName, Integer parentFolderId) throws FolderException, SQLException {
        // Validate folder name
        validateFolderName(folderName);
        Optional<Integer> folderId = createDocSet(folderName, parentFolderId);

        // Intercom and the activity log are notified only when a folder id came back, so a
        // duplicate-name attempt leaves no event.
        if (folderId.isPresent()) {
            Context ctx =  contextManagerService.getContext();
            intercomService.sendUserEvent(ctx.getUsername(), IntercomEvents.CREATEDDOCSET.toString(), new Date());

            activityLogService.record(ActivityEvent.builder()
                    .actor(ctx.getUsername())
                    .workspace(ctx.getWorkspaceId())
                    .area(Area.VT_DOCS_LEGACY)
                    .subArea(SubArea.FOLDER)
                    .action(ActionType.CREATE)
                    .describedAs(ActivityEventDescription.VT_DOCS_LEGACY_FOLDER_CREATE, folderName)
                    .build());

            return FolderResponse.builder()
                    .id(folderId.get())
                    .build();
        }
        // Reached only for a duplicate name; createDocSet throws on any other failure.
        throw new FolderException("A Folder with the name '" + folderName + "' already exists");
    }

    /**
     * Overload bound to the context workspace; createFolder goes through this one.
     */
    public Optional<Integer> createDocSet(String docSet, Integer parentFolderId) {
        Context ctx =  contextManagerService.getContext();
        return createDocSet(ctx.getWorkspaceId(), docSet, parentFolderId);
    }

    /**
     * Builds a Folder with the default dictionary id and an initial stats XML document generated
     * from the name, then inserts it. parentFolderId is stored as given, and moveFolder uses null
     * for the root level.
     */
    public Optional<Integer> createDocSet(int workspaceId, String docSet, Integer parentFolderId) {
        Folder folder = new Folder();
        folder.setName(docSet);
        folder.setParentId(parentFolderId);
        folder.setWorkspaceId(workspaceId);

        try {
            // The dictionary lookup and stats serialization sit inside the try, so their failures
            // also pass the duplicate check below and are rethrown as RuntimeException.
            folder.setDictionaryId(dictionaryService.getDefaultDictionaryId());
            folder.setStats(XMLUtils.convertDocToString(FolderUtils.createNewFolderStats(docSet), false));
            int folderId = folderRepository.createFolder(folder);
            return Optional.of(folderId);
        } catch (Exception e)  {
            // Duplicate exception or a race condition. (trying to create or move a same name folder)
            if (!(e.getCause() instanceof SQLException sqlexception) || !sqlexception.getSQLState().equals("23505")) {
                // Only the exception's direct cause is inspected: anything that is not a wrapped
                // SQLException with state 23505 is logged with its stack trace and rethrown
                // unchecked.
                log.error(CommonUtils.getStackTrace(e));
                throw new RuntimeException(e);
            }

            // An empty result is the duplicate-name signal that createFolder turns into its
            // 'already exists' FolderException.
            return Optional.empty();
        }
    }

    public FolderInfo getFolderInfo(Integer folderId) throws Exception {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        Folder folder = folderRepository.getFolder(workspaceId, folderId);

        // Only the first DocSet element of the stored stats XML is used, and its change node
        // supplies the creator name and creation date in the result.
        Element docSetNode = (Element) folder.getStatsAsDoc().getElementsByTagName("DocSet").item(0);
        Element changeNode = FolderUtils.getChangeNode(docSetNode);

        List<VTDocument> docs = documentRepository.getDocumentsInFolder(workspaceId, folderId);
        // Keys are document names, and the LinkedHashMap keeps the order DocSet computes, which
        // becomes the order of the documents list in the result.
        LinkedHashMap<String, Element> docNodes = DocSet.getOrderedDocumentNodes(docSetNode, folder.getId(),docs);

        List<Integer> docIds = docs.stream()
                .map(Documents::getId)
                .collect(Collectors.toList());

        // Sizes for all ids come from one query; a document missing from this map is reported with
        // size 0 in fetchDocumentInfo.
        Map<Integer, Integer> contentSizes = documentRepository.queryDocumentsContentSizes(folderId, docIds);

        // docCountDisplay counts the ordered nodes, not the repository rows: 1 gives '1 document',
        // while 0 or 3 give '0 documents' and '3 documents'.
        return FolderInfo.builder()
                 .folderId(folderId)
                 .folderName(folder.getName())
                 .docCountDisplay(docNodes.size() + (docNodes.size() != 1 ? " documents" : " document"))
                 .username(changeNode.getAttribute("user"))
                 .creationDate(FolderUtils.getChangeNodeCreationDate(changeNode))
                 .documents(docNodes.keySet().stream()
                    .map(docName -> fetchDocumentInfo(docName, docNodes, contentSizes, folder))
                    .collect(Collectors.toList()))
                 .build();
    }

    /**
     * Maps a name back to its node's id attribute, then asks DocumentService for details with the
     * looked-up size. Any exception, including a NumberFormatException from a non-numeric id, is
     * rethrown as RuntimeException, because the stream lambda that calls this cannot throw checked
     * exceptions.
     */
    private DocumentInfo fetchDocumentInfo(String docName, LinkedHashMap<String, Element> docNodes, Map<Integer, Integer> contentSizes, Folder folder) {
        try {
            int docId = Integer.parseInt(docNodes.get(docName).getAttribute("id"));
            int size = contentSizes.getOrDefault(docId, 0);
            return documentService.getDocumentInfo(folder.getId(), docId, size, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Move Folder from one node to another node.
     *
     * @param folderId is the folder to move.
     * @param parentFolderId is the new parent.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void moveFolder(Integer folderId, Integer parentFolderId) throws SQLException {
        String newParentName;

        // A parent id of -1 means the root level: 'Root' is used in the history and audit text,
        // and the parent is stored as null.
        if (parentFolderId != -1) {
            // The parent is looked up in the context workspace only to get its name for the
            // history entry and audit message.
            Folder parentFolder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), parentFolderId);
            newParentName = parentFolder.getName();
        } else {
            newParentName = "Root";
            parentFolderId = null;
        }

        boolean attemptMove = true;
        int folderUniqueNumber = 0;
        // The loop ends only when the update succeeds or a failure other than a duplicate name is
        // thrown.
        while (attemptMove) {
            // The folder is reloaded on every attempt, so the suffix is added to the stored name
            // rather than stacked: 'Reports' becomes 'Reports(1)', then 'Reports(2)' if that also
            // clashes.
            Folder folder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);
            folder.setParentId(parentFolderId);

            if (folderUniqueNumber > 0) {
                folder.setName(folder.getName() + "(" + folderUniqueNumber + ")");
            }

            try {
                // The change-history entry is written onto the folder object loaded in this
                // attempt, before it is saved.
                DocSet.addMoveFolderChangeHistory(folder, newParentName);
                // A duplicate-name failure from this update triggers the retry, and the audit
                // message that follows uses the possibly suffixed name.
                folderRepository.updateFolder(folder);
                // audit log to the workspace
                workspaceActivityService
                        .logFolderEvent(
                                16,
                                String.format("Moved Folder '%s' to '%s'",
                                        folder.getName(), newParentName));
                attemptMove = false;
            } catch (Exception e) {
                // Uses the same duplicate test as createDocSet, on the direct cause only; continue
                // re-enters the loop with the next suffix number.
                if (e.getCause() instanceof SQLException sqlexception && sqlexception.getSQLState().equals("23505")) {
                    // Trying a new unique folder name
                    folderUniqueNumber++;
                    continue;
                }
                // Any other failure becomes an SQLException, which matches rollbackFor, so the
                // transaction around this method is rolled back.
                throw new SQLException(String.format("Problem moving folder %d to %d", folderId, parentFolderId), e);
            }
        }
    }

    public void renameFolder(Integer folderId, String folderName)
            throws FolderException, SQLException {
        // Unlike createDocSet and moveFolder, no duplicate-name handling happens here; any
        // repository exception goes straight to the caller.
        validateFolderName(folderName);
        folderRepository.renameFolder(contextManagerService.getContext().getWorkspaceId(),folderId, folderName);
    }

    public void deleteFolder(Integer folderId) throws SQLException {
        // Validate folder exists before deletion
        folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);
        // The delete call receives only the folder id; the lookup above is the step that involves
        // the workspace.
        folderRepository.deleteFolder(folderId);
    }

}
