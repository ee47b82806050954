package com.calvitra.nextgen.dto;

/**
 * Summarizes nextgen document lock state.
 *
 * @param id document identifier
 * @param name document name
 * @param locked whether the document is locked
 * @param updatedBy user who last updated the document
 */
public record NextgenDocumentLockSummary(Integer id, String name, Boolean locked, String updatedBy) {
}
