/*
 * Produces the activity CSV download in four steps. Headers come from the header helper, and the
 * content helper turns events into filtered, time-formatted rows. The exporter joins both into CSV
 * text, and CsvService writes that text to the HTTP response under the name "Activity". The class
 * keeps only its four constructor-injected collaborators, so each call works on its own arguments
 * alone.
 */
package com.calvitra.workspaceactivity.service;

import com.calvitra.common.service.CsvService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.workspaceactivity.dto.ActivityStatsResponse;
import com.calvitra.workspaceactivity.util.ActivityReportCsvContentDataHelper;
import com.calvitra.workspaceactivity.util.ActivityReportCsvHeadersHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.time.ZoneId;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ActivityReportCsvService {
    private final ActivityReportCsvExporter activityReportCsvExporter;
    private final ActivityReportCsvContentDataHelper activityReportCsvContentDataHelper;
    private final ActivityReportCsvHeadersHelper csvActivityReportHeadersHelper;
    private final CsvService csvService;

    public ActivityReportCsvService(ActivityReportCsvExporter activityReportCsvExporter, ActivityReportCsvContentDataHelper activityReportCsvContentDataHelper, ActivityReportCsvHeadersHelper csvActivityReportHeadersHelper, CsvService csvService) {
        this.activityReportCsvExporter = activityReportCsvExporter;
        this.activityReportCsvContentDataHelper = activityReportCsvContentDataHelper;
        this.csvActivityReportHeadersHelper = csvActivityReportHeadersHelper;
        this.csvService = csvService;
    }

    /**
     * filter must not be null; it is matched as a substring of each event name, and an empty
     * string keeps every event. zoneId decides the local time printed for each event.
     */
    public void generateCsvReport(List<ActivityStatsResponse> dataList, String filter, ZoneId zoneId, HttpServletRequest request, HttpServletResponse response) throws CSVReportException, IOException {
        String[] reportHeaders = csvActivityReportHeadersHelper.getHeaders();
        List<String[]> reportData = activityReportCsvContentDataHelper.getData(dataList, filter, zoneId);
        // The full report text is built before downloadCsv is called, so an exception thrown here
        // happens before this method passes anything to the response.
        String report = activityReportCsvExporter.createReport(reportHeaders, reportData);
        csvService.downloadCsv(report, "Activity", request, response);

    }

}
