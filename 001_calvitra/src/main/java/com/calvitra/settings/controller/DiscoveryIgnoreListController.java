/*
 * Exposes the discovery ignore list under /discoveryIgnoreList: it replaces, adds or removes
 * terms, looks up ignored terms for chosen documents, locks and unlocks, and handles CSV export
 * and import. Every handler passes its input to DiscoveryIgnoreListService and wraps the outcome
 * in a 200 response, and the service's checked exceptions propagate unchanged. The edit, add and
 * delete endpoints can throw LockingException, as can lock, unlock and import.
 */
package com.calvitra.settings.controller;

import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.dto.DiscoveryIgnoreList;
import com.calvitra.settings.dto.DocumentListRequest;
import com.calvitra.settings.dto.IgnoredTerm;
import com.calvitra.settings.service.DiscoveryIgnoreListService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping(value = "/discoveryIgnoreList")
public class DiscoveryIgnoreListController {
    /**
     * Injected through the single constructor below.
     */
    private final DiscoveryIgnoreListService discoveryIgnoreListService;

    public DiscoveryIgnoreListController(DiscoveryIgnoreListService discoveryIgnoreListService) {
        this.discoveryIgnoreListService = discoveryIgnoreListService;
    }

    @GetMapping(value = "/")
    public ResponseEntity<DiscoveryIgnoreList> getDiscoveryIgnoreList(){
        return ResponseEntity.ok(discoveryIgnoreListService.getDiscoveryIgnoreList());
    }

    /**
     * The body is a plain list of strings handed whole to setDiscoveryIgnoreList, and the response
     * is the list object the service returns.
     */
    @PostMapping(value = "/edit")
    public ResponseEntity<DiscoveryIgnoreList> setDiscoveryIgnoreList(@RequestBody List<String> discoveryIgnoreList)
            throws SQLException, ValidateException, LockingException {
        return ResponseEntity.ok(discoveryIgnoreListService.setDiscoveryIgnoreList(discoveryIgnoreList));
    }

    /**
     * Uses POST because the folder id and document ids arrive in a JSON body. They are unpacked
     * from DocumentListRequest and passed to the service as two separate arguments.
     */
    @PostMapping(value = "/ignoredTerms")
    public ResponseEntity<List<IgnoredTerm>> getIgnoredTerms(@RequestBody DocumentListRequest documentListRequest) throws SQLException {
        return ResponseEntity.ok(discoveryIgnoreListService.getIgnoredTerms(documentListRequest
                .getFolderId(), documentListRequest.getDocumentIds()));
    }

    /**
     * PATCH adds the given terms, but the response is an empty 200 even though the declared type
     * is a list. Clients must re-read the list to see the result.
     */
    @PatchMapping(value = "/add")
    public ResponseEntity<List<String>> addTermToDiscoveryIgnoreList(@RequestBody List<String> terms) throws SQLException, LockingException {
        discoveryIgnoreListService.addTermsToDiscoveryIgnoreList(terms);
        return ResponseEntity.ok().build();
    }

    /**
     * DELETE with a JSON body. Unlike add, it returns what the service reports as removed, which
     * may be only part of the terms that were sent.
     */
    @DeleteMapping(value = "/delete")
    public ResponseEntity<List<String>> deleteTermsFromDiscoveryIgnoreList(@RequestBody List<String> terms) throws SQLException, LockingException {
        List<String> termsRemoved = discoveryIgnoreListService.deleteTermsFromDiscoveryIgnoreList(terms);
        return ResponseEntity.ok(termsRemoved);
    }

    /**
     * Lock and unlock take no parameters and use GET, so whose lock is set is decided inside the
     * service. Each returns an empty 200 on success.
     */
    @GetMapping(value = "/lock")
    public ResponseEntity<String> lockDiscoveryIgnoreList() throws LockingException, SQLException {
        discoveryIgnoreListService.updateLock(true);
        return ResponseEntity.ok().build();
    }

    @GetMapping(value = "/unlock")
    public ResponseEntity<String> unlockDiscoveryIgnoreList() throws LockingException, SQLException {
        discoveryIgnoreListService.updateLock(false);
        return ResponseEntity.ok().build();
    }

    /**
     * The service writes the file into the servlet response, and the empty 200 that follows
     * carries no body of its own.
     */
    @GetMapping(value = "/export")
    public ResponseEntity<String> exportDiscoveryIgnoreList(HttpServletRequest request, HttpServletResponse response)
        throws CSVReportException, IOException {
        discoveryIgnoreListService.exportDiscoveryIgnoreList(request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * The CSV must be sent as the multipart part "importedFile", and the response is the list the
     * service returns after import.
     */
    @PostMapping("/import")
    public ResponseEntity<DiscoveryIgnoreList> importDiscoveryIgnoreList(
            @RequestPart("importedFile") MultipartFile multipartFile)
            throws CSVReportException, ValidateException, LockingException, SQLException, IOException {
        return ResponseEntity.ok(discoveryIgnoreListService.importDiscoveryIgnoreList(multipartFile));
    }
}
