/*
 * One ignore entry, pairing a word with a flag that marks it as a regular expression.
 */
package com.calvitra.settings.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AcronymIgnore {

    @JsonProperty(value = "ignoreWord")
    private String ignoreWord;

    @JsonProperty(value = "regex")
    private boolean regex;
}
