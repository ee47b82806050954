/*
 * Contract for reading, testing, saving and disabling system AI settings. It also holds the shared
 * failure messages, the RAG probe paths and the API-key header name that implementations use.
 */
package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.dto.SystemAiSettingsDto;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.model.AiFramework;

import org.springframework.stereotype.Component;

@Component
public interface SystemAiSettingsService {

    String TEST_CONNECTION_FAILED_AI = "Failed - We were unable to connect using the provided AI settings.";
    String TEST_CONNECTION_FAILED_RAG = "Failed - We were unable to connect using the provided RAG settings.";
    /**
     * Callers append the suggested base URL directly after this text.
     */
    String TEST_CONNECTION_FAILED_RAG_REDIRECT = "Failed - The RAG endpoint URL responded with a redirect. Please use the canonical URL: ";
    String RAG_PING_ENDPOINT = "/actuator/health";
    String RAG_INDEXED_LIST_ENDPOINT = "/indexed/list";
    String X_API_KEY = "x-api-key";

    SystemAiSettingsResolvedDto getSystemAiSettings();

    SystemAiSettingsResolvedDto getLLMSettings(AiFramework framework);

    void testAiSettings(SystemAiSettingsDto aiSettings);

    long saveSystemAiSettings(SystemAiSettingsDto aiSettings);

    void disableSystemAiSettings(Long id);

    /**
     * Both defaults report enabled. The on-premise implementation overrides them with the resolved
     * settings.
     */
    default boolean isVisiChatEffectivelyEnabled() {
        return true;
    }

    default boolean isRagEffectivelyEnabled() {
        return true;
    }

    // Settings used by the System Health Monitor assistant; defaults to the system AI settings.
    default SystemAiSettingsResolvedDto getSystemHealthChatSettings() {
        return getSystemAiSettings();
    }

}
