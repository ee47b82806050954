/*
 * Shapes a SAM.gov opportunity for the client. buildResponse fills the base fields and the SAM.gov
 * details from one OpportunityFullDTO. buildScores separately fills the alignment score from a
 * business alignment row, so either method can run without the other. The award amount and its
 * currency are read through to the details, and awardAmountConverted is left for the caller to
 * fill.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.currency.dto.MonetaryAmount;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentSamGovRecord;
import com.calvitra.nextgen.dto.SamGovBusinessAlignmentScore;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An opportunity from SAM.gov with its details and alignment scores.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SamGovOpportunityResponse extends BaseOpportunityResponse {

    private OpportunityDetailsSamGovDTO details;

    private MonetaryAmount awardAmountConverted;

    @JsonIgnore
    public BigDecimal getAwardAmount() {
        return details != null ? details.getAwardAmount() : null;
    }

    @JsonIgnore
    public String getAwardAmountCurrency() {
        return details != null ? details.getAwardAmountCurrency() : null;
    }

    public SamGovOpportunityResponse buildResponse(OpportunityFullDTO opportunity) {
        copyOpportunity(opportunity.getOpportunityDTO());
        // The cast throws ClassCastException if the full DTO holds details from another source,
        // such as OCDS or manual.
        details = (OpportunityDetailsSamGovDTO) opportunity.getOpportunityDetailsDTO();
        return this;
    }

    private SamGovBusinessAlignmentScore score;

    public void buildScores(OpportunityBusinessAlignmentSamGovRecord record) {
        // Needs a non-null record. Some column names differ from the score names: typeScore feeds
        // contractTypeScore and popScore feeds placeOfPerformanceScore.
        score = SamGovBusinessAlignmentScore.builder()
                .totalScore(record.getScore())
                .classificationScore(record.getClassificationCodeScore())
                .contractTypeScore(record.getTypeScore())
                .setAsideScore(record.getSetAsideScore())
                .naicsScore(record.getNaicsCodeScore())
                .departmentAgencyScore(record.getDepartmentAgencyScore())
                .subTierScore(record.getSubTierScore())
                .officeScore(record.getOfficeScore())
                .officeLocationScore(record.getOfficeLocationScore())
                .placeOfPerformanceScore(record.getPopScore())
                .build();
    }
}
