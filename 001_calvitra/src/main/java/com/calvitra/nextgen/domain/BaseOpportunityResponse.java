package com.calvitra.nextgen.domain;

import com.calvitra.currency.dto.MonetaryAmount;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.user.dto.UserSummary;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * What the client gets for an opportunity of any source; the subclasses add the source's details
 * and, where a profile exists, its business alignment scores.
 */
@Data
public abstract class BaseOpportunityResponse {

    private Integer id;
    private Integer workspaceId;
    private String title;
    private String description;
    private Boolean tracked;
    private Boolean bestfit;
    private UserSummary trackedBy;
    private LocalDateTime trackedDate;
    private String opportunitySource;
    private String opportunityType;
    private LocalDateTime archivedAt;
    private String archivedBy;
    private Integer archiveStatusId;
    private String archiveStatusName;
    private String archiveNote;
    private BigDecimal estimatedValue;
    private String estimatedValueCurrency;
    private MonetaryAmount estimatedValueConverted;
    private String externalLink;
    private Integer proposalId;
    private Boolean proposalStarted;
    private Boolean hasArchivedProposal;
    private String stageName;
    private String stageColor;
    private boolean profileDefined;
    private List<AssigneeDTO> assignees;

    /**
     * Copies the opportunity's own values; the tracker's name is filled in later by the actor
     * enricher.
     */
    protected void copyOpportunity(OpportunityDTO opportunity) {
        BeanUtils.copyProperties(opportunity, this, "trackedBy");
        trackedBy = UserSummary.of(opportunity.getTrackedBy());
    }
}
