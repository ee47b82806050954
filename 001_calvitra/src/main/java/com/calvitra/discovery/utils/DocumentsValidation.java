package com.calvitra.discovery.utils;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.Documents;
import com.calvitra.exception.GenericNotFoundException;
import com.calvitra.folder.FolderRepository;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Request checks that throw GenericNotFoundException on the first rule that fails. Callers learn
 * of a failure only through that exception.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class DocumentsValidation {

    private static final String MESSAGE_INVALID_FOLDER = "Invalid folder ";
    private static final String MESSAGE_INVALID_DOCUMENT = "Invalid document ";
    private static final String MESSAGE_REQUEST_WORKSPACE = " request for the workspace ";
    private static final String MESSAGE_REQUEST_FOLDER_ID = " request for the folderId ";
    private static final String MESSAGE_WORKSPACE = " and workspace ";

    private final DocumentRepository documentRepository;
    private final FolderRepository folderRepository;

    public void validateDocumentNamesRequest(int workspaceId, int folderId, List<String> docNames)
            throws SQLException {

        // validate if folderId belongs to the given workspaceId
        List<VTDocument> workspaceDocs = validateWorkspace(workspaceId, folderId, docNames.toString());

        // validate if docId belongs to the given workspaceId
        List<String> allDocNamesForWorkspace = workspaceDocs.stream()
                .map(Documents::getName)
                .toList();
        // This fails if any requested name is absent from the workspace. An empty name list
        // passes.
        if (!docNames.stream()
                .filter(name -> !allDocNamesForWorkspace.contains(name))
                .toList()
                .isEmpty()) {
            logErrorWithException(MESSAGE_INVALID_DOCUMENT + docNames.toString()
                    + MESSAGE_REQUEST_WORKSPACE + workspaceId);
        }

        // validate if the docId belongs to the given folderId
        // first collect a list of all the document names for the given folderId
        List<String> allDocNamesForFolder = workspaceDocs.stream()
                .filter(doc -> doc.getFolderId().equals(folderId))
                .map(Documents::getName)
                .toList();
        // then validate the given list of document names against the obtained
        // list of document names for the folder
        docNames.forEach(name -> {
            // Checking stops at the first name outside the folder. The message lists all requested
            // names, not just the failing one.
            if (!allDocNamesForFolder.contains(name)) {
                logErrorWithException(MESSAGE_INVALID_DOCUMENT + docNames.toString()
                        + MESSAGE_REQUEST_FOLDER_ID + folderId);
            }
        });
    }

    public void validateDocumentsRequest(int workspaceId, Integer docId) throws SQLException {
        List<VTDocument> workspaceDocs = documentRepository.getDocuments(workspaceId);
        // A null docId makes List.of throw NullPointerException before any check runs.
        validateDocumentsForWorkspace(workspaceId, workspaceDocs, List.of(docId));
    }

    public List<VTDocument> validateDocumentsRequest(int workspaceId, List<Integer> docIds) throws SQLException {
        List<VTDocument> workspaceDocs = documentRepository.getDocuments(workspaceId);
        // Only the matching workspace documents are returned, in repository order. Each appears
        // once even if its id is requested twice.
        return validateDocumentsForWorkspace(workspaceId, workspaceDocs, docIds);
    }

    public void validateDocumentsRequest(int workspaceId, int folderId, List<Integer> docIds) throws SQLException {
        // validate if folderId belongs to the given workspaceId
        List<VTDocument> workspaceDocs = validateWorkspace(workspaceId, folderId, docIds.toString());

        // validate if docId belongs to the given workspaceId
        validateDocumentsForWorkspace(workspaceId, workspaceDocs, docIds);

        // validate if the docId belongs to the given folderId
        // first collect the ids of the workspace documents that are in other folders
        List<Integer> otherDocIdsForWorkspace = workspaceDocs.stream()
                .filter(doc -> !doc.getFolderId().equals(folderId))
                .map(Documents::getId)
                .toList();
        // then reject any given document that is in one of those other folders
        docIds.forEach(docId -> {
            // Ids outside the workspace were already rejected above. Together, these two checks
            // require every requested id to be in this folder.
            if (otherDocIdsForWorkspace.contains(docId)) {
                logErrorWithException(MESSAGE_INVALID_DOCUMENT + docIds
                        + MESSAGE_REQUEST_FOLDER_ID + folderId);
            }
        });
    }

    /**
     * This checks against the folder repository, so a folder with no documents passes here but
     * fails validateWorkspace.
     */
    public void validateFolder(int workspaceId, int folderId) throws SQLException {
        // validate if folderId belongs to the given workspaceId
        if (!folderRepository.getFolders(workspaceId).stream()
                .map(Folder::getId)
                .collect(Collectors.toSet())
                .contains(folderId)) {
            logErrorWithException(MESSAGE_INVALID_FOLDER + folderId
                    + MESSAGE_REQUEST_WORKSPACE + workspaceId);
        }
    }

    private List<VTDocument> validateWorkspace(int workspaceId, int folderId, String docs) throws SQLException {
        List<VTDocument> workspaceDocs = documentRepository.getDocuments(workspaceId);
        List<Integer> workspaceFolderIds = workspaceDocs.stream()
                .map(Documents::getFolderId)
                .collect(Collectors.toSet())
                .stream()
                .toList();

        // The folder set is built from documents, so a folder with no documents is reported
        // invalid here.
        if (!workspaceFolderIds.contains(folderId)) {
            logErrorWithException(MESSAGE_INVALID_DOCUMENT + docs
                    + MESSAGE_REQUEST_FOLDER_ID + folderId
                    + MESSAGE_WORKSPACE + workspaceId);
        }
        return workspaceDocs;
    }

    private List<VTDocument> validateDocumentsForWorkspace(int workspaceId, List<VTDocument> workspaceDocs,
                                                                                List<Integer> docIds) {
        // validate if docId belongs to the given workspaceId
        List<Integer> allDocIdsForWorkspace = workspaceDocs.stream()
                .map(Documents::getId)
                .toList();
        if (!docIds.stream()
                .filter(id -> !allDocIdsForWorkspace.contains(id))
                .toList()
                .isEmpty()) {
            logErrorWithException(MESSAGE_INVALID_DOCUMENT + docIds
                    + MESSAGE_REQUEST_WORKSPACE + workspaceId);
        }
        return workspaceDocs.stream()
                .filter(doc -> docIds.contains(doc.getId()))
                .collect(Collectors.toList());
    }

    /**
     * This always throws, so any call to it ends the validation.
     */
    private void logErrorWithException(String message) {
        log.error(message);
        throw new GenericNotFoundException(message);
    }
}
