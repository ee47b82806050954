package com.calvitra.analysis.parser.model;

import lombok.Builder;
import lombok.Getter;

/**
 * A paragraph as a parser read it. numbering has the form "ilvl:symbolId"; the table fields are
 * null outside tables.
 */
@Getter
@Builder
public class ParsedParagraph {
    private final String text;
    private final int index;
    private final int headingLevel;
    private final String headingTitle;
    private final boolean isHidden;
    private final String numbering;
    private final Integer tableId;
    private final Integer tableRowIndex;
    private final Integer tableCellIndex;
    private final int pageNo;
}
