package com.calvitra.nextgen.domain;

import com.calvitra.currency.dto.MonetaryAmount;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.user.dto.UserSummary;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * What the client gets for a proposal of any source: the proposal, the tracking and value of its
 * opportunity, and its stage; the subclasses add the source's details.
 */
@Data
public abstract class BaseProposalResponse {

    private Integer id;
    private Integer workspaceId;
    private UserSummary startedBy;
    private LocalDateTime startedDate;
    private String status;
    private String proposalType;
    private Integer opportunityId;
    private String title;
    private String description;
    private LocalDateTime archivedAt;
    private String archivedBy;
    private Integer archiveStatusId;
    private String archiveStatusName;
    private String archiveNote;
    private String opportunitySource;
    private UserSummary trackedBy;
    private LocalDateTime trackedDate;
    private BigDecimal estimatedValue;
    private String estimatedValueCurrency;
    private MonetaryAmount estimatedValueConverted;
    private String externalLink;
    private String stageName;
    private String stageColor;
    private Boolean hasProposalOutline;
    private List<AssigneeDTO> assignees;

    /**
     * Copies the proposal's values and those it takes from its opportunity; user names are filled
     * in later by the actor enricher.
     */
    protected void copyProposal(ProposalFullDTO proposal) {
        BeanUtils.copyProperties(proposal.getProposalDTO(), this, "startedBy");
        startedBy = UserSummary.of(proposal.getProposalDTO().getStartedBy());
        OpportunityDTO opportunity = proposal.getOpportunityDTO();
        if (opportunity != null) {
            opportunitySource = opportunity.getOpportunitySource();
            trackedBy = UserSummary.of(opportunity.getTrackedBy());
            trackedDate = opportunity.getTrackedDate();
            estimatedValue = opportunity.getEstimatedValue();
            estimatedValueCurrency = opportunity.getEstimatedValueCurrency();
            externalLink = opportunity.getExternalLink();
        }
    }
}
