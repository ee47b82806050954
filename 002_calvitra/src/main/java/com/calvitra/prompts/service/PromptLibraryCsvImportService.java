package com.calvitra.prompts.service;

import au.com.bytecode.opencsv.CSVReader;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.entity.Context;
import com.calvitra.exception.CSVReportException;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.prompts.dto.CategoryType;
import com.calvitra.prompts.dto.DisplayContext;
import com.calvitra.prompts.dto.ImportMode;
import com.calvitra.prompts.dto.Prompt;
import com.calvitra.prompts.dto.PromptCategory;
import com.calvitra.prompts.dto.PromptLibraryImportResult;
import com.calvitra.prompts.dto.PromptType;
import com.calvitra.prompts.repository.PromptCategoriesRepository;
import com.calvitra.prompts.repository.PromptsShareRepository;
import com.calvitra.utils.CSVUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Service for importing a Prompt Library from a CSV file.
 *
 * <p><strong>Transactional behaviour:</strong> The entire import is wrapped in a
 * single transaction via {@link Transactional}. If any database call fails mid-import
 * the whole operation is rolled back and no partial data is persisted.</p>
 *
 * <p>Expected CSV headers (case-insensitive, order-independent):</p>
 * <pre>
 * category, displayed context, prompt shortcut, prompt type, prompt
 * </pre>
 *
 * <ul>
 *   <li>{@code category}          — non-empty</li>
 *   <li>{@code displayed context} — one or more display context names,
 *                                   comma-separated; must be non-empty</li>
 *   <li>{@code prompt shortcut}   — non-empty, unique within the same category</li>
 *   <li>{@code prompt type}       — a prompt type name or value (case-insensitive)</li>
 *   <li>{@code prompt}            — non-empty; {@code \n} in CSV is converted to a real newline</li>
 * </ul>
 *
 * <p>Rows that are malformed or fail any validation rule are skipped with a reason
 * and counted in {@link com.calvitra.prompts.dto.PromptLibraryImportResult#getSkippedCount()}.</p>
 *
 * <p><strong>Import modes:</strong></p>
 * <ul>
 *   <li>{@link ImportMode#APPEND} — creates new categories with the CSV name and appends
 *       prompts to user-owned or SYSTEM categories that already share the same name
 *       (existing prompts preserved). Categories owned by other users remain
 *       untouched — their rows are skipped instead.</li>
 *   <li>{@link ImportMode#OVERWRITE} — full replace: deletes all user-owned categories
 *       and the workspace's SYSTEM categories, then imports all valid rows. Categories
 *       owned by other users remain untouched — their rows are skipped instead.</li>
 * </ul>
 */
@Service
@RequiredArgsConstructor
public class PromptLibraryCsvImportService {

    // -----------------------------------------------------------------------
    // Headers
    // -----------------------------------------------------------------------
    private static final String HEADER_CATEGORY          = "category";
    private static final String HEADER_DISPLAYED_CONTEXT = "displayed context";
    private static final String HEADER_PROMPT_SHORTCUT   = "prompt shortcut";
    private static final String HEADER_PROMPT_TYPE       = "prompt type";
    private static final String HEADER_PROMPT            = "prompt";

    private static final Set<String> REQUIRED_HEADERS = Set.of(
            HEADER_CATEGORY, HEADER_DISPLAYED_CONTEXT,
            HEADER_PROMPT_SHORTCUT, HEADER_PROMPT_TYPE, HEADER_PROMPT
    );

    // -----------------------------------------------------------------------
    // Injected dependencies
    // -----------------------------------------------------------------------
    private final ContextManagerService       contextManagerService;
    private final WorkspaceUsersRepository    workspaceUsersRepository;
    private final PromptCategoriesRepository  promptCategoriesRepository;
    private final PromptsShareRepository      promptsShareRepository;
    private final IntercomService             intercomService;
    private final PromptCategoriesService     promptCategoriesService;

    // -----------------------------------------------------------------------
    // Request context record
    // -----------------------------------------------------------------------
    private record ReqCtx(int workspaceId, int workspaceUserId, String username) {}

    private ReqCtx ctx() throws SQLException {
        Context context = contextManagerService.getContext();
        int wsId   = context.getWorkspaceId();
        // The workspace user id is looked up by workspace and username. Both execution paths key
        // ownership on this id.
        int userId = workspaceUsersRepository.getWorkspaceUserId(wsId, context.getUsername());
        return new ReqCtx(wsId, userId, context.getUsername());
    }

    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------

    /**
     * Import prompt library data from a CSV file.
     *
     * @param file        the uploaded CSV file
     * @param importMode  {@code APPEND} (default) adds/merges into the existing library;
     *                    {@code OVERWRITE} deletes all user-owned and workspace SYSTEM
     *                    categories (other users' categories are skipped, not deleted)
     *                    before importing all valid rows from the CSV
     * @return result containing the number of imported rows and skipped-row details
     * @throws IOException      if the file cannot be read or transferred
     * @throws CSVReportException if the file format is invalid or required headers are missing
     * @throws SQLException     if a database error occurs (triggers full rollback)
     */
    @Transactional(rollbackFor = SQLException.class)
    public PromptLibraryImportResult importCsv(MultipartFile file,
                                               ImportMode importMode) throws IOException, CSVReportException, SQLException {

        // --- Step 1: Parse + validate the file (no DB writes at this stage) ---
        List<RowResult> rowResults = parseAndValidate(file);

        // Valid and skipped rows keep CSV order. Parse-time skips are listed before execution-time
        // skips in the result.
        List<ParsedRow> validRows = rowResults.stream()
                .filter(RowResult::isValid)
                .map(RowResult::validRow)
                .toList();

        List<PromptLibraryImportResult.SkippedRow> skippedRows = rowResults.stream()
                .filter(r -> !r.isValid())
                .map(r -> PromptLibraryImportResult.SkippedRow.builder()
                        .rowNumber(r.rowNumber())
                        .reason(r.skipReason())
                        .build())
                .toList();

        // --- Step 2: Execute import (DB writes, all inside this @Transactional) ---
        ReqCtx ctx = ctx();

        List<PromptLibraryImportResult.SkippedRow> executionSkipped;
        // Any value other than OVERWRITE, including null, takes the APPEND path.
        if (importMode == ImportMode.OVERWRITE) {
            executionSkipped = executeOverwrite(validRows, ctx);
        } else {
            // APPEND is the default
            executionSkipped = executeAppend(validRows, ctx);
        }

        // --- Step 3: Emit Intercom event ---
        intercomService.sendUserEvent(ctx.username(),
                IntercomEvents.IMPORT_PROMPT_LIBRARY.toString(), new Date());

        // --- Step 4: Build and return result ---
        List<PromptLibraryImportResult.SkippedRow> allSkipped = new ArrayList<>(skippedRows);
        allSkipped.addAll(executionSkipped);

        // This assumes each execution-skipped entry matches a distinct valid row. For example, 10
        // valid rows with 2 skipped for a foreign category give importedCount 8. Parse-time skips
        // are not counted in validRows, so they are not subtracted again.
        return PromptLibraryImportResult.builder()
                .importedCount(validRows.size() - executionSkipped.size())
                .skippedCount(allSkipped.size())
                .skippedRows(allSkipped)
                .build();
    }

    // -----------------------------------------------------------------------
    // Parsing & Validation (pure, no DB writes)
    // -----------------------------------------------------------------------

    /**
     * Transfers the upload to a temporary file, parses every data row, and returns
     * a {@link RowResult} for each one indicating whether it is valid or should be skipped.
     */
    private List<RowResult> parseAndValidate(MultipartFile file) throws IOException, CSVReportException {
        validateFileFormat(file);

        File tempCsv = File.createTempFile("prompt_library_import", null);
        try {
            file.transferTo(tempCsv);
            return parseFile(tempCsv);
        } finally {
            if (!tempCsv.delete()) tempCsv.deleteOnExit();
        }
    }

    private void validateFileFormat(MultipartFile file) throws CSVReportException {
        String originalFilename = file.getOriginalFilename();
        // A null filename becomes "" and is rejected. Only the extension is checked,
        // case-insensitively; the contents are not inspected here.
        String lower = originalFilename != null ? originalFilename.toLowerCase() : "";
        if (!lower.endsWith(".csv")) {
            throw new CSVReportException("Invalid file format. Only CSV (.csv) files are supported.");
        }
    }

    private List<RowResult> parseFile(File tempCsv) throws IOException, CSVReportException {
        List<RowResult> results = new ArrayList<>();
        Map<String, Integer> headerIndex = null;   // populated from the first non-empty row
        // (category \0 shortcut) → csv line number of the first occurrence in this file;
        // used to detect in-file duplicates
        Map<String, Integer> seenCategoryShortcut = new LinkedHashMap<>();

        InputStreamReader reader = CSVUtils.determineStreamReader(tempCsv);
        // The escape character is set to NUL so a backslash in a field is kept as it is. This lets
        // the two-character sequence \n reach processDataRow, where it is turned into a real
        // newline.
        try (CSVReader csvReader = new CSVReader(reader, ',', '"', '\0')) {
            String[] line;
            // Each record returned by readNext counts once, and the header counts too. With the
            // header on line 1, a blank line 2 and data on line 3, that row is reported as row 3.
            int csvLineNumber = 0;  // raw CSV line counter (blank lines included)
            while ((line = csvReader.readNext()) != null) {
                line = CSVUtils.restoreFormulas(line);
                csvLineNumber++;

                // Blank records are dropped before header detection, so leading blank lines are
                // allowed. The header is the first non-blank record.
                if (isRowEmpty(line)) continue;

                if (headerIndex == null) {
                    headerIndex = parseHeaders(line);
                    continue;
                }

                processDataRow(line, csvLineNumber, headerIndex, seenCategoryShortcut, results);
            }
        }

        // This fires only when there is no non-blank record at all. A file with just a header
        // returns an empty result and imports nothing.
        if (headerIndex == null) {
            throw new CSVReportException("File is empty or contains no valid CSV content.");
        }

        return results;
    }

    /** Reads + validates the header row; throws {@link CSVReportException} if required headers are missing. */
    private Map<String, Integer> parseHeaders(String[] line) throws CSVReportException {
        Map<String, Integer> indexMap = new LinkedHashMap<>();
        for (int i = 0; i < line.length; i++) {
            // If the same header appears twice, the later column wins. Columns that are not
            // required are indexed but never read.
            indexMap.put(line[i].trim().toLowerCase(), i);
        }

        // Set.of has no defined iteration order. When several columns are missing, which one is
        // reported can vary.
        for (String required : REQUIRED_HEADERS) {
            if (!indexMap.containsKey(required)) {
                throw new CSVReportException(
                        "Missing required column '" + toDisplayName(required) + "'");
            }
        }
        return indexMap;
    }

    /**
     * Parses one data row. Appends a {@link RowResult} to {@code results} — either
     * {@link RowResult#valid(ParsedRow)} or {@link RowResult#skipped(int, String)}.
     *
     * @param lineNumber          1-based CSV line number (counts blank lines)
     * @param seenCategoryShortcut tracks (category, shortcut) pairs already seen in this file;
     *                             a duplicate pair causes the row to be skipped
     */
    private void processDataRow(String[] line, int lineNumber,
                                 Map<String, Integer> headerIndex,
                                 Map<String, Integer> seenCategoryShortcut,
                                 List<RowResult> results) {
        String category          = getCol(line, headerIndex, HEADER_CATEGORY);
        String displayContextRaw = getCol(line, headerIndex, HEADER_DISPLAYED_CONTEXT);
        String promptShortcut    = getCol(line, headerIndex, HEADER_PROMPT_SHORTCUT);
        String promptTypeRaw     = getCol(line, headerIndex, HEADER_PROMPT_TYPE);
        // The conversion happens before the empty check, so a body consisting only of \n counts as
        // non-empty.
        String promptBody        = getCol(line, headerIndex, HEADER_PROMPT).replace("\\n", "\n");

        if (category.isEmpty()) {
            results.add(RowResult.skipped(lineNumber, "missing Category"));
            return;
        }
        if (promptShortcut.isEmpty()) {
            results.add(RowResult.skipped(lineNumber, "missing Prompt Shortcut"));
            return;
        }
        if (promptBody.isEmpty()) {
            results.add(RowResult.skipped(lineNumber, "missing Prompt"));
            return;
        }
        // Checks run in a fixed order, and only the first failing rule is reported. For example, a
        // row missing both Category and Prompt reports only "missing Category".
        if (!isValidPromptType(promptTypeRaw)) {
            results.add(RowResult.skipped(lineNumber,
                    String.format("invalid Prompt Type \"%s\"", promptTypeRaw)));
            return;
        }

        // Parse comma-separated display contexts
        List<DisplayContext> displayContexts = new ArrayList<>();
        // Empty pieces are ignored, so "A,,B" yields A and B. Names are matched against the enum
        // constant name after upper-casing. A single unknown name skips the whole row.
        for (String part : displayContextRaw.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                try {
                    displayContexts.add(DisplayContext.valueOf(trimmed.toUpperCase()));
                } catch (IllegalArgumentException e) {
                    results.add(RowResult.skipped(lineNumber,
                            String.format("unknown Displayed Context \"%s\"", trimmed)));
                    return;
                }
            }
        }
        // This catches a blank cell and also cells holding only commas or spaces.
        if (displayContexts.isEmpty()) {
            results.add(RowResult.skipped(lineNumber, "missing Displayed Context"));
            return;
        }

        // Duplicate check: (category, shortcut) already seen in this file
        String dedupeKey = category + "\0" + promptShortcut;
        Integer firstSeenAt = seenCategoryShortcut.get(dedupeKey);
        if (firstSeenAt != null) {
            results.add(RowResult.skipped(lineNumber,
                    String.format("duplicate of row %d — same Category and Prompt Shortcut",
                            firstSeenAt)));
            return;
        }
        // Only rows that passed every earlier check are recorded. A row skipped for another reason
        // never claims its pair, and the duplicate message always points at the first valid
        // occurrence.
        seenCategoryShortcut.put(dedupeKey, lineNumber);

        results.add(RowResult.valid(new ParsedRow(lineNumber, category, displayContexts,
                promptShortcut, PromptType.fromString(promptTypeRaw), promptBody)));
    }

    // -----------------------------------------------------------------------
    // Execution — OVERWRITE
    // -----------------------------------------------------------------------

    private List<PromptLibraryImportResult.SkippedRow> executeOverwrite(List<ParsedRow> validRows,
                                                                         ReqCtx ctx) {
        // 1. Delete all user-owned categories + prompts (without touching others' categories)
        List<Integer> ownedIds = promptsShareRepository
                .getAllUserOwnedCategoryIds(ctx.workspaceUserId());
        // The user's own categories are deleted first, then the workspace SYSTEM categories. The
        // foreign-name lookup below runs after both deletes, so it only sees categories that
        // survived them.
        if (ownedIds != null && !ownedIds.isEmpty()) {
            promptCategoriesRepository.deleteCategoriesByIds(ctx.workspaceId(), ownedIds);
        }

        // 2. Delete all SYSTEM categories for this workspace
        List<Integer> systemIds = promptCategoriesRepository
                .getAllSystemCategoryIdsForWorkspace(ctx.workspaceId());
        if (systemIds != null && !systemIds.isEmpty()) {
            promptCategoriesRepository.deleteCategoriesByIds(ctx.workspaceId(), systemIds);
        }

        // 3. Categories owned by other users can't be restored — their names are excluded
        //    from our import scope, and their rows must be skipped.
        Set<String> foreignCategoryNames = promptCategoriesRepository
                .getCategoryNamesOwnedByOtherUsers(ctx.workspaceId(), ctx.workspaceUserId());

        List<ParsedRow> rowsToCreate = new ArrayList<>();
        List<PromptLibraryImportResult.SkippedRow> skipped = new ArrayList<>();

        for (ParsedRow row : validRows) {
            // Names are matched by exact string, so case and spacing must match the stored name
            // for the row to be skipped.
            if (foreignCategoryNames.contains(row.category())) {
                skipped.add(PromptLibraryImportResult.SkippedRow.builder()
                        .rowNumber(row.rowNumber())
                        .reason(String.format("category \"%s\" is shared by another user",
                                row.category()))
                        .build());
            } else {
                rowsToCreate.add(row);
            }
        }

        // New categories get orders starting at 1, in the order their names first appear in the
        // CSV.
        createCategoriesFromRows(rowsToCreate, ctx);
        return skipped;
    }

    // -----------------------------------------------------------------------
    // Execution — APPEND
    // -----------------------------------------------------------------------

    private List<PromptLibraryImportResult.SkippedRow> executeAppend(List<ParsedRow> validRows,
                                                                      ReqCtx ctx) {
        List<PromptLibraryImportResult.SkippedRow> skipped = new ArrayList<>();

        // Load user-owned + system categories — candidates for append-merge
        List<PromptCategory> editableCategories = loadEditableCategories(ctx);
        Map<String, PromptCategory> editableByName = editableCategories.stream()
                .collect(Collectors.toMap(PromptCategory::getName, c -> c, (a, b) -> a));

        // Names owned exclusively by other users — cannot write to these
        Set<String> foreignCategoryNames = promptCategoriesRepository
                .getCategoryNamesOwnedByOtherUsers(ctx.workspaceId(), ctx.workspaceUserId())
                .stream()
                .filter(name -> !editableByName.containsKey(name))
                .collect(Collectors.toSet());

        // Seed the order counter so new categories are appended after all existing ones
        int maxExistingOrder = promptCategoriesRepository
                .getMaxCategoryOrderForWorkspace(ctx.workspaceId());
        // An AtomicInteger is used because the forEach lambda needs a mutable counter. For
        // example, if the current max order is 4, new categories get 5, 6, and so on. Appending to
        // an existing category does not use up a number.
        AtomicInteger nextOrder = new AtomicInteger(maxExistingOrder + 1);

        // Group CSV rows by category name
        groupByCategory(validRows).forEach((name, rows) -> {
            PromptCategory existing = editableByName.get(name);

            if (existing != null) {
                // User can edit this category — append non-duplicate prompts
                skipped.addAll(appendToExistingCategory(existing, rows, ctx));
            } else if (foreignCategoryNames.contains(name)) {
                // Category belongs to another user — skip all rows for it
                rows.forEach(row -> skipped.add(PromptLibraryImportResult.SkippedRow.builder()
                        .rowNumber(row.rowNumber())
                        .reason(String.format(
                                "category \"%s\" is shared by another user", name))
                        .build()));
            } else {
                // Category name is free — create a fresh one with the exact CSV name
                createNewCategory(name, rows, ctx, nextOrder.getAndIncrement());
            }
        });

        return skipped;
    }

    /** Combines user-owned categories and all system categories for the workspace. */
    private List<PromptCategory> loadEditableCategories(ReqCtx ctx) {
        List<PromptCategory> editable = new ArrayList<>();

        List<Integer> ownedIds = promptsShareRepository
                .getAllUserOwnedCategoryIds(ctx.workspaceUserId());
        if (ownedIds != null && !ownedIds.isEmpty()) {
            editable.addAll(promptCategoriesRepository.getCategoriesByIds(ownedIds, ctx.workspaceId()));
        }

        editable.addAll(promptCategoriesRepository.getAllSystemCategoriesForWorkspace(ctx.workspaceId()));
        return editable;
    }

    /**
     * Appends non-duplicate prompts from {@code rows} into {@code existingCategory}.
     * Prompts whose shortcut already exists in the category are added to {@code skipped}.
     * Merges display contexts and persists the updated category.
     */
    private List<PromptLibraryImportResult.SkippedRow> appendToExistingCategory(
            PromptCategory existingCategory, List<ParsedRow> rows, ReqCtx ctx) {

        List<PromptLibraryImportResult.SkippedRow> skipped = new ArrayList<>();

        // The shortcut comparison is case-sensitive, so "Hello" and "hello" can coexist in one
        // category.
        Set<String> existingShortcuts = existingCategory.getPrompts() != null
                ? new HashSet<>(existingCategory.getPrompts().stream()
                        .map(Prompt::getShortcut)
                        .collect(Collectors.toSet()))
                : new HashSet<>();

        // Merge display contexts (ordered, no duplicates)
        Set<DisplayContext> mergedContexts = new LinkedHashSet<>();
        if (existingCategory.getDisplayContexts() != null) {
            mergedContexts.addAll(existingCategory.getDisplayContexts());
        }

        List<Prompt> prompts = existingCategory.getPrompts() != null
                ? new ArrayList<>(existingCategory.getPrompts())
                : new ArrayList<>();

        // If the existing orders are 1, 2 and 5, the first appended prompt gets 6. A category with
        // no prompts starts at 1.
        int nextOrder = prompts.stream().mapToInt(Prompt::getOrder).max().orElse(0) + 1;

        for (ParsedRow row : rows) {
            if (existingShortcuts.contains(row.promptShortcut())) {
                skipped.add(PromptLibraryImportResult.SkippedRow.builder()
                        .rowNumber(row.rowNumber())
                        .reason(String.format(
                                "Prompt Shortcut \"%s\" already exists in category \"%s\"",
                                row.promptShortcut(), existingCategory.getName()))
                        .build());
                continue;
            }

            // Display contexts are merged only from rows that were actually appended. Rows skipped
            // as duplicates contribute nothing.
            mergedContexts.addAll(row.displayContexts());
            // Each appended shortcut is recorded so that a later row in the same batch with that
            // shortcut is also skipped.
            existingShortcuts.add(row.promptShortcut());

            Prompt p = new Prompt();
            p.setOrder(nextOrder++);
            p.setShortcut(row.promptShortcut());
            p.setPrompt(row.promptBody());
            p.setType(row.promptType());
            prompts.add(p);
        }

        // The category is written back even when every row was skipped. In that case its prompts
        // and contexts are rewritten unchanged.
        existingCategory.setDisplayContexts(new ArrayList<>(mergedContexts));
        existingCategory.setPrompts(prompts);

        // The flag is derived from the stored category type so the repository update can tell
        // SYSTEM categories from user ones.
        boolean isSystem = existingCategory.getCategoryType() == CategoryType.SYSTEM;
        promptCategoriesRepository.updateCategory(ctx.workspaceId(), existingCategory, isSystem);
        return skipped;
    }

    // -----------------------------------------------------------------------
    // Category creation (used by OVERWRITE and for new categories in APPEND)
    // -----------------------------------------------------------------------

    /**
     * Creates one category per unique category name in {@code validRows} for the
     * workspace user. Assigns sequential order starting at 1.
     * Calls {@link PromptCategoriesService#createCategoryWithOwner} which inserts
     * the category owned by the caller.
     */
    private void createCategoriesFromRows(List<ParsedRow> validRows, ReqCtx ctx) {
        AtomicInteger order = new AtomicInteger(1);
        // Groups keep first-seen CSV order, so the category order follows where each name first
        // appears.
        groupByCategory(validRows).forEach((name, rows) ->
                createNewCategory(name, rows, ctx, order.getAndIncrement()));
    }

    /** Persists a single new category built from {@code rows} with the given {@code order}. */
    private void createNewCategory(String categoryName, List<ParsedRow> rows,
                                    ReqCtx ctx, int order) {
        // Merge all display contexts from every row in this group
        Set<DisplayContext> allContexts = new LinkedHashSet<>();
        rows.forEach(r -> allContexts.addAll(r.displayContexts()));

        List<Prompt> prompts = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            ParsedRow row = rows.get(i);
            Prompt p = new Prompt();
            // Prompt orders run 1..n in CSV row order within the group.
            p.setOrder(i + 1);
            p.setShortcut(row.promptShortcut());
            p.setPrompt(row.promptBody());
            p.setType(row.promptType());
            prompts.add(p);
        }

        PromptCategory category = PromptCategory.builder()
                .name(categoryName)
                .prompts(prompts)
                .displayContexts(new ArrayList<>(allContexts))
                .order(order)
                .build();

        promptCategoriesService.createCategoryWithOwner(
                ctx.workspaceId(), category, ctx.workspaceUserId());
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    /**
     * Groups validated rows by category name using a {@link LinkedHashMap} so that
     * the first-seen order in the CSV is preserved when assigning sequential
     * category order values.
     */
    private Map<String, List<ParsedRow>> groupByCategory(List<ParsedRow> rows) {
        Map<String, List<ParsedRow>> map = new LinkedHashMap<>();
        for (ParsedRow row : rows) {
            map.computeIfAbsent(row.category(), k -> new ArrayList<>()).add(row);
        }
        return map;
    }

    private boolean isValidPromptType(String raw) {
        // A null or blank type is invalid, so an empty Prompt Type cell skips the row.
        if (raw == null || raw.trim().isEmpty()) return false;
        String needle = raw.trim();
        // A type is accepted by either its enum name or its value, ignoring case and surrounding
        // spaces.
        return Arrays.stream(PromptType.values()).anyMatch(t ->
                t.name().equalsIgnoreCase(needle) || t.getValue().equalsIgnoreCase(needle));
    }

    private String getCol(String[] line, Map<String, Integer> headerIndex, String header) {
        Integer idx = headerIndex.get(header);
        // A row shorter than the header yields "" for the missing columns instead of failing on
        // the index.
        if (idx != null && idx < line.length && line[idx] != null) {
            return line[idx].trim();
        }
        return "";
    }

    private boolean isRowEmpty(String[] line) {
        // Matches a zero-length record or one whose cells are all whitespace.
        return line.length == 0 || Arrays.stream(line).allMatch(String::isBlank);
    }

    private String toDisplayName(String header) {
        // For example, "displayed context" becomes "Displayed Context". This expects single spaces
        // between words, which the header constants have.
        return Arrays.stream(header.split(" "))
                .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .collect(Collectors.joining(" "));
    }

    // -----------------------------------------------------------------------
    // Internal records
    // -----------------------------------------------------------------------

    /**
     * A fully validated CSV row ready for import.
     * Category name, shortcut and prompt body are non-empty.
     */
    private record ParsedRow(
            int rowNumber,
            String category,
            List<DisplayContext> displayContexts,
            String promptShortcut,
            PromptType promptType,
            String promptBody
    ) {}

    /**
     * Result of processing one data row.
     * Exactly one of {@code validRow} / {@code skipReason} is non-null.
     */
    private record RowResult(int rowNumber, ParsedRow validRow, String skipReason) {

        /**
         * The row number is taken from the parsed row, so valid and skipped results are numbered
         * the same way.
         */
        static RowResult valid(ParsedRow row) {
            return new RowResult(row.rowNumber(), row, null);
        }

        static RowResult skipped(int rowNumber, String reason) {
            return new RowResult(rowNumber, null, reason);
        }

        boolean isValid() {
            return validRow != null;
        }
    }
}
