/*
 * Exposes REST endpoints under /rag for creating and reindexing collections, uploading file
 * chunks, listing, deleting and sharing collections, and downloading documents. Caller identity is
 * found in one of two ways. The create, reindex and download endpoints build a RequestContext from
 * the HTTP request through RequestContextService. The others read the username and workspace id
 * from ContextManagerService and turn them into a workspace user id with WorkspaceUsersRepository.
 * Each endpoint then hands off to a service, doing nothing beyond assembling arguments and
 * wrapping the result.
 */
package com.calvitra.collection.controller;

import com.calvitra.collection.domain.BatchShareRequest;
import com.calvitra.collection.domain.BatchShareResponse;
import com.calvitra.collection.domain.CollectionRequest;
import com.calvitra.collection.domain.CollectionResponse;
import com.calvitra.collection.domain.CollectionsResponse;
import com.calvitra.collection.domain.RequestContext;
import com.calvitra.collection.service.CollectionService;
import com.calvitra.collection.service.CollectionServiceManager;
import com.calvitra.collection.service.RagFileUploaderService;
import com.calvitra.collection.service.RequestContextService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.queue.domain.SaveChunkParameters;
import com.calvitra.queue.domain.enums.FileUploadProcessTypeEnum;
import com.calvitra.queue.domain.mapping.FileDTOMapper;
import com.calvitra.rag.exception.RagApiGetEndpointException;
import com.calvitra.rag.exception.RagApiGetKeyException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;

import lombok.AllArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/rag")
@AllArgsConstructor
public class CollectionController {

    private final ContextManagerService contextManagerService;
    private final CollectionServiceManager collectionServiceManager;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final RagFileUploaderService ragFileUploaderService;

    private final CollectionService collectionService;

    private final RequestContextService requestContextService;

    /**
     * Initializes a collection for the caller's request context.
     *
     * @param request The collection request
     * @return CollectionResponse from the collection service manager
     */
    @PostMapping("/collection")
    public ResponseEntity<CollectionResponse> initializeCollection(HttpServletRequest httpServletRequest,
                                                                   @RequestBody CollectionRequest request) throws SQLException {
        // The RequestContext is derived from the servlet request and passed along with the body,
        // and whatever the manager returns becomes the 200 response body.
        RequestContext requestContext = requestContextService.buildRequestContext(httpServletRequest);
        CollectionResponse response = collectionServiceManager.initializeCollection(request, requestContext);
        return ResponseEntity.ok(response);
    }

    @PostMapping("/collection/reindex")
    public ResponseEntity<CollectionResponse> reinitializeCollection(HttpServletRequest httpServletRequest,
                                                                   @RequestBody CollectionRequest request) throws SQLException, RagApiGetEndpointException, RagApiGetKeyException, IOException {
        RequestContext requestContext = requestContextService.buildRequestContext(httpServletRequest);
        CollectionResponse response = collectionServiceManager.reinitializeCollection(request, requestContext);
        return ResponseEntity.ok(response);
    }

    @PostMapping("/upload/chunk")
    public ResponseEntity<String> uploadChunk(@RequestParam("file") MultipartFile chunk,
                                              @RequestParam("fileHash") String fileHash,
                                              @RequestParam("fileName") String fileName,
                                              @RequestParam("chunkIndex") int chunkIndex,
                                              @RequestParam("ragDocumentId") int ragDocumentId,
                                              @RequestParam("collectionName") String collectionName,
                                              @RequestParam("collectionId") int collectionId,
                                              @RequestParam("fileUploadId") Long fileUploadId,
                                              @RequestParam(value = "flowId", required = false) String flowId) throws SQLException {
        // Username and workspace id come from the current context, and the pair is resolved to the
        // workspace user id that the chunk is saved under.
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
        // The request parameters pass into SaveChunkParameters unchanged. The multipart part is
        // converted with FileDTOMapper, the process type is always QUEUE for uploads arriving
        // here, and flowId is null when the client omits it.
        ragFileUploaderService.saveChunk(SaveChunkParameters.builder()
                .chunk(FileDTOMapper.toFileDTO(chunk))
                .fileName(fileName)
                .chunkIndex(chunkIndex)
                .username(username)
                .fileUploadProcessType(FileUploadProcessTypeEnum.QUEUE)
                .workspaceUserId(workspaceUserId)
                .fileHash(fileHash)
                .ragDocumentId(ragDocumentId)
                .collectionId(collectionId)
                .collectionName(collectionName)
                .fileUploadId(fileUploadId)
                .flowId(flowId)
                .build());

        // The success message is returned only after saveChunk completes; any exception it throws
        // replaces this response.
        return ResponseEntity.ok().body("Chunk uploaded with success");
    }

    @GetMapping("/collection")
    public CollectionsResponse getCollections() throws SQLException {
        // Collections are listed per workspace user, so the context's username and workspace id
        // are first resolved to that user's id.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
        return collectionService.getCollectionsForUser(workspaceUserId, workspaceId);
    }

    @DeleteMapping("/collection")
    public ResponseEntity<Boolean> deleteCollection(@RequestParam int collectionId) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
        // The service receives the username as well as both ids, and the Boolean it returns is
        // sent as the body.
        return ResponseEntity.ok(collectionService
            .deleteCollection(collectionId, workspaceId, workspaceUserId, username));
    }


    @GetMapping("/document/{id}/download")
    public ResponseEntity<Void> downloadDocument(@PathVariable("id") Integer id,
                                                 HttpServletRequest request, HttpServletResponse response) throws IOException, SQLException {
        RequestContext requestContext = requestContextService.buildRequestContext(request);
        // The service is given the servlet request and response directly, while this method itself
        // returns an empty 200 body.
        collectionService.downloadDocument(id, requestContext, request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * Batch share collections on behalf of the current workspace user.
     *
     * @param request The batch share request
     * @return BatchShareResponse from the collection service
     */
    @PostMapping("/collection/share")
    public ResponseEntity<BatchShareResponse> batchShare(@RequestBody BatchShareRequest request) throws SQLException {

        // The workspace user id is looked up from the context's workspace id and username before
        // the batch request is passed on with it.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
        BatchShareResponse response = collectionService.batchShareCollection(request, workspaceUserId);
        return ResponseEntity.ok(response);
    }
}
