/*
 * Holds one paragraph's id, index, counter and word count with a nested stats object; Lombok
 * generates accessors, equality, constructors and a builder.
 */
package com.calvitra.nextgen.dto.scoring;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class DocParagraphItemDto {

    private int id;
    private DocParagraphStatsDto paragraphStats;
    private int paragraphIndex;
    private int paragraphCounter;
    private int wordCount;

}
