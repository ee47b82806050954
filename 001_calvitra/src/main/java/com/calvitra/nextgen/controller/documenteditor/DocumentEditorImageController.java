/*
 * Stores images uploaded from the document editor and streams stored images back. An upload is
 * scanned first, then the caller's context is read and one token is taken from a per-username
 * rate-limit bucket. Only if a token is granted does DocumentEditorImageService store the file,
 * giving 201 with its response; otherwise the reply is 429 with no body. Serving looks the image
 * up by id within the caller's workspace and writes its type, length and bytes straight to the
 * servlet response.
 */
package com.calvitra.nextgen.controller.documenteditor;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentImage;
import com.calvitra.entity.Context;
import com.calvitra.nextgen.dto.ImageUploadResponse;
import com.calvitra.nextgen.service.documenteditor.DocumentEditorImageService;
import com.calvitra.ratelimiting.DocumentEditorImageRateLimiter;
import com.calvitra.security.VirusScanService;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(DocumentEditorImageController.BASE_PATH)
@RequiredArgsConstructor
public class DocumentEditorImageController {

    public static final String BASE_PATH = "/nextgen/document-editors/images";

    private final DocumentEditorImageService imageService;
    private final DocumentEditorImageRateLimiter rateLimiter;
    private final ContextManagerService contextManagerService;
    private final VirusScanService virusScanService;

    @PostMapping
    public ResponseEntity<ImageUploadResponse> uploadImage(
            @RequestParam(required = false) Integer docId,
            @RequestPart("file") MultipartFile file) throws IOException {
        // Scanning happens before the rate-limit check, so a request that is later refused with
        // 429 has still been scanned.
        virusScanService.scan(file);
        Context context = contextManagerService.getContext();
        // tryConsume(1) returns false when the user's bucket has no token left, which
        // short-circuits to 429 without storing anything.
        if (!rateLimiter.resolveBucket(context.getUsername()).tryConsume(1)) {
            return ResponseEntity.status(HttpStatus.TOO_MANY_REQUESTS).build();
        }
        // docId is optional and may be passed as null; the workspace and uploader come from the
        // context, not from the request.
        ImageUploadResponse response = imageService.uploadImage(docId, context.getWorkspaceId(), file, context.getUsername());
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    @GetMapping("/{imageId}")
    public void serveImage(
            @PathVariable int imageId,
            HttpServletResponse response) throws IOException {
        Context context = contextManagerService.getContext();
        // The workspace id from the caller's context is passed with the image id to the lookup.
        NextgenDocumentImage image = imageService.getImage(imageId, context.getWorkspaceId());
        response.setContentType(image.getMimeType());
        // The length header comes from the stored fileSize field, not from the length of the data
        // array written below.
        response.setContentLengthLong(image.getFileSize());
        response.getOutputStream().write(image.getData());
        response.getOutputStream().flush();
    }

}
