/*
 * Holds the per-user usage rows plus a maxFiles count for JSON; the CSV usage export reads only
 * the users list.
 */
package com.calvitra.workspaceactivity.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.usermanagement.UserUsage;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class UserUsageStatsResponse {
    @JsonProperty("users")
    private List<UserUsage> users;
    @JsonProperty("maxFiles")
    private int maxFiles;
}
