/*
 * Shapes a Find a Tender opportunity for the client. buildResponse fills the base fields and casts
 * the source details to the OCDS type, which throws ClassCastException for any other source;
 * buildScores fills the alignment score from its own row.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentUkTenderRecord;
import com.calvitra.nextgen.dto.UkTenderBusinessAlignmentScore;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An opportunity from Find a Tender (OCDS) with its details and alignment scores.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UkTenderOpportunityResponse extends BaseOpportunityResponse {

    private OpportunityDetailsOcdsDTO details;

    public UkTenderOpportunityResponse buildResponse(OpportunityFullDTO opportunity) {
        copyOpportunity(opportunity.getOpportunityDTO());
        details = (OpportunityDetailsOcdsDTO) opportunity.getOpportunityDetailsDTO();
        return this;
    }

    private UkTenderBusinessAlignmentScore score;

    public void buildScores(OpportunityBusinessAlignmentUkTenderRecord record) {
        // into copies each column onto the score field with the matching name. The record's total
        // is in a column named score, not totalScore, so it has to be set by hand afterwards.
        score = record.into(UkTenderBusinessAlignmentScore.class);
        score.setTotalScore(record.getScore());
    }
}
