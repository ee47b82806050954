/*
 * Finds the acronym reports of a proposal that another user has locked and returns them as
 * ACRONYM_REPORT items for the archive check to gather.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.LockedItemType;
import com.calvitra.nextgen.repository.acronym.AcronymReportRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class ProposalAcronymArchiveLockSource implements ArchiveLockSource {
    private final AcronymReportRepository acronymReportRepository;

    @Override
    public EntityTypeEnum supportedType() {
        // Registered under PROPOSAL, so only proposal checks query it.
        return EntityTypeEnum.PROPOSAL;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // Unlike the shredding and document lookups, this repository takes entityId first. The
        // report's updatedBy serves as the holder in both the filter and the item.
        return acronymReportRepository.getReports(entityId, workspaceId).stream()
                .filter(report -> ArchiveLockFilters.isLockedByAnotherUser(report.getLocked(), report.getUpdatedBy(), currentUsername))
                .map(report -> new LockedItem(LockedItemType.ACRONYM_REPORT, report.getName(), report.getUpdatedBy()))
                .toList();
    }
}
