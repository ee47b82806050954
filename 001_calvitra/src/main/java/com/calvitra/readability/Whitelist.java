/*
 * Turns whitelist phrases into lower-cased word tokens, using the word-break pattern shared with
 * SentenceInfo. All members are static, and the private constructor throws, so the class cannot be
 * instantiated.
 */
package com.calvitra.readability;

import com.calvitra.entity.SentenceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class Whitelist {

    private Whitelist() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Flattens every phrase into one list of words, so phrase boundaries are lost and duplicate
     * words are kept.
     */
    public static List<String> getWhitelistAsWordList(List<String> whitelist) {
        return whitelist.stream().map(String::toLowerCase).flatMap(t -> Arrays.stream(SentenceInfo.wordBreakPattern.split(t))).collect(Collectors.toList());
    }

    public static List<List<String>> getWhitelistAsPhraseWordList(List<String> whitelist) {
        List<List<String>> phraseList = new ArrayList<>(whitelist.size());
        for (String phrase : whitelist) {
            phraseList.add(Arrays.asList(SentenceInfo.wordBreakPattern.split(phrase.toLowerCase())));
        }
        // sort by word count, longest phrase first
        phraseList.sort((l1, l2) -> l2.size() - l1.size());
        return phraseList;
    }
}
