/*
 * Unpacks an uploaded zip archive into temporary files, either as a list of dictionary XML files
 * or as a map of files keyed by entry name. Both public methods stream the archive once, skip
 * directories, cap the number of file entries and cut each entry name down to its last path
 * segment. Each entry is then handed to copyEntryAndValidate, and the running uncompressed byte
 * total is passed through it. Any limit breach throws IOException partway through the stream.
 */
package com.calvitra.service;

import com.calvitra.dictionary.dto.ImportedDictionary;
import com.calvitra.helper.FileRequestHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ZipService {

    /**
     * Counts only file entries, because directories are skipped before the counter is raised; the
     * 101st file entry aborts extraction.
     */
    static final int MAX_ZIP_ENTRIES = 100;

    /**
     * A 5 MiB (5,242,880 bytes) cap on the summed uncompressed size of a dictionary archive.
     */
    static final long MAX_DICTIONARY_TOTAL_BYTES = 5L * 1024 * 1024;

    /**
     * A 100 MiB cap that copyEntryAndValidate applies to both kinds of archive; for dictionary
     * imports the later 5 MiB check is the stricter one.
     */
    private static final long MAX_DOCUMENT_TOTAL_BYTES = 100L * 1024 * 1024;

    /**
     * Compared by integer division of written bytes by compressed size, so a true ratio of 100.9
     * rounds down to 100 and passes, while 101 fails.
     */
    private static final int MAX_COMPRESSION_RATIO = 100;

    public List<ImportedDictionary> extractDictionaryFromZip(final MultipartFile multipartFile, final Path tempDir) throws IOException {

        FileRequestHelper reqHelper = new FileRequestHelper();
        List<ImportedDictionary> filesToImport = new ArrayList<>();
        int entryCount = 0;
        long totalBytes = 0;
        ZipEntry entry;

        try (ZipInputStream zis = new ZipInputStream(multipartFile.getInputStream())) {

            while ((entry = zis.getNextEntry()) != null) {

                if (entry.isDirectory()) {
                    continue;
                }

                entryCount++;
                if (entryCount > MAX_ZIP_ENTRIES) {
                    throw new IOException("Archive contains too many entries");
                }

                // strip any path component to prevent zip-slip.
                String newDictionaryName = FilenameUtils.getName(entry.getName());
                // Every entry is written with an .xml suffix in tempDir whatever its own
                // extension, and the ImportedDictionary records the flattened entry name rather
                // than the temp file name.
                File outputFile = reqHelper.createTempFileInDir(newDictionaryName, ".xml", tempDir);
                // The running total comes back as the return value rather than being changed in
                // place, so it must be reassigned on each pass for the cap to accumulate across
                // entries.
                totalBytes = copyEntryAndValidate(zis, outputFile, entry, totalBytes);
                if (totalBytes > MAX_DICTIONARY_TOTAL_BYTES) {
                    throw new IOException("Archive total uncompressed size exceeds the allowed limit");
                }
                filesToImport.add(new ImportedDictionary(newDictionaryName, outputFile));
            }
        }

        return filesToImport;
    }

    public Map<String, File> extractFilesFromZip(final MultipartFile multipartFile) throws IOException {

        FileRequestHelper reqHelper = new FileRequestHelper();
        Map<String, File> filesToImport = new HashMap<>();
        int entryCount = 0;
        long totalBytes = 0;
        ZipEntry entry;

        try (ZipInputStream zis = new ZipInputStream(multipartFile.getInputStream())) {

            while ((entry = zis.getNextEntry()) != null) {

                if (entry.isDirectory()) {
                    continue;
                }

                entryCount++;
                if (entryCount > MAX_ZIP_ENTRIES) {
                    throw new IOException("Archive contains too many entries");
                }

                // strip any directory component to prevent zip-slip (e.g. "../../etc/passwd").
                String safeName = FilenameUtils.getName(entry.getName());
                String baseName = FilenameUtils.getBaseName(safeName);
                String extension = FilenameUtils.getExtension(safeName);

                // An entry such as "README" is rejected instead of written, because the temp file
                // suffix is built from the extension.
                if (extension.isEmpty()) {
                    throw new IOException("Zip entry has no file extension: " + safeName);
                }

                File outputFile = reqHelper.createTempFile(baseName, "." + extension);
                totalBytes = copyEntryAndValidate(zis, outputFile, entry, totalBytes);
                // The key is the raw entry name, so entries with the same file name in different
                // folders get separate keys and separate temp files.
                filesToImport.put(entry.getName(), outputFile);
            }
        }

        return filesToImport;
    }

    // copies a zip entry to disk and enforces per-archive total byte limit and per-entry compression ratio checks
    private long copyEntryAndValidate(final ZipInputStream zis, final File output, final ZipEntry entry, long totalBytes) throws IOException {

        // REPLACE_EXISTING lets the copy overwrite the freshly created temp file, and Files.copy
        // reads the ZipInputStream only up to the end of the current entry.
        long bytesWritten = Files.copy(zis, output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        totalBytes += bytesWritten;

        if (totalBytes > MAX_DOCUMENT_TOTAL_BYTES) {
            throw new IOException("Archive total uncompressed size exceeds the allowed limit");
        }

        // A non-positive compressed size, such as -1 when the size is unknown, skips the ratio
        // check. Example: 10,485,760 bytes written from 51,200 compressed gives 204, which is over
        // 100, so the entry is rejected.
        long compressedSize = entry.getCompressedSize();
        if (compressedSize > 0 && bytesWritten / compressedSize > MAX_COMPRESSION_RATIO) {
            throw new IOException("Zip entry compression ratio too high");
        }

        return totalBytes;
    }
}
