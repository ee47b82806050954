/*
 * Maps a request string such as "sortData" or "exportData" to an action constant by exact,
 * case-sensitive match.
 */
package com.calvitra.workspaceactivity.util;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public enum UserUsageAction {
    SORT_DATA("sortData"),
    EXPORT_DATA("exportData");

    private final String value;

    UserUsageAction(final String value) {
        this.value = value;
    }

    public static UserUsageAction from(String value) {
        // Null or empty input fails with its own message; any other unmatched value, such as
        // "SortData", runs through the loop and reaches the second exception.
        if (StringUtils.isEmpty(value)) {
            throw new IllegalArgumentException("No action specified");
        }
        for (UserUsageAction userUsageAction : UserUsageAction.values()) {
            if (Objects.equals(userUsageAction.value, value)) {
                return userUsageAction;
            }
        }
        throw new IllegalArgumentException("No constant with value " + value + " found");
    }
}
