package com.calvitra.nextgen.domain;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A search of UK tender (OCDS) opportunities, one page of it. Dates are in the US date format; the value range is parsed as numbers.
 */
@Getter
@Setter
@NoArgsConstructor
public class OpportunitySearchOcdsRequest {

    private Integer pageSize = 1000;
    private Integer pageNumber = 0;
    private String sortColumn;
    private String sortOrder = "DESC";
    private String title;
    private String buyerName;
    private String cpvCode;
    private String tenderReference;
    private List<String> procurementStage;
    private String buyerType;
    private String buyerRegion;
    private String deliveryRegion;
    private String sourceCode;
    private List<String> noticeTypeCode;
    private String procedureType;
    private List<String> status;
    private Boolean aboveThreshold;
    private Boolean frameworkAgreement;
    private String keywords;
    private String publishedFrom;
    private String publishedTo;
    private String submissionDeadlineFrom;
    private String submissionDeadlineTo;
    private String estimatedValueFrom;
    private String estimatedValueTo;
}
