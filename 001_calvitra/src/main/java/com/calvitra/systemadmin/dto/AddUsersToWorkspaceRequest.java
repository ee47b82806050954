/*
 * Carries the usernames to add to a workspace; Jackson fills the list from the JSON "users" array
 * through the annotated constructor.
 */
package com.calvitra.systemadmin.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The request used when adding users to a workspace
 */
@Getter
@Setter
public class AddUsersToWorkspaceRequest {

    private List<String> users;

    @JsonCreator
    public AddUsersToWorkspaceRequest(
            @JsonProperty("users") List<String> users) {
        this.users = users;
    }


}
