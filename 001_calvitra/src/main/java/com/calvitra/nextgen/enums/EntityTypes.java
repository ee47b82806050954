/*
 * Lists entity type discriminators; toString returns stored text equal to each constant's name.
 */
package com.calvitra.nextgen.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum EntityTypes {
    US_GOV_CON("US_GOV_CON"),
    OCDS("OCDS"),
    SIMPLE("SIMPLE");

    private final String text;

    @Override
    public String toString() {
        return text;
    }
}
