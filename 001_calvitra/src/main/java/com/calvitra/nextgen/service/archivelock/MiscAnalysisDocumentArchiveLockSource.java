/*
 * Finds the rich-text documents of a misc-analysis entity that another user has locked and returns
 * them as RICH_TEXT_DOCUMENT items for the archive check.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.LockedItemType;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class MiscAnalysisDocumentArchiveLockSource implements ArchiveLockSource {
    private final NextgenDocumentRepository nextgenDocumentRepository;

    @Override
    public EntityTypeEnum supportedType() {
        // Registered under MISC_ANALYSIS.
        return EntityTypeEnum.MISC_ANALYSIS;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // The lookup takes workspaceId before entityId, the reverse of the acronym repository;
        // swapping them would query the wrong entity. Each summary's updatedBy serves as the lock
        // holder and its name labels the item.
        return nextgenDocumentRepository.findMiscAnalysisDocumentLockSummaries(workspaceId, entityId)
                .stream()
                .filter(doc -> ArchiveLockFilters.isLockedByAnotherUser(doc.locked(), doc.updatedBy(), currentUsername))
                .map(doc -> new LockedItem(LockedItemType.RICH_TEXT_DOCUMENT, doc.name(), doc.updatedBy()))
                .toList();
    }
}
