/*
 * Finds the shredding reports of an opportunity that another user has locked and returns them as
 * SHREDDING_REPORT items for the archive check.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.LockedItemType;
import com.calvitra.nextgen.repository.shredding.OpportunityShreddingReportRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class OpportunityShreddingArchiveLockSource implements ArchiveLockSource {
    private final OpportunityShreddingReportRepository opportunityShreddingReportRepository;

    @Override
    public EntityTypeEnum supportedType() {
        // Registered under OPPORTUNITY, so opportunity checks include it.
        return EntityTypeEnum.OPPORTUNITY;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // Arguments go workspaceId first, then entityId. The report's updatedBy stands in as the
        // holder. For example, two reports locked by u2 and one unlocked, checked by u1, give two
        // items.
        return opportunityShreddingReportRepository.fetchOpportunityShredReports(workspaceId, entityId)
                .stream()
                .filter(report -> ArchiveLockFilters.isLockedByAnotherUser(report.getLocked(), report.getUpdatedBy(), currentUsername))
                .map(report -> new LockedItem(LockedItemType.SHREDDING_REPORT, report.getName(), report.getUpdatedBy()))
                .toList();
    }
}
