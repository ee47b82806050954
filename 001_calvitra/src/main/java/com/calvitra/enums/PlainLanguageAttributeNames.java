/*
 * Readability attribute keys whose toString text often differs from the constant name, such as
 * SENTENCE_COUNT giving count and GRADE_LEVEL giving fleschKincaidReadingLevel, so the key comes
 * from toString, not name().
 */
package com.calvitra.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum PlainLanguageAttributeNames {
  WORD_COUNT("wordCount"),
  AVG_SENTENCE_LENGTH("averageSentenceLength"),
  PASSIVE_SENTENCE_COUNT("passiveSentenceCount"),
  LONG_SENTENCE_COUNT("longSentenceCount"),
  READABILITY_SCORE("fleschReadingLevel"),
  GRADE_LEVEL("fleschKincaidReadingLevel"),
  SENTENCE_COUNT("count"),
  SYLLABLE_COUNT("syllableCount"),
  LIX_READABILITY_SCORE("lixReadability"),
  LIX_GRADE_LEVEL("lixGradelevel");

  private final String text;

  @Override
  public String toString() {
    return text;
  }
}
