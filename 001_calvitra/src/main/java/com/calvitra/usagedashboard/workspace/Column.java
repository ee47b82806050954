/*
 * Maps each report column to the lowercase key used for it in text, so a key can be turned back
 * into a constant with from and a constant printed as its key through toString.
 */
package com.calvitra.usagedashboard.workspace;

import java.util.Objects;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor
public enum Column {
    WORKSPACE_NAME("workspace_name"),
    USER_NAME("user_name"),
    LAST_SEEN("last_seen"),
    SIGN_INS("sign_ins"),
    FILES_UPLOADED("files_uploaded"),
    NUM_DOCS_COMPARED("num_docs_compared"),
    NUM_EXCEL_COMPARED("num_excel_compared"),
    SIMPLE_SHRED("simple_shred"),
    CATEGORY_SHRED("category_shred"),
    ACRONYM_REPORTS("acronym_reports"),
    ANNOTATED_DOCS_GEN("annotated_docs_gen"),
    DICTIONARY_SEARCH_EXPORT("dictionary_search_export"),
    DISCOVERY_EXPORT("discovery_export"),
    READ_PDF_EXPORT("read_pdf_export"),
    READ_EXCEL_EXPORT("read_excel_export"),
    CREATED_DISCOVERY_SNAPSHOTS("created_discovery_snapshots"),
    DELETED_DISCOVERY_SNAPSHOTS("deleted_discovery_snapshots");

    private final String value;

    /**
     * Linear search over all constants with exact, case-sensitive matching: "sign_ins" gives
     * SIGN_INS, while "SIGN_INS", an unknown key, null or "" all give null, so callers must check
     * for null.
     */
    public static Column from(final String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (Column column : Column.values()) {
            if (Objects.equals(column.value, value)) {
                return column;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
