/*
 * Request body for the test and save endpoints, carrying the framework, free-form JSON settings,
 * streaming and retrieval options, and audit fields.
 */
package com.calvitra.systemaisettings.dto;

import com.fasterxml.jackson.databind.JsonNode;
import com.calvitra.systemaisettings.model.AiFramework;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SystemAiSettingsDto {
    private Long id;
    private AiFramework framework;
    private boolean enabled;
    /**
     * Kept as raw JSON, so its keys are not checked at this layer.
     */
    private JsonNode settings;
    private boolean streaming;
    private boolean ragEnabled;
    private RagSettings ragSettings;
    private Date createdAt;
    private Date updatedAt;
    private String createdBy;
    private String updatedBy;
}
