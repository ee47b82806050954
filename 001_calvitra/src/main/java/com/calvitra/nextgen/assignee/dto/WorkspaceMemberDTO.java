package com.calvitra.nextgen.assignee.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A member of the workspace who can be assigned to an entity.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WorkspaceMemberDTO {

    private Integer workspaceUserId;
    private String userName;
    private String firstName;
    private String lastName;
}
