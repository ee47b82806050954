package com.calvitra.comment.resolver.label;

import com.calvitra.comment.repository.CommentResolverRepository;

/**
 * Human-readable labels for {@code SHRED_PARAGRAPH} and {@code SHRED_SENTENCE} target rows.
 * <p>
 * The paragraph identifier is {@link CommentResolverRepository.ParagraphRow#paragraphIndex()}
 * when present, otherwise the row id.
 * </p>
 */
public final class ShredLabels {

    private static final String SEPARATOR = " · ";

    private ShredLabels() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Builds the item label for a {@code SHRED_PARAGRAPH} target.
     *
     * @param row the paragraph row
     * @return the display label, e.g. {@code "Paragraph 12 · Section 3.1.4"}
     */
    public static String paragraph(CommentResolverRepository.ParagraphRow row) {
        String base = "Paragraph " + identifier(row);
        return withSection(base, row.sectionNumber());
    }

    /**
     * Builds the item label for a {@code SHRED_SENTENCE} target, identified by its
     * parent paragraph.
     *
     * @param row the parent paragraph row of the sentence
     * @return the display label, e.g. {@code "Sentence in paragraph 12 · Section 3.1.4"}
     */
    public static String sentence(CommentResolverRepository.ParagraphRow row) {
        // A sentence has no number of its own here, so it is labelled by the paragraph row it
        // belongs to.
        String base = "Sentence in paragraph " + identifier(row);
        return withSection(base, row.sectionNumber());
    }

    private static String withSection(String base, String sectionNumber) {
        // A blank section number adds nothing, not even the separator, giving e.g. "Paragraph 12".
        // Otherwise the trimmed number follows " · ".
        return (sectionNumber == null || sectionNumber.isBlank())
                ? base
                : base + SEPARATOR + sectionNumber.trim();
    }

    private static int identifier(CommentResolverRepository.ParagraphRow row) {
        // paragraphIndex is boxed and may be null, and the row id then stands in. It is unboxed
        // only on the non-null branch, so a missing index never throws here.
        return row.paragraphIndex() == null ? row.id() : row.paragraphIndex();
    }
}
