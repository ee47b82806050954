/*
 * Carries a contract's identity, workspace, archive state and creator as a mutable bean whose
 * accessors Lombok generates.
 */
package com.calvitra.nextgen.dto;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ContractDTO {

    private Integer id;
    private Integer workspaceId;
    private String name;
    private String contractId;
    private LocalDateTime archivedAt;
    private String archivedBy;
    private String createdBy;
}
