/*
 * Immutable value made by its Lombok builder; unset fields stay null or zero.
 */
package com.calvitra.analysis.nlp.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class HiddenVerbAnnotation {
    private final String noun;
    private final String text;
    private final int start;
    private final int end;
}
