/*
 * Manages the current workspace's acronym ignore list: reading it, replacing it, locking it, and
 * moving it to and from CSV. The workspace id and username come from the request context held by
 * ContextManagerService, not from parameters. Writes pass through setAcronymIgnoreList, which
 * trims and validates every word and refuses the write while another user holds the lock. CSV
 * import reuses that same path, and export reads the stored list. Lock changes are gated by
 * canUpdateLock, inherited from SettingsService.
 */
package com.calvitra.settings.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.CsvService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.entity.Context;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.dto.AcronymIgnore;
import com.calvitra.settings.dto.AcronymIgnoreList;
import com.calvitra.settings.export.IgnoreListCsvExporter;
import com.calvitra.settings.repository.AcronymIgnoreListRepository;
import com.calvitra.settings.validator.DefaultIgnoreListValidator;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class AcronymIgnoreListService extends SettingsService {

  private final AcronymIgnoreListRepository acronymIgnoreListRepository;

  private final ContextManagerService contextManagerService;

  private final DefaultIgnoreListValidator defaultIgnoreListValidator;

  private final IgnoreListCsvExporter ignoreListCsvExporter;

  private final CsvService csvService;

  public AcronymIgnoreListService(AcronymIgnoreListRepository acronymIgnoreListRepository,
                                  ContextManagerService contextManagerService,
                                  DefaultIgnoreListValidator defaultIgnoreListValidator,
                                  IgnoreListCsvExporter ignoreListCsvExporter, CsvService csvService) {

    // The same ContextManagerService goes to the parent and is also kept here, since the methods
    // below read the workspace and username from it directly.
    super(contextManagerService);

    this.acronymIgnoreListRepository = acronymIgnoreListRepository;
    this.contextManagerService = contextManagerService;
    this.defaultIgnoreListValidator = defaultIgnoreListValidator;
    this.ignoreListCsvExporter = ignoreListCsvExporter;
    this.csvService = csvService;
  }


  public AcronymIgnoreList getAcronymIgnoreList() {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();

    return acronymIgnoreListRepository.getAcronymIgnoreList(workspaceId);
  }

  public AcronymIgnoreList setAcronymIgnoreList(List<AcronymIgnore> acronymIgnoreList)
      throws SQLException, ValidateException, LockingException {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    String username = contextManagerService.getContext().getUsername();

    // Trims each word in place on the given AcronymIgnore objects, so " NASA " is validated,
    // compared and stored as "NASA". Untrimmed words never reach the validator.
    acronymIgnoreList = acronymIgnoreList.stream()
        .map(acronymIgnore -> {
          acronymIgnore.setIgnoreWord(acronymIgnore.getIgnoreWord().trim());
          return acronymIgnore;
        })
        .toList();

    List<String> ignoreWords = acronymIgnoreList.stream()
        .map(AcronymIgnore::getIgnoreWord)
        .toList();

    // Validation runs before the lock check and before any write, so a rejected word leaves the
    // stored list untouched.
    defaultIgnoreListValidator.validateTerms(ignoreWords);

    AcronymIgnoreList currentAcronymIgnoreList = acronymIgnoreListRepository.getAcronymIgnoreList(workspaceId);
    // A lock blocks the write only when someone else holds it: if the list is locked and updatedBy
    // equals the current username, the save goes ahead.
    if (currentAcronymIgnoreList.isLocked() && !currentAcronymIgnoreList.getUpdatedBy().equals(username)) {
      throw new LockingException(String.format("You can not edit this list as %s is currently editing it",
          currentAcronymIgnoreList.getUpdatedBy()));
    }

    acronymIgnoreListRepository.setAcronymIgnoreList(workspaceId, acronymIgnoreList, username);

    // Re-reads from the repository instead of echoing the input, so the result reflects what was
    // actually persisted.
    return getAcronymIgnoreList();
  }

  public void updateLock(boolean lock) throws LockingException, SQLException {
    Context ctx = contextManagerService.getContext();

    AcronymIgnoreList acronymIgnoreList = getAcronymIgnoreList();

    // The repository call is skipped when canUpdateLock returns false. It is given the current
    // lock flag, the requested flag and the user who last updated the list.
    if (canUpdateLock(acronymIgnoreList.isLocked(), lock, acronymIgnoreList.getUpdatedBy())) {
      acronymIgnoreListRepository.updateLockForWorkspace(ctx.getWorkspaceId(), lock, ctx.getUsername());
    }
  }

  public void updateAllLocksForUser(boolean lock, String username) throws SQLException {
    acronymIgnoreListRepository.updateAllLocksForUser(lock, username);
  }

  public void exportAcronymIgnoreList(HttpServletRequest request, HttpServletResponse response)
      throws IOException, CSVReportException {
    AcronymIgnoreList acronymIgnoreList = getAcronymIgnoreList();
    // Each CSV row has two columns: the word and its regex flag as "true" or "false".
    List<String[]> reportData = acronymIgnoreList.getIgnoreList().stream()
        .map(acronymIgnore -> new String[]{acronymIgnore.getIgnoreWord(), String.valueOf(acronymIgnore.isRegex())})
        .toList();

    String report = ignoreListCsvExporter.createReport(reportData);

    csvService.downloadCsv(report, "AcronymIgnoreList", request, response);
  }

  public AcronymIgnoreList importAcronymIgnoreList(MultipartFile multipartFile) throws IOException, ValidateException,
      LockingException, SQLException {
    List<AcronymIgnore> ignoreList = csvService.getAcronymIgnoreListFromCsv(multipartFile, null);
    // Imported rows go through the same trimming, validation and lock check as a manual save, and
    // they replace the workspace's list.
    return setAcronymIgnoreList(ignoreList);
  }
}
