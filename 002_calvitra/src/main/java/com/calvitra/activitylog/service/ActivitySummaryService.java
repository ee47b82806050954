/*
 * Builds workspace activity reports: a paged, searchable activity log, a per-area summary and a
 * per-user summary, each for a date range and a source filter. For the summaries, request
 * parameters become a RequestContext holding the workspace id, the resolved range, the source-type
 * names and UTC bounds, and every repository count call reuses it; the log page builds an
 * ActivityLogQuery instead. Repository rows carry raw strings that are parsed into Area and
 * SubArea values, with unknown names logged and dropped, then grouped, ordered by
 * DISPLAY_SUBAREAS_BY_AREA and sorted by descending total. Contracts are counted by sub-area and
 * action through CONTRACT_FEATURE_MAPPINGS. The two ...ForWorkspace methods take the workspace id
 * as an argument, while the others read it from ContextManager.
 */
package com.calvitra.activitylog.service;

import com.calvitra.activitylog.dto.ActivityLogEntryDto;
import com.calvitra.activitylog.dto.ActivityLogPageDto;
import com.calvitra.activitylog.dto.ActivityLogQuery;
import com.calvitra.activitylog.dto.ActivityRangeDto;
import com.calvitra.activitylog.dto.ActivitySummaryByAreaResponseDto;
import com.calvitra.activitylog.dto.ActivitySummaryByAreaResponseDto.EngagementDto;
import com.calvitra.activitylog.dto.ActivitySummaryByAreaResponseDto.WorkspaceVolumeItemDto;
import com.calvitra.activitylog.dto.ActivitySummaryByUserResponseDto;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityLogSort;
import com.calvitra.activitylog.enums.ActivitySourceType;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.exception.InvalidActivitySummaryRequestException;
import com.calvitra.activitylog.repository.ActivitySummaryRepository;
import com.calvitra.activitylog.repository.ActivitySummaryRepository.ActionEntityCount;
import com.calvitra.activitylog.repository.ActivitySummaryRepository.AreaSubAreaCount;
import com.calvitra.activitylog.repository.ActivitySummaryRepository.SubAreaActionCount;
import com.calvitra.activitylog.repository.ActivitySummaryRepository.UserAreaSubAreaCount;
import com.calvitra.activitylog.repository.ActivitySummaryRepository.WorkspaceMember;
import com.calvitra.activitylog.service.ActivityTargetEnricher.TargetState;
import com.calvitra.activitylog.util.ActivityDateRanges;
import com.calvitra.activitylog.util.ActivityProductAreas;
import com.calvitra.common.ContextManager;
import com.calvitra.common.enums.SortDirection;
import com.calvitra.targetref.TargetRow;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
public class ActivitySummaryService {
    /**
     * Upper bound applied by clampPageSize to the page size the caller asks for, so a single log
     * page never holds more than 200 rows.
     */
    private static final int MAX_PAGE_SIZE = 200;

    /**
     * Areas the per-area summaries walk, in this order; summaries with equal totals keep this
     * order because the later sort is stable.
     */
    private static final List<Area> PRODUCT_AREAS = ActivityProductAreas.ORDER;

    /**
     * Only these areas count toward per-user rows (see isValidAreaSubArea); CONTRACTS is absent
     * because per-user contract counts come from a separate sub-area and action query.
     */
    private static final List<Area> BY_USER_AREAS = List.of(
            Area.BD_CAPTURE, Area.PROPOSALS, Area.MISC_ANALYSIS, Area.CONFIG, Area.VT_DOCS_LEGACY);

    /** Subset and order of {@link SubArea} values shown per area; unlisted sub-areas follow in enum order. */
    private static final Map<Area, List<SubArea>> DISPLAY_SUBAREAS_BY_AREA = Map.ofEntries(
            Map.entry(Area.BD_CAPTURE, List.of(
                    SubArea.SHREDDING, SubArea.COMPARE_DOCS, SubArea.COMPARE_EXCEL,
                    SubArea.TECHNICAL_ALIGNMENT, SubArea.DOCUMENT_EDITING, SubArea.SAVED_SEARCHES,
                    SubArea.VISI, SubArea.OPPORTUNITY_TRACKING, SubArea.OPPORTUNITY_SEARCH)),
            Map.entry(Area.PROPOSALS, List.of(
                    SubArea.SHREDDING, SubArea.COMPARE_DOCS, SubArea.COMPARE_EXCEL,
                    SubArea.ACRONYM, SubArea.DOCUMENT_EDITING, SubArea.OUTLINE,
                    SubArea.VISI, SubArea.UPLOAD)),
            Map.entry(Area.CONTRACTS, List.of(
                    SubArea.MANAGEMENT, SubArea.VISI)),
            Map.entry(Area.MISC_ANALYSIS, List.of(
                    SubArea.SHREDDING, SubArea.COMPARE_DOCS, SubArea.COMPARE_EXCEL,
                    SubArea.ACRONYM, SubArea.DOCUMENT_EDITING, SubArea.VISI)),
            Map.entry(Area.CONFIG, List.of(
                    SubArea.DICTIONARIES, SubArea.COLLECTIONS, SubArea.PROMPTS, SubArea.WATCHWORDS)),
            Map.entry(Area.VT_DOCS_LEGACY, List.of(
                    SubArea.UPLOAD, SubArea.COMPARE_DOCS, SubArea.COMPARE_EXCEL,
                    SubArea.SIMPLE_SHRED, SubArea.CATEGORY_SHRED, SubArea.ACRONYM,
                    SubArea.ANNOTATED_DOC, SubArea.DICTIONARY_SEARCH, SubArea.DISCOVERY,
                    SubArea.READABILITY_PDF, SubArea.READABILITY_EXCEL)),
            Map.entry(Area.USER, List.of(SubArea.AUTH, SubArea.ACCOUNT)),
            Map.entry(Area.SYSTEM, List.of(SubArea.ADMIN, SubArea.FEATURE_FLAG, SubArea.LICENSE, SubArea.VISI)),
            Map.entry(Area.WORKSPACE, List.of(SubArea.MANAGEMENT)));

    /**
     * Range id used when the caller gives none, and also the switch label for the thirty-day
     * window in resolveRange.
     */
    public static final String LAST_30 = "last30";

    /**
     * Returns an empty list for an area with no catalog entry, so callers get no fixed rows and
     * only the sub-areas actually seen.
     */
    public static List<SubArea> displaySubAreasFor(Area area) {
        return DISPLAY_SUBAREAS_BY_AREA.getOrDefault(area, List.of());
    }

    /**
     * subArea and action hold enum names so they match the raw strings in repository rows; label
     * is the feature name written into the response.
     */
    public record ContractFeatureMapping(String subArea, String action, String label) {}

    // List order determines the rendered row order.
    public static List<ContractFeatureMapping> contractFeatureMappings() {
        return CONTRACT_FEATURE_MAPPINGS;
    }

    /**
     * Each mapping becomes one feature row in both contract summaries, even when its count is
     * zero; a sub-area and action pair missing from this list is never reported for contracts.
     */
    private static final List<ContractFeatureMapping> CONTRACT_FEATURE_MAPPINGS = List.of(
            new ContractFeatureMapping(SubArea.MANAGEMENT.name(), ActionType.CREATE.name(), "CONTRACT_CREATED"),
            new ContractFeatureMapping(SubArea.OVERVIEW.name(), ActionType.ARCHIVE.name(), "CONTRACT_ARCHIVED"),
            new ContractFeatureMapping(SubArea.VISI.name(), ActionType.GENERATE.name(), SubArea.VISI.name()));

    private final ActivitySummaryRepository repository;
    private final ActivityTargetEnricher activityTargetEnricher;

    public ActivitySummaryService(ActivitySummaryRepository repository,
                                  ActivityTargetEnricher activityTargetEnricher) {
        this.activityTargetEnricher = activityTargetEnricher;
        this.repository = repository;
    }

    /**
     * Maps a range id to a concrete window relative to today's UTC date; workspaceId is only used
     * for "all", and from and to only for "custom".
     */
    public ActivityRangeDto resolveRange(
            int workspaceId,
            String rangeId,
            LocalDate from,
            LocalDate to) {
        // A null id falls back to last30, so omitting the range parameter gives the last thirty
        // days instead of an error.
        String id = rangeId == null ? LAST_30 : rangeId;
        LocalDate today = ActivityDateRanges.todayUtc();
        // @formatter:off
        return switch (id) {
            case "last7" -> toDto(ActivityDateRanges.last7(today));
            case LAST_30 -> toDto(ActivityDateRanges.last30(today));
            case "cq" -> toDto(ActivityDateRanges.currentQuarter(today));
            case "lq" -> toDto(ActivityDateRanges.lastQuarter(today));
            // The all-time window starts at the workspace's earliest logged event, which needs a
            // repository lookup.
            case "all" -> allTimeRange(workspaceId, today);
            case "custom" -> customRange(from, to);
            // Any other id, including an empty string, is rejected with a request exception and
            // never defaults.
            default -> throw new InvalidActivitySummaryRequestException("Unknown range: " + id);
        };
        // @formatter:on
    }

    private static ActivityRangeDto toDto(ActivityDateRanges.Window window) {
        return new ActivityRangeDto(window.id(), window.label(), window.from(), window.to());
    }

    /**
     * An empty Optional from sourceTypesFor means the parameter named no known source, which
     * becomes a request exception naming the value.
     */
    public Set<ActivitySourceType> resolveSourceFilter(String sourceParam) {
        return ActivityDateRanges.sourceTypesFor(sourceParam).orElseThrow(
                () -> new InvalidActivitySummaryRequestException("Unknown source: " + sourceParam));
    }

    /**
     * Gives the inclusive UTC start instant of the range's first day; it is paired with
     * endExclusiveUtc so queries use a half-open window.
     */
    static OffsetDateTime startOfDayUtc(LocalDate date) {
        return ActivityDateRanges.startOfDayUtc(date);
    }

    static OffsetDateTime endExclusiveUtc(LocalDate date) {
        return ActivityDateRanges.endExclusiveUtc(date);
    }

    /**
     * Returns null instead of throwing for a name the enum does not know, so one unexpected stored
     * value drops its row with a warning and does not fail the whole report.
     */
    private static Area parseArea(String value) {
        try {
            return Area.valueOf(value);
        } catch (IllegalArgumentException e) {
            log.warn("Skipping activity log row with unknown area '{}'", value);
            return null;
        }
    }

    private static SubArea parseSubArea(String value) {
        try {
            return SubArea.valueOf(value);
        } catch (IllegalArgumentException e) {
            log.warn("Skipping activity log row with unknown subArea '{}'", value);
            return null;
        }
    }

    /**
     * When the workspace has no events the earliest timestamp is absent and the window collapses
     * to today alone; otherwise only the date part of that timestamp is kept.
     */
    private ActivityRangeDto allTimeRange(int workspaceId, LocalDate today) {
        LocalDate from = repository.findEarliestEventTimestamp(workspaceId)
                .map(OffsetDateTime::toLocalDate)
                .orElse(today);
        return toDto(ActivityDateRanges.allTime(from, today));
    }

    /**
     * The completeness check runs before the order check, so a call missing one date reports the
     * "required" message even if the other would also fail.
     */
    private ActivityRangeDto customRange(LocalDate from, LocalDate to) {
        if (ActivityDateRanges.isIncomplete(from, to)) {
            throw new InvalidActivitySummaryRequestException("from and to are required when range=custom");
        }
        if (ActivityDateRanges.isReversed(from, to)) {
            throw new InvalidActivitySummaryRequestException("from must not be after to");
        }
        return toDto(ActivityDateRanges.custom(from, to));
    }

    /**
     * Reads the workspace from the request context, normalises paging and sorting, then fetches
     * one page and the counts the page header needs.
     */
    public ActivityLogPageDto getLogPage(int offset, int pageSize, String sort, String order, String search, String area) {
        int workspaceId = ContextManager.getContext().getWorkspaceId();

        ActivityLogQuery query = new ActivityLogQuery(
                workspaceId,
                area,
                search,
                ActivityLogSort.from(sort),
                resolveDirection(order),
                Math.max(offset, 0),
                clampPageSize(pageSize));

        // The page rows are enriched with target state in one batch call for the whole page
        // instead of per row.
        List<ActivityLogEntryDto> rows = withTargetState(
                workspaceId, repository.findPage(query));
        // filteredTotal counts every row matching area and search, independent of offset and page
        // size, which is what the client pages through.
        int filteredTotal = repository.countMatching(query);
        // Only when a non-blank search is active is a second count run without it; otherwise the
        // two totals are equal and the extra query is skipped.
        int total = isSearching(search)
                ? repository.countMatching(withoutSearch(query))
                : filteredTotal;
        return new ActivityLogPageDto(query.offset(), query.pageSize(), total, filteredTotal, rows);
    }

    /**
     * Builds one TargetRow per entry from its id, target reference and owner, asks the enricher
     * for all states at once, and maps each entry back by id keeping the page order.
     */
    private List<ActivityLogEntryDto> withTargetState(
            int workspaceId, List<ActivitySummaryRepository.OwnedLogEntry> ownedEntries) {
        List<TargetRow> targetRows = ownedEntries.stream()
                .map(owned -> new TargetRow(
                        owned.entry().id(),
                        owned.entry().targetRef(),
                        owned.ownerType(),
                        owned.ownerId()))
                .toList();
        Map<Long, TargetState> states = activityTargetEnricher.enrich(workspaceId, targetRows);
        return ownedEntries.stream()
                .map(owned -> applyTargetState(owned.entry(), states.get(owned.entry().id())))
                .toList();
    }

    /**
     * An entry with no state in the enricher's map is returned as it is, so its target-state
     * fields stay at whatever the repository set.
     */
    private static ActivityLogEntryDto applyTargetState(ActivityLogEntryDto row, TargetState state) {
        return state == null ? row : row.withTargetState(state.missing(), state.archived());
    }

    /**
     * Builds the same filter and sort as getLogPage, but passes 0 for offset and page size
     * directly rather than through clampPageSize, which would have turned a 0 into 1.
     */
    public ActivityLogQuery exportQuery(String sort, String order, String search, String area) {
        return new ActivityLogQuery(
                ContextManager.getContext().getWorkspaceId(),
                area,
                search,
                ActivityLogSort.from(sort),
                resolveDirection(order),
                0,
                0);
    }

    /**
     * A search of only whitespace counts as no search, so total and filteredTotal stay equal.
     */
    private static boolean isSearching(String search) {
        return search != null && !search.isBlank();
    }

    /**
     * Copies the query with the search set to null and every other field kept, for the unfiltered
     * total.
     */
    private static ActivityLogQuery withoutSearch(ActivityLogQuery query) {
        return new ActivityLogQuery(
                query.workspaceId(),
                query.area(),
                null,
                query.sort(),
                query.order(),
                query.offset(),
                query.pageSize());
    }

    /**
     * Null or blank order gives newest-first (DESC); any other value must be accepted by
     * SortDirection.from, otherwise a request exception names the bad value.
     */
    private static SortDirection resolveDirection(String order) {
        if (order == null || order.isBlank()) {
            return SortDirection.DESC;
        }
        // @formatter:off
        try {
            return SortDirection.from(order);
        } catch (IllegalArgumentException e) {
            throw new InvalidActivitySummaryRequestException("Unsupported sort order: " + order);
        }
        // @formatter:on
    }

    /**
     * Clamps into 1..200: a size of 0 or less becomes 1, 500 becomes 200, and 50 stays 50.
     */
    private static int clampPageSize(int pageSize) {
        return Math.min(Math.max(pageSize, 1), MAX_PAGE_SIZE);
    }

    /**
     * Per-area summary for the workspace in the current request context: sub-area counts per
     * product area, contract counts per action, the fixed volume items and engagement figures.
     */
    public ActivitySummaryByAreaResponseDto getByArea(
            String rangeParam, LocalDate fromParam, LocalDate toParam, String sourceParam) {
        // Resolves range and source first, so a bad parameter throws before any count query runs.
        RequestContext ctx = buildRequestContext(rangeParam, fromParam, toParam, sourceParam);

        List<AreaSubAreaCount> areaCounts = repository.countByAreaAndSubArea(
                ctx.workspaceId(), ctx.from(), ctx.toExclusive(), ctx.sourceNames());
        // Rows with an unknown area are dropped before grouping; only areas that have at least one
        // row become map keys.
        Map<Area, List<AreaSubAreaCount>> byArea = areaCounts.stream()
                .filter(row -> parseArea(row.area()) != null)
                .collect(Collectors.groupingBy(row -> parseArea(row.area())));
        // Contracts use their own sub-area and action counts; any CONTRACTS entry in byArea is
        // ignored for the area list because the contracts branch below never reads it.
        List<SubAreaActionCount> contractCounts = repository.countByAreaSubAreaAndAction(
                ctx.workspaceId(), Area.CONTRACTS.name(), ctx.from(), ctx.toExclusive(), ctx.sourceNames());

        // @formatter:off
        List<ActivitySummaryByAreaResponseDto.AreaSummaryDto> areas = PRODUCT_AREAS.stream()
                .map(area -> area == Area.CONTRACTS
                        ? toContractsAreaSummary(contractCounts)
                        : toAreaSummaryOrNull(area, byArea))
                .filter(summary -> summary != null && summary.total() > 0)
                .sorted(Comparator.comparing(ActivitySummaryByAreaResponseDto.AreaSummaryDto::total).reversed())
                .toList();
        // @formatter:on

        int totalActions = areas.stream().mapToInt(ActivitySummaryByAreaResponseDto.AreaSummaryDto::total).sum();

        // The legacy block is built even when that area has no rows, then with a total of zero and
        // only its catalog sub-areas at zero.
        ActivitySummaryByAreaResponseDto.LegacyVtDocsDto legacyVtDocs =
                toLegacyVtDocs(byArea.getOrDefault(Area.VT_DOCS_LEGACY, List.of()));

        // Counts by action and entity type feed only the three fixed workspace-volume items.
        List<ActionEntityCount> actionEntityCounts = repository.countByActionAndEntityType(
                ctx.workspaceId(), ctx.from(), ctx.toExclusive(), ctx.sourceNames());

        List<WorkspaceVolumeItemDto> workspaceVolume = buildWorkspaceVolume(actionEntityCounts);

        // The four-argument overload uses the chosen source filter for both active users and
        // logged-in users.
        EngagementDto engagement = buildEngagement(ctx.workspaceId(), ctx.from(), ctx.toExclusive(), ctx.sourceNames());

        // The echoed source is the raw parameter, or "all" when it was null, not the resolved set
        // of source types.
        return new ActivitySummaryByAreaResponseDto(
                ctx.range(),
                canonicalSource(sourceParam),
                totalActions,
                areas,
                workspaceVolume,
                engagement,
                legacyVtDocs);
    }

    /**
     * Shared inputs for a summary request; from is inclusive and toExclusive exclusive, so every
     * count query uses the same half-open window.
     */
    private record RequestContext(int workspaceId, ActivityRangeDto range, Set<String> sourceNames,
                                   OffsetDateTime from, OffsetDateTime toExclusive) {}

    /**
     * Takes the workspace id from ContextManager, then resolves the range and source filter and
     * converts the range dates to UTC instants.
     */
    private RequestContext buildRequestContext(
            String rangeParam, LocalDate fromParam, LocalDate toParam, String sourceParam) {
        int workspaceId = ContextManager.getContext().getWorkspaceId();
        ActivityRangeDto range = resolveRange(workspaceId, rangeParam, fromParam, toParam);
        Set<ActivitySourceType> sourceFilter = resolveSourceFilter(sourceParam);
        Set<String> sourceNames = sourceFilter.stream()
                .map(Enum::name)
                .collect(Collectors.toSet());
        OffsetDateTime from = startOfDayUtc(range.from());
        OffsetDateTime toExclusive = endExclusiveUtc(range.to());
        return new RequestContext(workspaceId, range, sourceNames, from, toExclusive);
    }

    /**
     * Same steps as buildRequestContext, but for a workspace id passed in by the caller rather
     * than read from the request context.
     */
    private RequestContext buildRequestContextForWorkspace(
            int workspaceId,
            String rangeParam,
            LocalDate fromParam,
            LocalDate toParam,
            String sourceParam) {
        ActivityRangeDto range = resolveRange(workspaceId, rangeParam, fromParam, toParam);
        Set<ActivitySourceType> sourceFilter = resolveSourceFilter(sourceParam);
        Set<String> sourceNames = sourceFilter.stream()
                .map(Enum::name)
                .collect(Collectors.toSet());
        OffsetDateTime from = startOfDayUtc(range.from());
        OffsetDateTime toExclusive = endExclusiveUtc(range.to());
        return new RequestContext(workspaceId, range, sourceNames, from, toExclusive);
    }

    /**
     * Active users are distinct actors under the activity source filter, while logged-in users are
     * distinct login actors under a source set that may differ.
     */
    private EngagementDto buildEngagement(
            int workspaceId,
            OffsetDateTime from,
            OffsetDateTime toExclusive,
            Set<String> activitySourceNames,
            Set<String> loginSourceNames) {
        int activeUsers = repository.countDistinctActors(
                workspaceId, from, toExclusive, activitySourceNames);
        int usersLoggedIn = repository.countDistinctLoginActors(
                workspaceId, from, toExclusive, loginSourceNames);
        int totalUsers = repository.countWorkspaceMembers(workspaceId);
        // Clamped at zero, so if more login actors than members are found, for example 12 against
        // 10 members, the not-logged-in count is 0, not -2.
        int usersNotLoggedIn = Math.max(totalUsers - usersLoggedIn, 0);

        return new EngagementDto(activeUsers, totalUsers, usersLoggedIn, usersNotLoggedIn);
    }

    /**
     * Uses one source set for both activity and login counts.
     */
    private EngagementDto buildEngagement(
            int workspaceId,
            OffsetDateTime from,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        return buildEngagement(workspaceId, from, toExclusive, sourceNames, sourceNames);
    }

    /**
     * The area total comes from totalCount, which also counts rows with no sub-area, so it can
     * exceed the sum of its feature rows.
     */
    private ActivitySummaryByAreaResponseDto.AreaSummaryDto toAreaSummary(
            Area area, List<AreaSubAreaCount> rows) {
        return new ActivitySummaryByAreaResponseDto.AreaSummaryDto(
                area.name(),
                totalCount(rows),
                toFeatureCounts(area, rows));
    }

    /**
     * Returns null for an area with no rows, which the caller's filter removes from the area list.
     */
    private ActivitySummaryByAreaResponseDto.AreaSummaryDto toAreaSummaryOrNull(
            Area area, Map<Area, List<AreaSubAreaCount>> byArea) {
        return byArea.containsKey(area) ? toAreaSummary(area, byArea.get(area)) : null;
    }

    /**
     * Builds one feature per CONTRACT_FEATURE_MAPPINGS entry by looking up "subArea:action" in the
     * rows; for MANAGEMENT:CREATE=4, VISI:GENERATE=1 and MANAGEMENT:UPDATE=7 the features are
     * CONTRACT_CREATED 4, CONTRACT_ARCHIVED 0 and VISI 1, total 5, with the unmapped UPDATE row
     * left out.
     */
    private ActivitySummaryByAreaResponseDto.AreaSummaryDto toContractsAreaSummary(
            List<SubAreaActionCount> rows) {
        // Each subArea:action key must occur only once in the rows, because Collectors.toMap
        // without a merge function throws IllegalStateException on a duplicate key.
        Map<String, Integer> countsBySubAreaAndAction = rows.stream()
                .collect(Collectors.toMap(
                        row -> row.subArea() + ":" + row.action(),
                        SubAreaActionCount::count));

        // @formatter:off
        List<ActivitySummaryByAreaResponseDto.FeatureCountDto> features = CONTRACT_FEATURE_MAPPINGS.stream()
                .map(mapping -> new ActivitySummaryByAreaResponseDto.FeatureCountDto(
                        mapping.label(),
                        countsBySubAreaAndAction.getOrDefault(
                                mapping.subArea() + ":" + mapping.action(), 0)))
                .toList();
        // @formatter:on

        int total = features.stream()
                .mapToInt(ActivitySummaryByAreaResponseDto.FeatureCountDto::value)
                .sum();
        return new ActivitySummaryByAreaResponseDto.AreaSummaryDto(Area.CONTRACTS.name(), total, features);
    }

    /**
     * Legacy counts use the same lenient total as toAreaSummary, counting rows with a null
     * sub-area.
     */
    private ActivitySummaryByAreaResponseDto.LegacyVtDocsDto toLegacyVtDocs(List<AreaSubAreaCount> rows) {
        return new ActivitySummaryByAreaResponseDto.LegacyVtDocsDto(
                totalCount(rows),
                toFeatureCounts(Area.VT_DOCS_LEGACY, rows));
    }

    /**
     * Counts only rows whose sub-area is present and known, so the total equals the sum of the
     * feature rows; for rows null:5, SHREDDING:3 and an unknown name:2 it gives 3, where
     * totalCount gives 8.
     */
    private static int strictSubAreaCount(List<AreaSubAreaCount> rows) {
        return rows.stream()
                .filter(row -> row.subArea() != null && parseSubArea(row.subArea()) != null)
                .mapToInt(AreaSubAreaCount::count)
                .sum();
    }

    /**
     * Same as toAreaSummary except that the total is the strict sub-area count, used by the
     * per-workspace summary.
     */
    private ActivitySummaryByAreaResponseDto.AreaSummaryDto toAreaSummaryForWorkspace(
            Area area, List<AreaSubAreaCount> rows) {
        return new ActivitySummaryByAreaResponseDto.AreaSummaryDto(
                area.name(),
                strictSubAreaCount(rows),
                toFeatureCounts(area, rows));
    }

    /**
     * Null for an area without rows, which the caller's filter then removes.
     */
    private ActivitySummaryByAreaResponseDto.AreaSummaryDto toAreaSummaryForWorkspaceOrNull(
            Area area, Map<Area, List<AreaSubAreaCount>> byArea) {
        return byArea.containsKey(area) ? toAreaSummaryForWorkspace(area, byArea.get(area)) : null;
    }

    private ActivitySummaryByAreaResponseDto.LegacyVtDocsDto toLegacyVtDocsForWorkspace(
            List<AreaSubAreaCount> rows) {
        return new ActivitySummaryByAreaResponseDto.LegacyVtDocsDto(
                strictSubAreaCount(rows),
                toFeatureCounts(Area.VT_DOCS_LEGACY, rows));
    }

    /**
     * Per-area summary for an explicitly given workspace; unlike getByArea it totals areas with
     * strictSubAreaCount and counts logged-in users across every source type.
     */
    public ActivitySummaryByAreaResponseDto getByAreaForWorkspace(
            int workspaceId,
            String rangeParam,
            LocalDate fromParam,
            LocalDate toParam,
            String sourceParam) {
        RequestContext ctx = buildRequestContextForWorkspace(
                workspaceId, rangeParam, fromParam, toParam, sourceParam);

        List<AreaSubAreaCount> areaCounts = repository.countByAreaAndSubArea(
                ctx.workspaceId(), ctx.from(), ctx.toExclusive(), ctx.sourceNames());
        // Unknown areas are dropped before grouping, the same as in getByArea.
        Map<Area, List<AreaSubAreaCount>> byArea = areaCounts.stream()
                .filter(row -> parseArea(row.area()) != null)
                .collect(Collectors.groupingBy(row -> parseArea(row.area())));
        // Contract rows are counted by action, independent of the byArea grouping.
        List<SubAreaActionCount> contractCounts = repository.countByAreaSubAreaAndAction(
                ctx.workspaceId(), Area.CONTRACTS.name(), ctx.from(), ctx.toExclusive(), ctx.sourceNames());

        // @formatter:off
        List<ActivitySummaryByAreaResponseDto.AreaSummaryDto> areas = PRODUCT_AREAS.stream()
                .map(area -> area == Area.CONTRACTS
                        ? toContractsAreaSummary(contractCounts)
                        : toAreaSummaryForWorkspaceOrNull(area, byArea))
                .filter(summary -> summary != null && summary.total() > 0)
                .sorted(Comparator.comparing(ActivitySummaryByAreaResponseDto.AreaSummaryDto::total).reversed())
                .toList();
        // @formatter:on

        ActivitySummaryByAreaResponseDto.LegacyVtDocsDto legacyVtDocs =
                toLegacyVtDocsForWorkspace(byArea.getOrDefault(Area.VT_DOCS_LEGACY, List.of()));

        // The grand total sums the visible area totals only, so areas with zero totals and the
        // legacy block add nothing beyond what the area list holds.
        int totalActions = areas.stream().mapToInt(ActivitySummaryByAreaResponseDto.AreaSummaryDto::total).sum();

        List<ActionEntityCount> actionEntityCounts = repository.countByActionAndEntityType(
                ctx.workspaceId(), ctx.from(), ctx.toExclusive(), ctx.sourceNames());

        List<WorkspaceVolumeItemDto> workspaceVolume = buildWorkspaceVolume(actionEntityCounts);

        // Every source type's name, so the logged-in count ignores the caller's source filter
        // while active users still respect it.
        Set<String> allSourceNames = Arrays.stream(ActivitySourceType.values())
                .map(Enum::name)
                .collect(Collectors.toSet());
        EngagementDto engagement = buildEngagement(
                ctx.workspaceId(), ctx.from(), ctx.toExclusive(), ctx.sourceNames(), allSourceNames);

        return new ActivitySummaryByAreaResponseDto(
                ctx.range(),
                canonicalSource(sourceParam),
                totalActions,
                areas,
                workspaceVolume,
                engagement,
                legacyVtDocs);
    }

    /**
     * Per-user summary for an explicitly given workspace; it follows the same steps as getByUser
     * but resolves the request against the workspace id passed in.
     */
    public ActivitySummaryByUserResponseDto getByUserForWorkspace(
            int workspaceId,
            String rangeParam,
            LocalDate fromParam,
            LocalDate toParam,
            String sourceParam) {
        RequestContext ctx = buildRequestContextForWorkspace(
                workspaceId, rangeParam, fromParam, toParam, sourceParam);

        // Groups per-user area and sub-area rows by user name so each member's rows can be looked
        // up directly.
        Map<String, List<UserAreaSubAreaCount>> countsByActor =
                buildCountsByActor(ctx.workspaceId(), ctx.from(), ctx.toExclusive(), ctx.sourceNames());
        // Contract rows are fetched and grouped by user name separately, since they are keyed by
        // action as well as sub-area.
        Map<String, List<ActivitySummaryRepository.UserSubAreaActionCount>> contractCountsByActor =
                repository.countByUserAreaSubAreaAndAction(
                        ctx.workspaceId(), Area.CONTRACTS.name(), ctx.from(), ctx.toExclusive(), ctx.sourceNames())
                        .stream()
                        .collect(Collectors.groupingBy(
                                ActivitySummaryRepository.UserSubAreaActionCount::userName));

        // The member list drives the output: every member gets a row even with no activity, and
        // actors who are not members get none.
        List<ActivitySummaryRepository.WorkspaceMember> members = repository.findWorkspaceMembers(ctx.workspaceId());

        // Members without rows get empty lists and so a total of 0; the stable sort puts them last
        // in member-list order.
        List<ActivitySummaryByUserResponseDto.UserSummaryRowDto> users = members.stream()
                .map(member -> toUserRow(
                        member,
                        countsByActor.getOrDefault(member.userName(), List.of()),
                        contractCountsByActor.getOrDefault(member.userName(), List.of())))
                .sorted(Comparator.comparing(ActivitySummaryByUserResponseDto.UserSummaryRowDto::total).reversed())
                .toList();

        return new ActivitySummaryByUserResponseDto(
                ctx.range(),
                canonicalSource(sourceParam),
                ctx.range().periodDays(),
                users);
    }

    /**
     * A null sub-area counts toward the area total, while a non-null name must parse as a SubArea.
     */
    private static boolean isCountableSubArea(String rawSubArea) {
        return rawSubArea == null || parseSubArea(rawSubArea) != null;
    }

    /**
     * Lenient area total: sums rows with no sub-area or a known one, and drops only unknown
     * sub-area names.
     */
    private static int totalCount(List<AreaSubAreaCount> rows) {
        return rows.stream()
                .filter(row -> isCountableSubArea(row.subArea()))
                .mapToInt(AreaSubAreaCount::count)
                .sum();
    }

    /**
     * Catalog sub-areas come first in catalog order, each with its count or 0; sub-areas seen but
     * not in the catalog follow in enum declaration order. For CONTRACTS with counts VISI:3 and
     * OVERVIEW:2 the result is MANAGEMENT 0, VISI 3, OVERVIEW 2.
     */
    private static List<Map.Entry<SubArea, Integer>> orderedSubAreaCounts(
            Area area, Map<SubArea, Integer> countsBySubArea) {
        List<SubArea> displaySubAreas = DISPLAY_SUBAREAS_BY_AREA.getOrDefault(area, List.of());

        Stream<Map.Entry<SubArea, Integer>> catalogEntries = displaySubAreas.stream()
                .map(subArea -> Map.entry(subArea, countsBySubArea.getOrDefault(subArea, 0)));

        // Only sub-areas actually present in the counts appear as extra entries, so a catalog-less
        // area lists just what was logged.
        Stream<Map.Entry<SubArea, Integer>> extraEntries = countsBySubArea.entrySet().stream()
                .filter(entry -> !displaySubAreas.contains(entry.getKey()))
                .sorted(Comparator.comparing(entry -> entry.getKey().ordinal()));

        return Stream.concat(catalogEntries, extraEntries).toList();
    }

    /**
     * Turns an area's rows into named feature counts in display order; rows with a null or unknown
     * sub-area are left out here even when totalCount includes them.
     */
    private static List<ActivitySummaryByAreaResponseDto.FeatureCountDto> toFeatureCounts(
            Area area,
            List<AreaSubAreaCount> rows) {

        // Each parsed sub-area must occur once in the rows, since toMap throws
        // IllegalStateException on a duplicate key.
        Map<SubArea, Integer> countsBySubArea = rows.stream()
                .filter(row -> row.subArea() != null && parseSubArea(row.subArea()) != null)
                .collect(Collectors.toMap(
                        row -> parseSubArea(row.subArea()),
                        AreaSubAreaCount::count));

        return orderedSubAreaCounts(area, countsBySubArea).stream()
                .map(entry -> new ActivitySummaryByAreaResponseDto.FeatureCountDto(entry.getKey().name(), entry.getValue()))
                .toList();
    }

    /**
     * Always returns the same three items in the same order, each read from an "action:entityType"
     * key and 0 when that pair has no row; other pairs are ignored.
     */
    private List<WorkspaceVolumeItemDto> buildWorkspaceVolume(List<ActionEntityCount> counts) {
        // @formatter:off
        Map<String, Integer> byActionEntity = counts.stream()
                .collect(Collectors.toMap(
                        c -> c.action() + ":" + c.entityType(),
                        ActionEntityCount::count));
        // @formatter:on

        List<WorkspaceVolumeItemDto> volume = new ArrayList<>();
        // Counts TRACK actions on OPPORTUNITY entities.
        volume.add(new WorkspaceVolumeItemDto(
                "TRACKED_OPPORTUNITIES",
                "Tracked opportunities",
                byActionEntity.getOrDefault("TRACK:OPPORTUNITY", 0)));
        // Counts CREATE actions on PROPOSAL entities.
        volume.add(new WorkspaceVolumeItemDto(
                "PROPOSALS_STARTED",
                "Proposals started",
                byActionEntity.getOrDefault("CREATE:PROPOSAL", 0)));
        // Counts CREATE actions on MISC_ANALYSIS entities.
        volume.add(new WorkspaceVolumeItemDto(
                "ANALYSES_CREATED",
                "Misc Analyses Created",
                byActionEntity.getOrDefault("CREATE:MISC_ANALYSIS", 0)));

        return volume;
    }

    /**
     * A null source is echoed as "all"; any other value, including an empty string, is echoed
     * unchanged.
     */
    private String canonicalSource(String sourceParam) {
        return sourceParam == null ? "all" : sourceParam;
    }

    /**
     * Per-user summary for the workspace in the current request context: one row per workspace
     * member with per-area feature counts and contract counts.
     */
    public ActivitySummaryByUserResponseDto getByUser(
            String rangeParam, LocalDate fromParam, LocalDate toParam, String sourceParam) {
        RequestContext ctx = buildRequestContext(rangeParam, fromParam, toParam, sourceParam);

        // Per-user area and sub-area rows, grouped by user name for lookup against the member
        // list.
        Map<String, List<UserAreaSubAreaCount>> countsByActor = buildCountsByActor(
                ctx.workspaceId(), ctx.from(), ctx.toExclusive(), ctx.sourceNames());
        // Contract rows per user come from a separate query so they can be matched against the
        // action-level mappings.
        Map<String, List<ActivitySummaryRepository.UserSubAreaActionCount>> contractCountsByActor =
                repository.countByUserAreaSubAreaAndAction(
                        ctx.workspaceId(), Area.CONTRACTS.name(), ctx.from(), ctx.toExclusive(), ctx.sourceNames())
                        .stream()
                        .collect(Collectors.groupingBy(
                                ActivitySummaryRepository.UserSubAreaActionCount::userName));

        // Members drive the output, so a member with no activity still appears with a total of 0.
        List<WorkspaceMember> members = repository.findWorkspaceMembers(ctx.workspaceId());

        // Sorted by descending total; the stable sort keeps member-list order among equal totals.
        List<ActivitySummaryByUserResponseDto.UserSummaryRowDto> users = members.stream()
                .map(member -> toUserRow(
                        member,
                        countsByActor.getOrDefault(member.userName(), List.of()),
                        contractCountsByActor.getOrDefault(member.userName(), List.of())))
                .sorted(Comparator.comparing(ActivitySummaryByUserResponseDto.UserSummaryRowDto::total).reversed())
                .toList();

        // periodDays comes from the resolved range DTO, not from the request parameters.
        return new ActivitySummaryByUserResponseDto(
                ctx.range(),
                canonicalSource(sourceParam),
                ctx.range().periodDays(),
                users);
    }

    /**
     * Every repository row for the window and sources, grouped by user name; users with no rows
     * have no key.
     */
    private Map<String, List<UserAreaSubAreaCount>> buildCountsByActor(
            int workspaceId,
            OffsetDateTime from,
            OffsetDateTime toExclusive,
            Set<String> sourceNames) {
        return repository.countByUserAreaAndSubArea(workspaceId, from, toExclusive, sourceNames).stream()
                .collect(Collectors.groupingBy(UserAreaSubAreaCount::userName));
    }

    /**
     * A row is kept only when its area is known and in BY_USER_AREAS and its sub-area is present
     * and known; any other row, including a CONTRACTS row, is dropped.
     */
    private static boolean isValidAreaSubArea(UserAreaSubAreaCount row) {
        Area area = parseArea(row.area());
        if (area != null && BY_USER_AREAS.contains(area)) {
            return row.subArea() != null && parseSubArea(row.subArea()) != null;
        }
        return false;
    }

    /**
     * Builds one user's row: filters to countable areas and sub-areas, adds contracts when
     * non-zero, sorts areas by descending total and sums them.
     */
    private ActivitySummaryByUserResponseDto.UserSummaryRowDto toUserRow(
            WorkspaceMember member,
            List<UserAreaSubAreaCount> rows,
            List<ActivitySummaryRepository.UserSubAreaActionCount> contractRows) {
        List<UserAreaSubAreaCount> scopedRows = rows.stream()
                .filter(ActivitySummaryService::isValidAreaSubArea)
                .toList();

        // Copied into a mutable list because buildUserAreas returns an immutable one and contracts
        // may be appended.
        List<ActivitySummaryByUserResponseDto.AreaSummaryDto> areas = new ArrayList<>(buildUserAreas(scopedRows));

        ActivitySummaryByUserResponseDto.AreaSummaryDto contracts = toUserContractsAreaSummary(contractRows);
        // Contracts are shown only when at least one mapped action was counted, while other areas
        // appear only when they had rows.
        if (contracts.total() > 0) {
            areas.add(contracts);
        }
        // Sorted again because contracts are appended after buildUserAreas has already sorted the
        // other areas.
        areas.sort(Comparator.comparing(ActivitySummaryByUserResponseDto.AreaSummaryDto::total).reversed());

        // The user total is the sum of the area totals, each of which is already the sum of its
        // feature rows.
        int total = areas.stream()
                .mapToInt(ActivitySummaryByUserResponseDto.AreaSummaryDto::total)
                .sum();

        return new ActivitySummaryByUserResponseDto.UserSummaryRowDto(member.userName(), total, areas);
    }

    /**
     * Per-user version of toContractsAreaSummary: one feature per mapping, zero when the user has
     * no matching row, and the total is the sum of the features.
     */
    private ActivitySummaryByUserResponseDto.AreaSummaryDto toUserContractsAreaSummary(
            List<ActivitySummaryRepository.UserSubAreaActionCount> rows) {
        // Rows must have distinct subArea:action keys for this user, since toMap throws
        // IllegalStateException on a duplicate key.
        Map<String, Integer> countsBySubAreaAndAction = rows.stream()
                .collect(Collectors.toMap(
                        row -> row.subArea() + ":" + row.action(),
                        ActivitySummaryRepository.UserSubAreaActionCount::count));

        // @formatter:off
        List<ActivitySummaryByUserResponseDto.FeatureCountDto> features = CONTRACT_FEATURE_MAPPINGS.stream()
                .map(mapping -> new ActivitySummaryByUserResponseDto.FeatureCountDto(
                        mapping.label(),
                        countsBySubAreaAndAction.getOrDefault(
                                mapping.subArea() + ":" + mapping.action(), 0)))
                .toList();
        // @formatter:on

        int total = features.stream()
                .mapToInt(ActivitySummaryByUserResponseDto.FeatureCountDto::value)
                .sum();
        return new ActivitySummaryByUserResponseDto.AreaSummaryDto(Area.CONTRACTS.name(), total, features);
    }

    /**
     * Expects rows already filtered by isValidAreaSubArea; groups them by area, and builds and
     * sorts one summary per area present.
     */
    private static List<ActivitySummaryByUserResponseDto.AreaSummaryDto> buildUserAreas(
            List<UserAreaSubAreaCount> scopedRows) {

        // The null check repeats the earlier filter, so no rows are removed here for rows that
        // came through toUserRow.
        Map<Area, List<UserAreaSubAreaCount>> byArea = scopedRows.stream()
                .filter(row -> parseArea(row.area()) != null)
                .collect(Collectors.groupingBy(row -> parseArea(row.area())));

        // Only areas present in the rows appear, unlike the per-area report, which always walks
        // the whole product area list.
        return byArea.entrySet().stream()
                .map(e -> toUserAreaSummary(e.getKey(), e.getValue()))
                .sorted(Comparator.comparing(ActivitySummaryByUserResponseDto.AreaSummaryDto::total).reversed())
                .toList();
    }

    /**
     * Builds one area's feature list in display order, so catalog sub-areas with no activity
     * appear with 0 next to the ones that were counted.
     */
    private static ActivitySummaryByUserResponseDto.AreaSummaryDto toUserAreaSummary(Area area, List<UserAreaSubAreaCount> rows) {

        // @formatter:off
        Map<SubArea, Integer> countsBySubArea = rows.stream()
                .filter(row -> parseSubArea(row.subArea()) != null)
                .collect(Collectors.toMap(
                        row -> parseSubArea(row.subArea()),
                        UserAreaSubAreaCount::count));
        // @formatter:on

        List<ActivitySummaryByUserResponseDto.FeatureCountDto> features = orderedSubAreaCounts(area, countsBySubArea).stream()
                .map(entry -> new ActivitySummaryByUserResponseDto.FeatureCountDto(entry.getKey().name(), entry.getValue()))
                .toList();

        // Total is the sum of the features, so extra non-catalog sub-areas count toward it as
        // well.
        int total = features.stream()
                .mapToInt(ActivitySummaryByUserResponseDto.FeatureCountDto::value)
                .sum();
        return new ActivitySummaryByUserResponseDto.AreaSummaryDto(area.name(), total, features);
    }

}
