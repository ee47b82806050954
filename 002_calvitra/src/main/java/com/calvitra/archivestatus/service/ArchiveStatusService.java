/*
 * Reads, validates, edits, deletes and locks archive statuses for one entity type and workspace
 * through the repository, and builds the metadata maps that describe archive actions.
 * updateStatuses trims and validates the submitted list against the stored statuses, writes
 * changed names in the collision-free order that ArchiveStatusRenamePlan produces, inserts entries
 * that have no id, and returns the refreshed list with archived counts. deleteStatus checks the
 * target and the optional replacement before it reassigns and deletes, or deletes plainly. Lock
 * changes pass per item through the inherited canUpdateLock.
 */
package com.calvitra.archivestatus.service;

import com.calvitra.archivestatus.ArchiveStatusEntityType;
import com.calvitra.archivestatus.dto.ArchiveStatus;
import com.calvitra.archivestatus.dto.ArchiveStatusesResponse;
import com.calvitra.archivestatus.exception.ArchiveStatusErrorCode;
import com.calvitra.archivestatus.exception.ArchiveStatusInUseException;
import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.archivestatus.repository.ArchiveStatusRepository;
import com.calvitra.common.ContextManagerService;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.service.SettingsService;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jooq.exception.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ArchiveStatusService extends SettingsService {

    private final ArchiveStatusRepository archiveStatusRepository;

    /**
     * Checked against String.length(), so a note of exactly 1000 characters passes and one of 1001
     * is rejected.
     */
    private static final int MAX_NOTE_LENGTH = 1000;
    /**
     * StringUtils.abbreviate keeps a longer note at 500 characters in all: the first 497 followed
     * by "...".
     */
    private static final int ACTIVITY_NOTE_METADATA_LIMIT = 500;
    private static final String METADATA_NAME_KEY = "name";
    private static final String METADATA_ARCHIVE_STATUS_KEY = "archiveStatus";
    private static final String METADATA_ARCHIVE_NOTE_KEY = "archiveNote";
    private static final String METADATA_PREVIOUS_ARCHIVE_STATUS_KEY = "previousArchiveStatus";
    private static final String METADATA_NEW_ARCHIVE_STATUS_KEY = "newArchiveStatus";
    private static final String NOT_RECORDED = "Not recorded";

    /** PostgreSQL unique_violation SQLState. */
    private static final String POSTGRES_UNIQUE_VIOLATION = "23505";

    public ArchiveStatusService(ArchiveStatusRepository archiveStatusRepository, ContextManagerService contextManagerService) {
        super(contextManagerService);
        this.archiveStatusRepository = archiveStatusRepository;
    }

    /**
     * When activeOnly is true, returns the entries without archived counts. When false, returns the entries with
     * archivedCount populated - used for display.
     */
    public ArchiveStatusesResponse getStatuses(ArchiveStatusEntityType entityType, int workspaceId, boolean activeOnly) {
        // This path skips the archivedCounts query, so this method leaves archivedCount unset.
        if (activeOnly) {
            return buildResponse(archiveStatusRepository.findAll(entityType, workspaceId));
        }
        List<ArchiveStatus> statuses = archiveStatusRepository.findAll(entityType, workspaceId);
        Map<Integer, Integer> counts = archiveStatusRepository.archivedCounts(entityType, workspaceId);
        // Statuses with no archived items are missing from the counts map and get 0.
        statuses.forEach(s -> s.setArchivedCount(counts.getOrDefault(s.getId(), 0)));
        return buildResponse(statuses);
    }

    public ArchiveStatus validateAndResolveReason(ArchiveStatusEntityType entityType, int workspaceId,
                                                  Integer archiveStatusId, String archiveNote)
            throws ArchiveStatusNotFoundException, ArchiveStatusValidationException {

        // A null id is rejected before any lookup, so the caller sees ARCHIVE_STATUS_REQUIRED
        // rather than a not-found error.
        if (archiveStatusId == null) {
            throw new ArchiveStatusValidationException(ArchiveStatusErrorCode.ARCHIVE_STATUS_REQUIRED, entityType.name());
        }

        ArchiveStatus status = archiveStatusRepository.findById(entityType, archiveStatusId, workspaceId)
                .orElseThrow(() -> new ArchiveStatusNotFoundException("Archive status id " + archiveStatusId));

        // A null note is allowed, and an unknown status id is reported before an over-long note.
        if (archiveNote != null && archiveNote.length() > MAX_NOTE_LENGTH) {
            throw new ArchiveStatusValidationException(ArchiveStatusErrorCode.NOTE_TOO_LONG, entityType.name());
        }

        return status;
    }

    public Map<String, String> buildArchiveActivityMetadata(String name, String statusName, String note) {
        Map<String, String> metadata = new HashMap<>();
        metadata.put(METADATA_NAME_KEY, name);
        // buildArchiveMetadata never adds the name key, so nothing is overwritten; with a null
        // statusName only the name entry remains.
        metadata.putAll(buildArchiveMetadata(statusName, note));

        return  metadata;
    }

    public Map<String, String> buildArchiveReasonEditMetadata(String name, String previousStatusName,
                                                                     String newStatusName, String note) {
        Map<String, String> metadata = new HashMap<>();
        metadata.put(METADATA_NAME_KEY, name);
        // Only the previous name gets the placeholder; a null new name is stored as null, which
        // HashMap accepts.
        metadata.put(METADATA_PREVIOUS_ARCHIVE_STATUS_KEY, previousStatusName == null ? NOT_RECORDED : previousStatusName);
        metadata.put(METADATA_NEW_ARCHIVE_STATUS_KEY, newStatusName);

        if (note != null) {
            metadata.put(METADATA_ARCHIVE_NOTE_KEY, StringUtils.abbreviate(note, ACTIVITY_NOTE_METADATA_LIMIT));
        }
        return metadata;
    }

    public Map<String, String> buildArchiveMetadata(String statusName, String note) {
        if (statusName == null) {
            // Returns an immutable empty map, so the note is dropped as well when there is no
            // status name.
            return Map.of();
        }

        Map<String, String> metadata = new HashMap<>();
        metadata.put(METADATA_ARCHIVE_STATUS_KEY, statusName);

        if (note != null) {
            metadata.put(METADATA_ARCHIVE_NOTE_KEY, StringUtils.abbreviate(note, ACTIVITY_NOTE_METADATA_LIMIT));
        }

        return metadata;
    }

    /**
     * Applies an update from the caller. Entries with an existing ID are renamed, in an order that keeps every
     * intermediate name unique; entries with no ID are treated as new and inserted. Existing entries absent from
     * the payload are left as they are.
     */
    @Transactional(rollbackFor = {SQLException.class, ArchiveStatusValidationException.class})
    public ArchiveStatusesResponse updateStatuses(ArchiveStatusEntityType entityType, int workspaceId, String username,
                                                  List<ArchiveStatus> submitted)
            throws ArchiveStatusValidationException, ArchiveStatusNotFoundException {

        // Collectors.toMap would throw IllegalStateException if findAll returned two statuses with
        // the same id.
        Map<Integer, ArchiveStatus> existingById = archiveStatusRepository.findAll(entityType, workspaceId).stream()
                .collect(Collectors.toMap(ArchiveStatus::getId, s -> s));

        // Trimming comes first so the blank and duplicate checks see trimmed names; it changes the
        // caller's objects in place. Blank names are checked before duplicates, so two blank names
        // report BLANK_NAME.
        trimNames(submitted);
        validateNoBlankNames(submitted);
        validateNoDuplicateNames(submitted, existingById);
        validateAllExist(submitted, existingById);

        // Renames run before inserts so a new entry can take a name a rename has just freed, e.g.
        // renaming "Lost" to "Gone" and adding a new "Lost".
        try {
            applyUpdates(entityType, workspaceId, username, submitted, existingById);
            applyInserts(entityType, workspaceId, username, submitted);
        } catch (DataAccessException e) {
            // asDuplicateName either returns the validation error thrown here or rethrows the
            // original exception; in both cases the transaction rolls back the writes already
            // made.
            throw asDuplicateName(e);
        }

        return getStatuses(entityType, workspaceId, false);
    }

    /**
     * A name that passed {@link #validateNoDuplicateNames} can still collide with one taken concurrently by another save;
     * that unique violation is reported as a duplicate-name validation error. Any other database error is rethrown.
     */
    private ArchiveStatusValidationException asDuplicateName(DataAccessException e) throws DataAccessException {
        // Any database error other than a unique violation propagates unchanged.
        if (!isUniqueViolation(e)) {
            throw e;
        }
        return new ArchiveStatusValidationException(ArchiveStatusErrorCode.DUPLICATE_NAME, "An archive status name was taken concurrently");
    }

    /**
     * Walks the cause chain for an SQLException carrying the unique-violation SQLState.
     */
    private boolean isUniqueViolation(DataAccessException e) {
        // Each step moves to getCause() until it returns null, so a unique violation wrapped
        // several levels deep is still found.
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof SQLException sqlException && POSTGRES_UNIQUE_VIOLATION.equals(sqlException.getSQLState())) {
                return true;
            }
        }
        return false;
    }

    @Transactional(rollbackFor = SQLException.class)
    public ArchiveStatusesResponse deleteStatus(ArchiveStatusEntityType entityType, int workspaceId, int id, Integer replacementId)
            throws ArchiveStatusNotFoundException, ArchiveStatusValidationException, ArchiveStatusInUseException {

        List<ArchiveStatus> existing = archiveStatusRepository.findAll(entityType, workspaceId);
        Map<Integer, ArchiveStatus> existingById = existing.stream().collect(Collectors.toMap(ArchiveStatus::getId, s -> s));

        ArchiveStatus target = existingById.get(id);
        if (target == null) {
            throw new ArchiveStatusNotFoundException("Archive status id " + id);
        }

        // The replacement must belong to the same entity type and workspace, because existingById
        // holds only those statuses.
        if (replacementId != null && !existingById.containsKey(replacementId)) {
            throw new ArchiveStatusNotFoundException("Archive status id " + replacementId);
        }

        // This is checked after existence, so an unknown replacement id reports not-found first.
        if (replacementId != null && replacementId.equals(id)) {
            throw new ArchiveStatusValidationException(ArchiveStatusErrorCode.INVALID_REPLACEMENT, target.getName());
        }

        Map<Integer, Integer> counts = archiveStatusRepository.archivedCounts(entityType, workspaceId);
        int archivedCount = counts.getOrDefault(id, 0);

        // Only a status in use needs a replacement. If it is the only status of its type, no other
        // can take its items, so NO_REPLACEMENT_AVAILABLE is raised; otherwise the in-use error
        // carries the count, e.g. "Lost is used by 3 archived items".
        if (archivedCount > 0 && replacementId == null) {
            if (existing.size() <= 1) {
                throw new ArchiveStatusValidationException(ArchiveStatusErrorCode.NO_REPLACEMENT_AVAILABLE, target.getName());
            }
            throw new ArchiveStatusInUseException(target.getName() + " is used by " + archivedCount + " archived items");
        }

        // A replacement given for an unused status still goes through reassignAndDelete.
        if (replacementId != null) {
            archiveStatusRepository.reassignAndDelete(entityType, id, replacementId, workspaceId);
        } else {
            archiveStatusRepository.delete(entityType, id, workspaceId);
        }

        return getStatuses(entityType, workspaceId, false);
    }

    /** Pass id=null to lock/unlock every status of the entity type; each item is updated only where canUpdateLock allows it. */
    @Transactional(rollbackFor = {SQLException.class, LockingException.class})
    public void updateLock(ArchiveStatusEntityType entityType, int workspaceId, String username, Integer id, boolean lock) throws LockingException {
        // findById gives an Optional, so the list holds zero or one status; an unknown id updates
        // nothing and raises no error.
        List<ArchiveStatus> targets = id == null
                ? archiveStatusRepository.findAll(entityType, workspaceId)
                : archiveStatusRepository.findById(entityType, id, workspaceId).stream().toList();

        for (ArchiveStatus status : targets) {
            // A null locked flag counts as unlocked.
            if (canUpdateLock(Boolean.TRUE.equals(status.getLocked()), lock, status.getUpdatedBy())) {
                archiveStatusRepository.updateLockForItem(entityType, workspaceId, status.getId(), lock, username);
            }
        }
    }

    @Transactional(rollbackFor = SQLException.class)
    public void updateAllLocksForUser(boolean lock, String username) {
        // Covers every entity type, so all of the user's locks change in one transaction.
        for (ArchiveStatusEntityType entityType : ArchiveStatusEntityType.values()) {
            archiveStatusRepository.updateAllLocksForUser(entityType, lock, username);
        }
    }

    private ArchiveStatusesResponse buildResponse(List<ArchiveStatus> statuses) {
        ArchiveStatusesResponse response = new ArchiveStatusesResponse();
        response.setStatuses(statuses);

        // The response takes its lock state and updatedBy from the first status only; with an
        // empty list both stay unset.
        if (!statuses.isEmpty()) {
            ArchiveStatus first = statuses.get(0);
            response.setLocked(first.getLocked());
            response.setUpdatedBy(first.getUpdatedBy());
        }

        return response;
    }

    private void trimNames(List<ArchiveStatus> submitted) {
        // Null names stay null so the blank check rejects them.
        submitted.forEach(s -> s.setName(s.getName() == null ? null : s.getName().trim()));
    }

    private void validateNoBlankNames(List<ArchiveStatus> submitted) throws ArchiveStatusValidationException {
        if (submitted.stream().anyMatch(s -> StringUtils.isBlank(s.getName()))) {
            throw new ArchiveStatusValidationException(ArchiveStatusErrorCode.BLANK_NAME, "One or more submitted names are blank");
        }
    }

    private void validateNoDuplicateNames(List<ArchiveStatus> submitted, Map<Integer, ArchiveStatus> existingById)
            throws ArchiveStatusValidationException {
        // The payload gets to rename itself, so the names it sends are validated against one another and against
        // the names of statuses it does not include. A current name of a submitted status is free to reuse.
        Set<String> taken = namesKeptOutsideThePayload(submitted, existingById);
        // Set.add returns false for a name already present after normalising, so "Lost" and "LOST"
        // collide. With stored 1 "Lost" and 2 "Found", sending both swapped passes, but sending
        // only {1, "Found"} fails because status 2 keeps "found".
        for (ArchiveStatus s : submitted) {
            if (!taken.add(normalise(s.getName()))) {
                throw new ArchiveStatusValidationException(ArchiveStatusErrorCode.DUPLICATE_NAME, s.getName());
            }
        }
    }

    /**
     * The normalised names of existing statuses the payload does not include; the payload cannot take them.
     */
    private Set<String> namesKeptOutsideThePayload(List<ArchiveStatus> submitted, Map<Integer, ArchiveStatus> existingById) {
        // New entries have null ids, which are filtered out so they reserve no stored name.
        Set<Integer> submittedIds = submitted.stream()
            .map(ArchiveStatus::getId)
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
        return existingById.values().stream()
            .filter(existing -> !submittedIds.contains(existing.getId()))
            .map(existing -> normalise(existing.getName()))
            .collect(Collectors.toCollection(HashSet::new));
    }

    private void validateAllExist(List<ArchiveStatus> submitted, Map<Integer, ArchiveStatus> existingById)
            throws ArchiveStatusNotFoundException {
        for (ArchiveStatus s : submitted) {
            if (s.getId() != null && !existingById.containsKey(s.getId())) {
                throw new ArchiveStatusNotFoundException("Archive status id " + s.getId());
            }
        }
    }

    private void applyUpdates(ArchiveStatusEntityType entityType, int workspaceId, String username,
                              List<ArchiveStatus> submitted, Map<Integer, ArchiveStatus> existingById) {

        // hasChanged compares exactly, so a case-only change such as "lost" to "Lost" counts as a
        // rename; the plan sees that the name is held by the same id and writes it directly.
        List<ArchiveStatus> renames = submitted.stream()
            .filter(s -> s.getId() != null)
            .filter(s -> hasChanged(s, existingById.get(s.getId())))
            .toList();

        // The plan can add a temporary parking step. For a swap of 1 "A" to "B" and 2 "B" to "A",
        // the first pass writes nothing, so status 1 is parked; then 2 becomes "A" and 1 becomes
        // "B", giving three updates, each leaving names unique.
        ArchiveStatusRenamePlan.order(renames, existingById)
            .forEach(rename -> archiveStatusRepository.update(entityType, rename.id(), workspaceId, username, rename.name()));
    }

    private boolean hasChanged(ArchiveStatus submitted, ArchiveStatus existing) {
        // existing is present here, because validateAllExist already rejected unknown ids.
        return !existing.getName().equals(submitted.getName());
    }

    private void applyInserts(ArchiveStatusEntityType entityType, int workspaceId, String username, List<ArchiveStatus> submitted) {

        // Inserts run in payload order, after all renames.
        submitted.stream()
            .filter(s -> s.getId() == null)
            .forEach(s -> archiveStatusRepository.insert(entityType, workspaceId, username, s.getName()));

    }

    /**
     * Uses the same normalising as the rename plan, so the validation and the ordering agree on
     * what counts as the same name; null becomes the empty string.
     */
    private String normalise(String name) {
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }
}
