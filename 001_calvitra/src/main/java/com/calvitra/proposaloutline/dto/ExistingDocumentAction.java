package com.calvitra.proposaloutline.dto;

/** What happens to a document already linked to outline items when documents are combined. */
public enum ExistingDocumentAction {
    /** The document is deleted. */
    DELETE,
    /** The document is kept and renamed with the {@code DETACHED - } prefix. */
    KEEP
}
