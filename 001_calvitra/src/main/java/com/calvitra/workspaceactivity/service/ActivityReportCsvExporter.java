/*
 * Builds CSV text by putting one header row ahead of the data rows and passing both to CSVUtils
 * for formatting.
 */
package com.calvitra.workspaceactivity.service;

import com.calvitra.exception.CSVReportException;
import com.calvitra.utils.CSVUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Service;

@Service
public class ActivityReportCsvExporter {

    public String createReport(String[] reportHeaders, List<String[]> reportData) throws IOException, CSVReportException {
        // Null or zero-length headers are rejected, but reportData is not checked, so an empty
        // list sends just the header row to the formatter.
        if (ArrayUtils.isEmpty(reportHeaders)) {
            throw new CSVReportException("csv headers can not be empty");
        }
        List<String[]> lines = new ArrayList<>();
        lines.add(reportHeaders);
        lines.addAll(reportData);
        return CSVUtils.formatToCSV(lines);
    }
}
