package com.calvitra.vtapi.model;

/**
 * A word flagged as long.
 *
 * @param start start offset within the paragraph {@link ParagraphAnalysis#text()}
 * @param end   end offset within the paragraph {@link ParagraphAnalysis#text()}
 * @param text  the flagged word, as written in the paragraph
 */
public record LongWord(int start, int end, String text) {}
