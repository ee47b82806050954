/*
 * Serializable settings holder, read from JSON that ignores unknown properties, with a single
 * enabled switch.
 */
package com.calvitra.findatender.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class FindATenderSettings implements Serializable {

    /**
     * Builder.Default keeps false for builds that never set enabled.
     */
    @Builder.Default
    @JsonProperty("enabled")
    private Boolean enabled = false;
}
