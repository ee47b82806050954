/*
 * Immutable record that bundles a DOCX file's raw bytes with its HTML form, extracted headings and
 * title.
 */
package com.calvitra.proposaloutline.dto;

import com.calvitra.nextgen.util.DocumentEditorUtil;

import java.util.List;

public record PreparedDocxAttachment(
    String html,
    List<DocumentEditorUtil.ExtractedHeading> extractedHeadings,
    String documentTitle,
    byte[] docxBytes
) {}
