/*
 * Turns dictionary search result trees into CSV rows, one String array per term, for two report
 * types. Each public getData overload accepts exactly one report type and throws
 * CSVReportException for any other, then walks the categories and, inside each, its items. Every
 * item passes through isItemSelectedTerm, so an empty selection keeps every term and a non-empty
 * one keeps only the terms whose id it contains. Folder rows carry one count per document after
 * three fixed columns, while document rows have just the three.
 */
package com.calvitra.dictionarysearch.utils;

import com.calvitra.dictionarysearch.dto.FolderResponse;
import com.calvitra.enums.ReportType;
import com.calvitra.exception.CSVReportException;
import com.calvitra.response.DocumentResponse;
import com.calvitra.response.GroupResponse;
import com.calvitra.response.TermResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Component;

import static com.calvitra.enums.ReportType.CSV_RESULT_REPORT_DOCUMENT;
import static com.calvitra.enums.ReportType.CSV_RESULT_REPORT_FOLDER_BY_FOLDER;
import static org.apache.commons.collections4.CollectionUtils.emptyIfNull;

@Component
public class DictionarySearchCSVResultsDataHelper {

    /**
     * Any type other than CSV_RESULT_REPORT_FOLDER_BY_FOLDER fails with CSVReportException,
     * including CSV_RESULT_REPORT_DOCUMENT, which only the DocumentResponse overload accepts.
     */
    public List<String[]> getData(ReportType reportType, FolderResponse folderResponse, List<String> selectedTerms)
            throws CSVReportException {
        if (CSV_RESULT_REPORT_FOLDER_BY_FOLDER.equals(reportType)) {
            return getDataForFolderResults(folderResponse, selectedTerms);
        } else {
            throw new CSVReportException("unsupported report type");
        }
    }

    public List<String[]> getData(ReportType reportType, DocumentResponse documentResponse, List<String> selectedTerms)
            throws CSVReportException {
        if (CSV_RESULT_REPORT_DOCUMENT.equals(reportType)) {
            return getDataForDocumentResults(documentResponse, selectedTerms);
        } else {
            throw new CSVReportException("unsupported report type");
        }
    }

    private List<String[]> getDataForFolderResults(FolderResponse folderResponse, List<String> selectedTerms) {
        List<String[]> lines = new ArrayList<>();
        String[] line;
        // Rows come out in category order, and within a category in item order.
        for (GroupResponse category : folderResponse.getDictionaryResponse().getCategories()) {
            for (TermResponse item : category.getItems()) {
                // A true result means the item lies outside a non-empty selection and gets no row;
                // selectedTerms must be non-null because isEmpty is called on it.
                boolean isSelectedTermExists = isItemSelectedTerm(selectedTerms, item);
                if (isSelectedTermExists) {
                    continue;
                }
                // One count per document, in the order of item.getDocuments(); for the header row
                // to line up, the extra headers passed to DictionarySearchHeaderHelper must name
                // the documents in this same order.
                List<String> docTermFreq = item.getDocuments().stream()
                        .map(documentResponse -> String.valueOf(documentResponse.getOccurrences())).toList();

                // Example: category "Risk", term "fraud" with 5 occurrences spread over documents
                // holding 2 and 3 gives ["Risk", "fraud", "5", "2", "3"], and a null name becomes
                // an empty cell.
                List<String> reportData = new ArrayList<>();
                reportData.add(Objects.requireNonNullElse(category.getCategoryName(), ""));
                reportData.add(Objects.requireNonNullElse(item.getItemName(), ""));
                reportData.add(Objects.requireNonNullElse(String.valueOf(item.getOccurrences()), "0"));
                reportData.addAll(docTermFreq);

                line = reportData.toArray(new String[0]);
                lines.add(line);
            }
        }
        return lines;
    }

    private List<String[]> getDataForDocumentResults(DocumentResponse documentResponse, List<String> selectedTerms) {
        List<String[]> lines = new ArrayList<>();
        String[] line;
        // emptyIfNull makes a null category or item list produce no rows instead of failing.
        for (GroupResponse category : emptyIfNull(documentResponse.getDictionaryResponse().getCategories())) {
            for (TermResponse item : emptyIfNull(category.getItems())) {
                boolean isSelectedTermExists = isItemSelectedTerm(selectedTerms, item);
                if (isSelectedTermExists) {
                    continue;
                }
                // Same three fixed columns as the folder rows, matching the CATEGORY, TERM,
                // FREQUENCY header for CSV_RESULT_REPORT_DOCUMENT, with no per-document counts.
                line = new String[]{
                        Objects.requireNonNullElse(category.getCategoryName(), ""),
                        Objects.requireNonNullElse(item.getItemName(), ""),
                        Objects.requireNonNullElse(String.valueOf(item.getOccurrences()), "0")
                };
                lines.add(line);
            }
        }
        return lines;
    }

    // True when a selection is given and the item is not part of it, meaning the item is skipped.
    private static boolean isItemSelectedTerm(List<String> selectedTermId, TermResponse items) {
        return !selectedTermId.isEmpty() && !selectedTermId.contains(items.getId());
    }
}
