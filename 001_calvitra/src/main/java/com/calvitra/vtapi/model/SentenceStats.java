package com.calvitra.vtapi.model;

/**
 * Sentence-level readability metrics vtapi computed for the document or a paragraph.
 *
 * @param avgSentenceLength average words per sentence
 * @param sentenceCount number of sentences
 * @param fleschKincaidGradeLevel the score as a US grade level
 * @param fleschReadingLevel Flesch reading level
 * @param longSentenceCount number of sentences with a long word count
 * @param veryLongSentenceCount number of sentences with a very long word count
 * @param passiveSentenceCount number of passive sentences
 * @param wordCount number of words
 * @param lixReadabilityScore LIX readability score
 * @param lixGradeLevel LIX grade level
 */
public record SentenceStats(
        int avgSentenceLength,
        int sentenceCount,
        double fleschKincaidGradeLevel,
        int fleschReadingLevel,
        int longSentenceCount,
        int veryLongSentenceCount,
        int passiveSentenceCount,
        int wordCount,
        int lixReadabilityScore,
        double lixGradeLevel
) {}
