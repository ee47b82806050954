/*
 * A list of recent activity events, each with an id, text timestamp, actor, description and an
 * opportunity id that may be null.
 */
package com.calvitra.capture.dashboard.dto;

import java.util.List;

public record RecentActivityResponse(
        List<ActivityEventDTO> events
) {

    public record ActivityEventDTO(
            long id,
            String timestamp,
            String actorDisplayName,
            String description,
            Integer opportunityId,
            String opportunityName,
            String subArea,
            String areaLabel
    ) {}
}
