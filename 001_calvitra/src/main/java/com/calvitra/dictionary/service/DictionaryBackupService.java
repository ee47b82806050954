/*
 * Exports every dictionary of the current workspace into a temporary folder and zips it.
 * backupDictionaries first compares the size reported for the workspace's dictionaries with the
 * usable space on the root directory. It then builds the layout <temp dir>/All
 * Dictionaries/Dictionary/<name>.xml and writes each dictionary's XML with term ids cleared.
 * Finally it zips the All Dictionaries folder and returns the name of the temporary directory, so
 * the caller can locate the backup. Lack of space and folder creation failures surface as
 * IOException.
 */
package com.calvitra.dictionary.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.dictionary.converter.DictionaryContentConverterService;
import com.calvitra.dictionary.dto.ExportedDictionary;
import com.calvitra.repository.DictionaryRepository;
import com.calvitra.service.dictionary.model.DictionaryContent;
import com.calvitra.service.dictionary.model.DictionaryGroup;
import com.calvitra.service.dictionary.model.DictionaryTerm;
import com.calvitra.utils.FileUtils;
import com.calvitra.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Helper class that exports all dictionaries of a workspace as a zipped backup.
 */
@Service
@Slf4j
public class DictionaryBackupService {

    /**
     * Supplies both the workspace size estimate and the list of exported dictionaries, each with a
     * name and content.
     */
    @Qualifier("commonDictionaryRepository")
    private final DictionaryRepository dictionaryRepository;
    private final ContextManagerService contextManagerService;
    private final DictionaryContentConverterService dictionaryContentConverterService;
    /**
     * Name of the folder that gets zipped; it sits directly under the temporary directory.
     */
    private static final String ALL_DICTIONARIES = "All Dictionaries";

    public DictionaryBackupService(DictionaryRepository dictionaryRepository, ContextManagerService contextManagerService, DictionaryContentConverterService dictionaryContentConverterService) {
        this.dictionaryRepository = dictionaryRepository;
        this.contextManagerService = contextManagerService;
        this.dictionaryContentConverterService = dictionaryContentConverterService;
    }

    public String backupDictionaries() throws SQLException, IOException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        long dictionarySize = dictionaryRepository.getDictionarySize(workspaceId);
        // The comparison below is strict, so a server space exactly equal to the dictionary size
        // also ends in the "Not enough space" IOException.
        long serverSpace = FileUtils.checkUsableSpaceOfServerDirectory("/");

        // Each call gets a new temporary directory, so the mkdir calls below normally create fresh
        // folders; this directory's generated name is what the method returns.
        String basePath = Files.createTempDirectory("allDictionaries").toFile().getAbsolutePath();
        String directoryPathForDict = "";
        String directoryPathForDictionaryBackup = "";
        if (serverSpace > dictionarySize) {
            directoryPathForDict = basePath + File.separator + ALL_DICTIONARIES;
            File dictFolder = new File(directoryPathForDict);
            // mkdir returns false if the folder already exists or cannot be created, and either
            // case leads to the "Unable to create directory" IOException.
            boolean mainDir = dictFolder.mkdir();
            directoryPathForDictionaryBackup = basePath + File.separator + ALL_DICTIONARIES + File.separator + "Dictionary";
            File dictionaryDir = new File(directoryPathForDictionaryBackup);
            boolean dictionaryDirCreated = dictionaryDir.mkdir();

            if (mainDir && dictionaryDirCreated) {
                List<ExportedDictionary> dictionaries = dictionaryRepository.getDictionariesForExport(workspaceId);
                Path dictionaryBackupDir = Path.of(directoryPathForDictionaryBackup).normalize();
                for (ExportedDictionary dictionary : dictionaries) {
                    String name = dictionary.getName();
                    // Normalizing and then checking the prefix keeps every file inside the
                    // Dictionary folder. A name such as "../x" resolves to All Dictionaries/x.xml,
                    // fails startsWith, and that dictionary is logged and skipped.
                    Path dictFilePath = dictionaryBackupDir.resolve(name + ".xml").normalize();
                    if (!dictFilePath.startsWith(dictionaryBackupDir)) {
                        log.info("Skipping dictionary with invalid file name: {}", name);
                        continue;
                    }
                    String content = removeUniqueIdentifiersFromContent(dictionary.getContent());
                    byte[] data = content.getBytes(StandardCharsets.UTF_8);
                    File tmpDictFile = dictFilePath.toFile();
                    // createNewFile returns false when the file already exists, so if two
                    // dictionaries share a name only the first one encountered is written.
                    boolean fileCreated = tmpDictFile.createNewFile();
                    if (fileCreated) {
                        writeDataToFile(tmpDictFile, data);
                    }
                }
                // Zipping must come after the loop so that every written dictionary file is
                // included.
                ZipUtils zipUtils = new ZipUtils(directoryPathForDict);
                zipUtils.zipDir();
                return getUniqueFolderName(directoryPathForDict);
            } else {
                log.info("Unable to create directory on VT Docs Server");
                throw new IOException("Unable to create directory on VT Docs Server");
            }

        } else {
            log.info("Not enough space on VT Docs server");
            throw new IOException("Not enough space on VT Docs server");
        }
    }

    /**
     * Parses the stored XML, sets every term id to null and serializes it again, so the backup
     * carries no database ids. Null group or term lists are treated as empty instead of failing.
     */
    private String removeUniqueIdentifiersFromContent(String contentString) {
        DictionaryContent dictionaryContent = dictionaryContentConverterService.fromXml(contentString);

        for (DictionaryGroup group : CollectionUtils.emptyIfNull(dictionaryContent.getDictionaryGroups())) {
            for (DictionaryTerm dictionaryTerm : CollectionUtils.emptyIfNull(group.getDictionaryTerms())) {
                dictionaryTerm.setId(null);
            }
        }
        return dictionaryContentConverterService.toXml(dictionaryContent);
    }

    /**
     * Writes the whole byte array in one call; a write failure is replaced by an IOException that
     * names only the file.
     */
    private void writeDataToFile(File file, byte[] data) throws IOException {
        try (OutputStream outputStream = Files.newOutputStream(file.toPath())) {
            outputStream.write(data);
        } catch (IOException e) {
            final String errorMessage = "Could not write to file: " + file.getName();
            log.info(errorMessage);
            throw new IOException(errorMessage); // NOSONAR
        }
    }

    /**
     * Returns the second-to-last path element, which is the temporary directory's name. For a path
     * like /tmp/allDictionaries42/All Dictionaries the elements are tmp, allDictionaries42 and All
     * Dictionaries, so the count is 3 and index 1 gives allDictionaries42.
     */
    private String getUniqueFolderName(String folderPath) {
        Path path = Path.of(folderPath);
        return path.getName(path.getNameCount() - 2).toString();
    }
}
