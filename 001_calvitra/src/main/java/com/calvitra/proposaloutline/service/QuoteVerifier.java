package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.ParagraphBatch.BatchParagraph;
import com.calvitra.proposaloutline.dto.RequirementVerification;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Locates a requirement's {@code verbatimQuote} inside the parsed document text and maps
 * the hit back to paragraph indices, the section reference, and a verification status.
 *
 * <p>The fuzzy normalization lowercases, drops punctuation (except punctuation between
 * digits) and collapses whitespace.</p>
 */
final class QuoteVerifier {

    // Higher = more confident. A freshly located match is meant to replace a stored
    // status only when it outranks it, so a VERIFIED is never overwritten by a weaker
    // FUZZY_MATCH.
    private static final Map<RequirementVerification, Integer> RANK = Map.of(
            RequirementVerification.VERIFIED, 3,
            RequirementVerification.FUZZY_MATCH, 2,
            RequirementVerification.UNVERIFIED, 1,
            RequirementVerification.USER_PROVIDED, 0);

    /**
     * Static helpers only. The class is never instantiated.
     */
    private QuoteVerifier() {}

    record QuoteVerification(
            RequirementVerification verification,
            Integer paragraphStart,
            Integer paragraphEnd,
            String sectionRef,
            String matchedQuote,
            Integer pageNumber) {

        /**
         * Paragraph range, section and page stay null, and the caller's quote is returned
         * unchanged (it may be null).
         */
        static QuoteVerification unverified(String originalQuote) {
            return new QuoteVerification(RequirementVerification.UNVERIFIED,
                    null, null, null, originalQuote, null);
        }
    }

    /**
     * Try to verify {@code quote} against the supplied paragraphs. Returns
     * {@link RequirementVerification#VERIFIED} when the stripped, un-normalized string is a
     * substring of the concatenation of paragraph text (joined by {@code \n});
     * {@link RequirementVerification#FUZZY_MATCH} when the normalized (lowercased,
     * punctuation-stripped, whitespace-collapsed) form of the same strings matches;
     * otherwise {@link RequirementVerification#UNVERIFIED}.
     *
     * <p>{@code pageNumber} is taken from the first matched paragraph on a VERIFIED or
     * FUZZY_MATCH hit when that paragraph carries one; it stays {@code null} otherwise and
     * for UNVERIFIED quotes.</p>
     */
    static QuoteVerification verify(String quote, List<BatchParagraph> paragraphs) {
        // A null or blank quote, or no paragraphs at all, is UNVERIFIED without any search.
        if (quote == null || quote.isBlank() || paragraphs == null || paragraphs.isEmpty()) {
            return QuoteVerification.unverified(quote);
        }
        // The unstripped quote is kept for FUZZY_MATCH and UNVERIFIED results. A VERIFIED result
        // returns the stripped form instead.
        String originalQuote = quote;
        quote = quote.strip();

        // Build one joined string with a per-paragraph offset map so we can
        // translate a substring match back to a [paragraphStart, paragraphEnd] range.
        Joined joined = Joined.of(paragraphs);

        // --- Exact (un-normalized) substring check ---------------------------
        int exactAt = joined.text.indexOf(quote);
        // An exact hit may span several paragraphs through the '\n' separators. In that case start
        // and end are different paragraph indices.
        if (exactAt >= 0) {
            Range range = joined.rangeFor(exactAt, quote.length());
            return new QuoteVerification(
                    RequirementVerification.VERIFIED,
                    range.start(),
                    range.end(),
                    sectionRefFor(paragraphs, range.start()),
                    quote,
                    pageNumberFor(paragraphs, range.start()));
        }

        // --- Fuzzy (normalized) substring check ------------------------------
        Normalized normalizedDoc = Normalized.of(joined.text);
        // A quote made only of punctuation normalizes to "". indexOf("") would return 0 and report
        // a bogus match, so it is rejected here.
        String normalizedQuote = Normalized.normalizeOnly(quote);
        if (normalizedQuote.isEmpty()) {
            return QuoteVerification.unverified(originalQuote);
        }
        int fuzzyAt = normalizedDoc.text.indexOf(normalizedQuote);
        if (fuzzyAt >= 0) {
            // Maps the first and last matched normalized characters back to joined-text offsets.
            // For example, a 5-char normalized quote at 10 uses originalOffsets[10] and
            // originalOffsets[14].
            int originalStart = normalizedDoc.originalOffsets[fuzzyAt];
            int originalEnd = normalizedDoc.originalOffsets[fuzzyAt + normalizedQuote.length() - 1];
            // The end offset is inclusive, hence the +1 when turning it back into a length.
            Range range = joined.rangeFor(originalStart, originalEnd - originalStart + 1);
            return new QuoteVerification(
                    RequirementVerification.FUZZY_MATCH,
                    range.start(),
                    range.end(),
                    sectionRefFor(paragraphs, range.start()),
                    originalQuote,
                    pageNumberFor(paragraphs, range.start()));
        }
        return QuoteVerification.unverified(originalQuote);
    }

    /**
     * True when {@code a} is a strictly more confident verification status than {@code b}
     * (VERIFIED > FUZZY_MATCH > UNVERIFIED > USER_PROVIDED). A status missing from the
     * ranking ranks 0.
     */
    static boolean isBetter(RequirementVerification a, RequirementVerification b) {
        // The comparison is strict, so equal statuses return false and a same-rank result never
        // replaces a stored one.
        return RANK.getOrDefault(a, 0) > RANK.getOrDefault(b, 0);
    }

    /**
     * Walk the paragraphs in order up to and including {@code matchedParagraphIndex};
     * return the most recent non-blank {@code sectionNumber}, or {@code null} when none
     * was seen.
     */
    private static String sectionRefFor(List<BatchParagraph> paragraphs, int matchedParagraphIndex) {
        String ref = null;
        for (BatchParagraph p : paragraphs) {
            // The walk stops at the first paragraph whose index is past the match, so this relies
            // on the list being ordered by index.
            if (p.index() > matchedParagraphIndex) {
                break;
            }
            // A blank section number does not reset the reference. The last non-blank one carries
            // forward.
            if (p.sectionNumber() != null && !p.sectionNumber().isBlank()) {
                ref = p.sectionNumber();
            }
        }
        return ref;
    }

    /**
     * The page number of the paragraph the quote matched into, or {@code null}
     * when unknown.
     */
    private static Integer pageNumberFor(List<BatchParagraph> paragraphs, int matchedParagraphIndex) {
        // Looks the paragraph up by its index() value, not by its position in the list.
        return paragraphs.stream()
                .filter(p -> p.index() == matchedParagraphIndex)
                .map(BatchParagraph::pageNumber)
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }

    // ----- internal: joined string + offset map -----------------------------

    private record Range(int start, int end) {}

    /** One-shot builder: the joined document text plus an offset→paragraph-index map. */
    private static final class Joined {
        private final String text;
        /**
         * Mapping from a character offset in {@code text} to the source paragraph's
         * {@code BatchParagraph.index()}. The newline separators map to the
         * preceding paragraph (the closing boundary).
         */
        private final int[] paragraphIndexByOffset;

        private Joined(String text, int[] paragraphIndexByOffset) {
            this.text = text;
            this.paragraphIndexByOffset = paragraphIndexByOffset;
        }

        static Joined of(List<BatchParagraph> paragraphs) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < paragraphs.size(); i++) {
                if (i > 0) {
                    // The single separator gives every joined character exactly one map slot. For
                    // example, "ab" and "cd" join to "ab\ncd" with map [p0,p0,p0,p1,p1].
                    sb.append('\n');
                }
                sb.append(paragraphs.get(i).text());
            }
            String joined = sb.toString();
            int[] map = new int[joined.length()];
            int offset = 0;
            for (int i = 0; i < paragraphs.size(); i++) {
                if (i > 0) {
                    // The separator belongs to the paragraph it closes.
                    map[offset] = paragraphs.get(i - 1).index();
                    offset++;
                }
                int len = paragraphs.get(i).text().length();
                for (int c = 0; c < len; c++) {
                    map[offset + c] = paragraphs.get(i).index();
                }
                offset += len;
            }
            return new Joined(joined, map);
        }

        Range rangeFor(int start, int length) {
            // The clamp keeps the end inside the map. The start is always a real match offset, and
            // quotes reaching here are non-blank, so the length is at least 1.
            int endOffset = Math.min(start + length - 1, paragraphIndexByOffset.length - 1);
            return new Range(paragraphIndexByOffset[start], paragraphIndexByOffset[endOffset]);
        }
    }

    /**
     * One-shot builder: lowercased, punctuation-stripped, whitespace-collapsed text plus
     * an offset→original map.
     */
    private static final class Normalized {
        private final String text;
        private final int[] originalOffsets;

        private Normalized(String text, int[] originalOffsets) {
            this.text = text;
            this.originalOffsets = originalOffsets;
        }

        static Normalized of(String original) {
            StringBuilder sb = new StringBuilder(original.length());
            int[] offsets = new int[original.length()];
            boolean pendingSpace = false;
            for (int i = 0; i < original.length(); i++) {
                char c = original.charAt(i);
                if (Character.isWhitespace(c)) {
                    // Leading whitespace is dropped because nothing has been kept yet. Trailing
                    // whitespace never appears because a space is written only before the next
                    // kept character. Runs of whitespace collapse to one space.
                    pendingSpace = sb.length() > 0;
                    continue;
                }
                // Keep digit-flanked punctuation ("19.1")
                var isDigitFlankedPunctuation =
                        !Character.isLetterOrDigit(c) && isDigitFlankedPunctuation(sb, original, i);
                if (Character.isLetterOrDigit(c) || isDigitFlankedPunctuation) {
                    if (pendingSpace) {
                        // The inserted space borrows the previous kept character's source offset,
                        // so a match that starts on a space still maps into real text.
                        offsets[sb.length()] = offsets[sb.length() - 1];
                        sb.append(' ');
                        pendingSpace = false;
                    }
                    offsets[sb.length()] = i;
                    // Other punctuation is deleted without leaving a space, so "e-mail" normalizes
                    // to "email". Only letters and digits are lowercased.
                    sb.append(isDigitFlankedPunctuation ? c : Character.toLowerCase(c));
                }
            }
            // Trims the offset array so it holds exactly one entry per normalized character.
            int[] trimmed = new int[sb.length()];
            System.arraycopy(offsets, 0, trimmed, 0, sb.length());
            return new Normalized(sb.toString(), trimmed);
        }

        /** Convenience: normalized text only, when the caller doesn't need the offset map. */
        static String normalizeOnly(String original) {
            return of(original).text;
        }

        /**
         * True when the last kept character is a digit and the next source character is
         * a digit. Used to keep "19.1" → "19.1" intact while other punctuation is stripped.
         */
        private static boolean isDigitFlankedPunctuation(StringBuilder sb, String original, int i) {
            // Checks the last kept character, not the raw previous one. So "1,000" and "19.1" keep
            // their punctuation, but "v.1" and a trailing "19." drop it.
            return sb.length() > 0
                    && Character.isDigit(sb.charAt(sb.length() - 1))
                    && (i + 1) < original.length()
                    && Character.isDigit(original.charAt(i + 1));
        }
    }
}
