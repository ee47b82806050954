/*
 * Mutable holder for one archived opportunity, built through the Lombok builder or setters, with
 * equality and hashCode computed from every field. archivedAt is an OffsetDateTime, so it keeps
 * its UTC offset alongside the instant.
 */
package com.calvitra.nextgen.domain;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * DTO for a single archived opportunity.
 */
@Builder
@Getter @Setter
@NoArgsConstructor @AllArgsConstructor
@ToString
@EqualsAndHashCode
public class ArchivedOpportunityDTO {
    private Integer id;
    private String title;
    private String solicitationNumber;
    private String opportunitySource;
    private String opportunityType;
    private String departmentAgency;
    private String naicsCode;
    private OffsetDateTime archivedAt;
    private String archivedBy;
}
