/*
 * Contract for writing a report header into a main document part; the caller ignores the returned
 * part.
 */
package com.calvitra.docx;

import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;

public interface AcronymWordHeader {
    MainDocumentPart addHeader(MainDocumentPart document);
}
