package com.calvitra.activitylog.repository;

import static com.calvitra.documentstore.db.Tables.ACTIVITY_LOG;
import static com.calvitra.documentstore.db.Tables.USERS;
import static org.jooq.impl.DSL.coalesce;
import static org.jooq.impl.DSL.concat;
import static org.jooq.impl.DSL.condition;
import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.nullif;
import static org.jooq.impl.DSL.val;
import static org.jooq.impl.DSL.when;

import com.calvitra.activitylog.dto.ActivityLogQuery;
import com.calvitra.activitylog.enums.ActivityLogSort;
import com.calvitra.activitylog.util.ActivityDisplayLabels;
import com.calvitra.common.enums.SortDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jooq.CaseConditionStep;
import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.OrderField;
import org.jooq.impl.DSL;

/**
 * jOOQ predicates and ordering for the workspace-wide activity log query.
 */
final class ActivityLogQueryExpressions {

    private ActivityLogQueryExpressions() {
    }

    /**
     * The workspace filter is always applied. A null or blank area or search adds no condition.
     */
    static Condition matching(ActivityLogQuery query) {
        Condition condition = ACTIVITY_LOG.WORKSPACE_ID.eq(query.workspaceId());
        if (query.area() != null && !query.area().isBlank()) {
            condition = condition.and(ACTIVITY_LOG.AREA.eq(query.area()));
        }
        if (query.search() != null && !query.search().isBlank()) {
            condition = condition.and(searchAnyOf(query.search()));
        }
        return condition;
    }

    /**
     * Example: USER descending gives display name desc, then timestamp desc, then id desc. Ending
     * on id gives equal keys a fixed order, so offset pages do not overlap.
     */
    static List<OrderField<?>> orderFields(ActivityLogQuery query) {
        boolean ascending = query.order() == SortDirection.ASC;
        Field<?> sortField = sortField(query.sort());
        List<OrderField<?>> fields = new ArrayList<>();
        fields.add(ascending ? sortField.asc() : sortField.desc());
        // Skipped for DATE_TIME because the timestamp is already the primary key. The tie-breakers
        // are always descending, whatever the requested order.
        if (query.sort() != ActivityLogSort.DATE_TIME) {
            fields.add(ACTIVITY_LOG.EVENT_TIMESTAMP.desc());
        }
        fields.add(ACTIVITY_LOG.ID.desc());
        return fields;
    }

    private static Condition searchAnyOf(String search) {
        // The search is trimmed before escaping: " a_b " becomes "%a\_b%".
        String pattern = "%" + escapeLikeWildcards(search.trim()) + "%";
        // Matches if any of display name, item name or description contains the text,
        // case-insensitively.
        return ilike(userDisplayName(), pattern)
                .or(ilike(itemName(), pattern))
                .or(ilike(ACTIVITY_LOG.DESCRIPTION, pattern));
    }

    /** First + last name, trimmed; falls back to the actor user name when that is blank. */
    private static Field<String> userDisplayName() {
        Field<String> fullName = DSL.trim(concat(
                coalesce(USERS.FIRST_NAME, val("")),
                val(" "),
                coalesce(USERS.LAST_NAME, val(""))));
        // nullif turns an empty name into null so coalesce can fall back. For example, both names
        // null gives trim(" ") = "", which then yields the actor user name.
        return coalesce(nullif(fullName, val("")), ACTIVITY_LOG.ACTOR_USER_NAME);
    }

    private static Field<String> itemName() {
        // ->> returns the text value of the metadata key "name". It is null when the key is
        // absent, so such rows match only on the other fields.
        return field("{0} ->> {1}", String.class, ACTIVITY_LOG.METADATA, val("name"));
    }

    private static Condition ilike(Field<String> field, String pattern) {
        // A raw ILIKE template. PostgreSQL's default LIKE escape character is backslash, which
        // escapeLikeWildcards relies on.
        return condition("{0} ILIKE {1}", field, val(pattern));
    }

    /**
     * Neutralizes LIKE/ILIKE wildcards so user-typed {@code _} or {@code %} match literally in {@code ILIKE}.
     * Backslash is escaped first so the additional {@code \%} / {@code \_} markers we emit are not themselves
     * escaped. A {@code '\'} in the input is just an ordinary character at the SQL level – no E-string prefix
     * needed because {@code DSL.val} parameterises the value.
     */
    private static String escapeLikeWildcards(String value) {
        // Example: 50%_a\b becomes 50\%\_a\\b.
        return value
                .replace("\\", "\\\\")
                .replace("%", "\\%")
                .replace("_", "\\_");
    }

    private static Field<?> sortField(ActivityLogSort sort) {
        // Switching on a null sort throws NullPointerException.
        return switch (sort) {
            case USER -> userDisplayName();
            case AREA -> areaLabel();
            case LOCATION -> subAreaLabel();
            case ITEM -> itemName();
            case TYPE -> ACTIVITY_LOG.ACTION;
            case DATE_TIME -> ACTIVITY_LOG.EVENT_TIMESTAMP;
        };
    }

    /**
     * CASE expression for the {@code area} sort mode. Maps each {@code AREA} code to its display label;
     * unmapped codes fall back to a humanized form of the code.
     */
    private static Field<String> areaLabel() {
        CaseConditionStep<String> step = null;
        // Keys are sorted so the generated CASE is identical on every call, whatever the map's
        // iteration order. An empty map yields only the humanized fallback.
        for (Map.Entry<String, String> areaEntry : sortedEntries(ActivityDisplayLabels.areaLabels())) {
            var match = ACTIVITY_LOG.AREA.eq(areaEntry.getKey());
            step = (step == null) ? when(match, areaEntry.getValue()) : step.when(match, areaEntry.getValue());
        }
        return (step == null) ? humanized(ACTIVITY_LOG.AREA) : step.otherwise(humanized(ACTIVITY_LOG.AREA));
    }

    /**
     * CASE expression for the {@code location} sort mode: matches both {@code AREA} and {@code SUB_AREA};
     * unmapped pairs fall back to a humanized form of the sub-area code.
     */
    private static Field<String> subAreaLabel() {
        CaseConditionStep<String> step = null;
        // Both maps are sorted for the same deterministic CASE text. A sub-area label applies only
        // under its own area.
        for (Map.Entry<String, Map<String, String>> areaEntry : sortedEntries(ActivityDisplayLabels.subAreaLabels())) {
            for (Map.Entry<String, String> subAreaEntry : sortedEntries(areaEntry.getValue())) {
                var match = ACTIVITY_LOG.AREA.eq(areaEntry.getKey())
                        .and(ACTIVITY_LOG.SUB_AREA.eq(subAreaEntry.getKey()));
                step = (step == null) ? when(match, subAreaEntry.getValue()) : step.when(match, subAreaEntry.getValue());
            }
        }
        return (step == null) ? humanized(ACTIVITY_LOG.SUB_AREA) : step.otherwise(humanized(ACTIVITY_LOG.SUB_AREA));
    }

    private static <V> List<Map.Entry<String, V>> sortedEntries(Map<String, V> source) {
        return source.entrySet().stream().sorted(Map.Entry.comparingByKey()).toList();
    }

    private static Field<String> humanized(Field<String> code) {
        // Example: 'user_admin' becomes 'User Admin'. null becomes '', so those rows sort as
        // empty.
        return field("initcap(replace(coalesce({0}, ''), '_', ' '))", String.class, code);
    }

}
