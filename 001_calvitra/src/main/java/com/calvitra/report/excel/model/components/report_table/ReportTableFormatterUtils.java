/*
 * Builds a header formatter that merges header cells across consecutive columns that match a
 * predicate, keeping its state in the sheet's row-merge flag.
 */
package com.calvitra.report.excel.model.components.report_table;

import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.service.spreadsheet.ExcelSheetInterface;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

public class ReportTableFormatterUtils {

    private ReportTableFormatterUtils() {
        // Utility class
    }

    public static BiConsumer<Column, ExcelSheetInterface> mergeColumnsHeader(Predicate<Column> columnPredicate) {
        return (column, excelSheetInterface) -> {
            // For example, with columns A and B matching and C not: A starts the merge, B changes
            // nothing, and C ends it. The end is passed a function that subtracts one. A run that
            // reaches the last column is not closed here.
            if (columnPredicate.test(column) && !excelSheetInterface.isRowMergingStarted()) {
                excelSheetInterface.startRowMerge();
            }
            if (!columnPredicate.test(column) && excelSheetInterface.isRowMergingStarted()) {
                excelSheetInterface.endRowMerge(i -> i - 1);
            }
        };
    }
}
