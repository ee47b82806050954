/*
 * Mutable holder of a column count, a first cell id and a table context.
 */
package com.calvitra.terms;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CompareTableContext {
    private int numOfColumns;
    private int firstCellIdInRow;
    private TableContext tableContext;
}
