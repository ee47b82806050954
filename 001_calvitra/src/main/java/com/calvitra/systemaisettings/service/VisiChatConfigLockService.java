/*
 * Decides, from the injected properties, whether the GenAI and RAG connections are driven by
 * configuration, and builds a resolved settings DTO from those properties. At startup, validate
 * parses the framework and checks the fields that framework needs, so bad configuration fails
 * early. After that, buildResolved can be called any number of times. buildResolved fills only the
 * sides that configuration manages and takes the on/off decision from its caller. No mutable state
 * is kept: each call re-reads the properties and re-parses the framework.
 */
package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.config.VisiChatDefaultProperties;
import com.calvitra.systemaisettings.dto.RagSettings;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.model.AiSettings;
import com.calvitra.systemaisettings.model.AzureSettings;
import com.calvitra.systemaisettings.model.BedrockSettings;
import com.calvitra.systemaisettings.model.OllamaSettings;
import com.calvitra.systemaisettings.model.OpenAiSettings;

import jakarta.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * When {@code vt.llm.visi-chat.default.framework} or a RAG endpoint is configured, the GenAI / RAG
 * connection is owned by configuration: the resolved view assembles connection details from
 * properties, and they override the DB.
 *
 * <p>The enabled flag for whichever side is configured follows the Visi Chat on/off decision passed
 * in by the caller; the configuration only picks the connection.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class VisiChatConfigLockService {

    /**
     * The only state; every check and build reads it fresh on each call, so nothing derived from
     * it is cached here.
     */
    private final VisiChatDefaultProperties properties;

    /**
     * Runs once after injection; an unknown framework or a missing required field throws
     * IllegalStateException, which aborts bean creation and with it startup.
     */
    @PostConstruct
    void validate() {
        if (isGenAiManagedByConfig()) {
            // The RAG side below is only logged, because needing a non-blank endpoint is already
            // what makes it config-managed.
            var framework = parseFramework(properties.getFramework());
            requireFieldsForFramework(framework);
            log.info("Visi Chat GenAI connection is managed by configuration (framework={}); "
                    + "connection details come from config, override the DB and are read-only in the "
                    + "UI. The on/off decision stays with the customer: on-prem follows the "
                    + "administrator's Visi Chat switch, cloud the per-workspace setting.", framework);
        }
        if (isRagManagedByConfig()) {
            log.info("Visi Chat RAG connection is managed by configuration (endpoint={}); "
                    + "connection details come from config, override the DB and are read-only in the "
                    + "UI. Collections follow the Visi Chat on/off decision: on-prem the "
                    + "administrator's switch, cloud the per-workspace setting.",
                    properties.getRag().getEndpoint());
        }
    }

    /**
     * A whitespace-only value counts as unset, so framework "  " leaves GenAI to the DB.
     */
    public boolean isGenAiManagedByConfig() {
        return properties.getFramework() != null && !properties.getFramework().isBlank();
    }

    /**
     * Each link is null-checked, so an absent rag block, a null endpoint or a blank endpoint all
     * mean not config-managed.
     */
    public boolean isRagManagedByConfig() {
        return properties.getRag() != null
                && properties.getRag().getEndpoint() != null
                && !properties.getRag().getEndpoint().isBlank();
    }

    /**
     * Treats Visi Chat as on, so any config-managed side comes out enabled.
     */
    public SystemAiSettingsResolvedDto buildResolved(int defaultSnippetCount) {
        return buildResolved(defaultSnippetCount, true);
    }

    /**
     * Sides not managed by configuration are left untouched on the new DTO. The default snippet
     * count is recorded in every case.
     */
    public SystemAiSettingsResolvedDto buildResolved(int defaultSnippetCount, boolean visiChatEnabled) {
        var resolved = new SystemAiSettingsResolvedDto();

        if (isGenAiManagedByConfig()) {
            // Re-parsed on every call; validate has already rejected bad values, so this only
            // repeats that parse.
            var framework = parseFramework(properties.getFramework());
            resolved.setFramework(framework);
            // The configuration picks the connection; whether chat runs follows the caller's
            // Visi Chat on/off decision.
            resolved.setEnabled(visiChatEnabled);
            // Streaming comes from configuration and is off unless explicitly set to true.
            resolved.setStreaming(Boolean.TRUE.equals(properties.getStreaming()));
            // The concrete settings type follows the framework, and only the fields that framework
            // uses are copied.
            resolved.setSettings(buildSettingsForFramework(framework));
            resolved.setGenAiManagedByConfig(true);
        }

        if (isRagManagedByConfig()) {
            // Like the GenAI side above, the configuration picks the endpoint and the same
            // visiChatEnabled flag decides whether Collections run.
            resolved.setRagEnabled(visiChatEnabled);

            var ragSettings = new RagSettings();
            ragSettings.setEndpoint(properties.getRag().getEndpoint());
            // A configured count wins, even 0; only null falls back, e.g. null with default 5
            // gives 5, configured 10 gives 10.
            int count = properties.getRag().getSnippetCount() != null
                    ? properties.getRag().getSnippetCount()
                    : defaultSnippetCount;
            ragSettings.setRetrievalSnippetCount(count);
            // A null sharingEnabled is read as false.
            ragSettings.setSharingEnabled(Boolean.TRUE.equals(properties.getRag().getSharingEnabled()));
            resolved.setRagSettings(ragSettings);
            resolved.setRagManagedByConfig(true);
        }

        // Set even when configuration overrides the count, so callers can still see the default.
        resolved.setDefaultRetrievalSnippetCount(defaultSnippetCount);
        return resolved;
    }

    /**
     * Ollama gets endpoint and model; the two OpenAI variants also get the API key; Bedrock gets
     * only the model.
     */
    private AiSettings buildSettingsForFramework(AiFramework framework) {
        return switch (framework) {
            case OLLAMA -> {
                var s = new OllamaSettings();
                s.setEndpoint(properties.getEndpoint());
                s.setModel(properties.getModel());
                yield s;
            }
            case OPENAI -> {
                var s = new OpenAiSettings();
                s.setEndpoint(properties.getEndpoint());
                s.setModel(properties.getModel());
                s.setApiKey(properties.getApiKey());
                yield s;
            }
            case AZURE_OPENAI -> {
                var s = new AzureSettings();
                s.setEndpoint(properties.getEndpoint());
                s.setModel(properties.getModel());
                s.setApiKey(properties.getApiKey());
                yield s;
            }
            case BEDROCK -> {
                var s = new BedrockSettings();
                s.setModel(properties.getModel());
                yield s;
            }
        };
    }

    /**
     * Required fields differ by framework: OpenAI needs model and key but no endpoint, Azure needs
     * all three, Bedrock only the model.
     */
    private void requireFieldsForFramework(AiFramework framework) {
        switch (framework) {
            case OLLAMA -> {
                requireSet("vt.llm.visi-chat.default.endpoint", properties.getEndpoint());
                requireSet("vt.llm.visi-chat.default.model", properties.getModel());
            }
            case OPENAI -> {
                requireSet("vt.llm.visi-chat.default.model", properties.getModel());
                requireSet("vt.llm.visi-chat.default.api-key", properties.getApiKey());
            }
            case AZURE_OPENAI -> {
                requireSet("vt.llm.visi-chat.default.endpoint", properties.getEndpoint());
                requireSet("vt.llm.visi-chat.default.model", properties.getModel());
                requireSet("vt.llm.visi-chat.default.api-key", properties.getApiKey());
            }
            case BEDROCK -> requireSet("vt.llm.visi-chat.default.model", properties.getModel());
        }
    }

    /**
     * The value must be non-null; callers check isGenAiManagedByConfig first. Case and surrounding
     * spaces are ignored, so " ollama " parses to OLLAMA, while "azure-openai" fails because the
     * constant uses an underscore.
     */
    private static AiFramework parseFramework(String value) {
        try {
            return AiFramework.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException(
                    "vt.llm.visi-chat.default.framework='" + value + "' is invalid. "
                            + "Allowed: OLLAMA, OPENAI, AZURE_OPENAI, BEDROCK");
        }
    }

    /**
     * Blank counts as missing; the message names the exact property to set.
     */
    private static void requireSet(String propertyName, String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalStateException(propertyName
                    + " must be configured when vt.llm.visi-chat.default.framework is set");
        }
    }
}
