package com.calvitra.settings.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.CsvService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.entity.Context;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.dto.DiscoveryIgnoreList;
import com.calvitra.settings.dto.IgnoredTerm;
import com.calvitra.settings.export.IgnoreListCsvExporter;
import com.calvitra.settings.repository.DiscoveryIgnoreListRepository;
import com.calvitra.settings.validator.DiscoveryIgnoreListValidator;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Service responsible for managing the discovery ignore list for a workspace.
 * <p>
 * Provides operations for:
 * <ul>
 *     <li>Retrieving the current ignore list</li>
 *     <li>Replacing, adding, or removing terms to/from the ignore list</li>
 *     <li>Locking the ignore list to prevent concurrent editing</li>
 *     <li>Exporting the ignore list as CSV</li>
 *     <li>Importing an ignore list from CSV</li>
 *     <li>Getting counts of ignored terms in documents</li>
 * </ul>
 */
@Service
public class DiscoveryIgnoreListService extends SettingsService {

	private final DiscoveryIgnoreListRepository discoveryIgnoreListRepository;
	/**
	 * Kept as a separate field because this class reads the workspace id and username from the
	 * current context.
	 */
	private final ContextManagerService contextManagerService;
	private final DiscoveryIgnoreListValidator discoveryIgnoreListValidator;
	private final IgnoreListCsvExporter ignoreListCsvExporter;
	private final CsvService csvService;
	private final DocumentsValidation documentsValidation;

	/**
	 * Constructs the DiscoveryIgnoreListService with all required dependencies.
	 *
	 * @param discoveryIgnoreListRepository repository for accessing discovery ignore list data
	 * @param contextManagerService         service for retrieving workspace context
	 * @param discoveryIgnoreListValidator  validator for ignore list terms
	 * @param ignoreListCsvExporter         exporter for CSV
	 * @param csvService                    CSV utility service
	 * @param documentsValidation           validation for document-related requests
	 */
	@Autowired
	public DiscoveryIgnoreListService(
			DiscoveryIgnoreListRepository discoveryIgnoreListRepository,
			ContextManagerService contextManagerService,
			DiscoveryIgnoreListValidator discoveryIgnoreListValidator,
			IgnoreListCsvExporter ignoreListCsvExporter,
			CsvService csvService,
			DocumentsValidation documentsValidation) {
		super(contextManagerService);
		this.discoveryIgnoreListRepository = discoveryIgnoreListRepository;
		this.contextManagerService = contextManagerService;
		this.discoveryIgnoreListValidator = discoveryIgnoreListValidator;
		this.ignoreListCsvExporter = ignoreListCsvExporter;
		this.csvService = csvService;
		this.documentsValidation = documentsValidation;
	}

	/**
	 * Retrieves the current discovery ignore list for the workspace from the database.
	 *
	 * @return the current discovery ignore list
	 */
	public DiscoveryIgnoreList getDiscoveryIgnoreList() {
		int workspaceId = contextManagerService.getContext().getWorkspaceId();
		return discoveryIgnoreListRepository.getDiscoveryIgnoreList(workspaceId);
	}

	/**
	 * Replaces the current ignore list with a new list of terms.
	 *
	 * @param discoveryIgnoreList the new ignore list
	 * @return the updated discovery ignore list
	 * @throws SQLException        if a database access error occurs
	 * @throws ValidateException   if any terms fail validation
	 * @throws LockingException    if the ignore list is locked by another user
	 */
	public DiscoveryIgnoreList setDiscoveryIgnoreList(List<String> discoveryIgnoreList) throws SQLException, ValidateException, LockingException {
		int workspaceId = contextManagerService.getContext().getWorkspaceId();
		String username = contextManagerService.getContext().getUsername();

		// Terms are validated before the lock check, so invalid input is reported even when
		// another user holds the lock.
		discoveryIgnoreList = discoveryIgnoreListValidator.validateTerms(discoveryIgnoreList);

		DiscoveryIgnoreList currentDiscoveryIgnoreList = discoveryIgnoreListRepository.getDiscoveryIgnoreList(workspaceId);
		// The lock only blocks other users. The user recorded in updatedBy can still replace the
		// list.
		if (currentDiscoveryIgnoreList.isLocked() && !currentDiscoveryIgnoreList.getUpdatedBy().equals(username))
			throw new LockingException(String.format("You can not edit this list as %s is currently editing it", currentDiscoveryIgnoreList.getUpdatedBy()));

		discoveryIgnoreListRepository.setDiscoveryIgnoreList(workspaceId, discoveryIgnoreList, username);

		// The list is re-read so the caller sees what was stored.
		return getDiscoveryIgnoreList();
	}

	/**
	 * Adds new terms to the existing ignore list, excluding duplicates.
	 *
	 * @param termsToAdd the list of terms to add
	 * @throws SQLException if a database access error occurs
	 * @throws LockingException if the ignore list is locked
	 */
	public void addTermsToDiscoveryIgnoreList(List<String> termsToAdd) throws SQLException, LockingException {
		DiscoveryIgnoreList discoveryIgnoreList = getDiscoveryIgnoreListIfNotLocked();

		int workspaceId = contextManagerService.getContext().getWorkspaceId();
		String username = contextManagerService.getContext().getUsername();

		// Deduplicating through a HashSet does not keep the submitted order.
		termsToAdd = removeDuplicatesFromStringList(termsToAdd);
		List<String> validTerms = new ArrayList<>();
		for (String term : termsToAdd) {
			// Terms for which validateTerms or checkDuplicateTerm throws are skipped silently. The
			// other terms are added.
			try {
				term = discoveryIgnoreListValidator.validateTerms(Collections.singletonList(term)).get(0);
				discoveryIgnoreListValidator.checkDuplicateTerm(term, discoveryIgnoreList.getIgnoreList());
				validTerms.add(term);
			} catch (ValidateException ignored) {
			}
		}
		if (!validTerms.isEmpty()) {
			// The fetched list is extended in memory and then written back in full.
			discoveryIgnoreList.getIgnoreList().addAll(validTerms);
			discoveryIgnoreListRepository.setDiscoveryIgnoreList(workspaceId, discoveryIgnoreList.getIgnoreList(), username);
		}
	}

	/**
	 * Deletes terms from the existing ignore list.
	 *
	 * @param termsToRemove the list of terms to remove
	 * @return the list of terms that were actually removed
	 * @throws LockingException if the ignore list is locked
	 * @throws SQLException if a database access error occurs
	 */
	public List<String> deleteTermsFromDiscoveryIgnoreList(List<String> termsToRemove) throws LockingException, SQLException {
		DiscoveryIgnoreList discoveryIgnoreList = getDiscoveryIgnoreListIfNotLocked();

		int workspaceId = contextManagerService.getContext().getWorkspaceId();
		String username = contextManagerService.getContext().getUsername();

		termsToRemove = removeDuplicatesFromStringList(termsToRemove);
		List<String> validTerms = new ArrayList<>();
		for (String term : termsToRemove) {
			// This is the reverse of addTermsToDiscoveryIgnoreList: a term is queued for removal
			// only when checkDuplicateTerm throws.
			try {
				discoveryIgnoreListValidator.checkDuplicateTerm(term, discoveryIgnoreList.getIgnoreList());
			} catch (ValidateException e) {
				validTerms.add(term);
			}
		}
		if (!validTerms.isEmpty()) {
			// removeAll drops every equal occurrence of each queued term.
			discoveryIgnoreList.getIgnoreList().removeAll(validTerms);
			discoveryIgnoreListRepository.setDiscoveryIgnoreList(workspaceId, discoveryIgnoreList.getIgnoreList(), username);
		}

		// Terms that checkDuplicateTerm accepted are absent from the result.
		return validTerms;
	}

	/**
	 * Utility method removes duplicate terms from a list.
	 *
	 * @param list the list of terms
	 * @return a new list with duplicates removed
	 */
	private List<String> removeDuplicatesFromStringList(List<String> list) {
		Set<String> nonDuplicateSet = new HashSet<>(list);
		return new ArrayList<>(nonDuplicateSet);
	}

	/**
	 * Retrieves the ignore list only if it is not locked by another user.
	 *
	 * @return the discovery ignore list if not locked
	 * @throws LockingException if the list is locked by another user
	 */
	private DiscoveryIgnoreList getDiscoveryIgnoreListIfNotLocked() throws LockingException {
		DiscoveryIgnoreList discoveryIgnoreList = discoveryIgnoreListRepository.getDiscoveryIgnoreList(contextManagerService.getContext().getWorkspaceId());
		// This uses the same rule as setDiscoveryIgnoreList: only a lock held by a different user
		// blocks editing.
		if (discoveryIgnoreList.isLocked() && !discoveryIgnoreList.getUpdatedBy().equals(contextManagerService.getContext().getUsername()))
			throw new LockingException(String.format("You can not edit this list as %s is currently editing it", discoveryIgnoreList.getUpdatedBy()));

		return discoveryIgnoreList;
	}

	/**
	 * Retrieves counts of ignored terms for the specified documents or folder.
	 *
	 * @param folderId   the target folder ID
	 * @param documentIds list of document IDs
	 * @return list of ignored terms with counts
	 * @throws SQLException if a database access error occurs
	 */
	public List<IgnoredTerm> getIgnoredTerms(int folderId, List<Integer> documentIds) throws SQLException {
		int workspaceId = contextManagerService.getContext().getWorkspaceId();

		// The request is validated against the workspace before any terms are loaded or counted.
		documentsValidation.validateDocumentsRequest(workspaceId, folderId, documentIds);

		DiscoveryIgnoreList discoveryIgnoreList = discoveryIgnoreListRepository.getDiscoveryIgnoreList(workspaceId);

		return discoveryIgnoreListRepository.getIgnoredTermsCounts(workspaceId, folderId, documentIds, discoveryIgnoreList.getIgnoreList());
	}

	/**
	 * Updates the lock status of the discovery ignore list.
	 *
	 * @param lock true to lock the list, false to unlock
	 * @throws LockingException if the list is currently locked by another user
	 * @throws SQLException if a database access error occurs
	 */
	public void updateLock(boolean lock) throws LockingException, SQLException {
		Context ctx = contextManagerService.getContext();
		DiscoveryIgnoreList discoveryIgnoreList = getDiscoveryIgnoreList();
		// The lock is written only when the check passes. Otherwise the call returns without
		// change.
		if (canUpdateLock(discoveryIgnoreList.isLocked(), lock, discoveryIgnoreList.getUpdatedBy())) {
			discoveryIgnoreListRepository.updateLockForWorkspace(ctx.getWorkspaceId(), lock,ctx.getUsername());
		}
	}

	/**
	 * Scoped by username alone, not by workspace.
	 */
	public void updateAllLocksForUser(boolean lock, String username) throws SQLException {
		discoveryIgnoreListRepository.updateAllLocksForUser(lock, username);
	}

	/**
	 * Exports the discovery ignore list as a CSV file.
	 *
	 * @param request  the HTTP request
	 * @param response the HTTP response
	 * @throws IOException if an I/O error occurs
	 * @throws CSVReportException if CSV generation fails
	 */
	public void exportDiscoveryIgnoreList(HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {
		DiscoveryIgnoreList discoveryIgnoreList = getDiscoveryIgnoreList();
		List<String[]> reportData = IgnoreListCsvExporter.convertListOfStringsToListOfStringArrays(discoveryIgnoreList.getIgnoreList());
		String report = ignoreListCsvExporter.createReport(reportData);
		csvService.downloadCsv(report, "DiscoveryIgnoreList", request, response);
	}

	/**
	 * Imports a discovery ignore list from a CSV file and replaces the current list.
	 *
	 * @param multipartFile the CSV file containing the ignore list
	 * @return the updated discovery ignore list
	 * @throws CSVReportException if CSV parsing fails
	 * @throws IOException if an I/O error occurs
	 * @throws ValidateException if any terms fail validation
	 * @throws LockingException if the ignore list is locked by another user
	 * @throws SQLException if a database access error occurs
	 */
	public DiscoveryIgnoreList importDiscoveryIgnoreList(MultipartFile multipartFile) throws CSVReportException, IOException, ValidateException, LockingException, SQLException {
		List<String> ignoreList = csvService.getStringListFromCsv(multipartFile, null);
		// An import replaces the whole list, so it goes through the same term validation and lock
		// check as a direct replacement.
		return setDiscoveryIgnoreList(ignoreList);
	}
}
