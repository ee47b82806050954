package com.calvitra.notification.inapp.service;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.pojos.Notification;
import com.calvitra.entityassignment.EntityType;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Record3;
import org.jooq.Record4;
import org.jooq.TableField;
import org.springframework.stereotype.Component;

/**
 * Resolves the extra detail one page of notifications needs before it is rendered: who triggered
 * each event and the current state of the entity it concerns.
 *
 * <p>The data is read from live tables on every call. Missing data fails soft: an actor that can't
 * be resolved has no name, a target that can't be found is reported as missing, and an entity type
 * that can't be read is recorded in {@link Enrichment#unreadableEntityTypes} instead of failing the
 * whole page.
 */
@Component
@Slf4j
public class NotificationEnricher {

    /**
     * Live display state of a notification's target entity: its usable title and whether it is
     * archived.
     */
    public record EntityState(String title, boolean archived) {

    }

    /** Identifies an entity by persisted type and id. */
    public record EntityKey(String entityType, int entityId) {

    }

    /**
     * Everything enriched for one page of notifications.
     *
     * @param actorNames            workspace-user id → resolved display name
     * @param entityStates          current state for each (entityType, entityId) pair on the page that was found
     * @param unreadableEntityTypes persisted entity types that are unknown to {@link EntityType#valueOf} or whose
     *                              state lookup failed
     */
    public record Enrichment(
            Map<Integer, String> actorNames,
            Map<EntityKey, EntityState> entityStates,
            Set<String> unreadableEntityTypes) {

        /** Actor display name, or {@code null} when there is no actor or it can't be resolved. */
        public String actorName(Notification notification) {
            // Checked before the lookup because the map can be an immutable Map.of(), whose
            // get(null) throws NullPointerException.
            return notification.getActorUserId() == null
                    ? null
                    : actorNames.get(notification.getActorUserId());
        }

        /** Current target title, or {@code null} when no usable title is known. */
        public String entityTitle(Notification notification) {
            EntityState state = entityStates.get(key(notification));
            return state == null ? null : state.title();
        }

        /**
         * {@code true} only when the target's type could be read but no state was found for it. An
         * unreadable type is never reported as missing.
         */
        public boolean targetMissing(Notification notification) {
            // Checked first so that a type whose lookup failed or whose name is unknown doesn't
            // flag every one of its notifications as missing.
            if (unreadableEntityTypes.contains(notification.getEntityType())) {
                return false;
            }
            // The key uses the raw persisted type string, matching the keys built in
            // addStatesForType, not the enum name.
            return !entityStates.containsKey(key(notification));
        }

        /** {@code true} when the target entity exists but is archived. */
        public boolean targetArchived(Notification notification) {
            EntityState state = entityStates.get(key(notification));
            return state != null && state.archived();
        }

        private EntityKey key(Notification notification) {
            return new EntityKey(notification.getEntityType(), notification.getEntityId());
        }
    }

    private final DSLContext dslContext;

    public NotificationEnricher(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Enriches a page of notifications with one batched actor-name query and one batched
     * target-state query per entity type.
     */
    public Enrichment enrich(int workspaceId, List<Notification> page) {
        // resolveEntityStates fills this set as a side effect, so it must exist before that call
        // and be passed through unchanged.
        Set<String> unreadableEntityTypes = new HashSet<>();
        Map<EntityKey, EntityState> entityStates = resolveEntityStates(workspaceId, page, unreadableEntityTypes);
        return new Enrichment(resolveActorNames(page), entityStates, unreadableEntityTypes);
    }

    /**
     * One batched lookup for every triggering user on the page, keyed by workspace-user id.
     * {@code null} actor ids are skipped. A failed lookup is logged and treated as all-missing.
     */
    private Map<Integer, String> resolveActorNames(List<Notification> page) {
        Set<Integer> actorUserIds = new LinkedHashSet<>();
        for (Notification notification : page) {
            if (notification.getActorUserId() != null) {
                actorUserIds.add(notification.getActorUserId());
            }
        }
        // An empty page or a page with no actors skips the query and its empty IN list.
        if (actorUserIds.isEmpty()) {
            return Map.of();
        }
        try {
            Map<Integer, String> names = new HashMap<>();
            for (Record4<Integer, String, String, String> row : dslContext
                    .select(
                            Tables.WORKSPACE_USERS.ID,
                            Tables.USERS.FIRST_NAME,
                            Tables.USERS.LAST_NAME,
                            Tables.WORKSPACE_USERS.USER_NAME
                    )
                    .from(Tables.WORKSPACE_USERS)
                    .join(Tables.USERS).on(Tables.WORKSPACE_USERS.USER_NAME.eq(Tables.USERS.USER_NAME))
                    .where(Tables.WORKSPACE_USERS.ID.in(actorUserIds))
                    .fetch()) {
                // Ids with no matching user row stay absent, so actorName returns null for them.
                names.put(row.value1(), displayName(row.value2(), row.value3(), row.value4()));
            }
            return names;
        } catch (Exception e) {
            // One failure drops the names for the whole page, not only for the failing actor.
            log.warn("Failed to resolve actor names for a notification page", e);
            return Map.of();
        }
    }

    /** Full name, falling back to the username when no name parts are present. */
    private String displayName(String firstName, String lastName, String userName) {
        // Only a first name gives "first " trimmed to the first name alone. With both parts null
        // or blank the result is "" and the username is used, which may itself be null.
        String fullName = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        return fullName.isEmpty() ? userName : fullName;
    }

    /**
     * Live state per target entity on the page, one batched query per distinct entity type.
     * Types that can't be read are collected in {@code unreadableEntityTypes}.
     */
    private Map<EntityKey, EntityState> resolveEntityStates(int workspaceId, List<Notification> page,
                                                            Set<String> unreadableEntityTypes) {
        Map<String, Set<Integer>> idsByEntityType = new HashMap<>();
        for (Notification notification : page) {
            // The LinkedHashSet drops duplicate ids, so each entity is queried once per type.
            idsByEntityType
                    .computeIfAbsent(notification.getEntityType(), key -> new LinkedHashSet<>())
                    .add(notification.getEntityId());
        }

        Map<EntityKey, EntityState> states = new HashMap<>();
        for (Map.Entry<String, Set<Integer>> entry : idsByEntityType.entrySet()) {
            // Each type is handled on its own, so a failing type leaves the other types' states
            // intact.
            addStatesForType(workspaceId, entry.getKey(), entry.getValue(), states, unreadableEntityTypes);
        }
        return states;
    }

    /**
     * Appends one entity type's live states into {@code states}. An unknown type name, or a failed
     * state lookup (logged), marks the type as unreadable instead.
     */
    private void addStatesForType(int workspaceId, String entityTypeName, Set<Integer> entityIds,
                                   Map<EntityKey, EntityState> states, Set<String> unreadableEntityTypes) {
        EntityType entityType;
        try {
            // valueOf needs the exact, case-sensitive constant name. Any other spelling is treated
            // as unreadable.
            entityType = EntityType.valueOf(entityTypeName);
        } catch (IllegalArgumentException e) {
            // Unknown enum name → unreadable type, reported via the signal rather than queried.
            unreadableEntityTypes.add(entityTypeName);
            return;
        }
        try {
            // States are added only after the whole query returns, so a failed query adds nothing
            // partial for that type.
            fetchStates(entityType, workspaceId, entityIds)
                    .forEach((entityId, state) -> states.put(new EntityKey(entityTypeName, entityId), state));
        } catch (Exception e) {
            log.warn("Failed to resolve state for entityType={} in workspace={}",
                    entityTypeName, workspaceId, e);
            // Marking the type unreadable makes targetMissing return false for its notifications
            // instead of true.
            unreadableEntityTypes.add(entityTypeName);
        }
    }

    /** Current title and archived flag for a set of ids of one known entity type. */
    private Map<Integer, EntityState> fetchStates(EntityType entityType, int workspaceId, Set<Integer> entityIds) {
        // This switch expression has no default, so adding an EntityType constant without a case
        // here fails compilation.
        return switch (entityType) {
            case OPPORTUNITY -> fetch(Tables.OPPORTUNITY.TITLE, Tables.OPPORTUNITY.ID,
                    Tables.OPPORTUNITY.WORKSPACE_ID, Tables.OPPORTUNITY.ARCHIVED_AT, workspaceId, entityIds);
            case PROPOSAL -> fetch(Tables.PROPOSAL.TITLE, Tables.PROPOSAL.ID,
                    Tables.PROPOSAL.WORKSPACE_ID, Tables.PROPOSAL.ARCHIVED_AT, workspaceId, entityIds);
            // Contracts and misc analyses use NAME as their title column.
            case CONTRACT -> fetch(Tables.CONTRACT.NAME, Tables.CONTRACT.ID,
                    Tables.CONTRACT.WORKSPACE_ID, Tables.CONTRACT.ARCHIVED_AT, workspaceId, entityIds);
            case MISC_ANALYSIS -> fetch(Tables.MISC_ANALYSIS.NAME, Tables.MISC_ANALYSIS.ID,
                    Tables.MISC_ANALYSIS.WORKSPACE_ID, Tables.MISC_ANALYSIS.ARCHIVED_AT, workspaceId, entityIds);
        };
    }

    /**
     * One table's live title and archived flag for the given ids, scoped to the workspace. A row
     * counts as archived when its archived timestamp is set; a blank title is treated as no usable
     * title (null).
     */
    private Map<Integer, EntityState> fetch(TableField<?, String> titleField, TableField<?, Integer> idField,
                                            TableField<?, Integer> workspaceIdField,
                                            TableField<?, OffsetDateTime> archivedAtField,
                                            int workspaceId, Set<Integer> entityIds) {
        Map<Integer, EntityState> states = new HashMap<>();
        // The workspace filter means an id that belongs to another workspace is not found and
        // counts as missing.
        for (Record3<Integer, String, OffsetDateTime> row : dslContext
                .select(idField, titleField, archivedAtField)
                .from(idField.getTable())
                .where(idField.in(entityIds)).and(workspaceIdField.eq(workspaceId))
                .fetch()) {
            // Archived means archived_at is non-null. A row with a blank title is still stored, so
            // it counts as present, not missing.
            states.put(row.value1(), new EntityState(usableTitle(row.value2()), row.value3() != null));
        }
        return states;
    }

    private String usableTitle(String title) {
        // For example, "   " becomes null, and entityTitle then returns null.
        return title == null || title.isBlank() ? null : title;
    }
}
