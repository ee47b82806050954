package com.calvitra.technicalalignment.service;

import java.util.stream.Stream;

/**
 * Builds the document sample handed to the genre classification — a spread sample, not a
 * document opening. The sample is spread across the whole document in paragraph-count slices,
 * with the opening slice given a double share of the character budget.
 */
final class GenreSampleBuilder {

    static final int SAMPLE_CHAR_LIMIT = 16_000;

    static final int SAMPLE_SLICES = 60;

    /** The opening slice keeps two slices' worth of budget. */
    private static final int OPENING_SLICE_SHARES = 2;

    private GenreSampleBuilder() {}

    /**
     * Streams the paragraph texts once and returns the spread sample. The slice index needs the
     * total {@code paragraphCount} up front, which is why this is not a collector.
     */
    static String build(Stream<String> paragraphTexts, int paragraphCount) {
        if (paragraphCount <= 0) {
            return "";
        }
        // With 60 slices and a double opening share, totalShares is 61, so charsPerShare is 16000
        // / 61 = 262. The opening slice gets 524.
        int totalShares = SAMPLE_SLICES + (OPENING_SLICE_SHARES - 1);
        int charsPerShare = Math.max(1, SAMPLE_CHAR_LIMIT / totalShares);
        StringBuilder sample = new StringBuilder();
        int[] sliceBudgetSpent = new int[SAMPLE_SLICES];
        // These are single-element arrays because the forEach lambda can only capture effectively
        // final locals.
        int[] lastSliceLabelled = {-1};
        int[] position = {0};
        paragraphTexts.forEach(text -> {
            int index = position[0]++;
            // With 120 paragraphs, each slice covers two paragraphs. The min keeps the index in
            // range if the stream yields more than paragraphCount texts.
            int slice = Math.min(SAMPLE_SLICES - 1, index * SAMPLE_SLICES / paragraphCount);
            int sliceBudget = charsPerShare * (slice == 0 ? OPENING_SLICE_SHARES : 1);
            if (sliceBudgetSpent[slice] >= sliceBudget) {
                return;
            }
            // Blank paragraphs are never counted against the budget and never open a slice label.
            if (text == null || text.isBlank()) {
                return;
            }
            // A paragraph that would take the slice over budget is skipped, not truncated.
            // The first paragraph of a slice is taken even when it alone exceeds the budget,
            // so every slice leaves a trace in the sample.
            if (sliceBudgetSpent[slice] > 0 && sliceBudgetSpent[slice] + text.length() > sliceBudget) {
                return;
            }
            if (lastSliceLabelled[0] != slice) {
                // Integer division gives labels such as "[1-3% of document]" for slice 1.
                sample.append(String.format("%n[%d-%d%% of document]%n",
                        slice * 100 / SAMPLE_SLICES, (slice + 1) * 100 / SAMPLE_SLICES));
                lastSliceLabelled[0] = slice;
            }
            sample.append(text).append(" ");
            sliceBudgetSpent[slice] += text.length();
        });
        return sample.toString();
    }
}
