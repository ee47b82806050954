/*
 * Turns uploaded CSV files into users, dictionary terms, plain string lists and acronym-ignore
 * entries, and streams CSV text back as a download. Each upload method copies the multipart file
 * into a fresh temporary directory. It hands the file to CSVUtils.processCSVFile with a per-row
 * callback that fills a local list, then deletes the file and the directory in a finally block,
 * even when parsing throws. The term, list and acronym readers skip header and blank rows.
 * Dictionary types travel as bracketed text, written by serializeDictionaryTypes and read back by
 * extractDictionaryTypes.
 */
package com.calvitra.common.service;

import com.calvitra.common.dto.DictionaryTermFromCsv;
import com.calvitra.common.dto.UserFromCsv;
import com.calvitra.common.service.downloader.FileDownloaderFactory;
import com.calvitra.dictionary.dto.DictionaryType;
import com.calvitra.enums.DictionaryTermType;
import com.calvitra.enums.Roles.UserRoles;
import com.calvitra.exception.CSVReportException;
import com.calvitra.settings.dto.AcronymIgnore;
import com.calvitra.usermanagement.User;
import com.calvitra.utils.CSVUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
@RequiredArgsConstructor
public class CsvService {

  /**
   * Category given to dictionary terms whose first column is blank.
   */
  private static final String NOT_DEFINED = "[Not defined]";
  private static final String CSV_FALSE = "false";
  private static final String CSV_TRUE = "true";
  /**
   * Prefix for the temporary directory that each upload creates for itself, so concurrent uploads
   * don't share a directory.
   */
  private static final String CSV_UPLOAD = "csv-upload-";

  private final FileDownloaderFactory fileDownloaderFactory;

  /**
   * Lazily captures the text between each '[' and the next ']', so "[A] | [B]" yields A and B.
   */
  private static final Pattern DICTIONARY_TYPES_PATTERN = Pattern.compile("\\[(.*?)]");
  /**
   * Accepts only '#' followed by exactly six hex digits; short forms such as "#abc" fail.
   */
  private static final Pattern HEX_COLOUR_PATTERN = Pattern.compile("^#[0-9a-fA-F]{6}$");

  /**
   * Returns one entry for every row the CSV reader hands to the callback, invalid ones included,
   * and callers read each entry's flag. The same password is assigned to every user.
   */
  public List<UserFromCsv> getUsersFromCsv(MultipartFile usersCsv, String password)
      throws IOException {

    List<UserFromCsv> usersFromCsv = new ArrayList<>();
    Path tmpDir = Files.createTempDirectory(CSV_UPLOAD);
    File tempCsv = tmpDir.resolve("users.csv").toFile();

    try {
      usersCsv.transferTo(tempCsv);
      CSVUtils.processCSVFile(tempCsv, line -> usersFromCsv.add(buildUserFromCsv(line, password)));
    } finally {
      // The file is deleted before the directory because Files.deleteIfExists fails on a non-empty
      // directory.
      Files.deleteIfExists(tempCsv.toPath());
      Files.deleteIfExists(tmpDir);
    }

    return usersFromCsv;
  }

  /**
   * Checks every column instead of stopping at the first error, so the message lists all problems
   * in the row. For example, a blank user name plus "yes" in column 3 gives "User not Added -
   * Missing User Name. Is Licensed not specified correctly. ". Columns 3 to 12 accept only true or
   * false in any case. A missing column reads as null and counts as an error.
   */
  private UserFromCsv buildUserFromCsv(String[] line, String password) {
    User user = new User();
    String message = "User not Added - ";

    boolean isValid = true;

    String userName = getColumn(line, 0);
    if (StringUtils.isBlank(userName)) {
      message += "Missing User Name. ";
      isValid = false;
    } else {
      user.setUserName(userName);
    }

    String firstName = getColumn(line, 1);
    if (StringUtils.isBlank(firstName)) {
      message += "Missing First Name. ";
      isValid = false;
    } else {
      user.setFirstName(firstName);
    }

    String lastName = getColumn(line, 2);
    if (StringUtils.isBlank(lastName)) {
      message += "Missing Last Name. ";
      isValid = false;
    } else {
      user.setLastName(lastName);
    }

    String isLicensed = getColumn(line, 3);
    if (CSV_TRUE.equalsIgnoreCase(isLicensed)) {
      user.addRole(UserRoles.USER);
    } else if (!CSV_FALSE.equalsIgnoreCase(isLicensed)) {
      message += "Is Licensed not specified correctly. ";
      isValid = false;
    }

    String isDictionariesAdmin = getColumn(line, 4);
    if (CSV_TRUE.equalsIgnoreCase(isDictionariesAdmin)) {
      user.addRole(UserRoles.DICTIONARY);
    } else if (!CSV_FALSE.equalsIgnoreCase(isDictionariesAdmin)) {
      message += "dictionariesAdmin not specified correctly. ";
      isValid = false;
    }

    String isReadabilitySettingsAdmin = getColumn(line, 5);
    if (CSV_TRUE.equalsIgnoreCase(isReadabilitySettingsAdmin)) {
      user.addRole(UserRoles.READABILITY_SETTINGS);
    } else if (!CSV_FALSE.equalsIgnoreCase(isReadabilitySettingsAdmin)) {
      message += "readabilitySettingsAdmin not specified correctly. ";
      isValid = false;
    }

    String isAcronymSettingsAdmin = getColumn(line, 6);
    if (CSV_TRUE.equalsIgnoreCase(isAcronymSettingsAdmin)) {
      user.addRole(UserRoles.ACRONYM_SETTINGS);
    } else if (!CSV_FALSE.equalsIgnoreCase(isAcronymSettingsAdmin)) {
      message += "acronymSettingsAdmin not specified correctly. ";
      isValid = false;
    }

    String isDiscoverySettingsAdmin = getColumn(line, 7);
    if (CSV_TRUE.equalsIgnoreCase(isDiscoverySettingsAdmin)) {
      user.addRole(UserRoles.DISCOVERY_SETTINGS);
    } else if (!CSV_FALSE.equalsIgnoreCase(isDiscoverySettingsAdmin)) {
      message += "discoverySettingsAdmin not specified correctly. ";
      isValid = false;
    }

    String isExcelOutputsAdmin = getColumn(line, 8);
    if (CSV_TRUE.equalsIgnoreCase(isExcelOutputsAdmin)) {
      user.addRole(UserRoles.EXCEL_OUTPUTS);
    } else if (!CSV_FALSE.equalsIgnoreCase(isExcelOutputsAdmin)) {
      message += "excelOutputsAdmin not specified correctly. ";
      isValid = false;
    }

    String isProposalStagesAdmin = getColumn(line, 9);
    if (CSV_TRUE.equalsIgnoreCase(isProposalStagesAdmin)) {
      user.addRole(UserRoles.PROPOSAL_STAGES);
    } else if (!CSV_FALSE.equalsIgnoreCase(isProposalStagesAdmin)) {
      message += "proposalStagesAdmin not specified correctly. ";
      isValid = false;
    }

    String isDocStyleTemplatesAdmin = getColumn(line, 10);
    if (CSV_TRUE.equalsIgnoreCase(isDocStyleTemplatesAdmin)) {
      user.addRole(UserRoles.DOC_STYLE_TEMPLATES);
    } else if (!CSV_FALSE.equalsIgnoreCase(isDocStyleTemplatesAdmin)) {
      message += "docStyleTemplatesAdmin not specified correctly. ";
      isValid = false;
    }

    String isEditCurrenciesAdmin = getColumn(line, 11);
    if (CSV_TRUE.equalsIgnoreCase(isEditCurrenciesAdmin)) {
      user.addRole(UserRoles.EDIT_CURRENCIES);
    } else if (!CSV_FALSE.equalsIgnoreCase(isEditCurrenciesAdmin)) {
      message += "editCurrenciesAdmin not specified correctly. ";
      isValid = false;
    }

    String isUserAdmin = getColumn(line, 12);
    if (CSV_TRUE.equalsIgnoreCase(isUserAdmin)) {
      user.addRole(UserRoles.USER_ADMIN);
    } else if (!CSV_FALSE.equalsIgnoreCase(isUserAdmin)) {
      message += "User Admin not specified correctly. ";
      isValid = false;
    }

    // The password is set on invalid rows too; validity is reported only through the flag and the
    // message.
    user.setPassword(password);

    return new UserFromCsv(user, isValid, message);
  }

  /**
   * Rejects the whole file if any data row has more columns than headers or lacks a term, but only
   * after reading every row, because the callback can't stop the reader and only clears the shared
   * flag. headers must be non-null here because its length is compared with each row.
   */
  public List<DictionaryTermFromCsv> getDictionaryTermsFromCsv(MultipartFile file,
      String[] headers) throws IOException, CSVReportException {
    List<DictionaryTermFromCsv> terms = new ArrayList<>();
    Path tmpDir = Files.createTempDirectory(CSV_UPLOAD);
    File tempCsv = tmpDir.resolve("terms.csv").toFile();

    try {
      file.transferTo(tempCsv);
      // The flag is an AtomicBoolean because the lambda can't reassign a captured local variable.
      AtomicBoolean isValid = new AtomicBoolean(true);

      CSVUtils.processCSVFile(tempCsv, line -> {
        if (isHeadersRow(line, headers) || isRowEmpty(line)) {
          return;
        }
        if (line.length > headers.length) {
          isValid.set(false);
          return;
        } else if (line.length < 2 || line[1].trim().isEmpty()) {
          isValid.set(false);
          return;
        }

        terms.add(buildDictionaryTermFromCsv(line));
      });

      if (!isValid.get()) {
        throw new CSVReportException("invalid file content");
      }
    } finally {
      Files.deleteIfExists(tempCsv.toPath());
      Files.deleteIfExists(tmpDir);
    }

    return terms;
  }

  /**
   * Columns are category, term, description, case sensitivity, search type, colour and dictionary
   * types, in that order. Absent trailing columns keep their defaults. Example: ["", "net*"] gives
   * category "[Not defined]", a wildcard term, colour #FCEFC7 and types "[]".
   */
  private DictionaryTermFromCsv buildDictionaryTermFromCsv(String[] line) {
    String category = line[0].trim().isEmpty() ? NOT_DEFINED : line[0].trim();
    String term = line[1].trim();
    String description = "";
    boolean caseSensitive = false;
    DictionaryTermType dictionaryTermType = DictionaryTermType.STRING;
    String colour = "#FCEFC7";
    String dictionaryTypes = "[]";

    // A trailing '*' makes the term a wildcard. If column 4 names a type, that type is applied
    // afterwards and replaces it.
    if (term.endsWith("*")) {
      dictionaryTermType = DictionaryTermType.WILDCARD_EXPRESSION;
    }

    if (line.length > 2) {
      description = line[2].trim();
    }
    if (line.length > 3) {
      // parseBoolean returns true only for "true" in any case; "yes" or "1" become false.
      caseSensitive = Boolean.parseBoolean(line[3].trim());
    }
    if (line.length > 4) {
      dictionaryTermType =
          line[4].trim().isEmpty() ? dictionaryTermType :
              DictionaryTermType.fromSearchType(line[4].trim());
    }
    if (line.length > 5) {
      String rawColour = line[5].trim();
      if (!rawColour.isEmpty()) {
        // An invalid colour is dropped without error and the default is kept; the row is not
        // failed.
        colour = HEX_COLOUR_PATTERN.matcher(rawColour).matches() ? rawColour : colour;
      }
    }
    if (line.length > 6) {
      // The raw text is stored as is; extractDictionaryTypes later pulls the bracketed names out
      // of it.
      dictionaryTypes = line[6].trim().isEmpty() ? dictionaryTypes : line[6].trim();
    }

    return new DictionaryTermFromCsv(category, term, description, caseSensitive,
        dictionaryTermType, colour, dictionaryTypes);
  }

  /**
   * Keeps only the trimmed first cell of each data row and ignores other columns. Throws when no
   * rows remain after headers and blank rows are skipped, for example in a file holding only the
   * header row.
   */
  public List<String> getStringListFromCsv(MultipartFile file, String[] headers)
      throws IOException, CSVReportException {
    List<String> list = new ArrayList<>();
    Path tmpDir = Files.createTempDirectory(CSV_UPLOAD);
    File tempCsv = tmpDir.resolve("list.csv").toFile();

    try {
      file.transferTo(tempCsv);
      AtomicBoolean isValid = new AtomicBoolean(true);

      CSVUtils.processCSVFile(tempCsv, line -> {
        if (isHeadersRow(line, headers) || isRowEmpty(line)) {
          return;
        }

        list.add(line[0].trim());
      });

      if (list.isEmpty()) {
        isValid.set(false);
      }
      if (!isValid.get()) {
        throw new CSVReportException("invalid file content, no list provided");
      }
    } finally {
      Files.deleteIfExists(tempCsv.toPath());
      Files.deleteIfExists(tmpDir);
    }

    return list;
  }

  /**
   * A row counts as the header when every trimmed cell appears among the trimmed headers, in any
   * order. For example, ["Term", " Category "] matches headers {"Category", "Term"}. With null or
   * empty headers no row is treated as a header.
   */
  private boolean isHeadersRow(String[] line, String[] headers) {
    if (headers == null || headers.length == 0) {
      return false;
    }
    Set<String> headerSet = Arrays.stream(headers)
        .map(String::trim)
        .collect(Collectors.toSet());

    return Arrays.stream(line)
        .map(String::trim)
        .allMatch(headerSet::contains);
  }

  /**
   * A row is empty when it has no cells or when every cell is null, empty or whitespace.
   */
  private boolean isRowEmpty(String[] line) {
    return line.length == 0 || Arrays.stream(line).allMatch(StringUtils::isBlank);
  }

  /**
   * Empty content is rejected before the response is touched. Otherwise a CSV downloader is built
   * from the request, response, file name and text.
   */
  public void downloadCsv(String csvContent, String fileName, HttpServletRequest request,
      HttpServletResponse response) throws IOException, CSVReportException {
    if (csvContent.isEmpty()) {
      throw new CSVReportException("csv content can not be empty");
    }

    fileDownloaderFactory.csv()
        .withRequest(request)
        .withResponse(response)
        .withFilename(fileName)
        .fromString(csvContent)
        .build()
        .download();
  }

  /**
   * Same as downloadCsv except for the withUtf8 step on the downloader.
   */
  public void downloadCsvAsUtf8(String csvContent, String fileName, HttpServletRequest request,
      HttpServletResponse response) throws IOException, CSVReportException {
    if (csvContent.isEmpty()) {
      throw new CSVReportException("csv content can not be empty");
    }

    fileDownloaderFactory.csv()
        .withRequest(request)
        .withResponse(response)
        .withFilename(fileName)
        .fromString(csvContent)
        .withUtf8()
        .build()
        .download();
  }

  /**
   * Unlike the term and list readers, never rejects the file: rows with a blank first cell are
   * skipped, and an empty list is returned as is.
   */
  public List<AcronymIgnore> getAcronymIgnoreListFromCsv(MultipartFile file, String[] headers)
      throws IOException {
    List<AcronymIgnore> ignoreList = new ArrayList<>();
    Path tmpDir = Files.createTempDirectory(CSV_UPLOAD);
    File tempCsv = tmpDir.resolve("ignore.csv").toFile();

    try {
      file.transferTo(tempCsv);
      CSVUtils.processCSVFile(tempCsv, line -> {
        if (isHeadersRow(line, headers) || isRowEmpty(line)) {
          return;
        }
        if (StringUtils.isBlank(line[0].trim())) {
          return;
        }
        ignoreList.add(buildAcronymIgnore(line));
      });
    } finally {
      Files.deleteIfExists(tempCsv.toPath());
      Files.deleteIfExists(tmpDir);
    }

    return ignoreList;
  }

  private AcronymIgnore buildAcronymIgnore(String[] line) {
    AcronymIgnore acronymIgnore = new AcronymIgnore();
    acronymIgnore.setIgnoreWord(line[0].trim());
    // A missing or blank second column means a plain word. Otherwise regex matching is turned on
    // only by "true" in any case.
    if (line.length < 2 || StringUtils.isBlank(line[1].trim())) {
      acronymIgnore.setRegex(false);
    } else {
      acronymIgnore.setRegex(Boolean.parseBoolean(line[1].trim()));
    }

    return acronymIgnore;
  }

  /**
   * Writes each type name in brackets, joined by " | ": names A and B give "[A] | [B]". A null or
   * empty list gives an empty string.
   */
  public String serializeDictionaryTypes(List<DictionaryType> dictionaryTypes) {
    if (dictionaryTypes == null) {
      return "";
    }
    return dictionaryTypes.stream()
        .map(DictionaryType::getTypeName)
        .map(t -> "[" + t + "]")
        .collect(Collectors.joining(" | "));
  }

  /**
   * Returns the trimmed contents of every bracket pair and drops empty ones. "[A] | [ ] | [B]"
   * gives [A, B]; null, "" and "[]" each give an empty list.
   */
  public List<String> extractDictionaryTypes(DictionaryTermFromCsv term) {
    List<String> result = new ArrayList<>();
    if (!StringUtils.isEmpty(term.getDictionaryTypes())) {
      Matcher matcher = DICTIONARY_TYPES_PATTERN.matcher(term.getDictionaryTypes());
      while (matcher.find()) {
        String value = matcher.group(1).trim();
        if (!value.isEmpty()) {
          result.add(value);
        }
      }
    }
    return result;
  }

  /**
   * Returns null instead of throwing when the row is null, shorter than index, or the cell is
   * null, so short rows show up as validation messages.
   */
  private String getColumn(String[] line, int index) {
    return (line == null || index >= line.length || line[index] == null)
        ? null : line[index].trim();
  }

}
