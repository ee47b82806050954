/*
 * Builds the client view of an eBuy opportunity. buildResponse copies the shared fields and the
 * eBuy details and returns this. buildScores is called separately and adds the alignment score
 * taken from the eBuy record.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentEbuyRecord;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.nextgen.dto.EbuyBusinessAlignmentScore;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An opportunity from eBuy with its details and alignment scores.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EbuyOpportunityResponse extends BaseOpportunityResponse {

    private OpportunityDetailsEbuyDTO details;

    public EbuyOpportunityResponse buildResponse(OpportunityFullDTO opportunity) {
        copyOpportunity(opportunity.getOpportunityDTO());
        // The cast throws ClassCastException unless the details are eBuy details.
        details = (OpportunityDetailsEbuyDTO) opportunity.getOpportunityDetailsDTO();
        return this;
    }

    private EbuyBusinessAlignmentScore score;

    public void buildScores(OpportunityBusinessAlignmentEbuyRecord record) {
        // into maps the record's matching fields. The total is then set explicitly from the
        // record's score.
        score = record.into(EbuyBusinessAlignmentScore.class);
        score.setTotalScore(record.getScore());
    }
}
