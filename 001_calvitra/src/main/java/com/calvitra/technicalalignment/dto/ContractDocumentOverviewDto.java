/*
 * Lombok data holder for one contract document: its id, name, score, owning contract name and
 * document type, with builder and both constructors generated.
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
public class ContractDocumentOverviewDto {
    private String id;
    private String name;
    private Double score;
    private String contractName;
    private String documentType;
}
