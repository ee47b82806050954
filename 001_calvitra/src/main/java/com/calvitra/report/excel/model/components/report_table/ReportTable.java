/*
 * Holds a report table's column definitions and its ordered elements, plus an optional chain of
 * header formatters. Rendering goes through display, which hands the whole table to a
 * ComponentVisitor; the visitor then reads these fields through the Lombok getters.
 */
package com.calvitra.report.excel.model.components.report_table;

import com.calvitra.report.excel.model.components.Component;
import com.calvitra.report.excel.model.components.ComponentVisitor;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.service.spreadsheet.ExcelSheetInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import lombok.Getter;

@Getter
public class ReportTable extends Component {

    private final List<BaseElement> elements;
    /**
     * Stored as the caller's list and not copied, so later changes to that list show up in this
     * table.
     */
    private final List<Column> columns;
    /**
     * Stays null until addHeaderFormatting is first called, so code reading getHeaderFormatter
     * must handle null.
     */
    private BiConsumer<Column, ExcelSheetInterface> headerFormatter;

    public ReportTable(List<Column> columns) {
        this.columns = columns;
        this.elements = new ArrayList<>();
    }

    /**
     * Links the given elements to this table and appends them in order.
     *
     * @param baseElements List of elements of the table
     */
    public void addElements(List<BaseElement> baseElements) {
        // The back-reference is set before appending, so every stored element already knows its
        // table.
        baseElements.forEach(baseElement -> baseElement.setReportTable(this));
        elements.addAll(baseElements);
    }

    public void addHeaderFormatting(BiConsumer<Column, ExcelSheetInterface> newConsumer) {
        if (headerFormatter == null) {
            headerFormatter = newConsumer;
        } else {
            // Each later formatter runs after the earlier ones on every call, so formatters run in
            // the order they were registered.
            headerFormatter = headerFormatter.andThen(newConsumer);
        }
    }

    @Override
    public void display(ComponentVisitor visitor) {
        visitor.displayReportTable(this);
    }
}
