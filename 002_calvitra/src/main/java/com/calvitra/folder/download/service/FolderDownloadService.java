/*
 * Builds a zip of a stored folder tree on local disk and later streams it to an HTTP client.
 * downloadFolder checks free space and writes the chosen folder into a new temp directory, or
 * every root folder under a Folders directory, together with their documents. It then zips the
 * tree and returns only that directory's name. streamFile must be called afterwards with that
 * name: it validates it, streams the first zip found there and deletes the directory. Workspace
 * and username come from the request context.
 */
package com.calvitra.folder.download.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.folder.FolderRepository;
import com.calvitra.folder.download.model.StreamFileResponse;
import com.calvitra.report.TermListManager;
import com.calvitra.security.FileSecurity;
import com.calvitra.service.FolderService;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.FileUtils;
import com.calvitra.utils.ZipUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class FolderDownloadService {

    /**
     * Prefix for temp directory names. isFolderNameValid rejects any name that does not start with
     * it, so both steps depend on it.
     */
    public static final String ALL_DOCUMENTS_PREFIX = "allDocuments";
    /**
     * Wrapper directory that holds all root folders when the workspace root is downloaded. It is
     * also the directory that gets zipped.
     */
    private static final String FOLDERS = "Folders";

    private final FolderService folderService;
    private final DocumentRepository documentRepository;
    private final FolderRepository folderRepository;
    private final ContextManagerService contextManagerService;

    public FolderDownloadService(final FolderService folderService, final DocumentRepository documentRepository, final FolderRepository folderRepository, final ContextManagerService contextManagerService) {
        this.folderService = folderService;
        this.documentRepository = documentRepository;
        this.folderRepository = folderRepository;
        this.contextManagerService = contextManagerService;
    }

    /**
     * Returns the last path segment, for example "/tmp/allDocuments123" gives "allDocuments123". A
     * path with no separator comes back unchanged.
     */
    private String getTempDirName(final String path) {
        final int pos = path.lastIndexOf(File.separator);
        if(pos > -1) {
            return path.substring(pos + 1);
        }
        return path;
    }

    public String downloadFolder(final int folderId) throws Exception {
        // Free space is measured for "/" and compared strictly, so a folder whose size equals the
        // free space is refused.
        final var diskSpace = this.folderService.checkUsableSpaceOfServerDirectory("/");
        // A folder id of -1 stands for the workspace root
        final var isRootFolder = folderId == -1;

        final var workspaceId = contextManagerService.getContext().getWorkspaceId();
        final var folderToDownloadSize = isRootFolder ? this.folderService.getRootFolderSize(workspaceId) : this.folderService.getFolderSize(folderId, workspaceId);
        // The temp directory is created before the space check, and is removed again when the
        // IOException below or any other failure is thrown.
        final var basePath = Files.createTempDirectory(ALL_DOCUMENTS_PREFIX).toFile().getAbsolutePath();

        try {
        if (diskSpace > folderToDownloadSize) {
            String folderToZip;

            if (isRootFolder) {
                addRootFolderToTemp(workspaceId, basePath);
                folderToZip = FOLDERS;
            } else {
                // The folder is looked up within the current workspace. Its name becomes both the
                // directory written under basePath and the source that is zipped.
                var folderToDownload = folderRepository.getFolder(workspaceId, folderId);
                addFolderToTemp(folderToDownload, basePath);
                folderToZip = folderToDownload.getName();
            }

            var sourceFolder = basePath + File.separator + folderToZip;
            var zipUtils = new ZipUtils(sourceFolder);
            zipUtils.zipDir();
            // Only the directory name is returned, not the full path. streamFile resolves that
            // name again under java.io.tmpdir, where createTempDirectory places it by default.
            return getTempDirName(basePath);
        } else {
            var errorMessage = "Not enough space on VT Docs server";
            log.info(errorMessage);
            throw new IOException(errorMessage);
        }
        } catch (Exception e) {
            cleanTempDir(getTempDirName(basePath));
            throw e;
        }
    }

    /**
     * Recreates one folder as a directory and then recurses depth-first into its subfolders. If
     * mkdir returns false, for example because a sibling with the same name was already written,
     * neither the folder's documents nor its subfolders are added.
     */
    private void addFolderToTemp(final Folder folder, final String base) throws Exception {
        var folderName = folder.getName();
        var folderId = folder.getId();
        var path = base + File.separator + folderName;

        var createTmpDir = new File(path).mkdir();
        if (createTmpDir) {
            addDocsToTemp(folderId, path);

            var subFolders = folderRepository.getSubFolders(folder.getId());
            if (subFolders != null && !subFolders.isEmpty()) {
                for (Folder subFolder : subFolders) {
                    addFolderToTemp(subFolder, path);
                }
            }
        }
    }

    /**
     * Writes each document of the folder as a file named after the document. Only the first entry
     * of each returned map is used. If createNewFile returns false because a file with that name
     * exists, the earlier file stays and this document is skipped.
     */
    private void addDocsToTemp(final int folderId, final String tmpDirPath) throws SQLException, IOException {
        var path = Paths.get(tmpDirPath).toFile();
        var documentsInFolder = documentRepository.getDocumentsInFolder(folderId);
        for (var document: documentsInFolder) {
            Map<VTDocument, byte[]> documentAndContent = documentRepository.getDocumentAndContent(folderId, document.getId());
            var firstKey = documentAndContent.keySet().stream().findFirst();
            if (firstKey.isPresent()) {
                var vtDocument = firstKey.get();
                var filePath = path + File.separator + vtDocument.getName();
                var tempFile = new File(filePath);
                if (tempFile.createNewFile()) {
                    writeDataToFile(tempFile, documentAndContent.get(vtDocument));
                }
            }
        }
    }

    private void writeDataToFile(final File file, final byte[] data) throws IOException {
        // try-with-resources closes the stream whether the write succeeds or fails. A write error
        // is logged with the path and rethrown, so downloadFolder removes the temp directory.
        try (var outputStream = Files.newOutputStream(file.toPath())) {
            outputStream.write(data);
        } catch (IOException e) {
            log.info("Could not write to file: {}", file.getPath());
            throw e;
        }
    }

    private void addRootFolderToTemp(final int workspaceId, final String basePath) throws Exception {
        var rootFolders = folderRepository.getRootFolders(workspaceId);
        var path = basePath + File.separator + FOLDERS;

        // If the Folders directory cannot be created, no root folder is written.
        var createTmpDir = new File(path).mkdir();
        if (createTmpDir) {
            for (final Folder folder : rootFolders) {
                addFolderToTemp(folder, path);
            }
        }
    }

    public void cleanTempDir(final String folderName) {
        FileUtils.cleanTempDir(folderName);
    }

    public StreamFileResponse streamFile(final String folderName, final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        // The cheap name checks run first. resolveWithin then confirms that the path stays inside
        // java.io.tmpdir, and its SecurityException is mapped to the same invalid-name result.
        if (!isFolderNameValid(folderName)) {
            log.info("Folder name is not valid: {}", folderName);
            return StreamFileResponse.from(StreamFileResponse.Error.FOLDER_NAME_INVALID);
        }

        final Path safeDir;
        try {
            safeDir = FileSecurity.resolveWithin(Paths.get(System.getProperty("java.io.tmpdir")), folderName);
        } catch (SecurityException e) {
            log.info("Folder name is not valid: {}", folderName);
            return StreamFileResponse.from(StreamFileResponse.Error.FOLDER_NAME_INVALID);
        }

        final String path = safeDir.toString();
        final File tmpdir = safeDir.toFile();

        // listFiles returns null when the path is not a readable directory, and that case is
        // handled like an empty directory.
        final File[] files = tmpdir.listFiles();
        if (files != null && files.length != 0) {
            File zipFile = null;
            // The first file recognised as a zip is taken. listFiles has no guaranteed order, so
            // if several zips are present, any one of them may be streamed.
            for (File file : files) {
                if (FileTypeUtils.isZipFile(file.getName())) {
                    zipFile = file;
                    break;
                }
            }

            // Here, as in the empty-directory branch, the directory stays on disk, because cleanup
            // runs only after a stream attempt.
            if (zipFile == null) {
                log.info("No zip found in the following folder: {}", path);
                return StreamFileResponse.from(StreamFileResponse.Error.EMPTY_FOLDER);
            }

            try {
                streamFile(zipFile, request, response);
            } finally {
                cleanTempDir(folderName);
            }

            return StreamFileResponse.build();
        } else {
            log.info("No file found in the following folder: {}. Nothing to stream.", path);
            return StreamFileResponse.from(StreamFileResponse.Error.EMPTY_FOLDER);
        }
    }

    private void streamFile(final File zipFile, final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        var zipFileName = zipFile.getName();
        // A new TermListManager is built on each call with the current username, and it writes the
        // response.
        var termListManager = new TermListManager(contextManagerService.getContext().getUsername());
        termListManager.streamDocument(zipFileName, zipFile, request, response);
    }

    // Only plain temp directory names created by downloadFolder are accepted, no path parts
    private boolean isFolderNameValid(final String folderName) {
        return StringUtils.isNotEmpty(folderName) &&
                folderName.startsWith(ALL_DOCUMENTS_PREFIX) &&
                !folderName.contains("..") &&
                folderName.indexOf('/') == -1 &&
                folderName.indexOf('\\') == -1;
    }
}
