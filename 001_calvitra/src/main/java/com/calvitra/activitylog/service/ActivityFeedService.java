/*
 * Serves paged activity feeds for the current workspace, covering either everything logged against
 * an owner or one entity within it. Each public method reads the workspace from the request
 * context and has ActivityVisibilityValidator reject targets that workspace cannot see. It then
 * clamps the page size, fetches one page of rows plus a total count from ActivityFeedRepository,
 * and maps each row to a display DTO with labels and a resolved actor name.
 */
package com.calvitra.activitylog.service;

import com.calvitra.activitylog.dto.ActivityFeedResponseDto;
import com.calvitra.activitylog.dto.ActivityFeedRowDto;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.repository.ActivityFeedRepository;
import com.calvitra.common.ContextManagerService;

import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Both public methods run their page query and their count query inside one read-only transaction.
 */
@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class ActivityFeedService {

    private static final int MAX_PAGE_SIZE = 200;

    private final ActivityFeedRepository repository;
    private final ActivityVisibilityValidator visibilityValidator;
    private final ContextManagerService contextManagerService;

    public ActivityFeedResponseDto getOwnerFeed(ActivityEntityType ownerType, int ownerId, int offset, int pageSize) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        visibilityValidator.assertOwnerVisible(workspaceId, ownerType, ownerId);
        int clampedPageSize = clamp(pageSize);
        String ownerIdText = String.valueOf(ownerId);
        List<ActivityFeedRowDto> rows = repository
                .findByOwner(workspaceId, ownerType.name(), ownerIdText, offset, clampedPageSize)
                .stream()
                .map(ActivityFeedService::toRowDto)
                .toList();
        // The total counts every matching row, not just this page, so a client can work out
        // further pages from offset, page size and total.
        int total = repository.countByOwner(workspaceId, ownerType.name(), ownerIdText);
        return new ActivityFeedResponseDto(offset, clampedPageSize, total, rows);
    }

    public ActivityFeedResponseDto getEntityFeed(
            ActivityEntityType entityType,
            int entityId,
            ActivityEntityType ownerType,
            int ownerId,
            int offset,
            int pageSize
    ) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The owner type and id serve only this check; the queries below filter by entity alone.
        visibilityValidator.assertEntityVisible(workspaceId, entityType, entityId, ownerType, ownerId);
        int clampedPageSize = clamp(pageSize);
        String entityIdText = String.valueOf(entityId);
        // Every row already concerns the requested entity, so withoutEntity drops the per-row
        // entity reference after mapping.
        List<ActivityFeedRowDto> rows = repository
                .findByEntity(workspaceId, entityType.name(), entityIdText, offset, clampedPageSize)
                .stream()
                .map(ActivityFeedService::toRowDto)
                .map(ActivityFeedService::withoutEntity)
                .toList();
        int total = repository.countByEntity(workspaceId, entityType.name(), entityIdText);
        return new ActivityFeedResponseDto(offset, clampedPageSize, total, rows);
    }

    /**
     * Bounds the page size to 1..MAX_PAGE_SIZE: 0 or a negative value becomes 1, 500 becomes 200,
     * and 50 stays 50.
     */
    private static int clamp(int pageSize) {
        return Math.min(Math.max(pageSize, 1), MAX_PAGE_SIZE);
    }

    static ActivityFeedRowDto toRowDto(ActivityFeedRepository.ActivityLogRow row) {
        // Events on the owner itself carry no separate entity reference
        boolean isOwnEvent = Objects.equals(row.entityType(), row.ownerType())
                && Objects.equals(row.entityId(), row.ownerId());
        // A null entity type also yields no reference; otherwise the label is "#" plus the id, so
        // entity id 42 gives "#42".
        var entity = isOwnEvent || row.entityType() == null
                ? null
                : new ActivityFeedRowDto.EntityRefDto(row.entityType(), row.entityId(), "#" + row.entityId());
        // The timestamp becomes an Instant rendered as ISO-8601 text, and actor, location and
        // action each pair the raw code with a readable label.
        return new ActivityFeedRowDto(
                row.id(),
                row.timestamp().toInstant().toString(),
                new ActivityFeedRowDto.ActorDto(row.actorUserName(), resolveDisplayName(row)),
                new ActivityFeedRowDto.LocationDto(row.subArea(), labelForSubArea(row.subArea())),
                new ActivityFeedRowDto.ActionDto(row.action(), labelForAction(row.action())),
                row.description(),
                entity,
                row.metadata()
        );
    }

    private static ActivityFeedRowDto withoutEntity(ActivityFeedRowDto dto) {
        return new ActivityFeedRowDto(
                dto.id(), dto.timestamp(), dto.actor(), dto.location(),
                dto.action(), dto.description(), null, dto.metadata()
        );
    }

    /**
     * Falls back to the user name only when both name parts are null; otherwise it joins what is
     * present and trims, so "Ann" alone gives "Ann" and "Lee" alone gives "Lee".
     */
    private static String resolveDisplayName(ActivityFeedRepository.ActivityLogRow row) {
        if (row.firstName() == null && row.lastName() == null) {
            return row.actorUserName();
        }
        String firstName = row.firstName() == null ? "" : row.firstName() + " ";
        String lastName = row.lastName() == null ? "" : row.lastName();
        return (firstName + lastName).trim();
    }

    /**
     * A null sub-area gives a null label; any other value must equal a SubArea constant name, or
     * valueOf throws IllegalArgumentException and the feed request fails.
     */
    private static String labelForSubArea(String subArea) {
        return subArea == null ? null : SubArea.valueOf(subArea).getLabel();
    }

    /**
     * There is no null branch here, so each row's action must be the name of an ActionType
     * constant.
     */
    private static String labelForAction(String action) {
        return ActionType.valueOf(action).getLabel();
    }
}
