package com.calvitra.cloudusage.service;

import com.calvitra.activitylog.enums.ActivitySourceType;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivitySummaryService;
import com.calvitra.activitylog.util.ActivityDateRanges;
import com.calvitra.activitylog.util.ActivityProductAreas;
import com.calvitra.cloudusage.dto.CloudUsageResponseDto;
import com.calvitra.cloudusage.exception.InvalidCloudUsageRequestException;
import com.calvitra.cloudusage.repository.CloudUsageRepository;
import com.calvitra.license.entity.LicenseType;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Builds the all-workspace usage report for the selected range.
 */
@Slf4j
@Service
public class CloudUsageService {

  /** Maximum number of workspaces in the report; the response is flagged truncated above this. */
  private static final int CAPPED_WORKSPACE_LIMIT = 500;

  private static final String FILTER_ALL = "all";

  private static final String DETAIL_TOTALS = "totals";

  private static final String DETAIL_DETAILED = "detailed";

  private static final String SECTION_KEY_DELIMITER = ":";

  /** Product areas rendered as columns, in display order. */
  private static final List<Area> PRODUCT_AREAS = ActivityProductAreas.ORDER;

  private final CloudUsageRepository repository;

  public CloudUsageService(CloudUsageRepository repository) {
    this.repository = repository;
  }

  /** Resolves a named window or an explicit custom range into concrete UTC dates. */
  public CloudUsageResponseDto.CoverageDto resolveRange(
      String rangeParam, LocalDate fromParam, LocalDate toParam) {
    // A missing range falls back to the last 30 days. Range ids are matched exactly, so a value
    // that differs only in case is rejected by the default branch.
    String rangeId = rangeParam == null ? "last30" : rangeParam;
    LocalDate today = ActivityDateRanges.todayUtc();
    return switch (rangeId) {
      case "last7" -> toCoverage(ActivityDateRanges.last7(today));
      case "last30" -> toCoverage(ActivityDateRanges.last30(today));
      case "cq" ->
          toCoverage(ActivityDateRanges.currentQuarter(today));
      case "lq" -> toCoverage(ActivityDateRanges.lastQuarter(today));
      case "all" -> allTimeRange(today);
      case "custom" -> customRange(fromParam, toParam, today);
      default -> throw new InvalidCloudUsageRequestException("Unknown range: " + rangeId);
    };
  }

  /**
   * "All time" starts at the earliest recorded event. Today is the fallback for an estate with no
   * events at all.
   */
  private CloudUsageResponseDto.CoverageDto allTimeRange(LocalDate today) {
    // With no events, the window runs from today to today rather than failing.
    LocalDate from =
        repository.findEarliestEventTimestamp().map(OffsetDateTime::toLocalDate).orElse(today);
    return toCoverage(ActivityDateRanges.allTime(from, today));
  }

  private static CloudUsageResponseDto.CoverageDto toCoverage(ActivityDateRanges.Window window) {
    return new CloudUsageResponseDto.CoverageDto(
        window.id(), window.label(), window.from(), window.to());
  }

  private CloudUsageResponseDto.CoverageDto customRange(
      LocalDate from, LocalDate to, LocalDate today) {
    // Completeness is checked first, so the reversed and future checks never see a missing date.
    if (ActivityDateRanges.isIncomplete(from, to)) {
      throw new InvalidCloudUsageRequestException("from and to are required when range=custom");
    }
    if (ActivityDateRanges.isReversed(from, to)) {
      throw new InvalidCloudUsageRequestException("from must not be after to");
    }
    if (ActivityDateRanges.endsInTheFuture(to, today)) {
      throw new InvalidCloudUsageRequestException("to must not be in the future");
    }
    return toCoverage(ActivityDateRanges.custom(from, to));
  }

  /** Resolves the source filter into source types, rejecting unknown values. */
  public Set<ActivitySourceType> resolveSourceFilter(String sourceParam) {
    return ActivityDateRanges.sourceTypesFor(sourceParam)
        .orElseThrow(() -> new InvalidCloudUsageRequestException("Unknown source: " + sourceParam));
  }

  /** Resolves the account-type filter; absent means no restriction, rejecting unknown values. */
  public Optional<LicenseType> resolveAccountTypeFilter(String accountTypeParam) {
    // A missing value means the same as "all". Only the exact lower-case "all" means no
    // restriction.
    String value = accountTypeParam == null ? FILTER_ALL : accountTypeParam;
    if (FILTER_ALL.equals(value)) {
      return Optional.empty();
    }
    try {
      // Other values are upper-cased before the enum lookup, so "docs_internal" resolves to
      // DOCS_INTERNAL.
      return Optional.of(LicenseType.valueOf(value.toUpperCase()));
    } catch (IllegalArgumentException e) {
      // valueOf throws for any value that is not a constant name, including an empty string. It is
      // turned into a request error here.
      throw new InvalidCloudUsageRequestException("Unknown accountType: " + value);
    }
  }

  /**
   * Resolves the {@code detail} view. {@code totals} collapses every column to one per-area number
   * (the default); {@code detailed} expands each area into its sub-area columns. Unknown values are
   * rejected rather than silently falling back, matching the other filters.
   */
  public boolean resolveDetail(String detailParam) {
    // A missing detail means totals. Values are matched exactly.
    String value = detailParam == null ? DETAIL_TOTALS : detailParam;
    return switch (value) {
      case DETAIL_TOTALS -> false;
      case DETAIL_DETAILED -> true;
      default -> throw new InvalidCloudUsageRequestException("Unknown detail: " + value);
    };
  }

  /** Builds the estate-wide report. */
  public CloudUsageResponseDto getAllWorkspaces(
      String rangeParam,
      LocalDate fromParam,
      LocalDate toParam,
      String sourceParam,
      String accountTypeParam,
      String detailParam) {

    // Every parameter is resolved before the first repository call, so an invalid filter fails
    // before any query runs.
    CloudUsageResponseDto.CoverageDto coverage = resolveRange(rangeParam, fromParam, toParam);
    Set<String> sourceNames =
        resolveSourceFilter(sourceParam).stream().map(ActivitySourceType::name)
            .collect(Collectors.toSet());
    // The filter carries the stored licence-type name, the same form mapLicenseType reads back
    // from the raw rows.
    Optional<String> licenseTypeName =
        resolveAccountTypeFilter(accountTypeParam).map(LicenseType::getLicenseTypeName);
    boolean detailed = resolveDetail(detailParam);

    // The window is half-open: from the start of the first day up to, but not including, the
    // instant after the last day.
    OffsetDateTime fromInclusive = ActivityDateRanges.startOfDayUtc(coverage.from());
    OffsetDateTime toExclusive = ActivityDateRanges.endExclusiveUtc(coverage.to());

    // Returns at most CAPPED_WORKSPACE_LIMIT ids. Every later query is restricted to these ids.
    List<Integer> cappedIds =
        repository.findCappedActiveWorkspaceIds(
            fromInclusive, toExclusive, sourceNames, licenseTypeName, CAPPED_WORKSPACE_LIMIT);
    // This count takes only the licence filter, not the window or sources.
    boolean truncated =
        repository.countActiveCloudWorkspaces(licenseTypeName) > CAPPED_WORKSPACE_LIMIT;

    // Rows are built from these facts. A capped id with no facts produces no row.
    List<CloudUsageRepository.WorkspaceAccountFacts> facts =
        repository.findAccountFacts(cappedIds);

    // Activity columns are keyed by (area, sub-area) so the detailed view can drill into sub-areas.
    // Each workspace's area facts are summed into per-area totals for the totals view and into the
    // per-sub-area columns (with contracts broken out into features) for detailed.
    List<CloudUsageRepository.WorkspaceAreaCount> areaCounts =
        repository.countByWorkspaceAreaAndSubArea(
            cappedIds, fromInclusive, toExclusive, sourceNames);
    Map<Integer, List<CloudUsageRepository.WorkspaceAreaCount>> areaCountsByWorkspace =
        areaCounts.stream()
            .collect(Collectors.groupingBy(CloudUsageRepository.WorkspaceAreaCount::workspaceId));

    Map<Integer, List<CloudUsageRepository.WorkspaceContractFeatureCount>> contractCountsByWorkspace =
        repository
            .countContractFeaturesByWorkspace(
                cappedIds, fromInclusive, toExclusive, sourceNames)
            .stream()
            .collect(
                Collectors.groupingBy(CloudUsageRepository.WorkspaceContractFeatureCount::workspaceId));

    // These maps may lack a workspace. Sign-ins and licences then default to 0 and last active to
    // null.
    Map<Integer, Integer> signIns =
        repository.countSignInsByWorkspace(cappedIds, fromInclusive, toExclusive, sourceNames);
    Map<Integer, Integer> licencesUsed =
        repository.countLicencesUsedByWorkspace(cappedIds, fromInclusive, toExclusive, sourceNames);
    // Last activity is not bounded by the selected window.
    Map<Integer, OffsetDateTime> lastActive =
        repository.findLastActiveByWorkspace(cappedIds, sourceNames);

    // The same column layout for every row, fixed for the whole report: the totals set or the
    // detailed sub-area set, never derived per workspace.
    List<String> sectionKeys = detailed
        ? detailedSectionKeys(areaCounts)
        : totalsSectionKeys();

    // Rows are sorted by total actions, highest first. Ties are ordered by ascending workspace id
    // so the order is stable. reversed() applies only to the action count.
    List<CloudUsageResponseDto.WorkspaceRowDto> rows =
        facts.stream()
            .map(
                fact ->
                    toRow(
                        fact,
                        areaCountsByWorkspace.getOrDefault(fact.workspaceId(), List.of()),
                        contractCountsByWorkspace.getOrDefault(fact.workspaceId(), List.of()),
                        signIns.getOrDefault(fact.workspaceId(), 0),
                        licencesUsed.getOrDefault(fact.workspaceId(), 0),
                        lastActive.get(fact.workspaceId()),
                        sectionKeys,
                        detailed))
            .sorted(
                Comparator.comparingInt(CloudUsageResponseDto.WorkspaceRowDto::totalActions)
                    .reversed()
                    .thenComparingInt(CloudUsageResponseDto.WorkspaceRowDto::workspaceId))
            .toList();

    // Counters cover the returned rows only, never more than the cap. Active means at least one
    // sign-in, so 3 rows with 2 signed-in give (3, 2, 1).
    int total = rows.size();
    int active = (int) rows.stream().filter(row -> row.signIns() > 0).count();
    CloudUsageResponseDto.CountersDto counters =
        new CloudUsageResponseDto.CountersDto(total, active, total - active);

    return new CloudUsageResponseDto(coverage, counters, total, truncated, rows);
  }

  /** The default view collapses every activity column to a single number per area. */
  private List<String> totalsSectionKeys() {
    return PRODUCT_AREAS.stream().map(Area::name).toList();
  }

  /**
   * The detailed view expands each area into its display sub-areas, followed by any other countable
   * sub-area present in the data, in enum order. Contracts become feature columns instead.
   */
  private List<String> detailedSectionKeys(
      List<CloudUsageRepository.WorkspaceAreaCount> areaCounts) {
    // Rows with a null or unknown sub-area are dropped. The area must be an Area constant name, or
    // Area.valueOf throws.
    Map<Area, Set<SubArea>> presentByArea =
        areaCounts.stream()
            .filter(row -> isCountableSubArea(row.subArea()))
            .collect(
                Collectors.groupingBy(
                    row -> Area.valueOf(row.area()),
                    Collectors.mapping(row -> SubArea.valueOf(row.subArea()), Collectors.toSet())));

    List<String> keys = new ArrayList<>();
    // Display sub-areas come first, then sub-areas found in the data in ordinal order. The
    // LinkedHashSet drops repeats, so display list [X, Y] plus present {Z, X} gives X, Y, Z.
    for (Area area : PRODUCT_AREAS) {
      // Contract columns come from the feature mappings, so they appear even when no contract
      // activity exists.
      if (area == Area.CONTRACTS) {
        keys.addAll(contractSectionKeys());
        continue;
      }
      Set<SubArea> ordered =
          new LinkedHashSet<>(ActivitySummaryService.displaySubAreasFor(area));
      presentByArea.getOrDefault(area, Set.of()).stream()
          .sorted(Comparator.comparingInt(SubArea::ordinal))
          .forEach(ordered::add);
      for (SubArea subArea : ordered) {
        // This key format must match the one buildDetailedSections builds from each row, or the
        // column stays null.
        keys.add(area.name() + SECTION_KEY_DELIMITER + subArea.name());
      }
    }
    return keys;
  }

  /** One detailed column per reportable contract feature, labelled by its mapping. */
  private List<String> contractSectionKeys() {
    return ActivitySummaryService.contractFeatureMappings().stream()
        .map(
            mapping ->
                Area.CONTRACTS.name()
                    + SECTION_KEY_DELIMITER
                    + mapping.label())
        .toList();
  }

  private CloudUsageResponseDto.WorkspaceRowDto toRow(
      CloudUsageRepository.WorkspaceAccountFacts fact,
      List<CloudUsageRepository.WorkspaceAreaCount> areaCounts,
      List<CloudUsageRepository.WorkspaceContractFeatureCount> contractCounts,
      int signIns,
      int licencesUsed,
      OffsetDateTime lastActive,
      List<String> sectionKeys,
      boolean detailed) {

    // Feature counts are needed in both views, because the CONTRACTS total is their sum.
    Map<String, Integer> contractFeatures = contractFeatureCounts(contractCounts);
    Map<String, Integer> sections =
        detailed ? buildDetailedSections(areaCounts, contractFeatures, sectionKeys)
            : buildTotalsSections(areaCounts, contractFeatures);

    // Zero sections are stored as null and are skipped here. The total is the sum of this row's
    // columns only.
    int totalActions = sections.values().stream().filter(Objects::nonNull).mapToInt(Integer::intValue).sum();
    LicenseTypeMapping licence = mapLicenseType(fact.licenseType());
    // An unrecognised licence has no enum, so it is never counted as internal.
    boolean internal = licence.licenseType() == LicenseType.DOCS_INTERNAL;

    return new CloudUsageResponseDto.WorkspaceRowDto(
        fact.workspaceId(),
        fact.workspaceName(),
        licence.name(),
        licence.label(),
        internal,
        fact.expiryDate(),
        fact.totalLicences(),
        licencesUsed,
        signIns,
        lastActive,
        totalActions,
        sections);
  }

  /** Aggregates contract-feature counts and maps each to its reportable label (missing counts are 0). */
  private Map<String, Integer> contractFeatureCounts(
      List<CloudUsageRepository.WorkspaceContractFeatureCount> contractCounts) {
    // Integer::sum merges repeated sub-area/action rows instead of throwing on a duplicate key.
    // The key format must match the lookup below.
    Map<String, Integer> countsBySubAreaAndAction =
        contractCounts.stream()
            .collect(
                Collectors.toMap(
                    row -> row.subArea() + ":" + row.action(),
                    CloudUsageRepository.WorkspaceContractFeatureCount::count,
                    Integer::sum));

    Map<String, Integer> features = new LinkedHashMap<>();
    // Every mapping gets an entry, 0 when absent, in mapping order. A repeated label keeps the
    // later mapping's count.
    for (var mapping : ActivitySummaryService.contractFeatureMappings()) {
      features.put(
          mapping.label(),
          countsBySubAreaAndAction.getOrDefault(mapping.subArea() + ":" + mapping.action(), 0));
    }
    return features;
  }

  /** Per-area totals: each product area collapsed to one number. */
  private Map<String, Integer> buildTotalsSections(
      List<CloudUsageRepository.WorkspaceAreaCount> areaCounts,
      Map<String, Integer> contractFeatures) {
    Map<String, Integer> sections = new LinkedHashMap<>();
    for (Area area : PRODUCT_AREAS) {
      int sectionTotal =
          area == Area.CONTRACTS
              ? sumCounts(contractFeatures.values())
              : sumSubAreaCounts(areaCounts, area);
      // A product area with zero actions for this workspace is left absent (null) rather than 0.
      sections.put(area.name(), sectionTotal == 0 ? null : sectionTotal);
    }
    return sections;
  }

  private static int sumCounts(Collection<Integer> counts) {
    return counts.stream().mapToInt(Integer::intValue).sum();
  }

  private static int sumSubAreaCounts(
      List<CloudUsageRepository.WorkspaceAreaCount> areaCounts, Area area) {
    return areaCounts.stream()
        .filter(row -> area.name().equals(row.area()) && isCountableSubArea(row.subArea()))
        .mapToInt(CloudUsageRepository.WorkspaceAreaCount::count)
        .sum();
  }

  /** Per-sub-area columns for one workspace; absent columns are null. */
  private Map<String, Integer> buildDetailedSections(
      List<CloudUsageRepository.WorkspaceAreaCount> areaCounts,
      Map<String, Integer> contractFeatures,
      List<String> sectionKeys) {
    // No merge function is given, so two rows with the same area and sub-area for one workspace
    // throw IllegalStateException.
    Map<String, Integer> countsByKey =
        areaCounts.stream()
            .filter(row -> isCountableSubArea(row.subArea()))
            .collect(
                Collectors.toMap(
                    row -> row.area() + SECTION_KEY_DELIMITER + row.subArea(),
                    CloudUsageRepository.WorkspaceAreaCount::count));
    // A zero feature count becomes null, matching the absent-column convention.
    contractFeatures.forEach(
        (label, count) ->
            countsByKey.put(
                Area.CONTRACTS.name() + SECTION_KEY_DELIMITER + label,
                count == 0 ? null : count));

    Map<String, Integer> sections = new LinkedHashMap<>();
    // Keys outside the shared layout are dropped and missing keys become null, so every row has
    // the same keys in the same order.
    for (String key : sectionKeys) {
      sections.put(key, countsByKey.get(key));
    }
    return sections;
  }

  /** A raw licence-type value resolved to a display label and, when recognised, its enum. */
  private record LicenseTypeMapping(String name, String label, LicenseType licenseType) {}

  /** Maps a raw licence-type value to a display label, flagging unrecognised values. */
  private LicenseTypeMapping mapLicenseType(String rawLicenseType) {
    try {
      LicenseType licenseType = LicenseType.fromLicenseTypeName(rawLicenseType);
      return new LicenseTypeMapping(
          licenseType.name(), licenseType.getDisplayLabel(), licenseType);
    } catch (IllegalArgumentException e) {
      log.warn("Unrecognised cloud_licenses.license_type '{}'", rawLicenseType);
      // Never drop the row for reporting data - show the raw value.
      return new LicenseTypeMapping(null, rawLicenseType, null);
    }
  }

  private static boolean isCountableSubArea(String rawSubArea) {
    // Null or unknown sub-areas are excluded from every count and column. The match is
    // case-sensitive.
    if (rawSubArea == null) {
      return false;
    }
    try {
      SubArea.valueOf(rawSubArea);
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }
}
