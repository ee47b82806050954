/*
 * Finds the rich-text documents of a proposal that another user has locked and returns them as
 * RICH_TEXT_DOCUMENT items, using the proposal document repository.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.LockedItemType;
import com.calvitra.nextgen.repository.ProposalDocumentRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class ProposalDocumentArchiveLockSource implements ArchiveLockSource {
    private final ProposalDocumentRepository proposalDocumentRepository;

    @Override
    public EntityTypeEnum supportedType() {
        // Registered under PROPOSAL.
        return EntityTypeEnum.PROPOSAL;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // The lookup takes workspaceId before entityId. Each summary's updatedBy is the holder, so
        // documents the current user locked are left out, and those with a null locked flag count
        // as unlocked.
        return proposalDocumentRepository.findProposalDocumentLockSummaries(workspaceId, entityId)
                .stream()
                .filter(doc -> ArchiveLockFilters.isLockedByAnotherUser(doc.locked(), doc.updatedBy(), currentUsername))
                .map(doc -> new LockedItem(LockedItemType.RICH_TEXT_DOCUMENT, doc.name(), doc.updatedBy()))
                .toList();
    }
}
