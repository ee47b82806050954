/*
 * Lists the columns an activity report can be sorted by, each tied to the database column name
 * taken from generated table constants. Request text is matched against those names to pick a
 * constant, and toString gives the name back.
 */
package com.calvitra.workspaceactivity;

import static com.calvitra.documentstore.db.tables.Folders.FOLDERS;
import static com.calvitra.documentstore.db.tables.WorkspaceActivity.WORKSPACE_ACTIVITY;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public enum WorkspaceActivityColumn {
    DESCRIPTION(WORKSPACE_ACTIVITY.DESCRIPTION.getName()),
    FOLDER_NAME(FOLDERS.NAME.getName()),
    USER_NAME(WORKSPACE_ACTIVITY.USER_NAME.getName()),
    EVENT_TIMESTAMP(WORKSPACE_ACTIVITY.EVENT_TIMESTAMP.getName());

    private final String value;

    WorkspaceActivityColumn(final String value) {
        this.value = value;
    }

    /**
     * Matches the exact, case-sensitive database column name, not the enum constant's name; null,
     * empty or unknown input returns null.
     */
    public static WorkspaceActivityColumn from(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }

        for (WorkspaceActivityColumn column : WorkspaceActivityColumn.values()) {
            if (Objects.equals(column.value, value)) {
                return column;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
