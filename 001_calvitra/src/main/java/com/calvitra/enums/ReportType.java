/*
 * Report type identifiers whose toString returns a camelCase key naming the format and scope, such
 * as csvResultReportDocument. No reverse lookup is defined here, and valueOf on such a key fails
 * because valueOf matches constant names only.
 */
package com.calvitra.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum ReportType {

  DICTIONARY_SEARCH_PDF_EXPORT_ALL_REPORT_FOLDER("dictionarySearchPdfExportAllReportFolder"),
  DICTIONARY_SEARCH_PDF_EXPORT_ALL_REPORT_DOCUMENT("dictionarySearchPdfExportAllReportDocument"),
  CSV_CONTENT_REPORT_FOLDER_BY_FOLDER("csvContentReportFolderByFolder"),
  CSV_CONTENT_REPORT_FOLDER_BY_DOCUMENT("csvContentReportFolderByDocument"),
  CSV_CONTENT_DOCUMENT_WORD("csvContentDocumentWord"),
  CSV_CONTENT_DOCUMENT_PDF("csvContentDocumentPdf"),
  CSV_CONTENT_DOCUMENT_EXCEL("csvContentDocumentExcel"),
  CSV_RESULT_REPORT_FOLDER_BY_FOLDER("csvResultReportFolderByFolder"),
  CSV_RESULT_REPORT_DOCUMENT("csvResultReportDocument"),
  READABILITY_PDF_EXPORT_ALL_REPORT_FOLDER("readabilityPdfExportAllReportFolder"),
  READABILITY_PDF_EXPORT_ALL_REPORT_DOCUMENT("readabilityPdfExportAllReportDocument");

  private final String text;

  @Override
  public String toString() {
    return text;
  }
}
