/*
 * Converts watchword lists to and from CSV. Import copies the upload to a temp file and takes the
 * first non-blank row as the header. It puts each later row into a fixed column order and checks
 * it against state kept from earlier rows: the last group, the groups already seen, and the
 * lower-cased terms per group. Only after the whole file passes does it group the terms by their
 * first-seen category and create a new list through WatchWordListService, so one bad row means
 * nothing is created. Export loads a list and refuses if another user holds its lock or it has no
 * terms. It then writes the header plus one line per term and passes the text to CsvService for
 * download.
 */
package com.calvitra.watchwords.service;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.common.service.CsvService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.LockingException;
import com.calvitra.utils.CSVUtils;
import com.calvitra.watchwords.dto.CreateWatchWordListRequest;
import com.calvitra.watchwords.dto.WatchWordListResponse;
import com.calvitra.watchwords.dto.WatchWordTermFromCsv;
import com.calvitra.watchwords.enums.LanguageEnum;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
@AllArgsConstructor
public class WatchWordListCsvService {

    /**
     * Import requires every one of these names, in any order and any case. Data is read by the
     * header's positions into this order, 0 to 5, and export writes the headers in this order.
     */
    private static final String[] CSV_WATCHWORD_HEADERS = {
            "Group",
            "Watchword Term",
            "Replace With",
            "Description",
            "Case Sensitive",
            "Specific Language"
    };
    /**
     * %s is filled with the name of the user holding the lock.
     */
    private static final String EXPORT_LOCK_FAILURE_ALREADY_LOCKED = "You cannot export this list as %s is currently editing it";
    private static final String ERR_EXPORT_NO_TERMS = "Unable to export watchword list with no terms";
    private static final String CSV_TEMP_FILE_PREFIX = "csv_watchword_list";

    /**
     * %d is the count of rows read so far, counting from 1 and including the header and skipped
     * blank rows.
     */
    private static final String ERR_PREFIX = "Import failed: Row %d — %s";
    private static final String ERR_BLANK_TERM = "Watchword Term cannot be blank.";
    private static final String ERR_TERM_WITHOUT_GROUP = "Watchword Term is populated but Group is blank.";
    private static final String ERR_INVALID_CASE_SENS = "invalid Case Sensitive value \"%s\". Allowed values: true, false.";
    private static final String ERR_INVALID_LANGUAGE = "invalid Specific Language value \"%s\".";
    private static final String ERR_NON_CONTIGUOUS_GROUP = "duplicate group name \"%s\" — group rows must be contiguous.";
    private static final String ERR_DUPLICATE_TERM = "duplicate Watchword Term \"%s\" in group \"%s\".";
    private static final String ERR_INVALID_HEADERS = "invalid CSV format — missing or unrecognised header column(s): %s";
    private static final String ERR_EMPTY_FILE = "Import failed — file is empty or contains no header row.";
    private static final String ERR_NO_DATA_ROWS = "Import failed — the file contains no Watchword data to import.";

    private final WatchWordListService watchWordListService;
    private final CsvService csvService;

    private static boolean isRowEmpty(String[] line) {
        // A row counts as empty when it has no cells or when every cell is null, empty or
        // whitespace.
        return line.length == 0 || Arrays.stream(line).allMatch(StringUtils::isBlank);
    }

    public WatchWordListResponse importCsv(
            MultipartFile file,
            String listName,
            int workspaceId,
            String username
    ) throws IOException, CSVReportException {
        List<WatchWordTermFromCsv> terms = new ArrayList<>();

        // The finally block deletes this file whether the import succeeds or throws.
        File tempCsv = File.createTempFile(CSV_TEMP_FILE_PREFIX, null);
        try {
            file.transferTo(tempCsv);

            // Incremented for every row the reader returns, including blank ones, so error
            // messages point at the row's real position in the file.
            int csvRowNumber = 0;

            // Row-level validation state
            String lastGroup = null;
            Set<String> encounteredGroups = new LinkedHashSet<>();
            Map<String, Set<String>> termsByGroup = new LinkedHashMap<>();

            InputStreamReader reader = CSVUtils.determineStreamReader(tempCsv);
            // The arguments are separator comma, quote character double-quote, and '\0' as the
            // escape character.
            try (CSVReader csvReader = new CSVReader(reader, (char) ',', (char) '"', '\0')) {
                String[] line;

                // Find and validate the header row, skipping any leading blank lines.
                boolean headerFound = false;
                List<String> header = null;
                // Leading blank rows are skipped. The first non-blank row must be the header, so
                // if it lacks a required name the import fails on that row instead of looking
                // further down.
                while ((line = csvReader.readNext()) != null) {
                    csvRowNumber++;
                    if (isRowEmpty(line)) {
                        continue;
                    }
                    header = validateHeaders(line, csvRowNumber);
                    headerFound = true;
                    break;
                }

                // Reached when the file has no rows or only blank ones.
                if (!headerFound) {
                    throw new CSVReportException(ERR_EMPTY_FILE);
                }

                // Single pass: validate each row then collect term data
                while ((line = csvReader.readNext()) != null) {
                    csvRowNumber++;

                    if (isRowEmpty(line)) {
                        continue;
                    }
                    // Reordering comes before validation so that indexes 0 to 5 always mean the
                    // fixed column names. For example, with header "Watchword Term,Group,..." the
                    // row "apple,Fruit" becomes ["Fruit","apple",...].
                    line = inHeaderOrder(line, header);

                    // Validation sees only the state left by earlier rows, which is why the state
                    // is updated after this call and not before.
                    validateRow(line, csvRowNumber, lastGroup, encounteredGroups, termsByGroup);

                    String group = getCol(line, 0);
                    String term = getCol(line, 1);

                    // Update state for next-row validation
                    lastGroup = group;
                    encounteredGroups.add(group);
                    // Terms are stored lower-cased so the duplicate check ignores case. "Apple"
                    // followed by "apple" in the same group fails.
                    termsByGroup.computeIfAbsent(group, k -> new LinkedHashSet<>())
                                .add(term.toLowerCase());

                    terms.add(buildTermFromCsv(line));
                }
            }
        } finally {
            tempCsv.delete();
        }

        // Reached when the file has a valid header but only blank rows after it.
        if (terms.isEmpty()) {
            throw new CSVReportException(ERR_NO_DATA_ROWS);
        }

        // Group terms by category name, preserving insertion order
        Map<String, List<WatchWordTermFromCsv>> byCategory = new LinkedHashMap<>();
        for (WatchWordTermFromCsv t : terms) {
            // Categories keep the order of their first appearance. Because the contiguity check
            // passed, each group's terms come from one unbroken run of rows.
            byCategory.computeIfAbsent(t.getCategory(), k -> new ArrayList<>()).add(t);
        }

        List<CreateWatchWordListRequest.CreateWatchWordCategoryRequest> categories =
                byCategory.entrySet().stream()
                        .map(entry -> CreateWatchWordListRequest.CreateWatchWordCategoryRequest.builder()
                                .name(entry.getKey())
                                .terms(entry.getValue().stream()
                                        .map(WatchWordTermFromCsv::asWatchWordTermFromCsv)
                                        .toList())
                                .build())
                        .toList();

        CreateWatchWordListRequest request = new CreateWatchWordListRequest();
        // The list name comes from the caller, not from the CSV.
        request.setName(listName);
        request.setCategories(categories);

        return watchWordListService.createWatchWordList(workspaceId, username, request);
    }

    public void exportCsv(
            HttpServletRequest request,
            HttpServletResponse response,
            UUID id,
            int workspaceId,
            String username
    ) throws IOException, CSVReportException, LockingException {
        // The list is loaded first so its lock holder can be checked. Export is allowed when the
        // list is unlocked or locked by the same user.
        WatchWordListResponse listToExport = watchWordListService.getWatchWordList(workspaceId, username, id);

        if (listToExport.getLockedBy() != null && !listToExport.getLockedBy().equals(username)) {
            throw new LockingException(String.format(EXPORT_LOCK_FAILURE_ALREADY_LOCKED, listToExport.getLockedBy()));
        }

        // This also rejects a list whose categories all have null or empty term lists.
        if (hasNoTerms(listToExport)) {
            throw new CSVReportException(ERR_EXPORT_NO_TERMS);
        }

        List<String[]> csvLines = new ArrayList<>();
        // The header row is the same array that import requires, so an exported file has the
        // column names import expects.
        csvLines.add(CSV_WATCHWORD_HEADERS);

        // Null categories and null term lists are skipped. A category with no terms writes no
        // rows, so its name does not appear in the file.
        if (listToExport.getCategories() != null) {
            for (WatchWordListResponse.WatchWordCategory watchWordCategory : listToExport.getCategories()) {
                if (watchWordCategory.getTerms() != null) {
                    for (WatchWordListResponse.WatchWordTerm watchWordTerm : watchWordCategory.getTerms()) {
                        csvLines.add(populateLine(watchWordCategory, watchWordTerm));
                    }
                }
            }
        }

        // The whole CSV is built in memory and passed on as one string.
        try (
                StringWriter writer = new StringWriter();
                CSVWriter csvWriter = new CSVWriter(writer)
        ) {
            csvWriter.writeAll(csvLines);
            csvService.downloadCsv(writer.toString(), listToExport.getName(), request, response);
        }
    }

    // ── Row-level validation ──────────────────────────────────────────────────────

    private void validateRow(
            String[] line,
            int rowNumber,
            String lastGroup,
            Set<String> encounteredGroups,
            Map<String, Set<String>> termsByGroup
    ) throws CSVReportException {
        // The checks run in a fixed order and the first failure throws. For example, a row with a
        // blank Group and a blank Term reports the blank-term error, while a blank Group with a
        // Term set reports the missing-group error. So every accepted row has a non-empty group
        // and term.
        String group = getCol(line, 0);
        String term = getCol(line, 1);
        String caseSensitiveRaw = getCol(line, 4);
        String langLabel = getCol(line, 5);

        // Term populated but Group blank
        if (group.isEmpty() && !term.isEmpty()) {
            throwImportError(rowNumber, ERR_TERM_WITHOUT_GROUP);
        }

        // Watchword Term blank
        if (term.isEmpty()) {
            throwImportError(rowNumber, ERR_BLANK_TERM);
        }

        // Case Sensitive invalid
        String caseSensitiveLower = caseSensitiveRaw.toLowerCase();
        // An empty Case Sensitive cell is allowed. Any casing of true or false is accepted, such
        // as "TRUE".
        if (!caseSensitiveLower.isEmpty()
                && !caseSensitiveLower.equals(Boolean.TRUE.toString().toLowerCase())
                && !caseSensitiveLower.equals(Boolean.FALSE.toString().toLowerCase())) {
            throwImportError(rowNumber, String.format(ERR_INVALID_CASE_SENS, caseSensitiveRaw));
        }

        // Invalid Specific Language value
        if (!langLabel.isEmpty() && LanguageEnum.findByLabel(langLabel) == null) {
            throwImportError(rowNumber, String.format(ERR_INVALID_LANGUAGE, langLabel));
        }

        // Group rows not contiguous — check before duplicate so contiguity is evaluated first
        if (!group.equals(lastGroup) && encounteredGroups.contains(group)) {
            throwImportError(rowNumber, String.format(ERR_NON_CONTIGUOUS_GROUP, group));
        }

        // Duplicate term in the same group (case-insensitive)
        Set<String> groupTerms = termsByGroup.get(group);
        if (groupTerms != null && groupTerms.contains(term.toLowerCase())) {
            throwImportError(rowNumber, String.format(ERR_DUPLICATE_TERM, term, group));
        }
    }

    // ── Header validation ─────────────────────────────────────────────────────────

    private List<String> validateHeaders(String[] line, int rowNumber) throws CSVReportException {
        // Cells are trimmed and lowercased. Extra columns are ignored and a repeated name is read
        // from its first column. The parsed header is returned so data is read by its positions.
        List<String> found = Arrays.stream(line)
                .map(s -> s.trim().toLowerCase())
                .toList();

        // Missing names are reported in CSV_WATCHWORD_HEADERS order and joined with commas.
        List<String> missing = Arrays.stream(CSV_WATCHWORD_HEADERS)
                .filter(h -> !found.contains(h.toLowerCase()))
                .toList();

        if (!missing.isEmpty()) {
            throwImportError(rowNumber, String.format(ERR_INVALID_HEADERS, String.join(", ", missing)));
        }
        return found;
    }

    /**
     * Puts a data row's cells in CSV_WATCHWORD_HEADERS order, each read from its column in the
     * header. validateHeaders has made sure that every column is there.
     */
    private String[] inHeaderOrder(String[] line, List<String> header) {
        return Arrays.stream(CSV_WATCHWORD_HEADERS)
                .map(h -> getCol(line, header.indexOf(h.toLowerCase())))
                .toArray(String[]::new);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────────

    private static void throwImportError(int row, String message) throws CSVReportException {
        // Always throws, so any check that follows a failing call is never reached.
        throw new CSVReportException(String.format(ERR_PREFIX, row, message));
    }

    // Column order: 0=Group, 1=Watchword Term, 2=Replace With, 3=Description, 4=Case Sensitive, 5=Specific Language
    private WatchWordTermFromCsv buildTermFromCsv(String[] line) {
        // Called only after validateRow has accepted the row.
        String category = getCol(line, 0);
        String term = getCol(line, 1);
        List<String> changeTo = parseChangeTo(getCol(line, 2));
        String description = getCol(line, 3);
        // Only "true", in any case, gives true. An empty cell gives false.
        boolean caseSensitive = "true".equalsIgnoreCase(getCol(line, 4));
        String langLabel = getCol(line, 5);

        // An empty label becomes the value of LanguageEnum.All. findByLabel cannot return null
        // here because validateRow has already rejected unknown non-empty labels.
        String language = langLabel.isEmpty()
                ? LanguageEnum.All.getValue()
                : LanguageEnum.findByLabel(langLabel).getValue();

        return new WatchWordTermFromCsv(category, term, description, caseSensitive, language, changeTo);
    }

    private List<String> parseChangeTo(String raw) {
        // Splits on semicolons, then trims and drops empty parts. For example, " a; b;;c " becomes
        // [a, b, c], and a blank cell gives an empty list.
        if (raw.isBlank()) return List.of();
        return Arrays.stream(raw.split(";"))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .toList();
    }

    private String getCol(String[] line, int index) {
        // A null line, an index past the end of a short row, or a null cell all give "". Other
        // values are returned trimmed.
        if (line == null || index >= line.length || line[index] == null) return "";
        return line[index].trim();
    }

    private String[] populateLine(
            WatchWordListResponse.WatchWordCategory cat,
            WatchWordListResponse.WatchWordTerm term
    ) {
        // Case Sensitive is written as "TRUE" or "FALSE", which import accepts because it
        // lowercases the value. Replacements are joined with ";" to match how parseChangeTo splits
        // them, and a null description is written as "".
        return new String[]{
                cat.getName(),
                term.getTerm(),
                serializeChangeTo(term.getChangeTo()),
                StringUtils.defaultString(term.getDescription()),
                String.valueOf(term.isCaseSensitive()).toUpperCase(),
                languageCodeToLabel(term.getLanguage())
        };
    }

    private String serializeChangeTo(List<String> changeTo) {
        // For example, [a, b] becomes "a;b". A null or empty list gives "".
        if (changeTo == null || changeTo.isEmpty()) return "";
        return String.join(";", changeTo);
    }

    private String languageCodeToLabel(String code) {
        // A blank code gives the name "All". A known code gives its enum name with underscores
        // turned into spaces, and an unknown code is written unchanged.
        if (StringUtils.isBlank(code)) return LanguageEnum.All.name();
        for (LanguageEnum lang : LanguageEnum.values()) {
            if (lang.getValue().equals(code)) return lang.name().replace('_', ' ');
        }
        return code;
    }

    private boolean hasNoTerms(WatchWordListResponse list) {
        // Returns true when there are no categories, or when every category has null or empty
        // terms.
        if (CollectionUtils.isEmpty(list.getCategories())) return true;
        return list.getCategories().stream().allMatch(c -> CollectionUtils.isEmpty(c.getTerms()));
    }
}
