package com.calvitra.vtapi.model;

/**
 * An adverb found in the sentence.
 *
 * @param start start offset within the paragraph {@link ParagraphAnalysis#text()}
 * @param end   end offset within the paragraph {@link ParagraphAnalysis#text()}
 * @param text  the adverb, as written in the paragraph
 */
public record Adverb(int start, int end, String text) {}
