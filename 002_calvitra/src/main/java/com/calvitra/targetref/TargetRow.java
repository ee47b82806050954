/*
 * Carries one row's id with its target ref and the entity type and id it belongs to, and
 * TargetDetailPresence groups these rows by the detail in the ref.
 */
package com.calvitra.targetref;

public record TargetRow(long rowId, String targetRef, String entityType, String entityId) {
}
