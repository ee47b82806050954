/*
 * Hook run on the main document part after content is written and before the report is saved.
 */
package com.calvitra.docx;

import com.calvitra.docx.exception.WordReportException;

import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;

public interface ReportProcessor {

    void beforeSaving(MainDocumentPart document) throws WordReportException;
}
