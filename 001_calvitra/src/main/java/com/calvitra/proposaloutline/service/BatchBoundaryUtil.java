package com.calvitra.proposaloutline.service;

/**
 * Pure boundary math for splitting text into batches.
 *
 * <p>{@link #cutPoint} snaps a hard {@code maxChars} character window back to the
 * nearest paragraph → line → sentence break, so a seam never lands mid-sentence. The snap
 * search is confined to the trailing {@code TAIL_WINDOW_FRACTION} of the window so a batch
 * never shrinks by more than ~{@code TAIL_WINDOW_FRACTION} below the nominal cap.
 */
final class BatchBoundaryUtil {

    private static final String PARAGRAPH_BREAK = "\n\n";
    private static final String LINE_BREAK = "\n";
    private static final String SENTENCE_BREAK = ". ";
    /** Fraction of the hard window the boundary snap-search is allowed to consume. */
    private static final double TAIL_WINDOW_FRACTION = 0.2;

    private BatchBoundaryUtil() {}

    /**
     * Cut the hard window {@code [start, start + maxChars)} snapped to a clean boundary.
     *
     * <p>Clamps to {@code text.length()} before indexing so a hard end at/past EOF returns the
     * whole remainder rather than throwing. Otherwise searches only the trailing
     * {@code TAIL_WINDOW_FRACTION} of the window — lowest tail window start is
     * {@code max(start + 1, hardEnd - windowBack)} so a non-empty batch is always made — for a
     * paragraph → line → sentence break, falling back to the hard end if none is found in the
     * tail.
     */
    static int cutPoint(String text, int start, int maxChars) {
        // The sum is not widened, so start + maxChars must fit in an int.
        int hardEnd = start + maxChars;
        if (hardEnd >= text.length()) {
            return text.length();
        }
        // With maxChars 1000 from start 0, windowBack is 200 and the tail is [800, 1000). Below
        // maxChars 3 the product rounds to 0, the tail is empty and the hard end is returned.
        int windowBack = (int) Math.round(maxChars * TAIL_WINDOW_FRACTION);
        // The start + 1 floor keeps any snapped cut past start, so every batch holds at least one
        // character.
        int tailStart = Math.max(start + 1, hardEnd - windowBack);
        // Tail found a break end → snap there. No break in the tail → accept the hard end as-is.
        int separatorCut = lastSeparatorEndBefore(text, tailStart, hardEnd);
        return separatorCut > start ? separatorCut : hardEnd;
    }

    /**
     * End index (exclusive) of the best paragraph/line/sentence break within
     * {@code [tailStart, hardEnd)}, or {@code -1} if none. Searches the tail window only.
     */
    private static int lastSeparatorEndBefore(String text, int tailStart, int hardEnd) {
        String window = text.substring(tailStart, hardEnd);
        // Break kinds are tried by priority, not position: a paragraph break early in the tail
        // beats a line break nearer the hard end. Results are at least tailStart + 1, so > 0 means
        // found.
        int p = lastIndexEnd(window, PARAGRAPH_BREAK, tailStart);
        if (p > 0) return p;
        int l = lastIndexEnd(window, LINE_BREAK, tailStart);
        if (l > 0) return l;
        return lastIndexEnd(window, SENTENCE_BREAK, tailStart);
    }

    private static int lastIndexEnd(String window, String separator, int windowOffset) {
        int idx = window.lastIndexOf(separator);
        // The cut falls after the separator, so it stays with the earlier batch. A match must lie
        // fully inside the window, so the result is never past hardEnd.
        return idx < 0 ? -1 : windowOffset + idx + separator.length();
    }
}
