/*
 * Carries an opportunity's name, document id string and document list, with Lombok-generated
 * accessors, builder and constructors.
 */
package com.calvitra.technicalalignment.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OpportunityOverviewDto {
    private String name;
    private String opportunityDocumentId;
    private List<DocumentInfoDto> documents;
}
