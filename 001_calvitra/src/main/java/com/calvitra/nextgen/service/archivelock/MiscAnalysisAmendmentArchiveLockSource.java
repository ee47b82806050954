/*
 * Finds the compare-documents reports of a misc-analysis entity that another user has locked and
 * returns them as COMPARE_DOCS_REPORT items for the archive check.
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
public class MiscAnalysisAmendmentArchiveLockSource implements ArchiveLockSource {
    private final AmendmentRepository amendmentRepository;

    @Override
    public EntityTypeEnum supportedType() {
        // Grouped under MISC_ANALYSIS next to the other misc-analysis sources.
        return EntityTypeEnum.MISC_ANALYSIS;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // Unlike the acronym and shredding sources, this one takes the holder from isLockedBy. The
        // repository also receives currentUsername, yet the filter is still what drops reports the
        // current user holds.
        return amendmentRepository.getMiscAnalysisReports(entityId, null, workspaceId, currentUsername)
                .stream()
                .filter(report -> ArchiveLockFilters.isLockedByAnotherUser(report.getIsLocked(), report.getIsLockedBy(), currentUsername))
                .map(report -> new LockedItem(LockedItemType.COMPARE_DOCS_REPORT, report.getName(), report.getIsLockedBy()))
                .toList();
    }
}
