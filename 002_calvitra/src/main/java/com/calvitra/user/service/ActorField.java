package com.calvitra.user.service;

import com.calvitra.user.dto.UserSummary;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Points one actor — identified by its bare userName — at the place its resolved summary is
 * written back. Hand the enricher a list of these, one per actor field on the targets.
 *
 * @param getter returns the actor to enrich (its {@code userName} is the key); {@code null} skips
 *               the field
 * @param setter receives the resolved actor, or the original one when it wasn't resolved
 */
public record ActorField<T>(Function<T, UserSummary> getter, BiConsumer<T, UserSummary> setter) {

    /**
     * Equivalent to the canonical constructor. The enricher calls the getter twice per target in a
     * batch, so it should return the same actor both times.
     */
    public static <T> ActorField<T> of(Function<T, UserSummary> getter, BiConsumer<T, UserSummary> setter) {
        return new ActorField<>(getter, setter);
    }
}
