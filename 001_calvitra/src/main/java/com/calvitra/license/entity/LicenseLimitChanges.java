package com.calvitra.license.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import org.springframework.web.util.HtmlUtils;

/**
 * Represents changes in license limits enforced by the license file upload
 * process.
 */
@Getter
@Setter
public class LicenseLimitChanges {

    /**
     * Workspace reserved licenses disabled event.
     */
    public static final String WORKSPACE_RESERVED_LICENSES_DISABLED = "WorkspaceReservedLicensesDisabled";

    /**
     * Workspace users deactivated mode.
     */
    public static final String WORKSPACES_USERS_DEACTIVATED = "WorkspaceUsersDeactivated";

    /**
     * Users deactivated and reserved licenses disabled mode.
     */
    public static final String USERS_AND_RESERVED_LICENSES_DEACTIVATED = "usersAndReservedLicensesDeactivated";

    private boolean workspaceReservedLicensesDisabled;
    private boolean usersAndReservedLicensesDeactivated;

    /**
     * The list of deactivated users, as key/value pairs.
     */
    private List<Map.Entry<String, String>> deactivatedUsers = new ArrayList<>();

    /**
     * Replaces the list of deactivated users.
     * 
     * @param deactivatedUsers list of key/value pairs
     */
    public void addAllDeactivatedUser(List<Map.Entry<String, String>> deactivatedUsers) {

        // Replaces the current list instead of appending, and keeps the given list without copying
        // it. A null argument makes isWorkspaceUsersDeactivated throw.
        this.deactivatedUsers = deactivatedUsers;
    }

    /**
     * Checks if any of the users in workspaces have been deactivated as a result of
     * uploading the license file.
     * 
     * @return true if any of the workspace users were deactivated
     */
    public boolean isWorkspaceUsersDeactivated() {
        return !deactivatedUsers.isEmpty();
    }

    /**
     * Returns a state of license limits changes.
     * <p>
     * State can include none/all/any of the following changes:
     * <ul>
     * <li>users were deactivated,
     * <li>licenses used in workspace for reserved licensing were disabled.
     * </ul>
     * Depending on the combination of changes made, the corresponding state is
     * determined.
     * 
     * @return state
     */
    public String getState() {

        // The combined case must be tested first, or it would be reported as only one of the two
        // changes.
        if (isWorkspaceReservedLicensesDisabled() && isWorkspaceUsersDeactivated()) {
            return USERS_AND_RESERVED_LICENSES_DEACTIVATED;
        } else if (isWorkspaceUsersDeactivated()) {
            return WORKSPACES_USERS_DEACTIVATED;
        } else if (isWorkspaceReservedLicensesDisabled()) {
            return WORKSPACE_RESERVED_LICENSES_DISABLED;
        } else {
            // An empty string means no limit changed.
            return "";
        }
    }

    /**
     * Returns a user deactivation in HTML format
     * 
     * @return a string that represents a list of users who have been deactivated
     */
    public String getDeactivatedUsersRepresentation() {
        // Keys and values are HTML-escaped because the result is joined with <br/> into markup. A
        // null key or value renders as "null".
        return deactivatedUsers.stream()
                .map(entry -> HtmlUtils.htmlEscape(String.valueOf(entry.getKey())) + " : "
                        + HtmlUtils.htmlEscape(String.valueOf(entry.getValue())))
                .collect(Collectors.joining("<br/> "));
    }
}
