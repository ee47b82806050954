/*
 * Supplies the four activity CSV headers from the enum, building a new array on each call so
 * callers can modify it.
 */
package com.calvitra.workspaceactivity.util;

import org.springframework.stereotype.Component;

@Component
public class ActivityReportCsvHeadersHelper {
    public String[] getHeaders() {
        return new String[]{ActivityReportCsvHeader.DATE_TIME.getValue(), ActivityReportCsvHeader.DESCRIPTION.getValue(), ActivityReportCsvHeader.FOLDER.getValue(), ActivityReportCsvHeader.USER.getValue()};
    }
}
