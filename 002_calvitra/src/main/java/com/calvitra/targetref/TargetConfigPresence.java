/*
 * Finds which config target refs, written as "collection/<id>", "dictionary/<id>" or
 * "watchword/<uuid>", no longer point at a row in the given workspace. findMissingConfigRefs pulls
 * out the ids for each token and drops those that do not parse for their kind. For each kind that
 * has ids, it runs one query for the ones present and reports the others as "token/id". A kind
 * whose lookup throws reports nothing, so a database error never marks a ref missing.
 */
package com.calvitra.targetref;

import static com.calvitra.documentstore.db.Tables.COLLECTION;
import static com.calvitra.documentstore.db.Tables.DICTIONARY;
import static com.calvitra.documentstore.db.Tables.WATCH_WORD_LISTS;
import static com.calvitra.documentstore.db.Tables.WORKSPACE_USERS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Record1;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class TargetConfigPresence {

    private static final String COLLECTION_TOKEN = "collection";
    private static final String DICTIONARY_TOKEN = "dictionary";
    private static final String WATCHWORD_TOKEN = "watchword";
    private static final String SEPARATOR = "/";
    /**
     * Config refs have exactly two segments, so longer refs such as entity detail refs are never
     * matched here.
     */
    private static final int REF_SEGMENT_COUNT = 2;

    private final DSLContext dslContext;

    /**
     * For example, with refs {"collection/7", "collection/x", "watchword/abc", "outline/3"}:
     * "outline/3" has no known token, "x" is not an integer and "abc" is not a UUID, so only
     * collection 7 is queried. The result is {"collection/7"} if that collection is not in the
     * workspace, and empty if it is.
     */
    public Set<String> findMissingConfigRefs(final int workspaceId, final Collection<String> uniqueTargetRefs) {
        final List<String> collectionIds = wellFormedIntegerIds(idsFor(uniqueTargetRefs, COLLECTION_TOKEN));
        final List<String> dictionaryIds = wellFormedIntegerIds(idsFor(uniqueTargetRefs, DICTIONARY_TOKEN));
        final List<String> watchwordIds = wellFormedUuidIds(idsFor(uniqueTargetRefs, WATCHWORD_TOKEN));

        final Set<String> missing = new HashSet<>();
        missing.addAll(missingRefs(COLLECTION_TOKEN, collectionIds, () -> presentCollectionIds(workspaceId, collectionIds)));
        missing.addAll(missingRefs(DICTIONARY_TOKEN, dictionaryIds, () -> presentDictionaryIds(workspaceId, dictionaryIds)));
        missing.addAll(missingRefs(WATCHWORD_TOKEN, watchwordIds, () -> presentWatchwordIds(workspaceId, watchwordIds)));
        return missing;
    }

    /**
     * The supplier puts off the query until after the empty check, so no query runs with an empty
     * IN list. It also means the query's exceptions are thrown inside the try below. Ids are
     * compared as strings against the string form of each fetched id.
     */
    private Set<String> missingRefs(final String token, final List<String> ids, final Supplier<Set<String>> presentIdsSupplier) {
        if (ids.isEmpty()) {
            return Set.of();
        }
        final Set<String> presentIds;
        try {
            presentIds = presentIdsSupplier.get();
        } catch (final Exception e) {
            log.warn("Failed to check whether {} items still exist in a workspace", token, e);
            return Set.of();
        }
        final Set<String> missing = new HashSet<>();
        for (final String id : ids) {
            if (!presentIds.contains(id)) {
                missing.add(token + SEPARATOR + id);
            }
        }
        return missing;
    }

    private Set<String> presentCollectionIds(final int workspaceId, final List<String> ids) {
        final Set<String> present = new HashSet<>();
        // Collections carry no workspace column here, so the workspace is reached through
        // COLLECTION.WORKSPACE_USER_ID joined to WORKSPACE_USERS.
        for (final Record1<Integer> row : dslContext.select(COLLECTION.ID).from(COLLECTION)
                .join(WORKSPACE_USERS).on(WORKSPACE_USERS.ID.eq(COLLECTION.WORKSPACE_USER_ID))
                .where(COLLECTION.ID.in(asIntegers(ids))).and(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                .fetch()) {
            present.add(String.valueOf(row.value1()));
        }
        return present;
    }

    private Set<String> presentDictionaryIds(final int workspaceId, final List<String> ids) {
        final Set<String> present = new HashSet<>();
        for (final Record1<Integer> row : dslContext.select(DICTIONARY.ID).from(DICTIONARY)
                .where(DICTIONARY.ID.in(asIntegers(ids))).and(DICTIONARY.WORKSPACE_ID.eq(workspaceId))
                .fetch()) {
            present.add(String.valueOf(row.value1()));
        }
        return present;
    }

    private Set<String> presentWatchwordIds(final int workspaceId, final List<String> ids) {
        final Set<String> present = new HashSet<>();
        for (final Record1<UUID> row : dslContext.select(WATCH_WORD_LISTS.WATCH_WORD_LIST_ID).from(WATCH_WORD_LISTS)
                .where(WATCH_WORD_LISTS.WATCH_WORD_LIST_ID.in(asUuids(ids)))
                .and(WATCH_WORD_LISTS.WORKSPACE_ID.eq(workspaceId))
                .fetch()) {
            present.add(String.valueOf(row.value1()));
        }
        return present;
    }

    /**
     * split drops trailing empty strings, so "collection/" gives one segment and is skipped, while
     * "collection/5" gives ["collection", "5"] and adds "5". Null refs are skipped instead of
     * throwing.
     */
    private static List<String> idsFor(final Collection<String> uniqueTargetRefs, final String token) {
        final List<String> ids = new ArrayList<>();
        for (final String targetRef : uniqueTargetRefs) {
            final String[] segments = targetRef == null ? new String[0] : targetRef.split(SEPARATOR);
            if (segments.length == REF_SEGMENT_COUNT && segments[0].equals(token)) {
                ids.add(segments[1]);
            }
        }
        return ids;
    }

    // malformed ids are left out so they cannot make the whole query fail;
    // they are not checked and not reported as missing
    private static List<String> wellFormedIntegerIds(final List<String> ids) {
        final List<String> wellFormed = new ArrayList<>();
        for (final String id : ids) {
            try {
                Integer.parseInt(id);
                wellFormed.add(id);
            } catch (final NumberFormatException e) {
                log.debug("Not checking presence of malformed config id {}", id);
            }
        }
        return wellFormed;
    }

    private static List<String> wellFormedUuidIds(final List<String> ids) {
        final List<String> wellFormed = new ArrayList<>();
        for (final String id : ids) {
            try {
                UUID.fromString(id);
                wellFormed.add(id);
            } catch (final IllegalArgumentException e) {
                log.debug("Not checking presence of malformed watchword id {}", id);
            }
        }
        return wellFormed;
    }

    /**
     * Only called with lists already filtered by wellFormedIntegerIds, so parseInt does not throw
     * here, and asUuids likewise gets ids that passed wellFormedUuidIds.
     */
    private static List<Integer> asIntegers(final List<String> ids) {
        return ids.stream().map(Integer::parseInt).toList();
    }

    private static List<UUID> asUuids(final List<String> ids) {
        return ids.stream().map(UUID::fromString).toList();
    }
}
