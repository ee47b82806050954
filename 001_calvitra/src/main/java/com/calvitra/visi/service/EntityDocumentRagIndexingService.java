/*
 * Indexes Word and PDF documents into the RAG service and tracks each one's indexing status in a
 * RagDocument record keyed by the content hash. Uploads go through indexIfSupported, which creates
 * the record and runs indexing under an async job. reindexDocument re-runs indexing synchronously
 * and reports a boolean. Both paths stream stored content from NextgenDocumentRepository into a
 * temporary file that a finally block deletes, and both record failures as a FAILED status plus a
 * log entry instead of throwing. isActivelyIndexing and ensureRagDocumentEntryCompleted let
 * callers read or force that status.
 */
package com.calvitra.visi.service;

import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentStatusEnum;
import com.calvitra.collection.repository.RagDocumentRepository;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.FileUploadEvent;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.rag.service.RagApiService;
import com.calvitra.utils.FileSystemUtils;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class EntityDocumentRagIndexingService {

    /**
     * Supported types are matched with String.equals, so the match is exact and case-sensitive,
     * and a null file type counts as unsupported.
     */
    private static final String FILE_TYPE_WORD = "Word";
    private static final String FILE_TYPE_PDF = "PDF";
    private static final String RAG_INDEXING_MESSAGE = "RAG indexing entity document";
    /**
     * File.createTempFile uses this prefix and takes the document name as the suffix, so
     * "report.pdf" yields a name like rag-index-<random>-report.pdf and keeps its extension.
     */
    private static final String TEMP_FILE_PREFIX = "rag-index-";

    private final RagDocumentRepository ragDocumentRepository;
    private final RagApiService ragApiService;
    private final NextgenDocumentRepository nextgenDocumentRepository;

    /**
     * Entry point for newly uploaded documents. It filters by type, skips hashes already
     * COMPLETED, inserts a RagDocument record and indexes it under an async job owned by the
     * event's user. Every exception, including a bad file source name, is logged and swallowed, so
     * the caller never sees a failure from here.
     */
    public void indexIfSupported(FileUploadEvent event, DocumentQueue documentQueue, NextgenDocument nextgenDocument) {
        try {
            if (!isSupportedFileType(nextgenDocument.getFileType())) {
                log.warn("Skipping RAG indexing for unsupported file type: id={}, name={}, fileType={}",
                        nextgenDocument.getId(), nextgenDocument.getName(), nextgenDocument.getFileType());
                return;
            }

            String hash = documentQueue.getHash();
            // Only a COMPLETED record short-circuits; a record in any other status falls through
            // to a new insert.
            if (isAlreadyIndexed(hash)) {
                return;
            }

            FileUploadDTO fileUploadDTO = createFileUploadDTO(documentQueue, nextgenDocument.getName());
            RagDocument ragDocument = ragDocumentRepository.insertNewDocument(fileUploadDTO);
            indexDocument(event, documentQueue, nextgenDocument, ragDocument);

        } catch (Exception e) {
            log.error("Error during RAG indexing setup for document: {}", documentQueue.getName(), e);
        }
    }

    /**
     * Synchronous re-index run as user "system" without an async job; it returns true only when
     * the RAG call reports success. Unlike indexIfSupported it has no file-type filter and no
     * COMPLETED skip, and it reuses an existing record instead of inserting one.
     */
    public boolean reindexDocument(String hash, Integer nextgenDocumentId, String documentName) {
        File tempFile = null;
        try {
            // When content is missing, only an existing record is marked FAILED; no record is
            // created for the hash.
            if (!nextgenDocumentRepository.hasContent(nextgenDocumentId)) {
                log.warn("Cannot re-index: content not found for document: {} (hash={}, nextgenId={})",
                        documentName, hash, nextgenDocumentId);
                markRagDocumentFailedIfPresent(hash);
                return false;
            }

            RagDocument ragDocument = ensureRagDocumentEntry(hash, documentName);

            tempFile = createTempFile(documentName);
            nextgenDocumentRepository.streamDocumentContentToFile(nextgenDocumentId, tempFile);

            boolean success = ragApiService.indexFileFromDisk(hash, "system", documentName, tempFile);

            // The record status follows the boolean from the RAG call, so a false result leaves
            // the record FAILED rather than in progress.
            ragDocumentRepository.updateDocumentStatus(ragDocument,
                    success ? RagDocumentStatusEnum.COMPLETED : RagDocumentStatusEnum.FAILED);

            if (success) {
                log.info("Re-indexing completed for document: {} (hash={})", documentName, hash);
            } else {
                log.warn("Re-indexing failed for document: {} (hash={})", documentName, hash);
            }
            return success;

        } catch (Exception e) {
            log.error("Error during re-indexing for document: {} (hash={}): {}",
                    documentName, hash, e.getMessage(), e);
            markRagDocumentFailedIfPresent(hash);
            return false;

        } finally {
            deleteTempFile(tempFile);
        }
    }

    /**
     * Has its own try so that a repository error while recording the failure is only logged and
     * does not escape into the caller's catch block.
     */
    private void markRagDocumentFailedIfPresent(String hash) {
        try {
            ragDocumentRepository.findByHash(hash)
                    .ifPresent(d -> ragDocumentRepository.updateDocumentStatus(d, RagDocumentStatusEnum.FAILED));
        } catch (Exception e) {
            log.warn("Could not mark RagDocument as FAILED for hash={}: {}", hash, e.getMessage());
        }
    }

    /**
     * True while a record exists in a status other than FAILED or COMPLETED; a hash with no record
     * counts as not indexing.
     */
    public boolean isActivelyIndexing(String hash) {
        return ragDocumentRepository.findByHash(hash)
                .map(doc -> doc.getStatus() != RagDocumentStatusEnum.FAILED
                         && doc.getStatus() != RagDocumentStatusEnum.COMPLETED)
                .orElse(false);
    }

    /**
     * Marks a hash COMPLETED without indexing anything, inserting a LOCAL-source record first if
     * none exists. A record that is already COMPLETED is left untouched, and errors are only
     * logged.
     */
    public void ensureRagDocumentEntryCompleted(String hash, String documentName) {
        try {
            Optional<RagDocument> existing = ragDocumentRepository.findByHash(hash);
            if (existing.isEmpty()) {
                FileUploadDTO dto = new FileUploadDTO();
                dto.setFileName(documentName);
                dto.setHash(hash);
                dto.setFileSourceEnum(FileSourceEnum.LOCAL);
                RagDocument created = ragDocumentRepository.insertNewDocument(dto);
                ragDocumentRepository.updateDocumentStatus(created, RagDocumentStatusEnum.COMPLETED);
            } else if (existing.get().getStatus() != RagDocumentStatusEnum.COMPLETED) {
                ragDocumentRepository.updateDocumentStatus(existing.get(), RagDocumentStatusEnum.COMPLETED);
            }
        } catch (Exception e) {
            log.warn("Failed to ensure rag_document entry for indexed document: {}", documentName, e);
        }
    }

    /**
     * Returns the existing record for the hash whatever its status, or inserts one with LOCAL as
     * the file source.
     */
    private RagDocument ensureRagDocumentEntry(String hash, String documentName) {
        return ragDocumentRepository.findByHash(hash)
                .orElseGet(() -> {
                    FileUploadDTO dto = new FileUploadDTO();
                    dto.setFileName(documentName);
                    dto.setHash(hash);
                    dto.setFileSourceEnum(FileSourceEnum.LOCAL);
                    return ragDocumentRepository.insertNewDocument(dto);
                });
    }

    private boolean isSupportedFileType(String fileType) {
        return FILE_TYPE_WORD.equals(fileType) || FILE_TYPE_PDF.equals(fileType);
    }

    private boolean isAlreadyIndexed(String hash) {
        Optional<RagDocument> existing = ragDocumentRepository.findByHash(hash);
        return existing.isPresent() && existing.get().getStatus() == RagDocumentStatusEnum.COMPLETED;
    }

    private FileUploadDTO createFileUploadDTO(DocumentQueue documentQueue, String fileName) {
        FileUploadDTO dto = new FileUploadDTO();
        dto.setFileName(fileName);
        dto.setHash(documentQueue.getHash());
        // Enum.valueOf throws on a null or unmatched source name. That exception reaches the catch
        // in indexIfSupported before any record is inserted.
        dto.setFileSourceEnum(FileSourceEnum.valueOf(documentQueue.getFileSource()));
        return dto;
    }

    /**
     * The RAG call takes a File, so content is first streamed to a temp file. Every exit sets a
     * final COMPLETED or FAILED status on the record the caller inserted.
     */
    private void indexDocument(FileUploadEvent event, DocumentQueue documentQueue,
                               NextgenDocument nextgenDocument, RagDocument ragDocument) {
        File tempFile = null;
        try {
            if (!nextgenDocumentRepository.hasContent(nextgenDocument.getId())) {
                log.warn("NextgenDocument or content not found for RAG indexing: {}", nextgenDocument.getId());
                ragDocumentRepository.updateDocumentStatus(ragDocument, RagDocumentStatusEnum.FAILED);
                return;
            }

            String indexingFileName = nextgenDocument.getName();
            tempFile = createTempFile(indexingFileName);

            nextgenDocumentRepository.streamDocumentContentToFile(nextgenDocument.getId(), tempFile);

            AsyncJob asyncJob = AsyncJobHelper.createJob(event.getAsyncJobStore(),
                    event.getUsername(), event.getWorkspaceId().intValue(),
                    AsyncJob.JobType.FILE_UPLOAD, RAG_INDEXING_MESSAGE);

            ragApiService.indexFileFromDisk(asyncJob, ragDocument.getHash(),
                    event.getUsername(), indexingFileName, tempFile);

            // The job status is read as soon as indexFileFromDisk returns. Any status other than
            // COMPLETE, including one still running, is recorded as FAILED.
            if (AsyncJob.JobStatus.COMPLETE.equals(asyncJob.getStatus())) {
                ragDocumentRepository.updateDocumentStatus(ragDocument, RagDocumentStatusEnum.COMPLETED);
                log.info("RAG indexing completed for entity document: {}", documentQueue.getName());
            } else {
                ragDocumentRepository.updateDocumentStatus(ragDocument, RagDocumentStatusEnum.FAILED);
                log.warn("RAG indexing failed for entity document: {}", documentQueue.getName());
            }

        } catch (Exception e) {
            log.error("Error during RAG indexing for document: {}", documentQueue.getName(), e);
            ragDocumentRepository.updateDocumentStatus(ragDocument, RagDocumentStatusEnum.FAILED);
        } finally {
            deleteTempFile(tempFile);
        }
    }

    private File createTempFile(String fileName) throws IOException {
        return File.createTempFile(TEMP_FILE_PREFIX, "-" + fileName);
    }

    private void deleteTempFile(File tempFile) {
        if (tempFile != null && tempFile.exists()) {
            FileSystemUtils.delete(tempFile);
        }
    }
}
