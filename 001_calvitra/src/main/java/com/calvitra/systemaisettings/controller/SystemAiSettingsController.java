/*
 * Main system AI settings API under /genAiSettings. The four shared settings operations come from
 * the base class, and this controller adds a read of the analysis LLM status and two global
 * feature toggles. The analysis status joins three sources: the resolver's description, a live
 * health check on the resolved framework, and the stored admin toggle. Both toggles record the
 * username from the request context as the updater, and switching analysis off also starts a sweep
 * of pending analysis work.
 */
package com.calvitra.systemaisettings.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.llmhealth.LlmHealthService;
import com.calvitra.systemaisettings.dto.AiFeatureToggleRequest;
import com.calvitra.systemaisettings.dto.AnalysisLlmInfoDto;
import com.calvitra.systemaisettings.dto.SaveAiSettingsResponse;
import com.calvitra.systemaisettings.dto.SystemAiSettingsDto;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.AiFeatureDisableSweepService;
import com.calvitra.systemaisettings.service.AiFeatureToggleService;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;

import jakarta.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/genAiSettings")
public class SystemAiSettingsController extends SystemAiSettingsControllerBase {

    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;
    private final LlmHealthService llmHealthService;
    private final AiFeatureToggleService aiFeatureToggleService;
    private final ContextManagerService contextManagerService;
    /**
     * Used only when the analysis toggle is switched off.
     */
    private final AiFeatureDisableSweepService disableSweepService;

    public SystemAiSettingsController(SystemAiSettingsService systemAiSettingsService,
                                      ConfiguredLlmProviderResolver configuredLlmProviderResolver,
                                      LlmHealthService llmHealthService,
                                      AiFeatureToggleService aiFeatureToggleService,
                                      ContextManagerService contextManagerService,
                                      AiFeatureDisableSweepService disableSweepService) {
        // The settings service goes to the base class, which keeps it private, and the remaining
        // collaborators are kept here.
        super(systemAiSettingsService);
        this.configuredLlmProviderResolver = configuredLlmProviderResolver;
        this.llmHealthService = llmHealthService;
        this.aiFeatureToggleService = aiFeatureToggleService;
        this.contextManagerService = contextManagerService;
        this.disableSweepService = disableSweepService;
    }

    @GetMapping("/ai")
    public ResponseEntity<SystemAiSettingsResolvedDto> getSystemAiSettings() {
        return super.fetchSystemAiSettings();
    }

    @PostMapping("/ai/test")
    public ResponseEntity<String> testAiSettings(@RequestBody SystemAiSettingsDto aiSettings) {
        return super.performTestAiSettings(aiSettings);
    }

    @PostMapping("/ai/save")
    public ResponseEntity<SaveAiSettingsResponse> saveAiSettings(@RequestBody SystemAiSettingsDto aiSettings) {
        return super.persistAiSettings(aiSettings);
    }

    @DeleteMapping("/ai/disable")
    public ResponseEntity<String> disableAiSettings(@RequestParam(required = false) Long id){
        return super.performDisableAiSettings(id);
    }

    /**
     * Returns metadata about the configured analysis LLM, with its current health
     * and the admin toggle state.
     */
    @GetMapping("/analysis-llm")
    public ResponseEntity<AnalysisLlmInfoDto> getAnalysisLlmInfo() {
        // The resolver's description is the starting point, and toBuilder copies it so that only
        // enabled and adminEnabled are replaced below.
        var info = configuredLlmProviderResolver.describe();
        // The name allows a null framework, and it is passed to the health check unchanged.
        var framework = configuredLlmProviderResolver.getFrameworkOrNull();
        // enabled reflects current reachability, so two calls can differ even when no settings
        // changed, while adminEnabled is the stored switch.
        boolean enabled = llmHealthService.checkHealth(framework).available();
        return ResponseEntity.ok(info.toBuilder()
                .enabled(enabled)
                .adminEnabled(aiFeatureToggleService.isAnalysisToggleOn())
                .build());
    }

    /**
     * Toggles the VisiChat feature globally.
     */
    @PutMapping("/ai/enabled")
    public ResponseEntity<Void> setVisiChatEnabled(
            @Valid @RequestBody AiFeatureToggleRequest request) {
        // Taken from the caller's context so that the stored toggle records who changed it.
        String updatedBy = contextManagerService.getContext().getUsername();
        aiFeatureToggleService.setVisiChatEnabled(request.enabled(), updatedBy);
        // Success returns 204 with no body.
        return ResponseEntity.noContent().build();
    }

    /**
     * Toggles the analysis pipeline globally. Disabling also sweeps pending analysis work.
     */
    @PutMapping("/analysis-llm/enabled")
    public ResponseEntity<Void> setAnalysisAiEnabled(
            @Valid @RequestBody AiFeatureToggleRequest request) {
        String updatedBy = contextManagerService.getContext().getUsername();
        aiFeatureToggleService.setAnalysisAiEnabled(request.enabled(), updatedBy);
        // request.enabled is non-null after @Valid, and only an explicit false triggers the sweep,
        // so enabling leaves existing work as it is.
        if (Boolean.FALSE.equals(request.enabled())) {
            // Runs after the toggle is stored, so the sweep happens with analysis already marked
            // off.
            disableSweepService.sweepAnalysisWork();
        }
        return ResponseEntity.noContent().build();
    }
}
