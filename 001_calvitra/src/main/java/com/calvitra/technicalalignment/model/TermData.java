/*
 * Pairs a term and category with two counts, using Lombok-generated accessors, equality and a
 * builder.
 */
package com.calvitra.technicalalignment.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class TermData {
    private String term;
    private String category;
    private Integer frequencyCount;
    private Integer hits;
}
