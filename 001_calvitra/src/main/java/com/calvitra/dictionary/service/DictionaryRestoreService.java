/*
 * Restores dictionaries from an uploaded zip archive. The archive is unpacked into a fresh
 * temporary directory, and each extracted entry whose name passes the XML check is imported. The
 * method then reports how many imports succeeded out of the total, together with the refreshed
 * dictionary list. The temporary directory is removed in a finally block whether the restore
 * succeeds or throws.
 */
package com.calvitra.dictionary.service;

import com.calvitra.dictionary.dto.ImportedDictionary;
import com.calvitra.dictionary.dto.RestoreDictionariesResponse;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;
import com.calvitra.service.ZipService;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.FileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class DictionaryRestoreService {

    private final DictionaryImportService dictionaryImportService;
    private final ZipService zipService;
    private final DictionaryHomePageService dictionaryHomePageService;

    public DictionaryRestoreService(DictionaryImportService dictionaryImportService, ZipService zipService, DictionaryHomePageService dictionaryHomePageService) {
        this.dictionaryImportService = dictionaryImportService;
        this.zipService = zipService;
        this.dictionaryHomePageService = dictionaryHomePageService;
    }

    /**
     * A null extraction result raises FileNotFoundException, which still passes through the
     * finally block that removes the temp directory.
     */
    public RestoreDictionariesResponse uploadZipFile(String username, Integer workspaceId, MultipartFile zipFile) throws IOException, SQLException, DictionaryUnexpectedException {

        Path tempDir = Files.createTempDirectory("vt-upload-");
        try {
            List<ImportedDictionary> dictionariesToUpload = zipService.extractDictionaryFromZip(zipFile, tempDir);
            int failedToImport = 0;
            if (dictionariesToUpload == null) {
                throw new FileNotFoundException("No dictionaries found");
            }
            // Each entry is imported independently. A non-XML name or any exception from the
            // import is counted as a failure and does not stop the remaining entries. For example,
            // 5 extracted entries with 2 failures yield a response of 3 imported out of 5.
            for (ImportedDictionary dictionaryToUpload : dictionariesToUpload) {
                try {
                    if (!FileTypeUtils.isXMLFile(dictionaryToUpload.getBpName())) {
                        throw new IOException("File is not XML");
                    }
                    dictionaryImportService.importXmlFile(username, workspaceId, dictionaryToUpload.getBpName(), dictionaryToUpload.getBpFile());
                } catch (Exception e) {
                    failedToImport++;
                }
            }
            // The dictionary list in the response is read after all imports, so it includes the
            // dictionaries that were just added.
            return new RestoreDictionariesResponse((dictionariesToUpload.size() - failedToImport), dictionariesToUpload.size(), dictionaryHomePageService.getDictionariesInfoSortedByUsedBy()) ;
        } finally {
            FileUtils.deleteDirectory(tempDir);
        }
    }

}
