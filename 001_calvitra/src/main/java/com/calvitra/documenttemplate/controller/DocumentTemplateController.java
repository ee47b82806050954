/*
 * Exposes HTTP endpoints for document templates: a two-step upload (an initialize call that
 * registers files, then one post per chunk), plus listing, download and deletion. The upload
 * endpoints read the caller's username and workspace from ContextManagerService and hand the work
 * to TemplateFileUploaderService, while list, download and delete delegate to
 * DocumentTemplateService. Upload and delete sit under the /nextgen/admin prefix, whereas list and
 * download use /nextgen/document-templates without it.
 */
package com.calvitra.documenttemplate.controller;

import com.calvitra.collection.service.ConnectorService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documenttemplate.dto.DocumentTemplateDownload;
import com.calvitra.documenttemplate.dto.DocumentTemplateDto;
import com.calvitra.documenttemplate.dto.TemplateUploadInitRequest;
import com.calvitra.documenttemplate.service.DocumentTemplateService;
import com.calvitra.documenttemplate.service.TemplateFileUploaderService;
import com.calvitra.queue.domain.SaveChunkParameters;
import com.calvitra.queue.domain.enums.FileUploadProcessTypeEnum;
import com.calvitra.queue.domain.mapping.FileDTOMapper;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequiredArgsConstructor
public class DocumentTemplateController {

    private final DocumentTemplateService documentTemplateService;
    private final TemplateFileUploaderService templateFileUploaderService;
    private final ContextManagerService contextManagerService;

    @Lazy
    @Autowired
    private ConnectorService connectorService;

    /**
     * Authorization tokens come from the caller's HTTP session via ConnectorService and are passed
     * with the requested file list to the uploader; the returned FileUpload records are sent back
     * unchanged.
     */
    @PostMapping("/nextgen/admin/document-templates/initialize")
    public ResponseEntity<List<FileUpload>> initializeTemplateUpload(
            @RequestBody TemplateUploadInitRequest request,
            HttpServletRequest servletRequest) {
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        AccessTokenResponse tokens = connectorService.getAuthorizationTokens(servletRequest.getSession());

        List<FileUpload> fileUploads = templateFileUploaderService.initializeUpload(
                request.getFiles(), tokens, workspaceId, username);

        return ResponseEntity.ok(fileUploads);
    }

    /**
     * Each call carries one chunk of a file, identified by a fileUploadId such as one returned by
     * the initialize endpoint, along with its chunkIndex and fileHash; the process type here is
     * always QUEUE, and the reply is a fixed text once saveChunk returns.
     */
    @PostMapping("/nextgen/admin/document-templates/upload/chunk")
    public ResponseEntity<String> uploadChunk(
            @RequestParam("file") MultipartFile chunk,
            @RequestParam("fileHash") String fileHash,
            @RequestParam("fileName") String fileName,
            @RequestParam("chunkIndex") int chunkIndex,
            @RequestParam("fileUploadId") Long fileUploadId) {
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

        templateFileUploaderService.saveChunk(SaveChunkParameters.builder()
                .fileUploadId(fileUploadId)
                .chunk(FileDTOMapper.toFileDTO(chunk))
                .fileName(fileName)
                .chunkIndex(chunkIndex)
                .username(username)
                .fileUploadProcessType(FileUploadProcessTypeEnum.QUEUE)
                .workspaceId(workspaceId)
                .fileHash(fileHash)
                .build());

        return ResponseEntity.ok("Chunk uploaded with success");
    }

    @GetMapping("/nextgen/document-templates")
    public ResponseEntity<List<DocumentTemplateDto>> listTemplates() {
        return ResponseEntity.ok(documentTemplateService.listTemplates());
    }

    /**
     * Content-Length is the byte array's length, and the disposition header marks the body as an
     * attachment named after the stored template name, so browsers save it rather than display it;
     * the content type is always generic binary.
     */
    @GetMapping("/nextgen/document-templates/{id}/download")
    public ResponseEntity<Resource> downloadTemplate(@PathVariable Integer id) {
        DocumentTemplateDownload template = documentTemplateService.downloadTemplate(id);
        ContentDisposition disposition = ContentDisposition.attachment()
                .filename(template.fileName())
                .build();
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, disposition.toString())
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(template.content().length)
                .body(new ByteArrayResource(template.content()));
    }

    /**
     * Answers 204 with no body whenever the service call returns without throwing.
     */
    @DeleteMapping("/nextgen/admin/document-templates/{id}")
    public ResponseEntity<Void> deleteTemplate(@PathVariable Integer id) {
        documentTemplateService.deleteTemplate(id);
        return ResponseEntity.noContent().build();
    }

}
