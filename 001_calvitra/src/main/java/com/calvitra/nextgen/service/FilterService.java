/*
 * Validates saved-search filters, hands create, read, list, update and delete to FilterRepository,
 * and after each successful write records an activity-log event built from the current request
 * context. Create and update validate before the repository is touched, so invalid input never
 * reaches storage or the log. Removal looks up the filter before deleting it so its name and
 * source can still be logged. A source must name an EntitySource constant, and EBUY is accepted
 * only while the INGEST_EBUY_OPP feature flag is on.
 */
package com.calvitra.nextgen.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.activitylog.util.ActivityLogLookupUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.entity.Context;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.nextgen.dto.Filter;
import com.calvitra.nextgen.repository.FilterRepository;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service @FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true) @RequiredArgsConstructor @Slf4j
public class FilterService {

    /**
     * Keys of the metadata map attached to each activity event.
     */
    private static final String METADATA_NAME_KEY = "name";
    private static final String METADATA_SOURCE_KEY = "source";

    FilterRepository filterRepository;
    FeatureFlagService featureFlagService;
    ContextManagerService contextManagerService;
    ActivityLogService activityLogService;

    public int createFilter(Filter filter) throws SQLException {
        validateForCreate(filter);
        // Activity is recorded only after the repository returns the new id, so a validation or
        // SQL failure logs nothing.
        int id = filterRepository.createFilter(filter);
        recordActivity(ActionType.CREATE, id, filter.getName(), filter.getSource());
        return id;
    }

    public Filter getFilter(Integer id) throws SQLException {
        Objects.requireNonNull(id, "id must not be null");
        return filterRepository.getFilter(id);
    }

    @Transactional(readOnly = true)
    public List<Filter> getFilters(Boolean simpleOnly, String category, String name, Boolean allFilters) {
        // A null simpleOnly counts as false, while allFilters is passed on unchanged and may be
        // null.
        return filterRepository.getFilters(Boolean.TRUE.equals(simpleOnly), category, name, allFilters);
    }

    @Transactional(rollbackFor = Exception.class)
    public Filter updateFilter(Filter filter) throws SQLException {
        validateForUpdate(filter);
        Filter updated = filterRepository.updateFilter(filter);
        // Logs the values of the filter the repository returns rather than the input, whose name
        // may be null on update.
        recordActivity(ActionType.UPDATE, updated.getId(), updated.getName(), updated.getSource());
        return updated;
    }

    @Transactional(rollbackFor = SQLException.class)
    public void removeFilter(Integer id) throws SQLException {
        Objects.requireNonNull(id, "id must not be null");
        // Fetched before deletion because the row is gone afterwards; a null result is tolerated
        // below, and the event then carries a null name and source.
        Filter existing = ActivityLogLookupUtils.fetchQuietly(() -> filterRepository.getFilter(id), log, "filter " + id);
        // A false result becomes an SQLException, which matches rollbackFor, so the transaction
        // rolls back and no activity is recorded.
        if (!filterRepository.deleteFilter(id)) throw new SQLException("No filter found with id " + id);
        recordActivity(ActionType.DELETE, id, existing != null ? existing.getName() : null, existing != null ? existing.getSource() : null);
    }

    /**
     * The name is always put into the metadata, even when null, while the source key is added only
     * when a source exists; the filter id is logged under the OPPORTUNITY entity type.
     */
    private void recordActivity(ActionType action, Integer filterId, String name, String source) {
        Context context = contextManagerService.getContext();
        Map<String, Object> metadata = new HashMap<>();
        metadata.put(METADATA_NAME_KEY, name);
        if (source != null) {
            metadata.put(METADATA_SOURCE_KEY, source);
        }
        activityLogService.record(ActivityEvent.builder()
            .actor(context.getUsername())
            .workspace(context.getWorkspaceId())
            .area(Area.BD_CAPTURE)
            .subArea(SubArea.SAVED_SEARCHES)
            .action(action)
            .description(savedSearchDescription(action, name))
            .entity(ActivityEntityType.OPPORTUNITY, filterId)
            .metadata(metadata)
            .build());
    }

    /**
     * Returns null when the name is missing or the action is not one of the three handled ones;
     * for UPDATE with name "Q3 bids", the UPDATE template is formatted with "Q3 bids".
     */
    private String savedSearchDescription(ActionType action, String name) {
        if (name == null) {
            return null;
        }

        ActivityEventDescription description = switch (action) {
            case CREATE -> ActivityEventDescription.BD_CAPTURE_SAVED_SEARCHES_CREATE;
            case UPDATE -> ActivityEventDescription.BD_CAPTURE_SAVED_SEARCHES_UPDATE;
            case DELETE -> ActivityEventDescription.BD_CAPTURE_SAVED_SEARCHES_DELETE;
            default -> null;
        };

        return description == null ? null : String.format(description.description(), name);
    }

    // ── validation ───────────────────────────────────────────────────────────

    private void validateForCreate(Filter f) {
        Objects.requireNonNull(f, "filter must not be null");
        // New filters get their id from the repository's return value, so a preset id is rejected.
        if (f.getId() != null) throw new IllegalArgumentException("filter id must be null");
        if (isBlank(f.getName())) throw new IllegalArgumentException("filter name must not be blank");
        // Source is optional: null or blank skips the check entirely.
        if (!isBlank(f.getSource())) validateSource(f.getSource());
    }

    private void validateForUpdate(Filter f) {
        Objects.requireNonNull(f, "filter must not be null");
        Objects.requireNonNull(f.getId(), "filter.id must not be null");
        // On update a null name means the field is not being changed, but a blank one is rejected.
        if (f.getName() != null && f.getName().isBlank()) throw new IllegalArgumentException("filter name must not be blank when provided");
        if (!isBlank(f.getSource())) validateSource(f.getSource());
    }

    private void validateSource(String source) {
        if (isBlank(source)) throw new IllegalArgumentException("filter source must not be blank");
        EntitySource parsed;
        try {
            // Trimming and upper-casing make the match lenient, so " ebuy " parses to EBUY.
            parsed = EntitySource.valueOf(source.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("filter source must be one of: " + String.join(", ", getAllowedSources()));
        }
        // With the flag off, EBUY gets the same message as an unknown value, and the listed
        // options leave it out.
        if (parsed == EntitySource.EBUY && !featureFlagService.isEnabled(FeatureFlag.INGEST_EBUY_OPP)) {
            throw new IllegalArgumentException("filter source must be one of: " + String.join(", ", getAllowedSources()));
        }
    }

    private boolean isBlank(String s) { return s == null || s.isBlank(); }

    /**
     * Lists every EntitySource constant by name, leaving out EBUY unless INGEST_EBUY_OPP is
     * enabled.
     */
    private List<String> getAllowedSources() {
        return Arrays.stream(EntitySource.values())
                .filter(s -> s != EntitySource.EBUY || featureFlagService.isEnabled(FeatureFlag.INGEST_EBUY_OPP))
                .map(Enum::name)
                .toList();
    }
}
