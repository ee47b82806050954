package com.calvitra.activitylog.repository;

import static com.calvitra.documentstore.db.Tables.ACTIVITY_LOG;
import static com.calvitra.documentstore.db.Tables.USERS;
import static com.calvitra.documentstore.db.Tables.WORKSPACE_USERS;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.dto.ActivityLogEntryDto;
import com.calvitra.activitylog.dto.ActivityLogQuery;
import com.calvitra.activitylog.util.ActivityDisplayLabels;
import com.calvitra.activitylog.util.ActivityTargetRef;
import com.calvitra.nextgen.util.JsonbUtils;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.jooq.Condition;
import org.jooq.Cursor;
import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes {@code ACTIVITY_LOG} for the activity dashboard summaries,
 * the paged feed and the streamed export.
 *
 * <p>The feed and the export filter rows through
 * {@link ActivityLogQueryExpressions#matching}. Summary methods take the
 * already expanded SOURCE name set.
 */
@Repository
public class ActivitySummaryRepository {

    /** Rows fetched per round-trip while streaming the export. */
    private static final int EXPORT_FETCH_SIZE = 500;

    private final DSLContext dslContext;
    private final ObjectMapper objectMapper;

    public ActivitySummaryRepository(DSLContext dslContext, ObjectMapper objectMapper) {
        this.dslContext = dslContext;
        this.objectMapper = objectMapper;
    }

    /**
     * Inserts one event; the {@code metadata} is serialized to JSONB here.
     */
    public void insert(ActivityEvent event) {
        // The result is assigned to ObjectNode, so metadata must serialize to a JSON object; an
        // array or scalar fails the cast before any row is written.
        ObjectNode metadataNode = objectMapper.valueToTree(event.metadata());
        // Optional enum-typed columns are stored by their name() and nullable ids by
        // String.valueOf, so readers get the raw enum names and ids back as strings.
        dslContext.insertInto(ACTIVITY_LOG)
                .set(ACTIVITY_LOG.WORKSPACE_ID,    event.workspaceId())
                .set(ACTIVITY_LOG.ACTOR_USER_NAME, event.actorUserName())
                .set(ACTIVITY_LOG.AREA,            event.area().name())
                .set(ACTIVITY_LOG.SUB_AREA,        event.subArea() == null ? null : event.subArea().name())
                .set(ACTIVITY_LOG.ACTION,          event.action().name())
                .set(ACTIVITY_LOG.ENTITY_TYPE,     event.entityType() == null ? null : event.entityType().name())
                .set(ACTIVITY_LOG.ENTITY_ID,       event.entityId() == null ? null : String.valueOf(event.entityId()))
                .set(ACTIVITY_LOG.OWNER_TYPE,      event.ownerType() == null ? null : event.ownerType().name())
                .set(ACTIVITY_LOG.OWNER_ID,        event.ownerId() == null ? null : String.valueOf(event.ownerId()))
                .set(ACTIVITY_LOG.DESCRIPTION,     event.description())
                .set(ACTIVITY_LOG.SOURCE,          event.source().name())
                .set(ACTIVITY_LOG.METADATA,        JSONB.valueOf(metadataNode.toString()))
                .execute();
    }

    /**
     * Earliest {@code EVENT_TIMESTAMP} for a workspace regardless of source;
     * empty when there are no rows yet.
     */
    public Optional<OffsetDateTime> findEarliestEventTimestamp(int workspaceId) {
        // MIN over zero matching rows yields SQL NULL, which ofNullable turns into an empty
        // Optional. The SOURCE filter is not applied here, unlike the summary methods.
        return Optional.ofNullable(
                dslContext.select(org.jooq.impl.DSL.min(ACTIVITY_LOG.EVENT_TIMESTAMP))
                        .from(ACTIVITY_LOG)
                        .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId))
                        .fetchOne(0, OffsetDateTime.class));
    }

    /**
     * Per-(area, sub_area) event counts inside {@code [fromInclusive, toExclusive)}.
     * Sub-areas are emitted as the raw stored strings; display labels are
     * derived elsewhere via {@link ActivityDisplayLabels}.
     */
    public List<AreaSubAreaCount> countByAreaAndSubArea(
            int workspaceId,
            OffsetDateTime fromInclusive,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        // The window is half-open, so adjacent periods such as [0h, 24h) and [24h, 48h) never
        // count the same event twice. An empty sourceNames set renders as an always-false IN, so
        // every bucket disappears. Rows with a null SUB_AREA group into one bucket of their own.
        return dslContext.select(
                        ACTIVITY_LOG.AREA,
                        ACTIVITY_LOG.SUB_AREA,
                        DSL.count())
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames)))
                .groupBy(ACTIVITY_LOG.AREA, ACTIVITY_LOG.SUB_AREA)
                .fetch(rec -> new AreaSubAreaCount(
                        rec.get(ACTIVITY_LOG.AREA),
                        rec.get(ACTIVITY_LOG.SUB_AREA),
                        rec.get(2, Integer.class)));
    }

    /**
     * Per-(action, entity_type) counts inside the period.
     */
    public List<ActionEntityCount> countByActionAndEntityType(
            int workspaceId,
            OffsetDateTime fromInclusive,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        // Same half-open window and source filter as countByAreaAndSubArea. Rows with a null
        // ENTITY_TYPE form one bucket per action.
        return dslContext.select(
                        ACTIVITY_LOG.ACTION,
                        ACTIVITY_LOG.ENTITY_TYPE,
                        DSL.count())
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames)))
                .groupBy(ACTIVITY_LOG.ACTION, ACTIVITY_LOG.ENTITY_TYPE)
                .fetch(rec -> new ActionEntityCount(
                        rec.get(ACTIVITY_LOG.ACTION),
                        rec.get(ACTIVITY_LOG.ENTITY_TYPE),
                        rec.get(2, Integer.class)));
    }

    /**
     * Per-(sub_area, action) counts within a single area, including rows that
     * carry no sub-area.
     */
    public List<SubAreaActionCount> countByAreaSubAreaAndAction(
            int workspaceId,
            String area,
            OffsetDateTime fromInclusive,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        // Area is matched exactly against the stored string, so the caller must pass the raw area
        // name, not a display label.
        return dslContext.select(
                        ACTIVITY_LOG.SUB_AREA,
                        ACTIVITY_LOG.ACTION,
                        DSL.count())
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.AREA.eq(area))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames)))
                .groupBy(ACTIVITY_LOG.SUB_AREA, ACTIVITY_LOG.ACTION)
                .fetch(rec -> new SubAreaActionCount(
                        rec.get(ACTIVITY_LOG.SUB_AREA),
                        rec.get(ACTIVITY_LOG.ACTION),
                        rec.get(2, Integer.class)));
    }

    /**
     * Distinct non-null {@code ACTOR_USER_NAME} count across the
     * workspace-scoped, source-filtered rows in the period.
     */
    public int countDistinctActors(
            int workspaceId,
            OffsetDateTime fromInclusive,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        // Rows with no actor are excluded, so system-generated events never add to the count.
        Integer n = dslContext.select(DSL.countDistinct(ACTIVITY_LOG.ACTOR_USER_NAME))
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames))
                        .and(ACTIVITY_LOG.ACTOR_USER_NAME.isNotNull()))
                .fetchOne(0, Integer.class);
        // Falls back to 0 so callers always get a number.
        return n == null ? 0 : n.intValue();
    }

    /**
     * Distinct count of actors with a {@code LOGIN} in the period who are
     * workspace members (present in {@code WORKSPACE_USERS}). Activity from
     * users no longer in the workspace is excluded.
     */
    public int countLicensesUsed(
            int workspaceId,
            OffsetDateTime fromInclusive,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        // The inner join drops actors without a membership row. It also matches on workspace id,
        // so membership in some other workspace does not count. A member who appears in several
        // LOGIN rows is still counted once because of countDistinct.
        Integer n = dslContext.select(DSL.countDistinct(ACTIVITY_LOG.ACTOR_USER_NAME))
                .from(ACTIVITY_LOG)
                .join(WORKSPACE_USERS)
                    .on(WORKSPACE_USERS.USER_NAME.eq(ACTIVITY_LOG.ACTOR_USER_NAME)
                            .and(WORKSPACE_USERS.WORKSPACE_ID.eq(ACTIVITY_LOG.WORKSPACE_ID)))
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.ACTION.eq("LOGIN"))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames)))
                .fetchOne(0, Integer.class);
        return n == null ? 0 : n.intValue();
    }

    /**
     * Number of {@code LOGIN} rows inside the period.
     */
    public int countLoginEvents(
            int workspaceId,
            OffsetDateTime fromInclusive,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        // Counts rows, not users: one user logging in 3 times in the period adds 3.
        Integer n = dslContext.selectCount()
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.ACTION.eq("LOGIN"))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames)))
                .fetchOne(0, Integer.class);
        return n == null ? 0 : n.intValue();
    }

    /**
     * Most recent {@code LOGIN} {@code EVENT_TIMESTAMP} regardless of period.
     * Empty when the workspace has no login events.
     */
    public Optional<OffsetDateTime> findLastLoginTimestamp(int workspaceId, Set<String> sourceNames) {
        // There is no period bound, so the result can predate the period being summarised; only
        // workspace and source narrow it.
        return Optional.ofNullable(
                dslContext.select(DSL.max(ACTIVITY_LOG.EVENT_TIMESTAMP))
                        .from(ACTIVITY_LOG)
                        .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                                .and(ACTIVITY_LOG.ACTION.eq("LOGIN"))
                                .and(ACTIVITY_LOG.SOURCE.in(sourceNames)))
                        .fetchOne(0, OffsetDateTime.class));
    }

    /**
     * Per-user most recent {@code LOGIN} {@code EVENT_TIMESTAMP} strictly
     * before {@code toExclusive}. Only users with at least one such login
     * appear.
     */
    public List<UserLastLogin> findLastLoginByUser(
            int workspaceId,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        // There is no lower bound, so a user whose only login was long before toExclusive still
        // appears with that old timestamp. Rows without an actor are excluded so the null group
        // never shows up.
        return dslContext.select(
                        ACTIVITY_LOG.ACTOR_USER_NAME,
                        DSL.max(ACTIVITY_LOG.EVENT_TIMESTAMP))
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.ACTION.eq("LOGIN"))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.ACTOR_USER_NAME.isNotNull())
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames)))
                .groupBy(ACTIVITY_LOG.ACTOR_USER_NAME)
                .fetch(rec -> new UserLastLogin(
                        rec.get(ACTIVITY_LOG.ACTOR_USER_NAME),
                        rec.get(1, OffsetDateTime.class)));
    }

    /** A single actor's most recent login before some boundary. */
    public record UserLastLogin(String userName, OffsetDateTime lastLogin) {}

    /**
     * Distinct actor count restricted to {@code LOGIN} rows in the period.
     */
    public int countDistinctLoginActors(
            int workspaceId,
            OffsetDateTime fromInclusive,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        // Unlike countLicensesUsed there is no WORKSPACE_USERS join, so actors who have since left
        // the workspace are still counted. The two results can differ for that reason.
        Integer n = dslContext.select(DSL.countDistinct(ACTIVITY_LOG.ACTOR_USER_NAME))
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames))
                        .and(ACTIVITY_LOG.ACTION.eq("LOGIN")))
                .fetchOne(0, Integer.class);
        return n == null ? 0 : n.intValue();
    }

    /**
     * One page of matching rows joined with the actor's names, ordered as the
     * query asks and bounded by its page size and offset. The export streams
     * the full filtered result via {@link #streamMatching} instead.
     */
    public List<OwnedLogEntry> findPage(ActivityLogQuery query) {
        // The same condition builder feeds findPage, streamMatching and countMatching, so the page
        // contents, export and total agree.
        Condition condition = ActivityLogQueryExpressions.matching(query);

        // The left join keeps log rows whose actor has no USERS row; their first and last names
        // come back null.
        return dslContext.select(ACTIVITY_LOG.fields())
                .select(USERS.FIRST_NAME, USERS.LAST_NAME)
                .from(ACTIVITY_LOG)
                .leftJoin(USERS).on(USERS.USER_NAME.eq(ACTIVITY_LOG.ACTOR_USER_NAME))
                .where(condition)
                .orderBy(ActivityLogQueryExpressions.orderFields(query))
                .limit(query.pageSize())
                .offset(query.offset())
                .fetch(ActivitySummaryRepository::toOwnedLogEntry);
    }

    /**
     * Streams every matching row for the export. Unlike {@link #findPage}
     * this hands off rows one at a time instead of materializing the whole
     * result set.
     *
     * @param consumer invoked once per row, in the query's order
     */
    public void streamMatching(ActivityLogQuery query, Consumer<ActivityLogEntryDto> consumer) {
        // Same condition and ordering as findPage, but with no limit or offset; the whole filtered
        // result is exported.
        Condition condition = ActivityLogQueryExpressions.matching(query);

        // Lazy fetch pulls EXPORT_FETCH_SIZE rows per round-trip.
        // try-with-resources releases the underlying cursor even if
        // the consumer throws.
        try (Cursor<org.jooq.Record> cursor = dslContext.select(ACTIVITY_LOG.fields())
                .select(USERS.FIRST_NAME, USERS.LAST_NAME)
                .from(ACTIVITY_LOG)
                .leftJoin(USERS).on(USERS.USER_NAME.eq(ACTIVITY_LOG.ACTOR_USER_NAME))
                .where(condition)
                .orderBy(ActivityLogQueryExpressions.orderFields(query))
                .fetchSize(EXPORT_FETCH_SIZE)
                .fetchLazy()) {
            // The consumer runs while the cursor and its connection stay open. Slow work inside it
            // keeps the query open for that long.
            for (org.jooq.Record rec : cursor) {
                consumer.accept(toEntryDto(rec));
            }
        }
    }

    /**
     * Counts the rows matching the same predicate as {@link #findPage} and
     * {@link #streamMatching}.
     */
    public int countMatching(ActivityLogQuery query) {
        // Must stay built from the same query as findPage so the reported total matches the paged
        // rows.
        Condition condition = ActivityLogQueryExpressions.matching(query);

        // The same left join as findPage lets the condition refer to USERS columns. A left join
        // adds no rows here unless USERS has several rows for one name.
        Integer n = dslContext.selectCount()
                .from(ACTIVITY_LOG)
                .leftJoin(USERS).on(USERS.USER_NAME.eq(ACTIVITY_LOG.ACTOR_USER_NAME))
                .where(condition)
                .fetchOne(0, Integer.class);
        // Falls back to 0 so callers always get a number.
        return n == null ? 0 : n.intValue();
    }

    /**
     * Projected entry paired with its raw {@code OWNER_*} column values.
     *
     * @param entry      the display row projected from {@code ACTIVITY_LOG}
     * @param ownerType  raw {@code OWNER_TYPE} column value; null when the row has no owner tuple
     * @param ownerId    raw {@code OWNER_ID} column value; null when the row has no owner tuple
     */
    public record OwnedLogEntry(
            ActivityLogEntryDto entry,
            String ownerType,
            String ownerId
    ) {}

    /**
     * @param area       raw area name
     * @param subArea    raw sub-area name; null when the row carries no sub-area
     * @param count      number of rows in the (area, sub_area) bucket
     */
    public record AreaSubAreaCount(String area, String subArea, int count) {}

    /**
     * @param action        raw action name
     * @param entityType    raw entity type name; null when the row has no entity
     * @param count         number of rows in the bucket
     */
    public record ActionEntityCount(String action, String entityType, int count) {}

    /**
     * @param subArea    raw sub-area name; null when the row carries no sub-area
     * @param action     raw action name
     * @param count      number of rows in the bucket
     */
    public record SubAreaActionCount(String subArea, String action, int count) {}

    /**
     * @param userName   raw {@code ACTIVITY_LOG.ACTOR_USER_NAME} (never null)
     * @param area       raw area name
     * @param subArea    raw sub-area name (never null)
     * @param count      number of rows in the bucket
     */
    public record UserAreaSubAreaCount(String userName, String area, String subArea, int count) {}

    /**
     * @param userName   raw {@code ACTIVITY_LOG.ACTOR_USER_NAME} (never null)
     * @param subArea    raw sub-area name; null when the row carries no sub-area
     * @param action     raw action name
     * @param count      number of rows in the bucket
     */
    public record UserSubAreaActionCount(String userName, String subArea, String action, int count) {}

    /**
     * A workspace member (a row in {@code WORKSPACE_USERS}): login key plus
     * first/last name. First/last name are nullable — they come from the
     * outer join on {@code USERS}.
     */
    public record WorkspaceMember(String userName, String firstName, String lastName) {}

    /**
     * Every workspace member (a row in {@code WORKSPACE_USERS}) with its
     * names from an outer join on {@code USERS}; a member without a
     * {@code USERS} row still appears, with null names.
     */
    public List<WorkspaceMember> findWorkspaceMembers(int workspaceId) {
        // A left join, so members lacking a USERS row are still listed, with null names.
        return dslContext.select(
                        WORKSPACE_USERS.USER_NAME,
                        USERS.FIRST_NAME,
                        USERS.LAST_NAME)
                .from(WORKSPACE_USERS)
                .leftJoin(USERS).on(USERS.USER_NAME.eq(WORKSPACE_USERS.USER_NAME))
                .where(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                .fetch(rec -> new WorkspaceMember(
                        rec.get(WORKSPACE_USERS.USER_NAME),
                        rec.get(USERS.FIRST_NAME),
                        rec.get(USERS.LAST_NAME)));
    }

    /**
     * Total number of workspace members (rows in {@code WORKSPACE_USERS}).
     */
    public int countWorkspaceMembers(int workspaceId) {
        // Counts every membership row for the workspace, whether or not the user has any activity.
        Integer n = dslContext.selectCount()
                .from(WORKSPACE_USERS)
                .where(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                .fetchOne(0, Integer.class);
        return n == null ? 0 : n.intValue();
    }

    /**
     * Per-(user, area, sub_area) counts inside the period. Rows without a
     * sub-area or without an actor are excluded.
     */
    public List<UserAreaSubAreaCount> countByUserAreaAndSubArea(
            int workspaceId,
            OffsetDateTime fromInclusive,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        // Unlike countByAreaAndSubArea, rows with a null SUB_AREA are dropped here. That is why
        // UserAreaSubAreaCount.subArea is never null.
        return dslContext.select(
                        ACTIVITY_LOG.ACTOR_USER_NAME,
                        ACTIVITY_LOG.AREA,
                        ACTIVITY_LOG.SUB_AREA,
                        DSL.count())
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames))
                        .and(ACTIVITY_LOG.SUB_AREA.isNotNull())
                        .and(ACTIVITY_LOG.ACTOR_USER_NAME.isNotNull()))
                .groupBy(ACTIVITY_LOG.ACTOR_USER_NAME, ACTIVITY_LOG.AREA, ACTIVITY_LOG.SUB_AREA)
                .fetch(rec -> new UserAreaSubAreaCount(
                        rec.get(ACTIVITY_LOG.ACTOR_USER_NAME),
                        rec.get(ACTIVITY_LOG.AREA),
                        rec.get(ACTIVITY_LOG.SUB_AREA),
                        rec.get(3, Integer.class)));
    }

    /**
     * Per-(user, sub_area, action) counts within a single area. Includes rows
     * without a sub-area.
     */
    public List<UserSubAreaActionCount> countByUserAreaSubAreaAndAction(
            int workspaceId,
            String area,
            OffsetDateTime fromInclusive,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        // Rows with a null SUB_AREA are kept and form their own bucket per user and action. Rows
        // without an actor are dropped.
        return dslContext.select(
                        ACTIVITY_LOG.ACTOR_USER_NAME,
                        ACTIVITY_LOG.SUB_AREA,
                        ACTIVITY_LOG.ACTION,
                        DSL.count())
                .from(ACTIVITY_LOG)
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId)
                        .and(ACTIVITY_LOG.AREA.eq(area))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.ge(fromInclusive))
                        .and(ACTIVITY_LOG.EVENT_TIMESTAMP.lt(toExclusive))
                        .and(ACTIVITY_LOG.SOURCE.in(sourceNames))
                        .and(ACTIVITY_LOG.ACTOR_USER_NAME.isNotNull()))
                .groupBy(ACTIVITY_LOG.ACTOR_USER_NAME, ACTIVITY_LOG.SUB_AREA, ACTIVITY_LOG.ACTION)
                .fetch(rec -> new UserSubAreaActionCount(
                        rec.get(ACTIVITY_LOG.ACTOR_USER_NAME),
                        rec.get(ACTIVITY_LOG.SUB_AREA),
                        rec.get(ACTIVITY_LOG.ACTION),
                        rec.get(3, Integer.class)));
    }

    /**
     * Projects a joined row into its entry plus the raw owner columns.
     */
    private static OwnedLogEntry toOwnedLogEntry(org.jooq.Record rec) {
        // The owner columns are returned raw beside the DTO as well as being folded into its
        // target ref.
        return new OwnedLogEntry(
                toEntryDto(rec),
                rec.get(ACTIVITY_LOG.OWNER_TYPE),
                rec.get(ACTIVITY_LOG.OWNER_ID));
    }

    /**
     * Shared row→DTO projection for both {@link #findPage} and
     * {@link #streamMatching}. The {@code metadata} JSONB column is parsed
     * into a Jackson tree, {@code name} is lifted off {@code metadata.name}
     * and the {@link ActivityTargetRef} is derived from the owner and entity
     * columns.
     */
    private static ActivityLogEntryDto toEntryDto(org.jooq.Record rec) {
        // The metadata tree is parsed once and reused for the name, the DTO and the target ref
        // derivation.
        JsonNode metadata = JsonbUtils.toJsonNode(rec.get(ACTIVITY_LOG.METADATA));
        String area = rec.get(ACTIVITY_LOG.AREA);
        String subArea = rec.get(ACTIVITY_LOG.SUB_AREA);
        String action = rec.get(ACTIVITY_LOG.ACTION);
        String entityType = rec.get(ACTIVITY_LOG.ENTITY_TYPE);
        String entityId = rec.get(ACTIVITY_LOG.ENTITY_ID);
        String ownerType = rec.get(ACTIVITY_LOG.OWNER_TYPE);
        String ownerId = rec.get(ACTIVITY_LOG.OWNER_ID);

        return new ActivityLogEntryDto(
                rec.get(ACTIVITY_LOG.ID),
                rec.get(ACTIVITY_LOG.EVENT_TIMESTAMP).toInstant().toString(),
                rec.get(ACTIVITY_LOG.ACTOR_USER_NAME),
                rec.get(USERS.FIRST_NAME),
                rec.get(USERS.LAST_NAME),
                area,
                ActivityDisplayLabels.area(area),
                subArea,
                ActivityDisplayLabels.subArea(area, subArea),
                action,
                ActivityDisplayLabels.action(action),
                entityType,
                extractName(metadata),
                rec.get(ACTIVITY_LOG.DESCRIPTION),
                metadata,
                rec.get(ACTIVITY_LOG.SOURCE),
                ActivityTargetRef.derive(ownerType, ownerId, entityType, entityId, metadata),
                // Both flags default to false here.
                false,
                false);
    }

    /**
     * Reads {@code metadata.name} when present and textual, else null.
     */
    private static String extractName(JsonNode metadata) {
        // path() returns a missing node rather than null when "name" is absent; only the metadata
        // == null case yields null here.
        JsonNode nameNode = metadata == null ? null : metadata.path("name");
        // A non-textual name, such as a number or an object, gives null rather than its text form.
        return nameNode != null && nameNode.isTextual() ? nameNode.asText() : null;
    }
}
