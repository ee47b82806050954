/*
 * Carries one miscellaneous analysis back to callers, combining its identity, dates, activity
 * counts, flags, archive details and assignees. Lombok generates the accessors, constructors and
 * builder. fromDTO copies identity, date, flag and archive fields from the DTO and leaves every
 * count, lastActivityDate and assignees null for the caller to set.
 */
package com.calvitra.nextgen.miscanalysis.domain;

import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.miscanalysis.dto.MiscAnalysisDTO;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class MiscAnalysisResponse {
    private Integer id;
    private Integer workspaceId;
    private String name;
    private String description;
    private String createdBy;
    private LocalDateTime createdDate;
    private LocalDateTime updatedDate;

    // Stats
    private Integer documentCount;
    private Integer shreddingReportCount;
    private Integer amendmentReportCount;
    private Integer writingAndEditingCount;
    private Integer proposalWritingCount;
    private Integer acronymReportCount;
    private Boolean hasTechnicalAlignment;
    private Boolean hasProposalOutline;
    private LocalDateTime lastActivityDate;

    // Archive metadata
    private LocalDateTime archivedAt;
    private String archivedBy;
    private Integer archiveStatusId;
    private String archiveStatusName;
    private String archiveNote;

    // Assignments
    private List<AssigneeDTO> assignees;

    /**
     * Needs a non-null dto, or the first getter call throws NullPointerException. Values are
     * passed through unchanged. The six counts, lastActivityDate and assignees are never set here,
     * so they stay null.
     */
    public static MiscAnalysisResponse fromDTO(MiscAnalysisDTO dto) {
        return MiscAnalysisResponse.builder()
                .id(dto.getId())
                .workspaceId(dto.getWorkspaceId())
                .name(dto.getName())
                .description(dto.getDescription())
                .createdBy(dto.getCreatedBy())
                .createdDate(dto.getCreatedDate())
                .updatedDate(dto.getUpdatedDate())
                .hasTechnicalAlignment(dto.getHasTechnicalAlignment())
                .hasProposalOutline(dto.getHasProposalOutline())
                .archivedAt(dto.getArchivedAt())
                .archivedBy(dto.getArchivedBy())
                .archiveStatusId(dto.getArchiveStatusId())
                .archiveStatusName(dto.getArchiveStatusName())
                .archiveNote(dto.getArchiveNote())
                .build();
    }
}
