/*
 * Unchecked exception built from the entity kind's display name and id, e.g. "Proposal 7 is
 * archived and cannot be modified".
 */
package com.calvitra.nextgen.exception;

public class EntityIsArchivedException extends RuntimeException {
    public EntityIsArchivedException(ArchivedEntityType entityType, int entityId) {
        super(entityType.getDisplayName() + " " + entityId + " is archived and cannot be modified");
    }
}
