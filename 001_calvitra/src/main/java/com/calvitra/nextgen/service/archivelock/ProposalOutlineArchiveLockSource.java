/*
 * Reads the one effective outline lock of a proposal from the outline lock service and returns it
 * as a single PROPOSAL_OUTLINE item when another user holds it, otherwise nothing.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.dto.LockedItemType;
import com.calvitra.nextgen.dto.TtlLockState;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.service.ProposalOutlineLockService;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class ProposalOutlineArchiveLockSource implements ArchiveLockSource {
    private final ProposalOutlineLockService proposalOutlineLockService;

    @Override
    public EntityTypeEnum supportedType() {
        // Registered under PROPOSAL, so it runs together with the other proposal sources.
        return EntityTypeEnum.PROPOSAL;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // The owner type must be PROPOSAL to match this source; the state it returns is
        // dereferenced at once, so it must be non-null.
        TtlLockState state = proposalOutlineLockService.getEffectiveLockState(OutlineOwnerType.PROPOSAL, entityId, workspaceId);
        if (ArchiveLockFilters.isLockedByAnotherUser(state.isLocked(), state.getLockedBy(), currentUsername)) {
            // At most one item results, and its name is left empty, so the type and the holder are
            // what identify it.
            return List.of(new LockedItem(LockedItemType.PROPOSAL_OUTLINE, "", state.getLockedBy()));
        }
        // No lock, or a lock held by the current user, gives an empty list.
        return List.of();
    }
}
