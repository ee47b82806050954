/*
 * Groups a status list with one lock flag and the updater's name.
 */
package com.calvitra.archivestatus.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ArchiveStatusesResponse {
    private List<ArchiveStatus> statuses;
    private Boolean locked;
    private String updatedBy;
}
