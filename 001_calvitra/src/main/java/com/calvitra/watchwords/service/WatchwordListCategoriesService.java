/*
 * Serves a workspace's watchword list categories as one editable set: reading them with their
 * linked watchword lists, applying a submitted full set, and locking. The update compares the
 * submission with the stored rows by UUID. Entries without an id are inserted, known ids whose
 * type name changed are updated, and stored entries missing from the submission are deleted unless
 * a list still links to them. All three kinds of write share one transaction that rolls back on
 * any exception. Lock changes pass through canUpdateLock, inherited from SettingsService.
 */
package com.calvitra.watchwords.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.service.SettingsService;
import com.calvitra.watchwords.dto.WatchwordListCategoriesResponse;
import com.calvitra.watchwords.dto.WatchwordListCategory;
import com.calvitra.watchwords.exception.WatchwordListCategoriesUnexpectedException;
import com.calvitra.watchwords.repository.WatchwordListCategoriesRepository;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WatchwordListCategoriesService extends SettingsService {

	private final WatchwordListCategoriesRepository watchwordListCategoriesRepository;

	public WatchwordListCategoriesService(WatchwordListCategoriesRepository watchwordListCategoriesRepository,
	                                      ContextManagerService contextManagerService) {
		super(contextManagerService);
		this.watchwordListCategoriesRepository = watchwordListCategoriesRepository;
	}

	public WatchwordListCategoriesResponse getWatchwordListCategories(int workspaceId) {
		List<WatchwordListCategory> categories =
				watchwordListCategoriesRepository.getWatchwordListCategories(workspaceId);
		attachAssociatedWatchWordLists(categories, workspaceId);
		return buildResponse(categories);
	}

	@Transactional(rollbackFor = Exception.class)
	public WatchwordListCategoriesResponse updateWatchwordListCategories(
			int workspaceId, String username, List<WatchwordListCategory> submitted)
			throws WatchwordListCategoriesUnexpectedException {
		// The stored snapshot and the delete set are computed before any write, so rows inserted
		// in this call are never deletion candidates.
		Map<UUID, WatchwordListCategory> existingByUuid = fetchExistingByUuid(workspaceId);
		List<WatchwordListCategory> toInsert = extractNewItems(submitted);
		List<WatchwordListCategory> toUpdate = extractExistingItems(submitted);
		List<Integer> toDeleteInternalIds = computeInternalIdsToDelete(existingByUuid, toUpdate);

		performUpdates(workspaceId, username, toUpdate, existingByUuid);
		performInsertions(workspaceId, username, toInsert);
		// Deletions run last and can throw after the updates and inserts; the rollback then undoes
		// those earlier writes.
		handleDeletions(workspaceId, toDeleteInternalIds);

		// Re-reads the rows but, unlike getWatchwordListCategories, attaches no associated
		// watchword lists.
		return buildResponse(watchwordListCategoriesRepository.getWatchwordListCategories(workspaceId));
	}

	public void updateLock(int workspaceId, String username, UUID id, boolean lock)
			throws LockingException, WatchwordListCategoriesUnexpectedException {
		// A null id means every category in the workspace, each passed through the same per-item
		// lock check.
		if (id == null) {
			for (WatchwordListCategory category :
					watchwordListCategoriesRepository.getWatchwordListCategories(workspaceId)) {
				updateLockForItem(category, workspaceId, username, category.getInternalId(), lock);
			}
		} else {
			WatchwordListCategory category =
					watchwordListCategoriesRepository.getOneWatchwordListCategory(id, workspaceId);
			updateLockForItem(category, workspaceId, username, category.getInternalId(), lock);
		}
	}

	public void updateAllLocksForUser(boolean lock, String username) {
		watchwordListCategoriesRepository.updateAllLocksForUser(lock, username);
	}

	// ── Private helpers ──────────────────────────────────────────────────────────

	private void attachAssociatedWatchWordLists(List<WatchwordListCategory> categories, int workspaceId) {
		List<Integer> categoryInternalIds = categories.stream()
				.map(WatchwordListCategory::getInternalId)
				.toList();
		Map<Integer, List<WatchwordListCategory.WatchWordList>> listsByCategory =
				watchwordListCategoriesRepository.getWatchwordListsByCategories(categoryInternalIds, workspaceId);
		categories.forEach(c ->
				c.setWatchWordLists(listsByCategory.getOrDefault(c.getInternalId(), List.of())));
	}

	/**
	 * Lock state and last editor are taken from the first category only; an empty list leaves both
	 * unset.
	 */
	private WatchwordListCategoriesResponse buildResponse(List<WatchwordListCategory> categories) {
		WatchwordListCategoriesResponse response = new WatchwordListCategoriesResponse();
		response.setWatchwordListCategories(categories);
		if (!categories.isEmpty()) {
			WatchwordListCategory first = categories.get(0);
			response.setLocked(first.getLocked());
			response.setUpdatedBy(first.getUpdatedBy());
		}
		return response;
	}

	/**
	 * Rows without a UUID are dropped. Collectors.toMap throws IllegalStateException if two rows
	 * share a UUID.
	 */
	private Map<UUID, WatchwordListCategory> fetchExistingByUuid(int workspaceId) {
		return watchwordListCategoriesRepository.getWatchwordListCategories(workspaceId).stream()
				.filter(c -> c.getId() != null)
				.collect(Collectors.toMap(WatchwordListCategory::getId, c -> c));
	}

	private List<WatchwordListCategory> extractNewItems(List<WatchwordListCategory> submitted) {
		return submitted.stream().filter(c -> c.getId() == null).toList();
	}

	private List<WatchwordListCategory> extractExistingItems(List<WatchwordListCategory> submitted) {
		return submitted.stream().filter(c -> c.getId() != null).toList();
	}

	/**
	 * Any stored category whose UUID is not among the submitted ids is scheduled for deletion, so
	 * leaving an item out of the submission deletes it. Example: with A, B and C stored and a
	 * submission of A plus one new item, B and C are deleted.
	 */
	private List<Integer> computeInternalIdsToDelete(
			Map<UUID, WatchwordListCategory> existingByUuid, List<WatchwordListCategory> toUpdate) {
		Set<UUID> submittedUuids = toUpdate.stream()
				.map(WatchwordListCategory::getId)
				.collect(Collectors.toSet());
		return existingByUuid.entrySet().stream()
				.filter(e -> !submittedUuids.contains(e.getKey()))
				.map(e -> e.getValue().getInternalId())
				.toList();
	}

	private void performUpdates(int workspaceId, String username,
	                             List<WatchwordListCategory> toUpdate,
	                             Map<UUID, WatchwordListCategory> existingByUuid)
			throws WatchwordListCategoriesUnexpectedException {
		if (toUpdate == null || toUpdate.isEmpty()) {
			return;
		}
		// Every submitted id must already exist in this workspace, and all of them are checked
		// before any write.
		for (WatchwordListCategory item : toUpdate) {
			if (!existingByUuid.containsKey(item.getId())) {
				throw new WatchwordListCategoriesUnexpectedException(
						"Watchword list category id " + item.getId() + " does not belong to workspace " + workspaceId);
			}
		}
		// Only items whose type name differs are written. Unchanged items cause no write, so their
		// stored editor and timestamp stay as they were.
		List<WatchwordListCategory> changed = toUpdate.stream()
				.filter(item -> !existingByUuid.get(item.getId()).getTypeName()
						.equals(item.getTypeName()))
				.toList();
		if (!changed.isEmpty()) {
			watchwordListCategoriesRepository.updateWatchwordListCategories(
					buildEntityList(workspaceId, username, changed, false, existingByUuid));
		}
	}

	private void performInsertions(int workspaceId, String username,
	                                List<WatchwordListCategory> toInsert) {
		if (toInsert == null || toInsert.isEmpty()) {
			return;
		}
		watchwordListCategoriesRepository.insertWatchwordListCategories(
				buildEntityList(workspaceId, username, toInsert, true, null));
	}

	private void handleDeletions(int workspaceId, List<Integer> toDeleteIds)
			throws WatchwordListCategoriesUnexpectedException {
		if (toDeleteIds == null || toDeleteIds.isEmpty()) {
			return;
		}
		Map<Integer, List<WatchwordListCategory.WatchWordList>> listsByCategory =
				watchwordListCategoriesRepository.getWatchwordListsByCategories(toDeleteIds, workspaceId);
		// The link check runs per id inside the loop, so ids earlier in the list are deleted
		// before a linked one throws; the transaction rollback undoes those deletions.
		for (Integer id : toDeleteIds) {
			List<WatchwordListCategory.WatchWordList> linked = listsByCategory.get(id);
			int size = (linked != null) ? linked.size() : 0;
			if (size > 0) {
				throw new WatchwordListCategoriesUnexpectedException(
						"Cannot delete watchword list category, as it is associated with " + size + " lists");
			}
			watchwordListCategoriesRepository.deleteRecordWithWorkspace(id, workspaceId);
		}
	}

	private void updateLockForItem(WatchwordListCategory category, int workspaceId, String username,
	                                Integer internalId, boolean lock)
			throws LockingException, WatchwordListCategoriesUnexpectedException {
		// canUpdateLock decides from the current lock flag, the requested state and the last
		// editor; when it returns false nothing is written.
		if (canUpdateLock(category.getLocked(), lock, category.getUpdatedBy())) {
			watchwordListCategoriesRepository.updateLockForItem(workspaceId, internalId, lock, username);
		}
	}

	private List<WatchwordListCategories> buildEntityList(
			int workspaceId, String username,
			List<WatchwordListCategory> items, boolean isCreate,
			Map<UUID, WatchwordListCategory> existingByUuid) {

		return items.stream()
				.map(item -> {
					// Inserts get a null internal id, while updates take it from the stored row,
					// so existingByUuid must be non-null whenever isCreate is false.
					Integer internalId = isCreate ? null : existingByUuid.get(item.getId()).getInternalId();
					// Each row gets the current time and the caller. The last argument is the
					// caller on insert and the submitted item's createdBy on update, not the
					// stored row's value.
					return new WatchwordListCategories(
							internalId,
							null,
							workspaceId,
							item.getTypeName(),
							username,
							OffsetDateTime.now(),
							false,
							isCreate ? username : item.getCreatedBy());
				}).toList();
	}
}
