/*
 * Exposes two read-only GET endpoints under /api/activity that return one page of activity feed
 * rows, either for an owner or for a single entity scoped to its owner. Each handler turns the
 * path and query strings into ActivityEntityType values, then passes the ids, offset and pageSize
 * unchanged to ActivityFeedService, which builds the ActivityFeedResponseDto.
 */
package com.calvitra.activitylog.controller;

import com.calvitra.activitylog.dto.ActivityFeedResponseDto;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.service.ActivityFeedService;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/activity")
@RequiredArgsConstructor
public class ActivityFeedController {

  private static final int DEFAULT_PAGE_SIZE = 50;

  private final ActivityFeedService activityFeedService;

  @GetMapping("/owner/{ownerType}/{ownerId}")
  public ActivityFeedResponseDto getOwnerFeed(
      @PathVariable String ownerType,
      @PathVariable int ownerId,
      @RequestParam(defaultValue = "0") int offset,
      @RequestParam(defaultValue = "50") int pageSize) {

    // Matching is exact and case-sensitive through valueOf, so "PROPOSAL" resolves but "proposal"
    // fails with InvalidActivityTargetException before the service is called.
    ActivityEntityType resolvedType = ActivityEntityType.parseEntityType(ownerType);
    return activityFeedService.getOwnerFeed(resolvedType, ownerId, offset, pageSize);
  }

  @GetMapping("/entity/{entityType}/{entityId}")
  public ActivityFeedResponseDto getEntityFeed(
      @PathVariable String entityType,
      @PathVariable int entityId,
      @RequestParam String ownerType,
      @RequestParam int ownerId,
      @RequestParam(defaultValue = "0") int offset,
      @RequestParam(defaultValue = "50") int pageSize) {

    ActivityEntityType resolvedEntityType = ActivityEntityType.parseEntityType(entityType);
    // ownerType and ownerId have no default, so both must be sent as query parameters, and the
    // owner type goes through the same strict parsing as the entity type.
    ActivityEntityType resolvedOwnerType = ActivityEntityType.parseEntityType(ownerType);
    return activityFeedService.getEntityFeed(resolvedEntityType, entityId,
        resolvedOwnerType, ownerId, offset, pageSize);
  }
}
