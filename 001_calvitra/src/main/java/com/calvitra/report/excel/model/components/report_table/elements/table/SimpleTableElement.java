/*
 * The root of a simple table. It stores its rows and links each one back to itself, so the rows
 * can resolve formatting through this table.
 */
package com.calvitra.report.excel.model.components.report_table.elements.table;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class SimpleTableElement extends TableElement {
    @Getter
    @Setter
    private List<TableRowElement> elementList;

    public SimpleTableElement(List<TableRowElement> elementList) {
        this.elementList = elementList;
        elementList.forEach(tableRowElement -> tableRowElement.setTableElement(this));
    }
}
