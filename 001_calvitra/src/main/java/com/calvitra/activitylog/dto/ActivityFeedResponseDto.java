/*
 * A page of feed rows with its offset, page size and a total count.
 */
package com.calvitra.activitylog.dto;

import java.util.List;

public record ActivityFeedResponseDto(
    int offset,
    int pageSize,
    int total,
    List<ActivityFeedRowDto> rows) {
}
