package com.calvitra.systemaisettings.dto;

import jakarta.validation.constraints.NotNull;

/**
 * Body for the AI-feature toggles on /genAiSettings — {enabled} only. Used with both
 * /genAiSettings/ai/enabled (VisiChat) and /genAiSettings/analysis-llm/enabled (analysis).
 */
public record AiFeatureToggleRequest(@NotNull Boolean enabled) {
}
