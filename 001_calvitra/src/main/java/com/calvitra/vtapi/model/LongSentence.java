package com.calvitra.vtapi.model;

/**
 * A sentence that exceeds the scan's configured word-count threshold. Shared by both long and
 * very-long sentence lists (e.g. {@link ParagraphAnalysis#longSentences()}).
 *
 * @param start start offset within the paragraph {@link ParagraphAnalysis#text()}
 * @param end   end offset within the paragraph {@link ParagraphAnalysis#text()}
 * @param wordCount number of words in the sentence
 */
public record LongSentence(int start, int end, int wordCount) {}
