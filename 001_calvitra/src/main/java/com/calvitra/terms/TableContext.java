/*
 * Holds a paragraph's table position (table, cell and row numbers plus merge state), with Lombok
 * generating accessors, a builder and both constructors, and Jackson ignoring unknown fields.
 */
package com.calvitra.terms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgsConstructor
@AllArgsConstructor
public class TableContext {
    public static final int FIRST_ROW_INDEX = 0;

    private int tableId;
    private int cellId;
    private int rowIndex;
    private int hMerge;
    private VMerge vMerge;

    public boolean isFirstRow() {
        return rowIndex == FIRST_ROW_INDEX;
    }
}
