/*
 * Builds the CSV header row for each report type, with columns in the same order as the rows built
 * by the result and content data helpers. The single-argument getHeaders covers the content report
 * types and the per-document result report, each with a fixed array. The overload taking
 * extraHeaders covers only the folder-by-folder result report, whose width depends on the caller.
 * Any type an overload does not handle raises CSVReportException, so callers must choose the
 * overload that fits the type.
 */
package com.calvitra.dictionarysearch.utils;

import com.calvitra.dictionarysearch.export.CsvHeader;
import com.calvitra.enums.ReportType;
import com.calvitra.exception.CSVReportException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Component;

import static com.calvitra.enums.ReportType.CSV_CONTENT_DOCUMENT_EXCEL;
import static com.calvitra.enums.ReportType.CSV_CONTENT_DOCUMENT_PDF;
import static com.calvitra.enums.ReportType.CSV_CONTENT_DOCUMENT_WORD;
import static com.calvitra.enums.ReportType.CSV_CONTENT_REPORT_FOLDER_BY_DOCUMENT;
import static com.calvitra.enums.ReportType.CSV_CONTENT_REPORT_FOLDER_BY_FOLDER;
import static com.calvitra.enums.ReportType.CSV_RESULT_REPORT_DOCUMENT;
import static com.calvitra.enums.ReportType.CSV_RESULT_REPORT_FOLDER_BY_FOLDER;

@Component
public class DictionarySearchHeaderHelper {

    /**
     * CSV_RESULT_REPORT_FOLDER_BY_FOLDER is not handled here and throws, because its width depends
     * on the document list passed to the extraHeaders overload.
     */
    public String[] getHeaders(ReportType reportType) throws CSVReportException {
        String[] headers;
        if (CSV_CONTENT_REPORT_FOLDER_BY_FOLDER.equals(reportType)
                || CSV_CONTENT_REPORT_FOLDER_BY_DOCUMENT.equals(reportType)) {
            // Ten labels, and the only layout with a DOCUMENT column, because folder content rows
            // carry the document name in second place.
            headers = new String[]{
                    CsvHeader.DICTIONARY.getValue(), CsvHeader.DOCUMENT.getValue(),
                    CsvHeader.LOCATION.getValue(), CsvHeader.PARA_NO.getValue(), CsvHeader.REF.getValue(),
                    CsvHeader.CONTENT.getValue(), CsvHeader.CATEGORY.getValue(),
                    CsvHeader.TERM.getValue(), CsvHeader.TERM_DESCRIPTION.getValue(),
                    CsvHeader.DENSITY.getValue()
            };
        } else if (CSV_CONTENT_DOCUMENT_PDF.equals(reportType)) {
            // Nine labels, with the instance's location value shown under PAGE.
            headers = new String[]{
                    CsvHeader.DICTIONARY.getValue(), CsvHeader.PAGE.getValue(),
                    CsvHeader.PARA_NO.getValue(), CsvHeader.REF.getValue(), CsvHeader.CONTENT.getValue(),
                    CsvHeader.CATEGORY.getValue(), CsvHeader.TERM.getValue(),
                    CsvHeader.TERM_DESCRIPTION.getValue(), CsvHeader.DENSITY.getValue()};
        } else if (CSV_CONTENT_DOCUMENT_WORD.equals(reportType)) {
            // Identical to the PDF layout except that the location slot is labelled HEADING.
            headers = new String[]{
                    CsvHeader.DICTIONARY.getValue(), CsvHeader.HEADING.getValue(),
                    CsvHeader.PARA_NO.getValue(), CsvHeader.REF.getValue(), CsvHeader.CONTENT.getValue(),
                    CsvHeader.CATEGORY.getValue(), CsvHeader.TERM.getValue(),
                    CsvHeader.TERM_DESCRIPTION.getValue(), CsvHeader.DENSITY.getValue()};
        } else if (CSV_CONTENT_DOCUMENT_EXCEL.equals(reportType)) {
            // Relabels both position columns: PAGE for the location and ROW_NUMBER for the
            // paragraph number.
            headers = new String[]{
                    CsvHeader.DICTIONARY.getValue(), CsvHeader.PAGE.getValue(),
                    CsvHeader.ROW_NUMBER.getValue(), CsvHeader.REF.getValue(), CsvHeader.CONTENT.getValue(),
                    CsvHeader.CATEGORY.getValue(), CsvHeader.TERM.getValue(),
                    CsvHeader.TERM_DESCRIPTION.getValue(), CsvHeader.DENSITY.getValue()};
        } else if (CSV_RESULT_REPORT_DOCUMENT.equals(reportType)) {
            // Three labels only, matching the per-document result rows, which carry no
            // per-document counts.
            headers = new String[]{
                    CsvHeader.CATEGORY.getValue(),
                    CsvHeader.TERM.getValue(),
                    CsvHeader.FREQUENCY.getValue()
            };
        } else {
            throw new CSVReportException("unsupported report type");
        }
        return headers;
    }

    /**
     * extraHeaders must be non-null and is appended after the three fixed labels; for example,
     * ["Doc1", "Doc2"] gives CATEGORY, TERM, FREQUENCY, Doc1, Doc2, five columns that match rows
     * carrying two document counts.
     */
    public String[] getHeaders(ReportType reportType, List<String> extraHeaders) throws CSVReportException {
        String[] headers;
        if (CSV_RESULT_REPORT_FOLDER_BY_FOLDER.equals(reportType)) {
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
            // addAll can grow it.
            List<String> allHeaders = new ArrayList<>(Arrays.asList(
                    CsvHeader.CATEGORY.getValue(),
                    CsvHeader.TERM.getValue(),
                    CsvHeader.FREQUENCY.getValue()));
            allHeaders.addAll(extraHeaders);
            headers = convertToStringArray(allHeaders);
        } else {
            throw new CSVReportException("unsupported report type");
        }
        return headers;
    }

    @NotNull
    private static String[] convertToStringArray(List<String> headers) {
        String[] line = new String[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            line[i] = headers.get(i);
        }
        return line;
    }
}
