/*
 * Holds one proposal's row in a list: proposal fields, related opportunity and archive details,
 * aggregated document counts and assignees. Lombok's @Data adds getters, setters, equals, hashCode
 * and toString. @NoArgsConstructor lets an empty instance be filled through setters. @Builder
 * creates instances through the explicit all-args constructor below. No logic runs beyond storing
 * values.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.user.dto.UserSummary;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Summary row of a proposal as shown in the proposal list.
 */
@Data
@NoArgsConstructor
@Builder
public class ProposalListItem {

    // -----------------------------------------------------------------------
    // Proposal fields
    // -----------------------------------------------------------------------
    private Integer        id;
    /**
     * Boxed types here and below accept null, so an absent value stays null instead of defaulting
     * to zero or false.
     */
    private Integer        opportunityId;
    private String         externalId;
    private String         title;
    private String         departmentAgency;
    private UserSummary    startedBy;
    private LocalDateTime  startedDate;
    private Integer        businessAlignmentScore;
    private String         status;
    private String         stageName;
    private String         stageColor;
    private String         externalLink;
    private LocalDateTime  dueDate;

    // -----------------------------------------------------------------------
    // Opportunity fields
    // -----------------------------------------------------------------------
    private String  customer;
    private String  archivedBy;
    private LocalDateTime archivedAt;
    private Integer archiveStatusId;
    private String  archiveStatusName;
    private String  archiveNote;
    /**
     * Declared as Boolean, not boolean, so Lombok names its getter getHasArchivedOpportunity
     * rather than isHasArchivedOpportunity.
     */
    private Boolean hasArchivedOpportunity;

    // -----------------------------------------------------------------------
    // Aggregated counts
    // -----------------------------------------------------------------------
    private Integer documentCount;
    /**
     * Each count is stored as given, and no check ties it to documentCount or requires it to be
     * non-negative.
     */
    private Integer researchDocCount;
    private Integer shreddingReportCount;
    private Integer amendmentReportCount;
    private Integer proposalWritingCount;
    private Integer acronymCount;
    private Boolean hasProposalOutline;

    /**
     * The list reference is stored as passed and returned by the generated getter, so later
     * changes to that list show up in this row and in its equals and hashCode.
     */
    private List<AssigneeDTO> assignees;

    public ProposalListItem(Integer id, Integer opportunityId, String externalId, String title,
                     String departmentAgency, UserSummary startedBy, LocalDateTime startedDate,
                     Integer businessAlignmentScore, String status, String stageName, String stageColor,
                     String externalLink, LocalDateTime dueDate, String customer, String archivedBy,
                     LocalDateTime archivedAt, Integer archiveStatusId, String archiveStatusName,
                     String archiveNote, Boolean hasArchivedOpportunity, Integer documentCount,
                     Integer researchDocCount, Integer shreddingReportCount, Integer amendmentReportCount,
                     Integer proposalWritingCount, Integer acronymCount, Boolean hasProposalOutline,
                     List<AssigneeDTO> assignees) {
        // Each parameter goes straight to its field, with no copying, validation or null handling.
        this.id                     = id;
        this.opportunityId          = opportunityId;
        this.externalId             = externalId;
        this.title                  = title;
        this.departmentAgency       = departmentAgency;
        this.startedBy              = startedBy;
        this.startedDate            = startedDate;
        this.businessAlignmentScore = businessAlignmentScore;
        this.status                 = status;
        this.stageName              = stageName;
        this.stageColor             = stageColor;
        this.externalLink           = externalLink;
        this.dueDate                = dueDate;
        this.customer               = customer;
        this.archivedBy             = archivedBy;
        this.archivedAt             = archivedAt;
        this.archiveStatusId        = archiveStatusId;
        this.archiveStatusName      = archiveStatusName;
        this.archiveNote            = archiveNote;
        this.hasArchivedOpportunity = hasArchivedOpportunity;
        this.documentCount          = documentCount;
        this.researchDocCount       = researchDocCount;
        this.shreddingReportCount   = shreddingReportCount;
        this.amendmentReportCount   = amendmentReportCount;
        this.proposalWritingCount   = proposalWritingCount;
        this.acronymCount           = acronymCount;
        this.hasProposalOutline     = hasProposalOutline;
        this.assignees              = assignees;
    }
}
