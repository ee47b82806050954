/*
 * Callback that renders a ReportTable into a concrete output format.
 */
package com.calvitra.report.excel.model.components;

import com.calvitra.report.excel.model.components.report_table.ReportTable;

public interface ComponentVisitor {

    void displayReportTable(final ReportTable reportTable);
}
