package com.calvitra.activitylog.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Generic primitives the activity row metadata character budget is built on. Every capture
 * builds a fitted subset, appending entries in order while their serialized length fits the
 * {@link #fit(int, List, ToIntFunction, Shrinker) remaining budget}; when an entry cannot fit
 * whole the {@link Shrinker} gets one chance — returning a copy with a text field trimmed —
 * before that entry and everything after it are dropped, flipping the {@code truncated} flag.
 * <p>
 * Shrinking and dropping stop at the first non-fitting entry (never skip ahead to a smaller one):
 * the kept run stays a contiguous, in-order subset. This holder owns only the measurement and
 * the walk.
 */
public final class ActivityMetadataBudget {

    /**
     * Shared across calls and never reconfigured; an ObjectMapper can be used concurrently once
     * set up.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private ActivityMetadataBudget() {
    }

    /**
     * The outcome of fitting entries into a budget.
     *
     * @param kept       the entries that fit, in their original order (the shrunk form of the
     *                   first dropped entry is included when the {@link Shrinker} salvaged one).
     * @param truncated  whether the walk stopped before the end of the input.
     */
    public record Fitted<E>(List<E> kept, boolean truncated) {
    }

    /**
     * Salvages a non-fitting entry by shrinking one of its free-text fields to the remaining budget.
     *
     * @return a copy of {@code entry} that fits {@code budget}, or {@code null} when nothing worth
     *         keeping survives (the entry is then dropped whole).
     */
    public interface Shrinker<E> {
        E shrink(E entry, int budget);
    }

    /**
     * Serializes {@code value} with a default Jackson {@link ObjectMapper} and measures it.
     *
     * @return the serialized character length, or {@link Integer#MAX_VALUE} when serialization
     *         fails (an absurd length forces the entry onto the drop path).
     */
    public static int serializedLength(Object value) {
        try {
            // Counts UTF-16 chars, not bytes, matching the character budget.
            return OBJECT_MAPPER.writeValueAsString(value).length();
        } catch (JsonProcessingException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Fits entries into a character budget, in a single in-order pass.
     *
     * @param maxTotal   the total budget in chars available to the entries.
     * @param entries    the candidate entries, in priority order.
     * @param cost       measures an entry's serialized length in chars, without the {@code ','}
     *                   separator joining it to the previous entry (one char, added here).
     * @param shrinker   salvages the first non-fitting entry by trimming a free-text field.
     */
    public static <E> Fitted<E> fit(int maxTotal, List<E> entries,
                                    ToIntFunction<E> cost, Shrinker<E> shrinker) {
        // A negative maxTotal fits nothing, and the shrinker is called once with a negative
        // budget.
        int remaining = maxTotal;
        List<E> kept = new ArrayList<>();
        for (E entry : entries) {
            // The ',' joining this entry to the previous one is a real budget char.
            int joiner = kept.isEmpty() ? 0 : 1;
            int entryCost = cost.applyAsInt(entry) + joiner;
            // An entry that fills the remainder exactly is kept.
            if (entryCost <= remaining) {
                kept.add(entry);
                remaining -= entryCost;
            } else {
                // The joiner consumes budget before any shrinking of this entry's own text.
                E shrunk = shrinker.shrink(entry, remaining - joiner);
                if (shrunk != null) {
                    kept.add(shrunk);
                }
                // Stops at the first miss, so a later, smaller entry is never tried and kept stays
                // a prefix of the input.
                return new Fitted<>(List.copyOf(kept), true);
            }
        }
        // Reached only when every entry fit whole; empty input gives an empty list, not truncated.
        return new Fitted<>(List.copyOf(kept), false);
    }
}
