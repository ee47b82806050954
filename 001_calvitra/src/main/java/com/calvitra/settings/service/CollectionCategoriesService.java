/*
 * Maintains a workspace's collection categories and the links between categories and individual
 * collections. Category edits arrive as a full list. updateCollectionCategories splits that list
 * against what is stored into inserts (no id), renames (id present and name changed) and deletions
 * (stored ids not submitted), runs them in that order, and returns the re-read list. Link edits
 * for a single collection are computed the same way, as a set difference against the existing link
 * rows. Lock changes go through canUpdateLock from SettingsService, either for one category or for
 * every category in a workspace.
 */
package com.calvitra.settings.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.CollectionCategories;
import com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.dto.CollectionCategoriesResponse;
import com.calvitra.settings.dto.CollectionCategory;
import com.calvitra.settings.exception.CollectionCategoriesUnexpectedException;
import com.calvitra.settings.repository.CollectionCategoriesCollectionRepository;
import com.calvitra.settings.repository.CollectionCategoriesRepository;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CollectionCategoriesService extends SettingsService {

  private final CollectionCategoriesRepository collectionCategoriesRepository;
  private final CollectionCategoriesCollectionRepository collectionCategoriesCollectionRepository;

  public CollectionCategoriesService(CollectionCategoriesRepository collectionCategoriesRepository,
                                     ContextManagerService contextManagerService,
                                     CollectionCategoriesCollectionRepository collectionCategoriesCollectionRepository) {
    super(contextManagerService);

    this.collectionCategoriesRepository = collectionCategoriesRepository;
    this.collectionCategoriesCollectionRepository = collectionCategoriesCollectionRepository;
  }

  /**
   * Collections are fetched only when asked for, in one repository call covering all returned
   * categories rather than one call per category.
   */
  public List<CollectionCategory> getCollectionCategories(int workspaceId, boolean withCollections) {
    List<CollectionCategory> result =
        collectionCategoriesRepository.getCollectionCategories(workspaceId);

    if (withCollections) {
      attachAssociatedCollections(result, workspaceId);
    }

    return result;
  }

  /**
   * This overload always attaches collections, and the response's lock fields come from the first
   * category (see buildCollectionCategoriesResponse).
   */
  public CollectionCategoriesResponse getCollectionCategories(int workspaceId) {
    List<CollectionCategory> collectionCategories = getCollectionCategories(workspaceId, true);
    return buildCollectionCategoriesResponse(collectionCategories);
  }

  private void attachAssociatedCollections(List<CollectionCategory> result, int workspaceId) {
    List<Integer> collectionCategoryIds =
        result.stream().map(CollectionCategory::getId).toList();

    Map<Integer, List<CollectionCategory.Collection>> collectionsByCollectionCategories =
        collectionCategoriesRepository.getCollectionsByCollectionCategories(
            collectionCategoryIds, workspaceId);
    // Categories with no entry in the map get an empty list rather than being left unset.
    result.forEach(dt -> dt.setCollections(collectionsByCollectionCategories.getOrDefault(dt.getId(), List.of())));
  }

  public List<CollectionCategory> getCollectionCategoriesOfCollection(int collectionId) {
    return collectionCategoriesRepository.getCollectionCategoriesByCollection(collectionId);
  }

  @Transactional
  public void updateCollectionCategoryLinks(List<CollectionCategory> collectionCategories, int collectionId) {
    // Compares id sets, so duplicates in the submitted list count once. Example: existing links
    // {1, 2} and submitted {2, 3} mean link 1 is deleted, link 3 is inserted and link 2 is left as
    // is.
    Set<Integer> updatedTypeIds = collectionCategories.stream()
        .map(CollectionCategory::getId)
        .collect(Collectors.toSet());

    List<CollectionCategoriesCollection> existingLinks = collectionCategoriesCollectionRepository.getCollectionCategoriesCollectionByCollectionId(collectionId);
    Set<Integer> existingTypeIds = existingLinks.stream()
        .map(CollectionCategoriesCollection::getCollectionCategoriesId)
        .collect(Collectors.toSet());

    for (Integer existingTypeId : existingTypeIds) {
      if (!updatedTypeIds.contains(existingTypeId)) {
        collectionCategoriesCollectionRepository.deleteCollectionCategoriesCollection(existingTypeId, collectionId);
      }
    }

    for (Integer updatedTypeId : updatedTypeIds) {
      if (!existingTypeIds.contains(updatedTypeId)) {
        collectionCategoriesCollectionRepository.persistNewCollectionCategoriesCollection(updatedTypeId, collectionId);
      }
    }
  }

  /**
   * Inserts one link per submitted category without reading the existing links, unlike
   * updateCollectionCategoryLinks. A category already linked to the collection is passed to the
   * insert again.
   */
  @Transactional
  public void persistCollectionCategoryLinks(List<CollectionCategory> collectionCategories, int collectionId) {
    for (CollectionCategory collectionCategory : collectionCategories) {
      collectionCategoriesCollectionRepository.persistNewCollectionCategoriesCollection(collectionCategory.getId(), collectionId);
    }
  }

  @Transactional
  public CollectionCategoriesResponse updateCollectionCategories(int workspaceId, String username,
                                                                 List<CollectionCategory> submittedTypes)
      throws CollectionCategoriesUnexpectedException {
    // All three work lists are computed from this one snapshot before any write, so the updates
    // and inserts below cannot change which ids are chosen for deletion.
    Map<Integer, CollectionCategory> existingCategoriesById = fetchExistingTypesById(workspaceId);
    List<CollectionCategory> toInsert = extractNewItems(submittedTypes);
    List<CollectionCategory> toUpdate = extractExistingItems(submittedTypes);
    // Example: stored ids {1, 2, 3} and submitted [{id 1, new name}, {id null, "Reports"}] give
    // toUpdate holding 1, toInsert holding "Reports", and toDeleteIds equal to [2, 3].
    List<Integer> toDeleteIds = computeIdsToDelete(existingCategoriesById.keySet(), toUpdate);

    performUpdates(workspaceId, username, toUpdate, existingCategoriesById);
    performInsertions(workspaceId, username, toInsert);
    // Deletions run last, after the updates and inserts have already been issued.
    handleDeletions(workspaceId, toDeleteIds);

    // The returned list is re-read without collections attached, unlike the list from
    // getCollectionCategories(int).
    List<CollectionCategory> collectionCategories =
        collectionCategoriesRepository.getCollectionCategories(workspaceId);

    return buildCollectionCategoriesResponse(collectionCategories);
  }

  public void updateLock(int workspaceId, String username, Integer id, boolean lock)
      throws LockingException, CollectionCategoriesUnexpectedException {

    // A null id means every category of the workspace, and each one is checked and locked or
    // unlocked on its own.
    if (id == null) {
      for (CollectionCategory collectionCategory : collectionCategoriesRepository.getCollectionCategories(workspaceId)) {
        updateLockForItem(collectionCategory, workspaceId, username, collectionCategory.getId(), lock);
      }
    } else {
      CollectionCategory collectionCategory =
          collectionCategoriesRepository.getOneCollectionCategory(id, workspaceId);
      updateLockForItem(collectionCategory, workspaceId, username, id, lock);
    }
  }

  public void updateAllLocksForUser(boolean lock, String username) {
    collectionCategoriesRepository.updateAllLocksForUser(lock, username);
  }

  private CollectionCategoriesResponse buildCollectionCategoriesResponse(List<CollectionCategory> collectionCategories) {
    CollectionCategoriesResponse response = new CollectionCategoriesResponse();

    response.setCollectionCategories(collectionCategories);

    // With no categories, locked and updatedBy stay unset on the response.
    if (collectionCategories.isEmpty()) return response;

    // Lock state is read from the first category only, and the whole list is presented with that
    // one value.
    CollectionCategory first = collectionCategories.get(0);

    response.setLocked(first.getLocked());
    response.setUpdatedBy(first.getUpdatedBy());

    return response;
  }

  private Map<Integer, CollectionCategory> fetchExistingTypesById(int workspaceId) {
    // Categories without an id are dropped. Collectors.toMap would throw IllegalStateException if
    // the repository returned the same id twice.
    return collectionCategoriesRepository.getCollectionCategories(workspaceId).stream()
        .filter(dt -> dt.getId() != null)
        .collect(Collectors.toMap(CollectionCategory::getId, dt -> dt));
  }

  private List<CollectionCategory> extractNewItems(List<CollectionCategory> submittedTypes) {
    return submittedTypes.stream().filter(dt -> dt.getId() == null).toList();
  }

  private List<CollectionCategory> extractExistingItems(List<CollectionCategory> submittedTypes) {
    return submittedTypes.stream().filter(dt -> dt.getId() != null).toList();
  }

  private List<Integer> computeIdsToDelete(Set<Integer> existingIds, List<CollectionCategory> toUpdate) {
    Set<Integer> submittedIds = toUpdate.stream()
        .map(CollectionCategory::getId)
        .collect(Collectors.toSet());

    // Any stored id missing from the submitted ids is deleted, so an empty submission marks every
    // stored category for deletion.
    return existingIds.stream().filter(id -> !submittedIds.contains(id)).toList();
  }

  private void handleDeletions(int workspaceId, List<Integer> toDeleteIds)
      throws CollectionCategoriesUnexpectedException {
    if (toDeleteIds == null || toDeleteIds.isEmpty()) return;

    Map<Integer, List<CollectionCategory.Collection>> collectionsByType =
        collectionCategoriesRepository.getCollectionsByCollectionCategories(toDeleteIds, workspaceId);

    for (Integer id : toDeleteIds) {
      List<CollectionCategory.Collection> collections = collectionsByType.get(id);
      // A category absent from the map counts as having zero collections and is deleted.
      int size = (collections != null) ? collections.size() : 0;

      if (size > 0) {
        throw new CollectionCategoriesUnexpectedException(
            "Cannot delete collection category, as it is associated with " + size + " categories");
      }

      collectionCategoriesRepository.deleteRecordWithWorkspace(id, workspaceId);
    }
  }

  private void performUpdates(int workspaceId, String username,
                              List<CollectionCategory> toUpdate,
                              Map<Integer, CollectionCategory> existingTypesById)
      throws CollectionCategoriesUnexpectedException {
    if (toUpdate == null || toUpdate.isEmpty()) return;

    // Every submitted id must be among this workspace's stored ids. One unknown id stops all
    // updates before any write, and this check also guarantees that the map lookup in
    // filterChangedItems finds an entry.
    validateAllExistForWorkspace(workspaceId, toUpdate, existingTypesById);

    List<CollectionCategory> itemsWithChanges = filterChangedItems(toUpdate, existingTypesById);

    if (!itemsWithChanges.isEmpty()) {
      List<CollectionCategories> collectionCategories =
          buildDictionaryTypeList(workspaceId, username, itemsWithChanges, false);
      collectionCategoriesRepository.updateCollectionCategories(collectionCategories);
    }
  }

  private void validateAllExistForWorkspace(int workspaceId,
                                            List<CollectionCategory> items,
                                            Map<Integer, CollectionCategory> existingTypesById)
      throws CollectionCategoriesUnexpectedException {
    for (CollectionCategory item : items) {
      if (!existingTypesById.containsKey(item.getId())) {
        throw new CollectionCategoriesUnexpectedException(
            "Collection Category id " + item.getId() + " does not belong to workspace " + workspaceId);
      }
    }
  }

  private List<CollectionCategory> filterChangedItems(List<CollectionCategory> items,
                                                      Map<Integer, CollectionCategory> existingTypesById) {
    // Only a name change counts as a change: an item whose typeName equals the stored one is not
    // written, even if its other fields differ.
    return items.stream()
        .filter(item -> !existingTypesById.get(item.getId()).getTypeName().equals(item.getTypeName()))
        .toList();
  }

  private void performInsertions(int workspaceId, String username, List<CollectionCategory> newItems) {
    if (newItems == null || newItems.isEmpty()) return;

    List<CollectionCategories> entities =
        buildDictionaryTypeList(workspaceId, username, newItems, true);
    collectionCategoriesRepository.insertCollectionCategories(entities);
  }

  private void updateLockForItem(CollectionCategory collectionCategory,
                                 int workspaceId, String username, Integer id,
                                 boolean lock)
      throws LockingException, CollectionCategoriesUnexpectedException {

    // The repository lock update happens only when canUpdateLock allows it, given the current lock
    // flag, the requested flag and the last updater.
    if (canUpdateLock(collectionCategory.getLocked(), lock,
        collectionCategory.getUpdatedBy())) {
      collectionCategoriesRepository.updateLockForItem(workspaceId, id, lock, username);
    }
  }

  private List<CollectionCategories> buildDictionaryTypeList(int workspaceId, String username,
                                                             List<CollectionCategory> collectionCategoriesList,
                                                             boolean isCreate) {
    // Built entities always carry locked set to false and the current time. On create, createdBy
    // is the current user; otherwise it is the value submitted with the item, so updates keep
    // whatever createdBy the client sends.
    return collectionCategoriesList.stream()
        .map(item -> new CollectionCategories(
            item.getId(),
            workspaceId,
            item.getTypeName(),
            username,
            OffsetDateTime.now(),
            false,
            isCreate ? username : item.getCreatedBy()
        ))
        .toList();
  }
}
