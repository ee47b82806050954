package com.calvitra.proposaloutline.dto;

// The kinds of change that can be recorded against a proposal-outline source document.
public enum OutlineDocumentChangeKind {

    /**
     * Constant names are the strings valueOf accepts, so renaming one changes parsing.
     */
    CONTENT_EDIT,

    RENAME,

    MOVE,

    DELETE
}
