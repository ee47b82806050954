package com.calvitra.comment.anchor;

/**
 * Composes comparison-view comment anchors. The anchor is the diff sheet name plus the raw start
 * index of the region it covers.
 */
public final class CompareAnchors {

  private static final String SEPARATOR = "#";

  private CompareAnchors() {
    throw new IllegalStateException("Utility class");
  }

  public static String result(
      String sheetName, int rawStartIndex) {
    // Sheet "Diff" at index 42 gives "Diff#42".
    return sheetName + SEPARATOR + rawStartIndex;
  }
}
