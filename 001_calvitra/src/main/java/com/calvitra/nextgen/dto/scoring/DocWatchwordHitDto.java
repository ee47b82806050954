/*
 * Plain data holder for one document hit, with display class names, suggested replacements and a
 * start and end position; Lombok generates accessors, equality, toString, a builder and both
 * constructors.
 */
package com.calvitra.nextgen.dto.scoring;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocWatchwordHitDto {
    private boolean ignored;
    private String issueType;
    private String legendClass;
    private String backgroundColor;
    private String highlightClass;
    private String annotatedDocCommentAuthor;
    private String hint;
    private String text;
    private String pattern;
    private String description;
    /**
     * The builder sets no default, so this stays null unless given.
     */
    private List<String> changeTo;
    private List<String> group;
    private int occurrences;
    private int start;
    private int end;
}
