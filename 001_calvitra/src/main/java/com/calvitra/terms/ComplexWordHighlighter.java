/*
 * Finds the long words in a sentence, counts each distinct one once and records every position
 * where its text occurs. It also wraps whole-word, HTML-escaped occurrences in an underline span
 * with a tooltip attribute. All the work happens in the constructor, which reads the readability
 * whitelist from the current context, so a context must be available before construction. Results
 * are left in three public fields.
 */
package com.calvitra.terms;

import com.calvitra.common.ContextManager;
import com.calvitra.entity.Context;
import com.calvitra.entity.EnglishSyllableCounter;
import com.calvitra.entity.SentenceInfo;
import com.calvitra.readability.Whitelist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

public class ComplexWordHighlighter {
    public int numberComplexWords = 0;
    public String markedUpSentences = "";
    public List<TermInstanceMap> termInstances = new ArrayList<>();

    public ComplexWordHighlighter(String sentence, String markedUpSentence, String markupColor, String languageDetected) {
        // English words are complex above 3 syllables; other languages above 6 characters
        int longWordThreshold;
        if (languageDetected.equalsIgnoreCase("EN")) {
            longWordThreshold = 3;
        } else {
            longWordThreshold = 6;
        }
        String[] words = SentenceInfo.getWords(sentence);
        Set<String> done = new HashSet<String>();
        // get the whitelist
        Context ctx = ContextManager.getContext();
        List<String> whitelist = Whitelist.getWhitelistAsWordList(ctx.getReadabilityWhitelist());

        for (String word : words) {
            // Blank words are skipped, and so are words whose lower-cased form is on the
            // whitelist.
            if (word.trim().length() > 0 && !whitelist.contains(word.toLowerCase())) {
                int longWordDef;
                if (languageDetected.equalsIgnoreCase("EN")) {
                    longWordDef = EnglishSyllableCounter.countSyllables(word);
                } else {
                    longWordDef = word.length();
                }

                // The done set is case-sensitive, so "Word" and "word" are counted and highlighted
                // separately.
                if (!done.contains(word) && longWordDef > longWordThreshold) {
                    numberComplexWords++;
                    done.add(word);
                    int start = 0;
                    // indexOf matches plain substrings, so hits inside longer words are recorded
                    // too. The end is inclusive: "abc" found at 4 gives start 4 and end 6.
                    while ((start = sentence.indexOf(word, start)) != -1) {
                        TermInstanceMap term = new TermInstanceMap();
                        term.start = start;
                        term.end = start + word.length() - 1;
                        // The search resumes at the match's last character rather than after it.
                        start = term.end;
                        term.highlightClass = "long-word";
                        term.text = word;
                        termInstances.add(term);
                    }

                    String tooltip = "qtipd:Long_Word";
                    // The lookarounds require a non-word character or a string edge on each side,
                    // so only whole words are wrapped, unlike the index scan above. Quoting keeps
                    // regex and replacement characters literal.
                    markedUpSentence = markedUpSentence.replaceAll("(?<=\\W|^)" + Pattern.quote(StringEscapeUtils.escapeHtml4(word)) + "(?=\\W|$)", "<span " + tooltip + " class='complex_word_underline'>" + Matcher.quoteReplacement(StringEscapeUtils.escapeHtml4(word)) + "</span>");
                }
            }
        }
        markedUpSentences = markedUpSentence;
    }
}
