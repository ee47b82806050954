/*
 * Holds the display titles written in the usage CSV's header row. Declaration order does not
 * decide column order: the exporter lists the constants itself, placing LAST_SEEN before SIGN_INS,
 * so each title lines up with the value it heads.
 */
package com.calvitra.usagedashboard.workspace;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
enum Header {
    WORKSPACE("Workspace"),
    USERNAME("User"),
    SIGN_INS("Sign Ins"),
    LAST_SEEN("Last Seen"),
    FILES_UPLOADED("Files Uploaded"),
    DOCS_COMPARED("Docs Compared"),
    EXCEL_COMPARED("Excel Compared"),
    SIMPLE_SHRED("Simple Shred"),
    CATEGORY_SHRED("Category Shred"),
    ACRONYM_REPORT("Acronym Report"),
    ANNOTATED_DOCS_GENERATED("Annotated Docs Generated"),
    DICTIONARY_SEARCH_EXPORTS("Dictionary Search Exports"),
    DISCOVERY_EXPORTS("Discovery Exports"),
    READ_PDF_GEN("Readability PDF Generated"),
    READ_EXCEL_GEN("Readability Excel Generated"),
    SNAPSHOT_CREATED("Snapshots Created"),
    SNAPSHOT_DELETED("Snapshots Deleted");

    private final String value;
}
