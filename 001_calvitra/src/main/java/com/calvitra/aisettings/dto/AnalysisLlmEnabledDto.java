package com.calvitra.aisettings.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lightweight DTO indicating whether LLM-backed analysis features are enabled.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AnalysisLlmEnabledDto {

    /**
     * True only when the analysis toggle is on and the LLM is available.
     */
    private boolean enabled;
}
