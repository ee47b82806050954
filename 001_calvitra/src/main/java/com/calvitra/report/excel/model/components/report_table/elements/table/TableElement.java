/*
 * Base for table roots, adding a width; its display calls the visitor's displayTableElement.
 */
package com.calvitra.report.excel.model.components.report_table.elements.table;

import com.calvitra.report.excel.displayable.DisplayVisitor;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;

import lombok.Getter;
import lombok.Setter;

public abstract class TableElement extends BaseElement {
    @Getter
    @Setter
    private int width;

    /**
     * Only sets the row's back-link; the row lists kept by subclasses are not touched here.
     */
    public void addTableRowElement(TableRowElement tableRowElement) {
        tableRowElement.setTableElement(this);
    }

    @Override
    public void display(DisplayVisitor drawable) {
        drawable.displayTableElement(this);
    }
}
