/*
 * Turns a TrackedEntitiesRequest's strings into typed search values: a SortDirection and
 * posted-date bounds as OffsetDateTime, both parsed with the shared CommonUtils US date formatter
 * and zone.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.utils.CommonUtils;

import java.time.OffsetDateTime;
import java.time.ZoneId;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class TrackedEntitiesSearchCriteria {
    private int workspaceId;
    private String sortColumn;
    private SortDirection sortOrder;
    private OffsetDateTime postedFrom;
    private OffsetDateTime postedTo;

    /**
     * Overwrites the sort and date fields from the request; workspaceId is left unchanged and must
     * be set separately.
     */
    public void fromRequest(TrackedEntitiesRequest request) {
        sortColumn = request.getSortColumn();
        sortOrder = SortDirection.from(request.getSortOrder());
        ZoneId zoneId = CommonUtils.zoneId;
        postedFrom = CommonUtils.getOffsetDateTime(request.getPostedFrom(), CommonUtils.usDateFormatter, zoneId, false);
        // Only the upper bound passes true as the last argument; postedFrom passes false.
        postedTo = CommonUtils.getOffsetDateTime(request.getPostedTo(), CommonUtils.usDateFormatter, zoneId, true);
        // Bounds are compared only when both are non-null, so a one-sided or empty range skips the
        // check.
        if(postedFrom != null && postedTo != null) {
            if(postedFrom.isAfter(postedTo)) {
                throw new IllegalArgumentException("Posted from must be before posted to");
            }
        }   
    }
}
