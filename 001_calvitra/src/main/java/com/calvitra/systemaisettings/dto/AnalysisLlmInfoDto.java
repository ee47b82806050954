package com.calvitra.systemaisettings.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;

/**
 * NON_NULL drops unset strings such as framework, model and endpoint from the JSON. The boolean
 * flags are primitives and are always written.
 */
@Data
@Builder(toBuilder = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AnalysisLlmInfoDto {

    /** True when the configured endpoint currently passes a health check. */
    private boolean enabled;

    /** True when an analysis LLM is configured. */
    private boolean configured;

    /** Admin toggle for the analysis feature. */
    private boolean adminEnabled;

    /** Framework of the configured LLM. */
    private String framework;

    /** Configured model name. */
    private String model;

    /** Configured endpoint. */
    private String endpoint;
}
