package com.calvitra.technicalalignment.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A request to start a technical-alignment analysis, with the workspace and user that start it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StartAnalysisRequestDto {
    private String ownerType;
    private Integer ownerId;
    private Integer[] contractIds;
    private Integer[] documentIds;
    private Integer workspaceId;
    private String name;
    private String description;
    private String username;
    private String operationId;
}
