/*
 * Holds one SAM.gov detail row for an opportunity, linked back to it by opportunityId: agency
 * hierarchy, notice type and dates, set-aside, classification codes, place of performance, award
 * and contacts. Lombok generates the accessors, the builder and both constructors; the all-args
 * constructor follows field order, so reordering fields changes its parameter order.
 */
package com.calvitra.nextgen.domain;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Details of an opportunity sourced from SAM.gov; fields follow OPPORTUNITY_DETAILS_SAM_GOV.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class OpportunityDetailsSamGovDTO implements OpportunityDetailsDTO {

    /**
     * Lombok's getter for this field is what implements OpportunityDetailsDTO.getExternalId, so
     * renaming the field breaks that interface contract.
     */
    private String externalId;
    private String departmentAgency;
    private String cgac;
    private String subTier;
    private String fpdsCode;
    private String office;
    private String aacCode;
    private LocalDateTime postedDate;
    private String type;
    private String baseType;
    private String archiveType;
    private LocalDate archiveDate;
    private String setAsideCode;
    private String setAside;
    private LocalDateTime responseDeadline;
    private String naicsCode;
    private String classificationCode;
    private String popStreetAddress;
    private String popCity;
    private String popState;
    private String popZip;
    private String popCountry;
    private Boolean active;
    private String awardNumber;
    private LocalDate awardDate;
    /**
     * The amount and its currency in awardAmountCurrency belong together.
     * SamGovOpportunityResponse reads both through its own getters, so they must be set as a pair
     * for the amount to be read correctly.
     */
    private BigDecimal awardAmount;
    private String awardee;
    private String primaryContactTitle;
    private String primaryContactFullname;
    private String primaryContactEmail;
    private String primaryContactPhone;
    private String primaryContactFax;
    private String secondaryContactTitle;
    private String secondaryContactFullname;
    private String secondaryContactEmail;
    private String secondaryContactPhone;
    private String secondaryContactFax;
    private String organizationType;
    private String state;
    private String city;
    private String zipCode;
    private String countryCode;
    private String additionalInfoLink;
    private String link;
    private Integer opportunityId;
    private Integer id;
    private LocalDateTime createdDate;
    private String awardAmountCurrency;
}
