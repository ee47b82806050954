/*
 * Manages a workspace's watchword lists: checking and de-duplicating names, creating, updating,
 * deleting and marking a list as default, per-user edit locks, and the links between lists and
 * their categories (types). Rows come from WatchWordListRepository. For responses returned by
 * reads, create, update and set-default, attachTypes then fills each response's types with one
 * batched lookup keyed by the list's internal integer id. Create, update and delete run in
 * transactions that roll back on any exception, and they record an activity event after the
 * repository writes. Update and delete refuse a list locked by another user; lock and unlock
 * change the lock only when its current holder allows it.
 */
package com.calvitra.watchwords.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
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

@RequiredArgsConstructor
@Service
public class WatchWordListService {

    /**
     * Templates that take the locking user's name through %s; the remaining messages are fixed
     * text.
     */
    static final String LOCK_FAILURE_ALREADY_LOCKED =
            "You cannot edit this list as %s is currently editing it";
    static final String UNLOCK_FAILURE_NOT_OWNER =
            "You cannot unlock this list as %s is currently editing it";
    static final String SET_DEFAULT_FAILURE_ALREADY_DEFAULT =
            "This Watchword List is already set as your default.";
    static final String DELETE_FAILURE_DEFAULT_LIST =
            "This Watchword List is currently set as your default. " +
            "You need to set a different Watchword List as the default first, then try again.";
    static final String DELETE_FAILURE_LOCKED =
            "You cannot complete this action, as the Watchword List is locked by another user.";
    public static final String WATCHWORD_LIST_VALIDATION_NAME_CONTAINS_INVALID_CHARACTERS =
            "Failed - There are invalid character(s) in your Watchword list name. Can only contain alphanumeric characters and the following special characters &()+-.";
    /**
     * Applied through String.matches, so the whole name must fit. It allows word characters
     * (letters, digits, underscore), spaces, and & ( ) + - . only; the hyphen is escaped so it is
     * literal rather than a range. An empty name fails because of the +.
     */
    public static final String WATCH_WORD_LIST_NAME = "[\\w &()+\\-.]+";

    private final WatchWordListRepository watchWordListRepository;
    private final WatchwordListCategoriesListRepository watchwordListCategoriesListRepository;
    private final WatchwordListCategoriesRepository watchwordListCategoriesRepository;
    private final ActivityLogService activityLogService;

    /**
     * Offers every LanguageEnum constant except All. Underscores in the constant name become
     * spaces for display, so a constant X_Y shows as "X Y", and getValue() supplies the code.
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

    /**
     * Types are filled after the fetch by one batched lookup, not one query per list.
     */
    public List<WatchWordListResponse> getWatchWordLists(int workspaceId, String username) {
        List<WatchWordListResponse> lists = watchWordListRepository
                .getWatchWordListsByWorkspaceId(workspaceId, username);
        attachTypes(lists);
        return lists;
    }

    @Transactional(rollbackFor = Exception.class)
    public WatchWordListResponse createWatchWordList(int workspaceId, String username,
                                                     CreateWatchWordListRequest request) {
        // Rejects a name with disallowed characters before any repository call or write.
        validateWatchWordListName(request.getName());
        List<WatchWordListResponse> existingWatchWordLists = watchWordListRepository
                .getWatchWordListsByWorkspaceId(workspaceId, username);
        // Create passes null here where update passes the list's own id. The resolved name
        // replaces the request name, so the insert and the activity log both use it.
        request.setName(WatchWordUtils.resolveUniqueWatchWordListName(
                request.getName(), null, existingWatchWordLists));

        WatchWordListResponse response = watchWordListRepository
                .createWatchWordList(workspaceId, username, request);

        // Links are written only when types were supplied; a null or empty types list creates the
        // list with no categories.
        if (request.getTypes() != null && !request.getTypes().isEmpty()) {
            List<UUID> typeIds = request.getTypes().stream()
                    .map(WatchWordListResponse.WatchWordListType::getId)
                    .toList();
            // Links are keyed by the new row's internal integer id, the same key attachTypes reads
            // them back by.
            persistTypeLinks(workspaceId, response.getInternalId(), typeIds);
        }

        // Wrapping the single response in List.of reuses the batch helper; types are read back
        // from the link table rather than copied from the request.
        attachTypes(List.of(response));
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.CONFIG)
                .subArea(SubArea.WATCHWORDS)
                .action(ActionType.CREATE)
                .describedAs(ActivityEventDescription.CONFIG_WATCHWORDS_CREATE, request.getName())
                .build());
        return response;
    }

    public WatchWordListResponse getWatchWordList(int workspaceId, String username, UUID id) {
        WatchWordListResponse response = watchWordListRepository
                .getWatchWordListById(workspaceId, username, id);
        attachTypes(List.of(response));
        return response;
    }

    @Transactional(rollbackFor = Exception.class)
    public WatchWordListResponse updateWatchWordList(int workspaceId, String username, UUID id,
                                                     UpdateWatchWordListRequest request) {
        // The lock is checked before name validation. A list locked by someone else is rejected
        // even when the name is valid, while an unlocked list or one locked by the caller may be
        // edited.
        String lockedBy = watchWordListRepository.getWatchWordListById(workspaceId, username, id).getLockedBy();
        if (lockedBy != null && !lockedBy.equals(username)) {
            throw new GenericBadRequestException(String.format(LOCK_FAILURE_ALREADY_LOCKED, lockedBy));
        }
        validateWatchWordListName(request.getName());
        List<WatchWordListResponse> existingWatchWordLists = watchWordListRepository
                .getWatchWordListsByWorkspaceId(workspaceId, username);
        request.setName(WatchWordUtils.resolveUniqueWatchWordListName(
                request.getName(), id, existingWatchWordLists));

        WatchWordListResponse response = watchWordListRepository
                .updateWatchWordList(workspaceId, username, id, request);

        // Unlike create, an empty types list is not skipped. Null leaves links untouched, but an
        // empty list reaches syncTypeLinks and removes every existing link.
        if (request.getTypes() != null) {
            List<UUID> typeIds = request.getTypes().stream()
                    .map(WatchWordListResponse.WatchWordListType::getId)
                    .toList();
            syncTypeLinks(workspaceId, response.getInternalId(), typeIds);
        }

        attachTypes(List.of(response));
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.CONFIG)
                .subArea(SubArea.WATCHWORDS)
                .action(ActionType.UPDATE)
                .describedAs(ActivityEventDescription.CONFIG_WATCHWORDS_UPDATE, request.getName())
                .build());
        return response;
    }

    @Transactional(rollbackFor = Exception.class)
    public WatchWordListResponse setDefaultWatchWordList(int workspaceId, String username, UUID id) {
        WatchWordListResponse current = watchWordListRepository
                .getWatchWordListById(workspaceId, username, id);
        // Setting an already-default list again is an error, not a no-op.
        if (current.isDefaultList()) {
            throw new GenericBadRequestException(SET_DEFAULT_FAILURE_ALREADY_DEFAULT);
        }
        // The list is read again after the write so the response reflects the stored state.
        watchWordListRepository.setDefaultWatchWordList(workspaceId, id);
        WatchWordListResponse response = watchWordListRepository
                .getWatchWordListById(workspaceId, username, id);
        attachTypes(List.of(response));
        return response;
    }

    /**
     * The lock is idempotent for its holder: when the caller already holds it, nothing is written.
     * A lock held by anyone else throws with that user's name, and only an unlocked list gets
     * locked.
     */
    public void lockWatchWordList(int workspaceId, String username, UUID id)
            throws LockingException, SQLException {
        WatchWordListResponse current = watchWordListRepository
                .getWatchWordListById(workspaceId, username, id);
        String lockedBy = current.getLockedBy();
        if (lockedBy != null) {
            if (lockedBy.equals(username)) {
                return;
            }
            throw new LockingException(String.format(LOCK_FAILURE_ALREADY_LOCKED, lockedBy));
        }
        watchWordListRepository.updateLock(workspaceId, id, true, username);
    }

    /**
     * Mirrors lockWatchWordList: unlocking an unlocked list returns silently, only the holder may
     * unlock, and anyone else gets UNLOCK_FAILURE_NOT_OWNER with the holder's name.
     */
    public void unlockWatchWordList(int workspaceId, String username, UUID id)
            throws LockingException, SQLException {
        WatchWordListResponse current = watchWordListRepository
                .getWatchWordListById(workspaceId, username, id);
        String lockedBy = current.getLockedBy();
        if (lockedBy == null) {
            return;
        }
        if (!lockedBy.equals(username)) {
            throw new LockingException(String.format(UNLOCK_FAILURE_NOT_OWNER, lockedBy));
        }
        watchWordListRepository.updateLock(workspaceId, id, false, username);
    }

    /**
     * Takes no workspace id and makes no holder check; the repository applies the change for the
     * user in one call.
     */
    public void updateAllLocksForUser(boolean lock, String username) throws SQLException {
        watchWordListRepository.updateAllLocksForUser(lock, username);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteWatchWordList(int workspaceId, String username, UUID id)
            throws LockingException, SQLException {
        WatchWordListResponse current = watchWordListRepository
                .getWatchWordListById(workspaceId, username, id);
        // The default check comes before the lock check, so a default list that another user has
        // locked reports the default-list message.
        if (current.isDefaultList()) {
            throw new GenericBadRequestException(DELETE_FAILURE_DEFAULT_LIST);
        }
        if (current.getLockedBy() != null && !current.getLockedBy().equals(username)) {
            throw new LockingException(DELETE_FAILURE_LOCKED);
        }
        // Category links are removed by internal id before the list row, inside the same
        // transaction, so no link rows remain that point at the deleted list.
        watchwordListCategoriesListRepository.deleteLinksByListId(current.getInternalId());
        watchWordListRepository.deleteWatchWordList(workspaceId, id);
        // Logs the name read before deletion, because the row is gone by this point.
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.CONFIG)
                .subArea(SubArea.WATCHWORDS)
                .action(ActionType.DELETE)
                .describedAs(ActivityEventDescription.CONFIG_WATCHWORDS_DELETE, current.getName())
                .build());
    }

    /**
     * Mutates the given responses in place. A list with no entry in the returned map gets an empty
     * list, so types is never left null.
     */
    private void attachTypes(List<WatchWordListResponse> lists) {
        List<Integer> internalIds = lists.stream()
                .map(WatchWordListResponse::getInternalId)
                .toList();
        Map<Integer, List<WatchWordListResponse.WatchWordListType>> typesByListId =
                watchwordListCategoriesListRepository.getCategoriesByWatchWordListIds(internalIds);
        lists.forEach(r -> r.setTypes(typesByListId.getOrDefault(r.getInternalId(), List.of())));
    }

    /**
     * Translates category UUIDs to internal ids within the workspace and inserts one link per
     * resolved id. Because the map is keyed by UUID, duplicate UUIDs collapse, and UUIDs without
     * an entry get no link.
     */
    private void persistTypeLinks(int workspaceId, int listInternalId, List<UUID> typeIds) {
        Map<UUID, Integer> uuidToInternalId =
                watchwordListCategoriesRepository.findInternalIdsByUuids(workspaceId, typeIds);
        uuidToInternalId.values()
                .forEach(catId -> watchwordListCategoriesListRepository
                        .persistNewLink(catId, listInternalId));
    }

    /**
     * Diffs stored links against the submission: it inserts links for submitted categories not yet
     * linked, deletes stored links not submitted, and leaves the rest. Example: stored [1,2] and a
     * submission resolving to {2,3} give insert 3, delete 1, keep 2. An empty submission skips the
     * UUID lookup and deletes every link.
     */
    private void syncTypeLinks(int workspaceId, int listInternalId, List<UUID> submittedTypeIds) {
        List<Integer> current =
                watchwordListCategoriesListRepository.getCategoryInternalIdsByListInternalId(listInternalId);
        Set<Integer> submittedInternalIds = submittedTypeIds.isEmpty()
                ? Set.of()
                : new HashSet<>(watchwordListCategoriesRepository
                        .findInternalIdsByUuids(workspaceId, submittedTypeIds).values());

        submittedInternalIds.stream()
                .filter(catId -> !current.contains(catId))
                .forEach(catId -> watchwordListCategoriesListRepository
                        .persistNewLink(catId, listInternalId));

        current.stream()
                .filter(catId -> !submittedInternalIds.contains(catId))
                .forEach(catId -> watchwordListCategoriesListRepository
                        .deleteLink(catId, listInternalId));
    }

    private void validateWatchWordListName(String watchWordListName) {
        // A null name throws NullPointerException here rather than the validation message.
        if (!watchWordListName.matches(WATCH_WORD_LIST_NAME)) {
            throw new GenericBadRequestException(WATCHWORD_LIST_VALIDATION_NAME_CONTAINS_INVALID_CHARACTERS);
        }
    }
}
