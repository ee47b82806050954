/*
 * Wraps AcronymIgnore entries together with the inherited Settings metadata.
 */
package com.calvitra.settings.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class AcronymIgnoreList extends Settings {

    /**
     * Starts empty, so a newly constructed instance holds a list rather than null.
     */
    @JsonProperty(value = "ignoreList", required = true)
    private List<AcronymIgnore> ignoreList = new ArrayList<>();
}
