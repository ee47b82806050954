/*
 * A row of a simple table. It is an InlineElement that owns a list of cells and points back to its
 * TableElement. It keeps no context of its own: colouring and wrapping queries resolve through the
 * owning table's BaseElementContext, so the table link must be set before they are called. The
 * table link can come from SimpleTableElement's constructor, TableElement.addTableRowElement or
 * the constructor that takes a table.
 */
package com.calvitra.report.excel.model.components.report_table.elements.table;

import com.calvitra.report.excel.displayable.DisplayVisitor;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElementContext;
import com.calvitra.report.excel.model.components.report_table.elements.inline.InlineElement;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class TableRowElement extends InlineElement {
    @Getter
    @Setter
    private boolean isFirstRow;
    @Getter
    @Setter
    private TableElement tableElement;
    @Getter
    @Setter
    private List<SimpleTableCellElement> simpleTableCellElements;

    public TableRowElement() {
        simpleTableCellElements = new ArrayList<>();
    }

    /**
     * Uses the given list as it is and points every cell back to this row.
     */
    public TableRowElement(List<SimpleTableCellElement> simpleTableCellElements) {
        this.simpleTableCellElements = simpleTableCellElements;
        simpleTableCellElements.forEach(tableCellElement -> tableCellElement.setTableRowElement(this));
    }

    /**
     * Gets an empty cell list through the no-arg constructor and records the table without adding
     * itself to that table's rows.
     */
    public TableRowElement(TableElement tableElement) {
        this();
        this.tableElement = tableElement;
    }

    /**
     * Links the cell before adding it, so each listed cell knows its row.
     */
    public void addTableCellElement(SimpleTableCellElement tableCellElement) {
        tableCellElement.setTableRowElement(this);
        simpleTableCellElements.add(tableCellElement);
    }

    /**
     * True only for a first row with header colouring on; a first row with colouring off gives
     * false.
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
     * Delegates to the owning table, bypassing the inherited field; with no table linked, the call
     * throws NullPointerException.
     */
    @Override
    public BaseElementContext getBaseElementContext() {
        return tableElement.getBaseElementContext();
    }

    /**
     * Calls the visitor's row overload instead of a generic element overload.
     */
    @Override
    public void display(DisplayVisitor drawable) {
        drawable.displayTableRowElement(this);
    }
}
