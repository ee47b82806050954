package com.calvitra.nextgen.domain;

import java.time.LocalDate;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * A request to create or edit a UK tender (OCDS) opportunity entered by hand: the manual fields plus those of OCDS. Lists are comma-separated; dates are year-month-day.
 */
@Data
@SuperBuilder
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class OcdsRequest extends ManualOpportunityRequest {

    private String ocid;
    private String status;
    private LocalDate publishedDate;
    private LocalDate submissionDeadline;
    private LocalDate enquiryDeadline;
    private String procurementStage;
    private String procedureType;
    private Boolean frameworkAgreement;
    private String cpvCode;
    private String cpvDescription;
    private String additionalCpvCodes;
    private String buyerName;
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
    private String deliveryRegion;
    private Integer numberOfLots;
    private String suitability;
    private String noticeType;
}
