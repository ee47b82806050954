package com.calvitra.nextgen.dto;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Contract together with its workspace and archive details, including the archive-status name.
 */
@Data
public class ContractDTO {
    private Integer id;
    private Integer workspaceId;
    private String name;
    private String contractId;
    private LocalDateTime archivedAt;
    private String archivedBy;
    private String createdBy;
    /**
     * The archive status id and name are separate fields, and nothing in this class keeps them
     * consistent.
     */
    private Integer archiveStatusId;
    private String archiveStatusName;
    private String archiveNote;
}
