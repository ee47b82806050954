/*
 * Renders an XHTML string to PDF bytes in memory with the xhtmlrenderer ITextRenderer, laying the
 * page out and then writing it to a byte buffer.
 */
package com.calvitra.common.util;

import com.lowagie.text.DocumentException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.springframework.stereotype.Component;
import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * Renders a well-formed XHTML report page as a PDF document.
 */
@Component
public class HtmlToPdfConverter {

    public byte[] convert(String html) throws IOException {
        ITextRenderer renderer = new ITextRenderer();
        renderer.setDocumentFromString(html);
        // Layout has to run before createPDF, which draws the pages it computed.
        renderer.layout();
        try (ByteArrayOutputStream pdf = new ByteArrayOutputStream()) {
            renderer.createPDF(pdf);
            return pdf.toByteArray();
        } catch (DocumentException e) {
            // Wrapped so callers deal only with IOException.
            throw new IOException("Failed to render the report as PDF", e);
        }
    }
}
