/*
 * Four formatting switches, all false by default, that row and inline elements read to decide
 * colouring and text wrapping.
 */
package com.calvitra.report.excel.model.components.report_table.elements;

import lombok.Getter;
import lombok.Setter;

public class FormattingParameters {
    @Getter
    @Setter
    private boolean isColorDisabled;
    @Getter
    @Setter
    private boolean isTableElementHeaderColored;
    @Getter
    @Setter
    private boolean wrapAllTableText;
    @Getter
    @Setter
    private boolean wrapHits;
}
