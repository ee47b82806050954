/*
 * Serves the on-premises endpoints under /integration: integration status, the combined
 * integration and inbound email settings, and enable switches for SAM.gov and Find a Tender. The
 * bean is registered only when OnPremiseModeCondition matches. Every handler checks
 * FeatureFlag.INGEST_EBUY_OPP through FeatureFlagService before it delegates to
 * OnPremIntegrationSettingsService and returns a 200 response.
 */
package com.calvitra.integration.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.integration.dto.EnabledIntegration;
import com.calvitra.integration.dto.IntegrationStatusResponse;
import com.calvitra.integration.dto.IntegrationWithEmailSettingsResponse;
import com.calvitra.integration.service.OnPremIntegrationSettingsService;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@Conditional(OnPremiseModeCondition.class)
@AllArgsConstructor
@Slf4j
@RequestMapping("/integration")
public class OnPremIntegrationSettingsController {

    private final OnPremIntegrationSettingsService integrationSettingsService;
    private final FeatureFlagService featureFlagService;

    @GetMapping
    public ResponseEntity<IntegrationStatusResponse> getIntegrationStatus() {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        return ResponseEntity.ok(integrationSettingsService.getIntegrationStatus());
    }

    @GetMapping(value = "/settings")
    public ResponseEntity<IntegrationWithEmailSettingsResponse> getSettings() {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        return ResponseEntity.ok(integrationSettingsService.getIntegrationWithEmailSettings());
    }

    @PostMapping(value = "/settings/samgov")
    public ResponseEntity<EnabledIntegration> updateSamGovSettings(@RequestBody EnabledIntegration request)
            throws JsonProcessingException {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        // The enabled value from the body is passed straight through, and the response body is
        // whatever the service returns after the update.
        return ResponseEntity.ok(integrationSettingsService.updateSamGovEnabled(request.getEnabled()));
    }

    @PostMapping(value = "/settings/find-a-tender")
    public ResponseEntity<EnabledIntegration> updateFindATenderSettings(@RequestBody EnabledIntegration request)
            throws JsonProcessingException {
        // Gated by the same INGEST_EBUY_OPP flag as the other handlers in this controller.
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        return ResponseEntity.ok(integrationSettingsService.updateFindATenderEnabled(request.getEnabled()));
    }
}
