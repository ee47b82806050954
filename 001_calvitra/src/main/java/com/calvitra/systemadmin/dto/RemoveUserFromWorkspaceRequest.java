/*
 * Carries the username of the user to remove from a workspace, read by Jackson from the JSON
 * "userName" key through the constructor.
 */
package com.calvitra.systemadmin.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RemoveUserFromWorkspaceRequest {

    String userName;

    @JsonCreator
    public RemoveUserFromWorkspaceRequest(@JsonProperty("userName") String userName) {
        this.userName = userName;
    }
}
