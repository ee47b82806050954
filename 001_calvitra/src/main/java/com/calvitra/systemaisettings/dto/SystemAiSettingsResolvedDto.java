/*
 * Carries one set of AI settings as a plain getter/setter bean: the framework and its AiSettings
 * object, flags for generation, streaming and retrieval, retrieval settings, audit fields, a
 * default snippet count, and whether generation or retrieval settings come from configuration.
 */
package com.calvitra.systemaisettings.dto;

import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.model.AiSettings;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Resolved AI settings.
 *
 */
@Getter
@Setter
public class SystemAiSettingsResolvedDto {
    private Long id;

    private AiFramework framework;

    private boolean enabled;

    private AiSettings settings;

    private boolean streaming;

    private boolean ragEnabled;

    private RagSettings ragSettings;

    private Date createdAt;

    private Date updatedAt;

    private String createdBy;

    private String updatedBy;

    private int defaultRetrievalSnippetCount;

    private boolean genAiManagedByConfig;

    private boolean ragManagedByConfig;
}
