/*
 * Plain Lombok data holder: @Data adds accessors, equals, hashCode and toString, while @Builder
 * and both constructors let callers fill it stepwise or all at once.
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
public class DocPassiveDto {
    private boolean ignored;
    private String issueType;
    private String legendClass;
    private String backgroundColor;
    private String highlightClass;
    private String annotatedDocCommentAuthor;
    private String hint;
    private int start;
    private int end;
    private String verb;
    private String passivePiece;
}
