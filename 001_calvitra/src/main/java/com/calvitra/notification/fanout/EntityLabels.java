package com.calvitra.notification.fanout;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

/** Readable labels from enum-style names, e.g. "MISC_ANALYSIS". */
public final class EntityLabels {

    private EntityLabels() {
    }

    /** "MISC_ANALYSIS" gives "misc analysis". */
    public static String toWords(String name) {
        return name.toLowerCase(Locale.ROOT).replace('_', ' ');
    }

    /** "MISC_ANALYSIS" gives "Misc Analysis". */
    public static String toTitleCase(String name) {
        return Arrays.stream(toWords(name).split(" "))
                .filter(word -> !word.isEmpty())
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" "));
    }
}
