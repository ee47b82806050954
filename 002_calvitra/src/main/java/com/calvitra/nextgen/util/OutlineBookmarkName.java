/*
 * Builds and reads bookmark names made of a fixed prefix followed by an outline item id. The
 * writer uses it to name and find the bookmarks, and the reader uses it to map anchors back to
 * headings.
 */
package com.calvitra.nextgen.util;

import java.util.OptionalInt;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OutlineBookmarkName {

    public static final String PREFIX = "_VT_OL_";

    private static final int MAX_OUTLINE_ITEM_ID = 999_999_999;
    /**
     * Allows at most nine digits, so any match fits in an int and parseInt cannot overflow;
     * "_VT_OL_42" parses to 42, while "_VT_OL_42x" gives empty.
     */
    private static final Pattern PATTERN = Pattern.compile(PREFIX + "(\\d{1,9})");

    private OutlineBookmarkName() {
        throw new IllegalStateException("Utility class");
    }

    public static String of(final int outlineItemId) {
        // Accepts only ids from 1 to 999,999,999, which the nine-digit pattern can read back.
        if (outlineItemId <= 0 || outlineItemId > MAX_OUTLINE_ITEM_ID) {
            throw new IllegalArgumentException(
                    "Outline item id outside bookmarkable range: " + outlineItemId);
        }
        return PREFIX + outlineItemId;
    }

    /**
     * Checks the prefix only, which is looser than parse: "_VT_OL_abc" counts here and gets
     * removed by the writer even though it yields no id.
     */
    public static boolean isOutlineBookmark(final String bookmarkName) {
        return bookmarkName != null && bookmarkName.startsWith(PREFIX);
    }

    public static OptionalInt parse(final String bookmarkName) {
        if (bookmarkName == null) {
            return OptionalInt.empty();
        }
        final Matcher matcher = PATTERN.matcher(bookmarkName);
        return matcher.matches() ? OptionalInt.of(Integer.parseInt(matcher.group(1))) : OptionalInt.empty();
    }
}
