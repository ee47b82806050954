package com.calvitra.notification.inapp.service;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.pojos.Notification;
import com.calvitra.targetref.TargetEntityStates;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Record4;
import org.springframework.stereotype.Component;

/**
 * Resolves the per-row read-time facts a {@code NotificationResponse} carries above
 * the raw {@link Notification} row: the actor display name; the resolved target entity
 * title; and the two freshness flags ({@code targetMissing}, {@code targetArchived}).
 *
 * <p>Target resolution is delegated to {@link TargetEntityStates}. Actor names are
 * batch-resolved here from {@code workspace_users} joined with {@code users}.
 *
 * <p>The batch shape is one call per page.
 */
@Slf4j
@Component
public class NotificationEnricher {

    private final DSLContext dslContext;
    private final TargetEntityStates targetEntityStates;

    public NotificationEnricher(final DSLContext dslContext,
                                final TargetEntityStates targetEntityStates) {
        this.dslContext = dslContext;
        this.targetEntityStates = targetEntityStates;
    }

    /** Per-row read-time facts the projection layer needs. */
    public record Enrichment(
            /** Workspace-user id → display name; empty when the lookup found nothing or failed. */
            Map<Integer, String> actorNames,
            /** Resolved target lifecycle + title state. */
            TargetEntityStates.Resolution entityStates) {

        /** Returns the resolved actor display name, or null when the row has no actor. */
        public String actorName(Notification notification) {
            // A row without an actor gets null without consulting the map. An actor id absent from
            // the map, because it was unmatched or the lookup failed, also yields null.
            return notification.getActorUserId() == null
                    ? null
                    : actorNames.get(notification.getActorUserId());
        }

        /** Returns the resolved entity title. */
        public String entityTitle(Notification notification) {
            return entityStates.title(notification.getEntityType(), entityIdOf(notification));
        }

        /** Returns true when the target for this notification is reported missing. */
        public boolean targetMissing(Notification notification) {
            return entityStates.missing(notification.getEntityType(), entityIdOf(notification));
        }

        /** Returns true when the target for this notification is reported archived. */
        public boolean targetArchived(Notification notification) {
            return entityStates.archived(notification.getEntityType(), entityIdOf(notification));
        }
    }

    /**
     * Enriches a page of notifications in a workspace. The two lookups (target states,
     * actor names) run once each per page; a failed actor-name lookup leaves every
     * actor name null.
     */
    public Enrichment enrich(int workspaceId, List<Notification> notifications) {
        // Rows sharing an entity type and id collapse to one key, so each target is resolved once
        // per page. Insertion order is kept.
        Set<TargetEntityStates.EntityKey> keys = new LinkedHashSet<>();
        for (Notification notification : notifications) {
            // The key uses the same string entity id that the read accessors use, so lookups by
            // row hit the resolved entries.
            keys.add(new TargetEntityStates.EntityKey(notification.getEntityType(), entityIdOf(notification)));
        }
        return new Enrichment(
                resolveActorNames(notifications),
                targetEntityStates.resolve(workspaceId, keys));
    }

    /** The row's raw {@code entity_id} as a map key; null when the row has none. */
    private static String entityIdOf(Notification notification) {
        // A numeric id becomes its decimal string, for example 42 becomes "42".
        return notification.getEntityId() == null ? null : String.valueOf(notification.getEntityId());
    }

    private Map<Integer, String> resolveActorNames(List<Notification> notifications) {
        Set<Integer> actorUserIds = new LinkedHashSet<>();
        for (Notification notification : notifications) {
            if (notification.getActorUserId() != null) {
                actorUserIds.add(notification.getActorUserId());
            }
        }
        // A page with no actors skips the query entirely.
        if (actorUserIds.isEmpty()) {
            return Map.of();
        }
        // Any failure is logged and swallowed, so the page still renders with null actor names
        // instead of erroring.
        try {
            Map<Integer, String> names = new HashMap<>();
            for (Record4<Integer, String, String, String> row : dslContext
                    .select(
                            Tables.WORKSPACE_USERS.ID,
                            Tables.USERS.FIRST_NAME,
                            Tables.USERS.LAST_NAME,
                            Tables.WORKSPACE_USERS.USER_NAME)
                    .from(Tables.WORKSPACE_USERS)
                    .join(Tables.USERS)
                    .on(Tables.WORKSPACE_USERS.USER_NAME.eq(Tables.USERS.USER_NAME))
                    .where(Tables.WORKSPACE_USERS.ID.in(actorUserIds))
                    .fetch()) {
                names.put(row.value1(), displayName(row.value2(), row.value3(), row.value4()));
            }
            return names;
        } catch (Exception e) {
            log.warn("Failed to resolve actor names for a notification page", e);
            return Map.of();
        }
    }

    private String displayName(String firstName, String lastName, String userName) {
        // Missing parts become empty before joining. First "A" with last null gives "A"; both null
        // gives " ", which trims to empty.
        String fullName = ((firstName == null ? "" : firstName)
                + " "
                + (lastName == null ? "" : lastName)).trim();
        // An empty full name falls back to the workspace user name, which may itself be null.
        return fullName.isEmpty() ? userName : fullName;
    }
}
