/*
 * Settings object that is read from and written to JSON, with a builder, accessors and value
 * equality. Unknown JSON properties are ignored on read, so extra stored keys do not break
 * parsing.
 */
package com.calvitra.samgov.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class SamGovSettings implements Serializable {

    /**
     * Builder.Default keeps false when the builder leaves this unset, so a bare built object
     * reports disabled.
     */
    @Builder.Default
    @JsonProperty("enabled")
    private Boolean enabled = false;
}
