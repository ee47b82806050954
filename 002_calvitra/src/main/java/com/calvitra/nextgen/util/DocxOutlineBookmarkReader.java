/*
 * Moves outline item ids from bookmark anchors in parsed HTML onto the headings they belong to, as
 * a data-outline-item-id attribute, and then dissolves the anchors. Each anchor whose name starts
 * with the outline prefix is parsed through OutlineBookmarkName. Its heading is found through its
 * ancestors, or else as its next sibling. Each id and each heading is stamped at most once.
 */
package com.calvitra.nextgen.util;

import java.util.HashSet;
import java.util.OptionalInt;
import java.util.Set;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class DocxOutlineBookmarkReader {

    private static final String OUTLINE_ANCHOR_SELECTOR = "a[name^=\"" + OutlineBookmarkName.PREFIX + "\"]";

    private DocxOutlineBookmarkReader() {
        throw new IllegalStateException("Utility class");
    }

    public static void stampOutlineItemIds(final Document doc) {
        final Set<Integer> claimed = new HashSet<>();

        for (final Element anchor : doc.select(OUTLINE_ANCHOR_SELECTOR)) {
            final OptionalInt id = OutlineBookmarkName.parse(anchor.attr("name"));
            final Element heading = headingOwnerOf(anchor);

            // The first stamp wins: a heading that already has an id keeps it, and an id already
            // given to another heading is skipped.
            if (id.isPresent() && heading != null
                    && !heading.hasAttr("data-outline-item-id")
                    && claimed.add(id.getAsInt())) {
                heading.attr("data-outline-item-id", String.valueOf(id.getAsInt()));
            }
            // Unwrapping keeps the anchor's children in place, and it runs even when nothing was
            // stamped, so no outline anchors remain.
            anchor.unwrap();
        }
    }

    /**
     * Searches the enclosing elements first, then only the anchor's immediately following element
     * sibling; returns null when neither is h1 to h6.
     */
    private static Element headingOwnerOf(final Element anchor) {
        for (Element candidate = anchor.parent(); candidate != null; candidate = candidate.parent()) {
            if (isHeading(candidate)) {
                return candidate;
            }
        }
        final Element next = anchor.nextElementSibling();
        return next != null && isHeading(next) ? next : null;
    }

    private static boolean isHeading(final Element element) {
        final String tag = element.tagName();
        return tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6';
    }
}
