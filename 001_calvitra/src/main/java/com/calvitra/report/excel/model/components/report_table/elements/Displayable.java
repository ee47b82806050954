/*
 * Lets a visitor draw an element, with each element calling back the visitor overload for its own
 * type.
 */
package com.calvitra.report.excel.model.components.report_table.elements;

import com.calvitra.report.excel.displayable.DisplayVisitor;

public interface Displayable {
    void display(DisplayVisitor drawable);
}
