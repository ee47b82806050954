/*
 * Finds the acronym reports of a misc-analysis entity that another user has locked and returns
 * them as ACRONYM_REPORT items for the archive check to gather.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.LockedItemType;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisAcronymReportRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class MiscAnalysisAcronymArchiveLockSource implements ArchiveLockSource {
    private final MiscAnalysisAcronymReportRepository miscAnalysisAcronymReportRepository;

    @Override
    public EntityTypeEnum supportedType() {
        // Files this source under MISC_ANALYSIS, so the registry hands it out only when that type
        // is checked.
        return EntityTypeEnum.MISC_ANALYSIS;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // The report's updatedBy stands in as the lock holder, both in the filter and in the item.
        // For example, three reports (one locked by the current user, one locked by u2, one
        // unlocked) yield one item held by u2.
        return miscAnalysisAcronymReportRepository.getReports(entityId, workspaceId).stream()
                .filter(report -> ArchiveLockFilters.isLockedByAnotherUser(report.getLocked(), report.getUpdatedBy(), currentUsername))
                .map(report -> new LockedItem(LockedItemType.ACRONYM_REPORT, report.getName(), report.getUpdatedBy()))
                .toList();
    }
}
