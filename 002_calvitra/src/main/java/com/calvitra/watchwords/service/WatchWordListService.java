/*
 * Manages a workspace's watchword lists for a user: listing, reading, creating, updating,
 * deleting, choosing the default list, and per-user edit locks, with all storage handled by the
 * three repositories. Callers identify lists by UUID, while category links are keyed by each
 * list's internal integer id. Every response returned from a read, create, update or default
 * change gets its category types attached afterwards in one batch lookup. Create and update
 * validate the name, make it unique against the workspace's existing lists, save the list, write
 * category links and then record an activity event. A lock is the holder's username stored on the
 * list, and update and delete refuse when another user holds it.
 */
package com.calvitra.watchwords.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.exception.GenericBadRequestException;
import com.calvitra.exception.LockingException;
import com.calvitra.watchwords.dto.CreateWatchWordListRequest;
import com.calvitra.watchwords.dto.LanguageResponse;
import com.calvitra.watchwords.dto.UpdateWatchWordListRequest;
import com.calvitra.watchwords.dto.WatchWordListResponse;
import com.calvitra.watchwords.enums.LanguageEnum;
import com.calvitra.watchwords.repository.WatchWordListRepository;
import com.calvitra.watchwords.repository.WatchwordListCategoriesListRepository;
import com.calvitra.watchwords.repository.WatchwordListCategoriesRepository;
import com.calvitra.watchwords.util.WatchWordUtils;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class WatchWordListService {

    /**
     * Format string whose %s is filled with the username that currently holds the lock.
     */
    static final String LOCK_FAILURE_ALREADY_LOCKED = "You cannot edit this list as %s is currently editing it";
    static final String UNLOCK_FAILURE_NOT_OWNER = "You cannot unlock this list as %s is currently editing it";
    static final String SET_DEFAULT_FAILURE_ALREADY_DEFAULT = "This Watchword List is already set as your default.";
    static final String DELETE_FAILURE_DEFAULT_LIST = "This Watchword List is currently set as your default. You need to set a different Watchword List as the default first, then try again.";
    static final String DELETE_FAILURE_LOCKED = "You cannot complete this action, as the Watchword List is locked by another user.";

    public static final String WATCHWORD_LIST_VALIDATION_NAME_CONTAINS_INVALID_CHARACTERS = "Failed - There are invalid character(s) in your Watchword list name. Can only contain alphanumeric characters and the following special characters &()+-.";

    /**
     * Used with String.matches, so the whole name must fit: one or more word characters (letters,
     * digits, underscore), spaces, or any of & ( ) + . -. "Q3 (draft)" passes, while "a/b" and the
     * empty string fail.
     */
    public static final String WATCH_WORD_LIST_NAME = "[\\w &()+.-]+";

    private final WatchWordListRepository watchWordListRepository;
    private final WatchwordListCategoriesListRepository watchwordListCategoriesListRepository;
    private final WatchwordListCategoriesRepository watchwordListCategoriesRepository;
    private final ActivityLogService activityLogService;

    /**
     * Lists every language except All, showing each constant's name with underscores turned into
     * spaces (a constant X_Y shows as "X Y") alongside its code value.
     */
    public List<LanguageResponse> getLanguages() {
        return Arrays.stream(LanguageEnum.values())
                .filter(lang -> lang != LanguageEnum.All)
                .map(lang -> LanguageResponse.builder()
                        .name(lang.name().replace('_', ' '))
                        .code(lang.getValue())
                        .build())
                .collect(Collectors.toList());
    }

    public List<WatchWordListResponse> getWatchWordLists(final int workspaceId, final String username) {
        final List<WatchWordListResponse> lists = watchWordListRepository.getWatchWordListsByWorkspaceId(workspaceId, username);
        attachTypes(lists);
        return lists;
    }

    @Transactional(rollbackFor = Exception.class)
    public WatchWordListResponse createWatchWordList(final int workspaceId, final String username, final CreateWatchWordListRequest request) {
        // The name is checked before uniqueness is resolved, so any suffixing works on a name
        // already known to fit the pattern.
        validateWatchWordListName(request.getName());
        final List<WatchWordListResponse> existingWatchWordLists = watchWordListRepository.getWatchWordListsByWorkspaceId(workspaceId, username);
        // Passes null as the list id because the new list has none yet, whereas update passes the
        // list's own id. The request is overwritten, so the saved name and the logged name are
        // both the resolved one.
        request.setName(WatchWordUtils.resolveUniqueWatchWordListName(request.getName(), null, existingWatchWordLists));
        final WatchWordListResponse response = watchWordListRepository.createWatchWordList(workspaceId, username, request);
        // A null or empty types list creates no links at all.
        if (request.getTypes() != null && !request.getTypes().isEmpty()) {
            final List<UUID> typeIds = request.getTypes().stream().map(WatchWordListResponse.WatchWordListType::getId).toList();
            // Links need the internal id of the row just created, so this must run after
            // createWatchWordList.
            persistTypeLinks(workspaceId, response.getInternalId(), typeIds);
        }
        // Types are read back from the link table rather than copied from the request, so the
        // response shows only links that were actually stored.
        attachTypes(List.of(response));
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.CONFIG)
                .subArea(SubArea.WATCHWORDS)
                .action(ActionType.CREATE)
                .entity(ActivityEntityType.WATCHWORD, response.getId())
                .describedAs(ActivityEventDescription.CONFIG_WATCHWORDS_CREATE, request.getName())
                .build());
        return response;
    }

    public WatchWordListResponse getWatchWordList(final int workspaceId, final String username, final UUID id) {
        final WatchWordListResponse response = watchWordListRepository.getWatchWordListById(workspaceId, username, id);
        attachTypes(List.of(response));
        return response;
    }

    @Transactional(rollbackFor = Exception.class)
    public WatchWordListResponse updateWatchWordList(final int workspaceId, final String username, final UUID id, final UpdateWatchWordListRequest request) {
        // Only a lock held by someone else blocks the update. An unlocked list, or one locked by
        // the caller, can be updated without taking the lock first.
        final String lockedBy = watchWordListRepository.getWatchWordListById(workspaceId, username, id).getLockedBy();
        if (lockedBy != null && !lockedBy.equals(username)) {
            throw new GenericBadRequestException(String.format(LOCK_FAILURE_ALREADY_LOCKED, lockedBy));
        }
        validateWatchWordListName(request.getName());
        final List<WatchWordListResponse> existingWatchWordLists = watchWordListRepository.getWatchWordListsByWorkspaceId(workspaceId, username);
        request.setName(WatchWordUtils.resolveUniqueWatchWordListName(request.getName(), id, existingWatchWordLists));
        final WatchWordListResponse response = watchWordListRepository.updateWatchWordList(workspaceId, username, id, request);
        // Null types leaves the existing links untouched, but an empty list is synced and removes
        // every current link.
        if (request.getTypes() != null) {
            final List<UUID> typeIds = request.getTypes().stream().map(WatchWordListResponse.WatchWordListType::getId).toList();
            syncTypeLinks(workspaceId, response.getInternalId(), typeIds);
        }
        attachTypes(List.of(response));
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.CONFIG)
                .subArea(SubArea.WATCHWORDS)
                .action(ActionType.UPDATE)
                .entity(ActivityEntityType.WATCHWORD, id)
                .describedAs(ActivityEventDescription.CONFIG_WATCHWORDS_UPDATE, request.getName())
                .build());
        return response;
    }

    /**
     * Rejects a list that is already the default, then re-reads it after the change so the
     * response carries the updated default flag.
     */
    @Transactional(rollbackFor = Exception.class)
    public WatchWordListResponse setDefaultWatchWordList(final int workspaceId, final String username, final UUID id) {
        final WatchWordListResponse current = watchWordListRepository.getWatchWordListById(workspaceId, username, id);
        if (current.isDefaultList()) {
            throw new GenericBadRequestException(SET_DEFAULT_FAILURE_ALREADY_DEFAULT);
        }
        watchWordListRepository.setDefaultWatchWordList(workspaceId, id);
        WatchWordListResponse response = watchWordListRepository.getWatchWordListById(workspaceId, username, id);
        attachTypes(List.of(response));
        return response;
    }

    /**
     * Idempotent for the lock holder: locking a list you already hold returns without writing.
     * Another holder causes a LockingException naming that user.
     */
    public void lockWatchWordList(final int workspaceId, final String username, final UUID id) throws LockingException, SQLException {
        final WatchWordListResponse current = watchWordListRepository.getWatchWordListById(workspaceId, username, id);
        final String lockedBy = current.getLockedBy();
        if (lockedBy != null) {
            if (lockedBy.equals(username)) {
                // already locked by this user, no-op
                return;
            }
            throw new LockingException(String.format(LOCK_FAILURE_ALREADY_LOCKED, lockedBy));
        }
        watchWordListRepository.updateLock(workspaceId, id, true, username);
    }

    /**
     * Unlocking a list that is not locked does nothing. Only the holder may unlock, and anyone
     * else gets a LockingException naming the holder.
     */
    public void unlockWatchWordList(final int workspaceId, final String username, final UUID id) throws LockingException, SQLException {
        final WatchWordListResponse current = watchWordListRepository.getWatchWordListById(workspaceId, username, id);
        final String lockedBy = current.getLockedBy();
        if (lockedBy == null) {
            // not locked, no-op
            return;
        }
        if (!lockedBy.equals(username)) {
            throw new LockingException(String.format(UNLOCK_FAILURE_NOT_OWNER, lockedBy));
        }
        watchWordListRepository.updateLock(workspaceId, id, false, username);
    }

    /**
     * Applies the lock flag to the user's lists in one repository call. No workspace id is passed.
     */
    public void updateAllLocksForUser(final boolean lock, final String username) throws SQLException {
        watchWordListRepository.updateAllLocksForUser(lock, username);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteWatchWordList(final int workspaceId, final String username, final UUID id) throws LockingException, SQLException {
        final WatchWordListResponse current = watchWordListRepository.getWatchWordListById(workspaceId, username, id);
        // The default check comes before the lock check, so a default list reports the default
        // message even when another user has it locked.
        if (current.isDefaultList()) {
            throw new GenericBadRequestException(DELETE_FAILURE_DEFAULT_LIST);
        }
        if (current.getLockedBy() != null && !current.getLockedBy().equals(username)) {
            throw new LockingException(DELETE_FAILURE_LOCKED);
        }

        // remove the category links before deleting the list itself
        watchwordListCategoriesListRepository.deleteLinksByListId(current.getInternalId());
        watchWordListRepository.deleteWatchWordList(workspaceId, id);
        // The name comes from the read done before deletion, because the row no longer exists at
        // this point.
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.CONFIG)
                .subArea(SubArea.WATCHWORDS)
                .action(ActionType.DELETE)
                .entity(ActivityEntityType.WATCHWORD, id)
                .describedAs(ActivityEventDescription.CONFIG_WATCHWORDS_DELETE, current.getName())
                .build());
    }

    /**
     * One repository query covers every list. A list with no category rows gets an empty list
     * rather than null, for example ids [5, 7] with rows only for 5 leave list 7 with List.of().
     */
    private void attachTypes(final List<WatchWordListResponse> lists) {
        final List<Integer> internalIds = lists.stream()
                .map(WatchWordListResponse::getInternalId)
                .toList();
        final Map<Integer, List<WatchWordListResponse.WatchWordListType>> typesByListId =
                watchwordListCategoriesListRepository.getCategoriesByWatchWordListIds(internalIds);
        lists.forEach(r -> r.setTypes(typesByListId.getOrDefault(r.getInternalId(), List.of())));
    }

    private void persistTypeLinks(final int workspaceId, final int listInternalId, final List<UUID> typeIds) {
        // Only the UUIDs the repository resolves within this workspace appear in the map, so
        // submitted types with no match create no link.
        final Map<UUID, Integer> uuidToInternalId = watchwordListCategoriesRepository.findInternalIdsByUuids(workspaceId, typeIds);
        uuidToInternalId.values().forEach(catId ->
                watchwordListCategoriesListRepository.persistNewLink(catId, listInternalId));
    }

    /**
     * Brings the stored links in line with the submitted types. For example, current links {1, 2}
     * and submitted types resolving to {2, 3} add a link for 3, delete the link for 1 and leave 2
     * untouched.
     */
    private void syncTypeLinks(final int workspaceId, final int listInternalId, final List<UUID> submittedTypeIds) {
        final List<Integer> current = watchwordListCategoriesListRepository.getCategoryInternalIdsByListInternalId(listInternalId);
        // An empty submission skips the lookup, so the empty set makes the loop below delete every
        // current link.
        final Set<Integer> submittedInternalIds = submittedTypeIds.isEmpty()
                ? Set.of()
                : new HashSet<>(watchwordListCategoriesRepository
                        .findInternalIdsByUuids(workspaceId, submittedTypeIds)
                        .values());
        submittedInternalIds.stream()
                .filter(catId -> !current.contains(catId))
                .forEach(catId -> watchwordListCategoriesListRepository.persistNewLink(catId, listInternalId));
        current.stream()
                .filter(catId -> !submittedInternalIds.contains(catId))
                .forEach(catId -> watchwordListCategoriesListRepository.deleteLink(catId, listInternalId));
    }

    /**
     * Throws GenericBadRequestException on a mismatch. A null name fails with a
     * NullPointerException from String.matches.
     */
    private void validateWatchWordListName(final String watchWordListName) {
        if (!watchWordListName.matches(WATCH_WORD_LIST_NAME)) {
            throw new GenericBadRequestException(WATCHWORD_LIST_VALIDATION_NAME_CONTAINS_INVALID_CHARACTERS);
        }
    }
}
