/*
 * Turns a list of per-user usage records into CSV text: createReport builds one header row of
 * Header titles, then one row per record, and hands all rows to CSVUtils for formatting. The
 * header and each data row are built as parallel arrays, so position alone ties a title to its
 * value.
 */
package com.calvitra.usagedashboard.workspace;

import com.calvitra.usermanagement.UserUsage;
import com.calvitra.utils.CSVUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
class WorkspaceUsageCSVExporter {
    public String createReport(final List<UserUsage> userUsageList)
            throws IOException {
        final List<String[]> lines = new ArrayList<>();
        lines.add(createHeader());
        // A null or empty list still yields a report, holding only the header row.
        if (CollectionUtils.isNotEmpty(userUsageList)) {
            for (final UserUsage userUsage : userUsageList) {
                lines.add(createLine(userUsage));
            }
        }
        return CSVUtils.formatToCSV(lines);
    }

    /**
     * Seventeen titles in the same order as the fields in createLine; adding or moving a column
     * means changing both arrays together.
     */
    private String[] createHeader() {
        return new String[] { Header.WORKSPACE.getValue(), Header.USERNAME.getValue(), Header.LAST_SEEN.getValue(),
                Header.SIGN_INS.getValue(), Header.FILES_UPLOADED.getValue(), Header.DOCS_COMPARED.getValue(),
                Header.EXCEL_COMPARED.getValue(), Header.SIMPLE_SHRED.getValue(), Header.CATEGORY_SHRED.getValue(),
                Header.ACRONYM_REPORT.getValue(), Header.ANNOTATED_DOCS_GENERATED.getValue(),
                Header.DICTIONARY_SEARCH_EXPORTS.getValue(), Header.DISCOVERY_EXPORTS.getValue(),
                Header.READ_PDF_GEN.getValue(), Header.READ_EXCEL_GEN.getValue(), Header.SNAPSHOT_CREATED.getValue(),
                Header.SNAPSHOT_DELETED.getValue() };
    }

    /**
     * Workspace and user names pass through as they are, even when null or empty; a missing or
     * empty last-seen value becomes "Never" and each missing or empty count becomes "0", so a user
     * with no recorded activity reads as Never, 0, 0 and so on.
     */
    private String[] createLine(final UserUsage userUsage) {
        return new String[] { userUsage.getWorkspaceName(), userUsage.getUserName(),
                getValueOrDefault(userUsage.getLastSeen(), "Never"), getValueOrDefault(userUsage.getSignIns(), "0"),
                getValueOrDefault(userUsage.getFilesUploaded(), "0"),
                getValueOrDefault(userUsage.getDocsCompared(), "0"),
                getValueOrDefault(userUsage.getExcelCompared(), "0"),
                getValueOrDefault(userUsage.getSimpleShred(), "0"),
                getValueOrDefault(userUsage.getCategoryShred(), "0"),
                getValueOrDefault(userUsage.getAcronymReport(), "0"),
                getValueOrDefault(userUsage.getAnnotatedDocs(), "0"),
                getValueOrDefault(userUsage.getDictionarySearchExport(), "0"),
                getValueOrDefault(userUsage.getDiscoveryExport(), "0"),
                getValueOrDefault(userUsage.getReadPdfExport(), "0"),
                getValueOrDefault(userUsage.getReadExcelExport(), "0"),
                getValueOrDefault(userUsage.getCreatedDiscoverySnapshots(), "0"),
                getValueOrDefault(userUsage.getDeletedDiscoverySnapshots(), "0") };
    }

    /**
     * Treats null and "" alike via StringUtils.isEmpty; a blank string such as " " is kept as it
     * is.
     */
    private String getValueOrDefault(String value, String defaultValue) {
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }
}
