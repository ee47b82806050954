package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One watchword match with the watchword list's per-entry data. {@code start} /
 * {@code end} are the {@code [start, end)} offsets of the match within its paragraph;
 * {@code text} is the matched run.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record WatchwordHitPayload(
        int start,
        int end,
        String pattern,
        String description,
        @JsonAlias("suggestions")
        List<String> changeTo,
        List<String> group,
        String hint,
        String text,
        boolean ignored,
        int occurrences
) {
    /** Replacement suggestions; also bound from a {@code suggestions} property. */
    @JsonAlias("suggestions")
    public List<String> changeTo() {
        // Repeats the alias on the accessor so that Jackson binds a suggestions property to
        // changeTo, whether it resolves the property through the constructor parameter or through
        // this accessor.
        return changeTo;
    }
}
