/*
 * Holds one export setting name and its value; Lombok generates accessors, and Jackson ignores
 * unknown JSON fields.
 */
package com.calvitra.terms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportSettingInfo {
    private String setting;
    private String value;
}
