/*
 * Decides whether the Visi Chat GenAI connection and the RAG endpoint come from
 * vt.llm.visi-chat.default.* properties instead of the database, and turns those properties into a
 * resolved settings object. Each half is switched on by a single property: a non-blank framework
 * for GenAI and a non-blank rag endpoint for RAG. At startup, validate parses the framework and
 * checks the fields it needs, so a bad config stops bean creation instead of failing at first use.
 * buildResolved then copies the halves that are in effect into a fresh DTO and leaves the rest
 * unset for the caller to fill.
 */
package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.config.VisiChatDefaultProperties;
import com.calvitra.systemaisettings.dto.RagSettings;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.model.AiSettings;
import com.calvitra.systemaisettings.model.AzureSettings;
import com.calvitra.systemaisettings.model.BedrockSettings;
import com.calvitra.systemaisettings.model.LiteLlmSettings;
import com.calvitra.systemaisettings.model.OllamaSettings;
import com.calvitra.systemaisettings.model.OpenAiSettings;

import jakarta.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/** vt.llm.visi-chat.default.*: a GenAI model and/or a RAG endpoint that take precedence over the database. Each is independently in effect when its field is set; when in effect the value is used regardless of the DB, failing with a clear error if incomplete. The on/off decision stays with the customer: on-prem follows the administrator's Visi Chat switch, cloud the per-workspace setting. */
@Service
@RequiredArgsConstructor
@Slf4j
public class VisiChatConfigLockService {

    /**
     * Property names reported in requireSet's error messages; keep them equal to the real keys so
     * that a failure points at the right setting.
     */
    public static final String VT_LLM_VISI_CHAT_DEFAULT_API_KEY = "vt.llm.visi-chat.default.api-key";
    public static final String VT_LLM_VISI_CHAT_DEFAULT_ENDPOINT = "vt.llm.visi-chat.default.endpoint";
    public static final String VT_LLM_VISI_CHAT_DEFAULT_MODEL = "vt.llm.visi-chat.default.model";

    private final VisiChatDefaultProperties properties;

    /**
     * Runs once after injection, and any IllegalStateException thrown here aborts bean creation,
     * so an unknown framework or a missing required field stops startup.
     */
    @PostConstruct
    void validate() {
        if (isGenAiManagedByConfig()) {
            AiFramework framework = parseFramework(properties.getFramework());
            requireFieldsForFramework(framework);
            // Builds the same settings object that buildResolved returns and runs its own
            // validate, which goes beyond the presence checks done just before.
            buildSettingsForFramework(framework).validate();
            log.info("Visi Chat GenAI connection is managed by configuration (framework={}); connection details come from config, override the DB and are read-only in the UI. The on/off decision stays with the customer: on-prem follows the administrator's Visi Chat switch, cloud the per-workspace setting.", framework);
        }
        // RAG gets no startup checks beyond the non-blank endpoint that switches it on; a missing
        // snippet count is filled later from the caller's default.
        if (isRagManagedByConfig()) {
            log.info("Visi Chat RAG connection is managed by configuration (endpoint={}); connection details come from config, override the DB and are read-only in the UI. Collections follow the Visi Chat on/off decision: on-prem the administrator's switch, cloud the per-workspace setting.", properties.getRag().getEndpoint());
        }
    }

    /**
     * Only the framework decides; an endpoint, model or key set without a framework is ignored.
     */
    public boolean isGenAiManagedByConfig() {
        return properties.getFramework() != null && !properties.getFramework().isBlank();
    }

    public boolean isRagManagedByConfig() {
        return properties.getRag() != null
                && properties.getRag().getEndpoint() != null
                && !properties.getRag().getEndpoint().isBlank();
    }

    /** Build the effective resolved settings for whichever configured halves are in effect, with Visi Chat enabled; unset halves are left for the caller to supply. */
    public SystemAiSettingsResolvedDto buildResolved(int defaultSnippetCount) {
        // Delegates with visiChatEnabled true, so both enabled and ragEnabled are true for any
        // config-managed half.
        return buildResolved(defaultSnippetCount, true);
    }

    /**
     * Build the effective resolved settings for whichever configured halves are in effect. The on/off decision arrives via {@code visiChatEnabled}, resolved by the caller. The config fields of whichever half is in effect are materialised; unset halves are left for the caller to supply.
     */
    public SystemAiSettingsResolvedDto buildResolved(int defaultSnippetCount, boolean visiChatEnabled) {
        SystemAiSettingsResolvedDto resolved = new SystemAiSettingsResolvedDto();

        if (isGenAiManagedByConfig()) {
            AiFramework framework = parseFramework(properties.getFramework());
            resolved.setFramework(framework);
            resolved.setEnabled(visiChatEnabled);
            // A missing streaming property counts as false.
            resolved.setStreaming(Boolean.TRUE.equals(properties.getStreaming()));
            resolved.setSettings(buildSettingsForFramework(framework));
            resolved.setGenAiManagedByConfig(true);
        }

        if (isRagManagedByConfig()) {
            resolved.setRagEnabled(visiChatEnabled);
            RagSettings rag = new RagSettings();
            rag.setEndpoint(properties.getRag().getEndpoint());
            // The config count wins when set: with snippetCount unset and defaultSnippetCount 5
            // the result is 5, and with snippetCount 8 it is 8.
            int count = properties.getRag().getSnippetCount() != null
                    ? properties.getRag().getSnippetCount()
                    : defaultSnippetCount;
            rag.setRetrievalSnippetCount(count);
            // A null sharingEnabled counts as false.
            rag.setSharingEnabled(Boolean.TRUE.equals(properties.getRag().getSharingEnabled()));
            resolved.setRagSettings(rag);
            resolved.setRagManagedByConfig(true);
        }

        // Set in every case, even when neither half is config-managed, so the caller always
        // receives the default.
        resolved.setDefaultRetrievalSnippetCount(defaultSnippetCount);
        return resolved;
    }

    /**
     * A switch expression over the enum, so it must cover every AiFramework constant to compile.
     * Bedrock copies only the model, and for LiteLLM the api-key property becomes the bearer
     * token.
     */
    private AiSettings buildSettingsForFramework(AiFramework framework) {
        return switch (framework) {
            case OLLAMA -> {
                OllamaSettings s = new OllamaSettings();
                s.setEndpoint(properties.getEndpoint());
                s.setModel(properties.getModel());
                yield s;
            }
            case OPENAI -> {
                OpenAiSettings s = new OpenAiSettings();
                s.setEndpoint(properties.getEndpoint());
                s.setModel(properties.getModel());
                s.setApiKey(properties.getApiKey());
                yield s;
            }
            case AZURE_OPENAI -> {
                AzureSettings s = new AzureSettings();
                s.setEndpoint(properties.getEndpoint());
                s.setModel(properties.getModel());
                s.setApiKey(properties.getApiKey());
                yield s;
            }
            case BEDROCK -> {
                BedrockSettings s = new BedrockSettings();
                s.setModel(properties.getModel());
                yield s;
            }
            case LITELLM -> {
                LiteLlmSettings s = new LiteLlmSettings();
                s.setEndpoint(properties.getEndpoint());
                s.setModel(properties.getModel());
                s.setBearerToken(properties.getApiKey());
                yield s;
            }
        };
    }

    /**
     * Checks presence only, in the listed order, so the first missing property is the one
     * reported. As a switch statement it still compiles when a new AiFramework constant has no
     * case here, and that framework would then get no checks.
     */
    private void requireFieldsForFramework(AiFramework framework) {
        switch (framework) {
            case OLLAMA -> {
                requireSet(VT_LLM_VISI_CHAT_DEFAULT_ENDPOINT, properties.getEndpoint());
                requireSet(VT_LLM_VISI_CHAT_DEFAULT_MODEL, properties.getModel());
            }
            // OpenAI needs no endpoint, so a null endpoint is passed straight into OpenAiSettings
            // by buildSettingsForFramework.
            case OPENAI -> {
                requireSet(VT_LLM_VISI_CHAT_DEFAULT_MODEL, properties.getModel());
                requireSet(VT_LLM_VISI_CHAT_DEFAULT_API_KEY, properties.getApiKey());
            }
            case AZURE_OPENAI -> {
                requireSet(VT_LLM_VISI_CHAT_DEFAULT_ENDPOINT, properties.getEndpoint());
                requireSet(VT_LLM_VISI_CHAT_DEFAULT_MODEL, properties.getModel());
                requireSet(VT_LLM_VISI_CHAT_DEFAULT_API_KEY, properties.getApiKey());
            }
            case BEDROCK -> requireSet(VT_LLM_VISI_CHAT_DEFAULT_MODEL, properties.getModel());
            case LITELLM -> {
                requireSet(VT_LLM_VISI_CHAT_DEFAULT_ENDPOINT, properties.getEndpoint());
                requireSet(VT_LLM_VISI_CHAT_DEFAULT_MODEL, properties.getModel());
                requireSet(VT_LLM_VISI_CHAT_DEFAULT_API_KEY, properties.getApiKey());
            }
        }
    }

    /**
     * Trims and upper-cases before matching, so " azure_openai " resolves to AZURE_OPENAI, while
     * an unknown name becomes an IllegalStateException listing the allowed values. Callers reach
     * it only after isGenAiManagedByConfig has confirmed the value is non-blank.
     */
    private static AiFramework parseFramework(String value) {
        try {
            return AiFramework.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException(
                    "vt.llm.visi-chat.default.framework='" + value + "' is invalid. Allowed: OLLAMA, OPENAI, AZURE_OPENAI, BEDROCK, LITELLM");
        }
    }

    /**
     * Null and whitespace-only values both count as unset.
     */
    private static void requireSet(String propertyName, String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalStateException(
                    propertyName + " must be configured when vt.llm.visi-chat.default.framework is set");
        }
    }
}
