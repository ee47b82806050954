/*
 * Collects the items of one entity that someone other than the current user has locked, by asking
 * every lock source the registry holds for the entity type; assertNoLockedItems turns a non-empty
 * result into an exception that carries the items.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.LockedItem;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ArchiveLockCheckService {
    private final ArchiveLockSourceRegistry registry;

    public void assertNoLockedItems(EntityTypeEnum type, int entityId, int workspaceId, String currentUsername)
            throws EntityArchiveLockedException {
        // Results from all sources are joined in registry order, with no early stop; an empty list
        // returns without throwing, which also happens when the type has no sources at all.
        List<LockedItem> found = findLockedItems(type, entityId, workspaceId, currentUsername);
        if (!found.isEmpty()) {
            throw new EntityArchiveLockedException(found);
        }
    }

    public List<LockedItem> findLockedItems(EntityTypeEnum type, int entityId, int workspaceId, String currentUsername) {
        return registry.getSources(type).stream()
                .flatMap(source -> source.findLockedItems(entityId, workspaceId, currentUsername).stream())
                .toList();
    }
}
