/*
 * Lombok data holder pairing a contract id with a hit count and a score, plus the score as
 * preformatted text.
 */
package com.calvitra.technicalalignment.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ContractHitCountDto {
    private String id;
    private Integer count;
    private Double score;
    private String scorePercent;
}
