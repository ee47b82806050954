/*
 * Holds one marked text span's display and annotation data as a mutable value, with Lombok
 * generating getters, setters, field-by-field equality, toString, both constructors and a builder.
 */
package com.calvitra.nextgen.dto.scoring;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DocAdverbDto {

    private boolean ignored;
    private String issueType;
    private String legendClass;
    private String backgroundColor;
    private String highlightClass;
    private String annotatedDocCommentAuthor;
    private String hint;
    /**
     * Built without explicit values, start and end default to 0.
     */
    private int start;
    private int end;
    private String text;
}
