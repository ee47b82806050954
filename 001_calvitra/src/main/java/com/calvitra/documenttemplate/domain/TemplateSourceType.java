package com.calvitra.documenttemplate.domain;

/**
 * The source of a document template.
 */
public enum TemplateSourceType {
    /**
     * Reordering these changes ordinal(), and renaming one changes name() and valueOf() lookups.
     */
    FILE_SYSTEM,
    SHAREPOINT,
    SYSTEM
}
