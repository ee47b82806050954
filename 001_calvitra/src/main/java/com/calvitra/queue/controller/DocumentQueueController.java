/*
 * Exposes the /document/queue endpoints where the current user starts queued document collection,
 * uploads file chunks, cancels uploads, polls queue status and opens server-sent event streams for
 * progress. Each handler takes the username and, where needed, the workspace id from
 * ContextManagerService rather than from request parameters, then hands the work to a queue,
 * upload, trigger or SSE service. Handlers that pass work on to processing first read
 * authorization tokens from the HTTP session through ConnectorService and forward them. A flowId
 * string ties together the stream connection, the processing trigger and both cancel calls.
 */
package com.calvitra.queue.controller;

import com.calvitra.collection.service.ConnectorService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.exception.GenericNoContentException;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.notification.ServerSentEventsService;
import com.calvitra.queue.domain.DocumentCollectionResponseDTO;
import com.calvitra.queue.domain.DocumentQueueResponseDto;
import com.calvitra.queue.domain.DocumentsDTO;
import com.calvitra.queue.domain.DocumentsStatusResponseDTO;
import com.calvitra.queue.domain.FlowProcessingTriggerRequest;
import com.calvitra.queue.domain.InProgressUploadStatusDTO;
import com.calvitra.queue.domain.SaveChunkParameters;
import com.calvitra.queue.domain.enums.FileUploadProcessTypeEnum;
import com.calvitra.queue.domain.mapping.FileDTOMapper;
import com.calvitra.queue.service.DocumentQueueProcessingService;
import com.calvitra.queue.service.DocumentQueueService;
import com.calvitra.queue.service.DocumentQueueServiceManager;
import com.calvitra.queue.service.DocumentQueueUploadManager;
import com.calvitra.queue.service.FlowProcessingTriggerService;
import com.calvitra.sse.service.EnhancedSseService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Slf4j
@RestController
@RequestMapping("/document/queue")
@RequiredArgsConstructor
public class DocumentQueueController {

    private final DocumentQueueProcessingService documentProcessingService;
    private final ContextManagerService contextManagerService;
    private final DocumentQueueService documentQueueService;
    private final DocumentQueueServiceManager documentQueueServiceManager;
    private final ServerSentEventsService serverSentEventsService;
    private final DocumentQueueUploadManager documentQueueUploadManager;
    private final ConnectorService connectorService;

    @Lazy
    @Autowired
    private WorkspaceUsersRepository workspaceUsersRepository;

    @Lazy
    @Autowired
    private EnhancedSseService enhancedSseService;

    @Lazy
    @Autowired
    private FlowProcessingTriggerService flowProcessingTriggerService;


    @GetMapping("/status")
    public DocumentsStatusResponseDTO getUserProcessingStatus() {
        // Status is looked up by username alone, with no workspace id, unlike the in-progress
        // status below.
        return documentProcessingService.getUserProcessingStatusForTheDocuments(contextManagerService.getContext().getUsername());
    }

    @GetMapping("/status/in-progress")
    public ResponseEntity<InProgressUploadStatusDTO> getInProgressUploadStatus() {
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(documentQueueService.getInProgressUploadStatus(username, workspaceId));
    }

    @GetMapping("/status/{id}")
    public ResponseEntity<DocumentQueueResponseDto> getDocumentQueueStatus(@PathVariable("id") long id) {
        // An empty Optional from the service becomes GenericNoContentException, so an unknown id
        // or one not matched for this username yields no body instead of a null DTO.
        return ResponseEntity.ok(documentQueueService.fetchDocumentQueueResponseDto(id, contextManagerService.getContext().getUsername())
                .orElseThrow(GenericNoContentException::new));
    }

    @GetMapping("/status/opportunity/{entityId}")
    public ResponseEntity<List<DocumentQueueResponseDto>> getCurrentOpportunityDownloads(@PathVariable Integer entityId) {
        // Scoped by workspace rather than username, and the entity type is fixed to OPPORTUNITY,
        // so the path id is always read as an opportunity id.
        return ResponseEntity.ok(documentQueueService.fetchCurrentOpportunityDownloadStatus(contextManagerService.getContext().getWorkspaceId(), entityId, DocumentEntityType.OPPORTUNITY));
    }

    @PostMapping("/initialize")
    public ResponseEntity<DocumentCollectionResponseDTO> initializeQueue(@RequestBody DocumentsDTO documents, HttpServletRequest servletRequest) throws SQLException {
        final String username = contextManagerService.getContext().getUsername();
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

        // Tokens come from the server-side session of this request, so the same user calling
        // without that session state gets whatever ConnectorService returns for an empty session.
        final AccessTokenResponse accessTokenResponse = connectorService.getAuthorizationTokens(servletRequest.getSession());
        final DocumentCollectionResponseDTO response = documentQueueServiceManager.initializeQueue(documents, username, workspaceId, accessTokenResponse);
        return ResponseEntity.ok().body(response);
    }

    @GetMapping(path = "/progress", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter trackProgress(HttpServletResponse response) {
        // Content type and UTF-8 encoding are set on the raw servlet response before the emitter
        // is returned, so the stream's headers and text encoding do not depend on the produces
        // mapping alone.
        response.setContentType(MediaType.TEXT_EVENT_STREAM_VALUE);
        response.setCharacterEncoding("UTF-8");

        final String username = contextManagerService.getContext().getUsername();

        // The emitter is registered under the username, so later progress events for that user can
        // be sent to this connection.
        final SseEmitter sse = serverSentEventsService.createEmitter(username);
        try {
            // An immediate named event confirms to the client that the stream is open before any
            // real progress arrives.
            sse.send(SseEmitter.event()
                    .name("sse-started-event-complete")
                    .data("Started"));
        } catch (IOException e) {
            // If the first send fails, the emitter is finished with that error instead of
            // throwing, and the already-completed emitter is still returned.
            sse.completeWithError(e);
        }
        return sse;
    }

    /**
     * Last-Event-ID is the standard header an EventSource client sends when it reconnects; it is
     * optional here, so a first connection passes null to the replay call.
     */
    @GetMapping(path = "/stream/connect", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter createStreamConnection(
            @RequestParam String flowId,
            @RequestHeader(value = "Last-Event-ID", required = false) String lastEventId,
            HttpServletResponse response) throws IOException {

        response.setContentType(MediaType.TEXT_EVENT_STREAM_VALUE);
        response.setCharacterEncoding("UTF-8");

        final String username = contextManagerService.getContext().getUsername();

        // Replay is keyed by username and flowId, letting a reconnecting client resume the stream
        // for one flow.
        return enhancedSseService.createConnectionWithReplay(username, flowId, lastEventId);
    }

    @PostMapping("/stream/start-processing")
    public ResponseEntity<Void> startProcessing(@RequestBody FlowProcessingTriggerRequest request, HttpServletRequest servletRequest) throws SQLException {
        final String username = contextManagerService.getContext().getUsername();
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The workspace user id is resolved from the workspace and username before triggering, so
        // the trigger service receives both the name and the numeric id.
        final int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);

        final AccessTokenResponse accessTokenResponse = connectorService.getAuthorizationTokens(servletRequest.getSession());

        // Only the flowId comes from the request body; identity, workspace and tokens are all
        // taken from the server side.
        flowProcessingTriggerService.triggerProcessing(request.getFlowId(), username, workspaceId, workspaceUserId, accessTokenResponse);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/cancel-uploading")
    public ResponseEntity<Void> cancelUploading(@RequestBody FlowProcessingTriggerRequest request) {
        final String username = contextManagerService.getContext().getUsername();
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

        documentQueueService.cancelUploadingDocumentsByFlowId(request.getFlowId(), username, workspaceId);
        return ResponseEntity.ok().build();
    }

    /**
     * Same cancellation as cancel-uploading, but flowId arrives as a request parameter instead of
     * a JSON body, so a caller that cannot send a JSON body can still cancel.
     */
    @PostMapping("/cancel-uploading-beacon")
    public ResponseEntity<Void> cancelUploadingBeacon(@RequestParam("flowId") String flowId) {
        final String username = contextManagerService.getContext().getUsername();
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

        documentQueueService.cancelUploadingDocumentsByFlowId(flowId, username, workspaceId);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/upload/chunk")
    public ResponseEntity<String> uploadChunk(@RequestParam("file") MultipartFile chunk,
                                              @RequestParam("fileHash") String fileHash,
                                              @RequestParam("fileName") String fileName,
                                              @RequestParam("chunkIndex") int chunkIndex,
                                              @RequestParam("fileUploadId") Long fileUploadId,
                                              @RequestParam(value = "folderId", required = false) Integer folderId,
                                              @RequestParam(value = "entityId", required = false) Integer entityId,
                                              @RequestParam(value = "entityType", required = false) EntityTypeEnum entityType) {
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

        // Each chunk is converted to a file DTO and tagged with the QUEUE process type; chunkIndex
        // and fileUploadId identify where this piece belongs in one upload. For example, a request
        // with folderId 12 is saved with isNextgen false, while one without folderId gets true.
        documentQueueUploadManager.uploadChunk(SaveChunkParameters.builder()
                .chunk(FileDTOMapper.toFileDTO(chunk))
                .fileName(fileName)
                .chunkIndex(chunkIndex)
                .fileUploadId(fileUploadId)
                .username(username)
                .entityId(entityId)
                .entityType(entityType)
                .fileUploadProcessType(FileUploadProcessTypeEnum.QUEUE)
                .workspaceId(workspaceId)
                .folderId(folderId)
                .fileHash(fileHash)
                .isNextgen(folderId == null) // if no folderId then we will guess that it is nextgen
                .build());
        // A fixed text body is returned whenever uploadChunk completes without throwing.
        return ResponseEntity.ok().body("Chunk uploaded with success");
    }
}
