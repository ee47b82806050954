/*
 * Seeds the default statuses of every entity type into one workspace, sending one batch per type.
 * Each default name becomes an insert marked as a system status, created and updated by "System",
 * unlocked, with a timestamp shared across that batch. onConflictDoNothing makes the database skip
 * a row that would break a unique or primary key instead of failing the whole batch.
 */
package com.calvitra.archivestatus.repository;

import com.calvitra.archivestatus.ArchiveStatusEntityType;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Query;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class ArchiveStatusSeeder {

    private final DSLContext dslContext;

    public void seedSystemStatuses(int workspaceId) {
        for (ArchiveStatusEntityType entityType : ArchiveStatusEntityType.values()) {
            seedList(entityType, workspaceId);
        }
    }

    private void seedList(ArchiveStatusEntityType entityType, int workspaceId) {
        ArchiveStatusTableDescriptor descriptor = entityType.getDescriptor();
        // Taken once, so every row in this batch gets the same lastUpdated.
        OffsetDateTime now = OffsetDateTime.now();

        List<Query> inserts = entityType.getDefaultNames().stream()
                .map(name -> dslContext.insertInto(descriptor.statusTable())
                        .set(descriptor.workspaceId(), workspaceId)
                        .set(descriptor.name(), name)
                        .set(descriptor.isSystem(), true)
                        .set(descriptor.createdBy(), "System")
                        .set(descriptor.updatedBy(), "System")
                        .set(descriptor.lastUpdated(), now)
                        .set(descriptor.locked(), false)
                        .onConflictDoNothing())
                .map(Query.class::cast)
                .toList();
        // Sends all the inserts for this entity type together instead of one round trip per name.
        dslContext.batch(inserts).execute();
    }
}
