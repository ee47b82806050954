/*
 * Same Lombok-generated accessors, builder and constructors as the sentence DTO, but with a text
 * field in place of hintMultiple and wordCount.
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
public class DocLongWordDto {

    /**
     * A builder call that skips ignored leaves it false.
     */
    private boolean ignored;

    private String issueType;

    private String legendClass;

    private String backgroundColor;

    private String highlightClass;

    private String annotatedDocCommentAuthor;

    private String hint;

    private String text;

    private int start;

    private int end;


}
