/*
 * Finds the shredding reports of a proposal that another user has locked and returns them as
 * SHREDDING_REPORT items for the archive check.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.LockedItemType;
import com.calvitra.nextgen.repository.shredding.ProposalShreddingReportRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class ProposalShreddingArchiveLockSource implements ArchiveLockSource {
    private final ProposalShreddingReportRepository proposalShreddingReportRepository;

    @Override
    public EntityTypeEnum supportedType() {
        // Registered under PROPOSAL.
        return EntityTypeEnum.PROPOSAL;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // Arguments go workspaceId first, then entityId. The report's updatedBy is the holder. For
        // example, a report locked with updatedBy u2 yields an item for u1 but none for u2.
        return proposalShreddingReportRepository.fetchProposalShredReports(workspaceId, entityId)
                .stream()
                .filter(report -> ArchiveLockFilters.isLockedByAnotherUser(report.getLocked(), report.getUpdatedBy(), currentUsername))
                .map(report -> new LockedItem(LockedItemType.SHREDDING_REPORT, report.getName(), report.getUpdatedBy()))
                .toList();
    }
}
