/*
 * Serves the REST endpoints under /prompt-categories and hands each request to the category, lock,
 * CSV import and system AI settings services. Listing is the only endpoint that checks the AI
 * settings first. It then combines the stored categories, the workspace users and the lock status
 * into one response. Saving writes the posted list and then reads the categories back. Lock and
 * unlock share one service method that takes a boolean flag, and lock-conflict and CSV errors are
 * turned into HTTP responses by PromptCategoriesControllerAdvisor.
 */
package com.calvitra.prompts.controller;

import com.calvitra.common.dto.WorkspaceUserWithId;
import com.calvitra.exception.CSVReportException;
import com.calvitra.prompts.dto.DisplayContext;
import com.calvitra.prompts.dto.ImportMode;
import com.calvitra.prompts.dto.PromptCategoriesResponse;
import com.calvitra.prompts.dto.PromptCategory;
import com.calvitra.prompts.dto.PromptCategoryLock;
import com.calvitra.prompts.dto.PromptCategoryResponse;
import com.calvitra.prompts.dto.PromptLibraryImportResult;
import com.calvitra.prompts.exceptions.PromptCategoryLockedException;
import com.calvitra.prompts.service.PromptCategoriesLockService;
import com.calvitra.prompts.service.PromptCategoriesService;
import com.calvitra.prompts.service.PromptLibraryCsvImportService;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/prompt-categories")
@AllArgsConstructor
public class PromptCategoriesController {

  /**
   * All four services are injected through the constructor that Lombok generates, so adding a
   * field here also adds a constructor parameter.
   */
  private final PromptCategoriesService promptCategoriesService;
  private final PromptCategoriesLockService promptCategoriesLockService;
  private final PromptLibraryCsvImportService promptLibraryCsvImportService;
  private final SystemAiSettingsService systemAiSettingsService;

  @GetMapping
  public ResponseEntity<PromptCategoriesResponse> getPromptCategoriesWithWorkspaceUsers() throws SQLException {

    // A null settings object is treated the same as disabled AI, so callers get a bodiless 404
    // rather than an empty category list.
    SystemAiSettingsResolvedDto aiSettings = systemAiSettingsService.getSystemAiSettings();
    if (aiSettings == null || !aiSettings.isEnabled()) {
      return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
    }

    List<PromptCategory> prompts = promptCategoriesService.getPromptCategories();
    List<WorkspaceUserWithId> users = promptCategoriesService.getWorkspaceUsers();

    // Lock status is worked out from the same prompts list returned in the body, so the flags
    // match the categories the client sees.
    PromptCategoryLock lockInfo = promptCategoriesLockService.determineCategoryLockStatus(prompts);

    return ResponseEntity.ok(
        new PromptCategoriesResponse(
            prompts,
            users,
            lockInfo.isLockedByAnotherUser(),
            lockInfo.getIsLockedBy()
        ));
  }

  @PostMapping
  public ResponseEntity<List<PromptCategory>> saveCategories(@RequestBody List<PromptCategory> categories) throws SQLException {
    // The response is re-read from the service after saving, so the client gets what was stored
    // rather than an echo of its request body.
    promptCategoriesService.saveCategories(categories);
    return ResponseEntity.ok(promptCategoriesService.getPromptCategories());
  }

  @GetMapping("/visi")
  public ResponseEntity<List<PromptCategoryResponse>> getPrompts(@RequestParam("displayContext") DisplayContext displayContext ) throws SQLException {
    // Spring binds displayContext by constant name, for example
    // ?displayContext=TRACKED_OPPORTUNITY_RESEARCH, and a name that matches no constant fails
    // conversion before the service is called.
    List<PromptCategoryResponse> prompts = promptCategoriesService.getPrompts(displayContext);

    return ResponseEntity.ok(prompts);
  }

  @GetMapping("/export")
  public ResponseEntity<String> exportPromptLibrary(HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException, SQLException {
    // The export is written by the service directly into the servlet response passed here.
    promptCategoriesService.exportPromptLibrary(request, response);
    // return void (no response body)
    return ResponseEntity.ok().build();
  }

  @PostMapping("/import/csv")
  public ResponseEntity<PromptLibraryImportResult> importPromptLibrary(
      @RequestPart("importedFile") MultipartFile file,
      @RequestParam("importMode") ImportMode importMode)
      throws IOException, CSVReportException, SQLException {

    // The multipart part must be named importedFile, and importMode must be OVERWRITE or APPEND.
    return ResponseEntity.ok(promptLibraryCsvImportService.importCsv(file, importMode));
  }

  @GetMapping(path="/lock")
  public ResponseEntity<String> lockPromptCategories() throws SQLException, PromptCategoryLockedException {
    // Passing true takes the lock. A PromptCategoryLockedException from the service becomes a 423
    // response through the advisor.
    promptCategoriesLockService.lockPromptCategories(true);
    return ResponseEntity.ok().build();
  }

  @GetMapping(path="/unlock")
  public ResponseEntity<String> unlockPromptCategories() throws SQLException, PromptCategoryLockedException {
    // Unlock goes through the same service method with false, so it can also fail with
    // PromptCategoryLockedException.
    promptCategoriesLockService.lockPromptCategories(false);
    return ResponseEntity.ok().build();
  }

}
