/*
 * Holds the retrieval settings nested in SystemAiSettingsDto as ragSettings.
 */
package com.calvitra.systemaisettings.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RagSettings {
    private String endpoint;
    private int retrievalSnippetCount;
    private boolean sharingEnabled;
}
