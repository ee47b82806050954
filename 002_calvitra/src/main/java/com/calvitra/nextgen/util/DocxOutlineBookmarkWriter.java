/*
 * Places Word bookmarks named after outline item ids around paragraphs of a docx4j package,
 * matching paragraphs to the imported HTML headings by normalised text. writeOutlineBookmarks
 * reads the headings that carry data-outline-item-id and strips earlier outline bookmarks and
 * their end markers from the main document. It then chooses a starting bookmark id above every id
 * in the main, header and footer parts. Finally it walks the candidate paragraphs and wraps each
 * one that matches. Repeated heading texts are consumed in document order through per-text queues,
 * and the return value is the number of paragraphs bookmarked.
 */
package com.calvitra.nextgen.util;

import com.calvitra.docx.impl.DocxUtils;

import jakarta.xml.bind.JAXBElement;

import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.regex.Pattern;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.JaxbXmlPart;
import org.docx4j.openpackaging.parts.Part;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.CTBookmark;
import org.docx4j.wml.CTMarkupRange;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class DocxOutlineBookmarkWriter {

    private static final Pattern WHITESPACE = Pattern.compile("\\s+");
    /**
     * Matches style ids Heading1 to Heading9 exactly; any other style id leaves a paragraph
     * unstyled for matching.
     */
    private static final Pattern HEADING_STYLE_ID = Pattern.compile("Heading[1-9]");
    private static final char NON_BREAKING_SPACE = (char) 0x00A0;

    private DocxOutlineBookmarkWriter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * One HTML heading: its outline item id and its normalised text, the key used to find the
     * matching paragraph.
     */
    private record HeadingRef(int outlineItemId, String text) {
    }

    public static int writeOutlineBookmarks(final WordprocessingMLPackage pkg, final String importedHtml) {
        final List<HeadingRef> refs = headingRefs(importedHtml);
        // With no usable headings the package is left untouched, including any existing outline
        // bookmarks.
        if (refs.isEmpty()) {
            return 0;
        }

        final MainDocumentPart mainDocumentPart = pkg.getMainDocumentPart();
        final List<P> paragraphs = DocxUtils.getAllElementFromObject(mainDocumentPart, P.class);
        // Old outline bookmarks are removed first, so running this again on the same package
        // doesn't leave two outline bookmarks on one heading.
        removeExistingOutlineBookmarks(mainDocumentPart, paragraphs);

        // The maximum is taken after removal, so it counts only the bookmarks that remain; if the
        // highest remaining id is 7, new bookmarks get 8, 9 and so on.
        long nextBookmarkId = maxBookmarkId(pkg) + 1;
        final Map<String, Deque<Integer>> idsByText = idsByText(refs);

        int bookmarked = 0;
        for (final P p : candidateParagraphs(paragraphs)) {
            // Paragraph text is normalised the same way as the heading text, so runs of spaces or
            // non-breaking spaces don't prevent a match.
            final Deque<Integer> ids = idsByText.get(normalise(DocxUtils.getText(p)));
            if (ids == null || ids.isEmpty()) {
                continue;
            }
            // Two HTML headings titled Results with ids 4 and then 9 give the queue [4, 9]: the
            // first matching paragraph gets 4, the second gets 9, and a third gets nothing.
            final int itemId = ids.poll();
            wrap(p, itemId, nextBookmarkId++);
            bookmarked++;
        }
        return bookmarked;
    }

    private static Map<String, Deque<Integer>> idsByText(final List<HeadingRef> refs) {
        final Map<String, Deque<Integer>> idsByText = new HashMap<>();
        for (final HeadingRef ref : refs) {
            idsByText.computeIfAbsent(ref.text(), key -> new ArrayDeque<>()).add(ref.outlineItemId());
        }
        return idsByText;
    }

    /**
     * Only Heading-styled paragraphs are candidates; if the document has none, every paragraph is
     * a candidate, so body text equal to a heading title can also match.
     */
    private static List<P> candidateParagraphs(final List<P> paragraphs) {
        final List<P> headingStyled = paragraphs.stream()
                .filter(DocxOutlineBookmarkWriter::isHeadingStyled)
                .toList();
        return headingStyled.isEmpty() ? paragraphs : headingStyled;
    }

    private static boolean isHeadingStyled(final P p) {
        final PPr pPr = p.getPPr();
        return pPr != null
                && pPr.getPStyle() != null
                && HEADING_STYLE_ID.matcher(pPr.getPStyle().getVal()).matches();
    }

    private static List<HeadingRef> headingRefs(final String html) {
        if (html == null || html.isBlank()) {
            return List.of();
        }

        final Document doc = Jsoup.parse(html);
        final List<HeadingRef> refs = new ArrayList<>();
        final Set<Integer> seenIds = new HashSet<>();

        for (final Element heading : doc.select("h1, h2, h3, h4, h5, h6")) {
            final OptionalInt id = parseOutlineItemId(heading.attr("data-outline-item-id"));
            final String text = normalise(heading.text());
            // Headings without a valid id, with empty text, or repeating an id already taken are
            // dropped; the first heading carrying a given id wins.
            if (id.isPresent() && !text.isEmpty() && seenIds.add(id.getAsInt())) {
                refs.add(new HeadingRef(id.getAsInt(), text));
            }
        }
        return refs;
    }

    private static OptionalInt parseOutlineItemId(final String raw) {
        if (raw == null || raw.isBlank()) {
            return OptionalInt.empty();
        }
        try {
            // Validates the attribute with the bookmark-name pattern of up to nine digits, so "12"
            // gives 12, while "abc" or a ten-digit value gives empty.
            return OutlineBookmarkName.parse(OutlineBookmarkName.PREFIX + raw.trim());
        } catch (NumberFormatException ex) {
            return OptionalInt.empty();
        }
    }

    private static void removeExistingOutlineBookmarks(final MainDocumentPart mainDocumentPart,
            final List<P> paragraphs) {
        // Only the body-level list and each collected paragraph's own content list are searched,
        // so markers held in any other list stay.
        final List<List<Object>> containers = contentContainers(mainDocumentPart, paragraphs);
        final Set<BigInteger> removedIds = new HashSet<>();

        for (final List<Object> container : containers) {
            // The first pass removes bookmark starts with the outline prefix and records their
            // ids, including starts whose name yields no parsable id.
            container.removeIf(item -> {
                final Object element = unwrap(item);
                if (element instanceof CTBookmark bookmark && OutlineBookmarkName.isOutlineBookmark(bookmark.getName())) {
                    if (bookmark.getId() != null) {
                        removedIds.add(bookmark.getId());
                    }
                    return true;
                }
                return false;
            });
        }

        if (removedIds.isEmpty()) {
            return;
        }

        // The second pass removes end markers whose id was recorded; bookmark starts are excluded
        // from this pass, so non-outline starts that share such an id are kept.
        for (final List<Object> container : containers) {
            container.removeIf(item -> {
                final Object element = unwrap(item);
                return element instanceof CTMarkupRange range
                        && !(element instanceof CTBookmark)
                        && removedIds.contains(range.getId());
            });
        }
    }

    private static List<List<Object>> contentContainers(final MainDocumentPart mainDocumentPart,
            final List<P> paragraphs) {
        final List<List<Object>> containers = new ArrayList<>();
        containers.add(mainDocumentPart.getContent());
        for (final P paragraph : paragraphs) {
            containers.add(paragraph.getContent());
        }
        return containers;
    }

    /**
     * Takes the highest id over all bookmark starts and range markers, with null ids counting as
     * 0; a package with no bookmarks yields 0, so the first new bookmark gets id 1.
     */
    private static long maxBookmarkId(final WordprocessingMLPackage pkg) {
        long max = 0;
        for (final Object root : bookmarkBearingRoots(pkg)) {
            for (final Object el : DocxUtils.getAllElementsFromObject(root,
                    CTBookmark.class, CTMarkupRange.class)) {
                max = Math.max(max, idValueOf(idOf(el)));
            }
        }
        return max;
    }

    /**
     * Includes the main document plus each header and footer part, so new ids also stay clear of
     * bookmarks found there.
     */
    private static List<Object> bookmarkBearingRoots(final WordprocessingMLPackage pkg) {
        final List<Object> roots = new ArrayList<>();
        roots.add(pkg.getMainDocumentPart());
        for (final Part part : pkg.getParts().getParts().values()) {
            if (part instanceof HeaderPart || part instanceof FooterPart) {
                roots.add(((JaxbXmlPart<?>) part).getJaxbElement());
            }
        }
        return roots;
    }

    private static BigInteger idOf(final Object markerOrBookmark) {
        if (markerOrBookmark instanceof CTBookmark bookmark) {
            return bookmark.getId();
        }
        return markerOrBookmark instanceof CTMarkupRange range ? range.getId() : null;
    }

    private static long idValueOf(final BigInteger id) {
        return id == null ? 0L : id.longValue();
    }

    /**
     * The start goes at index 0 and the end at the tail, so the bookmark spans the paragraph's
     * whole content; both markers carry the same id, which pairs the end with its start.
     */
    private static void wrap(final P p, final int itemId, final long bookmarkId) {
        final ObjectFactory factory = Context.getWmlObjectFactory();
        final BigInteger id = BigInteger.valueOf(bookmarkId);

        final CTBookmark start = factory.createCTBookmark();
        start.setName(OutlineBookmarkName.of(itemId));
        start.setId(id);

        final CTMarkupRange end = factory.createCTMarkupRange();
        end.setId(id);

        p.getContent().add(0, factory.createPBookmarkStart(start));
        p.getContent().add(factory.createPBookmarkEnd(end));
    }

    private static Object unwrap(final Object item) {
        // Content lists can hold markers wrapped in JAXBElement; unwrapping them lets the
        // instanceof checks see the actual marker.
        return item instanceof JAXBElement<?> element ? element.getValue() : item;
    }

    /**
     * Null becomes empty, and text such as "  Intro", two non-breaking spaces, "text " comes out
     * as "Intro text".
     */
    static String normalise(final String text) {
        if (text == null) {
            return "";
        }
        // Treat non-breaking spaces as ordinary whitespace before collapsing runs.
        return WHITESPACE.matcher(text.replace(NON_BREAKING_SPACE, ' ')).replaceAll(" ").trim();
    }
}
