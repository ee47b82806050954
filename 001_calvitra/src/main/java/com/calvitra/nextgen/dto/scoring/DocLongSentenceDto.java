/*
 * Lombok supplies accessors, equals, hashCode, toString, a builder and no-arg and all-args
 * constructors for this plain data holder.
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
public class DocLongSentenceDto {

    private boolean ignored;

    private String issueType;

    private String legendClass;

    private String backgroundColor;

    private String highlightClass;

    private String annotatedDocCommentAuthor;

    private String hint;

    private String hintMultiple;

    /**
     * Primitive ints default to 0 when the builder omits start, end or wordCount.
     */
    private int start;

    private int end;

    private int wordCount;
}
