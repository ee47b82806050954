package com.calvitra.proposaloutline.service;

import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

/**
 * WARNs once at startup when the proposal-outline pipeline has no Analysis LLM configured.
 *
 * <p>Without an Analysis LLM every outline generation request is refused with a 503; surfacing
 * this at boot — rather than only on first use — lets operators fix the config before any
 * outline generation request fails. The check is {@link ConfiguredLlmProviderResolver#isConfigured()}.
 */
@Slf4j
@RequiredArgsConstructor
@Service
public class DynamicOutlineSettingsStartupCheck {

    /** WARN emitted when no Analysis LLM is configured. */
    static final String MISSING_GEN_AI_SETTINGS_WARNING =
            "The proposal outline pipeline requires a configured Analysis LLM (vt.llm.analysis.*) but none is "
                    + "configured — every outline generation request will be refused with a 503 until it is configured.";

    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;

    /**
     * ApplicationReadyEvent fires once, after the context has started. The warning therefore
     * appears once per boot rather than once per request.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void onApplicationReady() {
        warnIfMissingGenAiSettings();
    }

    /**
     * Emits the WARN when no Analysis LLM is configured.
     *
     * @return {@code true} when the warning was emitted (no config found), {@code false} when a
     *     configuration was found and no warning was needed
     */
    boolean warnIfMissingGenAiSettings() {
        // This only logs. A missing configuration never stops startup.
        if (configuredLlmProviderResolver.isConfigured()) {
            return false;
        }
        log.warn(MISSING_GEN_AI_SETTINGS_WARNING);
        // The boolean result lets a caller check the outcome without reading the log.
        return true;
    }
}
