package com.calvitra.comment.anchor;

/**
 * Composes shred-view comment anchors from shred identifiers. A paragraph anchor is the bare
 * paragraph id; a sentence anchor appends the sentence's start offset.
 */
public final class ShredAnchors {

  private static final String SENTENCE_SEPARATOR = ":";

  private ShredAnchors() {
    throw new IllegalStateException("Utility class");
  }

  public static String paragraph(int paragraphId) {
    return String.valueOf(paragraphId);
  }

  public static String sentence(int paragraphId, int sentenceStartOffset) {
    // Paragraph 12 at offset 40 gives "12:40". The colon keeps it distinct from the bare paragraph
    // anchor "12".
    return paragraphId + SENTENCE_SEPARATOR + sentenceStartOffset;
  }
}
