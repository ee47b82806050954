/*
 * Lists the report kinds, each with the string name that is used to look it up.
 */
package com.calvitra.report;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

public enum ReportType {
    PLAIN_LANGUAGE_EXCEL("plainlanguageExcel"),
    EXCEL_SIMPLE_SHRED("excelSimpleShred"),
    EXCEL_CONTENT("excelContent"),
    EXCEL_CATEGORY_SHRED("excelCategoryShred"),
    EXCEL_DISCOVERY("excelDiscovery"),
    EXCEL_COMPARE_DOC("excelCompareDocs"),
    EXCEL_ACRONYMS("excelAcronyms"),
    DETAILED_DOCS_ACRONYMS("detailedDocsAcronyms"),
    ANNOTATED_ACRONYM_DOC("annotatedAcronymDoc"),
    EXCEL_COMPARE_EXCEL("excelCompareExcel"),
    ANNOTATED_DOCX_CLEAR_LANGUAGE("annotatedDocxClearLanguage"),
    PDF("pdf"),
    PLAIN_LANGUAGE_PDF("plainlanguagePdf");

    /**
     * Built once when the enum class loads, keyed by reportTypeName. toMap would fail class
     * initialisation if two constants shared a name, so names must stay unique.
     */
    private static final Map<String, ReportType> StringToEnum
            = Collections.unmodifiableMap(Arrays.stream(ReportType.values())
            .collect(Collectors.toMap(type -> type.reportTypeName, e -> e)));

    private final String reportTypeName;


    ReportType(String name) {
        this.reportTypeName = name;
    }

    /**
     * Exact, case-sensitive match on the string name, for example "pdf" gives PDF. An unknown or
     * differently cased name returns null rather than throwing.
     */
    public static ReportType of(final String reportType) {
        return StringToEnum.get(reportType);
    }

    public String getReportType() {
        return reportTypeName;
    }
}
