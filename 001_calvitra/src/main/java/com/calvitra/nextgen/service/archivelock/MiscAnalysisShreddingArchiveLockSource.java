/*
 * Finds the shredding reports of a misc-analysis entity that another user has locked and returns
 * them as SHREDDING_REPORT items for the archive check.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.LockedItemType;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisShreddingReportRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class MiscAnalysisShreddingArchiveLockSource implements ArchiveLockSource {
    private final MiscAnalysisShreddingReportRepository miscAnalysisShreddingReportRepository;

    @Override
    public EntityTypeEnum supportedType() {
        // Registered under MISC_ANALYSIS.
        return EntityTypeEnum.MISC_ANALYSIS;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // Arguments go workspaceId first, then entityId. The report's updatedBy is the holder. For
        // example, a report locked with updatedBy u2, checked by u1, yields one item; checked by
        // u2, it yields none.
        return miscAnalysisShreddingReportRepository.fetchMiscAnalysisShredReports(workspaceId, entityId)
                .stream()
                .filter(report -> ArchiveLockFilters.isLockedByAnotherUser(report.getLocked(), report.getUpdatedBy(), currentUsername))
                .map(report -> new LockedItem(LockedItemType.SHREDDING_REPORT, report.getName(), report.getUpdatedBy()))
                .toList();
    }
}
