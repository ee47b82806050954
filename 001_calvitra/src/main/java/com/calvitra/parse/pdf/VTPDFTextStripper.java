package com.calvitra.parse.pdf;

import java.io.IOException;

import org.apache.pdfbox.text.PDFTextStripper;

/**
 * PDF text stripper for analysis. Paragraphs end with a line break, so that the text holds a
 * blank line between paragraphs, where the PDF parser splits it.
 */
public class VTPDFTextStripper extends PDFTextStripper {

    public VTPDFTextStripper() throws IOException {
        super();
        setParagraphEnd(getLineSeparator());
    }
}
