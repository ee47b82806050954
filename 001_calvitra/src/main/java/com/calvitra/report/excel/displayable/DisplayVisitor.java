/*
 * Rendering contract with separate entry points for plain elements, table rows and whole tables.
 */
package com.calvitra.report.excel.displayable;

import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;

public interface DisplayVisitor {

    void displayElement(BaseElement element);

    void displayTableRowElement(BaseElement element);

    void displayTableElement(BaseElement element);
}
