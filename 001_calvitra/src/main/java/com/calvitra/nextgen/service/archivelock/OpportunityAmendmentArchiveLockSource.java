/*
 * Finds the compare-documents reports of an opportunity that another user has locked and returns
 * them as COMPARE_DOCS_REPORT items for the archive check.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.LockedItemType;
import com.calvitra.nextgen.repository.amendment.AmendmentRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class OpportunityAmendmentArchiveLockSource implements ArchiveLockSource {
    private final AmendmentRepository amendmentRepository;

    @Override
    public EntityTypeEnum supportedType() {
        // Registered under OPPORTUNITY, so only opportunity checks reach it.
        return EntityTypeEnum.OPPORTUNITY;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // The holder comes from isLockedBy and not from updatedBy. The repository receives
        // entityId first and also gets currentUsername, yet filtering by holder still happens
        // here.
        return amendmentRepository.getOpportunityReports(entityId, null, workspaceId, currentUsername)
                .stream()
                .filter(report -> ArchiveLockFilters.isLockedByAnotherUser(report.getIsLocked(), report.getIsLockedBy(), currentUsername))
                .map(report -> new LockedItem(LockedItemType.COMPARE_DOCS_REPORT, report.getName(), report.getIsLockedBy()))
                .toList();
    }
}
