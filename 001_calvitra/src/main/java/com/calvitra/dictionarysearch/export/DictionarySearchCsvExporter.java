/*
 * Builds a CSV report string by putting the header row first, then every data row, and handing all
 * lines to CSVUtils.formatToCSV for formatting.
 */
package com.calvitra.dictionarysearch.export;

import com.calvitra.exception.CSVReportException;
import com.calvitra.utils.CSVUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Service;

@Service
public class DictionarySearchCsvExporter {

    public String createReport(String[] reportHeaders, List<String[]> reportData) throws IOException, CSVReportException {
        // A null or zero-length header array is rejected before formatting. reportData is not
        // checked: an empty list sends only the header row to the formatter, and a null list fails
        // at addAll.
        if (ArrayUtils.isEmpty(reportHeaders)) {
            throw new CSVReportException("csv headers can not be empty");
        }
        List<String[]> lines = new ArrayList<>();
        lines.add(reportHeaders);
        lines.addAll(reportData);

        return CSVUtils.formatToCSV(lines);
    }

}
