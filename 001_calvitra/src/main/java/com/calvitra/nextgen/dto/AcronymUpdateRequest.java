package com.calvitra.nextgen.dto;

import com.calvitra.acronym.dto.AcronymCriticality;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Criticality and notes edits of the rows of an acronym report.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AcronymUpdateRequest {
    private List<AcronymUpdate> acronymUpdates;

    /**
     * An edit of the row at acronymIndex in the stored acronym list; a null value leaves the
     * row's value as it is.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AcronymUpdate {
        private Integer acronymIndex;
        private AcronymCriticality criticality;
        private String notes;
    }
}
