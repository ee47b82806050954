/*
 * Works like the .xls parser but reads the workbook with Excel07Analyser: the collector receives
 * the row callbacks, and its rows and paragraph count become a ParsedDocument with an empty
 * paragraph list.
 */
package com.calvitra.analysis.parser;

import com.calvitra.analysis.parser.model.ParsedDocument;
import com.calvitra.excel.Excel07Analyser;

import java.io.File;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

/**
 * Parses modern Excel 2007+ (.xlsx, .xlsb, .xlsm) documents into ParsedDocument.
 */
@Slf4j
public class Excel07DocumentParser implements DocumentParser {

    @Override
    public ParsedDocument parse(File file, String filename) {
        ExcelRowCollector collector = new ExcelRowCollector();

        // Failures are logged, not thrown, so callers get a partial or empty row list instead of
        // an error.
        try {
            Excel07Analyser analyser = new Excel07Analyser();
            analyser.analyseExcelFile(collector, file.getAbsolutePath());
        } catch (Exception e) {
            log.error("Error parsing Excel 07 file: {}", filename, e);
        }

        return ParsedDocument.builder()
                .paragraphs(List.of())
                .excelRows(collector.getExcelRows())
                .paragraphCount(collector.getParagraphCount())
                .build();
    }

    @Override
    public boolean supports(String extension) {
        // The check ignores case, though the factory already lowercases extensions; xlsb and xlsm
        // go to the same analyser as xlsx.
        return "xlsx".equalsIgnoreCase(extension) || "xlsb".equalsIgnoreCase(extension) || "xlsm".equalsIgnoreCase(extension);
    }

}
