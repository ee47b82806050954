package com.calvitra.proposaloutline.dto;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An owner's outline with its status, risks, lock state and, for staged outlines, the source
 * documents, requirements and open review gate.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProposalOutlineResponseDto {
    private Integer id;
    private String ownerType;
    private Integer ownerId;
    private String ownerName;
    private Integer workspaceId;
    private String processingStatus;
    private String createdBy;
    private OffsetDateTime createdDate;
    private OffsetDateTime modifiedDate;
    private FlatOutlineStructureDto outlineData;
    private List<RiskAmbiguityDto> risksAndAmbiguities;
    private String errorMessage;
    private String errorCode;
    private String failedStage;
    private Boolean retryable;
    private List<OutlineSourceDocumentDto> outlineDocuments;
    private List<OutlineRequirementDto> requirements;
    private Map<Integer, List<Integer>> sectionRequirementIds;
    private OutlineGateStateDto gateState;
    private OffsetDateTime extractionReusedFrom;
    private boolean locked;
    private String lockedBy;
    private OffsetDateTime lockedAt;
    private boolean lockedByCurrentUser;
    private DocumentSyncResultDto documentSyncResults;
}
