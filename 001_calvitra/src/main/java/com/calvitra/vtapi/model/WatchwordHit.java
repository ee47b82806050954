package com.calvitra.vtapi.model;

import java.util.List;

/**
 * A watchword found in a single paragraph.
 *
 * @param start start offset within the paragraph {@link ParagraphAnalysis#text()}
 * @param end   end offset within the paragraph {@link ParagraphAnalysis#text()}
 * @param pattern the watchword, as defined
 * @param description watchword description
 * @param changeTo the "changeTo" values from the watchword's entry in the dictionary
 * @param group the "group" words from the watchword's entry in the dictionary
 * @param hint the "hint" from the watchword's entry in the dictionary
 * @param text the text matched
 * @param ignored whether this match is ignored
 * @param occurrences number of occurrences
 */
public record WatchwordHit(
        int start,
        int end,
        String pattern,
        String description,
        List<String> changeTo,
        List<String> group,
        String hint,
        String text,
        boolean ignored,
        int occurrences
) {}
