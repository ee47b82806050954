package com.calvitra.analysis.parser.model;

import lombok.Builder;
import lombok.Getter;

/**
 * A spreadsheet cell as the parser read it; columnIndex is 1-based.
 */
@Getter
@Builder
public class ParsedExcelCell {
    private final String text;
    private final int columnIndex;
    private final boolean hidden;
}
