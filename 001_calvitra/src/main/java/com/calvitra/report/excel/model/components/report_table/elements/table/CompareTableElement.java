/*
 * The root of a compare table, holding its rows and a new width. It keeps each row's back-link
 * pointed at this table, which rows need in order to reach the formatting context.
 */
package com.calvitra.report.excel.model.components.report_table.elements.table;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class CompareTableElement extends TableElement {
    @Getter
    @Setter
    private List<CompareTableRowElement> elementList;
    @Getter
    @Setter
    private int newTableWidth;

    /**
     * Stores the list by reference and links every row to this table; the list must be non-null,
     * and must be mutable if addCompareTableRowElement is used later.
     */
    public CompareTableElement(List<CompareTableRowElement> elementList) {
        this.elementList = elementList;
        elementList.forEach(compareTableRowElement -> compareTableRowElement.setCompareTableElement(this));
    }

    /**
     * Sets the back-link first, so the row can resolve its context as soon as it is in the list.
     */
    public void addCompareTableRowElement(CompareTableRowElement compareTableRowElement) {
        compareTableRowElement.setCompareTableElement(this);
        elementList.add(compareTableRowElement);
    }
}
