package com.calvitra.vtapi.model;

/**
 * A noun that can also be used as a verb, found in the sentence.
 *
 * @param start start offset within the paragraph {@link ParagraphAnalysis#text()}
 * @param end   end offset within the paragraph {@link ParagraphAnalysis#text()}
 * @param noun  the noun that can also be a verb
 * @param text  the word, as written in the paragraph
 */
public record HiddenVerb(int start, int end, String noun, String text) {}
