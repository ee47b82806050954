/*
 * Serves the dictionary HTTP endpoints under /dictionary. Each handler is thin: it reads the
 * workspace id, and for some calls the username, from the context service, then hands off to one
 * of the dictionary services. Every uploaded zip, XML or CSV file goes through the virus scanner
 * before any import or restore service is called. Backup takes two requests: a POST runs the
 * backup service and returns its string, and a GET streams the zip for a given folder name and
 * then deletes that temp folder. Export handlers write straight into the servlet response and
 * return an empty 200.
 */
package com.calvitra.dictionary.controller;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.calvitra.common.ContextManagerService;
import com.calvitra.dictionary.dto.AddTermRequest;
import com.calvitra.dictionary.dto.RestoreDictionariesResponse;
import com.calvitra.dictionary.service.DictionaryBackupService;
import com.calvitra.dictionary.service.DictionaryExportService;
import com.calvitra.dictionary.service.DictionaryHomePageService;
import com.calvitra.dictionary.service.DictionaryImportService;
import com.calvitra.dictionary.service.DictionaryRestoreService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.XMLReportException;
import com.calvitra.exception.dictionary.DictionaryException;
import com.calvitra.exception.dictionary.DictionaryLockedException;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;
import com.calvitra.security.VirusScanService;
import com.calvitra.service.FileService;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.service.dictionary.model.DictionaryInfo;
import com.calvitra.utils.FileUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * Lombok builds a constructor over all final fields, which Spring uses for injection. Responses
 * default to JSON through the class-level produces, except where a mapping sets its own type, as
 * the GET backup does.
 */
@Controller
@RequestMapping(value = "/dictionary", produces = APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class DictionaryController {
    public static final String IMPORTED_BP_FILES = "importedBPFiles";
    public static final String IMPORTED_BP_FILE = "importedBPFile";

    private final DictionaryService dictionaryService;

    private final DictionaryHomePageService dictionaryHomePageService;

    private final DictionaryImportService dictionaryImportService;

    private final DictionaryExportService dictionaryExportService;

    private final DictionaryRestoreService dictionaryRestoreService;

    private final DictionaryBackupService dictionaryBackupService;

    private final FileService fileService;

    private final ContextManagerService contextManagerService;

    private final VirusScanService virusScanService;

    /**
     * Returns the backup service's string in a 200 body. Any SQLException or IOException
     * propagates out of the handler instead of being turned into a status here.
     */
    @PostMapping("/backupAll")
    @ResponseBody
    public ResponseEntity<String> backupAllDictionaries() throws SQLException, IOException {
        return ResponseEntity.ok(dictionaryBackupService.backupDictionaries());
    }

    /**
     * Shares the /backupAll path with the POST above, and Spring tells the two apart only by HTTP
     * method. Only an IOException from streaming is caught; it becomes a 500 whose plain-text body
     * is the exception message.
     */
    @GetMapping(value = "/backupAll", produces = "text/plain")
    public ResponseEntity<String> backupAllDictionaries(@RequestParam String uniqueFolderName, HttpServletRequest request,
            HttpServletResponse response) {

        HttpStatus status = HttpStatus.OK;
        String message = "Successfully downloaded dictionaries";
        try {
            fileService.streamZipFile(uniqueFolderName, request, response);
        } catch (IOException ioe) {
            status = HttpStatus.INTERNAL_SERVER_ERROR;
            message = ioe.getMessage();
        }
        // This runs after the try/catch, so the temp folder is cleaned both after a good stream
        // and after a caught IOException.
        FileUtils.cleanTempDir(uniqueFolderName);

        // On success the body stays empty, because the zip bytes were already written to the
        // servlet response.
        if (status == HttpStatus.OK) {
            return ResponseEntity.ok().build();
        }
        return ResponseEntity.status(status).body(message);
    }

    @PostMapping("/restore")
    @ResponseBody
    public ResponseEntity<RestoreDictionariesResponse> restoreDictionariesFromZip(
            @RequestPart("importedFile") MultipartFile zipFile)
            throws SQLException, IOException, DictionaryUnexpectedException {
        // The scan comes before the context is read or the restore starts, so a scan that throws
        // stops the request before anything is restored.
        virusScanService.scan(zipFile);
        // The workspace id and username from the current context decide whose dictionaries the
        // restore service writes.
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(dictionaryRestoreService.uploadZipFile(username, workspaceId, zipFile));
    }

    @PostMapping("/import/xml")
    @ResponseBody
    public ResponseEntity<Dictionary> importXml(@RequestPart("importedFile") MultipartFile multipartFile)
            throws IOException, SQLException, DictionaryException {
        virusScanService.scan(multipartFile);
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        // The import service returns only the new dictionary's id, so the dictionary is loaded
        // again by that id to send the full object back.
        int id = dictionaryImportService.importXmlFile(username, workspaceId, multipartFile);
        return ResponseEntity.ok(dictionaryService.getDictionaryWithDefaultDictionaryById(id));
    }

    @PostMapping("/update/csv")
    public ResponseEntity<Dictionary> updateCsv(@RequestPart("importedFile") MultipartFile multipartFile,
            @RequestParam("id") int dictionaryId)
            throws SQLException, DictionaryException, IOException, CSVReportException {
        virusScanService.scan(multipartFile);
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(dictionaryImportService.updateCsv(multipartFile, dictionaryId, workspaceId));
    }

    /**
     * Creates a dictionary under the given name from the scanned CSV upload.
     */
    @PostMapping("/import/csv")
    public ResponseEntity<Dictionary> importCsv(@RequestPart("importedFile") MultipartFile multipartFile,
            @RequestParam("dictionaryName") String dictionaryName)
            throws SQLException, DictionaryException, IOException, CSVReportException {
        virusScanService.scan(multipartFile);
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(dictionaryImportService.importCsv(multipartFile, dictionaryName, workspaceId));
    }

    /**
     * Lock and unlock both go through the same service method and differ only in the boolean flag.
     * A missing id fails Spring's required-parameter check before the service is reached.
     */
    @GetMapping("/lock")
    public ResponseEntity<String> lockDictionary(@RequestParam Integer id) throws SQLException, DictionaryException {
        dictionaryService.updateLockForDictionary(id, true);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/unlock")
    public ResponseEntity<String> unlockDictionary(@RequestParam Integer id) throws SQLException, DictionaryException {
        dictionaryService.updateLockForDictionary(id, false);
        return ResponseEntity.ok().build();
    }

    @GetMapping
    public ResponseEntity<Dictionary> getDictionary(@RequestParam("dictionaryId") int dictionaryId)
            throws SQLException, DictionaryNotFoundException {
        // Uses the same lookup as the XML import, so the returned dictionary comes with its
        // default dictionary.
        return ResponseEntity.ok(dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId));
    }

    @DeleteMapping(path = "/edit/delete")
    public ResponseEntity<List<DictionaryInfo>> deleteDictionary(@RequestParam("dictionaryId") int dictionaryId)
            throws SQLException, DictionaryUnexpectedException, DictionaryLockedException, DictionaryNotFoundException {
        // After the delete, the handler returns the list sorted by usage, so the client gets the
        // updated list in the same response.
        dictionaryService.deleteDictionary(dictionaryId);
        return ResponseEntity.ok(dictionaryHomePageService.getDictionariesInfoSortedByUsedBy());
    }

    /**
     * Update (PUT) and create (POST) share the base path; each takes the dictionary as a JSON body
     * and adds the current workspace id.
     */
    @PutMapping
    public ResponseEntity<Dictionary> updateDictionary(@RequestBody Dictionary dictionary)
            throws SQLException, DictionaryException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        Dictionary updatedDictionary = dictionaryService.updateDictionary(workspaceId, dictionary);
        return ResponseEntity.ok(updatedDictionary);
    }

    @PostMapping
    public ResponseEntity<Dictionary> createDictionary(@RequestBody Dictionary dictionary)
            throws SQLException, DictionaryException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        Dictionary newDictionary = dictionaryService.createDictionary(workspaceId, dictionary);
        return ResponseEntity.ok(newDictionary);
    }

    @GetMapping(path = "/list")
    public ResponseEntity<List<DictionaryInfo>> getDictionariesInfo() throws
            SQLException, DictionaryUnexpectedException {
        // Sorted by name, unlike the delete and set-default responses, which sort by usage.
        return ResponseEntity.ok(dictionaryHomePageService.getDictionariesInfoSortedByName());
    }

    @PostMapping(path = "/edit/clone")
    public ResponseEntity<Dictionary> cloneDictionary(@RequestParam("dictionaryId") int dictionaryId,
            @RequestParam("dictionaryName") String dictionaryName)
            throws SQLException, DictionaryException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Clones the given dictionary under the new name inside the current workspace.
        return ResponseEntity.ok(dictionaryService.cloneDictionary(workspaceId, dictionaryId, dictionaryName));
    }

    @PatchMapping(path = "/edit/addTerm")
    public ResponseEntity<Dictionary> addTermToDictionary(@RequestBody AddTermRequest addTermRequest)
        throws DictionaryException, SQLException{
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The whole AddTermRequest goes to the service; this handler does no checking of its own.
        return ResponseEntity.ok(dictionaryService.addTermToDictionary(workspaceId, addTermRequest));
    }

    @GetMapping(path = "/export/csv")
    public ResponseEntity<String> exportDictionaryCsv(HttpServletRequest request, HttpServletResponse response,
            @RequestParam("dictionaryId") int dictionaryId) throws SQLException, IOException, CSVReportException,
            DictionaryLockedException, DictionaryNotFoundException {
        // The CSV export gets only the dictionary id, with no workspace id, unlike the XML export
        // below.
        dictionaryExportService.exportCsv(request, response, dictionaryId);
        return ResponseEntity.ok().build();
    }

    @PostMapping(path = "/edit/setDefault")
    public ResponseEntity<List<DictionaryInfo>> setDefaultDictionary(@RequestParam("dictionaryId") int dictionaryId)
        throws SQLException, DictionaryUnexpectedException, DictionaryLockedException {
        // Same pattern as delete: change the default, then return the list sorted by usage.
        dictionaryHomePageService.setDefaultDictionary(dictionaryId);
        return ResponseEntity.ok(dictionaryHomePageService.getDictionariesInfoSortedByUsedBy());
    }

    @GetMapping(path = "/export/xml")
    public ResponseEntity<String> exportDictionaryXml(HttpServletRequest request, HttpServletResponse response,
            @RequestParam("dictionaryId") int dictionaryId)
            throws IOException, SQLException, XMLReportException, DictionaryLockedException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The XML export writes into the response, and the empty 200 is returned only after it
        // finishes without an exception.
        dictionaryExportService.exportXml(request, response, dictionaryId, workspaceId);
        return ResponseEntity.ok().build();
    }
}
