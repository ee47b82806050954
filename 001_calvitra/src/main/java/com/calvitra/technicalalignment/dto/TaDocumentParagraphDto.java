package com.calvitra.technicalalignment.dto;

/**
 * A paragraph of an opportunity document. Nothing reads its content yet.
 */
public class TaDocumentParagraphDto {
}
