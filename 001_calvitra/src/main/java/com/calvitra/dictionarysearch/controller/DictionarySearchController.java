package com.calvitra.dictionarysearch.controller;

import com.calvitra.common.ResponseCleaner;
import com.calvitra.dictionary.service.DictionaryHomePageService;
import com.calvitra.dictionarysearch.dto.DictionarySearchTermInstancesResponse;
import com.calvitra.dictionarysearch.dto.FolderResponse;
import com.calvitra.dictionarysearch.enums.DictionaryLevel;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.dictionarysearch.service.DictionarySearchDocumentService;
import com.calvitra.dictionarysearch.service.DictionarySearchFolderService;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;
import com.calvitra.request.TermInstanceRequest;
import com.calvitra.response.DocumentResponse;
import com.calvitra.service.dictionary.model.DictionaryInfo;

import jakarta.validation.Valid;

import java.sql.SQLException;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(path = "/dictionarySearch")
public class DictionarySearchController {
    private final DictionarySearchFolderService dictionarySearchFolderService;
    private final DictionarySearchDocumentService dictionarySearchDocumentService;
    private final ResponseCleaner responseCleaner;
    private final DictionaryHomePageService dictionaryHomePageService;

    /**
     * Dependencies come in through the constructor and are held in final fields, so they are never
     * reassigned.
     */
    public DictionarySearchController(DictionarySearchFolderService dictionarySearchFolderService,
            DictionarySearchDocumentService dictionarySearchDocumentService,
            ResponseCleaner responseCleaner,
            DictionaryHomePageService dictionaryHomePageService) {
        this.dictionarySearchFolderService = dictionarySearchFolderService;
        this.dictionarySearchDocumentService = dictionarySearchDocumentService;
        this.responseCleaner = responseCleaner;
        this.dictionaryHomePageService = dictionaryHomePageService;
    }

    /**
     * Get the term instances for multiple documents in a folder
     *
     * @param request - termInstanceRequest contains the following:
     *                <p>
     *                int docSetId - the folder's id
     *                <p>
     *                List<Integer> docList - the list of document IDs
     * @return Response code 200 - OK with a List of DictionarySearchTermInstanceResponse
     * @throws SQLException
     */
    @PostMapping(path = "/folder/termInstances")
    public ResponseEntity<List<DictionarySearchTermInstancesResponse>> getFolderTermInstances(@Valid @RequestBody TermInstanceRequest request)
            throws SQLException {
        // The folder-level and document-level term-instance endpoints take the same request shape
        // and differ only in the service and the DictionaryLevel passed.
        List<DictionarySearchTermInstancesResponse> termInstancesResponses = dictionarySearchFolderService.getTermInstances(request.getDocSetId(),
                request.getDocList(), DictionaryLevel.FOLDER_LEVEL_DICTIONARY);
        // Term-instance lists pass through responseCleaner before returning. The category and
        // change endpoints return service output unchanged.
        return ResponseEntity.ok(responseCleaner.removeDataFromResponse(termInstancesResponses));
    }

    /**
     * Get the categories and total counts for a folder
     *
     * @param folderId - the folder's id
     * @return Response code 200 - OK with a listing of terms with counts
     * @throws ValidateException when fields aren't set
     * @throws SQLException
     * @throws DictionaryNotFoundException when dictionary is not found
     */
    @GetMapping(path = "/folder/folder/categories")
    public ResponseEntity<FolderResponse> getFolderCategories(@RequestParam int folderId) throws SQLException, ValidateException, DictionaryNotFoundException {
        FolderResponse response = dictionarySearchFolderService.getDictionaryTerms(folderId);
        return ResponseEntity.ok(response);
    }

    /**
     * Get the term instances for multiple documents in a folder for the document-level dictionary
     *
     * @param request - termInstanceRequest contains the following:
     *                <br>
     *                int docSetId - the folder's id
     *                <br>
     *                List<Integer> docList - the list of document IDs
     *
     * @return Response code 200 - OK with a List of DictionarySearchTermInstanceResponse
     * @throws SQLException
     */
    @PostMapping(path = "/document/termInstances")
    public ResponseEntity<List<DictionarySearchTermInstancesResponse>> getDocumentTermInstances(@Valid @RequestBody TermInstanceRequest request)
            throws SQLException {
        List<DictionarySearchTermInstancesResponse> termInstancesResponses = dictionarySearchDocumentService.getTermInstances(
                request.getDocSetId(), request.getDocList(), DictionaryLevel.DOCUMENT_LEVEL_DICTIONARY);
        return ResponseEntity.ok(responseCleaner.removeDataFromResponse(termInstancesResponses));
    }

    /**
     * Get the document-level dictionary categories and total counts for a folder and its associated documents
     *
     * @param folderId - the folder's id
     * @return Response code 200 - OK with a listing of terms with counts
     * @throws ValidateException when fields aren't set
     * @throws SQLException
     * @throws DictionaryNotFoundException when dictionary is not found
     */
    @GetMapping(path = "/folder/document/categories")
    public ResponseEntity<List<DocumentResponse>> getFolderByDocumentCategories(
            @RequestParam int folderId) throws SQLException, ValidateException, DictionaryNotFoundException {
        // Passes null where the single-document endpoint passes a docId, the same call used after
        // changing every document in the folder.
        List<VTDocument> docList = dictionarySearchDocumentService.getVTDocumentList(folderId, null);
        // The folderId is passed again alongside the list, so the terms are looked up in the
        // context of that folder.
        List<DocumentResponse> response = dictionarySearchDocumentService.getDictionaryTerms(folderId, docList);
        return ResponseEntity.ok(response);
    }

    /**
     * Get the document-level dictionary categories and total counts for a document
     *
     * @param folderId - the folder's id
     * @param docId    - the document's id
     * @return Response code 200 - OK with a listing of terms with counts
     * @throws ValidateException when fields aren't set
     * @throws SQLException
     * @throws DictionaryNotFoundException when dictionary is not found
     */
    @GetMapping(path = "/document/categories")
    public ResponseEntity<List<DocumentResponse>> getDocumentCategories(
            @RequestParam int folderId, @RequestParam Integer docId) throws SQLException, ValidateException, DictionaryNotFoundException {
        List<VTDocument> docList = dictionarySearchDocumentService.getVTDocumentList(folderId, docId);
        List<DocumentResponse> response = dictionarySearchDocumentService.getDictionaryTerms(folderId, docList);
        return ResponseEntity.ok(response);
    }

    /**
     * Refresh dictionary stats for a given folder ID.
     *
     * @param folderId The ID of the folder for which the stats are to be refreshed.
     * @return a ResponseEntity with status:
     * <br>
     * <ul>
     *     <li>202 Accepted: If a full re-analysis has been triggered for the folder.</li>
     *     <li>200 OK: Otherwise.</li>
     * </ul>
     * @throws SQLException                  If there is an issue accessing the database.
     * @throws DictionaryNotFoundException   If the dictionary is not found.
     */
    @PostMapping(path = "/folder/refreshStats")
    public ResponseEntity<String> refreshStats(@RequestParam int folderId) throws DictionaryNotFoundException, SQLException {
        // The second argument is always false from this endpoint. Only the returned flag decides
        // between 202 and 200.
        boolean fullReanalyzeTriggered = dictionarySearchFolderService.refreshStats(folderId, false);
        if (fullReanalyzeTriggered) {
            // 202 carries a text body. The plain 200 below has an empty body, so clients must not
            // expect content on 200.
            return ResponseEntity.accepted().body("Full re-analysis has been triggered for this folder.");
        }
        return ResponseEntity.ok().build();
    }


    /**
     * Get dictionary information for change dictionary
     *
     * @return List of dictionary information sorted by name
     * @throws SQLException if there is an issue accessing the database
     * @throws DictionaryUnexpectedException if the dictionary information cannot be retrieved
     */
    @GetMapping(path = "/change/list")
    public ResponseEntity<List<DictionaryInfo>> getChangeDictionaryInfo() throws SQLException, DictionaryUnexpectedException {
        return ResponseEntity.ok(dictionaryHomePageService.getDictionariesInfoSortedByName());
    }

    /**
     * Change dictionary for Folder
     *
     * @param folderId     - the id of the folder
     * @param dictionaryId - the id of the dictionary
     * @return Response code 200 - OK with changed dictionary and terms
     * @throws DictionaryNotFoundException when dictionary is not found
     * @throws SQLException when there are some issues with database
     * @throws ValidateException when fields aren't set
     */
    @PostMapping(path = "/change/folder")
    public ResponseEntity<FolderResponse> changeDictionaryForFolder(@RequestParam int folderId,
            @RequestParam int dictionaryId) throws DictionaryNotFoundException, SQLException, ValidateException {
        // The change is applied before reading the terms, so the response reflects the new
        // dictionary. Swapping these calls would return the old terms.
        dictionarySearchFolderService.changeDictionary(folderId, dictionaryId);
        return ResponseEntity.ok(dictionarySearchFolderService.getDictionaryTerms(folderId));
    }

    /**
     * Change dictionary for the single document in the folder
     *
     * @param folderId     - the id of the folder
     * @param dictionaryId - the id of the dictionary
     * @param documentId   - the id of the document
     * @return Response code 200 - OK with changed dictionary and terms
     * @throws DictionaryNotFoundException when dictionary is not found
     * @throws SQLException when there are some issues with database
     * @throws ValidateException when fields aren't set
     */
    @PostMapping(path = "/change/document")
    public ResponseEntity<List<DocumentResponse>> changeDictionaryForDocument(@RequestParam int folderId,
            @RequestParam int documentId,
            @RequestParam int dictionaryId) throws SQLException, ValidateException, DictionaryNotFoundException {
        // The argument order here is folderId, documentId, dictionaryId, while the request lists
        // dictionaryId last as well. Keep the positions aligned when editing.
        dictionarySearchDocumentService.changeDictionary(folderId, documentId, dictionaryId);
        // The document list is read after the change so the returned terms belong to the newly
        // assigned dictionary.
        List<VTDocument> docList = dictionarySearchDocumentService.getVTDocumentList(folderId, documentId);
        return ResponseEntity.ok(dictionarySearchDocumentService.getDictionaryTerms(folderId, docList));
    }

    /**
     * Change dictionary for the all associated documents in the folder
     *
     * @param folderId     - the id of the folder
     * @param dictionaryId - the id of the dictionary
     * @return Response code 200 - OK with changed dictionary and terms
     * @throws ValidateException when fields aren't set
     * @throws SQLException when there are some issues with database
     * @throws DictionaryNotFoundException when dictionary is not found
     */
    @PostMapping(path = "/change/documents")
    public ResponseEntity<List<DocumentResponse>> changeDictionaryForFolderByDocument(@RequestParam int folderId,
            @RequestParam int dictionaryId) throws SQLException, ValidateException, DictionaryNotFoundException {
        // This changes the dictionary for all documents of the folder, so the list below is
        // requested with null rather than a single document id.
        dictionarySearchDocumentService.changeDictionaryForAllDocuments(folderId, dictionaryId);
        List<VTDocument> docList = dictionarySearchDocumentService.getVTDocumentList(folderId, null);
        return ResponseEntity.ok(dictionarySearchDocumentService.getDictionaryTerms(folderId, docList));
    }
}
