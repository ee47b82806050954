package com.calvitra.activitylog.service;

import com.calvitra.targetref.TargetConfigPresence;
import com.calvitra.targetref.TargetDetailPresence;
import com.calvitra.targetref.TargetEntityStates;
import com.calvitra.targetref.TargetRow;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Computes the reference target's state for a page of activity rows, in a
 * fixed handful of bulk queries regardless of page size.
 *
 * <p>For each row:
 * <ul>
 *   <li>{@code archived} — the target entity is archived;</li>
 *   <li>{@code missing} — the target entity, its detail or its config
 *   record no longer exists.</li>
 * </ul>
 */
@Component
@RequiredArgsConstructor
public class ActivityTargetEnricher {

    private final TargetEntityStates targetEntityStates;
    private final TargetDetailPresence targetDetailPresence;
    private final TargetConfigPresence targetConfigPresence;

    /** Keyed by row id. */
    public Map<Long, TargetState> enrich(int workspaceId, List<TargetRow> rows) {
        // An empty page returns an empty immutable map without issuing any of the three queries.
        if (rows.isEmpty()) {
            return Map.of();
        }

        TargetEntityStates.Resolution entityStates =
            targetEntityStates.resolve(workspaceId, entityKeys(rows));
        Set<Long> missingDetailRowIds =
            targetDetailPresence.findRowsWithMissingDetail(workspaceId, rows);
        Set<String> missingConfigRefs =
            targetConfigPresence.findMissingConfigRefs(workspaceId, configRefs(rows));

        Map<Long, TargetState> states = new HashMap<>();
        for (TargetRow row : rows) {
            // A row is missing if any of the three checks says so. Detail presence is keyed by row
            // id and config presence by target ref, and a row with a null ref skips the config
            // check. Archived is computed independently, so a row can be reported both missing and
            // archived.
            boolean missing = entityStates.missing(row.entityType(), row.entityId())
                || missingDetailRowIds.contains(row.rowId())
                || (row.targetRef() != null && missingConfigRefs.contains(row.targetRef()));
            states.put(row.rowId(),
                new TargetState(missing, entityStates.archived(row.entityType(), row.entityId())));
        }
        return states;
    }

    private static Set<TargetEntityStates.EntityKey> entityKeys(List<TargetRow> rows) {
        // Rows that share an entity collapse to one key, so 50 rows over 3 entities resolve only 3
        // keys. Insertion order is kept.
        Set<TargetEntityStates.EntityKey> keys = new LinkedHashSet<>();
        for (TargetRow row : rows) {
            keys.add(new TargetEntityStates.EntityKey(row.entityType(), row.entityId()));
        }
        return keys;
    }

    private static Set<String> configRefs(List<TargetRow> rows) {
        Set<String> refs = new LinkedHashSet<>();
        for (TargetRow row : rows) {
            if (row.targetRef() != null) {
                refs.add(row.targetRef());
            }
        }
        return refs;
    }

    public record TargetState(boolean missing, boolean archived) {
    }
}
