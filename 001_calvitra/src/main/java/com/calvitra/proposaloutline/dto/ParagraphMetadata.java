/*
 * Record for one paragraph, with heading text, level, section number, index and optional page.
 */
package com.calvitra.proposaloutline.dto;

public record ParagraphMetadata(String text, String heading, int level, String sectionNumber, int index, Integer pageNumber) {
    /** 5-arg constructor defaults pageNumber to null (unknown). */
    public ParagraphMetadata(String text, String heading, int level, String sectionNumber, int index) {
        this(text, heading, level, sectionNumber, index, null);
    }

    public boolean isHeading() {
        // Any positive level counts as a heading, so level 0 or below means body text.
        return level > 0;
    }
}
