/*
 * Looks up the title and archived flag of entities in a workspace, given keys made of a type name
 * and an id string. resolve groups ids by type, runs one query per type against that type's table,
 * and fills one shared states map. A type whose name or ids do not parse, or whose query throws,
 * is marked unreadable instead. The returned Resolution never calls an entity of an unreadable
 * type missing.
 */
package com.calvitra.targetref;

import static com.calvitra.documentstore.db.Tables.CONTRACT;
import static com.calvitra.documentstore.db.Tables.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.PROPOSAL;

import com.calvitra.entityassignment.EntityType;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Record3;
import org.jooq.TableField;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class TargetEntityStates {

    private final DSLContext dslContext;

    public Resolution resolve(final int workspaceId, final Collection<EntityKey> keys) {
        final Map<String, Set<String>> idsByEntityType = new HashMap<>();
        for (final EntityKey key : keys) {
            // Keys with a null type or id are skipped, and the LinkedHashSet drops repeated ids of
            // one type.
            if (key.entityType() != null && key.entityId() != null) {
                idsByEntityType.computeIfAbsent(key.entityType(), type -> new LinkedHashSet<>()).add(key.entityId());
            }
        }

        final Map<EntityKey, EntityState> states = new HashMap<>();
        final Set<String> unreadableEntityTypes = new HashSet<>();
        idsByEntityType.forEach((entityType, entityIds) -> addStatesForType(workspaceId, entityType, entityIds, states, unreadableEntityTypes));
        return new Resolution(states, unreadableEntityTypes);
    }

    private void addStatesForType(
            final int workspaceId,
            final String entityTypeName,
            final Set<String> entityIds,
            final Map<EntityKey, EntityState> states,
            final Set<String> unreadableEntityTypes
    ) {
        final EntityType entityType;
        final List<Integer> numericIds;
        try {
            entityType = EntityType.valueOf(entityTypeName);
            // valueOf needs the exact constant name, such as "PROPOSAL". NumberFormatException is
            // a subclass of IllegalArgumentException, so one non-numeric id marks the whole type
            // unreadable and none of its ids get a state.
            numericIds = entityIds.stream().map(Integer::parseInt).toList();
        } catch (final IllegalArgumentException e) {
            unreadableEntityTypes.add(entityTypeName);
            return;
        }

        try {
            fetchStates(entityType, workspaceId, numericIds)
                    .forEach((entityId, state) -> states.put(new EntityKey(entityTypeName, String.valueOf(entityId)), state));
        } catch (final Exception e) {
            log.warn("Failed to resolve state for entityType={} in workspace={}", entityTypeName, workspaceId, e);
            unreadableEntityTypes.add(entityTypeName);
        }
    }

    private Map<Integer, EntityState> fetchStates(final EntityType entityType, final int workspaceId, final List<Integer> entityIds) {
        // The switch expression has no default, so a new EntityType constant will not compile
        // until it gets a case here.
        return switch (entityType) {
            case OPPORTUNITY -> fetch(OPPORTUNITY.TITLE, OPPORTUNITY.ID, OPPORTUNITY.WORKSPACE_ID, OPPORTUNITY.ARCHIVED_AT, workspaceId, entityIds);
            case PROPOSAL -> fetch(PROPOSAL.TITLE, PROPOSAL.ID, PROPOSAL.WORKSPACE_ID, PROPOSAL.ARCHIVED_AT, workspaceId, entityIds);
            case CONTRACT -> fetch(CONTRACT.NAME, CONTRACT.ID, CONTRACT.WORKSPACE_ID, CONTRACT.ARCHIVED_AT, workspaceId, entityIds);
            case MISC_ANALYSIS -> fetch(MISC_ANALYSIS.NAME, MISC_ANALYSIS.ID, MISC_ANALYSIS.WORKSPACE_ID, MISC_ANALYSIS.ARCHIVED_AT, workspaceId, entityIds);
        };
    }

    /**
     * The table comes from the id field, and the title column differs by type (TITLE or NAME). Ids
     * with no row in this workspace are simply absent from the returned map.
     */
    private Map<Integer, EntityState> fetch(
            final TableField<?, String> titleField,
            final TableField<?, Integer> idField,
            final TableField<?, Integer> workspaceField,
            final TableField<?, java.time.OffsetDateTime> archivedField,
            final int workspaceId,
            final List<Integer> entityIds
    ) {
        final Map<Integer, EntityState> states = new HashMap<>();
        for (final Record3<Integer, String, java.time.OffsetDateTime> row : dslContext
                .select(idField, titleField, archivedField)
                .from(idField.getTable())
                .where(idField.in(entityIds))
                .and(workspaceField.eq(workspaceId))
                .fetch()) {
            // An entity counts as archived when ARCHIVED_AT is set, whatever its value.
            states.put(row.value1(), new EntityState(usableTitle(row.value2()), row.value3() != null));
        }
        return states;
    }

    private String usableTitle(final String title) {
        // Blank and null titles both become null, so callers check only for null.
        return title == null || title.isBlank() ? null : title;
    }

    public record EntityKey(String entityType, String entityId) {
    }

    public record EntityState(String title, boolean archived) {
    }

    public record Resolution(Map<EntityKey, EntityState> states, Set<String> unreadableEntityTypes) {

        /**
         * For example, if PROPOSAL is readable and id "12" was queried but not returned, this
         * gives true. For a type in unreadableEntityTypes it gives false, because absence there
         * proves nothing.
         */
        public boolean missing(final String entityType, final String entityId) {
            if (entityType == null || entityId == null || unreadableEntityTypes.contains(entityType)) {
                return false;
            }
            return !states.containsKey(new EntityKey(entityType, entityId));
        }

        /**
         * An entity with no state, missing or unreadable, reads as not archived.
         */
        public boolean archived(final String entityType, final String entityId) {
            final EntityState state = states.get(new EntityKey(entityType, entityId));
            return state != null && state.archived();
        }

        public String title(final String entityType, final String entityId) {
            final EntityState state = states.get(new EntityKey(entityType, entityId));
            return state == null ? null : state.title();
        }
    }
}
