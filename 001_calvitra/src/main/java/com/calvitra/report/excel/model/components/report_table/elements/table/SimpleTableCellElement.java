/*
 * A cell of a simple table that holds paragraphs and a back-link to its TableRowElement; merge
 * data comes from TableCellElement.
 */
package com.calvitra.report.excel.model.components.report_table.elements.table;

import com.calvitra.terms.ParagraphInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class SimpleTableCellElement extends TableCellElement {
    @Getter
    @Setter
    private TableRowElement tableRowElement;
    @Getter
    @Setter
    private List<ParagraphInfo> paragraphInfos;

    /**
     * Keeps the caller's list by reference, and addParagraph appends to that same list.
     */
    public SimpleTableCellElement(List<ParagraphInfo> paragraphInfos) {
        this.paragraphInfos = paragraphInfos;
    }

    public SimpleTableCellElement() {
        paragraphInfos = new ArrayList<>();
    }

    /**
     * Gets an empty list through the no-arg constructor, then records the row without joining the
     * row's cell list.
     */
    public SimpleTableCellElement(TableRowElement tableRowElement) {
        this();
        this.tableRowElement = tableRowElement;
    }

    public void addParagraph(ParagraphInfo paragraphInfo) {
        paragraphInfos.add(paragraphInfo);
    }
}
