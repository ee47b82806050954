package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;

import java.util.List;

// one per item type (acronym report, document, etc.) — adding a new type means adding one implementation of this interface
public interface ArchiveLockSource {
    // used by the registry to group sources by entity type
    EntityTypeEnum supportedType();

    // returns items in the given entity that are locked by a user other than the given one
    List<LockedItem> findLockedItems(int entityId, int workspaceId, String currentUsername);
}
