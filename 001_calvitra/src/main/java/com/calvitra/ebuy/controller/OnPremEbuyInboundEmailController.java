/*
 * Exposes endpoints to read, save and test eBuy inbound mail server settings through the
 * on-premise settings service, registered only when OnPremiseModeCondition matches. The paths sit
 * under /ebuy/inboundEmail, with the inboundEmail segment set on each method rather than in the
 * class mapping. Every endpoint calls requireEnabled for the eBuy ingest flag first. The GET
 * returns the stored settings, the POST upserts the request body, and the test endpoint attempts a
 * connection with the submitted settings.
 */
package com.calvitra.ebuy.controller;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.inboundemail.domain.InboundMailServerSettings;
import com.calvitra.inboundemail.service.OnPremInboundEmailSettingsService;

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
@Conditional(OnPremiseModeCondition.class)
@RequestMapping("/ebuy")
@RequiredArgsConstructor
public class OnPremEbuyInboundEmailController {

    private final OnPremInboundEmailSettingsService settingsService;
    private final FeatureFlagService featureFlagService;

    @GetMapping("/inboundEmail")
    public ResponseEntity<InboundMailServerSettings> getInboundEmailSettings() {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        return ResponseEntity.ok(settingsService.getSettings());
    }

    @PostMapping("/inboundEmail")
    public ResponseEntity<Void> saveInboundEmailSettings(@RequestBody final InboundMailServerSettings settings) {
        // The flag check comes before the upsert, so nothing is written unless requireEnabled
        // returns normally.
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        settingsService.upsertSettings(settings);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/inboundEmail/test")
    public ResponseEntity<Map<String, String>> testInboundEmailConnection(
            @RequestBody final InboundMailServerSettings settings
    ) {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        try {
            settingsService.testConnection(settings);
            return ResponseEntity.ok().build();
        } catch (Exception e) {
            log.warn("Inbound email connection test failed: {}", e.getMessage());
            // Map.of rejects null values, hence the fallback text when the exception has no
            // message.
            return ResponseEntity.internalServerError()
                    .body(Map.of("detail", e.getMessage() != null ? e.getMessage() : "Connection failed"));
        }
    }
}
