/*
 * Writes a ReportTable into a spreadsheet through the cursor-style ExcelSheetInterface. A header
 * row is written only on the first visit; the table is then marked displayed, so later visits
 * write only element rows. The element renderer is picked from the first element's type and
 * applied to every element. For wide compare tables, the header pass also creates two collapsed
 * column groups.
 */
package com.calvitra.report.excel.model.components;

import com.calvitra.report.excel.ExcelDisplay;
import com.calvitra.report.excel.displayable.CompareExcelDisplay;
import com.calvitra.report.excel.displayable.InlineExcelDisplay;
import com.calvitra.report.excel.model.components.report_table.ReportTable;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.inline.CompareElement;
import com.calvitra.report.excel.model.components.report_table.elements.inline.InlineElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.SimpleTableElement;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.service.spreadsheet.ExcelSheetInterface;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.Nullable;

@AllArgsConstructor
@Slf4j
public class ExcelComponentVisitor implements ComponentVisitor {
    private final ExcelSheetInterface excelSheetInterface;

    @Override
    public void displayReportTable(final ReportTable reportTable) {
        // A table already marked displayed gets no second header row; only its elements are
        // written.
        if(!reportTable.isDisplayed()) {
            displayHeaderRow(reportTable);
        }
        displayElements(reportTable.getElements());
        reportTable.setDisplayed(true);
    }

    private void displayElements(final List<BaseElement> elements) {
        // Every element is rendered with the display chosen for the first one, so a list is
        // expected to hold a single family of element types.
        final ExcelDisplay excelDisplay = getExcelDisplay(elements);
        
        if (excelDisplay == null) {
            return;
        }
    
        elements.forEach(baseElement -> baseElement.display(excelDisplay));
    }

    @Nullable
    private ExcelDisplay getExcelDisplay(final List<BaseElement> elements) {
        final ExcelDisplay excelDisplay;
    
        // Only the first element decides. InlineElement or SimpleTableElement get the inline
        // display, and CompareElement or CompareTableElement get the compare display. An empty
        // list or any other type yields null, and nothing is written.
        if (elements.isEmpty()) {
            log.info("No elements to display for excel export.");
            return null;
        } else if (elements.get(0) instanceof InlineElement || elements.get(0) instanceof SimpleTableElement) {
            excelDisplay = new InlineExcelDisplay(excelSheetInterface);
        } else if (elements.get(0) instanceof CompareElement || elements.get(0) instanceof CompareTableElement) {
            excelDisplay = new CompareExcelDisplay(excelSheetInterface);
        } else {
            log.info("No ExcelDisplay could be chosen for excel export.");
            return null;
        }
        return excelDisplay;
    }


    private void displayHeaderRow(final ReportTable reportTable) {
        // These stay -1, which keeps grouping off, unless the compare branch below assigns them.
        int lhsGroupingStart = -1;
        int lhsGroupingEnd = -1;
        int rhsGroupingStart = -1;
        int rhsGroupingEnd = -1;
    
        final List<Column> columns = reportTable.getColumns();
        final int totalColumns = columns.size();
    
        if (!reportTable.getElements().isEmpty() &&
            (reportTable.getElements().get(0) instanceof CompareElement
                || reportTable.getElements().get(0) instanceof CompareTableElement)) {
    
            // Find the index of the last "Compare Content" column
            int lastContentIdx = -1;
            // Scans from the right, so the last column tagged as compare content is found.
            for (int i = totalColumns - 1; i >= 0; i--) {
                if (columns.get(i).containsTag("Compare Content")) {
                    lastContentIdx = i;
                    break;
                }
            }
    
            // The index must be above zero to proceed. Example: 25 columns with the last content
            // column at 23 gives trailing 1 and per side (25-5-1)/2 = 9, which is above 6. That
            // yields left group 8 to 11 and right group 20 to 24.
            if (lastContentIdx > 0) {
                int trailingColumns = totalColumns - lastContentIdx - 1;
                int contentColumnsPerSide = (totalColumns - 5 - trailingColumns) / 2;
                if (contentColumnsPerSide > 6) { // Only group if there are more than 6 columns on each side
                    lhsGroupingStart = 8;
                    lhsGroupingEnd = contentColumnsPerSide + 2;
                    rhsGroupingStart = lhsGroupingEnd + 9;
                    rhsGroupingEnd = totalColumns - trailingColumns;
                }
            }
        }
    
        // The header row height is the tallest column header height, or 24 points when there are
        // no columns.
        excelSheetInterface.createNewRow();
    
        // Set row height to tallest header
        excelSheetInterface.getCurrentRow().setHeightInPoints(
                reportTable.getColumns().stream().mapToInt(columnHeader -> columnHeader.getColumnHeader().getHeight()).max().orElse(24)
        );
    
        for (final Column column : reportTable.getColumns()) {
            // An optional header formatter gets the column and sheet before the header cell is
            // written.
            if (reportTable.getHeaderFormatter() != null) {
                reportTable.getHeaderFormatter().accept(column, excelSheetInterface);
            }
    
            excelSheetInterface.changeColumnWidth(column.getColumnHeader().getWidth());
            excelSheetInterface.createCell(column.getColumnHeader().getHeader(), new SimpleStyle(column.getColumnHeader().getHeaderCellStyle()));
            excelSheetInterface.moveRight();
    
            // The checks run after moveRight, so they compare the column the cursor has just moved
            // to. Reaching a start index opens a group, and reaching its end index closes it and
            // collapses it back to its start.
            if (excelSheetInterface.getCurrentColumn() == lhsGroupingStart) {
                excelSheetInterface.startColumnGrouping();
            } else if (excelSheetInterface.getCurrentColumn() == lhsGroupingEnd) {
                excelSheetInterface.endColumnGrouping();
                excelSheetInterface.collapseColumnGrouping(lhsGroupingStart);
            } else if (excelSheetInterface.getCurrentColumn() == rhsGroupingStart) {
                excelSheetInterface.startColumnGrouping();
            } else if (excelSheetInterface.getCurrentColumn() == rhsGroupingEnd) {
                excelSheetInterface.endColumnGrouping();
                excelSheetInterface.collapseColumnGrouping(rhsGroupingStart);
            }
        }
    
        // The split point is the row just after the header row, so rows up to and including the
        // header stay frozen.
        excelSheetInterface.freezePane(0, excelSheetInterface.getCurrentRow().getRowNum() + 1);
    }
    
}
