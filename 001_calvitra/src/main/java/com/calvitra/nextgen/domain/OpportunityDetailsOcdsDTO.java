/*
 * Holds one OCDS detail row for an opportunity, linked back to it by opportunityId. It keeps flat
 * columns for search and display (buyer, contact, CPV, deadlines, value), array columns for
 * multi-valued data, and raw JSONB for nested release sections. Lombok generates the accessors,
 * the builder and both constructors; the all-args constructor follows field order, so reordering
 * fields changes its parameter order.
 */
package com.calvitra.nextgen.domain;

import org.jooq.JSONB;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Details of an opportunity sourced from an OCDS publisher (Find a Tender); fields follow OPPORTUNITY_DETAILS_OCDS.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class OpportunityDetailsOcdsDTO implements OpportunityDetailsDTO {

    /**
     * Lombok's getter for this field is what implements OpportunityDetailsDTO.getExternalId, so
     * renaming the field breaks that interface contract.
     */
    private String externalId;
    private String ocid;
    private String sourceCode;
    private String latestReleaseId;
    private LocalDateTime latestReleaseDate;
    private String tenderReference;
    private String status;
    /**
     * Publication and deadlines are date-times here, while OcdsRequest takes them as plain dates,
     * so mapping between the two types has to choose a time of day.
     */
    private LocalDateTime publishedDate;
    private LocalDateTime submissionDeadline;
    private LocalDateTime enquiryDeadline;
    private String procurementCategory;
    private String procedureType;
    private String procurementMethod;
    private String legalBasis;
    private Boolean aboveThreshold;
    private Boolean frameworkAgreement;
    private BigDecimal estimatedValue;
    private String currency;
    private String cpvCode;
    private String cpvDescription;
    /**
     * This is an array here, but OcdsRequest takes the same value as one comma-separated string,
     * so any mapping between them has to split or join it.
     */
    private String[] additionalCpvCodes;
    private String buyerName;
    private String buyerId;
    private String buyerStreetAddress;
    private String buyerLocality;
    private String buyerPostalCode;
    private String buyerRegion;
    private String buyerCountry;
    private String buyerType;
    private String buyerWebsite;
    private String contactName;
    private String contactEmail;
    private String contactTelephone;
    private String[] deliveryRegion;
    private String[] deliveryCountry;
    private String[] deliveryLocationDescription;
    private Integer numberOfLots;
    private LocalDate awardDate;
    private String[] supplierName;
    private String[] supplierId;
    private Boolean active;
    private String link;
    private LocalDateTime createdDate;
    /**
     * The JSONB fields carry jOOQ's raw JSON text without parsing it, so code that needs their
     * content has to parse it itself.
     */
    private JSONB documents;
    private JSONB contracts;
    private JSONB lots;
    private JSONB relatedProcesses;
    private Integer opportunityId;
    private Integer id;
    private JSONB planning;
    private JSONB awards;
    private JSONB tender;
    private JSONB parties;
    private String[] allTenderReferences;
    private String[] allNoticeTypes;
    private String[] allNoticeTypeDescriptions;
    private String noticeType;
    private String noticeTypeDescription;
    private String procurementStage;
    private String[] suitability;
    private String[] relatedProcessOcids;
}
