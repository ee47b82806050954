package com.calvitra.cloudusage.service;

import com.calvitra.activitylog.util.ActivityProductAreas;
import com.calvitra.cloudusage.dto.CloudUsageResponseDto;
import com.calvitra.utils.CSVUtils;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Service;

/**
 * Builds the workspaces CSV exported from the cloud usage report. It renders the same
 * {@link CloudUsageService} data as the report, with the given filters and detail level passed
 * through, and the requested sort (key/direction) applied.
 *
 * <p>Columns: workspace name, licence type, expiry, total licences, licences used, sign-ins,
 * last active (all time) and total actions, followed by one column per activity section —
 * one per product area (Totals) or one per product area / sub-action (Detailed). A null date
 * or a zero-count activity cell is an en-dash ({@code –}). The CSV is returned as a string.
 */
@Service
public class CloudUsageExportService {

    /**
     * Cell text for a null date and for a null or zero activity count.
     */
    private static final String EN_DASH = "–";
    private static final String DESCENDING = "desc";
    private static final String SECTION_KEY_DELIMITER = ":";
    private static final String DEFAULT_SORT_BY = "totalActions";

    private final CloudUsageService cloudUsageService;

    public CloudUsageExportService(CloudUsageService cloudUsageService) {
        this.cloudUsageService = cloudUsageService;
    }

    /**
     * Generates the workspaces CSV for the given filters and sort.
     *
     * @throws com.calvitra.cloudusage.exception.InvalidCloudUsageRequestException if any
     *     filter is invalid (delegated to {@link CloudUsageService})
     */
    public String exportWorkspaces(String range, LocalDate from, LocalDate to,
                                   String source, String accountType, String detail,
                                   String sortBy, String sortDir) throws IOException {
        CloudUsageResponseDto data = cloudUsageService.getAllWorkspaces(
                range, from, to, source, accountType, detail);

        // getAllWorkspaces has already checked detail with this same method, so a value that
        // reaches here resolves without throwing.
        boolean detailed = cloudUsageService.resolveDetail(detail);
        // The CSV columns follow this list. Sorting by a section key is honoured only when the key
        // is in this list.
        List<String> sectionKeys = sectionKeysFor(data, detailed);
        List<CloudUsageResponseDto.WorkspaceRowDto> sortedRows =
                sortRows(data.rows(), sortBy, sortDir, sectionKeys);

        return CSVUtils.formatToCSV(buildRows(sortedRows, sectionKeys, detailed));
    }

    /**
     * The ordered activity section keys for the CSV columns, read from the first row's {@code
     * sections} map (all rows share the key order from {@code CloudUsageService}).
     * An empty report falls back to the canonical product-area order on Totals and to no
     * section columns on Detailed.
     */
    private List<String> sectionKeysFor(CloudUsageResponseDto data, boolean detailed) {
        if (!data.rows().isEmpty()) {
            // The service builds every row's sections from one shared key list in insertion order,
            // so the first row's key order holds for all rows; copyOf keeps that order.
            return List.copyOf(data.rows().get(0).sections().keySet());
        }
        // With no rows there is nothing to read Detailed keys from, so only the fixed columns
        // appear in the header.
        return detailed ? List.of() : ActivityProductAreas.orderedNames();
    }

    /**
     * Sorts the rows by the requested column + direction; an absent or unknown key defaults to
     * total actions. Section keys sort by their section value (absent counts as zero).
     */
    private List<CloudUsageResponseDto.WorkspaceRowDto> sortRows(
            List<CloudUsageResponseDto.WorkspaceRowDto> rows, String sortBy, String sortDir,
            List<String> sectionKeys) {
        Comparator<CloudUsageResponseDto.WorkspaceRowDto> comparator =
                comparatorFor(sortBy, sectionKeys);
        // Only "desc", in any letter case, reverses the order; null or any other value sorts
        // ascending.
        if (DESCENDING.equalsIgnoreCase(sortDir)) {
            // Reversing the whole comparator also flips nullsLast, so a null expiry or last-active
            // date comes first on descending.
            comparator = comparator.reversed();
        }
        // Stream sorting is stable here, so tied rows keep the service's order: total actions
        // descending, then workspace id.
        return rows.stream().sorted(comparator).toList();
    }

    private Comparator<CloudUsageResponseDto.WorkspaceRowDto> comparatorFor(
            String sortBy, List<String> sectionKeys) {
        // A null key sorts by total actions. An unknown key reaches the default branch and also
        // sorts by total actions.
        String key = sortBy == null ? DEFAULT_SORT_BY : sortBy;
        return switch (key) {
            case "workspaceName" -> Comparator.comparing(
                    CloudUsageResponseDto.WorkspaceRowDto::workspaceName, String.CASE_INSENSITIVE_ORDER);
            // A null label sorts as the empty string, so it comes first when ascending; this
            // comparison is case-sensitive.
            case "licenseType" -> Comparator.comparing(
                    row -> row.licenseTypeLabel() == null ? "" : row.licenseTypeLabel());
            case "expiryDate" -> Comparator.comparing(
                    CloudUsageResponseDto.WorkspaceRowDto::expiryDate,
                    Comparator.nullsLast(Comparator.naturalOrder()));
            case "totalLicences" -> Comparator.comparingInt(
                    CloudUsageResponseDto.WorkspaceRowDto::totalLicences);
            case "licencesUsed" -> Comparator.comparingInt(
                    CloudUsageResponseDto.WorkspaceRowDto::licencesUsed);
            case "signIns" -> Comparator.comparingInt(
                    CloudUsageResponseDto.WorkspaceRowDto::signIns);
            case "lastActive" -> Comparator.comparing(
                    CloudUsageResponseDto.WorkspaceRowDto::lastActive,
                    Comparator.nullsLast(Comparator.naturalOrder()));
            case DEFAULT_SORT_BY -> Comparator.comparingInt(
                    CloudUsageResponseDto.WorkspaceRowDto::totalActions);
            // A Detailed key sent with a Totals export is not a column here, so it falls back to
            // total actions.
            default -> sectionKeys.contains(key)
                    ? Comparator.comparingInt(row -> sectionValueOrZero(row, key))
                    : Comparator.comparingInt(CloudUsageResponseDto.WorkspaceRowDto::totalActions);
        };
    }

    private int sectionValueOrZero(CloudUsageResponseDto.WorkspaceRowDto row, String key) {
        // Totals store a zero area count as null, so null is read as 0.
        Integer value = row.sections().get(key);
        return value == null ? 0 : value;
    }

    /** Builds the header row plus one row per workspace. */
    private List<String[]> buildRows(List<CloudUsageResponseDto.WorkspaceRowDto> rows,
                                     List<String> sectionKeys, boolean detailed) {
        List<String[]> csvRows = new ArrayList<>();
        // The header always comes first, so an empty report still yields a one-line CSV.
        csvRows.add(buildHeaderRow(sectionKeys, detailed));
        for (CloudUsageResponseDto.WorkspaceRowDto row : rows) {
            csvRows.add(buildDataRow(row, sectionKeys));
        }
        return csvRows;
    }

    private String[] buildHeaderRow(List<String> sectionKeys, boolean detailed) {
        List<String> header = new ArrayList<>(List.of(
                "Workspace Name", "Licence Type", "Expiry Date", "Total Licences", "Licences Used",
                "Sign Ins", "Last Active (All Time)", "Total Actions"));
        for (String key : sectionKeys) {
            header.add(sectionHeaderLabel(key, detailed));
        }
        return header.toArray(new String[0]);
    }

    /**
     * Header label for an activity section column: a product-area title on Totals (key = enum
     * name), and "Area — Sub Area" on Detailed, with the part after the delimiter humanized
     * (e.g. {@code SPELLCHECK → Spellcheck}, {@code AUTO_SIGN_IN → Auto Sign In}). Contract
     * columns have keys of the form {@code CONTRACTS:<label>}.
     */
    private String sectionHeaderLabel(String key, boolean detailed) {
        if (!detailed) {
            // Totals keys are product-area names; a name with no label is used as it stands.
            return ActivityProductAreas.labelFor(key, unknown -> unknown);
        }
        // Limit 2 splits only at the first delimiter, so a contract label containing ':' stays
        // whole in parts[1]. Every Detailed key has the delimiter, so parts[1] exists.
        String[] parts = key.split(SECTION_KEY_DELIMITER, 2);
        String areaLabel = ActivityProductAreas.labelFor(parts[0], unknown -> unknown);
        return areaLabel + " — " + humanize(parts[1]);
    }

    /**
     * Turns a Detailed sub-action enum name into a readable label
     * (for example {@code "FLOAT_ANNOTATION" → "Float Annotation"}).
     */
    private String humanize(String enumName) {
        String[] words = enumName.split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (result.length() > 0) {
                result.append(' ');
            }
            // The first character is kept as given and the rest is lower-cased with Locale.ROOT,
            // so the result does not depend on the server locale; "SIGN_IN" becomes "Sign In".
            result.append(word.substring(0, 1))
                  .append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return result.toString();
    }

    private String[] buildDataRow(CloudUsageResponseDto.WorkspaceRowDto row, List<String> sectionKeys) {
        // List.of rejects null elements, so each cell must be non-null; the two dates become an
        // en-dash first for that reason.
        List<String> cells = new ArrayList<>(List.of(
                row.workspaceName(),
                row.licenseTypeLabel(),
                row.expiryDate() == null ? EN_DASH : row.expiryDate().toString(),
                String.valueOf(row.totalLicences()),
                String.valueOf(row.licencesUsed()),
                String.valueOf(row.signIns()),
                row.lastActive() == null ? EN_DASH : row.lastActive().toString(),
                activityCell(row.totalActions())));
        // These cells line up with the header because both loops walk the same sectionKeys list. A
        // key missing from this row gives an en-dash.
        for (String key : sectionKeys) {
            cells.add(activityCell(row.sections().get(key)));
        }
        return cells.toArray(new String[0]);
    }

    /** Renders an activity count for CSV, with en-dash for absent or zero. */
    private String activityCell(Integer value) {
        // Totals zeros already arrive as null. A Detailed non-contract cell can still be 0, so
        // both cases are checked.
        return value == null || value == 0 ? EN_DASH : String.valueOf(value);
    }
}
