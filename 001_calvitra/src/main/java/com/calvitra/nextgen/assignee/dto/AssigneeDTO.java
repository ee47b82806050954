/*
 * One assignee row: the owner's workspace user id and names, who assigned them, and when.
 */
package com.calvitra.nextgen.assignee.dto;

import java.time.OffsetDateTime;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AssigneeDTO {
    private int workspaceUserId;
    private String userName;
    private String firstName;
    private String lastName;
    private String assignedByUserName;
    private OffsetDateTime assignedAt;
}
