/*
 * Turns a list of strings into CSV text. The static helper wraps each string as a one-column row,
 * and createReport formats those rows with CSVUtils.
 */
package com.calvitra.settings.export;

import com.calvitra.utils.CSVUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;

@Service
public class IgnoreListCsvExporter {

    public String createReport(List<String[]> reportData) throws IOException {

        // The rows are copied into a new list, so the formatter never holds the caller's list.
        List<String[]> lines = new ArrayList<>(reportData);
        return CSVUtils.formatToCSV(lines);
    }

    @NotNull
    public static List<String[]> convertListOfStringsToListOfStringArrays(List<String> stringList) {
        List<String[]> reportData = new ArrayList<>(List.of());
        // Each input string becomes its own single-cell row, so an empty input gives an empty row
        // list.
        for (String string : stringList) {
            reportData.add(new String[]{string});
        }
        return reportData;
    }
}
