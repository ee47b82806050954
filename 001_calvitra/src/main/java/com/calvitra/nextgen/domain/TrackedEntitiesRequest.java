/*
 * Holds the raw sort and posted-date filter strings for a tracked-entities search, before any
 * parsing.
 */
package com.calvitra.nextgen.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class TrackedEntitiesRequest {
    /**
     * Defaults give postedDate in descending order when the caller sets no sort.
     */
    private String sortColumn = "postedDate";
    private String sortOrder = "DESC";
    private String postedFrom;
    private String postedTo;
}
