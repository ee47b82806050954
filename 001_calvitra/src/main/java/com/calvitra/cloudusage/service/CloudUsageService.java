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
 * Aggregates the cloud usage report.
 *
 * <p>Resolves the report filters (range / source / account type / detail) into repository
 * predicates, runs the set-based aggregation, and assembles one {@link CloudUsageResponseDto}:
 * workspace counters (total / active / inactive) plus one row per workspace — total activity
 * for the period, a sign-in count, an activity breakdown (per-section counts under a shared
 * key order, at the requested {@code detail} level, contract sections from contract feature
 * usage), the licences-used count, last-active and account facts.
 *
 * <p>At most {@value #CAPPED_WORKSPACE_LIMIT} workspaces are aggregated; {@code truncated} is
 * set when the active cloud workspaces exceed that limit.
 */
@Slf4j
@Service
public class CloudUsageService {

    /**
     * Upper bound on the workspaces aggregated per report; the same id list feeds every query
     * below.
     */
    private static final int CAPPED_WORKSPACE_LIMIT = 500;
    private static final String FILTER_ALL = "all";
    private static final String DETAIL_TOTALS = "totals";
    private static final String DETAIL_DETAILED = "detailed";
    private static final String SECTION_KEY_DELIMITER = ":";

    /** The product areas in canonical order — the Totals section keys. */
    private static final List<Area> PRODUCT_AREAS = ActivityProductAreas.ORDER;

    private final CloudUsageRepository repository;

    public CloudUsageService(CloudUsageRepository repository) {
        this.repository = repository;
    }

    /**
     * Resolves a range preset (or a validated custom window) into a
     * {@link CloudUsageResponseDto.CoverageDto}. An absent {@code range} defaults to the last
     * 30 days.
     *
     * @throws InvalidCloudUsageRequestException for an unknown preset or invalid custom bounds
     */
    public CloudUsageResponseDto.CoverageDto resolveRange(String rangeParam, LocalDate fromParam, LocalDate toParam) {
        // Preset ids are matched case-sensitively; null means the last 30 days.
        String rangeId = rangeParam == null ? "last30" : rangeParam;
        // Presets and the future-date check are both measured against today's date in UTC.
        LocalDate today = ActivityDateRanges.todayUtc();
        return switch (rangeId) {
            case "last7" -> toCoverage(ActivityDateRanges.last7(today));
            case "last30" -> toCoverage(ActivityDateRanges.last30(today));
            case "cq" -> toCoverage(ActivityDateRanges.currentQuarter(today));
            case "lq" -> toCoverage(ActivityDateRanges.lastQuarter(today));
            case "custom" -> customRange(fromParam, toParam, today);
            default -> throw new InvalidCloudUsageRequestException("Unknown range: " + rangeId);
        };
    }

    private static CloudUsageResponseDto.CoverageDto toCoverage(ActivityDateRanges.Window window) {
        return new CloudUsageResponseDto.CoverageDto(window.id(), window.label(), window.from(), window.to());
    }

    private CloudUsageResponseDto.CoverageDto customRange(LocalDate from, LocalDate to, LocalDate today) {
        // This check runs first, so the reversed and future checks never receive a null bound.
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

    /**
     * Resolves the {@code source} query param into activity source types.
     *
     * @throws InvalidCloudUsageRequestException for an unknown value
     */
    public Set<ActivitySourceType> resolveSourceFilter(String sourceParam) {
        // An empty result means the value matched no source.
        return ActivityDateRanges.sourceTypesFor(sourceParam)
                .orElseThrow(() -> new InvalidCloudUsageRequestException("Unknown source: " + sourceParam));
    }

    /**
     * Resolves the {@code accountType} query param into a licence type, or empty
     * for "all account types".
     *
     * @throws InvalidCloudUsageRequestException for an unrecognised licence type
     */
    public Optional<LicenseType> resolveAccountTypeFilter(String accountTypeParam) {
        // Null means every account type. "all" is matched case-sensitively, while any other value
        // is upper-cased before valueOf, so "docs_internal" resolves to DOCS_INTERNAL.
        String value = accountTypeParam == null ? FILTER_ALL : accountTypeParam;
        if (FILTER_ALL.equals(value)) {
            return Optional.empty();
        }
        try {
            return Optional.of(LicenseType.valueOf(value.toUpperCase()));
        } catch (IllegalArgumentException e) {
            throw new InvalidCloudUsageRequestException("Unknown accountType: " + value);
        }
    }

    /**
     * Resolves the {@code detail} query param into the activity breakdown level (false = Totals
     * area-level columns, true = Detailed area/sub-action columns).
     *
     * @throws InvalidCloudUsageRequestException for an unknown value
     */
    public boolean resolveDetail(String detailParam) {
        // Matched case-sensitively, so "Totals" is rejected.
        String value = detailParam == null ? DETAIL_TOTALS : detailParam;
        return switch (value) {
            case DETAIL_TOTALS -> false;
            case DETAIL_DETAILED -> true;
            default -> throw new InvalidCloudUsageRequestException("Unknown detail: " + value);
        };
    }

    /** Builds the full cloud usage report. */
    public CloudUsageResponseDto getAllWorkspaces(String rangeParam, LocalDate fromParam, LocalDate toParam,
                                                  String sourceParam, String accountTypeParam,
                                                  String detailParam) {
        // Every filter is resolved before any repository call, so an invalid request throws
        // without querying.
        CloudUsageResponseDto.CoverageDto coverage = resolveRange(rangeParam, fromParam, toParam);
        // The repository filters on the enum names as strings.
        Set<String> sourceNames = resolveSourceFilter(sourceParam).stream()
                .map(ActivitySourceType::name).collect(Collectors.toSet());
        // The repository receives the licence type name, not the enum constant name.
        Optional<String> licenseTypeName = resolveAccountTypeFilter(accountTypeParam)
                .map(LicenseType::getLicenseTypeName);
        boolean detailed = resolveDetail(detailParam);
        // Queries treat the period as a half-open interval: from fromInclusive up to, but not
        // including, toExclusive.
        OffsetDateTime fromInclusive = ActivityDateRanges.startOfDayUtc(coverage.from());
        OffsetDateTime toExclusive = ActivityDateRanges.endExclusiveUtc(coverage.to());

        // At most CAPPED_WORKSPACE_LIMIT workspaces are reported. Every aggregate below is
        // computed over the same id set, so the counters always reconcile with the rows;
        // `truncated` flags that more active cloud workspaces exist than the limit.
        List<Integer> cappedIds = repository.findCappedActiveWorkspaceIds(
                fromInclusive, toExclusive, sourceNames, licenseTypeName, CAPPED_WORKSPACE_LIMIT);
        // This count uses the licence filter only, not the period or the source. Only a count
        // strictly above the limit sets truncated, so exactly 500 does not.
        boolean truncated = repository.countActiveCloudWorkspaces(licenseTypeName) > CAPPED_WORKSPACE_LIMIT;
        // Rows are built from these facts, so a capped id with no facts produces no row.
        List<CloudUsageRepository.WorkspaceAccountFacts> facts = repository.findAccountFacts(cappedIds);
        List<CloudUsageRepository.WorkspaceAreaCount> areaCounts = repository.countByWorkspaceAreaAndSubArea(
                cappedIds, fromInclusive, toExclusive, sourceNames);
        Map<Integer, List<CloudUsageRepository.WorkspaceAreaCount>> areaCountsByWorkspace =
                areaCounts.stream()
                        .collect(Collectors.groupingBy(CloudUsageRepository.WorkspaceAreaCount::workspaceId));
        Map<Integer, List<CloudUsageRepository.WorkspaceContractFeatureCount>> contractCountsByWorkspace =
                repository.countContractFeaturesByWorkspace(cappedIds, fromInclusive, toExclusive, sourceNames).stream()
                        .collect(Collectors.groupingBy(CloudUsageRepository.WorkspaceContractFeatureCount::workspaceId));
        Map<Integer, Integer> signIns = repository.countSignInsByWorkspace(cappedIds, fromInclusive, toExclusive);
        Map<Integer, Integer> licencesUsed = repository.countLicencesUsedByWorkspace(cappedIds, fromInclusive, toExclusive);
        // No period is passed here, so last active is all-time and not limited to the report
        // window.
        Map<Integer, OffsetDateTime> lastActive = repository.findLastActiveByWorkspace(cappedIds);

        // Section keys are computed once from the whole report so every row shares one column
        // order whatever its own activity.
        List<String> sectionKeys = detailed ? detailedSectionKeys(areaCounts) : totalsSectionKeys();

        // The default order is total actions descending, with ties broken by ascending workspace
        // id, so the order is deterministic.
        List<CloudUsageResponseDto.WorkspaceRowDto> rows = facts.stream()
                .map(fact -> toRow(fact,
                        areaCountsByWorkspace.getOrDefault(fact.workspaceId(), List.of()),
                        contractCountsByWorkspace.getOrDefault(fact.workspaceId(), List.of()),
                        signIns.getOrDefault(fact.workspaceId(), 0),
                        licencesUsed.getOrDefault(fact.workspaceId(), 0),
                        lastActive.get(fact.workspaceId()),
                        sectionKeys, detailed))
                .sorted(Comparator.comparingInt(CloudUsageResponseDto.WorkspaceRowDto::totalActions)
                        .reversed()
                        .thenComparingInt(CloudUsageResponseDto.WorkspaceRowDto::workspaceId))
                .toList();

        // All counters reconcile with the rows by construction.
        int total = rows.size();
        // Active means at least one sign-in in the period. A workspace with actions but no
        // sign-ins counts as inactive.
        int active = (int) rows.stream().filter(r -> r.signIns() > 0).count();
        int inactive = total - active;
        CloudUsageResponseDto.CountersDto counters =
                new CloudUsageResponseDto.CountersDto(total, active, inactive);

        // total is passed both inside the counters and as the row count.
        return new CloudUsageResponseDto(coverage, counters, total, truncated, rows);
    }

    /** Totals section keys: the product areas in canonical order. */
    private List<String> totalsSectionKeys() {
        return PRODUCT_AREAS.stream().map(Area::name).toList();
    }

    /**
     * Detailed section keys: per product area in canonical order, the SubAreas from the
     * display registry, plus any other presently-seen SubArea appended in enum order;
     * CONTRACTS instead lists the contract features. Computed from the whole report so all
     * rows align.
     */
    private List<String> detailedSectionKeys(List<CloudUsageRepository.WorkspaceAreaCount> areaCounts) {
        // Rows with a null or unknown sub_area are dropped. The area string is not checked, so it
        // must name an Area constant or valueOf throws.
        Map<Area, Set<SubArea>> presentByArea = areaCounts.stream()
                .filter(row -> isCountableSubArea(row.subArea()))
                .collect(Collectors.groupingBy(
                        row -> Area.valueOf(row.area()),
                        Collectors.mapping(row -> SubArea.valueOf(row.subArea()), Collectors.toSet())));

        List<String> keys = new ArrayList<>();
        for (Area area : PRODUCT_AREAS) {
            // Contract columns come from the feature mappings, not from sub-areas seen in the area
            // counts.
            if (area == Area.CONTRACTS) {
                keys.addAll(contractSectionKeys());
                continue;
            }
            // Registry sub-areas come first, in registry order. Seen sub-areas are then appended
            // by enum ordinal, and the set skips any already listed, so each column appears once.
            // Seen sub-areas of areas outside PRODUCT_AREAS get no key.
            Set<SubArea> ordered = new LinkedHashSet<>(ActivitySummaryService.displaySubAreasFor(area));
            presentByArea.getOrDefault(area, Set.of()).stream()
                    .sorted(Comparator.comparingInt(Enum::ordinal))
                    .forEach(ordered::add);
            for (SubArea subArea : ordered) {
                // Keys take the form "AREA:SUB_AREA", which the export splits at the first ':'.
                keys.add(area.name() + SECTION_KEY_DELIMITER + subArea.name());
            }
        }
        return keys;
    }

    /** Contract section keys: one per contract feature mapping, in mapping order. */
    private List<String> contractSectionKeys() {
        // Keys take the form "CONTRACTS:<label>", so mappings that share a label share one column.
        return ActivitySummaryService.contractFeatureMappings().stream()
                .map(m -> Area.CONTRACTS.name() + SECTION_KEY_DELIMITER + m.label())
                .toList();
    }

    private CloudUsageResponseDto.WorkspaceRowDto toRow(CloudUsageRepository.WorkspaceAccountFacts fact,
                                                        List<CloudUsageRepository.WorkspaceAreaCount> areaCounts,
                                                        List<CloudUsageRepository.WorkspaceContractFeatureCount> contractCounts,
                                                        int signIns, int licencesUsed, OffsetDateTime lastActive,
                                                        List<String> sectionKeys, boolean detailed) {
        // This map is built for every row at both detail levels: Totals sums it for CONTRACTS, and
        // Detailed spreads it over the contract columns.
        Map<String, Integer> contractFeatures = contractFeatureCounts(contractCounts);
        Map<String, Integer> sections = detailed
                ? buildDetailedSections(areaCounts, contractFeatures, sectionKeys)
                : buildTotalsSections(areaCounts, contractFeatures);
        // Sums only the row's own sections, with nulls standing for zero, so activity under the
        // CONTRACTS area counts only through mapped features. For example, sections {A=3, B=null,
        // C=4} give 7.
        int totalActions = sections.values().stream()
                .filter(Objects::nonNull).mapToInt(Integer::intValue).sum();
        LicenseTypeMapping licence = mapLicenseType(fact.licenseType());
        // An unrecognised licence type has a null licenseType, so it is never internal.
        boolean internal = licence.licenseType() == LicenseType.DOCS_INTERNAL;

        return new CloudUsageResponseDto.WorkspaceRowDto(
                fact.workspaceId(), fact.workspaceName(),
                licence.name(), licence.label(), internal,
                fact.expiryDate(), fact.totalLicences(), licencesUsed, signIns,
                lastActive, totalActions, sections);
    }

    /**
     * Contract feature counts keyed by their label. The raw (subArea, action) pairs are
     * matched against the contract feature mappings, so only mapped features are counted;
     * a feature with no usage maps to 0.
     */
    private Map<String, Integer> contractFeatureCounts(
            List<CloudUsageRepository.WorkspaceContractFeatureCount> contractCounts) {
        // The merge function sums repeated (subArea, action) pairs instead of throwing on a
        // duplicate key. For example, two rows "X:Y" with counts 2 and 5 give 7.
        Map<String, Integer> countsBySubAreaAndAction = contractCounts.stream()
                .collect(Collectors.toMap(
                        row -> row.subArea() + SECTION_KEY_DELIMITER + row.action(),
                        CloudUsageRepository.WorkspaceContractFeatureCount::count,
                        Integer::sum));
        Map<String, Integer> features = new LinkedHashMap<>();
        for (ActivitySummaryService.ContractFeatureMapping mapping
                : ActivitySummaryService.contractFeatureMappings()) {
            // Every mapping gets an entry, 0 when unused, in mapping order, so each row holds the
            // same feature set.
            features.put(mapping.label(),
                    countsBySubAreaAndAction.getOrDefault(
                            mapping.subArea() + SECTION_KEY_DELIMITER + mapping.action(), 0));
        }
        return features;
    }

    /** Totals sections: one key per product area with its period sum; zero becomes null. */
    private Map<String, Integer> buildTotalsSections(
            List<CloudUsageRepository.WorkspaceAreaCount> areaCounts,
            Map<String, Integer> contractFeatures) {
        Map<String, Integer> sections = new LinkedHashMap<>();
        for (Area area : PRODUCT_AREAS) {
            // The CONTRACTS total is the sum of the mapped features only.
            int sectionTotal = area == Area.CONTRACTS
                    ? sumCounts(contractFeatures.values())
                    : sumSubAreaCounts(areaCounts, area);
            // Zero is stored as null, so the export shows an en-dash and the total-actions sum
            // skips it.
            sections.put(area.name(), sectionTotal == 0 ? null : sectionTotal);
        }
        return sections;
    }

    private static int sumCounts(Collection<Integer> counts) {
        return counts.stream().mapToInt(Integer::intValue).sum();
    }

    private static int sumSubAreaCounts(List<CloudUsageRepository.WorkspaceAreaCount> areaCounts, Area area) {
        return areaCounts.stream()
                .filter(row -> area.name().equals(row.area()) && isCountableSubArea(row.subArea()))
                .mapToInt(CloudUsageRepository.WorkspaceAreaCount::count)
                .sum();
    }

    /**
     * Detailed sections: the area/sub-action counts aligned to the shared column order;
     * absent cells and zero contract counts become null.
     */
    private Map<String, Integer> buildDetailedSections(
            List<CloudUsageRepository.WorkspaceAreaCount> areaCounts,
            Map<String, Integer> contractFeatures, List<String> sectionKeys) {
        // There is no merge function, so two rows with the same area and sub_area for one
        // workspace throw IllegalStateException. The repository must return one count per
        // workspace, area and sub-area.
        Map<String, Integer> countsByKey = areaCounts.stream()
                .filter(row -> isCountableSubArea(row.subArea()))
                .collect(Collectors.toMap(
                        row -> row.area() + SECTION_KEY_DELIMITER + row.subArea(),
                        CloudUsageRepository.WorkspaceAreaCount::count));
        // Only contract zeros become null here; a non-contract count of 0 from the repository
        // stays 0.
        contractFeatures.forEach((label, count) -> countsByKey.put(
                Area.CONTRACTS.name() + SECTION_KEY_DELIMITER + label, count == 0 ? null : count));

        Map<String, Integer> sections = new LinkedHashMap<>();
        for (String key : sectionKeys) {
            // A key with no count for this workspace maps to null, so every row holds every column
            // in the same order.
            sections.put(key, countsByKey.get(key));
        }
        return sections;
    }

    private record LicenseTypeMapping(String name, String label, LicenseType licenseType) {}

    /**
     * Maps the raw {@code cloud_licenses.license_type} text to a {@link LicenseType} name and a
     * display label. A recognised value maps to its constant's name and licence type name; an
     * unrecognised value is logged and passed through verbatim as the label, with no name and
     * no licence type.
     */
    private LicenseTypeMapping mapLicenseType(String rawLicenseType) {
        try {
            // Throws IllegalArgumentException for an unrecognised value, which the catch below
            // relies on.
            LicenseType type = LicenseType.fromLicenseTypeName(rawLicenseType);
            return new LicenseTypeMapping(type.name(), type.getLicenseTypeName(), type);
        } catch (IllegalArgumentException e) {
            log.warn("Unrecognised cloud_licenses.license_type '{}'", rawLicenseType);
            // The raw text becomes the label, with a null name and no licence type.
            return new LicenseTypeMapping(null, rawLicenseType, null);
        }
    }

    /** True when the stored sub_area value is a known {@link SubArea} (NULL-safe). */
    private static boolean isCountableSubArea(String rawSubArea) {
        if (rawSubArea == null) {
            return false;
        }
        try {
            // Used only as a membership test, matched case-sensitively against the constant names.
            SubArea.valueOf(rawSubArea);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
