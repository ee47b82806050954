/*
 * Exposes the acronym ignore list over HTTP under /acronymIgnoreList, with each handler passing
 * its input straight to AcronymIgnoreListService and wrapping the result in a 200 response.
 * Editing, locking, CSV export and CSV import all go through that one service, and checked
 * exceptions from it propagate out of the handlers unchanged.
 */
package com.calvitra.settings.controller;

import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.dto.AcronymIgnore;
import com.calvitra.settings.dto.AcronymIgnoreList;
import com.calvitra.settings.service.AcronymIgnoreListService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping(value = "/acronymIgnoreList")
public class AcronymIgnoreListController {
    /**
     * Supplied through the constructor, the only one, which Spring uses for injection.
     */
    private final AcronymIgnoreListService acronymIgnoreListService;

    public AcronymIgnoreListController(AcronymIgnoreListService acronymIgnoreListService) {
        this.acronymIgnoreListService = acronymIgnoreListService;
    }

    @GetMapping(value = "/")
    public ResponseEntity<AcronymIgnoreList> getAcronymIgnoreList(){
        return ResponseEntity.ok(acronymIgnoreListService.getAcronymIgnoreList());
    }

    /**
     * The request body is the full list the service receives, and the response carries the list
     * object the service returns.
     */
    @PostMapping(value = "/edit")
    public ResponseEntity<AcronymIgnoreList> setAcronymIgnoreList(@RequestBody List<AcronymIgnore> ignoreList)
            throws SQLException, ValidateException, LockingException {
        return ResponseEntity.ok(acronymIgnoreListService.setAcronymIgnoreList(ignoreList));
    }

    /**
     * Lock and unlock pass no user or workspace, so whose lock it is must be settled inside the
     * service. Both use GET and return an empty 200 on success.
     */
    @GetMapping(value = "/lock")
    public ResponseEntity<String> lockAcronymIgnoreList() throws LockingException, SQLException {
        acronymIgnoreListService.updateLock(true);
        return ResponseEntity.ok().build();
    }

    @GetMapping(value = "/unlock")
    public ResponseEntity<String> unlockAcronymIgnoreList() throws LockingException, SQLException {
        acronymIgnoreListService.updateLock(false);
        return ResponseEntity.ok().build();
    }

    /**
     * The service writes the export into the servlet response it is given, and the empty 200
     * returned afterwards adds no body of its own.
     */
    @GetMapping(value = "/export")
    public ResponseEntity<String> exportAcronymIgnoreList(HttpServletRequest request, HttpServletResponse response)
            throws CSVReportException, IOException {
        acronymIgnoreListService.exportAcronymIgnoreList(request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * The uploaded file must arrive in a multipart part named "importedFile", and the response is
     * the list the service returns after import.
     */
    @PostMapping("/import")
    public ResponseEntity<AcronymIgnoreList> importAcronymIgnoreList(@RequestPart("importedFile") MultipartFile multipartFile)
            throws CSVReportException, ValidateException, LockingException, SQLException, IOException {
        return ResponseEntity.ok(acronymIgnoreListService.importAcronymIgnoreList(multipartFile));
    }
}
