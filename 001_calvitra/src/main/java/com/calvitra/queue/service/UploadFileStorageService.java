/*
 * Stores uploaded chunks as ".part" files in a per-user folder under the configured upload
 * directory, joins a list of chunks into one ".tmp" file, writes byte arrays as ".tmp" files, and
 * deletes old ".part" and ".tmp" files. All disk access goes through the FileSystemWrapper. Every
 * built path is checked by ensureWithin against its base directory before it is used. Timed
 * assembly runs on a shared daemon thread pool. A per-key lock kept in a concurrent map stops two
 * assemblies of the same target file from running at once.
 */
package com.calvitra.queue.service;

import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;
import com.calvitra.properties.FileUploadProperties;
import com.calvitra.queue.domain.SaveChunkParameters;
import com.calvitra.queue.service.wrapper.FileSystemWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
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

@Service
@RequiredArgsConstructor
@Slf4j
public class UploadFileStorageService {

    /**
     * Size in bytes of the copy buffer; one buffer is allocated per assembly and reused for every
     * chunk in it.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Maps a lock key (assembly directory plus file name) to its lock; the holder removes its
     * entry on release, so the map only holds keys that are being assembled.
     */
    private final ConcurrentHashMap<String, ReentrantLock> assemblyLocks = new ConcurrentHashMap<>();

    /**
     * Upper bound in seconds that assembleAndReturnFileFromChunksWithTimeout waits; 300 when the
     * property is unset.
     */
    @Value("${file.assembly.timeout.seconds:300}")
    private int assemblyTimeoutSeconds;

    /**
     * Static pool with one thread per available processor, shared by all instances; daemon threads
     * do not keep the JVM alive at shutdown.
     */
    private static final ExecutorService ASSEMBLY_EXECUTOR =
            Executors.newFixedThreadPool(
                    Runtime.getRuntime().availableProcessors(),
                    r -> { Thread t = new Thread(r, "file-assembly"); t.setDaemon(true); return t; });

    private final FileUploadProperties properties;
    private final FileSystemWrapper fs;

    /**
     * Creates the root and user directories, then copies the multipart stream to the chunk path
     * and returns that path, e.g. directory "/up", user "u1", file "my file.pdf", index 3 gives
     * "/up/u1/my_file_pdf_3.part".
     */
    public String saveChunk(SaveChunkParameters parameters) throws IOException {
        createDirectoryIfNotExist(Paths.get(properties.getDirectory()));

        String filePath = getChunkPath(parameters.getUsername(), parameters.getFileName(), parameters.getChunkIndex());
        createDirectoryIfNotExist(Paths.get(filePath).getParent());

        try (InputStream fileInputStream = parameters.getChunk().getMultipartFile().getInputStream()) {
            // REPLACE_EXISTING makes a resent chunk with the same index overwrite the earlier copy
            // instead of failing.
            fs.copy(fileInputStream, Paths.get(filePath), StandardCopyOption.REPLACE_EXISTING);
        }
        return filePath;
    }

    private void createDirectoryIfNotExist(Path directoryPath) throws IOException {
        if (!fs.exists(directoryPath)) {
            fs.createDirectories(directoryPath);
        }
    }

    /**
     * Whitespace is replaced with underscores before the extension is cut off, but the extension
     * comes from the unmodified name; a name with no extension such as "report" gives
     * "report__0.part" for index 0. Throws IllegalArgumentException when userId or fileName would
     * lead outside the user directory.
     */
    public String getChunkPath(String userId, String fileName, int chunkIndex) {
        String extension = FilenameUtils.getExtension(fileName);
        String fileNameWithoutSpace = fileName.replaceAll("\\s", "_");
        String fileNameWithoutExtension = FilenameUtils.removeExtension(fileNameWithoutSpace);
        String chunkPath = String.format("%s/%s/%s_%s_%s.part",
                properties.getDirectory(), userId, fileNameWithoutExtension, extension, chunkIndex);
        // userDirectory first checks that the user folder stays under the root, and then the chunk
        // path must stay under the user folder.
        ensureWithin(userDirectory(userId), chunkPath);
        log.debug("Chunk path: {}", chunkPath);
        return chunkPath;
    }

    private String userDirectory(String username) {
        String baseDirectory = String.format("%s/", properties.getDirectory());
        String userDirectory = String.format("%s/%s", properties.getDirectory(), username);
        ensureWithin(baseDirectory, userDirectory);
        return userDirectory;
    }

    /**
     * Both paths are made absolute from the working directory and normalized, which resolves "."
     * and "..", and then compared by whole path components. For example, base "/up/u1" and target
     * "/up/u1/../u2/x.part" normalize to "/up/u1" and "/up/u2/x.part", which fails the check.
     * "/up2" is not treated as inside "/up".
     */
    private void ensureWithin(String baseDirectory, String target) {
        Path base = Paths.get(baseDirectory).toAbsolutePath().normalize();
        Path resolved = Paths.get(target).toAbsolutePath().normalize();
        if (!resolved.startsWith(base)) {
            throw new IllegalArgumentException("Path is outside of its base directory: " + target);
        }
    }

    /**
     * Recursively walks the whole upload directory and deletes regular ".part" and ".tmp" files
     * modified before now minus retentionMinutes; directories are left in place. Assembled files
     * and files from createFileFromBytes also end in ".tmp", so they are removed too once they are
     * old enough.
     */
    public void deleteOldChunks(int retentionMinutes) {
        if (fs.exists(Paths.get(properties.getDirectory()))) {
            try (Stream<Path> walk = fs.walk(Paths.get(properties.getDirectory()))) {
                // For example, with retentionMinutes 60 at 12:00 the threshold is 11:00, so a
                // chunk last modified at 10:59 is deleted.
                LocalDateTime thresholdDate = LocalDateTime.now().minusMinutes(retentionMinutes);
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
     * The name suffix is checked first, so the modification time is only read for ".part" and
     * ".tmp" files. That time is converted to local time in the system zone to match the
     * threshold. A failure to read it keeps the file.
     */
    private boolean isExpiredChunk(Path path, LocalDateTime thresholdDate) {
        try {
            var fileName = path.getFileName().toString().trim();
            return (fileName.endsWith(".part") || fileName.endsWith(".tmp"))
                    && LocalDateTime.ofInstant(fs.getLastModifiedTime(path).toInstant(), ZoneId.systemDefault())
                    .isBefore(thresholdDate);
        } catch (IOException e) {
            log.error("Error checking file expiration: {}", path, e);
            return false;
        }
    }

    /**
     * Errors are logged and swallowed, so one file that cannot be deleted does not stop the rest
     * of the walk.
     */
    private void deleteFile(Path path) {
        try {
            fs.delete(path);
        } catch (IOException e) {
            log.error("Error deleting file: {}", path, e);
        }
    }

    /**
     * Assembles chunks into a file, bounded by {@code file.assembly.timeout.seconds}.
     * Throws {@link IllegalStateException} on timeout, assembly error, or interruption.
     */
    public File assembleAndReturnFileFromChunksWithTimeout(List<FileUploadChunk> chunks, FileUpload fileUpload) {
        // An IllegalStateException from the assembly itself, such as the empty-chunks case, is
        // rethrown unwrapped. Any other failure is wrapped together with the file name.
        try {
            return CompletableFuture.supplyAsync(
                    () -> assembleAndReturnFileFromChunks(chunks, fileUpload),
                    ASSEMBLY_EXECUTOR)
                    .get(assemblyTimeoutSeconds, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            throw new IllegalStateException(
                    "File assembly timed out after " + assemblyTimeoutSeconds + "s for: " + fileUpload.getFileName(), e);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof IllegalStateException ise) {
                throw ise;
            }
            throw new IllegalStateException(
                    "File assembly failed for: " + fileUpload.getFileName(), e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by get, so code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(
                    "File assembly interrupted for: " + fileUpload.getFileName(), e);
        }
    }

    /**
     * Assembles all chunks into a single file. Uses a per-file ReentrantLock to prevent
     * concurrent assembly of the same file.
     * Throws {@link IllegalStateException} if chunks are empty or assembly fails.
     */
    File assembleAndReturnFileFromChunks(List<FileUploadChunk> chunks, FileUpload fileUpload) {
        // Checked before chunks.get(0) below, which would otherwise fail on an empty list.
        if (chunks.isEmpty()) {
            throw new IllegalStateException("No chunks found for file upload " + fileUpload.getFileName());
        }

        // The output goes into the directory of the first chunk, kept with its trailing separator.
        // For example, "/up/u1/a_pdf_0.part" gives "/up/u1/", so appending the name gives
        // "/up/u1/report.pdf.tmp".
        String assembledFilePath = FilenameUtils.getFullPath(chunks.get(0).getChunkDataPath());
        String lockKey = assembledFilePath + fileUpload.getFileName();
        ReentrantLock lock;

        log.debug("Acquiring assembly lock for key: {}", lockKey);
        // The check after locking means a thread that waited on a lock its previous holder already
        // removed does not run beside a thread holding the newer lock for the same key.
        while (true) {
            lock = assemblyLocks.computeIfAbsent(lockKey, k -> new ReentrantLock());
            lock.lock();
            // A lock already removed from the map by its previous holder is dropped and the
            // current one is fetched again.
            if (assemblyLocks.get(lockKey) == lock) {
                break;
            }
            lock.unlock();
        }
        try {
            createDirectoryIfNotExist(Paths.get(assembledFilePath));
            Path finalFileLocation = Paths.get(assembledFilePath + fileUpload.getFileName() + ".tmp");
            // An IllegalArgumentException from this check is not an IOException, so it leaves the
            // method unwrapped.
            ensureWithin(assembledFilePath, finalFileLocation.toString());
            // Removes a ".tmp" left by an earlier assembly of the same file before writing starts.
            fs.deleteIfExists(finalFileLocation);

            // Chunks are appended in list order, so the caller must pass them sorted by index.
            return assembleChunksIntoFile(finalFileLocation, chunks);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new IllegalStateException("Error assembling file", e);
        } finally {
            // Unlocking in finally keeps a failed assembly from blocking later ones for the same
            // key. The map entry is removed while still held, so the map does not keep one per file.
            assemblyLocks.remove(lockKey, lock);
            // Threads blocked on this lock wake here, find the map entry gone or replaced, and
            // loop to fetch the current lock.
            lock.unlock();
            log.debug("Released assembly lock for key: {}", lockKey);
        }
    }

    /**
     * The output stream is closed by try-with-resources before the File is returned, so buffered
     * bytes are flushed to disk by then.
     */
    private File assembleChunksIntoFile(Path finalFileLocation, List<FileUploadChunk> chunks) throws IOException {
        File outputFile = finalFileLocation.toFile();
        try (BufferedOutputStream outputStream = new BufferedOutputStream(fs.newOutputStream(finalFileLocation))) {
            assembleChunks(outputStream, chunks);
        }
        return outputFile;
    }

    private void assembleChunks(BufferedOutputStream outputStream, List<FileUploadChunk> chunks) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        for (FileUploadChunk chunk : chunks) {
            writeChunkToOutputStream(chunk, buffer, outputStream);
        }
    }

    /**
     * Writes only bytesRead bytes from each read, because the last read of a chunk may fill the
     * buffer only partly.
     */
    private void writeChunkToOutputStream(FileUploadChunk chunk, byte[] buffer, BufferedOutputStream outputStream) throws IOException {
        Path chunkPath = Paths.get(chunk.getChunkDataPath());
        try (BufferedInputStream inputStream = new BufferedInputStream(fs.newInputStream(chunkPath))) {
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
    }

    /**
     * Builds "<dir>/<user>/<name with underscores, no extension>_<current millis>.tmp", checks it
     * stays inside the user directory, creates that directory if needed, and writes the bytes. The
     * ".tmp" suffix makes the file subject to deleteOldChunks after the retention period.
     */
    public File createFileFromBytes(byte[] fileBytes, String fileName, String username) {
        String fileNameWithoutSpace = fileName.replaceAll("\\s", "_");
        String fileNameWithoutExtension = FilenameUtils.removeExtension(fileNameWithoutSpace);
        String filePath = String.format("%s/%s/%s_%s.tmp",
                properties.getDirectory(), username, fileNameWithoutExtension, System.currentTimeMillis());
        ensureWithin(userDirectory(username), filePath);
        Path path = Paths.get(filePath);
        try {
            createDirectoryIfNotExist(path.getParent());
            fs.write(path, fileBytes);
        } catch (IOException e) {
            // A write failure is logged and rethrown, so no File is returned for it.
            log.error("Error writing file to managed directory: {}", filePath, e);
            throw new IllegalStateException("Error writing file to managed directory: " + filePath, e);
        }
        return path.toFile();
    }

}
