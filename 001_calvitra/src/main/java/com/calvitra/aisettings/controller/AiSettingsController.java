/*
 * Serves two read-only GET endpoints under /genAi that tell clients which AI features are usable.
 * The first combines the resolved system AI settings with a SharePoint download flag read from
 * configuration. The second combines the analysis AI toggle with a live LLM health check for the
 * configured framework. The controller keeps no state of its own beyond the injected services and
 * that property.
 */
package com.calvitra.aisettings.controller;

import com.calvitra.aisettings.dto.AiSettingsDto;
import com.calvitra.aisettings.dto.AnalysisLlmEnabledDto;
import com.calvitra.llmhealth.LlmHealthService;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.service.AiFeatureToggleService;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/genAi")
@RequiredArgsConstructor
public class AiSettingsController {

    private final SystemAiSettingsService systemAiSettingsService;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;
    private final LlmHealthService llmHealthService;
    private final AiFeatureToggleService aiFeatureToggleService;
    /**
     * Falls back to false when the property is not set.
     */
    @Value("${calvitra.sharepoint.download.enabled:false}")
    private boolean sharepointDownloadEnabled;

    @GetMapping("/enabled")
    public ResponseEntity<AiSettingsDto> isGenAiEnabled() {
        SystemAiSettingsResolvedDto aiSettings = systemAiSettingsService.getSystemAiSettings();
        // A null settings object makes both enabled and ragEnabled false instead of failing, while
        // the SharePoint flag passes through unchanged.
        AiSettingsDto userSettings = AiSettingsDto.builder()
                .enabled(aiSettings != null && aiSettings.isEnabled())
                .ragEnabled(aiSettings != null && aiSettings.isRagEnabled())
                .sharepointDownloadEnabled(sharepointDownloadEnabled)
                .build();
        return ResponseEntity.ok(userSettings);
    }

    /**
     * Gets whether LLM-backed analysis features are enabled.
     * Returns true only when the analysis AI toggle is on AND the LLM health check passes.
     */
    @GetMapping("/analysis-llm/enabled")
    public ResponseEntity<AnalysisLlmEnabledDto> isAnalysisLlmEnabled() {
        // The resolved framework goes to the health check as is, with no null check here.
        AiFramework framework = configuredLlmProviderResolver.getFrameworkOrNull();
        // The health check runs on every request, even when the toggle is off, because it is
        // evaluated before the && on the next line.
        boolean healthy = llmHealthService.checkHealth(framework).available();
        // Both conditions must hold; for example, toggle on but health unavailable gives
        // enabled=false.
        boolean enabled = aiFeatureToggleService.isAnalysisAiEnabled() && healthy;
        return ResponseEntity.ok(AnalysisLlmEnabledDto.builder().enabled(enabled).build());
    }
}
