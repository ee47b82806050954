/*
 * Plain data holder whose Lombok annotations generate getters, setters, equals, hashCode,
 * toString, a builder and both no-argument and all-argument constructors.
 */
package com.calvitra.nextgen.dto.scoring;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocHiddenVerbDto {
    private boolean ignored;
    private String issueType;
    private String legendClass;
    private String backgroundColor;
    private String highlightClass;
    private String annotatedDocCommentAuthor;
    private String hint;
    /**
     * These are primitive ints, so a builder call that omits them leaves both at zero.
     */
    private int start;
    private int end;
    private String noun;
    private String text;
}
