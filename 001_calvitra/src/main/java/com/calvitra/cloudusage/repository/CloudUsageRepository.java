/*
 * Reads cloud-usage figures from the workspace, licence, membership and activity-log tables
 * through jOOQ. One query picks a capped list of active licensed workspaces ranked by product
 * activity, and another counts that same population, so the two can be compared. The per-workspace
 * queries then take those ids and return account facts, area counts, contract feature counts,
 * sign-ins, distinct signed-in members and the latest login. Each time-bounded query uses a
 * half-open window, from inclusive and to exclusive, and each id-based query returns an empty
 * result without touching the database when given no ids.
 */
package com.calvitra.cloudusage.repository;

import static com.calvitra.documentstore.db.Tables.ACTIVITY_LOG;
import static com.calvitra.documentstore.db.Tables.CLOUD_LICENSES;
import static com.calvitra.documentstore.db.Tables.WORKSPACES;
import static com.calvitra.documentstore.db.Tables.WORKSPACE_USERS;

import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.Area;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Name;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
public class CloudUsageRepository {

    /**
     * Enum names are used because the activity log stores area as a string; these six areas define
     * what counts as product activity for ranking.
     */
    static final Set<String> PRODUCT_AREA_NAMES = Stream.of(
            Area.BD_CAPTURE, Area.PROPOSALS, Area.CONTRACTS,
            Area.MISC_ANALYSIS, Area.CONFIG, Area.VT_DOCS_LEGACY)
            .map(Enum::name).collect(Collectors.toSet());

    /**
     * Product areas minus contracts, so that the area/sub-area counts and the contract feature
     * counts split product activity without counting any contract event twice.
     */
    private static final Set<String> SUB_AREA_COUNTED_AREA_NAMES = PRODUCT_AREA_NAMES.stream()
            .filter(name -> !Area.CONTRACTS.name().equals(name))
            .collect(Collectors.toSet());

    private final DSLContext dslContext;

    public CloudUsageRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * An empty Optional yields a condition that is always true, so no licence-type filter is
     * applied.
     */
    private Condition accountTypeCondition(Optional<String> licenseTypeName) {
        return licenseTypeName
                .map(CLOUD_LICENSES.LICENSE_TYPE::eq)
                .orElse(DSL.trueCondition());
    }

    /**
     * Ranks by the correlated count, highest first, with the workspace id ascending breaking ties
     * so the cut is stable; e.g. limit 2 with workspace 7 at 10 events, 3 at 10 and 5 at 4 gives
     * [3, 7]. Workspaces with no activity still qualify with a count of 0, and only workspaces
     * with a licence row are considered because of the inner join.
     */
    public List<Integer> findCappedActiveWorkspaceIds(OffsetDateTime fromInclusive,
                                                       OffsetDateTime toExclusive,
                                                       Set<String> sourceNames,
                                                       Optional<String> licenseTypeName,
                                                       int limit) {
        // Correlated count of product activity per workspace, used to rank the most active first
        Field<Integer> activityTotal = dslContext
                .select(DSL.count())
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(WORKSPACES.ID)
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.AREA.in(PRODUCT_AREA_NAMES))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames)))
                .asField();

        return dslContext.select(WORKSPACES.ID)
                .from(WORKSPACES)
                .join(CLOUD_LICENSES).on(CLOUD_LICENSES.WORKSPACE_ID.eq(WORKSPACES.ID))
                .where(WORKSPACES.ACTIVE.isTrue().and(accountTypeCondition(licenseTypeName)))
                .orderBy(activityTotal.desc(), WORKSPACES.ID.asc())
                .limit(limit)
                .fetch(WORKSPACES.ID);
    }

    /**
     * Uses the same join and filters as findCappedActiveWorkspaceIds, without the limit, so it
     * counts the whole set that list is cut from.
     */
    public int countActiveCloudWorkspaces(Optional<String> licenseTypeName) {
        Integer count = dslContext.selectCount()
                .from(WORKSPACES)
                .join(CLOUD_LICENSES).on(CLOUD_LICENSES.WORKSPACE_ID.eq(WORKSPACES.ID))
                .where(WORKSPACES.ACTIVE.isTrue().and(accountTypeCondition(licenseTypeName)))
                .fetchOne(0, Integer.class);
        // Guards against a missing count value by reporting 0.
        return count == null ? 0 : count;
    }

    /**
     * Account details for one workspace; the seat count is kept as a short, matching how the
     * licence column is read here.
     */
    public record WorkspaceAccountFacts(int workspaceId, String workspaceName, String licenseType,
                                        LocalDate expiryDate, short totalLicences) {}

    /**
     * Does not filter on the workspace being active, and ids with no licence row produce no entry.
     */
    public List<WorkspaceAccountFacts> findAccountFacts(Collection<Integer> workspaceIds) {
        if (workspaceIds.isEmpty()) return List.of();
        return dslContext.select(WORKSPACES.ID, WORKSPACES.WORKSPACE_NAME,
                        CLOUD_LICENSES.LICENSE_TYPE, CLOUD_LICENSES.EXPIRY_DATE, CLOUD_LICENSES.NUMBER_USERS)
                .from(WORKSPACES)
                .join(CLOUD_LICENSES).on(CLOUD_LICENSES.WORKSPACE_ID.eq(WORKSPACES.ID))
                .where(WORKSPACES.ID.in(workspaceIds))
                .fetch(row -> new WorkspaceAccountFacts(
                        row.get(WORKSPACES.ID),
                        row.get(WORKSPACES.WORKSPACE_NAME),
                        row.get(CLOUD_LICENSES.LICENSE_TYPE),
                        row.get(CLOUD_LICENSES.EXPIRY_DATE),
                        row.get(CLOUD_LICENSES.NUMBER_USERS)));
    }

    /**
     * One grouped count of events for a workspace, area and sub-area.
     */
    public record WorkspaceAreaCount(int workspaceId, String area, String subArea, int count) {}

    /**
     * Only combinations with at least one matching event appear; events with a null sub-area fall
     * into a single group whose subArea is null.
     */
    public List<WorkspaceAreaCount> countByWorkspaceAreaAndSubArea(Collection<Integer> workspaceIds,
                                                                   OffsetDateTime fromInclusive,
                                                                   OffsetDateTime toExclusive,
                                                                   Set<String> sourceNames) {
        if (workspaceIds.isEmpty()) return List.of();
        return dslContext.select(ACTIVITY_LOG.WORKSPACE_ID, ACTIVITY_LOG.AREA, ACTIVITY_LOG.SUB_AREA, DSL.count())
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.in(workspaceIds)
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.AREA.in(SUB_AREA_COUNTED_AREA_NAMES))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames)))
                .groupBy(ACTIVITY_LOG.WORKSPACE_ID, ACTIVITY_LOG.AREA, ACTIVITY_LOG.SUB_AREA)
                .fetch(row -> new WorkspaceAreaCount(
                        row.get(ACTIVITY_LOG.WORKSPACE_ID),
                        row.get(ACTIVITY_LOG.AREA),
                        row.get(ACTIVITY_LOG.SUB_AREA),
                        row.get(3, Integer.class)));
    }

    /**
     * One grouped count of contract events for a workspace, sub-area and action.
     */
    public record WorkspaceContractFeatureCount(int workspaceId, String subArea, String action, int count) {}

    /**
     * Counts contract events by sub-area and action rather than by area, the one product area left
     * out of countByWorkspaceAreaAndSubArea.
     */
    public List<WorkspaceContractFeatureCount> countContractFeaturesByWorkspace(Collection<Integer> workspaceIds,
                                                                                OffsetDateTime fromInclusive,
                                                                                OffsetDateTime toExclusive,
                                                                                Set<String> sourceNames) {
        if (workspaceIds.isEmpty()) return List.of();
        return dslContext.select(ACTIVITY_LOG.WORKSPACE_ID, ACTIVITY_LOG.SUB_AREA, ACTIVITY_LOG.ACTION, DSL.count())
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.in(workspaceIds)
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.AREA.eq(Area.CONTRACTS.name()))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames)))
                .groupBy(ACTIVITY_LOG.WORKSPACE_ID, ACTIVITY_LOG.SUB_AREA, ACTIVITY_LOG.ACTION)
                .fetch(row -> new WorkspaceContractFeatureCount(
                        row.get(ACTIVITY_LOG.WORKSPACE_ID),
                        row.get(ACTIVITY_LOG.SUB_AREA),
                        row.get(ACTIVITY_LOG.ACTION),
                        row.get(3, Integer.class)));
    }

    /**
     * Counts every login event in the window; unlike the activity queries it applies no area or
     * source filter. Workspaces with no logins are absent from the map, so callers need a default.
     */
    public Map<Integer, Integer> countSignInsByWorkspace(Collection<Integer> workspaceIds,
                                                         OffsetDateTime fromInclusive,
                                                         OffsetDateTime toExclusive) {
        if (workspaceIds.isEmpty()) return Map.of();
        return dslContext.select(ACTIVITY_LOG.WORKSPACE_ID, DSL.count())
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.in(workspaceIds)
                        .and(ACTIVITY_LOG.ACTION.eq(ActionType.LOGIN.name()))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive)))
                .groupBy(ACTIVITY_LOG.WORKSPACE_ID)
                .fetchMap(ACTIVITY_LOG.WORKSPACE_ID, row -> row.get(1, Integer.class));
    }

    /**
     * Counts distinct users who logged in during the window and also appear as members of that
     * same workspace; e.g. alice logging in 3 times, bob once and a non-member twice gives 2.
     * Workspaces with no such logins are absent.
     */
    public Map<Integer, Integer> countLicencesUsedByWorkspace(Collection<Integer> workspaceIds,
                                                               OffsetDateTime fromInclusive,
                                                               OffsetDateTime toExclusive) {
        if (workspaceIds.isEmpty()) return Map.of();
        return dslContext.select(ACTIVITY_LOG.WORKSPACE_ID, DSL.countDistinct(ACTIVITY_LOG.ACTOR_USER_NAME))
                .from(ACTIVITY_LOG)
                .join(WORKSPACE_USERS).on(WORKSPACE_USERS.USER_NAME.eq(ACTIVITY_LOG.ACTOR_USER_NAME))
                .and(WORKSPACE_USERS.WORKSPACE_ID.eq(ACTIVITY_LOG.WORKSPACE_ID))
                .where(ACTIVITY_LOG.WORKSPACE_ID.in(workspaceIds)
                        .and(ACTIVITY_LOG.ACTION.eq(ActionType.LOGIN.name()))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive)))
                .groupBy(ACTIVITY_LOG.WORKSPACE_ID)
                .fetchMap(ACTIVITY_LOG.WORKSPACE_ID, row -> row.get(1, Integer.class));
    }

    /**
     * Finds the latest login ever recorded, ignoring any time window. Because the lateral subquery
     * is an aggregate without grouping it always yields one row, so each requested workspace that
     * exists gets an entry, with a null value when it has never logged in.
     */
    public Map<Integer, OffsetDateTime> findLastActiveByWorkspace(Collection<Integer> workspaceIds) {
        if (workspaceIds.isEmpty()) return Map.of();
        Name lastActiveName = DSL.name("last_active");
        // Lateral subquery yielding the latest login per workspace, regardless of time range
        Table<?> lastLogin = DSL.lateral(
                dslContext.select(DSL.max(ACTIVITY_LOG.EVENT_TIMESTAMP).as(lastActiveName))
                        .from(ACTIVITY_LOG)
                        .where(ACTIVITY_LOG.WORKSPACE_ID.eq(WORKSPACES.ID)
                                .and(ACTIVITY_LOG.ACTION.eq(ActionType.LOGIN.name())))
        ).asTable("last_login");
        return dslContext.select(WORKSPACES.ID, lastLogin.field(lastActiveName, OffsetDateTime.class))
                .from(WORKSPACES)
                .leftJoin(lastLogin).on(DSL.trueCondition())
                .where(WORKSPACES.ID.in(workspaceIds))
                .fetchMap(WORKSPACES.ID, row -> row.get(lastLogin.field(lastActiveName, OffsetDateTime.class)));
    }
}
