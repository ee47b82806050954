/*
 * Base for table cells, holding vertical and horizontal merge data.
 */
package com.calvitra.report.excel.model.components.report_table.elements.table;

import com.calvitra.terms.VMerge;

import lombok.Getter;
import lombok.Setter;

public abstract class TableCellElement {
    @Getter
    @Setter
    private VMerge vMerge;
    @Getter
    @Setter
    private int hMerge;

    public boolean hasVMerge() {
        return this.vMerge != null;
    }

    /**
     * Zero means no horizontal merge; any nonzero value counts as one.
     */
    public boolean hasHMerge() {
        return hMerge != 0;
    }
}
