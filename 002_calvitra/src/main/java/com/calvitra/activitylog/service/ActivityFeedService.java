/*
 * Builds one page of the activity feed, either for a whole owner section or for one entity's
 * sub-tab. Both public methods run the same steps in order: take the workspace id from the request
 * context, assert visibility (which throws before any row is read), clamp the page size, fetch the
 * page and its total count, then map each repository row to a DTO. Finally they overlay the
 * target's missing and archived flags, which are fetched in bulk for the whole page. The response
 * echoes the offset unchanged and reports the clamped size.
 */
package com.calvitra.activitylog.service;

import com.calvitra.activitylog.dto.ActivityFeedResponseDto;
import com.calvitra.activitylog.dto.ActivityFeedRowDto;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.repository.ActivityFeedRepository;
import com.calvitra.activitylog.util.ActivityTargetRef;
import com.calvitra.common.ContextManagerService;
import com.calvitra.targetref.TargetRow;

import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Read-side of the activity log: paginated feed for an owner-scoped section
 * or a single entity sub-tab, after checking that the owner or entity is
 * visible in the workspace.
 *
 * <p>Each row is also enriched with its reference target's state
 * (archived, missing) — see {@link ActivityTargetEnricher}.
 */
@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class ActivityFeedService {

    /**
     * Upper bound applied by clamp: a request for 500 rows returns at most 200, and the response
     * reports 200 as the page size.
     */
    private static final int MAX_PAGE_SIZE = 200;

    private final ActivityFeedRepository repository;
    private final ActivityVisibilityValidator visibilityValidator;
    private final ContextManagerService contextManagerService;
    private final ActivityTargetEnricher activityTargetEnricher;

    /** Whole-section feed: activity recorded against the owner. */
    public ActivityFeedResponseDto getOwnerFeed(ActivityEntityType ownerType, int ownerId, int offset, int pageSize) {
        // The workspace comes from the request context rather than from the caller, so every
        // repository query below is scoped to it.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        visibilityValidator.assertOwnerVisible(workspaceId, ownerType, ownerId);
        int clampedPageSize = clamp(pageSize);
        String ownerIdText = String.valueOf(ownerId);
        var sourceRows = repository.findByOwner(workspaceId, ownerType.name(), ownerIdText, offset, clampedPageSize);
        var rows = withTargetState(workspaceId, sourceRows,
            sourceRows.stream().map(ActivityFeedService::toRowDto).toList());
        // The total is a separate count over the same owner, not the page length, so a client can
        // page through using the offset.
        int total = repository.countByOwner(workspaceId, ownerType.name(), ownerIdText);
        return new ActivityFeedResponseDto(offset, clampedPageSize, total, rows);
    }

    /** Entity sub-tab feed: activity on that entity only. */
    public ActivityFeedResponseDto getEntityFeed(ActivityEntityType entityType, int entityId,
                                                 ActivityEntityType ownerType, int ownerId,
                                                 int offset, int pageSize) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        visibilityValidator.assertEntityVisible(workspaceId, entityType, entityId, ownerType, ownerId);
        int clampedPageSize = clamp(pageSize);
        String entityIdText = String.valueOf(entityId);
        var sourceRows = repository.findByEntity(workspaceId, entityType.name(), entityIdText, offset, clampedPageSize);
        // No entity pill on an entity's own sub-tab — it would only repeat the entity.
        var rows = withTargetState(workspaceId, sourceRows,
            sourceRows.stream().map(row -> withoutEntity(toRowDto(row))).toList());
        int total = repository.countByEntity(workspaceId, entityType.name(), entityIdText);
        return new ActivityFeedResponseDto(offset, clampedPageSize, total, rows);
    }

    private static int clamp(int pageSize) {
        // Example: 0 or a negative size becomes 1, 50 stays 50 and 500 becomes 200. The offset is
        // not clamped.
        return Math.min(Math.max(pageSize, 1), MAX_PAGE_SIZE);
    }

    /** Resolves target state for the page in bulk and attaches it to the rows. */
    private List<ActivityFeedRowDto> withTargetState(int workspaceId,
                                                     List<ActivityFeedRepository.ActivityLogRow> sourceRows,
                                                     List<ActivityFeedRowDto> rows) {
        // One enrich call covers the whole page. Its map is keyed by row id, so matching does not
        // depend on the two lists sharing an order. A row with no entry keeps the false/false
        // target that toRowDto set.
        var states = activityTargetEnricher.enrich(workspaceId, targetRows(sourceRows));
        return rows.stream()
            .map(row -> applyTargetState(row, states.get(row.id())))
            .toList();
    }

    /**
     * Each row id travels with its derived target reference and owner, so the enricher's results
     * can be matched back to rows.
     */
    private static List<TargetRow> targetRows(List<ActivityFeedRepository.ActivityLogRow> sourceRows) {
        return sourceRows.stream()
            .map(row -> new TargetRow(row.id(), targetRefOf(row), row.ownerType(), row.ownerId()))
            .toList();
    }

    /** Derives the row's target reference from its owner, entity and metadata. */
    private static String targetRefOf(ActivityFeedRepository.ActivityLogRow row) {
        return ActivityTargetRef.derive(row.ownerType(), row.ownerId(), row.entityType(), row.entityId(), row.metadata());
    }

    private static ActivityFeedRowDto applyTargetState(ActivityFeedRowDto row, ActivityTargetEnricher.TargetState state) {
        if (state == null) {
            return row;
        }
        // The DTO is rebuilt rather than changed in place. Only the target's missing and archived
        // flags change, and the reference is kept.
        return new ActivityFeedRowDto(row.id(), row.timestamp(), row.actor(), row.location(), row.action(),
            row.description(), row.entity(), row.metadata(),
            new ActivityFeedRowDto.TargetDto(row.target().targetRef(), state.missing(), state.archived()));
    }

    /**
     * Maps a raw log row to its DTO with both target flags set to false; withTargetState overlays
     * the real state afterwards.
     */
    static ActivityFeedRowDto toRowDto(ActivityFeedRepository.ActivityLogRow row) {
        // No entity pill when the event has no entity or its entity is the owner itself.
        boolean isOwnEvent = Objects.equals(row.entityType(), row.ownerType()) && Objects.equals(row.entityId(), row.ownerId());
        // Example: owner PROPOSAL 12 with entity PROPOSAL 12 gives no pill, while entity
        // SHRED_REPORT 5 gives a pill labelled "#5". Objects.equals keeps null ids from throwing.
        var entity = (isOwnEvent || row.entityType() == null) ? null
            : new ActivityFeedRowDto.EntityRefDto(row.entityType(), row.entityId(), "#" + row.entityId());
        // The timestamp is rendered through Instant.toString, which gives an ISO-8601 string in
        // UTC.
        return new ActivityFeedRowDto(
            row.id(),
            row.timestamp().toInstant().toString(),
            new ActivityFeedRowDto.ActorDto(row.actorUserName(), resolveDisplayName(row)),
            new ActivityFeedRowDto.LocationDto(row.subArea(), labelForSubArea(row.subArea())),
            new ActivityFeedRowDto.ActionDto(row.action(), labelForAction(row.action())),
            row.description(),
            entity,
            row.metadata(),
            new ActivityFeedRowDto.TargetDto(targetRefOf(row), false, false)
        );
    }

    private static ActivityFeedRowDto withoutEntity(ActivityFeedRowDto dto) {
        return new ActivityFeedRowDto(dto.id(), dto.timestamp(), dto.actor(), dto.location(), dto.action(),
            dto.description(), null, dto.metadata(), dto.target());
    }

    /** The actor's full name when known, otherwise the user name. */
    private static String resolveDisplayName(ActivityFeedRepository.ActivityLogRow row) {
        if (row.firstName() == null && row.lastName() == null) {
            return row.actorUserName();
        }
        // Example: a first name "X" alone becomes "X " and is trimmed to "X". A last name alone
        // passes unchanged, and when both are present they are joined by one space.
        String first = row.firstName() == null ? "" : row.firstName() + " ";
        String last = row.lastName() == null ? "" : row.lastName();
        return (first + last).trim();
    }

    private static String labelForSubArea(String subArea) {
        // The stored string must equal a SubArea constant name, or valueOf throws
        // IllegalArgumentException. A null sub-area gives a null label.
        return subArea == null ? null : SubArea.valueOf(subArea).getLabel();
    }

    private static String labelForAction(String action) {
        // The stored action must equal an ActionType constant name, or valueOf throws
        // IllegalArgumentException.
        return ActionType.valueOf(action).getLabel();
    }
}
