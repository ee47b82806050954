/*
 * Parses a legacy .xls workbook by passing a fresh ExcelRowCollector to Excel03Analyser as its
 * callback, then packs the collected rows and paragraph count into a ParsedDocument whose
 * paragraph list is empty.
 */
package com.calvitra.analysis.parser;

import com.calvitra.analysis.parser.model.ParsedDocument;
import com.calvitra.excel.Excel03Analyser;

import java.io.File;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

/**
 * Parses legacy Excel 2003 (.xls) documents into ParsedDocument.
 */
@Slf4j
public class Excel03DocumentParser implements DocumentParser {

    @Override
    public ParsedDocument parse(File file, String filename) {
        ExcelRowCollector collector = new ExcelRowCollector();

        // Any exception is logged and swallowed, so the result holds whatever rows arrived before
        // the failure, and a paragraph count of 0 if setDocStats was never reached.
        try {
            Excel03Analyser analyser = new Excel03Analyser();
            analyser.analyseExcelFile(collector, file.getAbsolutePath());
        } catch (Exception e) {
            log.error("Error parsing Excel 03 file: {}", filename, e);
        }

        return ParsedDocument.builder()
                .paragraphs(List.of())
                .excelRows(collector.getExcelRows())
                .paragraphCount(collector.getParagraphCount())
                .build();
    }

    @Override
    public boolean supports(String extension) {
        return "xls".equalsIgnoreCase(extension);
    }

}
