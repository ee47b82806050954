package com.calvitra.systemaisettings.model;

import lombok.Getter;

/**
 * Enumeration of supported AI frameworks and their display names.
 * Provides conversion to property keys.
 * 
 */
@Getter
public enum AiFramework {
    /** Local AI framework using Ollama. */
    OLLAMA("Ollama"),

    /** OpenAI's hosted API service. */
    OPENAI("OpenAI"),

    /** Microsoft Azure's hosted OpenAI service. */
    AZURE_OPENAI("Azure OpenAI"),

    /** Amazon Bedrock's hosted model service. */
    BEDROCK("Bedrock"),

    /** A LiteLLM gateway exposing an OpenAI-compatible Chat Completions API. */
    LITELLM("LiteLLM");

    /** Display name of the framework. */
    private final String value;

    /**
     * The display name, e.g. "Azure OpenAI", is separate from getPropertyKey(). That key comes
     * from the constant name.
     */
    AiFramework(String value) {
        this.value = value;
    }

    /**
     * Convert enum name to kebab-case property key format.
     * E.g., AZURE_OPENAI -> "azure-openai"
     * 
     * @return kebab-case property key
     */
    public String getPropertyKey() {
        // Renaming a constant changes its key. For example, LITELLM gives "litellm".
        return this.name().toLowerCase().replace('_', '-');
    }
}
