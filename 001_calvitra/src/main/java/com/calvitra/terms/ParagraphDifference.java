/*
 * Pairs a piece of text with its DiffUtils operation, as a Lombok bean with a builder and both
 * constructors.
 */
package com.calvitra.terms;

import com.calvitra.utils.DiffUtils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ParagraphDifference {
    private String text;
    private DiffUtils.Operation operation;
}
