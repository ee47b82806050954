/*
 * Lists the activity CSV column titles in the order the rows fill them.
 */
package com.calvitra.workspaceactivity.util;

public enum ActivityReportCsvHeader {

    DATE_TIME("Date/Time"),
    DESCRIPTION("Description"),
    FOLDER("Folder"),
    USER("User");

    private final String value;

    ActivityReportCsvHeader(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
