package com.calvitra.proposaloutline.service;

import java.util.LinkedHashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

/**
 * Tracks sections whose content is truncated at a character cap, so the truncation is
 * observable in logs and counts rather than silent.
 */
@Slf4j
class SectionCapTracker {

    private final Set<String> cappedSectionNames = new LinkedHashSet<>();
    private final int capChars;
    /**
     * A long, so totals summed over many sections do not overflow an int.
     */
    private long droppedChars;

    SectionCapTracker(int capChars) {
        this.capChars = capChars;
    }

    /**
     * Records that {@code charsDropped} characters of {@code sectionName} were truncated.
     * Logs once per distinct section so a hot document does not spam the log; accumulates the
     * dropped-character total.
     */
    void recordDropped(String sectionName, int charsDropped) {
        // Zero or negative drops are ignored and do not mark the section as capped.
        if (charsDropped <= 0) {
            return;
        }
        droppedChars += charsDropped;
        // Warns only the first time a given name is seen, and names are compared exactly. The
        // total still grows on every call.
        if (cappedSectionNames.add(sectionName)) {
            log.warn("Organizer section '{}' hit the {}-char cap; content is being truncated",
                    sectionName, capChars);
        }
    }

    /** Number of distinct sections that were truncated. */
    int cappedSectionCount() {
        return cappedSectionNames.size();
    }

    /** Total characters dropped across all sections recorded by this tracker. */
    long droppedChars() {
        return droppedChars;
    }
}
