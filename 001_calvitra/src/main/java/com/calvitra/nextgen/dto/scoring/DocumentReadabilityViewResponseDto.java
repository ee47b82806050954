/*
 * Pairs a list of per-document readability scores with one shared thresholds object. Build it
 * through the Lombok builder or either constructor.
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
public class DocumentReadabilityViewResponseDto {
    
    private List<DocumentReadabilityScoreDto> scores;
    private DocThresholdsDto thresholds;
}
