/*
 * Result of a bulk CSV user import: a message, a per-user report string and the refreshed
 * workspace.
 */
package com.calvitra.useradmin.dto;

import com.calvitra.common.dto.WorkspacesResponse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ImportUsersWithRolesResponse {
    private String message;
    private String usersReportString;
    private WorkspacesResponse workspacesResponse;
}
