package com.calvitra.vtapi.model;

import java.util.List;

/**
 * Per-paragraph analysis for one paragraph of the input.
 *
 * @param id the paragraph's ID
 * @param text the paragraph's text
 * @param readable {@code true} if this paragraph was considered readable
 * @param stats sentence-level readability metrics for this paragraph
 * @param index the paragraph's index
 * @param counter the paragraph's counter
 * @param longWords long words found
 * @param longSentences sentences exceeding the scan's long-sentence word threshold
 * @param veryLongSentences sentences exceeding the scan's very-long-sentence word threshold
 * @param passives passive-voice sentences found
 * @param adverbs adverbs found
 * @param hiddenVerbs words that can be both a noun and a verb
 * @param watchwords watchwords matched in the paragraph
 */
public record ParagraphAnalysis(
        long id,
        String text,
        boolean readable,
        SentenceStats stats,
        int index,
        int counter,
        List<LongWord> longWords,
        List<LongSentence> longSentences,
        List<LongSentence> veryLongSentences,
        List<PassiveSentence> passives,
        List<Adverb> adverbs,
        List<HiddenVerb> hiddenVerbs,
        List<WatchwordHit> watchwords
) {}
