/*
 * Holds the archived-opportunity total and one count per archive status, keyed by status id and
 * name.
 */
package com.calvitra.capture.dashboard.dto;

import java.util.List;

public record ArchivedOpportunitiesByReasonResponse(int totalArchivedCount,
                                                    List<ReasonBreakdownDTO> reasons) {

    public record ReasonBreakdownDTO(
            int statusId,
            String statusName,
            int count
    ) {
    }

}
