/*
 * A cell of a compare table. It holds its compared paragraphs, a back-link to its row, and new
 * merge values kept beside the merge values inherited from TableCellElement.
 */
package com.calvitra.report.excel.model.components.report_table.elements.table;

import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.VMerge;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class CompareTableCellElement extends TableCellElement {
    @Getter
    @Setter
    private CompareTableRowElement compareTableRowElement;
    @Getter
    @Setter
    private List<ComparedParagraphInfo> comparedParagraphInfos;
    @Getter
    @Setter
    private VMerge newVMerge;
    @Getter
    @Setter
    private int newHMerge;


    public CompareTableCellElement() {
        comparedParagraphInfos = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so later addParagraph calls change that list, which must
     * accept additions.
     */
    public CompareTableCellElement(List<ComparedParagraphInfo> comparedParagraphInfos) {
        this.comparedParagraphInfos = comparedParagraphInfos;
    }

    /**
     * Chains to the no-arg constructor for an empty list, then records the row; the row's own cell
     * list is not updated here.
     */
    public CompareTableCellElement(CompareTableRowElement compareTableRowElement) {
        this();
        this.compareTableRowElement = compareTableRowElement;
    }

    public void addParagraph(ComparedParagraphInfo comparedParagraphInfo) {
        comparedParagraphInfos.add(comparedParagraphInfo);
    }

    public boolean hasNewVMerge() {
        return newVMerge != null;
    }

    /**
     * Zero means no new horizontal merge; any other value, for example 2 or -1, counts as one.
     */
    public boolean hasNewHMerge() {
        return newHMerge != 0;
    }
}
