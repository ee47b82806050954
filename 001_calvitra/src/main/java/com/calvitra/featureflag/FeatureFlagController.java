/*
 * Public read endpoint returning every flag's resolved on/off value, keyed by public name.
 */
package com.calvitra.featureflag;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/api/feature-flags")
@RequiredArgsConstructor
public class FeatureFlagController {

    private final FeatureFlagService featureFlagService;

    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Map<String, Boolean>> getFeatureFlags() {
        log.debug("Feature flags requested");
        // Reads the service's in-memory snapshot, so no repository query runs per request. The
        // returned map is an immutable copy.
        return ResponseEntity.ok(featureFlagService.getAllResolved());
    }
}
