/*
 * Flattens a map from term instances to dictionary names into CSV rows, one row per map entry.
 * getData uses the folder layout for the two folder content report types and the shorter document
 * layout for the PDF, Word and Excel types, and throws CSVReportException for any other type. Both
 * layouts put the dictionary name, taken from the map value, in the first column, followed by
 * fields of the instance. List fields are joined with ", ", and the row ends with the legend count
 * as density. Column order mirrors the headers DictionarySearchHeaderHelper returns for the same
 * report type.
 */
package com.calvitra.dictionarysearch.utils;

import com.calvitra.dictionarysearch.dto.DictionarySearchTermInstancesResponse;
import com.calvitra.enums.ReportType;
import com.calvitra.exception.CSVReportException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

import static com.calvitra.enums.ReportType.CSV_CONTENT_DOCUMENT_EXCEL;
import static com.calvitra.enums.ReportType.CSV_CONTENT_DOCUMENT_PDF;
import static com.calvitra.enums.ReportType.CSV_CONTENT_DOCUMENT_WORD;
import static com.calvitra.enums.ReportType.CSV_CONTENT_REPORT_FOLDER_BY_DOCUMENT;
import static com.calvitra.enums.ReportType.CSV_CONTENT_REPORT_FOLDER_BY_FOLDER;

@Component
public class DictionarySearchCsvContentDataHelper {

    /**
     * The three document types share one row layout and differ only in their header labels, so the
     * same location and paraNo values appear under PAGE, HEADING, or PAGE and ROW_NUMBER.
     */
    public List<String[]> getData(ReportType reportType,
            Map<DictionarySearchTermInstancesResponse, String> termInstancesWithDictionary)
            throws CSVReportException {
        if (CSV_CONTENT_REPORT_FOLDER_BY_FOLDER.equals(reportType)
                || CSV_CONTENT_REPORT_FOLDER_BY_DOCUMENT.equals(reportType)) {
            return getDataForFolderContent(termInstancesWithDictionary);
        } else if (CSV_CONTENT_DOCUMENT_PDF.equals(reportType) || CSV_CONTENT_DOCUMENT_WORD.equals(reportType)
                || CSV_CONTENT_DOCUMENT_EXCEL.equals(reportType)) {
            return getDataForDocument(termInstancesWithDictionary);
        } else {
            throw new CSVReportException("unsupported report type");
        }

    }

    private List<String[]> getDataForFolderContent(
            Map<DictionarySearchTermInstancesResponse, String> termInstancesWithDictionary) {
        List<String[]> lines = new ArrayList<>();
        String[] line;
        // Rows follow the map's entry iteration order, so their sequence is stable only if the
        // caller's map keeps one; each key yields exactly one row.
        for (Map.Entry<DictionarySearchTermInstancesResponse, String> termInstance : termInstancesWithDictionary
                .entrySet()) {
            // Ten columns: the document layout with the document name added in second place,
            // matching the DOCUMENT column of the folder content header.
            line = new String[]{
                    termInstance.getValue(),
                    termInstance.getKey().getDocName(),
                    Objects.requireNonNullElse(termInstance.getKey().getLocation(), ""),
                    Objects.requireNonNullElse(String.valueOf(termInstance.getKey().getParaNo()), ""),
                    Objects.requireNonNullElse(termInstance.getKey().getRef(), ""),
                    Objects.requireNonNullElse(termInstance.getKey().getPlainText(), ""),
                    Objects.requireNonNullElse(String.join(", ", termInstance.getKey().getCategories()), ""),
                    Objects.requireNonNullElse(String.join(", ", termInstance.getKey().getLegend()), ""),
                    Objects.requireNonNullElse(String.join(", ", termInstance.getKey().getDescription()), ""),
                    Objects.requireNonNullElse(String.valueOf(termInstance.getKey().getLegend().size()), "0")
            };
            lines.add(line);
        }
        return lines;
    }

    private List<String[]> getDataForDocument(
            Map<DictionarySearchTermInstancesResponse, String> termInstancesWithDictionary) {
        List<String[]> lines = new ArrayList<>();
        String[] line;
        for (Map.Entry<DictionarySearchTermInstancesResponse, String> termInstance : termInstancesWithDictionary
                .entrySet()) {
            // Example: a legend of ["loan", "debt"] gives a TERM cell of "loan, debt" and a
            // DENSITY cell of "2", while an empty legend gives "" and "0".
            line = new String[]{
                    termInstance.getValue(),
                    Objects.requireNonNullElse(termInstance.getKey().getLocation(), ""),
                    Objects.requireNonNullElse(String.valueOf(termInstance.getKey().getParaNo()), ""),
                    Objects.requireNonNullElse(termInstance.getKey().getRef(), ""),
                    Objects.requireNonNullElse(termInstance.getKey().getPlainText(), ""),
                    Objects.requireNonNullElse(String.join(", ", termInstance.getKey().getCategories()), ""),
                    Objects.requireNonNullElse(String.join(", ", termInstance.getKey().getLegend()), ""),
                    Objects.requireNonNullElse(String.join(", ", termInstance.getKey().getDescription()), ""),
                    Objects.requireNonNullElse(String.valueOf(termInstance.getKey().getLegend().size()), "0")
            };
            lines.add(line);
        }

        return lines;
    }
}
