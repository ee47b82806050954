/*
 * Carries the details of one eBuy proposal as a Lombok bean with a builder and both constructors.
 * It implements the empty ProposalDetailsDTO marker, so it can fill the details slot of
 * ProposalFullDTO or KanbanProposalRow.
 */
package com.calvitra.nextgen.dto;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Details of a proposal whose opportunity came from eBuy; fields follow PROPOSAL_DETAILS_EBUY, dates keep their offset.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ProposalDetailsEbuyDTO implements ProposalDetailsDTO {

    /**
     * Only the proposal's id, with no id of its own, unlike the manual and SAM.gov details.
     */
    private Integer proposalId;
    private String requestId;
    private String vehicleName;
    private String requestTitle;
    private OffsetDateTime postedDate;
    private OffsetDateTime dueDate;
    private String contactName;
    private String departmentAgency;
    private String subTier;
    private String uPiid;
    private String followOnRequirement;
    private String previousRfiInfo;
    private String contractType;
    private String delivery;
    private String awardMethod;
    private String category;
    private String contactEmail;
    private String contactPhone;
    private String contractVehicle;
    private String competitionType;
    private OffsetDateTime qaDeadline;
    /**
     * Held as text, not a number, unlike the BigDecimal amounts in the OCDS and SAM.gov details.
     */
    private String value;
    private OffsetDateTime createdDate;
    private String naicsCode;
    private String status;
}
