/*
 * Spring component that maps each of four PDF export report types to the HTML generator that
 * renders it, and hands callers the generator for a requested type. The map is built once in the
 * constructor from the injected generators, two dictionary-search ones and two readability ones,
 * and is not changed afterwards, so lookups need no locking.
 */
package com.calvitra.common.factory;

import com.calvitra.common.generator.HtmlGenerator;
import com.calvitra.dictionarysearch.generator.ExportAllDocumentHtmlGenerator;
import com.calvitra.dictionarysearch.generator.ExportAllFolderHtmlGenerator;
import com.calvitra.enums.ReportType;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PDFReportFactory {

  private Map<ReportType, HtmlGenerator> htmlGeneratorMap = null;


  @Autowired
  public PDFReportFactory(ExportAllFolderHtmlGenerator exportAllFolderHtmlGenerator,
      ExportAllDocumentHtmlGenerator exportAllDocumentHtmlGenerator,
      com.calvitra.readability.generator.ExportAllFolderHtmlGenerator exportAllFolderHtmlGeneratorReadability,
      com.calvitra.readability.generator.ExportAllDocumentHtmlGenerator exportAllDocumentHtmlGeneratorReadability) {
    // Map.of yields an immutable map, so supporting another report type means adding an entry here
    // and a matching constructor parameter.
    this.htmlGeneratorMap = Map.of(ReportType.DICTIONARY_SEARCH_PDF_EXPORT_ALL_REPORT_FOLDER,
        exportAllFolderHtmlGenerator, ReportType.DICTIONARY_SEARCH_PDF_EXPORT_ALL_REPORT_DOCUMENT,
        exportAllDocumentHtmlGenerator, ReportType.READABILITY_PDF_EXPORT_ALL_REPORT_FOLDER,
        exportAllFolderHtmlGeneratorReadability,
        ReportType.READABILITY_PDF_EXPORT_ALL_REPORT_DOCUMENT,
        exportAllDocumentHtmlGeneratorReadability);
  }

  public HtmlGenerator pdfHtmlGenerator(ReportType reportType) {
    // Null is rejected up front because a Map.of map throws NullPointerException on get(null)
    // instead of returning null.
    if (reportType == null)
      throw new IllegalArgumentException("Unsupported Report type: " + reportType);

    HtmlGenerator generator = htmlGeneratorMap.get(reportType);
    if (generator == null)
      throw new IllegalArgumentException("Unsupported Report type: " + reportType);
    return generator;
  }

}
