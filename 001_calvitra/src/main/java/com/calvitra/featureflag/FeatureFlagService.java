package com.calvitra.featureflag;

import com.calvitra.featureflag.dto.FeatureFlagDetailDto;
import com.calvitra.featureflag.dto.FeatureFlagSource;
import com.calvitra.featureflag.exception.FeatureFlagDisabledException;
import com.calvitra.featureflag.exception.UnknownFeatureFlagException;
import com.calvitra.featureflag.repository.FeatureFlagOverrideRecord;
import com.calvitra.featureflag.repository.FeatureFlagOverrideRepository;

import jakarta.annotation.PostConstruct;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * Resolves {@link FeatureFlag} values from their enum defaults plus admin overrides stored in the
 * override repository.
 *
 * <p>Precedence: override &gt; {@link FeatureFlag#isDefaultEnabled()}.
 *
 * <p>The resolved snapshot is refreshed at startup (after the {@code flywayStartup} bean) and
 * whenever an admin writes or clears an override.
 */
@Service
@Slf4j
@RequiredArgsConstructor
@DependsOn("flywayStartup")
public class FeatureFlagService {

    private final FeatureFlagOverrideRepository overrideRepository;
    /** Immutable running resolution, swapped atomically on every refresh. */
    private final AtomicReference<Map<String, FeatureFlagDetailDto>> resolvedDetails =
            new AtomicReference<>(Map.of());

    /**
     * Builds the first snapshot. Until this runs the map is empty and every flag reads as
     * disabled.
     */
    @PostConstruct
    void init() {
        refresh();
        log.info("Resolved feature flags at startup: {}", getAllResolved());
    }

    public boolean isEnabled(FeatureFlag flag) {
        // A missing entry counts as disabled rather than falling back to the enum default.
        FeatureFlagDetailDto detail = resolvedDetails.get().get(flag.getPublicName());
        return detail != null && detail.isResolved();
    }

    /** Use before running a feature-flag-gated use case. Throws if disabled. */
    public void requireEnabled(FeatureFlag flag) {
        if (!isEnabled(flag)) {
            throw new FeatureFlagDisabledException(flag);
        }
    }

    /** Full resolved map keyed by public name; used by {@code /api/feature-flags}. */
    public Map<String, Boolean> getAllResolved() {
        Map<String, Boolean> snapshot = new HashMap<>();
        resolvedDetails.get().forEach((name, detail) -> snapshot.put(name, detail.isResolved()));
        // Returned as an immutable copy, so callers cannot alter what they receive.
        return Map.copyOf(snapshot);
    }

    /** Admin view: includes defaults, resolved values, and provenance for every known flag. */
    public List<FeatureFlagDetailDto> listAll() {
        // The snapshot is read once, so the list comes from a single map even if a refresh swaps
        // it meanwhile. Order follows enum declaration.
        Map<String, FeatureFlagDetailDto> current = resolvedDetails.get();
        return Arrays.stream(FeatureFlag.values())
                .map(f -> current.get(f.getPublicName()))
                .toList();
    }

    /** Persist an override (admin action). Refreshes the snapshot immediately. */
    public FeatureFlagDetailDto setOverride(String publicName, boolean enabled, String updatedBy) {
        FeatureFlag flag = requireKnownFlag(publicName);
        // The write happens first, then refresh rereads every override. The returned detail is
        // read after that and may include a concurrent refresh.
        overrideRepository.upsert(flag.getPublicName(), enabled, updatedBy);
        refresh();
        return resolvedDetails.get().get(flag.getPublicName());
    }

    /** Remove an override (reverts to default). Admin action. */
    public FeatureFlagDetailDto clearOverride(String publicName) {
        FeatureFlag flag = requireKnownFlag(publicName);
        overrideRepository.delete(flag.getPublicName());
        refresh();
        return resolvedDetails.get().get(flag.getPublicName());
    }

    /**
     * Rejects names not declared in the enum, so overrides written through this service only use
     * known keys.
     */
    private FeatureFlag requireKnownFlag(String publicName) {
        return FeatureFlag.fromPublicName(publicName)
                .orElseThrow(() -> new UnknownFeatureFlagException(publicName));
    }

    private synchronized void refresh() {
        // Stored overrides whose names are not in the enum are ignored, because only enum values
        // are resolved.
        Map<String, FeatureFlagOverrideRecord> overrides = overrideRepository.findAll();
        Map<String, FeatureFlagDetailDto> next = new HashMap<>();
        for (FeatureFlag flag : FeatureFlag.values()) {
            next.put(flag.getPublicName(), resolveDetail(flag, overrides.get(flag.getPublicName())));
        }
        // The map is built completely and then swapped in one set. Readers see either the old map
        // or the new one, never a partial map.
        resolvedDetails.set(Map.copyOf(next));
    }

    private FeatureFlagDetailDto resolveDetail(
            FeatureFlag flag, FeatureFlagOverrideRecord override) {
        // An override wins even when it equals the default. The source stays OVERRIDE until it is
        // cleared.
        if (override != null) {
            return FeatureFlagDetailDto.builder()
                    .publicName(flag.getPublicName())
                    .defaultEnabled(flag.isDefaultEnabled())
                    .resolved(override.enabled())
                    .source(FeatureFlagSource.OVERRIDE)
                    .updatedAt(override.updatedAt())
                    .updatedBy(override.updatedBy())
                    .build();
        }
        // Without an override, resolved equals the default and updatedAt and updatedBy are left
        // unset.
        return FeatureFlagDetailDto.builder()
                .publicName(flag.getPublicName())
                .defaultEnabled(flag.isDefaultEnabled())
                .resolved(flag.isDefaultEnabled())
                .source(FeatureFlagSource.DEFAULT)
                .build();
    }
}
