/*
 * Record that groups paragraphs, each with an index, text, section number and optional page, and
 * derives their joined text and index bounds.
 */
package com.calvitra.proposaloutline.dto;

import java.util.List;
import java.util.stream.Collectors;

public record ParagraphBatch(List<ParagraphBatch.BatchParagraph> paragraphs) {
    public record BatchParagraph(int index, String text, String sectionNumber, Integer pageNumber) {
        /** 3-arg constructor defaults pageNumber to null (unknown). */
        public BatchParagraph(int index, String text, String sectionNumber) {
            this(index, text, sectionNumber, null);
        }
    }

    public String text() {
        // Joins the paragraph texts with single newlines in list order and adds no trailing
        // newline.
        return paragraphs.stream().map(BatchParagraph::text).collect(Collectors.joining("\n"));
    }

    public int startIndex() {
        // The bounds come from list position rather than min or max, so indices 7 then 3 give
        // start 7 and end 3, and an empty list throws.
        return paragraphs.get(0).index();
    }

    public int endIndex() {
        return paragraphs.get(paragraphs.size() - 1).index();
    }
}
