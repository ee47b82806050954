/*
 * Reads the one effective outline lock of a misc-analysis entity from the outline lock service and
 * returns it as a single MISC_ANALYSIS_OUTLINE item when another user holds it, otherwise nothing.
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
public class MiscAnalysisOutlineArchiveLockSource implements ArchiveLockSource {
    private final ProposalOutlineLockService proposalOutlineLockService;

    @Override
    public EntityTypeEnum supportedType() {
        // Registered under MISC_ANALYSIS, so it is queried together with the other misc-analysis
        // sources.
        return EntityTypeEnum.MISC_ANALYSIS;
    }

    @Override
    public List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername) {
        // The owner type must match this source's entity type, or a different outline's lock would
        // be checked; the returned state is dereferenced at once, so it must be non-null.
        TtlLockState state = proposalOutlineLockService.getEffectiveLockState(OutlineOwnerType.MISC_ANALYSIS, entityId, workspaceId);
        if (ArchiveLockFilters.isLockedByAnotherUser(state.isLocked(), state.getLockedBy(), currentUsername)) {
            // At most one item results, and its name is left empty, so the type and the holder are
            // what identify it.
            return List.of(new LockedItem(LockedItemType.MISC_ANALYSIS_OUTLINE, "", state.getLockedBy()));
        }
        // No lock, or a lock held by the current user, gives an empty list.
        return List.of();
    }
}
