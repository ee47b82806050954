/*
 * Finds the rich-text documents of an opportunity that another user has locked and returns them as
 * RICH_TEXT_DOCUMENT items for the archive check.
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
public class OpportunityDocumentArchiveLockSource implements ArchiveLockSource {
    private final NextgenDocumentRepository nextgenDocumentRepository;

    @Override
    public EntityTypeEnum supportedType() {
        // Registered under OPPORTUNITY.
        return EntityTypeEnum.OPPORTUNITY;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // The lookup takes workspaceId before entityId. Each summary's updatedBy is treated as the
        // lock holder, so a document locked by the current user is dropped, and one whose locked
        // flag is null counts as unlocked.
        return nextgenDocumentRepository.findOpportunityDocumentLockSummaries(workspaceId, entityId)
                .stream()
                .filter(doc -> ArchiveLockFilters.isLockedByAnotherUser(doc.locked(), doc.updatedBy(), currentUsername))
                .map(doc -> new LockedItem(LockedItemType.RICH_TEXT_DOCUMENT, doc.name(), doc.updatedBy()))
                .toList();
    }
}
