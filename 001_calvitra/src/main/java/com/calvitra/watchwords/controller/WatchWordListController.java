/*
 * Exposes REST endpoints under /watchwords to read, create, update, lock, unlock, delete and set
 * the default watch word list, plus CSV import and export. Each handler reads the workspace id and
 * username from the request context in ContextManagerService. It passes them, with the path and
 * body data, straight to WatchWordListService or WatchWordListCsvService, which do the work. The
 * handlers other than the two CSV ones first call requireEnabled for the WATCHWORDS flag before
 * reading the context. Checked exceptions thrown here propagate to WatchWordListControllerAdvisor
 * in the same package, which turns them into HTTP statuses.
 */
package com.calvitra.watchwords.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.LockingException;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.watchwords.dto.CreateWatchWordListRequest;
import com.calvitra.watchwords.dto.LanguageResponse;
import com.calvitra.watchwords.dto.UpdateWatchWordListRequest;
import com.calvitra.watchwords.dto.WatchWordListResponse;
import com.calvitra.watchwords.service.WatchWordListCsvService;
import com.calvitra.watchwords.service.WatchWordListService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(path = "/watchwords")
@RequiredArgsConstructor
public class WatchWordListController {
    private final WatchWordListService watchWordListService;
    private final WatchWordListCsvService watchWordListCsvService;
    /**
     * Source of the per-request workspace id and username; each handler calls getContext() twice,
     * once for each value.
     */
    private final ContextManagerService contextManagerService;
    private final FeatureFlagService featureFlagService;

    @GetMapping("/languages")
    public ResponseEntity<List<LanguageResponse>> getLanguages() {
        // Called before the service is reached, so any exception from the flag check stops the
        // request before any data is read.
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        // Languages are fetched with no workspace or username, unlike every other endpoint here.
        return ResponseEntity.ok(watchWordListService.getLanguages());
    }

    @GetMapping(path = "/list")
    public ResponseEntity<List<WatchWordListResponse>> getWatchWordLists() {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        // Both workspace and username are passed, so the result can depend on the caller as well
        // as the workspace.
        return ResponseEntity.ok(watchWordListService.getWatchWordLists(workspaceId, username));
    }

    /**
     * The id segment must parse as a UUID, and literal paths outrank the template in Spring, so
     * /watchwords/languages and /watchwords/list reach their own handlers, not this one.
     */
    @GetMapping("/{id}")
    public ResponseEntity<WatchWordListResponse> getWatchWordList(@PathVariable UUID id) {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        return ResponseEntity.ok(watchWordListService.getWatchWordList(workspaceId, username, id));
    }

    @PostMapping
    public ResponseEntity<WatchWordListResponse> createWatchWordList(@RequestBody @Valid CreateWatchWordListRequest request) {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        return ResponseEntity
            .status(HttpStatus.CREATED)
            .body(watchWordListService.createWatchWordList(workspaceId, username, request));
    }

    @PutMapping("/{id}")
    public ResponseEntity<WatchWordListResponse> updateWatchWordList(
        @PathVariable UUID id,
        @RequestBody @Valid UpdateWatchWordListRequest request
    ) {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        return ResponseEntity.ok(watchWordListService.updateWatchWordList(workspaceId, username, id, request));
    }

    /**
     * Lock and unlock return an empty 200 on success; the advisor in this package turns a
     * LockingException into 423 Locked and an SQLException into 500.
     */
    @PostMapping("/lock/{id}")
    public ResponseEntity<Void> lockWatchWordList(@PathVariable UUID id) throws LockingException, SQLException {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        watchWordListService.lockWatchWordList(workspaceId, username, id);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/unlock/{id}")
    public ResponseEntity<Void> unlockWatchWordList(@PathVariable UUID id) throws LockingException, SQLException {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        watchWordListService.unlockWatchWordList(workspaceId, username, id);
        return ResponseEntity.ok().build();
    }

    /**
     * Deletion declares the same exceptions as locking, with the same advisor mapping, and returns
     * an empty 200 body.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteWatchWordList(@PathVariable UUID id) throws LockingException, SQLException {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        watchWordListService.deleteWatchWordList(workspaceId, username, id);
        return ResponseEntity.ok().build();
    }

    /**
     * Returns the list as the service gives it back after setting it as the default.
     */
    @PostMapping("/{id}/default")
    public ResponseEntity<WatchWordListResponse> setDefaultWatchWordList(@PathVariable UUID id) {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        return ResponseEntity.ok(watchWordListService.setDefaultWatchWordList(workspaceId, username, id));
    }

    /**
     * Expects a multipart request with the file in part "importedFile" and the name in parameter
     * "listName"; there is no flag check here, and the advisor answers a CSVReportException with
     * 422.
     */
    @PostMapping(path = "/import/csv")
    public ResponseEntity<WatchWordListResponse> importCsv(@RequestPart(value = "importedFile") MultipartFile file, @RequestParam(value = "listName") String listName) throws IOException, CSVReportException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        return ResponseEntity
            .status(HttpStatus.CREATED)
            .body(watchWordListCsvService.importCsv(file, listName, workspaceId, username));
    }

    /**
     * The service writes the CSV into the servlet response itself and also receives the incoming
     * request; the empty 200 entity returned afterwards carries no data.
     */
    @GetMapping("/{id}/export/csv")
    public ResponseEntity<Void> exportCsv(HttpServletRequest request, HttpServletResponse response, @PathVariable UUID id) throws IOException, CSVReportException, LockingException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        watchWordListCsvService.exportCsv(request, response, id, workspaceId, username);
        return ResponseEntity.ok().build();
    }
}
