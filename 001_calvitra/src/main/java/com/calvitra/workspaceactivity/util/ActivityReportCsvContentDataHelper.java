/*
 * Turns activity events into CSV rows of local time, event text, doc-set name and user. Events
 * whose text does not contain the filter are skipped.
 */
package com.calvitra.workspaceactivity.util;

import com.calvitra.workspaceactivity.dto.ActivityStatsResponse;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class ActivityReportCsvContentDataHelper {
    public List<String[]> getData(List<ActivityStatsResponse> dataList, String filter, ZoneId zoneId) {
        // Day.month.year with 24-hour time and no seconds, so events within the same minute print
        // the same time.
        String pattern = "dd.MM.yyyy HH:mm";
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        List<String[]> lines = new ArrayList<>();
        for (ActivityStatsResponse data : dataList) {
            // The match is a case-sensitive substring test. With a non-empty filter, each event's
            // text must be non-null.
            if (!filter.isEmpty() && !data.getEvent().contains(filter)) {
                continue;
            }

            Instant instant = Instant.ofEpochMilli(data.getDate());

            // The same instant prints a different local time for each zoneId, so the caller's zone
            // decides the time shown.
            ZonedDateTime zonedDateTime = instant.atZone(zoneId);

            // Column order matches the header helper (time, description, folder, user); a missing
            // doc-set name becomes an empty cell.
            lines.add(new String[]{
                zonedDateTime.format(formatter),
                data.getEvent(),
                Objects.requireNonNullElse(data.getDocSetName(), ""),
                data.getUsername()
            });
        }

        return lines;
    }
}
