/*
 * Exposes HTTP endpoints under /readabilityConfiguration that read, edit, lock, unlock, export and
 * import the readability whitelist. Each handler delegates to the injected
 * ReadabilityConfigurationService and wraps the outcome in a 200 response. Checked exceptions from
 * the service are not caught here and propagate out of the handlers. Edit and import take an
 * optional folderId query parameter, which is passed through unchanged and may be null.
 */
package com.calvitra.settings.controller;

import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.dto.ReadabilityConfiguration;
import com.calvitra.settings.service.ReadabilityConfigurationService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/readabilityConfiguration")
@SuppressWarnings("Duplicates")
public class ReadabilityConfigurationController {

    /**
     * Constructor-injected and the controller's only state; every endpoint shares it.
     */
    private final ReadabilityConfigurationService readabilityConfigurationService;

    public ReadabilityConfigurationController(final ReadabilityConfigurationService readabilityConfigurationService) {
        this.readabilityConfigurationService = readabilityConfigurationService;
    }

    @GetMapping("/")
    public ResponseEntity<ReadabilityConfiguration> getReadabilityConfiguration() {
        return ResponseEntity.ok(readabilityConfigurationService.getReadabilityConfiguration());
    }

    @PostMapping("/edit")
    public ResponseEntity<ReadabilityConfiguration> setReadabilityConfiguration(@RequestParam(required = false) Integer folderId, @RequestBody ReadabilityConfiguration readabilityConfiguration) throws SQLException, LockingException, ValidateException {
        // Only the whitelist is taken from the request body; any hash, lock flag or update fields
        // the client sends are not passed to the service.
        return ResponseEntity.ok(readabilityConfigurationService.setReadabilityConfiguration(folderId, readabilityConfiguration.getWhitelist()));
    }

    @GetMapping("/lock")
    public ResponseEntity<String> lockReadabilityConfiguration() throws SQLException, LockingException {
        // Lock and unlock are GET endpoints that differ only in the flag given to updateLock, and
        // both return an empty body.
        readabilityConfigurationService.updateLock(true);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/unlock")
    public ResponseEntity<String> unlockReadabilityConfiguration() throws SQLException, LockingException {
        readabilityConfigurationService.updateLock(false);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/export")
    public ResponseEntity<String> exportReadabilityConfigurationWhitelist(HttpServletRequest request, HttpServletResponse response) throws CSVReportException, IOException {
        // The servlet request and response are handed to the service so it can produce the export;
        // the controller then returns an empty 200 entity.
        readabilityConfigurationService.exportReadabilityConfigurationWhitelist(request, response);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/import")
    public ResponseEntity<ReadabilityConfiguration> importReadabilityConfigurationWhitelist(@RequestParam(required = false) Integer folderId, @RequestPart("importedFile") MultipartFile multipartFile) throws CSVReportException, ValidateException, LockingException, SQLException, IOException {
        // The uploaded multipart part must be named importedFile, and the configuration returned
        // is whatever the service produces from it.
        return ResponseEntity.ok(readabilityConfigurationService.importReadabilityConfigurationWhitelist(folderId, multipartFile));
    }
}
