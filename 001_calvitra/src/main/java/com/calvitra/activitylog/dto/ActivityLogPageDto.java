/*
 * One page of log entries with its offset, size, a total count and a filtered total.
 */
package com.calvitra.activitylog.dto;

import java.util.List;

public record ActivityLogPageDto(
    int offset,
    int pageSize,
    int total,
    int filteredTotal,
    List<ActivityLogEntryDto> rows) {
}
