/*
 * Accepts .docx templates from two sources and stores them as document templates for a workspace.
 * Local files go through the inherited chunked upload queue: initializeUpload creates the upload
 * records, saveChunk handles each chunk, and the triggerAssemblyListeners override assembles the
 * chunks, scans them, validates them and saves the template. SharePoint files skip the queue and
 * are downloaded, scanned, validated and saved one at a time inside initializeUpload. Both paths
 * use the same name, size and .docx content checks, and the same unique-name resolution against
 * templates already in the workspace.
 */
package com.calvitra.documenttemplate.service;

import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.collection.service.ConnectorService;
import com.calvitra.collection.service.SharepointContentAccessService;
import com.calvitra.common.service.InstanceInfoProvider;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;
import com.calvitra.documenttemplate.domain.TemplateSourceType;
import com.calvitra.documenttemplate.exception.DocumentTemplateValidationException;
import com.calvitra.documenttemplate.repository.DocumentTemplateRepository;
import com.calvitra.docx.exception.CyclicDocxStyleException;
import com.calvitra.docx.impl.DocxStyleCycleGuard;
import com.calvitra.properties.FileUploadProperties;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.SaveChunkParameters;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.repository.FileUploadChunkRepository;
import com.calvitra.queue.repository.FileUploadRepository;
import com.calvitra.queue.service.AbstractFileUploader;
import com.calvitra.queue.service.UploadFileStorageService;
import com.calvitra.queue.util.QueueUtil;
import com.calvitra.security.FileSecurity;
import com.calvitra.security.VirusScanService;
import com.calvitra.security.exception.VirusScanException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Service for uploading .docx template files.
 * Extends the abstract files upload feature with template-specific validation,
 * persistence, and .docx content checks.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class TemplateFileUploaderService extends AbstractFileUploader {

    /**
     * Equals 5 * 1024 * 1024 = 5,242,880 bytes; validateFileSize rejects only sizes strictly above
     * it.
     */
    private static final long MAX_FILE_SIZE = 5L * 1024 * 1024; // 5 MiB
    private static final String DOCX_EXTENSION = ".docx";

    /**
     * Message used when validateDocxContent catches a CyclicDocxStyleException, so the caller gets
     * a clearer error than the generic invalid-document one.
     */
    static final String CYCLIC_STYLES_MESSAGE =
            "The uploaded template has styles that are based on each other in a loop and cannot be used";

    private final FileUploadRepository fileUploadRepository;
    private final FileUploadChunkRepository fileUploadChunkRepository;
    private final UploadFileStorageService uploadFileStorageService;
    private final InstanceInfoProvider instanceInfoProvider;
    private final FileUploadProperties properties;
    private final VirusScanService virusScanService;
    private final DocumentTemplateRepository documentTemplateRepository;

    @Lazy @Autowired
    private ConnectorService connectorService;

    @Lazy @Autowired
    private SharepointContentAccessService contentAccessService;

    /**
     * The four getters hand the base uploader the collaborators it needs for the shared chunk
     * queue.
     */
    @Override
    protected FileUploadChunkRepository getFileUploadChunkRepository() {
        return fileUploadChunkRepository;
    }

    @Override
    protected FileUploadRepository getFileUploadRepository() {
        return fileUploadRepository;
    }

    @Override
    protected UploadFileStorageService getUploadFileStorageService() {
        return uploadFileStorageService;
    }

    @Override
    protected InstanceInfoProvider getInstanceInfoProvider() {
        return instanceInfoProvider;
    }

    /**
     * Initializes uploads by branching on {@link FileUploadDTO#getFileSourceEnum()}:
     * local files use the background chunked queue; SharePoint files are downloaded
     * synchronously and saved immediately as valid template records.
     *
     * @param files       all files to initialize (mixed sources)
     * @param tokens      SharePoint access tokens, may be null when no SharePoint files are present
     * @param workspaceId current workspace
     * @param username    authenticated user
     * @return FileUpload records for local files, or an empty list when there are none
     */
    public List<FileUpload> initializeUpload(List<FileUploadDTO> files, AccessTokenResponse tokens,
                                            int workspaceId, String username) {
        // Each file is placed by its source enum; a file whose source is neither SHAREPOINT nor
        // LOCAL lands in neither list and is ignored.
        List<FileUploadDTO> sharepointFiles = files.stream()
                .filter(f -> f.getFileSourceEnum() == FileSourceEnum.SHAREPOINT).toList();
        List<FileUploadDTO> localFiles = files.stream()
                .filter(f -> f.getFileSourceEnum() == FileSourceEnum.LOCAL).toList();

        // Single pre-download policy gate for the whole batch.
        contentAccessService.requireUploadsAllowed(workspaceId, sharepointFiles);

        // A failure on any SharePoint file propagates at once, so later files are skipped and no
        // local upload records are created, while earlier SharePoint files stay saved.
        for (FileUploadDTO spFile : sharepointFiles) {
            uploadSharepointFile(spFile, tokens, workspaceId, username);
        }

        // The empty result is an immutable list.
        return localFiles.isEmpty() ? List.of() : createSaveNewFileUploads(localFiles, username);
    }

    /**
     * Downloads a single file from SharePoint and saves it immediately as a valid template.
     * SharePoint files bypass the chunked queue; failures are logged and rethrown as
     * validation errors.
     */
    private void uploadSharepointFile(FileUploadDTO file, AccessTokenResponse tokens,
                                      int workspaceId, String username) {
        // The name check runs before any network call, so a non-.docx name never triggers a
        // download.
        validateFileName(file.getFileName());

        // The name is resolved per file, and each save happens before the next file resolves its
        // name, so two "a.docx" files in one batch get different names.
        String uniqueName = resolveUniqueName(file.getFileName(), workspaceId);

        // Early size guard using the reported file size
        if (file.getFileSize() != null) {
            // The reported size may be null; the check on the downloaded bytes below still
            // applies.
            validateFileSize(file.getFileSize(), file.getFileName());
        }

        File tempFile = null;
        try {
            // Download target is resolved by the content access service, not taken from the DTO directly.
            SharepointContentAccessService.DownloadTarget target = contentAccessService.downloadTarget(
                    workspaceId, file.getSharepointHost(), file.getSharepointSitePath(),
                    file.getSharepointFilePathFromSite());
            // Tokens must be non-null whenever a SharePoint file is present; a null here is caught
            // by the generic handler and reported as a failed upload.
            byte[] content = connectorService.getDocument(
                    target.filePath(), target.site(),
                    tokens.getAccessToken(), tokens.getRefreshToken()
            ).getDocumentBytes();

            // Authoritative size check against actual bytes from the download
            validateFileSize(content.length, file.getFileName());

            // Write bytes to a temp file so VirusScanService can scan it
            tempFile = uploadFileStorageService.createFileFromBytes(content, file.getFileName(), username);
            // The scan runs before the bytes are parsed by docx4j or saved.
            virusScanService.scan(tempFile);

            validateDocxContent(content);

            documentTemplateRepository.save(
                    uniqueName, content, content.length, null,
                    TemplateSourceType.SHAREPOINT.name(), workspaceId, username
            );

            log.info("Template '{}' uploaded from SharePoint by user {} in workspace {}",
                    file.getFileName(), username, workspaceId);

        } catch (DocumentTemplateValidationException | SharepointPolicyException e) {
            throw e;
        } catch (VirusScanException e) {
            log.warn("Virus scan rejected SharePoint template '{}': {}", file.getFileName(), e.getMessage());
            throw e;
        } catch (ApiRequestException e) {
            log.error("SharePoint API error downloading '{}': {}", file.getFileName(), e.getMessage(), e);
            throw new DocumentTemplateValidationException(
                    "Failed to download template from SharePoint — check your SharePoint connection"
            );
        } catch (Exception e) {
            log.error("Unexpected error uploading SharePoint template '{}': {}", file.getFileName(), e.getMessage(), e);
            throw new DocumentTemplateValidationException("Failed to upload template from SharePoint");
        } finally {
            // Runs on success and on failure; the boolean result of delete is not checked.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    /**
     * Saves a file chunk with template-specific validation.
     * Rejects non-.docx files; other failures are passed to the chunk error handling.
     */
    public void saveChunk(SaveChunkParameters parameters) {
        // Runs outside the try, so a bad name always reaches the caller as a validation error.
        validateFileName(parameters.getFileName());
        // Validation errors are rethrown, but any other failure is only logged and recorded
        // through handleChunkError, so the caller sees a normal return; a failure inside
        // handleChunkError is logged as well.
        try {
            FileUpload fileUpload = findFileUpload(parameters.getFileUploadId());
            processChunk(parameters, fileUpload);
        } catch (DocumentTemplateValidationException e) {
            throw e;
        } catch (Exception ex) {
            log.error("Error saving template chunk: {}", ex.getMessage(), ex);
            try {
                handleChunkError(parameters, ex);
            } catch (Exception e) {
                log.error("Error updating chunk status: {}", e.getMessage(), e);
            }
        }
    }

    @Override
    public void triggerAssemblyListeners(FileUpload fileUpload, List<FileUploadChunk> chunks,
                                          SaveChunkParameters parameters) {
        File assembledFile = null;
        try {
            // The file is scanned before its bytes are read and parsed.
            assembledFile = uploadFileStorageService.assembleAndReturnFileFromChunksWithTimeout(chunks, fileUpload);
            virusScanService.scan(assembledFile);

            byte[] content = Files.readAllBytes(assembledFile.toPath());
            // The local path has no early size check, so the limit is applied only to the fully
            // assembled bytes.
            validateFileSize(content.length, parameters.getFileName());
            validateDocxContent(content);

            // The name is resolved at save time, so it can differ from the uploaded name, and the
            // log below reports the resolved name.
            String uniqueName = resolveUniqueName(parameters.getFileName(), parameters.getWorkspaceId());
            documentTemplateRepository.save(
                    uniqueName, content, content.length, null,
                    TemplateSourceType.FILE_SYSTEM.name(), parameters.getWorkspaceId(), parameters.getUsername()
            );

            log.info("Template '{}' uploaded successfully by user {} in workspace {}",
                    uniqueName, parameters.getUsername(), parameters.getWorkspaceId());

        } catch (IOException e) {
            log.error("Failed to read assembled template file: {}", e.getMessage(), e);
            throw new IllegalStateException("Failed to process template upload", e);
        } finally {
            if (assembledFile != null && assembledFile.exists()) {
                assembledFile.delete();
            }
        }
    }

    /**
     * If the workspace has no template with this name, the name is returned as given. Otherwise
     * the newest name matching the LIKE pattern, or the original name when there is none, is
     * passed to QueueUtil.incrementFileName. The existence check trims the name, but the pattern
     * and the returned value use the untrimmed name.
     */
    private String resolveUniqueName(String fileName, int workspaceId) {
        if (!documentTemplateRepository.existsByNameAndWorkspaceId(fileName.trim(), workspaceId)) {
            return fileName;
        }
        String likePattern = QueueUtil.appendLikeFilter(fileName);
        Optional<String> latestMatch = documentTemplateRepository.findByNameLikeLatestFirst(likePattern, workspaceId);
        return QueueUtil.incrementFileName(latestMatch.orElse(fileName));
    }

    private void validateFileName(String fileName) {
        // The check ignores case, so "Plan.DOCX" passes, while null or "plan.doc" is rejected
        // before FileSecurity.checkFilename runs.
        if (fileName == null || !fileName.toLowerCase().endsWith(DOCX_EXTENSION)) {
            throw new DocumentTemplateValidationException("Only .docx files are supported");
        }
        FileSecurity.checkFilename(fileName);
    }

    private void validateFileSize(long sizeInBytes, String fileName) {
        // Example: 5,242,880 bytes passes and 5,242,881 bytes throws.
        if (sizeInBytes > MAX_FILE_SIZE) {
            throw new DocumentTemplateValidationException(
                    "Template '" + fileName + "' exceeds the maximum size of 5 MB");
        }
    }

    private void validateDocxContent(byte[] content) {
        // The whole package is loaded into memory from the byte array. The cyclic-style exception
        // is caught first so it keeps its own message; any other failure, including parse errors,
        // becomes the generic invalid-document error.
        try (ByteArrayInputStream bis = new ByteArrayInputStream(content)) {
            WordprocessingMLPackage pkg = WordprocessingMLPackage.load(bis);
            DocxStyleCycleGuard.checkPackageHasNoCyclicStyles(pkg);
        } catch (CyclicDocxStyleException e) {
            log.warn("Template .docx rejected: {}", e.getMessage());
            throw new DocumentTemplateValidationException(CYCLIC_STYLES_MESSAGE);
        } catch (Exception e) {
            log.warn("Template .docx validation failed: {}", e.getMessage());
            throw new DocumentTemplateValidationException("The uploaded file is not a valid Word document");
        }
    }
}
