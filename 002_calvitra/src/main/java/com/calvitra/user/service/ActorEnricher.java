package com.calvitra.user.service;

import com.calvitra.user.dto.UserSummary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Fills the {@link UserSummary} name parts ({@code firstName}/{@code lastName}) onto actors held as
 * bare identifiers, so the UI can render someone who's still on the roster as a name while
 * someone who isn't falls back to the raw identifier.
 *
 * <p>Consumers describe their actors as {@link ActorField field descriptors}; the enricher gathers
 * all identifiers across the whole set and resolves them in a single {@link UserSummaryResolver}
 * call. An identifier with no roster entry keeps its original actor.
 */
@Component
@AllArgsConstructor
public class ActorEnricher {

    private final UserSummaryResolver userSummaryResolver;

    /**
     * Enriches one target. A no-op given {@code null}.
     */
    public <T> void enrich(T target, List<ActorField<T>> fields) {
        // List.of rejects null elements, so a null target has to return before the batch call.
        if (target == null) {
            return;
        }
        enrich(List.of(target), fields);
    }

    /**
     * Enriches all targets in one batch.
     */
    public <T> void enrich(Collection<T> targets, List<ActorField<T>> fields) {
        if (targets.isEmpty() || fields.isEmpty()) {
            return;
        }
        // Duplicates are left in. The resolver removes them before querying.
        List<String> userNames = new ArrayList<>();
        for (T target : targets) {
            for (ActorField<T> field : fields) {
                UserSummary actor = actorOf(target, field);
                if (actor != null) {
                    userNames.add(actor.userName());
                }
            }
        }
        if (userNames.isEmpty()) {
            return;
        }
        // Unscoped: any user on the roster resolves, whatever the workspace.
        Map<String, UserSummary> resolved = userSummaryResolver.resolveUnscoped(userNames);
        if (resolved.isEmpty()) {
            return;
        }
        // The getters run a second time here and must return the same actors as in the first pass.
        // Otherwise the identifiers looked up won't match.
        for (T target : targets) {
            for (ActorField<T> field : fields) {
                UserSummary actor = actorOf(target, field);
                if (actor != null) {
                    // The setter runs for every non-blank actor. It receives the resolver's entry
                    // for that identifier, whose userName casing comes from the roster when
                    // matched. The original actor is used only when the map has no such key.
                    field.setter().accept(target, resolved.getOrDefault(actor.userName(), actor));
                }
            }
        }
    }

    /**
     * Null targets and actors with a null or blank identifier are skipped in both passes.
     */
    private static <T> UserSummary actorOf(T target, ActorField<T> field) {
        if (target == null) {
            return null;
        }
        UserSummary actor = field.getter().apply(target);
        return actor != null && actor.userName() != null && !actor.userName().isBlank() ? actor : null;
    }
}
