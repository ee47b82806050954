/*
 * Holds one search hit's paragraph, term and document details. Lombok generates accessors,
 * equality and a builder, and every field is an object type, so any field left unset stays null.
 */
package com.calvitra.technicalalignment.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ParagraphHitData {
    private Integer paragraphId;
    private Integer paragraphIndex;
    private Integer positionInParagraph;
    private String searchedText;
    private String hitSource;
    private String term;
    private String category;
    private Integer frequencyCount;
    private String documentName;
    private String paragraphText;
    private Integer pageNumber;
    private String categoryId;
    private String termId;
}
