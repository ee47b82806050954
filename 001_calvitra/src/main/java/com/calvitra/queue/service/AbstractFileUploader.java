package com.calvitra.queue.service;

import com.calvitra.common.service.InstanceInfoProvider;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;
import com.calvitra.exception.FileUploadsInProgressException;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.SaveChunkParameters;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.domain.enums.FileUploadChunkStatusEnum;
import com.calvitra.queue.domain.enums.FileUploadStatusEnum;
import com.calvitra.queue.domain.enums.UploadCollectionStatusEnum;
import com.calvitra.queue.exception.FileUploadNotFoundException;
import com.calvitra.queue.repository.FileUploadChunkRepository;
import com.calvitra.queue.repository.FileUploadRepository;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Abstract base class for file upload operations.
 */
@Service
@Slf4j
public abstract class AbstractFileUploader {

    /**
     * Protected methods to be implemented by subclasses
     */

    protected abstract FileUploadChunkRepository getFileUploadChunkRepository();
    protected abstract FileUploadRepository getFileUploadRepository();
    protected abstract UploadFileStorageService getUploadFileStorageService();
    protected abstract InstanceInfoProvider getInstanceInfoProvider();

    /**
     * Ids of uploads whose assembly listeners have already been triggered on this object.
     */
    private final Set<Long> triggeredUploadIds = ConcurrentHashMap.newKeySet();


    /**
     * Scheduling one timeout task shared by a list of file uploads.
     *
     * @param uploads           The list of file uploads to be tracked
     * @param timeoutSeconds    The number of seconds before the timeout is triggered
     * @param scheduler         The ScheduledExecutorService to use for scheduling
     * @param timeoutMap        The map to store the ScheduledFuture objects
     * @param onTimeout         The Runnable to execute when the timeout occurs
     */
    public void scheduleUploadTimeout(List<FileUpload> uploads,
                                      long timeoutSeconds,
                                      ScheduledExecutorService scheduler,
                                      ConcurrentHashMap<Long, ScheduledFuture<?>> timeoutMap,
                                      Runnable onTimeout) {
        // A single future is stored under every upload id in the batch. Cancelling it through any
        // one id stops the timeout for the whole batch.
        ScheduledFuture<?> future = scheduler.schedule(() -> {
            try {
                // Exceptions are logged rather than rethrown, because an exception from a
                // scheduled task is otherwise held only in its future.
                onTimeout.run();
            } catch (Exception e) {
                log.error("Error in upload timeout task", e);
            } finally {
                // Runs whether or not onTimeout throws, so the batch's map entries are always
                // removed after the task runs.
                uploads.forEach(upload -> timeoutMap.remove(upload.getId()));
            }
        }, timeoutSeconds, TimeUnit.SECONDS);

        uploads.forEach(upload -> timeoutMap.put(upload.getId(), future));
    }

    /**
     * Verify if there are existing uploads in progress for the user
     */
    public void validateNewCollection(String username) {
        // Any upload by this user in an incomplete status blocks a new collection.
        if(!getFileUploadRepository()
                .findByUserAndStatus(username, UploadCollectionStatusEnum.getIncompleteStatuses())
                .isEmpty()
        ) {
            throw new FileUploadsInProgressException("There are file uploads in place already");
        }
    }

    /**
     * Create and save new file uploads from a collection of DTOs
     */
    public List<FileUpload> createSaveNewFileUploads(List<FileUploadDTO> collection, String username) {
        // Only LOCAL-source DTOs become uploads. Other DTOs are skipped here and are given no id
        // below.
        List<FileUpload> persistedUploads = getFileUploadRepository().save(
                collection.stream()
                        .filter(fileDto -> fileDto.getFileSourceEnum() == FileSourceEnum.LOCAL)
                        .map(fileDto -> {
                            FileUpload fileUpload = new FileUpload();
                            fileUpload.setFileHost(FileSourceEnum.LOCAL.name());
                            fileUpload.setFileName(fileDto.getFileName());
                            fileUpload.setFileSize(fileDto.getFileSize());
                            fileUpload.setTotalChunk(fileDto.getTotalChunks());
                            fileUpload.setStatus(FileUploadStatusEnum.WAITING.name());
                            fileUpload.setUserId(username);
                            fileUpload.setDocumentQueueId(fileDto.getDocumentQueueId());
                            fileUpload.setCreationDate(LocalDateTime.now());
                            fileUpload.setRagId(fileDto.getRagDocumentId() == null ? null :  fileDto.getRagDocumentId());
                            fileUpload.setUploadedByInstance(getInstanceInfoProvider().getInstanceId());
                            return fileUpload;
                        }).collect(Collectors.toList())
        );

        // Create map of file names to their corresponding DB-generated IDs
        Map<String, List<Long>> fileNameToIdMap = persistedUploads.stream()
                .collect(Collectors.groupingBy(
                        FileUpload::getFileName,
                        Collectors.mapping(FileUpload::getId, Collectors.toList())
                ));

        // Update DTOs with their corresponding IDs
        collection.stream()
                .filter(fileDto -> fileDto.getFileSourceEnum() == FileSourceEnum.LOCAL)
                .forEach(fileDto -> {
                    // Several DTOs can share a file name, so each one takes the next id in saved
                    // order and that id is then removed. Example: two "a.pdf" DTOs saved as ids 7
                    // and 8 get 7 and 8 in turn.
                    List<Long> persistedIds = fileNameToIdMap.get(fileDto.getFileName());
                    if (persistedIds != null && !persistedIds.isEmpty()) {
                        fileDto.setId(persistedIds.get(0));
                        persistedIds.remove(0);
                    }
                });

        return persistedUploads;
    }

    /**
     * Create a failed chunk record from parameters.
     */
    public FileUploadChunk createFailedChunk(SaveChunkParameters parameters, FileUpload fileUpload) {
        // No chunk data was written, so there is no path to record.
        FileUploadChunk fileUploadChunk = new FileUploadChunk();
        fileUploadChunk.setChunkIndex(parameters.getChunkIndex());
        fileUploadChunk.setChunkDataPath(null);
        fileUploadChunk.setStatus(FileUploadChunkStatusEnum.FAILED.name());
        fileUploadChunk.setFileUploadId(fileUpload.getId());
        return fileUploadChunk;
    }

    /**
     * Process a file chunk - saves the chunk to DB, writes to disk, and updates statuses.
     * This method handles the complete workflow for processing a single chunk:
     * 1. Create and persist chunk record (INITIALIZED status)
     * 2. Save chunk data to disk
     * 3. Update chunk record with completion status
     * 4. Update file upload status and trigger assembly listeners if all chunks completed
     * 5. Update file upload record
     *
     */
    public void processChunk(SaveChunkParameters parameters, FileUpload fileUpload) throws IOException {
        //1. Create and persist chunk record (INITIALIZED status)
        FileUploadChunk chunk = createSaveNewDocument(parameters, fileUpload);
        // The chunk row is inserted before the disk write. If the write throws, an INITIALIZED row
        // remains.
        getFileUploadChunkRepository().save(chunk);


        //2. Save chunk data to disk
        String path  = getUploadFileStorageService().saveChunk(parameters);
        chunk.setChunkDataPath(path);

        //3. Update chunk record with completion status
        chunk.setStatus(FileUploadChunkStatusEnum.COMPLETED.name());
        // COMPLETED is set only after the path is stored, so a chunk saved through this method as
        // COMPLETED has a path.
        getFileUploadChunkRepository().update(chunk);


        //4. Update file upload status and trigger assembly listeners if all chunks completed
        updateFileUploadStatusAndTriggerListeners(fileUpload, parameters);

        //5. Update file upload record
        getFileUploadRepository().update(fileUpload);
    }

    /**
     * Create a new file upload chunk record.
     */
    private FileUploadChunk createSaveNewDocument(SaveChunkParameters parameters, FileUpload fileUpload) {
        // The path is left unset; processChunk fills it in after the disk write.
        FileUploadChunk fileUploadChunk = new FileUploadChunk();
        fileUploadChunk.setChunkIndex(parameters.getChunkIndex());
        fileUploadChunk.setStatus(FileUploadChunkStatusEnum.INITIALIZED.name());
        fileUploadChunk.setFileUploadId(fileUpload.getId());
        return fileUploadChunk;
    }

    /**
     * Find a file upload or throw an exception if not found
     */
    public FileUpload findFileUpload(Long fileUploadId) throws FileUploadNotFoundException {
        // findById excludes COMPLETED uploads, so a finished upload also ends in this exception.
        return getFileUploadRepository().findById(fileUploadId)
                .orElseThrow(() -> new FileUploadNotFoundException("File not found in the upload in progress"));
    }

    /**
     * Cancel an existing timeout task for a file upload
     */
    public void cancelExistingUploadTimeout(FileUpload fileUpload, ConcurrentHashMap<Long, ScheduledFuture<?>> uploadFileTimeout) {
        // cancel(true) may interrupt a running timeout task. Only this upload's entry is removed,
        // although the same future may also be stored under the batch's other ids.
        ScheduledFuture<?> existingTask = uploadFileTimeout.get(fileUpload.getId());
        if (existingTask != null) {
            existingTask.cancel(true);
            uploadFileTimeout.remove(fileUpload.getId());
        }
    }

    /**
     * Update the file upload status and trigger assembly listeners if all chunks are completed
     */
    public synchronized void updateFileUploadStatusAndTriggerListeners(FileUpload fileUpload, SaveChunkParameters parameters) {
        // synchronized on this uploader object, so only one chunk completion at a time on this
        // object checks the totals. It does not coordinate across instances.
        List<FileUploadChunk> chunks = getFileUploadChunkRepository().findByFileUploadId(fileUpload.getId());

        // The COMPLETED status is set only in memory. processChunk persists it in step 5.
        if (allChunksCompleted(chunks, fileUpload.getTotalChunk())) {
            fileUpload.setStatus(FileUploadStatusEnum.COMPLETED.name());
            // Listeners run only once per upload, even if several chunk completions see all chunks done.
            if (triggeredUploadIds.add(fileUpload.getId())) {
                triggerAssemblyListeners(fileUpload, chunks, parameters);
            }
        }
    }

    /**
     * Check if all chunks for a file upload are completed
     */
    public boolean allChunksCompleted(List<FileUploadChunk> chunks, Integer totalChunk) {
        // Every chunk row counts, including FAILED rows and repeated indexes, and any row that is
        // not COMPLETED makes the result false. Example: totalChunk 3 with three COMPLETED rows
        // gives true; with two rows it gives false.
        if (chunks.size() < totalChunk) {
            return false;
        }
        return chunks.stream().allMatch(chunk ->
                FileUploadChunkStatusEnum.COMPLETED.name().equals(chunk.getStatus()));
    }

    /**
     * Triggers the assembly listeners when all the chunk upload is completed
     */
    public abstract void triggerAssemblyListeners(FileUpload fileUpload, List<FileUploadChunk> chunk,SaveChunkParameters parameters );

    /**
     * Handle errors when saving a chunk
     */
    public FileUpload handleChunkError(SaveChunkParameters parameters, Exception ex) throws FileUploadNotFoundException {
        // Records a FAILED chunk and marks the whole upload FAILED. If the upload is missing or
        // already COMPLETED, findFileUpload throws before anything is written.
        log.error("Error saving chunk: {}", ex.getMessage(), ex);
        FileUpload fileUpload = findFileUpload(parameters.getFileUploadId());
        FileUploadChunk failedChunk = createFailedChunk(parameters, fileUpload);
        getFileUploadChunkRepository().save(failedChunk);

        // Update file upload status to FAILED
        fileUpload.setStatus(FileUploadStatusEnum.FAILED.name());
        getFileUploadRepository().update(fileUpload);
        return fileUpload;
    }
}
