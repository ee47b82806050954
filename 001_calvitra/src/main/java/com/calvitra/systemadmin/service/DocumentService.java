/*
 * Reanalyses the documents of one folder, or of every subfolder under a workspace's first root
 * folder. The context-taking reanalyseFolder loads the folder and its workspace, sets up
 * ContextManager, then calls the @AdvisoryLock overload. That overload sets the workspace and
 * folder to the given status and sends each document through the GATE analyser. In a finally block
 * it resets both to Complete. Each document goes from the given status to Complete, or to Error if
 * its analysis fails.
 */
package com.calvitra.systemadmin.service;

import com.calvitra.aspect.AdvisoryLock;
import com.calvitra.common.ContextManager;
import com.calvitra.common.repository.WorkspaceRepository;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.entity.Context;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.folder.FolderRepository;
import com.calvitra.gate.GATEAnalyserService;
import com.calvitra.repository.WorkspacePropertiesRepository;
import com.calvitra.usermanagement.Workspace;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Slf4j
@Service(value = "SystemAdminDocumentService")
public class DocumentService {

    private final FolderRepository folderRepository;
    private final DocumentRepository documentRepository;
    private final WorkspacePropertiesRepository workspacePropertiesRepository;
    private final WorkspaceRepository workspaceRepository;
    private final GATEAnalyserService gateAnalyserService;

    private static final String COMPLETE = "Complete";
    private static final String ERROR = "Error";

    @Autowired
    public DocumentService(FolderRepository folderRepository,
                           DocumentRepository documentRepository,
                           WorkspacePropertiesRepository workspacePropertiesRepository,
                           WorkspaceRepository workspaceRepository,
                           @Lazy GATEAnalyserService gateAnalyserService) {
        this.folderRepository = folderRepository;
        this.documentRepository = documentRepository;
        this.workspacePropertiesRepository = workspacePropertiesRepository;
        this.workspaceRepository = workspaceRepository;
        this.gateAnalyserService = gateAnalyserService;
    }

    /**
     * The first root folder is taken as the examples folder, so an empty root list fails at
     * get(0). Each direct subfolder is then reanalysed as user System with status Setup.
     */
    public void reanalyseExampleFolders(Context ctx) throws SQLException {
        List<Folder> rootFolders = folderRepository.getRootFolders(ctx.getWorkspaceId());
        Folder examplesFolder = rootFolders.get(0);
        List<Folder> subFolders = folderRepository.getSubFolders(examplesFolder.getId());

        for (Folder f : subFolders) {
            reanalyseFolder(f.getId(), "System", ctx, "Setup");
        }
    }

    /**
     * Reanalyse all documents in the folder, then set workspace and folder statuses to Complete
     * and clear the reanalyse discovery flag on the folder after we are done.
     *
     * @param folderId
     * @param username
     * @param status   - status set while reanalysing, e.g. Setup.
     */
    public void reanalyseFolder(int folderId, String username, Context ctx, String status) {
        // Every exception, including one passed up from the locked overload, is logged and not
        // rethrown, so callers cannot tell whether reanalysis succeeded.
        try {
            Folder folder = folderRepository.getFolder(ctx.getWorkspaceId(), folderId);
            // The workspace id comes from the loaded folder rather than from ctx.
            int workspaceId = folder.getWorkspaceId();

            Workspace workspace = workspaceRepository.getWorkspaceDetails(workspaceId);
            log.info("Getting write lock - ReanalyseFolder. User : {}@{}, Request# {}", username,
                    Thread.currentThread().getId(), ctx.getDebugRequestId());
            ContextManager.initContext(username, workspace, ctx.getDebugRequestId());
            reanalyseFolder(folderId, username, status, folder, workspaceId);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        }
    }

    /**
     * The finally block resets the statuses and clears the reanalyse discovery flag even if the
     * document loop throws. That exception still propagates after cleanup.
     */
    @AdvisoryLock
    public void reanalyseFolder(int folderId, String username, String status, Folder folder, int workspaceId) throws SQLException {

        try {
            workspacePropertiesRepository.setPropertyValue(workspaceId, WorkspaceProperties.STATUS, status);
            folderRepository.updateFolderStatus(folderId, status);

            List<VTDocument> docs = documentRepository.getDocumentsInFolder(folderId);
            for (VTDocument doc : docs) {
                reanalyseDocument(username, status, folder, doc, workspaceId);
            }
        } finally {
            // Cleanup errors are only logged, so they never hide an exception already propagating
            // from the try block.
            try {
                workspacePropertiesRepository.setPropertyValue(workspaceId, WorkspaceProperties.STATUS, COMPLETE);
                folderRepository.updateFolderStatus(folderId, COMPLETE);
                folderRepository.setFolderReanalyseDiscovery(folderId, false);
            } catch (Exception e) {
                log.error("Error reanalyzing folder", e);
            }
        }
    }
    /**
     * A failed analysis marks the document Error, and the folder loop moves on to the next
     * document. If that Error update itself throws SQLException, the loop ends early, though the
     * caller's finally cleanup still runs.
     */
    private void reanalyseDocument(String username, String status, Folder folder, VTDocument doc, int workspaceId) throws SQLException {
        try {
            documentRepository.updateDocumentStatus(doc.getId(), status);
            gateAnalyserService.analyseFileRouted(folder, doc.getName(), Integer.toString(2), username, workspaceId);
            documentRepository.updateDocumentStatus(doc.getId(), COMPLETE);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            documentRepository.updateDocumentStatus(doc.getId(), ERROR);
        }
    }
}
