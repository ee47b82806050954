/*
 * Converts between an outline item id and its anchor, which is the id as decimal text.
 */
package com.calvitra.comment.anchor;

import java.util.Optional;

/**
 * Composes outline-view comment anchors from outline (section) identifiers.
 */
public final class OutlineAnchors {

  private OutlineAnchors() {
    throw new IllegalStateException("Utility class");
  }

  public static String section(int outlineItemId) {
    return String.valueOf(outlineItemId);
  }

  public static Optional<Integer> sectionId(String anchor) {
    try {
      return Optional.of(Integer.parseInt(anchor));
    } catch (NumberFormatException | NullPointerException e) {
      return Optional.empty();
    }
  }
}
