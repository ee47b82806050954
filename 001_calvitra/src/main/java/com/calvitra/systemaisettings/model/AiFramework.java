package com.calvitra.systemaisettings.model;

import lombok.Getter;

@Getter
public enum AiFramework {
    OLLAMA("Ollama"),
    OPENAI("OpenAI"),
    AZURE_OPENAI("Azure OpenAI"),
    BEDROCK("Bedrock");

    private final String value;

    AiFramework(String value) {
        this.value = value;
    }

    /**
     * Converts the enum name to lowercase with dashes for use as a property key.
     *
     * @return the property key (e.g., "azure-openai" for AZURE_OPENAI)
     */
    public String getPropertyKey() {
        return name().toLowerCase().replace('_', '-');
    }
}
