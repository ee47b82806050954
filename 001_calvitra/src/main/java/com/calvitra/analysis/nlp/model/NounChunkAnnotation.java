/*
 * Immutable annotation made by its Lombok builder.
 */
package com.calvitra.analysis.nlp.model;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class NounChunkAnnotation {
    private final String text;
    private final int start;
    private final int end;
    /**
     * Null if never set on the builder.
     */
    private final List<String> constituentNouns;
}
