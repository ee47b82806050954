/*
 * Serves the current workspace's readability ignore list (the whitelist): reading it, replacing it
 * under a per-user edit lock, locking and unlocking it, and CSV export and import. Each method
 * gets the workspace and user from the request context, so callers never pass a workspace id. A
 * replacement runs validation, then the lock check, then the repository write, then an optional
 * folder recheck, then a fresh read. CSV import feeds that same path, and lock changes are decided
 * by the inherited canUpdateLock.
 */
package com.calvitra.settings.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.CsvService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.entity.Context;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.LockingException;
import com.calvitra.exception.dictionary.DictionaryException;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;
import com.calvitra.readability.service.ReadabilityService;
import com.calvitra.settings.dto.ReadabilityConfiguration;
import com.calvitra.settings.export.IgnoreListCsvExporter;
import com.calvitra.settings.repository.ReadabilityConfigurationRepository;
import com.calvitra.settings.validator.DefaultIgnoreListValidator;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Handles readability specific requests
 */
@Service
public class ReadabilityConfigurationService extends SettingsService {
    /**
     * Fixed message used when a bulk lock update hits a SQLException; the database error text is
     * not passed on to the caller.
     */
    public static final String READABILITY_CONFIGURATION_LOCK_FAILURE_SERVER_ERROR_MESSAGE = "Failed - a server error occurred while acquiring readability configuration lock";

    /**
     * Kept here as well as passed to the superclass, because the superclass holds its own copy in
     * a private field.
     */
    private final ContextManagerService contextManagerService;
    private final ReadabilityConfigurationRepository readabilityConfigurationRepository;
    /**
     * With its empty overrides, this validator only trims terms and rejects blank terms and
     * case-insensitive duplicates; it sets no limit on list size or term length.
     */
    private final DefaultIgnoreListValidator defaultIgnoreListValidator;
    private final ReadabilityService readabilityService;
    private final IgnoreListCsvExporter ignoreListCsvExporter;
    private final CsvService csvService;

    public ReadabilityConfigurationService(ContextManagerService contextManagerService,
                                           ReadabilityConfigurationRepository readabilityConfigurationRepository,
                                           DefaultIgnoreListValidator defaultIgnoreListValidator,
                                           ReadabilityService readabilityService,
                                           IgnoreListCsvExporter ignoreListCsvExporter,
                                           CsvService csvService) {
        super(contextManagerService);
        this.contextManagerService = contextManagerService;
        this.readabilityConfigurationRepository = readabilityConfigurationRepository;
        this.defaultIgnoreListValidator = defaultIgnoreListValidator;
        this.readabilityService = readabilityService;
        this.ignoreListCsvExporter = ignoreListCsvExporter;
        this.csvService = csvService;
    }

    /**
     * calls repository for readability configuration
     * @return ReadabilityConfiguration the readability configuration for the current workspace
     */
    public ReadabilityConfiguration getReadabilityConfiguration() {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return readabilityConfigurationRepository.getReadabilityConfiguration(workspaceId);
    }

    /**
     * Sets the readability configuration
     * @param folderId the folder id
     * @param whitelist the readability configuration terms
     * @return ReadabilityConfiguration the newly set readability configuration
     */
    public ReadabilityConfiguration setReadabilityConfiguration(Integer folderId, List<String> whitelist) throws SQLException, LockingException, ValidateException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        // Validation runs before the lock check and returns trimmed copies, and those copies are
        // what gets stored; a blank or duplicate term throws ValidateException before the
        // repository is read or written.
        whitelist = defaultIgnoreListValidator.validateTerms(whitelist);

        ReadabilityConfiguration currentReadabilityConfiguration = getReadabilityConfiguration();
        // Only a lock held by another user blocks the write; an unlocked list, or one locked by
        // the caller, goes on to be saved.
        if (currentReadabilityConfiguration.isLocked() && !currentReadabilityConfiguration.getUpdatedBy().equals(username)) {
            throw new LockingException(
                    String.format(LOCK_FAILURE_LOCK_EXISTS_MESSAGE, currentReadabilityConfiguration.getUpdatedBy())
            );
        }

        readabilityConfigurationRepository.setReadabilityConfiguration(workspaceId, whitelist, username);

        // A null folder id skips the readability recheck, so only the stored list changes.
        if (folderId != null) {
            readabilityService.recheckReadability(folderId);
        }

        // Re-read rather than built from the arguments, so the result is whatever the repository
        // now holds for the workspace.
        return getReadabilityConfiguration();
    }

    /**
     * Lock/unlock the readability list
     * @param lock whether to lock the list or not
     */
    public void updateLock(boolean lock) throws LockingException, SQLException {
        Context ctx = contextManagerService.getContext();
        ReadabilityConfiguration readabilityConfiguration = getReadabilityConfiguration();
        // Trace of canUpdateLock: locking a list the caller already holds returns false and
        // nothing is written; locking or unlocking a list held by someone else throws
        // LockingException; unlocking the caller's own lock returns true; locking an unlocked list
        // returns true; unlocking an unlocked list returns false.
        if (canUpdateLock(readabilityConfiguration.isLocked(), lock, readabilityConfiguration.getUpdatedBy())) {
            readabilityConfigurationRepository.updateLockForWorkspace(ctx.getWorkspaceId(), lock, ctx.getUsername());
        }
    }

    /**
     * Lock/unlock all readability lists of a user
     * @param lock whether to lock the lists or not
     * @param userName the username
     */
    public void updateAllLocksForUser(boolean lock, String userName) throws DictionaryException {
        try {
            // No workspace id is passed here, only the lock flag and the user name; a SQLException
            // becomes a DictionaryUnexpectedException carrying the fixed message.
            readabilityConfigurationRepository.updateAllLocks(lock, userName);
        } catch (SQLException sqlException){
            throw new DictionaryUnexpectedException(READABILITY_CONFIGURATION_LOCK_FAILURE_SERVER_ERROR_MESSAGE);
        }
    }

    /**
     * Export Readability Configuration (Whitelist)
     *
     * @param request the http request
     * @param response the http response
     */
    public void exportReadabilityConfigurationWhitelist(HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {
        ReadabilityConfiguration readabilityConfiguration = getReadabilityConfiguration();
        // Each whitelist term is turned into a String array row for the report writer.
        List<String[]> reportData = IgnoreListCsvExporter.convertListOfStringsToListOfStringArrays(readabilityConfiguration.getWhitelist());
        String report = ignoreListCsvExporter.createReport(reportData);
        // The report is written to the response under the base name ReadabilityIgnoreList.
        csvService.downloadCsv(report, "ReadabilityIgnoreList", request, response);
    }

    /**
     * Imports Readability Configuration (Whitelist)
     * @param folderId the id of the folder
     * @param multipartFile the csv file
     * @return ReadabilityConfiguration the readability configuration
     */
    public ReadabilityConfiguration importReadabilityConfigurationWhitelist(Integer folderId, MultipartFile multipartFile) throws CSVReportException, IOException, ValidateException, LockingException, SQLException {
        // The second argument is passed as null; the parsed terms then go through the same
        // validation, lock check and optional recheck as a manual save.
        List<String> whitelist = csvService.getStringListFromCsv(multipartFile, null);
        return setReadabilityConfiguration(folderId, whitelist);
    }
}
