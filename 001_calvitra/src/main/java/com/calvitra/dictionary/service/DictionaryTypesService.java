/*
 * Manages a workspace's dictionary types and the links between types and dictionaries, with
 * locking checks inherited from SettingsService. Reads return types, optionally with their
 * dictionaries attached through one batched lookup. updateDictionaryTypes treats the submitted
 * list as the full desired set of types. Types without an id are inserted, ones with an id have
 * their name updated, and stored ones that were left out are deleted unless dictionaries still use
 * them. Link updates compare existing and submitted type ids and touch only the difference.
 */
package com.calvitra.dictionary.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.dictionary.dto.DictionaryType;
import com.calvitra.dictionary.dto.DictionaryTypesResponse;
import com.calvitra.dictionary.repository.DictionaryTypesDictionaryRepository;
import com.calvitra.dictionary.repository.DictionaryTypesRepository;
import com.calvitra.documentstore.db.tables.pojos.DictionaryTypes;
import com.calvitra.documentstore.db.tables.pojos.DictionaryTypesDictionary;
import com.calvitra.exception.LockingException;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;
import com.calvitra.settings.service.SettingsService;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DictionaryTypesService extends SettingsService {

    private final DictionaryTypesRepository dictionaryTypesRepository;
    private final DictionaryTypesDictionaryRepository dictionaryTypesDictionaryRepository;

    public DictionaryTypesService(DictionaryTypesRepository dictionaryTypesRepository, ContextManagerService contextManagerService, DictionaryTypesDictionaryRepository dictionaryTypesDictionaryRepository) {
        super(contextManagerService);
        this.dictionaryTypesRepository = dictionaryTypesRepository;
        this.dictionaryTypesDictionaryRepository = dictionaryTypesDictionaryRepository;
    }

    /**
     * Types are read with one query. When withDictionaries is true, their dictionaries are fetched
     * in a single batched query rather than one query per type.
     */
    public List<DictionaryType> getDictionaryTypes(int workspaceId, boolean withDictionaries) {
        List<DictionaryType> result = dictionaryTypesRepository.getDictionaryTypes(workspaceId);
        if (withDictionaries) {
            attachAssociatedDictionaries(result, workspaceId);
        }
        return result;
    }

    public DictionaryTypesResponse getDictionaryTypes(int workspaceId) {
        List<DictionaryType> dictionaryTypes = getDictionaryTypes(workspaceId, true);
        return buildDictionaryTypesResponse(dictionaryTypes);
    }

    /**
     * Every type ends up with a non-null dictionaries list, because types missing from the
     * repository's map receive an empty list.
     */
    private void attachAssociatedDictionaries(List<DictionaryType> result, int workspaceId) {
        List<Integer> dictionaryTypeIds = result.stream()
                .map(DictionaryType::getId)
                .toList();

        Map<Integer, List<DictionaryType.Dictionary>> dictionariesByDictionaryTypes =
                dictionaryTypesRepository.getDictionariesByDictionaryTypes(dictionaryTypeIds, workspaceId);

        result.forEach(dt -> dt.setDictionaries(
                dictionariesByDictionaryTypes.getOrDefault(dt.getId(), List.of())));
    }

    public List<DictionaryType> getDictionaryTypesOfDictionary(int dictionaryId) {
        return dictionaryTypesRepository.getDictionaryTypesByDictionary(dictionaryId);
    }

    @Transactional
    public void updateDictionaryTypeLinks(List<DictionaryType> dictionaryTypes, int dictionaryId) {
        Set<Integer> updatedTypeIds = dictionaryTypes.stream()
                .map(DictionaryType::getId)
                .collect(Collectors.toSet());

        List<DictionaryTypesDictionary> existingLinks = dictionaryTypesDictionaryRepository
                .getDictionaryTypesDictionariesByDictionaryId(dictionaryId);
        Set<Integer> existingTypeIds = existingLinks.stream()
                .map(DictionaryTypesDictionary::getDictionaryTypesId)
                .collect(Collectors.toSet());

        // Remove stale links
        for (Integer existingTypeId : existingTypeIds) {
            if (!updatedTypeIds.contains(existingTypeId)) {
                dictionaryTypesDictionaryRepository.deleteDictionaryTypesDictionary(existingTypeId, dictionaryId);
            }
        }

        // Add new links only
        for (Integer updatedTypeId : updatedTypeIds) {
            if (!existingTypeIds.contains(updatedTypeId)) {
                dictionaryTypesDictionaryRepository.persistNewDictionaryTypesDictionary(updatedTypeId, dictionaryId);
            }
        }
    }

    @Transactional
    public void persistDictionaryTypeLinks(List<DictionaryType> dictionaryTypes, int dictionaryId) {
        for (DictionaryType dictionaryType : dictionaryTypes) {
            dictionaryTypesDictionaryRepository.persistNewDictionaryTypesDictionary(dictionaryType.getId(), dictionaryId);
        }
    }

    @Transactional
    public DictionaryTypesResponse updateDictionaryTypes(
            int workspaceId,
            String username,
            List<DictionaryType> submittedTypes) throws DictionaryUnexpectedException {

        Map<Integer, DictionaryType> existingTypesById = fetchExistingTypesById(workspaceId);
        List<DictionaryType> toInsert = extractNewItems(submittedTypes);
        List<DictionaryType> toUpdate = extractExistingItems(submittedTypes);
        List<Integer> toDeleteIds = computeIdsToDelete(existingTypesById.keySet(), toUpdate);

        performUpdates(workspaceId, username, toUpdate, existingTypesById);
        performInsertions(workspaceId, username, toInsert);
        handleDeletions(workspaceId, toDeleteIds);

        List<DictionaryType> dictionaryTypes = dictionaryTypesRepository.getDictionaryTypes(workspaceId);
        return buildDictionaryTypesResponse(dictionaryTypes);
    }

    /**
     * A null id applies the lock change to every type in the workspace; each type still passes the
     * per-item permission check.
     */
    public void updateLock(int workspaceId, String username, Integer id, boolean lock) throws LockingException, DictionaryUnexpectedException {
        if (id == null) {
            for (DictionaryType dictionaryType : dictionaryTypesRepository.getDictionaryTypes(workspaceId)) {
                updateLockForItem(dictionaryType, workspaceId, username, dictionaryType.getId(), lock);
            }
        } else {
            DictionaryType dictionaryType = dictionaryTypesRepository.getOneDictionaryType(id, workspaceId);
            updateLockForItem(dictionaryType, workspaceId, username, id, lock);
        }
    }

    public void updateAllLocksForUser(boolean lock, String username) {
        dictionaryTypesRepository.updateAllLocksForUser(lock, username);
    }

    // Build the response
    private DictionaryTypesResponse buildDictionaryTypesResponse(List<DictionaryType> dictionaryTypes) {
        DictionaryTypesResponse response = new DictionaryTypesResponse();
        response.setDictionaryTypes(dictionaryTypes);
        if (dictionaryTypes.isEmpty()) { return response; }
        DictionaryType first = dictionaryTypes.get(0);
        response.setLocked(first.getLocked());
        response.setUpdatedBy(first.getUpdatedBy());
        return response;
    }

    // Fetch existing dictionary types for this workspace
    private Map<Integer, DictionaryType> fetchExistingTypesById(int workspaceId) {
        // Rows without an id are dropped, so the map holds only identifiable types; duplicate ids
        // would make Collectors.toMap throw IllegalStateException.
        return dictionaryTypesRepository
                .getDictionaryTypes(workspaceId)
                .stream()
                .filter(dt -> dt.getId() != null)
                .collect(Collectors.toMap(DictionaryType::getId, dt -> dt));
    }

    private List<DictionaryType> extractNewItems(List<DictionaryType> submittedTypes) {
        return submittedTypes.stream()
                .filter(dt -> dt.getId() == null)
                .toList();
    }

    private List<DictionaryType> extractExistingItems(List<DictionaryType> submittedTypes) {
        return submittedTypes.stream()
                .filter(dt -> dt.getId() != null)
                .toList();
    }

    /**
     * Stored ids that were not resubmitted with an id are returned for deletion. For example,
     * stored {1, 2, 3} and submitted ids {1, 3} give [2].
     */
    private List<Integer> computeIdsToDelete(Set<Integer> existingIds, List<DictionaryType> toUpdate) {
        Set<Integer> submittedIds = toUpdate.stream()
                .map(DictionaryType::getId)
                .collect(Collectors.toSet());

        return existingIds.stream()
                .filter(id -> !submittedIds.contains(id))
                .toList();
    }

    // Handle deletions with dependency checks
    private void handleDeletions(int workspaceId, List<Integer> toDeleteIds) throws DictionaryUnexpectedException {
        if (toDeleteIds == null || toDeleteIds.isEmpty()) { return; }

        // Dictionary associations for all candidates are fetched in one query. A type absent from
        // the map counts as having zero dictionaries.
        Map<Integer, List<DictionaryType.Dictionary>> dictionariesByType =
                dictionaryTypesRepository.getDictionariesByDictionaryTypes(toDeleteIds, workspaceId);

        for (Integer id : toDeleteIds) {
            List<DictionaryType.Dictionary> dictionaries = dictionariesByType.get(id);
            int size = dictionaries != null ? dictionaries.size() : 0;

            // The check runs per id inside the loop, so types handled earlier in the loop are
            // already deleted when a later one throws.
            if (size > 0) {
                throw new DictionaryUnexpectedException("Cannot delete dictionary type, as it is associated with " + size + " dictionarie(s)");
            }

            dictionaryTypesRepository.deleteRecordWithWorkspace(id, workspaceId);
        }
    }

    // Handle updates with checks for workspace ownership and actual changes
    private void performUpdates(
            int workspaceId,
            String username,
            List<DictionaryType> toUpdate,
            Map<Integer, DictionaryType> existingTypesById) throws DictionaryUnexpectedException {

        // Validation runs before any write, so one foreign or unknown id rejects the entire update
        // batch.
        if (toUpdate == null || toUpdate.isEmpty()) { return; }

        validateAllExistForWorkspace(workspaceId, toUpdate, existingTypesById);
        // Only a changed typeName counts as a change. Submitted items with the same name cause no
        // write, even if other fields differ.
        List<DictionaryType> itemsWithChanges = filterChangedItems(toUpdate, existingTypesById);

        if (!itemsWithChanges.isEmpty()) {
            List<DictionaryTypes> dictionaryTypes = buildDictionaryTypeList(workspaceId, username, itemsWithChanges, false);
            dictionaryTypesRepository.updateDictionaryTypes(dictionaryTypes);
        }
    }

    /**
     * Membership in the workspace's stored-types map is the ownership test. An id that belongs to
     * another workspace, or that does not exist, causes an exception naming that id.
     */
    private void validateAllExistForWorkspace(int workspaceId, List<DictionaryType> items, Map<Integer, DictionaryType> existingTypesById) throws DictionaryUnexpectedException {
        for (DictionaryType item : items) {
            if (!existingTypesById.containsKey(item.getId())) {
                throw new DictionaryUnexpectedException("Dictionary type id " + item.getId() + " does not belong to workspace " + workspaceId);
            }
        }
    }

    private List<DictionaryType> filterChangedItems(List<DictionaryType> items, Map<Integer, DictionaryType> existingTypesById) {
        return items.stream()
                .filter(item -> !existingTypesById.get(item.getId()).getTypeName().equals(item.getTypeName()))
                .toList();
    }

    // Handle insertions
    private void performInsertions(
            int workspaceId,
            String username,
            List<DictionaryType> newItems) {

        // New items have null ids, and isCreate sets createdBy to the current user.
        if (newItems == null || newItems.isEmpty()) { return; }

        List<DictionaryTypes> entities =
                buildDictionaryTypeList(workspaceId, username, newItems, true);

        dictionaryTypesRepository.insertDictionaryTypes(entities);
    }

    private void updateLockForItem(DictionaryType dictionaryType, int workspaceId, String username, Integer id, boolean lock) throws LockingException, DictionaryUnexpectedException {
        // When the inherited canUpdateLock check, based on the current lock flag, the requested
        // flag and the last updater, returns false, nothing is written and no error is raised
        // here.
        if (canUpdateLock(dictionaryType.getLocked(), lock, dictionaryType.getUpdatedBy())) {
            dictionaryTypesRepository.updateLockForItem(workspaceId, id, lock, username);
        }
    }

    // Build the entities to persist from submitted DTOs
    private List<DictionaryTypes> buildDictionaryTypeList(
            int workspaceId,
            String username,
            List<DictionaryType> dictionaryTypes,
            boolean isCreate) {

        // On update, createdBy is copied from the submitted item rather than the stored record.
        // Every entity gets the current user as updatedBy and its own OffsetDateTime.now()
        // timestamp.
        return dictionaryTypes.stream()
                .map(item -> {
                    DictionaryTypes entity = new DictionaryTypes();
                    entity.setId(item.getId());
                    entity.setWorkspaceId(workspaceId);
                    entity.setTypeName(item.getTypeName());
                    entity.setCreatedBy(isCreate ? username : item.getCreatedBy());
                    entity.setUpdatedBy(username);
                    entity.setLastUpdated(OffsetDateTime.now());
                    return entity;
                })
                .toList();
    }

}
