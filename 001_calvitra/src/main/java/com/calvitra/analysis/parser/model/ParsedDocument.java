package com.calvitra.analysis.parser.model;

import com.calvitra.common.WordSymbol;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * A document read by a DocumentParser, whatever its format: its paragraphs, or for spreadsheets
 * its rows, with the numbering symbols and the widest top-level Word table.
 */
@Getter
@Builder
public class ParsedDocument {
    private final List<ParsedParagraph> paragraphs;
    private final List<ParsedExcelRow> excelRows;
    private final int paragraphCount;
    private final List<WordSymbol> symbols;
    private final int maxWordTableColumn;

    /**
     * Only the spreadsheet parsers give rows.
     */
    public boolean isExcel() {
        return excelRows != null;
    }
}
