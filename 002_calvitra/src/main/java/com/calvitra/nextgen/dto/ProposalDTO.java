/*
 * Mutable proposal record with Lombok getters and setters and only the implicit no-args
 * constructor; startedBy here is a plain string.
 */
package com.calvitra.nextgen.dto;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProposalDTO {
    private Integer id;
    private Integer workspaceId;
    private String startedBy;
    private LocalDateTime startedDate;
    private String status;
    private String proposalType;
    private Integer opportunityId;
    private String title;
    private String description;

    private LocalDateTime archivedAt;
    private String archivedBy;
    /**
     * Id and name are set separately, so nothing here keeps them consistent.
     */
    private Integer archiveStatusId;
    private String archiveStatusName;
    private String archiveNote;
}
