/*
 * A row of a compare table: a CompareElement that owns a list of cells and points back to its
 * CompareTableElement. The row takes no context of its own. Every formatting query goes through
 * the owning table's BaseElementContext, so the table link must be set first, either by the
 * table's constructor, by addCompareTableRowElement or by the constructor that takes a table.
 */
package com.calvitra.report.excel.model.components.report_table.elements.table;

import com.calvitra.report.excel.displayable.DisplayVisitor;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElementContext;
import com.calvitra.report.excel.model.components.report_table.elements.inline.CompareElement;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class CompareTableRowElement extends CompareElement {
    @Getter
    @Setter
    private boolean isFirstRow;
    @Getter
    @Setter
    private CompareTableElement compareTableElement;
    @Getter
    @Setter
    private List<CompareTableCellElement> compareTableCellElements;

    public CompareTableRowElement() {
        compareTableCellElements = new ArrayList<>();
    }

    /**
     * Uses the given list as it is and points each cell back to this row.
     */
    public CompareTableRowElement(List<CompareTableCellElement> compareTableCellElements) {
        this.compareTableCellElements = compareTableCellElements;
        compareTableCellElements.forEach(compareTableCellElement -> compareTableCellElement.setCompareTableRowElement(this));
    }

    /**
     * Sets only the back-link; the table's element list is not updated here.
     */
    public CompareTableRowElement(CompareTableElement compareTableElement) {
        this();
        this.compareTableElement = compareTableElement;
    }

    /**
     * Links the cell to this row before adding it, so each listed cell knows its row.
     */
    public void addTableCellElement(CompareTableCellElement compareTableCellElement) {
        compareTableCellElement.setCompareTableRowElement(this);
        compareTableCellElements.add(compareTableCellElement);
    }

    /**
     * True only for a first row with header colouring on; for example, a second row with colouring
     * on gives false.
     */
    public boolean shouldHighlightHeader() {
        return this.isFirstRow && getBaseElementContext().getFormattingContext().isTableElementHeaderColored();
    }

    public boolean shouldWrapAllText() {
        return getBaseElementContext().getFormattingContext().isWrapAllTableText();
    }

    public boolean shouldWrapHits() {
        return getBaseElementContext().getFormattingContext().isWrapHits();
    }

    /**
     * Delegates to the owning table, so the inherited context field is bypassed; if no table is
     * linked, the call throws NullPointerException.
     */
    @Override
    public BaseElementContext getBaseElementContext() {
        return compareTableElement.getBaseElementContext();
    }

    /**
     * Calls the visitor's row overload rather than the displayElement overload used by
     * CompareElement.
     */
    @Override
    public void display(DisplayVisitor drawable) {
        drawable.displayTableRowElement(this);
    }
}
