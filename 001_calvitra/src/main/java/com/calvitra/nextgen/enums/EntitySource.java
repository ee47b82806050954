/*
 * Names where an entity comes from; toString returns stored text that equals each constant's name.
 */
package com.calvitra.nextgen.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum EntitySource {
    SAM_GOV("SAM_GOV"),
    FIND_A_TENDER("FIND_A_TENDER"),
    MANUAL("MANUAL"),
    EBUY("EBUY");

    private final String text;

    @Override
    public String toString() {
        return text;
    }
}
