package com.calvitra.nextgen.dto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * One proposal card of the Kanban query: where it stands, its opportunity's value and the details
 * of its source.
 */
@Data
public class KanbanProposalRow {

    private Integer proposal_id;
    private Integer opportunityId;
    private String title;
    private String startedBy;
    private Integer position;
    private Integer column_id;
    private BigDecimal estimatedValue;
    private String estimatedValueCurrency;
    private BigDecimal sourceEstimatedValue;
    private String sourceEstimatedValueCurrency;
    private ProposalDetailsDTO proposalDetailsDTO;
}
