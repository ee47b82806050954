/*
 * Accepts .docx document templates from two sources and stores them through the document template
 * repository. SharePoint entries in an upload request are downloaded whole through the connector,
 * size-checked, written to a temporary file for the virus scan, parsed as a Word package and saved
 * at once. Local files instead get upload records from the inherited chunking machinery; saveChunk
 * feeds their chunks in, and the overridden triggerAssemblyListeners receives the chunk list,
 * assembles it and runs the same scan, size and parse checks before saving. Both paths pick a name
 * that is free within the workspace, and temporary files are deleted in finally blocks whether
 * saving succeeds or fails.
 */
package com.calvitra.documenttemplate.service;

import com.calvitra.collection.service.ConnectorService;
import com.calvitra.common.service.InstanceInfoProvider;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;
import com.calvitra.documenttemplate.domain.TemplateSourceType;
import com.calvitra.documenttemplate.exception.DocumentTemplateValidationException;
import com.calvitra.documenttemplate.repository.DocumentTemplateRepository;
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
 * Handles chunked and SharePoint uploads of document templates (.docx only).
 * Reuses the shared chunking infrastructure but saves results through the document template repository.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class TemplateFileUploaderService extends AbstractFileUploader {

  /**
   * 5 * 1024 * 1024 is 5,242,880 bytes; the check is strictly greater-than, so a file of exactly
   * that size is accepted.
   */
  private static final long MAX_FILE_SIZE = 5 * 1024 * 1024; // 5 MB
  private static final String DOCX_EXTENSION = ".docx";

  private final FileUploadRepository fileUploadRepository;
  private final FileUploadChunkRepository fileUploadChunkRepository;
  private final UploadFileStorageService uploadFileStorageService;
  private final InstanceInfoProvider instanceInfoProvider;
  private final FileUploadProperties properties;
  private final VirusScanService virusScanService;
  private final DocumentTemplateRepository documentTemplateRepository;

  /**
   * Filled by field injection rather than the generated constructor, so Spring injects a lazy
   * proxy and resolves the real connector bean on first use.
   */
  @Lazy
  @Autowired
  private ConnectorService connectorService;

  /**
   * These four overrides hand the base uploader the repositories and services it works with.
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
   * Saves SharePoint templates directly and starts chunked uploads for local files.
   */
  public List<FileUpload> initializeUpload(
      List<FileUploadDTO> files,
      AccessTokenResponse tokens,
      int workspaceId,
      String username) {

    // Download SharePoint templates directly — they arrive as complete files, no chunking needed
    List<FileUploadDTO> sharepointFiles =
        files.stream().filter(f -> f.getFileSourceEnum() == FileSourceEnum.SHAREPOINT).toList();
    // Entries whose source is neither SHAREPOINT nor LOCAL land in neither list and are not
    // processed.
    List<FileUploadDTO> localFiles =
        files.stream().filter(f -> f.getFileSourceEnum() == FileSourceEnum.LOCAL).toList();

    // SharePoint files are handled one at a time before any local upload record is created; an
    // exception from one stops the loop, so later SharePoint files and all local files are not
    // processed.
    for (FileUploadDTO spFile : sharepointFiles) {
      uploadSharepointFile(spFile, tokens, workspaceId, username);
    }

    // With no local files the base uploader is not called and an empty list is returned.
    return localFiles.isEmpty() ? List.of() : createSaveNewFileUploads(localFiles, username);
  }

  private void uploadSharepointFile(
      FileUploadDTO file,
      AccessTokenResponse tokens,
      int workspaceId,
      String username) {

    // The extension check runs before any download, so a wrong file type fails without contacting
    // SharePoint.
    validateFileName(file.getFileName());

    String uniqueName = resolveUniqueName(file.getFileName(), workspaceId);
    // The declared size is optional; when present it rejects oversized files before downloading
    // them.
    if (file.getFileSize() != null) {
      validateFileSize(file.getFileSize(), file.getFileName());
    }

    File tempFile = null;
    try {
      Site site = new Site(file.getSharepointSitePath(), "", file.getSharepointHost());
      byte[] content =
          connectorService
              .getDocument(
                  file.getSharepointFilePathFromSite(),
                  site,
                  tokens.getAccessToken(),
                  tokens.getRefreshToken())
              .getDocumentBytes();

      // The real byte count is checked again, since the declared size may be missing or differ
      // from what arrives.
      validateFileSize(content.length, file.getFileName());
      // The bytes go to a temporary file because the scanner takes a File; the scan runs before
      // the package is parsed.
      tempFile = uploadFileStorageService.createFileFromBytes(content, file.getFileName(), username);
      virusScanService.scan(tempFile);
      validateDocxContent(content);
      documentTemplateRepository.save(
          uniqueName,
          content,
          content.length,
          null,
          TemplateSourceType.SHAREPOINT.name(),
          workspaceId,
          username);

      log.info(
          "Template '{}' uploaded from SharePoint by user {} in workspace {}",
          file.getFileName(),
          username,
          workspaceId);

    } catch (DocumentTemplateValidationException e) {
      // Validation and virus-scan exceptions pass through unchanged; API errors and any other
      // failure are logged with their cause and replaced by a generic validation message.
      throw e; // already a user-facing message — propagate as-is
    } catch (VirusScanException e) {
      log.warn("Virus scan rejected SharePoint template '{}': {}", file.getFileName(), e.getMessage());
      throw e;
    } catch (ApiRequestException e) {
      log.error("SharePoint API error downloading '{}': {}", file.getFileName(), e.getMessage(), e);
      throw new DocumentTemplateValidationException(
          "Failed to download template from SharePoint — check your SharePoint connection");
    } catch (Exception e) {
      log.error("Unexpected error uploading SharePoint template '{}': {}", file.getFileName(), e.getMessage(), e);
      throw new DocumentTemplateValidationException("Failed to upload template from SharePoint");
    } finally {
      // tempFile stays null if the failure happened before it was created, so only a file that
      // exists is removed.
      if (tempFile != null && tempFile.exists()) {
        tempFile.delete();
      }
    }
  }

  /**
   * Validates the .docx file name before saving the chunk.
   */
  public void saveChunk(SaveChunkParameters parameters) {
    // A bad name is thrown outside the try; failures during lookup or processing are logged and
    // passed to handleChunkError instead, so the method returns normally, and an error inside that
    // handler is only logged.
    validateFileName(parameters.getFileName());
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

  /**
   * Scans, validates and saves the assembled .docx as a document template.
   */
  @Override
  public void triggerAssemblyListeners(
      FileUpload fileUpload, List<FileUploadChunk> chunks, SaveChunkParameters parameters) {
    File assembledFile = null;
    try {
      // Here the name is resolved only after scanning and validation, unlike the SharePoint path,
      // which resolves it before downloading.
      assembledFile =
          uploadFileStorageService.assembleAndReturnFileFromChunksWithTimeout(chunks, fileUpload);
      virusScanService.scan(assembledFile);

      byte[] content = Files.readAllBytes(assembledFile.toPath());

      validateFileSize(content.length, parameters.getFileName());
      validateDocxContent(content);

      String uniqueName = resolveUniqueName(parameters.getFileName(), parameters.getWorkspaceId());
      documentTemplateRepository.save(
          uniqueName,
          content,
          content.length,
          null,
          TemplateSourceType.FILE_SYSTEM.name(),
          parameters.getWorkspaceId(),
          parameters.getUsername());

      log.info(
          "Template '{}' uploaded successfully by user {} in workspace {}",
          uniqueName, parameters.getUsername(), parameters.getWorkspaceId());
    } catch (IOException e) {
      log.error("Failed to read assembled template file: {}", e.getMessage(), e);
      // Only read failures are wrapped; validation and scan exceptions propagate unchanged to the
      // caller.
      throw new IllegalStateException("Failed to process template upload", e);
    } finally {
      if (assembledFile != null && assembledFile.exists()) {
        assembledFile.delete();
      }
    }
  }

  /**
   * Returns the original name if unused, otherwise an incremented name based on the latest matching template name.
   */
  private String resolveUniqueName(String fileName, int workspaceId) {
    // Existence is checked against the trimmed name, but a free name is returned untrimmed.
    if (!documentTemplateRepository.existsByNameAndWorkspaceId(fileName.trim(), workspaceId)) {
      return fileName;
    }
    // When the name is taken, the newest template matching the LIKE pattern is incremented; if
    // none matches, the original name is incremented instead.
    String likePattern = QueueUtil.appendLikeFilter(fileName);
    Optional<String> latestMatch = documentTemplateRepository.findByNameLikeLatestFirst(likePattern, workspaceId);
    return QueueUtil.incrementFileName(latestMatch.orElse(fileName));
  }

  // --- Validation helpers ---

  private void validateFileName(String fileName) {
    // The extension check ignores case, so "Plan.DOCX" passes while "plan.doc" or a null name
    // fails before the filename security check runs.
    if (fileName == null || !fileName.toLowerCase().endsWith(DOCX_EXTENSION)) {
      throw new DocumentTemplateValidationException("Only .docx files are supported");
    }
    FileSecurity.checkFilename(fileName);
  }

  private void validateFileSize(long sizeInBytes, String fileName) {
    if (sizeInBytes > MAX_FILE_SIZE) {
      throw new DocumentTemplateValidationException(
          "Template '" + fileName + "' exceeds the maximum size of 5 MB");
    }
  }

  private void validateDocxContent(byte[] content) {
    // The package is loaded only to prove the bytes form a readable Word document and is then
    // discarded; any exception becomes a user-facing message, with the cause logged at warn level.
    try (ByteArrayInputStream bis = new ByteArrayInputStream(content)) {
      WordprocessingMLPackage.load(bis);
    } catch (Exception e) {
      log.warn("Template .docx validation failed: {}", e.getMessage());
      throw new DocumentTemplateValidationException("The uploaded file is not a valid Word document");
    }
  }
}
