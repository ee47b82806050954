package com.calvitra.queue.service;

import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;
import com.calvitra.properties.FileUploadProperties;
import com.calvitra.queue.domain.SaveChunkParameters;
import com.calvitra.queue.service.wrapper.FileSystemWrapper;
import com.calvitra.security.FileSecurity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.apache.commons.io.FilenameUtils.getExtension;
import static org.apache.commons.io.FilenameUtils.removeExtension;

/**
 * Service responsible for storing, managing, and assembling file chunks during the file upload process.
 * Supports chunk storage, old chunk cleanup, file assembly, and creation from raw byte data.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class UploadFileStorageService {

    /**
     * The buffer is allocated once per assembly and reused for every chunk, so one assembly needs
     * only one 8 KiB array whatever the chunk count.
     */
    private static final int BUFFER_SIZE = 8192;

    /** Per-file locks to prevent race conditions during concurrent chunk assembly for the same file. */
    private final ConcurrentHashMap<String, ReentrantLock> assemblyLocks = new ConcurrentHashMap<>();

    /** Maximum time in seconds allowed for a single file assembly operation. */
    @Value("${file.assembly.timeout.seconds:300}")
    private int assemblyTimeoutSeconds;

    /** Shared thread pool for async file assembly tasks, sized to the number of available processors. */
    private static final ExecutorService ASSEMBLY_EXECUTOR = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors(),
            r -> {
                // Every worker thread gets the same name, so log lines show "file-assembly" but
                // cannot tell workers apart.
                Thread t = new Thread(r, "file-assembly");
                // Daemon threads let the JVM exit even if an assembly is still running.
                t.setDaemon(true);
                return t;
            }
    );

    private final FileUploadProperties properties;
    private final FileSystemWrapper fs;

    /**
     * Saves a file chunk to the server's designated directory.
     *
     * @param parameters Contains the username, file name, chunk index, and the file chunk data.
     * @return The path where the chunk was saved.
     * @throws IOException If an I/O error occurs during the saving process.
     */
    public String saveChunk(SaveChunkParameters parameters) throws IOException {
        // The base directory is ensured first, then the per-user directory that holds the chunk.
        createDirectoryIfNotExist(Paths.get(properties.getDirectory()));
        String filePath = getChunkPath(parameters.getUsername(), parameters.getFileName(), parameters.getChunkIndex());
        createDirectoryIfNotExist(Paths.get(filePath).getParent());
        // The multipart stream is closed even if the copy fails. REPLACE_EXISTING makes a resent
        // chunk with the same index overwrite the earlier one.
        try (InputStream fileInputStream = parameters.getChunk().getMultipartFile().getInputStream()) {
            fs.copy(fileInputStream, Paths.get(filePath), REPLACE_EXISTING);
        }
        return filePath;
    }

    /**
     * Helper method to create a directory if it does not exist.
     *
     * @param directoryPath The path to the directory.
     * @throws IOException If an I/O error occurs during the directory creation process.
     */
    private void createDirectoryIfNotExist(Path directoryPath) throws IOException {
        if (!fs.exists(directoryPath)) {
            fs.createDirectories(directoryPath);
        }
    }

    /**
     * Constructs the file path for storing a file chunk based on the username, filename, and chunk index.
     *
     * @param userId     The ID of the user uploading the file.
     * @param fileName   The original name of the file.
     * @param chunkIndex The index of the chunk in the file upload sequence.
     * @return The full path to store the chunk - resolved within the user's upload directory
     */
    public String getChunkPath(String userId, String fileName, int chunkIndex) {
        // The extension is read from the original name and kept in the chunk name. For example,
        // "my report.pdf" with index 3 gives "my_report_pdf_3.part". The ".part" suffix is what
        // deleteOldChunks looks for.
        final String extension = getExtension(fileName);
        final String fileNameWithoutSpace = fileName.replaceAll("\\s", "_");
        final String fileNameWithoutExtension = removeExtension(fileNameWithoutSpace);
        final String chunkFileName = String.format("%s_%s_%s.part", fileNameWithoutExtension, extension, chunkIndex);

        // Use FileSecurity.resolveWithin() to enforce path containment
        final String chunkPath = FileSecurity.resolveWithin(
                Paths.get(properties.getDirectory(), userId),
                chunkFileName
        ).toString();

        log.debug("Chunk path: {}", chunkPath);
        return chunkPath;
    }

    /**
     * Cleans up old chunk files older than a specified retention period.
     *
     * @param retentionMinutes The number of minutes to retain old chunks before deletion.
     */
    public void deleteOldChunks(int retentionMinutes) {
        if (fs.exists(Paths.get(properties.getDirectory()))) {
            try (Stream<Path> walk = fs.walk(Paths.get(properties.getDirectory()))) {
                // The cutoff is computed once, so every file in this sweep is compared against the
                // same moment.
                final LocalDateTime thresholdDate = LocalDateTime.now().minusMinutes(retentionMinutes);
                // The walk descends into the per-user subdirectories and considers only regular
                // files. The try-with-resources releases the directory handles the stream holds
                // open.
                walk.filter(fs::isRegularFile)
                        .filter(path -> isExpiredChunk(path, thresholdDate))
                        .forEach(this::deleteFile);
            } catch (IOException e) {
                log.error("Error while cleaning up old chunks", e);
            }
        } else {
            log.warn("Directory '{}' does not exist.", properties.getDirectory());
        }
    }

    /**
     * Determines whether a chunk file has expired based on the given threshold date.
     *
     * @param path          The file path to check.
     * @param thresholdDate The threshold date to compare the file's last modified time.
     * @return true if the chunk is expired, false otherwise.
     */
    private boolean isExpiredChunk(Path path, LocalDateTime thresholdDate) {
        try {
            String fileName = path.getFileName().toString().trim();
            // Both ".part" chunks and ".tmp" files (assembled output and createFileFromBytes
            // output) are swept. The file time is converted to the system zone so it can be
            // compared with LocalDateTime.now(). An I/O error keeps the file.
            return (fileName.endsWith(".part") || fileName.endsWith(".tmp")) &&
                    LocalDateTime.ofInstant(fs.getLastModifiedTime(path).toInstant(), ZoneId.systemDefault()).isBefore(thresholdDate);
        } catch (IOException e) {
            log.error("Error checking file expiration: {}", path, e);
            return false;
        }
    }

    /**
     * Deletes a file at the specified path.
     *
     * @param path The file path to delete.
     */
    private void deleteFile(Path path) {
        try {
            // A failed delete is only logged, so the sweep continues with the remaining files.
            fs.delete(path);
        } catch (IOException e) {
            log.error("Error deleting file: {}", path, e);
        }
    }

    /**
     * Assembles a list of chunks into a single file with a configurable timeout.
     *
     * @param chunks     List of file chunks to be assembled.
     * @param fileUpload FileUpload object containing metadata for the assembled file.
     * @return The assembled file, or throws if timeout is exceeded.
     * @throws IllegalStateException if assembly times out
     */
    public File assembleAndReturnFileFromChunksWithTimeout(List<FileUploadChunk> chunks, FileUpload fileUpload) {
        try {
            // A timeout only ends the wait. The task is not cancelled and keeps running on the
            // pool, holding its lock, until it finishes.
            return CompletableFuture
                    .supplyAsync(() -> assembleAndReturnFileFromChunks(chunks, fileUpload), ASSEMBLY_EXECUTOR)
                    .get(assemblyTimeoutSeconds, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            throw new IllegalStateException(
                    "File assembly timed out after " + assemblyTimeoutSeconds + "s for: " + fileUpload.getFileName(), e);
        } catch (ExecutionException e) {
            // Failures already raised as IllegalStateException inside the assembly are rethrown
            // unchanged, so their messages reach the caller.
            if (e.getCause() instanceof IllegalStateException ise) {
                throw ise;
            }
            throw new IllegalStateException("File assembly failed for: " + fileUpload.getFileName(), e.getCause());
        } catch (InterruptedException e) {
            // The interrupt flag is restored before converting the interruption into an unchecked
            // exception.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("File assembly interrupted for: " + fileUpload.getFileName(), e);
        }
    }

    /**
     * Assembles a list of chunks into a single file and returns it.
     * Uses per-file locking to prevent concurrent assembly race conditions.
     *
     * @param chunks     List of file chunks to be assembled.
     * @param fileUpload FileUpload object containing metadata for the assembled file.
     * @return The assembled file.
     */
    File assembleAndReturnFileFromChunks(List<FileUploadChunk> chunks, FileUpload fileUpload) {
        // The empty case is rejected here because the next step reads the first element.
        if (chunks.isEmpty()) {
            throw new IllegalStateException("No chunks found for file upload " + fileUpload.getFileName());
        }

        // The assembled file is placed in the directory of the first chunk. getFullPath keeps the
        // trailing separator, and that separator is part of the lock key below.
        final String assembledFilePath = FilenameUtils.getFullPath(chunks.get(0).getChunkDataPath());
        // Validate assembled file path to prevent path traversal
        final Path finalFileLocation = FileSecurity.resolveWithin(
                Paths.get(assembledFilePath),
                fileUpload.getFileName() + ".tmp"
        );

        // Acquire per-file lock to prevent concurrent assembly race conditions
        String lockKey = assembledFilePath + fileUpload.getFileName();
        // computeIfAbsent makes concurrent callers with the same directory and file name share one
        // lock instance.
        ReentrantLock lock;

        log.debug("Acquiring assembly lock for key: {}", lockKey);
        // The lock is taken only after path validation, so a rejected name never waits on or holds
        // a lock. If the entry was removed while waiting, the lock is retried with the current one.
        while (true) {
            lock = assemblyLocks.computeIfAbsent(lockKey, k -> new ReentrantLock());
            lock.lock();
            if (assemblyLocks.get(lockKey) == lock) {
                break;
            }
            lock.unlock();
        }
        try {
            createDirectoryIfNotExist(finalFileLocation.getParent());
            // Any earlier output with this name is removed before writing starts.
            fs.deleteIfExists(finalFileLocation);
            return assembleChunksIntoFile(finalFileLocation, chunks);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            // I/O errors become IllegalStateException, which the timeout wrapper passes through
            // unchanged.
            throw new IllegalStateException("Error assembling file", e);
        } finally {
            // Unlocking in finally frees the lock on both success and failure. The map entry is
            // removed first so the map does not grow with every file name.
            assemblyLocks.remove(lockKey, lock);
            lock.unlock();
            log.debug("Released assembly lock for key: {}", lockKey);
        }
    }

    /**
     * Assembles all chunks into a single file by writing them into the specified destination location.
     *
     * @param finalFileLocation The file path where the assembled file will be stored.
     * @param chunks            List of chunks to be combined.
     * @return The assembled File object.
     * @throws IOException If an I/O error occurs during the assembly process.
     */
    private File assembleChunksIntoFile(Path finalFileLocation, List<FileUploadChunk> chunks) throws IOException {
        // The returned File points at the ".tmp" path. It is returned only after the stream is
        // closed, so all bytes are flushed.
        File outputFile = finalFileLocation.toFile();
        try (BufferedOutputStream outputStream = new BufferedOutputStream(fs.newOutputStream(finalFileLocation))) {
            assembleChunks(outputStream, chunks);
        }
        return outputFile;
    }

    /**
     * Appends the data from all chunks into the output stream (the final assembled file).
     *
     * @param outputStream The output stream for the final file.
     * @param chunks       List of chunks to be written to the output stream.
     * @throws IOException If an I/O error occurs.
     */
    private void assembleChunks(BufferedOutputStream outputStream, List<FileUploadChunk> chunks) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        // Chunks are written in list order. The caller must supply them sorted by chunk index.
        for (FileUploadChunk chunk : chunks) {
            writeChunkToOutputStream(chunk, buffer, outputStream);
        }
    }

    /**
     * Reads chunk data in chunks and writes it to the output stream.
     *
     * @param chunk        The chunk to be written.
     * @param buffer       Buffer used for reading the chunk data.
     * @param outputStream The output stream for the final file.
     * @throws IOException If an I/O error occurs.
     */
    private void writeChunkToOutputStream(FileUploadChunk chunk, byte[] buffer, BufferedOutputStream outputStream)
            throws IOException {
        final Path chunkPath = Paths.get(chunk.getChunkDataPath());
        try (BufferedInputStream inputStream = new BufferedInputStream(fs.newInputStream(chunkPath))) {
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Only bytesRead bytes are written, because the last read of a chunk usually fills
                // just part of the buffer.
                outputStream.write(buffer, 0, bytesRead);
            }
        }
    }

    /**
     * Creates a temporary file from a byte array and returns it.
     *
     * @param fileBytes The byte array of the file content.
     * @param fileName  The name of the file.
     * @param username  The user whose upload directory holds the file.
     * @return A temporary file containing the file content.
     */
    public File createFileFromBytes(byte[] fileBytes, String fileName, String username) {
        // The extension is dropped and a millisecond timestamp is added. For example, "my
        // report.pdf" becomes "my_report_<millis>.tmp", which deleteOldChunks later treats as
        // expired once it is old enough.
        final String fileNameWithoutSpace = fileName.replaceAll("\\s", "_");
        final String fileNameWithoutExtension = removeExtension(fileNameWithoutSpace);
        final String tempFileName = String.format("%s_%s.tmp", fileNameWithoutExtension, System.currentTimeMillis());

        // Use FileSecurity.resolveWithin() to ensure temp file stays in upload directory
        final Path path = FileSecurity.resolveWithin(
                Paths.get(properties.getDirectory(), username),
                tempFileName
        );

        try {
            createDirectoryIfNotExist(path.getParent());
            fs.write(path, fileBytes);
        } catch (IOException e) {
            // A write failure is logged and raised as IllegalStateException, so no missing or
            // incomplete File is returned.
            log.error("Error writing file to managed directory: {}", path, e);
            throw new IllegalStateException("Error writing file to managed directory", e);
        }

        return path.toFile();
    }
}
