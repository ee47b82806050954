package com.calvitra.comment.anchor;

import com.calvitra.acronym.AcronymTableRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Deterministic per-row identifiers for an acronym table, computed on the fly. Anchors are a hash
 * of the row's content plus an occurrence ordinal.
 */
public final class AcronymAnchors {

  /**
   * Character 31 separates the fields, so ("ab","c") and ("a","bc") produce different composites.
   */
  private static final String UNIT_SEPARATOR = String.valueOf((char) 31);

  private AcronymAnchors() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * Computes one anchor per row. Rows sharing identical content (a duplicate acronym) are made
   * distinct by an occurrence ordinal assigned in row order.
   *
   * @param rows the acronym table rows, in display order (may be null or empty)
   * @return anchors in the same order as {@code rows}, empty when {@code rows} is null or empty
   */
  public static List<String> anchorsFor(List<AcronymTableRow> rows) {
    if (rows == null || rows.isEmpty()) {
      return List.of();
    }
    Map<String, Integer> seenCounts = new HashMap<>();
    List<String> anchors = new ArrayList<>(rows.size());
    for (AcronymTableRow row : rows) {
      String composite = compositeKey(row);
      // merge returns the count after incrementing. The first occurrence gets ordinal 0, a second
      // identical row gets 1, and so on.
      int dupOrdinal = seenCounts.merge(composite, 1, Integer::sum) - 1;
      // Anchors of duplicate rows depend on their order, so swapping two identical rows swaps
      // their anchors.
      anchors.add(DigestUtils.sha256Hex(composite + UNIT_SEPARATOR + dupOrdinal));
    }
    return anchors;
  }

  /**
   * Finds the anchor identifying the row matching the given identity. Matching uses the
   * {@code (name, paragraphIndex, location)} identity, not the full content hash.
   *
   * @param rows the acronym table rows (may be null or empty)
   * @param key the identity of the row to find (may be null)
   * @return the anchor of the matching row, or empty when {@code rows} or {@code key} is null or no
   *     row matches
   */
  public static Optional<String> anchorFor(List<AcronymTableRow> rows, AcronymRowKey key) {
    if (rows == null || key == null) {
      return Optional.empty();
    }
    for (int i = 0; i < rows.size(); i++) {
      if (matches(rows.get(i), key)) {
        // Recomputes every anchor so row i gets the same ordinal as in anchorsFor. Only the first
        // matching row is returned.
        return Optional.of(anchorsFor(rows).get(i));
      }
    }
    return Optional.empty();
  }

  private static boolean matches(AcronymTableRow row, AcronymRowKey key) {
    // A null row never matches.
    return row != null
        && Objects.equals(row.getName(), key.name())
        && Objects.equals(row.getParagraphIndex(), key.paragraphIndex())
        && Objects.equals(row.getLocation(), key.location());
  }

  private static String compositeKey(AcronymTableRow row) {
    if (row == null) {
      // A null row and a row with all four fields null yield the same composite, so they share one
      // ordinal sequence.
      return UNIT_SEPARATOR.repeat(3);
    }
    return blankIfNull(row.getName())
        + UNIT_SEPARATOR + blankIfNull(row.getParagraphIndex())
        + UNIT_SEPARATOR + blankIfNull(row.getLocation())
        + UNIT_SEPARATOR + blankIfNull(row.getPlainTextParagraph());
  }

  private static String blankIfNull(Object value) {
    return value == null ? "" : value.toString();
  }
}
