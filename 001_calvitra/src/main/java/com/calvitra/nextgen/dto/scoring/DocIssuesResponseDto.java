/*
 * Holds one page of DocParagraphItemDto items with paging counters; nothing here derives the
 * counters or the flags from content, so the caller sets each one.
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
public class DocIssuesResponseDto {
    private List<DocParagraphItemDto> content;
    private int totalElements;
    private int totalPages;
    private int number;
    private int size;
    private int numberOfElements;
    private boolean first;
    private boolean last;
    private boolean empty;

}
