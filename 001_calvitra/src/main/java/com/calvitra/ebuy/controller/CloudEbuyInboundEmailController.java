/*
 * Exposes endpoints to read, save and test the inbound mail server settings used for eBuy email
 * intake, registered only when CloudModeCondition matches. Each endpoint calls requireEnabled for
 * the eBuy ingest flag before using the settings service. The GET returns the stored settings, the
 * POST upserts the submitted ones, and the test endpoint tries a connection with the submitted
 * settings.
 */
package com.calvitra.ebuy.controller;

import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.inboundemail.domain.InboundMailServerSettings;
import com.calvitra.inboundemail.service.CloudInboundEmailSettingsService;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Slf4j
@Controller
@Conditional(CloudModeCondition.class)
@RequestMapping("/ebuy/cloud/inboundEmail")
@RequiredArgsConstructor
public class CloudEbuyInboundEmailController {

    private final CloudInboundEmailSettingsService settingsService;
    private final FeatureFlagService featureFlagService;

    @GetMapping
    public ResponseEntity<InboundMailServerSettings> getInboundEmailSettings() {
        // Checked before reading settings, so the service is not reached unless requireEnabled
        // returns normally.
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        return ResponseEntity.ok(settingsService.getSettings());
    }

    @PostMapping
    public ResponseEntity<Void> saveInboundEmailSettings(@RequestBody final InboundMailServerSettings settings) {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        settingsService.upsertSettings(settings);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/test")
    public ResponseEntity<Map<String, String>> testInboundEmailConnection(
            @RequestBody final InboundMailServerSettings settings
    ) {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        try {
            settingsService.testConnection(settings);
            // An empty 200 body means the connection test passed.
            return ResponseEntity.ok().build();
        } catch (Exception e) {
            log.warn("Inbound email connection test failed: {}", e.getMessage());
            // Map.of rejects null values, so a null exception message is replaced with fixed
            // fallback text.
            return ResponseEntity.internalServerError()
                    .body(Map.of("detail", e.getMessage() != null ? e.getMessage() : "Connection failed"));
        }
    }
}
