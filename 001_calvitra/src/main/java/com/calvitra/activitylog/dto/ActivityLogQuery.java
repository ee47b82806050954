/*
 * Parameters for one activity log page: workspace, area, search text, sort field and direction,
 * offset and page size.
 */
package com.calvitra.activitylog.dto;

import com.calvitra.activitylog.enums.ActivityLogSort;
import com.calvitra.common.enums.SortDirection;

public record ActivityLogQuery(
    int workspaceId,
    String area,
    String search,
    ActivityLogSort sort,
    SortDirection order,
    int offset,
    int pageSize) {
}
