package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.model.AiFeature;
import com.calvitra.systemaisettings.repository.SystemAiFeatureToggleRepository;

import jakarta.annotation.PostConstruct;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * Resolves the two AI feature toggles (Visi Chat widget, technical alignment analysis).
 * Reads are served from a cached snapshot refreshed on every write. A toggle defaults to ON
 * when no row exists; Analysis AI is ON only when a provider is configured AND the toggle is ON.
 */
@Slf4j
@Service
@DependsOn("flywayStartup")
@RequiredArgsConstructor
public class AiFeatureToggleService {

    private final SystemAiFeatureToggleRepository repository;
    private final ConfiguredLlmProviderResolver providerResolver;
    /**
     * The whole map is swapped at once, so readers never see a partly loaded snapshot. It is empty
     * until init runs, and empty means every toggle reads as ON.
     */
    private final AtomicReference<Map<String, Boolean>> resolved = new AtomicReference<>(Map.of());

    /**
     * DependsOn flywayStartup keeps this first load from running before the migrations.
     */
    @PostConstruct
    void init() {
        refresh();
        log.info("Resolved AI feature toggles at startup: {}", resolved.get());
    }

    public boolean isVisiChatEnabled() {
        return isOn(AiFeature.VISI_CHAT);
    }

    public boolean isAnalysisAiEnabled() {
        // A configured provider is required, regardless of the stored toggle.
        return providerResolver.isConfigured() && isOn(AiFeature.ANALYSIS);
    }

    /**
     * The stored Analysis AI preference on its own.
     *
     * <p>Ignores provider configuration. Use {@link #isAnalysisAiEnabled()} to check whether
     * Analysis AI is actually available (which additionally requires a configured provider).</p>
     */
    public boolean isAnalysisToggleOn() {
        return isOn(AiFeature.ANALYSIS);
    }

    public void setVisiChatEnabled(boolean enabled, String updatedBy) {
        write(AiFeature.VISI_CHAT, enabled, updatedBy);
    }

    public void setAnalysisAiEnabled(boolean enabled, String updatedBy) {
        write(AiFeature.ANALYSIS, enabled, updatedBy);
    }

    private void write(AiFeature feature, boolean enabled, String updatedBy) {
        // Refresh reloads every toggle from the repository, not only the one just written.
        repository.upsert(feature.getKey(), enabled, updatedBy);
        refresh();
    }

    private boolean isOn(AiFeature feature) {
        // A feature with no stored row counts as enabled.
        return resolved.get().getOrDefault(feature.getKey(), Boolean.TRUE);
    }

    private void refresh() {
        // Map.copyOf throws on null keys or values, so findAll must not return either.
        resolved.set(Map.copyOf(repository.findAll()));
    }
}
