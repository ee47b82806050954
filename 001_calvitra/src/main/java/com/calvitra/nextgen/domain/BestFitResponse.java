package com.calvitra.nextgen.domain;

import lombok.Data;

/**
 * An opportunity ranked by best fit: its business and technical alignment and their overall fit.
 */
@Data
public class BestFitResponse {

    private Integer id;
    private Integer workspaceId;
    private String title;
    private String departmentAgency;
    private String type;
    private String businessAlignmentScore;
    private Integer technicalAlignmentScore;
    private Integer overallFit;
}
