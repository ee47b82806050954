package com.calvitra.settings.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.ContractCategories;
import com.calvitra.documentstore.db.tables.pojos.ContractCategoriesContract;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.dto.ContractCategoriesResponse;
import com.calvitra.settings.dto.ContractCategory;
import com.calvitra.settings.exception.ContractCategoriesUnexpectedException;
import com.calvitra.settings.exception.ContractCategoriesValidationException;
import com.calvitra.settings.repository.ContractCategoriesContractRepository;
import com.calvitra.settings.repository.ContractCategoriesRepository;

import java.time.OffsetDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service responsible for managing contract categories within a workspace.
 *
 * <h2>Responsibilities</h2>
 * <ul>
 *   <li>Retrieve contract categories with optional contract associations.</li>
 *   <li>Create, update, and delete contract categories.</li>
 *   <li>Validate category names (reject blanks and duplicates).</li>
 *   <li>Manage associations between contracts and contract categories.</li>
 *   <li>Handle lock ownership and enforce lock-based modification rules.</li>
 *   <li>Build API responses that include lock status and metadata.</li>
 * </ul>
 *
 * <h2>Notes</h2>
 * Operations modifying multiple records are transactional.
 */
@Service
public class ContractCategoriesService extends SettingsService {

	// ---- Static error messages ----
	private static final String BLANK_NAME_ERROR =
			"Contract category name cannot be blank";

	private static final String DUPLICATE_NAME_ERROR =
			"Contract category name already exists: ";

	// ---- Dependencies ----
	private final ContractCategoriesRepository contractCategoriesRepository;
	private final ContractCategoriesContractRepository contractCategoriesContractRepository;

	public ContractCategoriesService(
			ContractCategoriesRepository contractCategoriesRepository,
			ContextManagerService contextManagerService,
			ContractCategoriesContractRepository contractCategoriesContractRepository) {
		super(contextManagerService);
		this.contractCategoriesRepository = contractCategoriesRepository;
		this.contractCategoriesContractRepository = contractCategoriesContractRepository;
	}

	/**
	 * Retrieves contract categories within the given workspace.
	 *
	 * @param workspaceId      workspace context
	 * @param withContracts    if {@code true}, associated contracts will be attached
	 * @return list of contract category DTOs
	 */
	public List<ContractCategory> getContractCategories(int workspaceId, boolean withContracts) {
		// When withContracts is false, each category's contracts are left as the repository
		// returned them.
		List<ContractCategory> result =
				contractCategoriesRepository.getContractCategories(workspaceId);

		if (withContracts) {
			attachAssociatedContracts(result, workspaceId);
		}

		return result;
	}
	
	/**
	 * Returns the full API response containing categories and lock metadata.
	 */
	public ContractCategoriesResponse getContractCategories(int workspaceId) {
		List<ContractCategory> contractCategories = getContractCategories(workspaceId, true);
		return buildContractCategoriesResponse(contractCategories);
	}

	/**
	 * Attaches contract metadata to each category in the given list.
	 *
	 * @param result       list of contract categories
	 * @param workspaceId  workspace context
	 */
	private void attachAssociatedContracts(
			List<ContractCategory> result,
			int workspaceId) {

		// One batched lookup for all ids, so the query count does not grow with the number of
		// categories.
		List<Integer> contractCategoryIds = result.stream()
				.map(ContractCategory::getId)
				.toList();

		Map<Integer, List<ContractCategory.Contract>> contractsByContractCategories =
				contractCategoriesRepository
						.getContractsByContractCategories(contractCategoryIds, workspaceId);

		// A category with no linked contracts gets an empty list rather than null, so callers can
		// iterate without a null check.
		result.forEach(dt ->
				dt.setContracts(contractsByContractCategories
						.getOrDefault(dt.getId(), List.of())));
	}

	/**
	 * Retrieves contract categories associated with a given contract.
	 *
	 * @param contractId the contract ID
	 * @return list of categories linked to the contract
	 */
	public List<ContractCategory> getContractCategoriesOfContract(int contractId) {
		return contractCategoriesRepository.getContractCategoriesByContract(contractId);
	}

	/**
	 * Synchronises the category links of a contract with the given list:
	 * links no longer present are removed, new ones are added, and existing
	 * links are kept rather than duplicated.
	 *
	 * @param contractCategories updated list of categories
	 * @param contractId         the contract ID
	 */
	@Transactional
	public void updateContractCategoryLinks(
			List<ContractCategory> contractCategories,
			int contractId) {

		// Collecting into a set means a category listed twice produces only one link.
		Set<Integer> updatedTypeIds =
				contractCategories.stream()
						.map(ContractCategory::getId)
						.collect(Collectors.toSet());

		List<ContractCategoriesContract> existingLinks =
				contractCategoriesContractRepository
						.getContractCategoriesContractByContractId(contractId);

		Set<Integer> existingTypeIds = existingLinks.stream()
				.map(ContractCategoriesContract::getContractCategoriesId)
				.collect(Collectors.toSet());

		// Remove links that are no longer required
		for (Integer existingTypeId : existingTypeIds) {
			if (!updatedTypeIds.contains(existingTypeId)) {
				contractCategoriesContractRepository
						.deleteContractCategoriesContract(existingTypeId, contractId);
			}
		}

		// Add new links
		for (Integer updatedTypeId : updatedTypeIds) {
			if (!existingTypeIds.contains(updatedTypeId)) {
				contractCategoriesContractRepository
						.persistNewContractCategoriesContract(updatedTypeId, contractId);
			}
		}
	}

	/**
	 * Inserts a new link between each category and the given contract.
	 *
	 * @param contractCategories list of categories to attach
	 * @param contractId         the contract ID
	 */
	@Transactional
	public void persistContractCategoryLinks(List<ContractCategory> contractCategories, int contractId) {
		// Every entry is inserted without checking existing links. A category already linked, or
		// listed twice, is persisted again.
		for (ContractCategory contractCategory : contractCategories) {
			contractCategoriesContractRepository.persistNewContractCategoriesContract(contractCategory.getId(), contractId);
		}
	}

	/**
	 * Synchronises the workspace's categories with the provided list.
	 *
	 * <p>Handles insertion, updates, deletion, and validation.</p>
	 *
	 * @throws ContractCategoriesValidationException when a submitted name is blank or duplicated
	 * @throws ContractCategoriesUnexpectedException when an id does not belong to the workspace
	 *         or a category to delete is still in use
	 */
	@Transactional
	public ContractCategoriesResponse updateContractCategories(
			int workspaceId,
			String username,
			List<ContractCategory> submittedTypes)
			throws ContractCategoriesUnexpectedException, ContractCategoriesValidationException {

		// Names are validated only after the payload has been split into inserts, updates and
		// deletions.
		Map<Integer, ContractCategory> existingCategoriesById =
				fetchExistingTypesById(workspaceId);

		// An item with a null id is treated as new. An item with an id is treated as an update to
		// an existing category.
		List<ContractCategory> toInsert = extractNewItems(submittedTypes);
		List<ContractCategory> toUpdate = extractExistingItems(submittedTypes);
		// Any existing category missing from the payload is scheduled for deletion. The payload
		// therefore stands for the complete final set of categories in the workspace.
		List<Integer> toDeleteIds =
				computeIdsToDelete(existingCategoriesById.keySet(), toUpdate);

		// This must run before performUpdates. It trims names on the submitted objects in place,
		// so a name that differs only by surrounding whitespace is not treated as changed.
		validateSubmittedTypeNames(submittedTypes);
		performUpdates(workspaceId, username, toUpdate, existingCategoriesById);
		performInsertions(workspaceId, username, toInsert);
		// Deletions run last. A category still linked to contracts throws here, after the updates
		// and insertions above have already been issued.
		handleDeletions(workspaceId, toDeleteIds);
		
		// The list is re-read so the response reflects the stored state. Contracts are not
		// attached to it.
		List<ContractCategory> contractCategories = contractCategoriesRepository.getContractCategories(workspaceId);
		return buildContractCategoriesResponse(contractCategories);
	}

	/**
	 * Updates the lock status for one or all contract categories.
	 *
	 * <p>If {@code id} is {@code null}, all categories in the workspace are updated.</p>
	 *
	 * @param workspaceId workspace context
	 * @param username    username performing the change
	 * @param id          contract category id, or {@code null} for all
	 * @param lock        {@code true} to lock, {@code false} to unlock
	 * @throws LockingException when the workspace is locked by another user
	 */
	public void updateLock(int workspaceId, String username, Integer id, boolean lock)
			throws LockingException, ContractCategoriesUnexpectedException {

		// A null id applies the per-item lock check to every category in the workspace, one at a
		// time.
		if (id == null) {
			for (ContractCategory contractCategory : contractCategoriesRepository.getContractCategories(workspaceId)) {
				updateLockForItem(contractCategory, workspaceId, username, contractCategory.getId(), lock);
			}
		} else {
			ContractCategory contractCategory = contractCategoriesRepository.getOneContractCategory(id, workspaceId);
			updateLockForItem(contractCategory, workspaceId, username, id, lock);
		}
	}
	
	public void updateAllLocksForUser(boolean lock, String username) {
		contractCategoriesRepository.updateAllLocksForUser(lock, username);
	}
	
	/**
	 * Builds the standard response object returned by category retrieval
	 * and update operations.
	 *
	 * @param contractCategories list of categories
	 * @return populated {@link ContractCategoriesResponse}
	 */
	private ContractCategoriesResponse buildContractCategoriesResponse(List<ContractCategory> contractCategories) {
		ContractCategoriesResponse response = new ContractCategoriesResponse();
		response.setContractCategories(contractCategories);
		// With no categories, the lock flag and updatedBy are left unset on the response.
		if (contractCategories.isEmpty()) {
			return response;
		}
		// The first category's lock state and updatedBy stand for the whole list.
		ContractCategory first = contractCategories.get(0);
		response.setLocked(first.getLocked());
		response.setUpdatedBy(first.getUpdatedBy());
		return response;
	}

	private Map<Integer, ContractCategory> fetchExistingTypesById(int workspaceId) {
		// Collectors.toMap throws IllegalStateException if the repository returns the same id
		// twice.
		return contractCategoriesRepository.getContractCategories(workspaceId)
				.stream()
				.filter(dt -> dt.getId() != null)
				.collect(Collectors.toMap(ContractCategory::getId, dt -> dt));
	}

	private List<ContractCategory> extractNewItems(
			List<ContractCategory> submittedTypes) {
		return submittedTypes.stream()
				.filter(dt -> dt.getId() == null)
				.toList();
	}

	private List<ContractCategory> extractExistingItems(
			List<ContractCategory> submittedTypes) {
		return submittedTypes.stream()
				.filter(dt -> dt.getId() != null)
				.toList();
	}

	private List<Integer> computeIdsToDelete(
			Set<Integer> existingIds,
			List<ContractCategory> toUpdate) {

		Set<Integer> submittedIds = toUpdate.stream()
				.map(ContractCategory::getId)
				.collect(Collectors.toSet());

		// Example: existing ids {1, 2, 3} and submitted ids {1, 3} give [2] to delete.
		return existingIds.stream()
				.filter(id -> !submittedIds.contains(id))
				.toList();
	}

	private void handleDeletions(int workspaceId, List<Integer> toDeleteIds) throws ContractCategoriesUnexpectedException {
		if (toDeleteIds == null || toDeleteIds.isEmpty()) {
			return;
		}

		Map<Integer, List<ContractCategory.Contract>> contractsByType =
				contractCategoriesRepository.getContractsByContractCategories(toDeleteIds, workspaceId);

		for (Integer id : toDeleteIds) {
			List<ContractCategory.Contract> contracts =
					contractsByType.get(id);

			// A category with no entry in the map counts as having zero contracts.
			int size = contracts != null ? contracts.size() : 0;

			// The loop stops at the first category that still has contracts. Ids earlier in the
			// list have already been deleted by then.
			if (size > 0) {
				throw new ContractCategoriesUnexpectedException(
						"Cannot delete contract category, as it is associated with " + size + " categories");
			}

			contractCategoriesRepository.deleteRecordWithWorkspace(id, workspaceId);
		}
	}

	/**
	 * Validates all submitted category names:
	 *
	 * <ul>
	 *   <li>Trims whitespace.</li>
	 *   <li>Ensures no names are blank.</li>
	 *   <li>Ensures no duplicates exist within the submitted payload.</li>
	 * </ul>
	 *
	 * @param submittedTypes categories submitted by the client
	 * @throws ContractCategoriesValidationException when validation fails
	 */
	private void validateSubmittedTypeNames(List<ContractCategory> submittedTypes)
			throws ContractCategoriesValidationException {

		// Trimming comes first so that whitespace-only names count as blank and " Legal" collides
		// with "Legal".
		normalizeSubmittedNames(submittedTypes);
		validateNoBlankNames(submittedTypes);
		validateNoDuplicatesWithinPayload(submittedTypes);
	}

	/**
	 * Trims whitespace from submitted category names.
	 *
	 * @param submittedTypes category list
	 */
	private void normalizeSubmittedNames(List<ContractCategory> submittedTypes) {
		for (ContractCategory item : submittedTypes) {
			String typeName = item.getTypeName();
			item.setTypeName(typeName == null ? null : typeName.trim());
		}
	}

	/**
	 * Ensures all category names are present.
	 *
	 * @throws ContractCategoriesValidationException when any name is blank
	 */
	private void validateNoBlankNames(List<ContractCategory> submittedTypes)
			throws ContractCategoriesValidationException {

		boolean hasBlankName = submittedTypes.stream()
				.anyMatch(item -> StringUtils.isBlank(item.getTypeName()));

		if (hasBlankName) {
			throw new ContractCategoriesValidationException(BLANK_NAME_ERROR);
		}
	}

	/**
	 * Ensures no duplicate category names within the submission.
	 *
	 * @throws ContractCategoriesValidationException when duplicates are detected
	 */
	private void validateNoDuplicatesWithinPayload(List<ContractCategory> submittedTypes) throws ContractCategoriesValidationException {

		Set<String> seenNames = new HashSet<>();

		for (ContractCategory item : submittedTypes) {
			// Comparison ignores case, so "Legal" and "legal" are duplicates. Because omitted
			// categories are deleted, checking the payload covers the whole workspace.
			if (!seenNames.add(normalizeName(item.getTypeName()))) {
				throw new ContractCategoriesValidationException(
						DUPLICATE_NAME_ERROR + item.getTypeName());
			}
		}
	}

	/**
	 * @param typeName category name
	 * @return lowercase representative for comparison
	 */
	private String normalizeName(String typeName) {
		// Locale.ROOT keeps lowercasing independent of the server's default locale. Blank names
		// are rejected before this runs, so the null branch is not reached from
		// validateNoDuplicatesWithinPayload.
		return typeName == null
				? ""
				: typeName.trim().toLowerCase(Locale.ROOT);
	}

	/**
	 * Applies updates to existing categories, ensuring all belong to the specified
	 * workspace. Only changed entries are persisted.
	 *
	 * @param workspaceId workspace context
	 * @param username    username performing the change
	 * @param toUpdate    updated categories
	 * @param existingTypesById map of existing categories keyed by id
	 */
	private void performUpdates(
			int workspaceId,
			String username,
			List<ContractCategory> toUpdate,
			Map<Integer, ContractCategory> existingTypesById) throws ContractCategoriesUnexpectedException {

		if (toUpdate == null || toUpdate.isEmpty()) {
			return;
		}

		// Every id is checked before anything is written, so one foreign id aborts all updates.
		validateAllExistForWorkspace(workspaceId, toUpdate, existingTypesById);

		// The comparison is exact and case-sensitive, so renaming "legal" to "Legal" counts as a
		// change.
		List<ContractCategory> itemsWithChanges =
				filterChangedItems(toUpdate, existingTypesById);

		if (!itemsWithChanges.isEmpty()) {
			List<ContractCategories> contractCategories =
					buildDictionaryTypeList(workspaceId, username, itemsWithChanges, false);
			contractCategoriesRepository.updateContractCategories(contractCategories);
		}
	}

	private void validateAllExistForWorkspace(
			int workspaceId,
			List<ContractCategory> items,
			Map<Integer, ContractCategory> existingTypesById) throws ContractCategoriesUnexpectedException {

		for (ContractCategory item : items) {
			if (!existingTypesById.containsKey(item.getId())) {
				throw new ContractCategoriesUnexpectedException(
						"Contract Category id " + item.getId() + " does not belong to workspace " + workspaceId);
			}
		}
	}

	private List<ContractCategory> filterChangedItems(
			List<ContractCategory> items,
			Map<Integer, ContractCategory> existingTypesById) {

		return items.stream()
				.filter(item -> !existingTypesById
						.get(item.getId())
						.getTypeName()
						.equals(item.getTypeName()))
				.toList();
	}

	/**
	 * Inserts all newly submitted categories (IDs are null).
	 *
	 * @param workspaceId workspace context
	 * @param username    username performing the change
	 * @param newItems    items to insert
	 */
	private void performInsertions(
			int workspaceId,
			String username,
			List<ContractCategory> newItems) {

		if (newItems == null || newItems.isEmpty()) {
			return;
		}

		List<ContractCategories> entities =
				buildDictionaryTypeList(workspaceId, username, newItems, true);

		contractCategoriesRepository.insertContractCategories(entities);
	}

	private void updateLockForItem(
			ContractCategory contractCategory,
			int workspaceId,
			String username,
			Integer id,
			boolean lock) throws LockingException, ContractCategoriesUnexpectedException {

		// If the lock check does not pass, nothing is written and the method returns without
		// error.
		if (canUpdateLock(contractCategory.getLocked(), lock, contractCategory.getUpdatedBy())) {
			contractCategoriesRepository.updateLockForItem(workspaceId, id, lock, username);
		}
	}

	/**
	 * Converts DTO objects to jOOQ pojos.
	 *
	 * @param workspaceId workspace context
	 * @param username    actor performing the change
	 * @param isCreate    {@code true} if these are new records
	 * @return list of jOOQ {@link ContractCategories} pojos
	 */
	private List<ContractCategories> buildDictionaryTypeList(
			int workspaceId,
			String username,
			List<ContractCategory> contractCategoriesList,
			boolean isCreate) {

		// Each item records the acting user and its own OffsetDateTime.now(), and the flag
		// argument is always false. Only creates pass the acting user in the last position.
		return contractCategoriesList.stream()
				.map(item -> new ContractCategories(
						item.getId(),
						workspaceId,
						item.getTypeName(),
						username,
						OffsetDateTime.now(),
						false,
						isCreate ? username : item.getCreatedBy()))
				.toList();
	}

}
