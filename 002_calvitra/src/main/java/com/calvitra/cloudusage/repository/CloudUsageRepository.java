/*
 * Reads workspace usage figures from the activity log, workspace and licence tables with jOOQ.
 * findCappedActiveWorkspaceIds ranks active licensed workspaces by in-period event count and caps
 * them to pick an id set. The other query methods take such an id collection, a half-open window
 * [from, to) and a set of source names, and return grouped counts or the latest sign-in. Every
 * method that takes an id collection returns an empty list or map for an empty collection without
 * querying. Area filtering rests on the two static sets, which keep CONTRACTS out of the sub-area
 * counts because CONTRACTS has its own feature query.
 */
package com.calvitra.cloudusage.repository;

import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.documentstore.db.Tables;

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

	/** String identities of the product areas; the only areas counted as usage. */
	static final Set<String> PRODUCT_AREA_NAMES = Stream.of(Area.BD_CAPTURE, Area.PROPOSALS, Area.CONTRACTS, Area.MISC_ANALYSIS,
			Area.CONFIG, Area.VT_DOCS_LEGACY).map(Enum::name).collect(Collectors.toSet());
	/** The product areas, except CONTRACTS, whose sub-areas are counted. */
	private static final Set<String> SUB_AREA_COUNTED_AREA_NAMES = PRODUCT_AREA_NAMES.stream().filter(name -> !Area.CONTRACTS.name().equals(name))
			.collect(Collectors.toSet());

	private final DSLContext dslContext;

	public CloudUsageRepository(DSLContext dslContext) {
		this.dslContext = dslContext;
	}

	/** Applies the optional cloud_licenses.license_type filter. */
	private Condition accountTypeCondition(Optional<String> licenseTypeName) {
		// An empty Optional yields a true condition, so callers can always AND it in without
		// branching. With "X" present, only licence rows whose license_type equals X pass.
		return licenseTypeName.map(Tables.CLOUD_LICENSES.LICENSE_TYPE::eq).orElse(DSL.trueCondition());
	}

	/**
	 * Active workspaces ranked by raw in-period usage event count (ACTIVITY_LOG
	 * row count restricted to the counted usage areas and sources), capped at
	 * the given limit.
	 */
	public List<Integer> findCappedActiveWorkspaceIds(OffsetDateTime fromInclusive, OffsetDateTime toExclusive, Set<String> sourceNames,
			Optional<String> licenseTypeName, int limit) {
		// This is a correlated scalar subquery tied to WORKSPACES.ID, so it is evaluated for each
		// outer workspace row. Workspaces with no matching events count 0 and sort last.
		Field<Integer> activityTotal = dslContext.select(DSL.count()).from(Tables.ACTIVITY_LOG)
				.where(Tables.ACTIVITY_LOG.WORKSPACE_ID.eq(Tables.WORKSPACES.ID)
						.and(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
						.and(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
						.and(Tables.ACTIVITY_LOG.AREA.in(PRODUCT_AREA_NAMES))
						.and(Tables.ACTIVITY_LOG.SOURCE.in(sourceNames)))
				.asField();
		// Ordering by activity descending, then by id ascending, breaks ties so that the limit
		// cuts at a repeatable point. For example, with limit 2 and counts id5=10, id3=4, id7=4,
		// the result is [5, 3]. The inner join keeps only workspaces that have a licence row.
		return dslContext.select(Tables.WORKSPACES.ID).from(Tables.WORKSPACES)
				.join(Tables.CLOUD_LICENSES).on(Tables.CLOUD_LICENSES.WORKSPACE_ID.eq(Tables.WORKSPACES.ID))
				.where(Tables.WORKSPACES.ACTIVE.isTrue().and(accountTypeCondition(licenseTypeName))).orderBy(activityTotal.desc(), Tables.WORKSPACES.ID.asc())
				.limit(limit).fetch(Tables.WORKSPACES.ID);
	}

	/** Counts all active cloud workspaces. */
	public int countActiveCloudWorkspaces(Optional<String> licenseTypeName) {
		Integer count = dslContext.selectCount().from(Tables.WORKSPACES)
			.join(Tables.CLOUD_LICENSES).on(Tables.CLOUD_LICENSES.WORKSPACE_ID.eq(Tables.WORKSPACES.ID))
			.where(Tables.WORKSPACES.ACTIVE.isTrue().and(accountTypeCondition(licenseTypeName)))
			.fetchOne(0, Integer.class);
		// Maps a missing result to 0 so that callers always get a plain int.
		return count == null ? 0 : count;
	}

	/** The oldest activity_log event timestamp across all workspaces. */
	public Optional<OffsetDateTime> findEarliestEventTimestamp() {
		// MIN over an empty table gives SQL NULL, which becomes Optional.empty().
		return Optional
				.ofNullable(dslContext.select(DSL.min(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP)).from(Tables.ACTIVITY_LOG).fetchOne(0, OffsetDateTime.class));
	}

	/** Stored account facts for the given workspaces. */
	public List<WorkspaceAccountFacts> findAccountFacts(Collection<Integer> workspaceIds) {
		// The empty guard skips building an IN clause with no values and avoids the database round
		// trip. The other id-taking methods below do the same.
		if (workspaceIds.isEmpty()) {
			return List.of();
		}
		return dslContext.select(Tables.WORKSPACES.ID, Tables.WORKSPACES.WORKSPACE_NAME, Tables.CLOUD_LICENSES.LICENSE_TYPE, Tables.CLOUD_LICENSES.EXPIRY_DATE,
				Tables.CLOUD_LICENSES.NUMBER_USERS).from(Tables.WORKSPACES)
				.join(Tables.CLOUD_LICENSES).on(Tables.CLOUD_LICENSES.WORKSPACE_ID.eq(Tables.WORKSPACES.ID))
				.where(Tables.WORKSPACES.ID.in(workspaceIds))
				.fetch(row -> new WorkspaceAccountFacts(row.get(Tables.WORKSPACES.ID), row.get(Tables.WORKSPACES.WORKSPACE_NAME),
						row.get(Tables.CLOUD_LICENSES.LICENSE_TYPE), row.get(Tables.CLOUD_LICENSES.EXPIRY_DATE), row.get(Tables.CLOUD_LICENSES.NUMBER_USERS)));
	}

	/**
	 * Event counts grouped by workspace + area + sub-area, excluding the
	 * CONTRACTS area.
	 */
	public List<WorkspaceAreaCount> countByWorkspaceAreaAndSubArea(Collection<Integer> workspaceIds, OffsetDateTime fromInclusive,
			OffsetDateTime toExclusive, Set<String> sourceNames) {
		if (workspaceIds.isEmpty()) {
			return List.of();
		}
		// The count column has no named field, so it is read by position 3. Events with a null
		// sub-area fall into one group per workspace and area. CONTRACTS is excluded here and
		// handled by countContractFeaturesByWorkspace, so together the two queries cover every
		// product area.
		return dslContext.select(Tables.ACTIVITY_LOG.WORKSPACE_ID, Tables.ACTIVITY_LOG.AREA, Tables.ACTIVITY_LOG.SUB_AREA, DSL.count())
				.from(Tables.ACTIVITY_LOG)
				.where(Tables.ACTIVITY_LOG.WORKSPACE_ID.in(workspaceIds).and(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
						.and(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive)).and(Tables.ACTIVITY_LOG.AREA.in(SUB_AREA_COUNTED_AREA_NAMES))
						.and(Tables.ACTIVITY_LOG.SOURCE.in(sourceNames)))
				.groupBy(Tables.ACTIVITY_LOG.WORKSPACE_ID, Tables.ACTIVITY_LOG.AREA, Tables.ACTIVITY_LOG.SUB_AREA)
				.fetch(row -> new WorkspaceAreaCount(row.get(Tables.ACTIVITY_LOG.WORKSPACE_ID), row.get(Tables.ACTIVITY_LOG.AREA),
						row.get(Tables.ACTIVITY_LOG.SUB_AREA), row.get(3, Integer.class)));
	}

	/**
	 * Contract-feature engagement: counts of CONTRACTS-area events per
	 * workspace by sub-area (feature) and action.
	 */
	public List<WorkspaceContractFeatureCount> countContractFeaturesByWorkspace(Collection<Integer> workspaceIds, OffsetDateTime fromInclusive,
			OffsetDateTime toExclusive, Set<String> sourceNames) {
		if (workspaceIds.isEmpty()) {
			return List.of();
		}
		// Groups by action as well as sub-area, so one feature can yield several rows, for example
		// one per action type.
		return dslContext.select(Tables.ACTIVITY_LOG.WORKSPACE_ID, Tables.ACTIVITY_LOG.SUB_AREA, Tables.ACTIVITY_LOG.ACTION, DSL.count())
				.from(Tables.ACTIVITY_LOG)
				.where(Tables.ACTIVITY_LOG.WORKSPACE_ID.in(workspaceIds).and(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
						.and(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive)).and(Tables.ACTIVITY_LOG.AREA.eq(Area.CONTRACTS.name()))
						.and(Tables.ACTIVITY_LOG.SOURCE.in(sourceNames)))
				.groupBy(Tables.ACTIVITY_LOG.WORKSPACE_ID, Tables.ACTIVITY_LOG.SUB_AREA, Tables.ACTIVITY_LOG.ACTION)
				.fetch(row -> new WorkspaceContractFeatureCount(row.get(Tables.ACTIVITY_LOG.WORKSPACE_ID), row.get(Tables.ACTIVITY_LOG.SUB_AREA),
						row.get(Tables.ACTIVITY_LOG.ACTION), row.get(3, Integer.class)));
	}

	/**
	 * Sign-in (login) event counts per workspace.
	 */
	public Map<Integer, Integer> countSignInsByWorkspace(Collection<Integer> workspaceIds, OffsetDateTime fromInclusive, OffsetDateTime toExclusive,
			Set<String> sourceNames) {
		if (workspaceIds.isEmpty()) {
			return Map.of();
		}
		// Only LOGIN events count, with no area filter. Workspaces with no sign-in in the window
		// are absent from the map rather than mapped to 0.
		return dslContext.select(Tables.ACTIVITY_LOG.WORKSPACE_ID, DSL.count()).from(Tables.ACTIVITY_LOG)
				.where(Tables.ACTIVITY_LOG.WORKSPACE_ID.in(workspaceIds).and(Tables.ACTIVITY_LOG.ACTION.eq(ActionType.LOGIN.name()))
						.and(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive)).and(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
						.and(Tables.ACTIVITY_LOG.SOURCE.in(sourceNames)))
				.groupBy(Tables.ACTIVITY_LOG.WORKSPACE_ID).fetchMap(Tables.ACTIVITY_LOG.WORKSPACE_ID, row -> row.get(1, Integer.class));
	}

	/**
	 * Distinct workspace users who signed in at least once in the period,
	 * counted as "licences used".
	 */
	public Map<Integer, Integer> countLicencesUsedByWorkspace(Collection<Integer> workspaceIds, OffsetDateTime fromInclusive, OffsetDateTime toExclusive,
			Set<String> sourceNames) {
		if (workspaceIds.isEmpty()) {
			return Map.of();
		}
		// countDistinct counts each user once, so alice signing in three times and bob once gives
		// 2. The join requires the actor to be listed in WORKSPACE_USERS for that same workspace,
		// so sign-ins by names not listed there are not counted.
		return dslContext.select(Tables.ACTIVITY_LOG.WORKSPACE_ID, DSL.countDistinct(Tables.ACTIVITY_LOG.ACTOR_USER_NAME)).from(Tables.ACTIVITY_LOG)
				.join(Tables.WORKSPACE_USERS)
				.on(Tables.WORKSPACE_USERS.USER_NAME.eq(Tables.ACTIVITY_LOG.ACTOR_USER_NAME)
						.and(Tables.WORKSPACE_USERS.WORKSPACE_ID.eq(Tables.ACTIVITY_LOG.WORKSPACE_ID)))
				.where(Tables.ACTIVITY_LOG.WORKSPACE_ID.in(workspaceIds).and(Tables.ACTIVITY_LOG.ACTION.eq(ActionType.LOGIN.name()))
						.and(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive)).and(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
						.and(Tables.ACTIVITY_LOG.SOURCE.in(sourceNames)))
				.groupBy(Tables.ACTIVITY_LOG.WORKSPACE_ID).fetchMap(Tables.ACTIVITY_LOG.WORKSPACE_ID, row -> row.get(1, Integer.class));
	}

	/**
	 * Per-workspace most recent sign-in with no time restriction; null for
	 * workspaces never signed into.
	 */
	public Map<Integer, OffsetDateTime> findLastActiveByWorkspace(Collection<Integer> workspaceIds, Set<String> sourceNames) {
		if (workspaceIds.isEmpty()) {
			return Map.of();
		}
		Name lastActiveName = DSL.name("last_active");
		// The lateral subquery runs once for each workspace row and takes MAX over all of its
		// LOGIN events, with no time bounds. An aggregate without GROUP BY always returns exactly
		// one row, which is NULL when the workspace has no login.
		Table<?> lastLogin = DSL.lateral(dslContext.select(DSL.max(Tables.ACTIVITY_LOG.EVENT_TIMESTAMP).as(lastActiveName)).from(Tables.ACTIVITY_LOG)
				.where(Tables.ACTIVITY_LOG.WORKSPACE_ID.eq(Tables.WORKSPACES.ID)).and(Tables.ACTIVITY_LOG.ACTION.eq(ActionType.LOGIN.name()))
				.and(Tables.ACTIVITY_LOG.SOURCE.in(sourceNames))).asTable("last_login");
		// The left join on a true condition pairs each workspace with its single lateral row. As a
		// result, every requested id that exists in WORKSPACES appears in the map, with a null
		// value when it was never signed into.
		return dslContext.select(Tables.WORKSPACES.ID, lastLogin.field(lastActiveName, OffsetDateTime.class))
				.from(Tables.WORKSPACES)
				.leftJoin(lastLogin).on(DSL.trueCondition())
				.where(Tables.WORKSPACES.ID.in(workspaceIds))
				.fetchMap(Tables.WORKSPACES.ID, row -> row.get(lastLogin.field(lastActiveName, OffsetDateTime.class)));
	}

	// Record types

	public record WorkspaceAccountFacts(int workspaceId, String workspaceName, String licenseType, LocalDate expiryDate, short totalLicences) {
	}

	/**
	 * count is the number of events in one workspace, area and sub-area group within the queried
	 * window.
	 */
	public record WorkspaceAreaCount(int workspaceId, String area, String subArea, int count) {
	}

	/**
	 * count is the number of CONTRACTS events for one workspace, sub-area and action within the
	 * queried window.
	 */
	public record WorkspaceContractFeatureCount(int workspaceId, String subArea, String action, int count) {
	}
}
