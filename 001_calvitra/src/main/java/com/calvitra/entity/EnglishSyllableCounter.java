package com.calvitra.entity;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Estimates the number of syllables of an English word from its spelling: each group of vowels is
 * a syllable, a silent final "e" is not, a final consonant + "le" is. Every word has at least one.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class EnglishSyllableCounter {

    private static final Pattern VOWEL_GROUP = Pattern.compile("[aeiouy]+");
    private static final Pattern SILENT_E = Pattern.compile("[^aeiouy]e$");
    private static final Pattern CONSONANT_LE = Pattern.compile("[^aeiouy]le$");
    private static final Pattern SILENT_ED_ES = Pattern.compile("[^aeiouydt]e[ds]$");

    public static int countSyllables(String word) {
        String letters = word == null ? "" : word.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z]", "");
        if (letters.isEmpty()) {
            return 0;
        }
        int count = 0;
        Matcher groups = VOWEL_GROUP.matcher(letters);
        while (groups.find()) {
            count++;
        }
        if (letters.length() > 2) {
            if (SILENT_E.matcher(letters).find() && !CONSONANT_LE.matcher(letters).find()) {
                count--;
            } else if (SILENT_ED_ES.matcher(letters).find()) {
                count--;
            }
        }
        return Math.max(count, 1);
    }
}
