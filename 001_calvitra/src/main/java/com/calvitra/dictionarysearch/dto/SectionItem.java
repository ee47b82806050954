/*
 * Describes one search hit within a section: its location and paragraph id, the enclosing header's
 * location and paragraph id, whether it is a header itself, and the matched terms.
 */
package com.calvitra.dictionarysearch.dto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class SectionItem {

    private String headerLocation;
    private Integer headerParagraphId;
    private String location;
    private Integer paragraphId;

    /**
     * Builder.Default makes the builder keep these initial values when they are not set; without
     * it, the builder would leave terms null.
     */
    @Builder.Default
    private boolean isHeader = false;
    @Builder.Default
    private List<String> terms = new ArrayList<>();

    /**
     * Flattens every list in termHitMap into one terms list, in the map's iteration order; for
     * example, {a=[x,y], b=[z]} gives [x,y,z]. The list from toList() cannot be modified, and a
     * null list value throws during flatMap.
     */
    public static SectionItem buildSectionItemInstance(String headerLocation, String location, Integer headerParagraphId, Integer paragraphId, boolean isHeader, Map<String, List<String>> termHitMap) {
        return SectionItem.builder()
                .headerLocation(headerLocation)
                .headerParagraphId(headerParagraphId)
                .location(location)
                .paragraphId(paragraphId)
                .isHeader(isHeader)
                .terms(termHitMap.values().stream().flatMap(Collection::stream).toList())
                .build();
    }
}
