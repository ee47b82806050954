/*
 * Serves folder downloads in two steps. downloadFolder copies one folder tree, or every root
 * folder under a "Folders" directory, from the repositories into a new temp directory prefixed
 * "allDocuments", then zips it with ZipUtils. It returns only that directory's name. streamFile
 * later takes the name back, checks it, resolves it under java.io.tmpdir, streams the first zip
 * file it finds and then deletes the directory. Workspace and username come from
 * contextManagerService.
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
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.ZipUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class FolderDownloadService {

    public static final String ALL_DOCUMENTS_PREFIX = "allDocuments";
    private static final String FOLDERS = "Folders";

    private final FolderService folderService;
    private final DocumentRepository documentRepository;
    private final FolderRepository folderRepository;
    private final ContextManagerService contextManagerService;

    public FolderDownloadService(FolderService folderService,
                                 DocumentRepository documentRepository,
                                 FolderRepository folderRepository,
                                 ContextManagerService contextManagerService) {
        this.folderService = folderService;
        this.documentRepository = documentRepository;
        this.folderRepository = folderRepository;
        this.contextManagerService = contextManagerService;
    }

    /**
     * Returns the last segment after the platform separator, for example "/tmp/allDocuments123"
     * becomes "allDocuments123", or the whole string when there is none. Callers resolve this name
     * under java.io.tmpdir, the directory Files.createTempDirectory uses by default.
     */
    private String getTempDirName(String path) {
        int pos = path.lastIndexOf(File.separator);
        if (pos > -1) {
            return path.substring(pos + 1);
        }
        return path;
    }

    /**
     * A folderId of -1 selects all root folders of the current workspace instead of one folder.
     */
    public String downloadFolder(int folderId) throws Exception {

        long diskSpace = folderService.checkUsableSpaceOfServerDirectory("/"); // Get current free space from disk
        boolean isRootFolder = folderId == -1;
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        long folderToDownloadSize = isRootFolder ? // Calculate folder to download size
                folderService.getRootFolderSize(workspaceId) : folderService.getFolderSize(folderId, workspaceId);

        // Create temp directory for downloadable zip files
        final String basePath =
                Files.createTempDirectory(ALL_DOCUMENTS_PREFIX).toFile().getAbsolutePath();

        try {
            // The check is strict: a folder exactly as large as the free space is rejected.
            if (diskSpace > folderToDownloadSize) {
                final String folderToZip;
                if (isRootFolder) {
                    addRootFolderToTemp(workspaceId, basePath);
                    folderToZip = FOLDERS;
                } else {
                    // The folder's own name becomes its directory, so basePath plus that name is
                    // the source that gets zipped.
                    Folder folderToDownload = folderRepository.getFolder(workspaceId, folderId);
                    addFolderToTemp(folderToDownload, basePath);
                    folderToZip = folderToDownload.getName();
                }

                // create ZIP file
                String sourceFolder = basePath + File.separator + folderToZip;
                ZipUtils zipUtils = new ZipUtils(sourceFolder);
                zipUtils.zipDir();

                // Only the directory name is returned; streamFile and cleanTempDir expect exactly
                // this bare name.
                return getTempDirName(basePath);
            } else {
                final String errorMessage = "Not enough space on VT Docs server";
                log.info(errorMessage);
                throw new IOException(errorMessage);
            }
        } catch (Exception e) {
            // Every failure, including the space check above, removes the temp directory before
            // the same exception is rethrown.
            cleanTempDir(getTempDirName(basePath));
            throw e;
        }
    }

    /**
     * Recursive: each folder becomes a directory named after it, resolved with
     * FileSecurity.resolveWithin under its parent. If mkdir returns false, for example for a
     * second sibling with the same name, that folder and its whole subtree are skipped without an
     * error.
     */
    private void addFolderToTemp(Folder folder, String base) throws Exception {
        String folderName = folder.getName();
        int folderId = folder.getId();
        String path = FileSecurity.resolveWithin(Paths.get(base), folderName).toString();

        boolean createTmpDir = new File(path).mkdir();
        if (createTmpDir) {
            addDocsToTemp(folderId, path);
            List<Folder> subFolders = folderRepository.getSubFolders(folder.getId());
            if (subFolders != null && !subFolders.isEmpty()) {
                for (Folder subFolder : subFolders) {
                    addFolderToTemp(subFolder, path);
                }
            }
        }
    }

    /** Download document and save it to a tmp directory */
    private void addDocsToTemp(int folderId, String tmpDirPath) throws SQLException, IOException {

        File file = Paths.get(tmpDirPath).toFile();
        List<VTDocument> documentsInFolder = documentRepository.getDocumentsInFolder(folderId);
        for (VTDocument document : documentsInFolder) {
            // Content is fetched per document; the map's first key supplies both the file name and
            // the bytes, and an empty map skips the document.
            Map<VTDocument, byte[]> documentAndContent = documentRepository.getDocumentAndContent(folderId, document.getId());

            Optional<VTDocument> firstKey = documentAndContent.keySet().stream().findFirst();
            if (firstKey.isPresent()) {
                VTDocument vtDocument = firstKey.get();
                File tempFile = FileSecurity.resolveWithin(file.toPath(), vtDocument.getName()).toFile();

                // When two documents share a name, createNewFile returns false for the second, so
                // only the first is written.
                if (tempFile.createNewFile()) {

                    // Write data associated the VTDocument object to the file
                    writeDataToFile(tempFile, documentAndContent.get(vtDocument));
                }
            }
        }
    }

    /** Write the given byte array into the specified file */
    private void writeDataToFile(File file, byte[] data) throws IOException {
        // With no options, newOutputStream creates or truncates the file; here it was just created
        // empty.
        try (OutputStream outputStream = Files.newOutputStream(file.toPath())) {
            outputStream.write(data);
        } catch (IOException e) {
            log.info("Could not write to file: {}", file.getPath());
            throw e;
        }
    }

    private void addRootFolderToTemp(int workspaceId, String basePath) throws Exception {
        List<Folder> rootFolders = folderRepository.getRootFolders(workspaceId);
        // Reassigning the parameter puts every root folder under basePath/Folders, the same
        // directory downloadFolder zips.
        basePath = basePath  + File.separator + FOLDERS;

        // If the Folders directory cannot be created, nothing is copied, yet downloadFolder still
        // goes on to the zip step.
        boolean createTmpDir = new File(basePath).mkdir();
        if(createTmpDir) {
            for (Folder folder : rootFolders) {
                addFolderToTemp(folder, basePath);
            }
        }
    }

    /**
     * folderName must be a bare name inside java.io.tmpdir. A name that resolveWithin rejects is
     * logged and nothing is deleted.
     */
    public void cleanTempDir(String folderName) {
        Path pathToDelete;
        try {
            pathToDelete = FileSecurity.resolveWithin(Paths.get(System.getProperty("java.io.tmpdir")), folderName);
        } catch (SecurityException e) {
            log.error("Refusing to clean temp dir, invalid folder name: {}", folderName);
            return;
        }
        if(Files.exists(pathToDelete)) {
            try (Stream<Path> stream = Files.walk(pathToDelete)){
                // Reverse order puts every path after its children, so contents are deleted before
                // their directories. The results of File.delete are ignored, so single failures
                // pass silently.
                stream.sorted(Comparator.reverseOrder())
                        .map(Path::toFile)
                        .forEach(File::delete);
            } catch (IOException e) {
                log.error(CommonUtils.getStackTrace(e, "Was unable to delete folder: " + folderName));
            }
        }
    }


    /**
     * The name is validated before the file system is touched. Only the first zip in listFiles
     * order is streamed, and that order is unspecified. The finally block deletes the directory
     * whether streaming succeeds or throws; the early returns leave it in place.
     */
    public StreamFileResponse streamFile(String folderName, HttpServletRequest request, HttpServletResponse response) throws IOException {
        if(!isFolderNameValid(folderName)) {
            log.info("Folder name is not valid: {}", folderName);
            return StreamFileResponse.from(StreamFileResponse.Error.FOLDER_NAME_INVALID);
        }
        Path safeDir;
        try {
            safeDir = FileSecurity.resolveWithin(Paths.get(System.getProperty("java.io.tmpdir")), folderName);
        } catch (SecurityException e) {
            log.info("Folder name is not valid: {}", folderName);
            return StreamFileResponse.from(StreamFileResponse.Error.FOLDER_NAME_INVALID);
        }

        String path = safeDir.toString();
        File tmpdir = safeDir.toFile();

        // listFiles returns null when the path is missing or not a directory, which is reported as
        // EMPTY_FOLDER.
        File[] files = tmpdir.listFiles();
        if(files != null && files.length != 0) {

            File zipFile = null;
            for (File file : files) {
                if (FileTypeUtils.isZipFile(file.getName())) {
                    zipFile = file;
                    break;
                }
            }
            if (zipFile == null) {
                log.info("No zip found in the following folder: {}", path);
                return StreamFileResponse.from(StreamFileResponse.Error.EMPTY_FOLDER);
            }

            try {
                streamFile(zipFile, request, response);
            } finally {
                cleanTempDir(folderName);
            }
        } else {
            log.info("No file found in the following folder: {}. Nothing to stream.", path);
            return StreamFileResponse.from(StreamFileResponse.Error.EMPTY_FOLDER);
        }

        return StreamFileResponse.build();
    }

    private void streamFile(File zipFile, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String zipFileName = zipFile.getName();

        // The zip is streamed by a TermListManager created for the current user's username.
        TermListManager termListManager = new TermListManager(contextManagerService.getContext().getUsername());
        termListManager.streamDocument(zipFileName, zipFile, request, response);
    }

    /**
     * For example "allDocuments123" passes, while "allDocuments/../x" fails on both ".." and '/'.
     * Both separator characters are rejected on every platform.
     */
    private boolean isFolderNameValid(String folderName) {
        return StringUtils.isNotEmpty(folderName)
                && folderName.startsWith(ALL_DOCUMENTS_PREFIX)
                && !folderName.contains("..")
                && folderName.indexOf('/') == -1
                && folderName.indexOf('\\') == -1;
    }

}
