/*
 * Admin REST endpoints under /api/admin/feature-flags that list flag details and set or clear a
 * stored override for one flag by its public name. Each write goes to FeatureFlagService, which
 * persists the change, rebuilds its resolved snapshot and returns the flag's fresh detail. The
 * caller's username comes from ContextManager and is used for logging and as the override's
 * author.
 */
package com.calvitra.featureflag;

import com.calvitra.common.ContextManager;
import com.calvitra.featureflag.dto.FeatureFlagDetailDto;
import com.calvitra.featureflag.dto.FeatureFlagOverrideRequest;

import jakarta.validation.Valid;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Admin endpoints for managing feature flag overrides.
 */
@Slf4j
@RestController
@RequestMapping(value = "/api/admin/feature-flags", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class FeatureFlagAdminController {

    private final FeatureFlagService featureFlagService;

    @GetMapping
    public ResponseEntity<List<FeatureFlagDetailDto>> listAll() {
        // Returns one detail per enum constant in declaration order, read from the current
        // snapshot.
        return ResponseEntity.ok(featureFlagService.listAll());
    }

    @PutMapping(value = "/{publicName}")
    public ResponseEntity<FeatureFlagDetailDto> setOverride(
            @PathVariable String publicName,
            @Valid @RequestBody FeatureFlagOverrideRequest request) {
        // Stored as updatedBy on the override.
        String updatedBy = ContextManager.getContext().getUsername();
        log.info("Admin override: flag={}, enabled={}, user={}",
                publicName, request.enabled(), updatedBy);
        // For an unknown name the service throws UnknownFeatureFlagException before anything is
        // written.
        return ResponseEntity.ok(
                featureFlagService.setOverride(publicName, request.enabled(), updatedBy));
    }

    @DeleteMapping(value = "/{publicName}")
    public ResponseEntity<FeatureFlagDetailDto> clearOverride(@PathVariable String publicName) {
        log.info("Admin override cleared: flag={}, user={}",
                publicName, ContextManager.getContext().getUsername());
        // Once the override is deleted, the flag resolves to its enum default again.
        return ResponseEntity.ok(featureFlagService.clearOverride(publicName));
    }
}
