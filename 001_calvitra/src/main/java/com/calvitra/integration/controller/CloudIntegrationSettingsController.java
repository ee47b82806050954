/*
 * Serves the cloud-mode endpoints under /integration/cloud. They read integration status and
 * settings, switch the SAM.gov, eBuy and Find a Tender integrations on or off, and set the eBuy
 * admin email. Each handler calls FeatureFlagService.requireEnabled first, then delegates to
 * CloudIntegrationSettingsService and wraps the result in a 200 response. The bean is registered
 * only when CloudModeCondition matches.
 */
package com.calvitra.integration.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.integration.dto.AdminEmailRequest;
import com.calvitra.integration.dto.EbuyIntegration;
import com.calvitra.integration.dto.EnabledIntegration;
import com.calvitra.integration.dto.IntegrationSettingsResponse;
import com.calvitra.integration.dto.IntegrationStatusResponse;
import com.calvitra.integration.service.CloudIntegrationSettingsService;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Controller to manage integration settings with government databases.
 */
@Controller
@Conditional(CloudModeCondition.class)
@AllArgsConstructor
@Slf4j
@RequestMapping("/integration/cloud")
public class CloudIntegrationSettingsController {

    private final CloudIntegrationSettingsService integrationSettingsService;
    private final FeatureFlagService featureFlagService;

    /**
     * Every handler in this controller checks INGEST_EBUY_OPP, except the find-a-tender toggle,
     * which checks its own flag.
     */
    @GetMapping
    public ResponseEntity<IntegrationStatusResponse> getIntegrationStatus() {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        return ResponseEntity.ok(integrationSettingsService.getIntegrationStatus());
    }

    @GetMapping(value = "/settings")
    public ResponseEntity<IntegrationSettingsResponse> getSettings() throws JsonProcessingException {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        return ResponseEntity.ok(integrationSettingsService.getIntegrationSettings());
    }

    @PostMapping(value = "/settings/samgov")
    public ResponseEntity<EnabledIntegration> updateSamGovSettings(@RequestBody EnabledIntegration request)
            throws JsonProcessingException {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        // The request's enabled value is passed through as is; the response echoes the service's
        // result, not the request.
        return ResponseEntity.ok(integrationSettingsService.updateSamGovEnabled(request.getEnabled()));
    }

    @PostMapping(value = "/settings/ebuy")
    public ResponseEntity<EbuyIntegration> updateEbuySettings(@RequestBody EnabledIntegration request)
            throws JsonProcessingException {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        // Takes the same request body as the SAM.gov toggle but answers with the fuller
        // EbuyIntegration.
        return ResponseEntity.ok(integrationSettingsService.updateEbuyEnabled(request.getEnabled()));
    }

    @PostMapping(value = "/settings/find-a-tender")
    public ResponseEntity<EnabledIntegration> updateFindATenderSettings(@RequestBody EnabledIntegration request)
            throws JsonProcessingException {
        // Gated by FeatureFlag.FIND_A_TENDER rather than INGEST_EBUY_OPP.
        featureFlagService.requireEnabled(FeatureFlag.FIND_A_TENDER);
        return ResponseEntity.ok(integrationSettingsService.updateFindATenderEnabled(request.getEnabled()));
    }

    @PostMapping(value = "/settings/ebuy/adminEmail")
    public ResponseEntity<EbuyIntegration> updateEbuyAdminEmail(@RequestBody AdminEmailRequest request)
            throws JsonProcessingException {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        // Only the email field of the request is passed on to the service.
        return ResponseEntity.ok(integrationSettingsService.updateEbuyAdminEmail(request.getEmail()));
    }
}
