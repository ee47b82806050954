/*
 * Builds CSV exports of activity data: a streamed log with one row per activity entry, and summary
 * reports by area or by user built from ActivitySummaryService results. The log path takes entries
 * from a repository callback and turns each into a row, flattening change or gate details from the
 * entry's JSON metadata into one description cell. The summary exports build a list of string rows
 * section by section, with blank rows between sections, and pass the list to CSVUtils.formatToCSV.
 * Area and sub-area codes become readable labels through a static two-level map built once at
 * class load, or through humanize when no mapping exists. The by-user exports derive their columns
 * from the areas and features that appear across the users being exported.
 */
package com.calvitra.activitylog.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.calvitra.activitylog.dto.ActivityLogEntryDto;
import com.calvitra.activitylog.dto.ActivityLogQuery;
import com.calvitra.activitylog.dto.ActivitySummaryByAreaResponseDto;
import com.calvitra.activitylog.dto.ActivitySummaryByUserResponseDto;
import com.calvitra.activitylog.repository.ActivitySummaryRepository;
import com.calvitra.activitylog.util.ActivityProductAreas;
import com.calvitra.utils.CSVUtils;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FormulaSafeCSVWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ActivitySummaryExportService {

    /**
     * The standard UTF-8 byte-order mark, written once ahead of the log CSV header.
     */
    private static final byte[] UTF8_BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

    /**
     * Section separator: an array with no cells, added between the sections of the summary
     * exports.
     */
    private static final String[] BLANK_ROW = {};
    private static final String[] LOG_HEADER_ROW = {
        "User", "Area", "Action", "Item", "Type", "Description", "Date / Time"
    };
    /**
     * Two-digit day, short month name, four-digit year and 24-hour time. The pattern has no
     * explicit locale, so month names follow the JVM default locale.
     */
    private static final DateTimeFormatter LOG_DATE_TIME_FORMAT =
            DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm");

    /**
     * This area is skipped in the regular feature-usage loop and rendered from legacyVtDocs
     * instead. It also keys its own sub-area label map.
     */
    private static final String AREA_VT_DOCS_LEGACY = "VT_DOCS_LEGACY";

    /**
     * Sub-area codes shared by several areas' label maps. COMPARE is distinct from COMPARE_DOCS
     * and COMPARE_EXCEL and gets the combined label.
     */
    private static final String SUB_AREA_SHREDDING = "SHREDDING";
    private static final String SUB_AREA_COMPARE_DOCS = "COMPARE_DOCS";
    private static final String SUB_AREA_COMPARE_EXCEL = "COMPARE_EXCEL";
    private static final String SUB_AREA_COMPARE = "COMPARE";
    private static final String SUB_AREA_DOCUMENT_EDITING = "DOCUMENT_EDITING";
    private static final String SUB_AREA_VISI = "VISI";
    private static final String SUB_AREA_ACRONYM = "ACRONYM";
    private static final String SUB_AREA_AMENDMENT = "AMENDMENT";
    private static final String SUB_AREA_OVERVIEW = "OVERVIEW";

    private static final String LABEL_SHREDDING = "Shred";
    private static final String LABEL_COMPARE_DOCS = "Compare Docs";
    private static final String LABEL_COMPARE_EXCEL = "Compare Excel";
    private static final String LABEL_COMPARE_DOCS_EXCEL = "Compare Docs/Excel";
    private static final String LABEL_DOCUMENT_EDITING = "Document Editing";
    private static final String LABEL_VISI_QUERIES = "Visi Query";
    private static final String LABEL_ACRONYM = "Acronym";
    private static final String LABEL_AMENDMENT = "Amendment";
    private static final String LABEL_OVERVIEW = "Overview";

    /**
     * A gate whose outcome has this value gets a "Questions skipped" line ahead of its responses.
     */
    private static final String OUTCOME_SKIPPED = "SKIPPED";

    /**
     * Keyed by area code and then sub-area code, and built during static initialisation.
     * Map.copyOf makes it unmodifiable and drops insertion order; that is harmless because the map
     * is only used for lookups.
     */
    private static final Map<String, Map<String, String>> SUB_AREA_LABELS = buildSubAreaLabels();

    private final ActivitySummaryService activitySummaryService;
    private final ActivitySummaryRepository activitySummaryRepository;

    /**
     * Last Active cell text for a user with no entry in the repository's last-login results.
     */
    private static final String NEVER_SIGNED_IN = "Never signed in";

    public ActivitySummaryExportService(ActivitySummaryService activitySummaryService,
            ActivitySummaryRepository activitySummaryRepository) {
        this.activitySummaryService = activitySummaryService;
        this.activitySummaryRepository = activitySummaryRepository;
    }

    /**
     * Streams every activity entry matching the supplied query to the output stream as UTF-8 CSV behind a
     * byte-order mark, one row at a time. The writer is flushed but never closed, so the underlying stream
     * stays open for the caller.
     */
    @Transactional(readOnly = true)
    public void streamLogCsv(ActivityLogQuery query, OutputStream outputStream) throws IOException {
        // The BOM goes to the raw stream before the writer wraps it, so it comes ahead of the
        // header bytes.
        outputStream.write(UTF8_BOM);
        FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(
                new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
        csvWriter.writeNext(LOG_HEADER_ROW);
        // Each entry is written as the repository hands it over, so rows are not collected in
        // memory. The read-only transaction declared on this method covers the whole callback.
        activitySummaryRepository.streamMatching(query, entry -> csvWriter.writeNext(buildLogRow(entry)));
        // OutputStreamWriter buffers its encoded output. Because nothing here closes the writer,
        // this flush is what pushes the final rows into the caller's stream.
        csvWriter.flush();
    }

    /**
     * Cell order must match LOG_HEADER_ROW. The sub-area label fills "Action", the entry name
     * fills "Item", and the humanized action code fills "Type".
     */
    private String[] buildLogRow(ActivityLogEntryDto entry) {
        return new String[] {
            logUserName(entry),
            areaLabel(entry.area()),
            subAreaLabel(entry.area(), entry.subArea()),
            entry.name(),
            humanize(entry.action()),
            flattenedDescription(entry),
            logDateTime(entry.eventTimestamp())
        };
    }

    /**
     * Appends the entry's change lines (or, failing those, its gate lines) to the description, dropping
     * trailing lines until the flattened cell fits a 5,000-character budget. Entries without such metadata
     * flatten to the bare stored description.
     */
    private static String flattenedDescription(ActivityLogEntryDto entry) {
        // Change lines take priority. Gate lines are used only when the metadata has no non-empty
        // "changes" array.
        List<String> changeLines = changeLines(entry.metadata());
        if (!changeLines.isEmpty()) {
            return capToBudget(entry.description(), changeLines, 5_000);
        }
        // Gate entries: a "Questions skipped — …" line for a SKIPPED gate, one line per response with its
        // question and answer, then "+N more" for responses counted but not included.
        return capToBudget(entry.description(), gateLines(entry.metadata()), 5_000);
    }

    /**
     * Example: one SKIPPED gate from A to B with no note and two responses, plus a top-level
     * responseCount of 5. This yields "A → B: Questions skipped — no note", one "A → B: question
     * answer" line per response, and then "+3 more".
     */
    private static List<String> gateLines(JsonNode metadata) {
        if (metadata == null) {
            return List.of();
        }
        // path returns a missing node instead of null, so the chained calls below never need null
        // checks; isArray is false for a missing node.
        JsonNode gates = metadata.path("gates");
        if (!gates.isArray() || gates.isEmpty()) {
            return List.of();
        }
        List<String> lines = new ArrayList<>();
        int rendered = 0;
        for (JsonNode gate : gates) {
            // Missing stage fields render as empty text, so the prefix can end up as just " → ".
            String transition = gate.path("fromStage").asText("") + " → " + gate.path("toStage").asText("");
            if (OUTCOME_SKIPPED.equals(gate.path("outcome").asText(""))) {
                lines.add(transition + ": " + skipLabel(gate.path("skipNote")));
            }
            // A gate without "responses" yields a missing node, and iterating a missing node
            // produces no elements.
            for (JsonNode response : gate.path("responses")) {
                lines.add(transition + ": " + response.path("question").asText("") + " "
                        + response.path("answer").asText(""));
                rendered++;
            }
        }
        // responseCount is read once from the top-level metadata, so it is compared with the
        // responses rendered across all gates. When it is absent it defaults to rendered, making
        // omitted zero. A count below rendered gives a negative value, and no "more" line is
        // added.
        int omitted = metadata.path("responseCount").asInt(rendered) - rendered;
        if (omitted > 0) {
            lines.add("+" + omitted + " more");
        }
        return lines;
    }

    /**
     * A missing, null or whitespace-only note all give the "no note" wording; any other note is
     * quoted as-is.
     */
    private static String skipLabel(JsonNode skipNote) {
        if (skipNote.isMissingNode() || skipNote.isNull() || skipNote.asText("").isBlank()) {
            return "Questions skipped — no note";
        }
        return "Questions skipped — \"" + skipNote.asText() + "\"";
    }

    /**
     * One formatted line per element of "changes", in array order; a missing or empty array gives
     * an empty list.
     */
    private static List<String> changeLines(JsonNode metadata) {
        if (metadata == null) {
            return List.of();
        }
        JsonNode changes = metadata.path("changes");
        if (!changes.isArray() || changes.isEmpty()) {
            return List.of();
        }
        List<String> lines = new ArrayList<>();
        changes.forEach(change -> lines.add(formatChangeLine(change)));
        return lines;
    }

    /**
     * Example: type CRITICALITY, paragraph "3", sheet "S1", missing "from" and "to" set to HIGH.
     * This yields "Paragraph 3 (S1): Review Status set to High from Unmarked". An unknown type
     * yields only the location part.
     */
    private static String formatChangeLine(JsonNode change) {
        String type = change.path("type").asText("");
        String paragraph = change.path("paragraph").asText("");
        // A missing sheet and a JSON null sheet both omit the suffix; an empty-string sheet still
        // adds " ()".
        String sheet = change.path("sheet").isMissingNode() || change.path("sheet").isNull()
                ? null : change.path("sheet").asText();
        String from = criticalityLabel(change.path("from"));
        String to = criticalityLabel(change.path("to"));
        String text = change.path("text").asText("");
        String where = sheet != null
                ? "Paragraph " + paragraph + " (" + sheet + ")"
                : "Paragraph " + paragraph;
        // Only CRITICALITY uses the criticality labels. NOTE_CHANGED reads the raw "to" text
        // instead, so a note that reads "HIGH" is not turned into "High".
        return switch (type) {
            case "CRITICALITY" -> where + ": Review Status set to " + to + " from " + from;
            case "NOTE_ADDED" -> where + ": Comment added — \"" + text + "\"";
            case "NOTE_CHANGED" -> where + ": Comment changed to \"" + change.path("to").asText("") + "\"";
            case "NOTE_REMOVED" -> where + ": Comment removed";
            default -> where;
        };
    }

    /**
     * A missing node or JSON null gives "Unmarked", the five known codes become title case, and
     * any other text passes through unchanged.
     */
    private static String criticalityLabel(JsonNode node) {
        if (node.isMissingNode() || node.isNull()) {
            return "Unmarked";
        }
        return switch (node.asText("")) {
            case "HIGH" -> "High";
            case "MEDIUM" -> "Medium";
            case "LOW" -> "Low";
            case "IGNORE" -> "Ignore";
            case "UNMARKED" -> "Unmarked";
            default -> node.asText("");
        };
    }

    /** Drops trailing lines until the combined cell fits the budget. */
    private static String capToBudget(String description, List<String> detailLines, int budget) {
        // Works on a copy because the lists from changeLines and gateLines may be List.of results,
        // where remove would throw.
        List<String> candidate = new ArrayList<>(detailLines);
        String combined = combine(description, candidate);
        // Only detail lines are dropped; the description itself is never shortened, so the result
        // can still exceed the budget. Example: a 100-character description with lines of 3,000
        // and 2,000 characters combines to 5,102 characters including the two newlines. The last
        // line is dropped, leaving 3,101.
        while (!candidate.isEmpty() && combined.length() > budget) {
            candidate.remove(candidate.size() - 1);
            combined = combine(description, candidate);
        }
        return combined;
    }

    private static String combine(String description, List<String> lines) {
        // With no lines, the description is returned on its own, without a trailing newline.
        return lines.isEmpty() ? description : description + "\n" + String.join("\n", lines);
    }

    private static String logUserName(ActivityLogEntryDto entry) {
        // Each missing name part becomes an empty string, and trim removes the stray space, so a
        // first name alone gives no trailing blank.
        String callName = String.format("%s %s",
                entry.userFirstName() != null ? entry.userFirstName() : "",
                entry.userLastName() != null ? entry.userLastName() : "").trim();
        // When both name parts are missing or empty, the actor's user name is used instead.
        return callName.isEmpty() ? entry.actorUserName() : callName;
    }

    private static String logDateTime(String eventTimestamp) {
        // The timestamp must be ISO-8601 instant text that Instant.parse accepts, or a
        // DateTimeParseException ends the stream. The instant is shown in CommonUtils.zoneId, not
        // UTC.
        return LOG_DATE_TIME_FORMAT.format(Instant.parse(eventTimestamp).atZone(CommonUtils.zoneId));
    }

    /**
     * Four sections, in order and separated by blank rows: actions by area, workspace usage,
     * workspace volume and feature usage by area.
     */
    public String exportByArea(String range, LocalDate from, LocalDate to, String source) throws IOException {
        ActivitySummaryByAreaResponseDto dto = activitySummaryService.getByArea(range, from, to, source);
        List<String[]> rows = new ArrayList<>(buildActionsByAreaSection(dto));
        rows.add(BLANK_ROW);
        rows.addAll(buildWorkspaceUsageSection(dto.engagement()));
        rows.add(BLANK_ROW);
        rows.addAll(buildWorkspaceVolumeSection(dto.workspaceVolume()));
        rows.add(BLANK_ROW);
        rows.addAll(buildFeatureUsageSection(dto));
        return CSVUtils.formatToCSV(rows);
    }

    /**
     * Same four-section layout as exportByArea, with the summary limited to one workspace.
     */
    public String exportByAreaForWorkspace(int workspaceId, String range, LocalDate from, LocalDate to, String source) throws IOException {
        ActivitySummaryByAreaResponseDto dto = activitySummaryService.getByAreaForWorkspace(workspaceId, range, from, to, source);
        List<String[]> rows = new ArrayList<>(buildActionsByAreaSection(dto));
        rows.add(BLANK_ROW);
        rows.addAll(buildWorkspaceUsageSection(dto.engagement()));
        rows.add(BLANK_ROW);
        rows.addAll(buildWorkspaceVolumeSection(dto.workspaceVolume()));
        rows.add(BLANK_ROW);
        rows.addAll(buildFeatureUsageSection(dto));
        return CSVUtils.formatToCSV(rows);
    }

    /**
     * Each area's share is rounded separately, while the Total row always shows "100%". Example:
     * three areas with one action each out of three give 33% each, which sums to 99%.
     */
    private List<String[]> buildActionsByAreaSection(ActivitySummaryByAreaResponseDto dto) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[] { "Actions by area" });
        rows.add(new String[] { "Area", "Actions", "Share" });
        for (ActivitySummaryByAreaResponseDto.AreaSummaryDto area : dto.areas()) {
            rows.add(new String[] {
                areaLabel(area.area()),
                String.valueOf(area.total()),
                sharePercentage(area.total(), dto.totalActions())
            });
        }
        rows.add(new String[] { "Total", String.valueOf(dto.totalActions()), "100%" });
        return rows;
    }

    private List<String[]> buildWorkspaceUsageSection(ActivitySummaryByAreaResponseDto.EngagementDto engagement) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[] { "Workspace usage" });
        rows.add(new String[] { "Metric", "Users" });
        rows.add(new String[] { "Active users", String.valueOf(engagement.activeUsers()) });
        rows.add(new String[] { "Used the workspace", String.valueOf(engagement.usersLoggedIn()) });
        rows.add(new String[] { "Haven't used the workspace", String.valueOf(engagement.usersNotLoggedIn()) });
        rows.add(new String[] { "Total workspace users", String.valueOf(engagement.totalUsers()) });
        return rows;
    }

    /**
     * Metric names come from item.area() as stored, without passing through areaLabel.
     */
    private List<String[]> buildWorkspaceVolumeSection(List<ActivitySummaryByAreaResponseDto.WorkspaceVolumeItemDto> workspaceVolume) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[] { "Workspace volume" });
        rows.add(new String[] { "Metric", "Count" });
        for (ActivitySummaryByAreaResponseDto.WorkspaceVolumeItemDto item : workspaceVolume) {
            rows.add(new String[] { item.area(), String.valueOf(item.value()) });
        }
        return rows;
    }

    private List<String[]> buildFeatureUsageSection(ActivitySummaryByAreaResponseDto dto) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[] { "Feature usage by area" });
        rows.add(new String[] { "Area", "Feature", "Actions" });
        for (ActivitySummaryByAreaResponseDto.AreaSummaryDto area : dto.areas()) {
            // The legacy area is skipped here so that its features come only from legacyVtDocs
            // below. This keeps it from being listed twice and places its rows last.
            if (AREA_VT_DOCS_LEGACY.equals(area.area())) {
                continue;
            }
            for (ActivitySummaryByAreaResponseDto.FeatureCountDto feature : area.features()) {
                rows.add(new String[] {
                    areaLabel(area.area()),
                    subAreaLabel(area.area(), feature.subArea()),
                    String.valueOf(feature.value())
                });
            }
        }
        // When legacyVtDocs is null, the section has no legacy rows at all.
        ActivitySummaryByAreaResponseDto.LegacyVtDocsDto legacyVtDocs = dto.legacyVtDocs();
        if (legacyVtDocs != null) {
            for (ActivitySummaryByAreaResponseDto.FeatureCountDto feature : legacyVtDocs.features()) {
                rows.add(new String[] {
                    areaLabel(AREA_VT_DOCS_LEGACY),
                    subAreaLabel(AREA_VT_DOCS_LEGACY, feature.subArea()),
                    String.valueOf(feature.value())
                });
            }
        }
        return rows;
    }

    /**
     * Math.round rounds halves up: 1 of 8 is 12.5, which gives "13%". The zero-total guard avoids
     * dividing by zero, which would give NaN or Infinity in double arithmetic.
     */
    private static String sharePercentage(int value, int total) {
        if (total == 0) {
            return "0%";
        }
        return Math.round(value * 100.0 / total) + "%";
    }

    private static String areaLabel(String areaCode) {
        // Delegates to ActivityProductAreas.labelFor and supplies humanize as the function it is
        // given for the code.
        return ActivityProductAreas.labelFor(areaCode, ActivitySummaryExportService::humanize);
    }

    /**
     * Two-level lookup: an unknown area or an unmapped sub-area falls back to humanize. For
     * example, SAVED_SEARCHES is "Saved searches" under BD_CAPTURE but "Saved Searches" under an
     * area that does not map it.
     */
    private static String subAreaLabel(String areaCode, String subAreaCode) {
        Map<String, String> subAreaMap = SUB_AREA_LABELS.get(areaCode);
        String label = subAreaMap != null ? subAreaMap.get(subAreaCode) : null;
        return label != null ? label : humanize(subAreaCode);
    }

    /**
     * Example: "DOCUMENT_ANALYSIS" becomes "Document Analysis". Consecutive underscores produce
     * empty pieces, which sentenceCase returns unchanged, so the joined label gets a double space.
     */
    private static String humanize(String code) {
        if (code == null || code.isBlank()) {
            return "";
        }
        return Arrays.stream(code.split("_"))
                .map(ActivitySummaryExportService::sentenceCase)
                .collect(Collectors.joining(" "));
    }

    private static String sentenceCase(String word) {
        if (word.isEmpty()) {
            return word;
        }
        // The rest of each word is lowercased, so an unmapped code like "PDF" becomes "Pdf".
        return Character.toUpperCase(word.charAt(0)) + word.substring(1).toLowerCase();
    }

    /**
     * Each area gets its own map, so the same sub-area code can carry different labels in
     * different areas, and a code missing from an area's map falls back to humanize. Map.copyOf
     * rejects null keys or values.
     */
    private static Map<String, Map<String, String>> buildSubAreaLabels() {
        Map<String, Map<String, String>> labels = new LinkedHashMap<>();
        labels.put("BD_CAPTURE", mapOf(
                SUB_AREA_SHREDDING, LABEL_SHREDDING,
                SUB_AREA_COMPARE_DOCS, LABEL_COMPARE_DOCS,
                SUB_AREA_COMPARE_EXCEL, LABEL_COMPARE_EXCEL,
                SUB_AREA_COMPARE, LABEL_COMPARE_DOCS_EXCEL,
                "TECHNICAL_ALIGNMENT", "Technical alignment",
                SUB_AREA_DOCUMENT_EDITING, LABEL_DOCUMENT_EDITING,
                "SAVED_SEARCHES", "Saved searches",
                SUB_AREA_VISI, LABEL_VISI_QUERIES,
                "OPPORTUNITY_TRACKING", "Tracked opportunities",
                "OPPORTUNITY_SEARCH", "Opportunity search",
                "RESEARCH", "Research",
                SUB_AREA_AMENDMENT, LABEL_AMENDMENT,
                "BUSINESS_ALIGNMENT", "Business Alignment",
                "CONVERSION", "Conversion"));
        labels.put("PROPOSALS", mapOf(
                SUB_AREA_SHREDDING, LABEL_SHREDDING,
                SUB_AREA_COMPARE_DOCS, LABEL_COMPARE_DOCS,
                SUB_AREA_COMPARE_EXCEL, LABEL_COMPARE_EXCEL,
                SUB_AREA_COMPARE, LABEL_COMPARE_DOCS_EXCEL,
                SUB_AREA_ACRONYM, LABEL_ACRONYM,
                SUB_AREA_AMENDMENT, LABEL_AMENDMENT,
                SUB_AREA_DOCUMENT_EDITING, LABEL_DOCUMENT_EDITING,
                "OUTLINE", "Outline",
                SUB_AREA_OVERVIEW, LABEL_OVERVIEW,
                SUB_AREA_VISI, LABEL_VISI_QUERIES,
                "BUSINESS_ALIGNMENT", "Business Alignment",
                "KANBAN", "Kanban"));
        labels.put("MISC_ANALYSIS", mapOf(
                SUB_AREA_SHREDDING, LABEL_SHREDDING,
                SUB_AREA_COMPARE_DOCS, LABEL_COMPARE_DOCS,
                SUB_AREA_COMPARE_EXCEL, LABEL_COMPARE_EXCEL,
                SUB_AREA_COMPARE, LABEL_COMPARE_DOCS_EXCEL,
                SUB_AREA_ACRONYM, LABEL_ACRONYM,
                SUB_AREA_AMENDMENT, LABEL_AMENDMENT,
                SUB_AREA_DOCUMENT_EDITING, LABEL_DOCUMENT_EDITING,
                SUB_AREA_OVERVIEW, LABEL_OVERVIEW,
                SUB_AREA_VISI, LABEL_VISI_QUERIES));
        labels.put("CONTRACTS", mapOf(
                "CONTRACT_CREATED", "Contracts Created",
                "CONTRACT_ARCHIVED", "Archived Contracts",
                SUB_AREA_DOCUMENT_EDITING, LABEL_DOCUMENT_EDITING,
                SUB_AREA_OVERVIEW, LABEL_OVERVIEW,
                "MANAGEMENT", "Management",
                SUB_AREA_VISI, LABEL_VISI_QUERIES));
        labels.put("CONFIG", mapOf(
                "COLLECTIONS", "Collections",
                "DICTIONARIES", "Dictionaries",
                "PROMPTS", "Prompts",
                "WATCHWORDS", "Watchwords"));
        labels.put(AREA_VT_DOCS_LEGACY, mapOf(
                "UPLOAD", "File Add",
                SUB_AREA_COMPARE_DOCS, LABEL_COMPARE_DOCS,
                SUB_AREA_COMPARE_EXCEL, LABEL_COMPARE_EXCEL,
                SUB_AREA_COMPARE, LABEL_COMPARE_DOCS_EXCEL,
                "SIMPLE_SHRED", "Simple Shred",
                "CATEGORY_SHRED", "Category Shred",
                SUB_AREA_ACRONYM, LABEL_ACRONYM,
                "ANNOTATED_DOC", "Annotated Doc",
                "DICTIONARY_SEARCH", "Dictionary Search",
                "DISCOVERY", "Discovery",
                "READABILITY_PDF", "Readability PDF",
                "READABILITY_EXCEL", "Readability Excel",
                SUB_AREA_SHREDDING, LABEL_SHREDDING,
                "DOCUMENT_ANALYSIS", "Document analysis",
                "FOLDER_ANALYSIS", "Folder Analysis",
                "PLAIN_LANGUAGE", "Plain Language",
                "STRUCTURE", "Structure",
                "DICTIONARY_ASSOCIATION", "Dictionary Association",
                "RECHECK", "Rechecks",
                "EXPORT", "Exports",
                "UNMAPPED", "Unmapped"));
        return Map.copyOf(labels);
    }

    /**
     * Arguments are read as alternating key and value, so an odd count makes the final key read
     * past the end of the array and throw. A repeated key keeps its last value.
     */
    private static Map<String, String> mapOf(String... keyValuePairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            map.put(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        return Map.copyOf(map);
    }

    /**
     * Area sections come from getByArea and user rows from getByUser, both called with the same
     * arguments. This export has no feature-usage section and includes every user returned.
     */
    public String exportByUser(String range, LocalDate from, LocalDate to, String source) throws IOException {
        ActivitySummaryByAreaResponseDto areaDto = activitySummaryService.getByArea(range, from, to, source);
        ActivitySummaryByUserResponseDto dto = activitySummaryService.getByUser(range, from, to, source);

        List<UserColumn> columns = buildUserColumns(dto.users());

        List<String[]> rows = new ArrayList<>(buildActionsByAreaSection(areaDto));
        rows.add(BLANK_ROW);
        rows.addAll(buildWorkspaceUsageSection(areaDto.engagement()));
        rows.add(BLANK_ROW);
        rows.addAll(buildWorkspaceVolumeSection(areaDto.workspaceVolume()));
        rows.add(BLANK_ROW);
        rows.add(new String[]{"Actions by user"});
        rows.add(buildUserHeaderRow(columns));
        dto.users().forEach(u -> rows.add(buildUserRow(u, columns)));

        return CSVUtils.formatToCSV(rows);
    }

    /**
     * One column per area and sub-area pair, plus one per area with a null subArea and isAreaTotal
     * set.
     */
    private record UserColumn(String area, String subArea, boolean isAreaTotal) {}

    /**
     * Columns follow first appearance across users, and each area's sub-area columns are followed
     * by its total column. Example: user 1 has A{x} and user 2 has A{y} and B{z}. The columns are
     * A–x, A–y, A–Total, B–z, B–Total.
     */
    private List<UserColumn> buildUserColumns(List<ActivitySummaryByUserResponseDto.UserSummaryRowDto> users) {
        Map<String, LinkedHashSet<String>> subAreasByArea = new LinkedHashMap<>();
        for (ActivitySummaryByUserResponseDto.UserSummaryRowDto user : users) {
            for (ActivitySummaryByUserResponseDto.AreaSummaryDto area : user.areas()) {
                LinkedHashSet<String> subAreas = subAreasByArea.computeIfAbsent(area.area(), a -> new LinkedHashSet<>());
                for (ActivitySummaryByUserResponseDto.FeatureCountDto feature : area.features()) {
                    subAreas.add(feature.subArea());
                }
            }
        }
        List<UserColumn> columns = new ArrayList<>();
        subAreasByArea.forEach((areaName, subAreaSet) -> {
            subAreaSet.forEach(subArea -> columns.add(new UserColumn(areaName, subArea, false)));
            columns.add(new UserColumn(areaName, null, true));
        });
        return columns;
    }

    /**
     * Must stay aligned with buildUserRow: User and Total first, then one header per column in the
     * same order.
     */
    private String[] buildUserHeaderRow(List<UserColumn> columns) {
        List<String> header = new ArrayList<>();
        header.add("User");
        header.add("Total");
        for (UserColumn col : columns) {
            header.add(col.isAreaTotal()
                ? areaLabel(col.area()) + " – Total"
                : areaLabel(col.area()) + " – " + subAreaLabel(col.area(), col.subArea()));
        }
        return header.toArray(new String[0]);
    }

    private String[] buildUserRow(ActivitySummaryByUserResponseDto.UserSummaryRowDto user, List<UserColumn> columns) {
        // Collectors.toMap throws IllegalStateException if one user lists the same area code
        // twice.
        Map<String, ActivitySummaryByUserResponseDto.AreaSummaryDto> areasByCode = user.areas().stream()
                .collect(Collectors.toMap(ActivitySummaryByUserResponseDto.AreaSummaryDto::area, a -> a));

        List<String> row = new ArrayList<>();
        row.add(user.userName());
        row.add(String.valueOf(user.total()));
        for (UserColumn col : columns) {
            ActivitySummaryByUserResponseDto.AreaSummaryDto area = areasByCode.get(col.area());
            row.add(String.valueOf(userColumnValue(area, col)));
        }
        return row.toArray(new String[0]);
    }

    /**
     * Returns 0 when the user has no entry for the column's area. Otherwise it returns the area
     * total for a total column, or the first matching feature's value, or 0 when the user lacks
     * that feature.
     */
    private int userColumnValue(ActivitySummaryByUserResponseDto.AreaSummaryDto area, UserColumn col) {
        if (area == null)
            return 0;
        if (col.isAreaTotal())
            return area.total();
        return area.features().stream()
                .filter(f -> f.subArea().equals(col.subArea()))
                .mapToInt(ActivitySummaryByUserResponseDto.FeatureCountDto::value)
                .findFirst()
                .orElse(0);
    }

    /**
     * Workspace export of the "Actions by user" breakdown: the same metrics as {@link #exportByUser}, plus a
     * "Last Active" column and a user filter. {@code selectedUserNames} names every user to include; empty
     * means all. A single repository query supplies Last Active for every user.
     */
    public String exportByUserForWorkspace(int workspaceId, String range, LocalDate from, LocalDate to,
            String source, Set<String> selectedUserNames) throws IOException {
        ActivitySummaryByAreaResponseDto areaDto =
                activitySummaryService.getByAreaForWorkspace(workspaceId, range, from, to, source);
        ActivitySummaryByUserResponseDto userDto =
                activitySummaryService.getByUserForWorkspace(workspaceId, range, from, to, source);

        // Exclusive upper bound: midnight UTC at the start of the day after the range ends, so
        // logins throughout the last day are counted.
        OffsetDateTime toExclusive = userDto.range().to().plusDays(1)
                .atStartOfDay(ZoneOffset.UTC).toOffsetDateTime();
        // The source string is resolved to an enum set whose names filter the query. toMap throws
        // if the repository returns one user name twice.
        Map<String, OffsetDateTime> lastActiveByUser = activitySummaryRepository
                .findLastLoginByUser(workspaceId, toExclusive,
                        activitySummaryService.resolveSourceFilter(source).stream()
                                .map(Enum::name).collect(Collectors.toSet()))
                .stream()
                .collect(Collectors.toMap(
                        ActivitySummaryRepository.UserLastLogin::userName,
                        ActivitySummaryRepository.UserLastLogin::lastLogin));

        // An empty selection keeps every user; otherwise only the listed user names are kept.
        List<ActivitySummaryByUserResponseDto.UserSummaryRowDto> filteredUsers = userDto.users().stream()
                .filter(u -> selectedUserNames.isEmpty() || selectedUserNames.contains(u.userName()))
                .toList();
        // Columns are built from the filtered users only, so features used solely by excluded
        // users get no column.
        List<UserColumn> columns = buildUserColumns(filteredUsers);

        List<String[]> rows = new ArrayList<>(buildActionsByAreaSection(areaDto));
        rows.add(BLANK_ROW);
        rows.addAll(buildWorkspaceUsageSection(areaDto.engagement()));
        rows.add(BLANK_ROW);
        rows.addAll(buildWorkspaceVolumeSection(areaDto.workspaceVolume()));
        rows.add(BLANK_ROW);
        rows.add(new String[]{"Actions by user"});
        rows.add(buildCsUserHeaderRow(columns));
        // A user with no last-login record gets null here, which the row builder shows as
        // NEVER_SIGNED_IN.
        filteredUsers.forEach(u -> rows.add(buildCsUserRow(u, columns, lastActiveByUser.get(u.userName()))));

        return CSVUtils.formatToCSV(rows);
    }

    /**
     * Same as buildUserHeaderRow, with Last Active as the third column. The order must match
     * buildCsUserRow.
     */
    private String[] buildCsUserHeaderRow(List<UserColumn> columns) {
        List<String> header = new ArrayList<>();
        header.add("User");
        header.add("Total");
        header.add("Last Active");
        for (UserColumn col : columns) {
            header.add(col.isAreaTotal()
                    ? areaLabel(col.area()) + " – Total"
                    : areaLabel(col.area()) + " – " + subAreaLabel(col.area(), col.subArea()));
        }
        return header.toArray(new String[0]);
    }

    private String[] buildCsUserRow(ActivitySummaryByUserResponseDto.UserSummaryRowDto user,
            List<UserColumn> columns, OffsetDateTime lastActive) {
        // Same per-user area lookup as buildUserRow, with the same duplicate-area exception.
        Map<String, ActivitySummaryByUserResponseDto.AreaSummaryDto> areasByCode = user.areas().stream()
                .collect(Collectors.toMap(ActivitySummaryByUserResponseDto.AreaSummaryDto::area, a -> a));

        List<String> row = new ArrayList<>();
        row.add(user.userName());
        row.add(String.valueOf(user.total()));
        // The OffsetDateTime is formatted in its own offset rather than converted to
        // CommonUtils.zoneId, unlike the log's timestamps.
        row.add(lastActive == null ? NEVER_SIGNED_IN : LOG_DATE_TIME_FORMAT.format(lastActive));
        for (UserColumn col : columns) {
            ActivitySummaryByUserResponseDto.AreaSummaryDto area = areasByCode.get(col.area());
            row.add(String.valueOf(userColumnValue(area, col)));
        }
        return row.toArray(new String[0]);
    }
}
