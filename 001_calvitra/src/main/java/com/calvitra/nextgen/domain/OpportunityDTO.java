/*
 * Carries one opportunity row plus the values that listings join to it: tracking and archive
 * state, the estimated value with its currency, the alignment score, proposal flags, document and
 * report counts, and the stage name and colour. Every field is a nullable wrapper type, so a value
 * that was never joined or set reaches the client as null, not as zero or false.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.nextgen.dto.BaseBusinessAlignmentScore;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * An opportunity row (OPPORTUNITY) with the values that listings join to it.
 */
@Data
public class OpportunityDTO {

    private Integer id;
    private Integer workspaceId;
    private String title;
    private String description;
    private Boolean tracked;
    private Boolean bestfit;
    private String trackedBy;
    private LocalDateTime trackedDate;
    private String opportunitySource;
    private String opportunityType;
    private LocalDateTime archivedAt;
    private String archivedBy;
    private BigDecimal estimatedValue;
    private String externalLink;
    private String estimatedValueCurrency;
    private Integer archiveStatusId;
    private String archiveNote;
    private String archiveStatusName;
    /**
     * The field is typed as the base score, so a source-specific subclass such as
     * EbuyBusinessAlignmentScore can be stored here; without a cast, only totalScore can be read.
     */
    private BaseBusinessAlignmentScore score;
    private Integer proposalId;
    private Boolean proposalStarted;
    private Boolean hasArchivedProposal;
    private Integer documentCount;
    private Integer researchDocCount;
    private Integer shreddingReportCount;
    private Integer amendmentReportCount;
    private Boolean hasTechnicalAlignment;
    private String stageName;
    private String stageColor;
    private LocalDateTime dueDate;
}
