package com.calvitra.utils;

import com.calvitra.security.FileSecurity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Extends the commons-io FileUtils, so its static helpers such as deleteQuietly are reachable
 * through this class.
 */
@Slf4j
public class FileUtils extends org.apache.commons.io.FileUtils {

    public static final String UNABLE_TO_CREATE_DIRECTORY = "Unable to create directory on VT Docs Server";
    public static final String SERVER_SPACE_ERROR_MESSAGE = "Not enough space on VT Docs server";

    /**
     * Removes both forward and backward slashes from the given filename.
     * <p>
     * Note: This method is destructive and strips slashes within the filename.
     * </p>
     *
     * @param fileName the input filename
     * @return the filename without slashes
     */
    public static String deleteSlashes(String fileName) {
        // null and "" are returned as they are.
        if (StringUtils.isEmpty(fileName)) {
            return fileName;
        }
        // The name is cut after the last backslash before any forward slashes are removed. So
        // "a\b/c.txt" gives "bc.txt" and "dir/x.txt" gives "dirx.txt".
        int lastSlash = fileName.lastIndexOf("\\");
        if (lastSlash != -1) {
            fileName = fileName.substring(lastSlash + 1);
        }
        return fileName.replaceAll("/|\\\\", "");
    }

    /**
     * Composes a full file URI from a temporary path and a file name.
     *
     * @param tempPath the base temporary directory path
     * @param fileName the file name
     * @return the composed file URI
     */
    public static String composeFileUri(String tempPath, String fileName) {
        // No separator handling: "/tmp/" and "a" give "/tmp//a".
        return tempPath + "/" + fileName;
    }

    /**
     * Extracts the file name from a URL query parameter.
     *
     * @param url The full URL or query string containing the file name.
     * @param param The name of the parameter to search for.
     * @param defaultValue The value to return if the parameter is not found.
     * @return The extracted file name or the default value if the parameter is missing.
     */
    public static String getFileName(String url, String param, String defaultValue) {
        // Segments match when the text before the first '=' equals the name. The value is all the
        // text after the first '=', and a matching segment without '=' throws
        // ArrayIndexOutOfBoundsException. Example: ("id=3&name=a.pdf", "name", d) gives "a.pdf".
        return Arrays.stream(url.split("&"))
                .filter(word -> word.split("=", 2)[0].equals(param))
                .map(ele -> ele.split("=", 2)[1])
                .findFirst()
                .orElse(defaultValue);
    }

    /**
     * Reads all the bytes from a file.
     *
     * @param file the file
     * @return the byte array
     * @throws IOException if an I/O error occurs reading the file
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        // Reads the whole file into memory.
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Checks how much space is left on the server directory.
     *
     * @param directory the directory to check space on.
     * @return the usable space on the server
     */
    public static long checkUsableSpaceOfServerDirectory(String directory) {
        // A path that does not exist reports 0.
        return new File(directory).getUsableSpace();
    }

    /**
     * Deletes the specified folder and all its contents from the
     * system's temporary directory.
     *
     * @param folderName the name of the folder (or path under java.io.tmpdir)
     */
    public static void cleanTempDir(String folderName) {
        Path pathToDelete;
        try {
            // Any SecurityException from resolveWithin ends the call without deleting anything.
            pathToDelete = FileSecurity.resolveWithin(
                    Paths.get(System.getProperty("java.io.tmpdir")), folderName);
        } catch (SecurityException e) {
            log.error("Refusing to clean temp dir, invalid folder name: {}", folderName);
            return;
        }

        if (Files.exists(pathToDelete)) {
            try (Stream<Path> stream = Files.walk(pathToDelete)) {
                // Reverse order puts children before their parents, so each directory is empty
                // when deleted. Individual delete failures are not reported.
                stream.sorted(Comparator.reverseOrder())
                        .map(Path::toFile)
                        .forEach(File::delete);
            } catch (IOException e) {
                log.error(CommonUtils.getStackTrace(e, "Was unable to delete folder" + folderName));
            }
        }
    }

    /**
     * Lists all files contained in the specified folder.
     *
     * @param path the folder path
     * @return an array of files in the folder
     */
    public static File[] listFilesInTempDir(String path) {
        File tmpdir = new File(path);
        File[] files = tmpdir.listFiles();
        // The assert runs only with -ea. Otherwise a path that is not a readable directory returns
        // null.
        assert files != null;
        return files;
    }

    /**
     * Creates a new temporary folder with the specified prefix.
     *
     * @param prefix the prefix for the new folder
     * @return the path to the created temporary folder
     * @throws IOException if an I/O error occurs creating the folder
     */
    public static String createSecureTempDir(String prefix) throws IOException {
        Path tempDir;

        if (SystemUtils.IS_OS_WINDOWS) {
            // Windows doesn't support POSIX file permissions
            tempDir = Files.createTempDirectory(prefix);
        } else {
            // On POSIX systems, set 700 permissions (owner read/write/execute only)
            Set<PosixFilePermission> permissions = PosixFilePermissions.fromString("rwx------");
            FileAttribute<Set<PosixFilePermission>> fileAttribute =
                    PosixFilePermissions.asFileAttribute(permissions);
            // Permissions are given when the directory is created rather than set afterwards.
            tempDir = Files.createTempDirectory(prefix, fileAttribute);
        }

        return tempDir.toAbsolutePath().toString();
    }

    /**
     * Given an array of files, returns the file with the `.zip` file ending in the array
     * Assumes there is only one such file
     *
     * @param files array to obtain the zip file
     * @return the zip file in the array
     * @throws FileNotFoundException if no zip file is present
     */
    public static File getZipFile(File[] files) throws FileNotFoundException {
        // Returns the first match in array order. The ".zip" match is case-sensitive.
        Optional<File> zipFile = Stream.of(files)
                .filter(file -> file.getName().endsWith(".zip"))
                .findFirst();

        if (!zipFile.isPresent()) {
            throw new FileNotFoundException("Could not find any zip file");
        }
        return zipFile.get();
    }

    /**
     * Makes the file readable and writable by its owner
     * @param file The file
     */
    public static void setFilePermissionsToOwnerOnly(File file) {
        // Read and write are first removed for everyone, then granted to the owner only. The
        // boolean results are discarded.
        file.setReadable(false, false);
        file.setReadable(true, true);
        file.setWritable(false, false);
        file.setWritable(true, true);
    }

    /**
     * Recursively removes a folder
     *
     * @param path the path to the folder to remove
     */
    public static void deleteDirectory(Path path) throws IOException {
        // A missing path returns quietly.
        if (!Files.exists(path)) return;

        Files.walkFileTree(path, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                // The first delete that fails throws and stops the walk, leaving the rest of the
                // tree in place.
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                // Runs after the directory's contents are visited, so the directory is already
                // empty.
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

}
