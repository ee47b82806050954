package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.dto.SystemAiSettingsDto;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.model.AiFramework;

import org.springframework.stereotype.Component;

@Component
public interface SystemAiSettingsService {

    /**
     * These are the test-connection failure texts, and each starts with "Failed - ".
     */
    String TEST_CONNECTION_FAILED_AI = "Failed - We were unable to connect using the provided AI settings.";
    String TEST_CONNECTION_MODEL_NOT_ACCEPTED = "Failed - The model alias was not accepted by the LiteLLM gateway.";
    String TEST_CONNECTION_FAILED_RAG = "Failed - We were unable to connect using the provided RAG settings.";
    /**
     * Ends with ": " so the canonical URL can be appended directly.
     */
    String TEST_CONNECTION_FAILED_RAG_REDIRECT = "Failed - The RAG endpoint URL responded with a redirect. Please use the canonical URL: ";

    /** RAG service health path. */
    String RAG_PING_ENDPOINT = "/actuator/health";

    /** RAG service path that lists indexed collections. */
    String RAG_INDEXED_LIST_ENDPOINT = "/indexed/list";

    /** Header name carrying the API key. */
    String X_API_KEY = "x-api-key";

    /**
     * getSystemHealthChatSettings returns this by default, so changing this also changes health
     * chat unless that method is overridden.
     */
    SystemAiSettingsResolvedDto getSystemAiSettings();

    SystemAiSettingsResolvedDto getLLMSettings(AiFramework framework);

    void testAiSettings(SystemAiSettingsDto systemAiSettingsDto);

    /** Persists the settings and returns the id. */
    long saveSystemAiSettings(SystemAiSettingsDto systemAiSettingsDto);

    void disableSystemAiSettings(Long id);

    /** Whether Visi Chat / RAG are effectively enabled; both default to true. */
    default boolean isVisiChatEffectivelyEnabled() { return true; }
    default boolean isRagEffectivelyEnabled() { return true; }

    /** GenAI settings used for system-health chat; defaults to the system AI settings. */
    default SystemAiSettingsResolvedDto getSystemHealthChatSettings() { return getSystemAiSettings(); }
}
