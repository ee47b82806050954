package com.calvitra.watchwords.service;

import au.com.bytecode.opencsv.CSVReader;

import com.calvitra.common.service.CsvService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.LockingException;
import com.calvitra.utils.CSVUtils;
import com.calvitra.utils.FormulaSafeCSVWriter;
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

import lombok.RequiredArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
@RequiredArgsConstructor
public class WatchWordListCsvService {

  /**
   * Order matters: import puts each data row's cells in this order by the header's positions, getCol
   * then reads them by index 0–5, and export writes its rows in the same order.
   */
  private static final String[] CSV_WATCHWORD_HEADERS = {
      "Group",
      "Watchword Term",
      "Replace With",
      "Description",
      "Case Sensitive",
      "Specific Language"};

  private static final String EXPORT_LOCK_FAILURE_ALREADY_LOCKED = "You cannot export this list as %s is currently editing it";
  private static final String ERR_EXPORT_NO_TERMS = "Unable to export watchword list with no terms";
  private static final String CSV_TEMP_FILE_PREFIX = "csv_watchword_list";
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

  // Watchword List importer
  //
  // Expected CSV columns:
  // Group | Watchword Term | Replace With | Description | Case Sensitive |
  // Specific Language
  /**
   * Imports a CSV of watchword terms and creates a new watchword list.
   */
  public WatchWordListResponse importCsv(
      MultipartFile file,
      String listName,
      int workspaceId,
      String username) throws IOException, CSVReportException {
    List<WatchWordTermFromCsv> terms = new ArrayList<>();
    File tempCsv = File.createTempFile(CSV_TEMP_FILE_PREFIX, null);
    try {
      file.transferTo(tempCsv);
      int csvRowNumber = 0;
      String lastGroup = null;
      Set<String> encounteredGroups = new LinkedHashSet<>();
      Map<String, Set<String>> termsByGroup = new LinkedHashMap<>();

      InputStreamReader reader = CSVUtils.determineStreamReader(tempCsv);
      // The quote character is '"' and the escape character is NUL, so backslashes in cells are
      // read literally rather than as escapes.
      try (CSVReader csvReader = new CSVReader(reader, ',', '"', '\0')) {
        // Read and validate the header row before processing data rows.
        String[] line;
        boolean headerFound = false;
        List<String> header = null;

        while ((line = csvReader.readNext()) != null) {
          // This is applied to the header record too, so header names and data cells go through
          // the same transformation before any check.
          line = CSVUtils.restoreFormulas(line);
          // Counts every record read, blank ones included, so error messages give the record's
          // position in the file, header included.
          csvRowNumber++;

          // The first non-blank record is taken as the header. Leading blank records are skipped.
          if (!isRowEmpty(line)) {
            header = validateHeaders(line, csvRowNumber);

            headerFound = true;
            break;
          }
        }

        // If the file contains no rows, or only blank rows, the header was never found.
        if (!headerFound) {
          throw new CSVReportException(ERR_EMPTY_FILE);
        }

        // Collect all data rows into memory so the file reader can be closed before
        // touching the database.
        while ((line = csvReader.readNext()) != null) {
          line = CSVUtils.restoreFormulas(line);
          csvRowNumber++;

          // Blank rows are skipped anywhere and do not break group contiguity, because lastGroup
          // is left unchanged.
          if (isRowEmpty(line)) {
            continue;
          }
          line = inHeaderOrder(line, header);

          // Validate the current row before adding it to the in-memory term list.
          validateRow(
              line,
              csvRowNumber,
              lastGroup,
              encounteredGroups,
              termsByGroup);

          String group = getCol(line, 0);
          String term = getCol(line, 1);

          // Keep the last processed group and seen duplicate-validation state up to
          // date
          lastGroup = group;
          // State is updated only after validateRow passes, so a row is never compared against
          // itself. Groups match exactly on trimmed, case-sensitive text. Terms are stored
          // lower-cased, so duplicate checks ignore case.
          encounteredGroups.add(group);
          termsByGroup
              .computeIfAbsent(group, k -> new LinkedHashSet<>())
              .add(term.toLowerCase());

          terms.add(buildTermFromCsv(line));
        }

      }
    } finally {
      if (!tempCsv.delete()) {
        tempCsv.deleteOnExit();
      }
    }

    // Ensure the file actually contained watchword rows before creating the list.
    if (terms.isEmpty()) {
      // Reached when a header is present but every later record is blank.
      throw new CSVReportException(ERR_NO_DATA_ROWS);
    }

    // Convert the in-memory terms into the grouped payload format expected by the
    // create list workflow.
    Map<String, List<WatchWordTermFromCsv>> byCategory = new LinkedHashMap<>();
    // Groups are contiguous and the map keeps insertion order, so categories and their terms come
    // out in file order.
    for (WatchWordTermFromCsv watchWordTermFromCsv : terms) {
      byCategory
          .computeIfAbsent(watchWordTermFromCsv.getCategory(), k -> new ArrayList<>())
          .add(watchWordTermFromCsv);
    }

    List<CreateWatchWordListRequest.CreateWatchWordCategoryRequest> categories = byCategory.entrySet().stream()
        .map(entry -> CreateWatchWordListRequest.CreateWatchWordCategoryRequest.builder()
            .name(entry.getKey())
            .terms(
                entry.getValue().stream().map(WatchWordTermFromCsv::asWatchWordTermFromCsv).toList())
            .build())
        .toList();

    CreateWatchWordListRequest request = new CreateWatchWordListRequest();
    request.setName(listName);
    request.setCategories(categories);

    // Create the watchword list only after the CSV has been fully validated in
    // memory.
    return watchWordListService.createWatchWordList(workspaceId, username, request);
  }

  // Watchword List exporter
  //
  // Output columns match the importer format so exported files can be validated by
  // import.
  public void exportCsv(
      HttpServletRequest request,
      HttpServletResponse response,
      UUID id,
      int workspaceId,
      String username) throws IOException, CSVReportException, LockingException {

    // Load the list through WatchWordListService.
    WatchWordListResponse listToExport = watchWordListService.getWatchWordList(workspaceId, username, id);

    // Reject export attempts when the list is currently locked by another user.
    if (listToExport.getLockedBy() != null && !listToExport.getLockedBy().equals(username)) {
      // A lock held by the exporting user does not block the export.
      throw new LockingException(
          String.format(EXPORT_LOCK_FAILURE_ALREADY_LOCKED, listToExport.getLockedBy()));
    }

    // Reject export of empty lists rather than returning a file with only headers.
    if (hasNoTerms(listToExport)) {
      throw new CSVReportException(ERR_EXPORT_NO_TERMS);
    }

    List<String[]> csvLines = new ArrayList<>();

    // Always include the header row so the exported file remains compatible with
    // importCsv().
    csvLines.add(CSV_WATCHWORD_HEADERS);

    // Null categories or term lists are skipped. hasNoTerms has already ensured that at least one
    // row is written.
    if (listToExport.getCategories() != null) {
      for (WatchWordListResponse.WatchWordCategory watchWordCategory : listToExport.getCategories()) {
        if (watchWordCategory.getTerms() != null) {
          for (WatchWordListResponse.WatchWordTerm watchWordTerm : watchWordCategory.getTerms()) {

            // Convert each stored term into a flat CSV row aligned with the import column
            // order.
            csvLines.add(populateLine(watchWordCategory, watchWordTerm));
          }
        }
      }
    }

    try (
        StringWriter writer = new StringWriter();
        FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(writer)) {
      csvWriter.writeAll(csvLines);
      // The whole CSV is built in memory before being passed to downloadCsv.
      csvService.downloadCsv(writer.toString(), listToExport.getName(), request, response);
    }
  }

  private void validateRow(
      String[] line,
      int row,
      String lastGroup,
      Set<String> encounteredGroups,
      Map<String, Set<String>> termsByGroup) throws CSVReportException {
    String group = getCol(line, 0);
    String term = getCol(line, 1);
    String caseSensitiveRaw = getCol(line, 4);
    String langLabel = getCol(line, 5);

    // Check row-level required fields before looking at optional values.
    if (group.isEmpty() && !term.isEmpty()) {
      throwImportError(row, ERR_TERM_WITHOUT_GROUP);
    }

    // The group rule runs first, so a term with no group gets the more specific message. A row
    // with other cells filled but no term fails here.
    if (term.isEmpty()) {
      throwImportError(row, ERR_BLANK_TERM);
    }

    // The comparison ignores case, so TRUE and False are accepted and values like yes or 1 are
    // rejected. The TRUE/FALSE written by export passes this check.
    String caseSensitiveLower = caseSensitiveRaw.toLowerCase();
    // Accept blank input because it is treated as the default false value.
    if (!caseSensitiveLower.isEmpty()
        && !caseSensitiveLower.equals(Boolean.TRUE.toString().toLowerCase())
        && !caseSensitiveLower.equals(Boolean.FALSE.toString().toLowerCase())) {
      throwImportError(row, String.format(ERR_INVALID_CASE_SENS, caseSensitiveRaw));
    }

    // Specific Language is optional, but when present it must map to a supported
    // label.
    if (!langLabel.isEmpty() && LanguageEnum.findByLabel(langLabel) == null) {
      throwImportError(row, String.format(ERR_INVALID_LANGUAGE, langLabel));
    }

    // Group rows must already be contiguous by the time each row is processed.
    // Seeing the same group again later in the file means the CSV is out of shape.
    if (!group.equals(lastGroup) && encounteredGroups.contains(group)) {
      // Example: groups A, A, B, A fail on the fourth row. A, A, B, B pass. The first data row
      // always passes because lastGroup is null and nothing has been seen yet.
      throwImportError(row, String.format(ERR_NON_CONTIGUOUS_GROUP, group));
    }

    // Duplicate enforcement for Term Name is scoped to Group so the same word can
    // exist across groups.
    Set<String> groupTerms = termsByGroup.get(group);

    // Example: Foo then foo in group X fails. Foo in X and foo in Y are both kept.
    if (groupTerms != null && groupTerms.contains(term.toLowerCase())) {
      throwImportError(row, String.format(ERR_DUPLICATE_TERM, term, group));
    }
  }

  private List<String> validateHeaders(String[] line, int rowNumber) throws CSVReportException {
    // Headers match after trimming, ignoring case and order, and extra columns are allowed. The
    // parsed header is returned so data cells are read by its positions.
    List<String> found = Arrays.stream(line)
        .map(s -> s.trim().toLowerCase())
        .toList();

    List<String> missing = Arrays.stream(CSV_WATCHWORD_HEADERS)
        .filter(h -> !found.contains(h.toLowerCase()))
        .toList();

    if (!missing.isEmpty()) {
      throwImportError(
          rowNumber,
          String.format(ERR_INVALID_HEADERS, String.join(", ", missing)));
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

  private static void throwImportError(int row, String message) throws CSVReportException {
    // Include the row number in the message so users can fix the file quickly.
    throw new CSVReportException(String.format(ERR_PREFIX, row, message));
  }

  /**
   * Converts one valid CSV row into the importable term model.
   */
  private WatchWordTermFromCsv buildTermFromCsv(String[] line) {
    String category = getCol(line, 0);
    String term = getCol(line, 1);
    // Example: "a; b;;c" becomes [a, b, c]. A single replacement cannot contain a semicolon.
    List<String> changeTo = parseChangeTo(getCol(line, 2));
    String description = getCol(line, 3);

    // Only an explicit "true" makes the term case sensitive; blank values default to false.
    boolean caseSensitive = "true".equalsIgnoreCase(getCol(line, 4));
    // A non-blank label is looked up without a null check. This relies on validateRow having
    // rejected unknown labels.
    String langLabel = getCol(line, 5);

    // A blank language label maps to the All value.
    String language = langLabel.isEmpty()
        ? LanguageEnum.All.getValue()
        : LanguageEnum.findByLabel(langLabel).getValue();

    return new WatchWordTermFromCsv(category, term, description, caseSensitive, language, changeTo);
  }

  private List<String> parseChangeTo(String raw) {
    if (raw.isBlank())
      return List.of();

    // Replacement values are stored as a semicolon-delimited list in the CSV.
    return Arrays.stream(raw.split(";"))
        .map(String::trim)
        .filter(s -> !s.isEmpty())
        .toList();
  }

  // Watchword List exporter helper

  private String[] populateLine(
      WatchWordListResponse.WatchWordCategory cat,
      WatchWordListResponse.WatchWordTerm term) {

    // Case Sensitive is written as TRUE or FALSE. The importer compares without case, so these
    // values round-trip.
    return new String[] {
        cat.getName(),
        term.getTerm(),
        serializeChangeTo(term.getChangeTo()),

        // Keep exported descriptions blank when there is no value stored.
        StringUtils.defaultString(term.getDescription()), String.valueOf(term.isCaseSensitive()).toUpperCase(),
        languageCodeToLabel(term.getLanguage())
    };
  }

  /**
   * Re-import splits on ';' and trims each part, so a replacement containing ';' or edge spaces
   * does not come back unchanged.
   */
  private String serializeChangeTo(List<String> changeTo) {
    if (changeTo == null || changeTo.isEmpty()) {
      return "";
    }

    // Re-serialise multiple replacements using the same delimiter expected by the
    // importer.
    return String.join(";", changeTo);
  }

  private String languageCodeToLabel(String code) {
    if (StringUtils.isBlank(code)) {
      // A blank stored code exports as the All constant's name.
      return LanguageEnum.All.name();
    }

    // Reverse the enum lookup so exported files use the friendly label instead of
    // the stored value.
    for (LanguageEnum lang : LanguageEnum.values()) {
      if (lang.getValue().equals(code)) {
        return lang.name().replace('_', ' ');
      }
    }

    // If the stored value is unknown, preserve it rather than silently rewriting
    // it.
    return code;
  }

  private String getCol(String[] line, int index) {
    // Short rows read their missing trailing columns as empty. A row with only Group and Term is
    // therefore a valid term with default values.
    if (line == null || index >= line.length || line[index] == null) {
      return "";
    }

    // Normalise missing values to empty strings so downstream logic only needs to
    // handle one empty case.
    return line[index].trim();
  }

  private boolean isRowEmpty(String[] line) {
    // Treat zero-length rows and rows containing only whitespace as padding
    // rows to ignore.
    return line.length == 0 || Arrays.stream(line).allMatch(StringUtils::isBlank);
  }

  private boolean hasNoTerms(WatchWordListResponse list) {
    if (CollectionUtils.isEmpty(list.getCategories()))
      return true;

    // A list is exportable only when at least one category contains at least one
    // term.
    return list.getCategories().stream()
        .allMatch(c -> CollectionUtils.isEmpty(c.getTerms()));
  }
}
