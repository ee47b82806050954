/*
 * Imports dictionaries into a workspace from uploaded XML or CSV files, and merges CSV terms into
 * an existing dictionary. XML uploads are written to their own temporary directory, checked by
 * name and by parsing, rewritten through the content converter to upgrade legacy term attributes
 * and assign new term ids, stored as raw XML, and then reloaded so matching workspace dictionary
 * types can be linked by name. CSV uploads are parsed into flat term rows, grouped by category
 * into dictionary content, checked against the term limit, and then either created as a new
 * dictionary or merged into the stored one and saved through DictionaryService. Each path links
 * dictionary types by exact name against the workspace's type list.
 */
package com.calvitra.dictionary.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.dto.DictionaryTermFromCsv;
import com.calvitra.common.service.CsvService;
import com.calvitra.dictionary.converter.DictionaryContentConverterService;
import com.calvitra.dictionary.dto.DictionaryType;
import com.calvitra.dictionary.util.CsvDictionaryHeadersHelper;
import com.calvitra.enums.DictionaryTermType;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.dictionary.DictionaryException;
import com.calvitra.exception.dictionary.DictionaryFileSizeException;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.repository.DictionaryRepository;
import com.calvitra.security.FileSecurity;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.service.dictionary.model.DictionaryContent;
import com.calvitra.service.dictionary.model.DictionaryGroup;
import com.calvitra.service.dictionary.model.DictionaryTerm;
import com.calvitra.service.dictionary.model.DictionaryTypeField;
import com.calvitra.utils.FileTypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
@RequiredArgsConstructor
public class DictionaryImportService {

  @Qualifier("commonDictionaryRepository")
  private final DictionaryRepository dictionaryRepository;

  private final DictionaryService dictionaryService;

  private final DictionaryTypesService dictionaryTypesService;

  private final DictionaryContentConverterService dictionaryContentConverterService;

  private final CsvService csvService;

  private final IntercomService intercomService;

  private final ActivityLogService activityLogService;

  /**
   * Message used when an upload's original file name is not recognised as XML, before any file is
   * written.
   */
  private static final String NOT_XML = "File is not XML";
  /**
   * Prefix for the stored dictionary comment, followed by the supplied name, e.g. "created via
   * terms.xml".
   */
  private static final String CREATED = "created via ";

  /**
   * Method validated uploaded file and filename
   *
   * @param uploadedFile
   * @param dictionaryName
   * @throws IOException
   */
  public void validate(File uploadedFile, String dictionaryName) throws IOException {

    // Name checking runs before parsing, so a bad name is reported without reading the file.
    if (!checkDictionaryName(dictionaryName)) {
      throw new IOException("Filename '" + dictionaryName + "' contains illegal characters.");
    }

    validateXml(uploadedFile);
  }

  /**
   * @param xmlFile
   * @throws IOException
   */
  public void validateXml(File xmlFile) throws IOException {
    try {
      // The parse result is discarded; a successful parse is the only check, and any IOException
      // is replaced by a generic message, so the parser's own detail is not passed on.
      dictionaryContentConverterService.fromXml(xmlFile);
    } catch (IOException ex) {
      throw new IOException("File contains error please try with a different one");
    }
  }

  private boolean checkDictionaryName(String dictionaryName) {
    try {
      // Only the part after the last backslash is kept, so a Windows-style path such as
      // "C:\docs\terms.xml" becomes "terms.xml".
      int lastSlash = dictionaryName.lastIndexOf("\\");
      if (lastSlash != -1) {
        dictionaryName = dictionaryName.substring(lastSlash + 1);
      }
      // Forward slashes and any remaining backslashes are deleted rather than split on, so
      // "a/b.xml" becomes "ab.xml" before the check.
      dictionaryName = dictionaryName.replaceAll("[/\\\\]", "");
      // Any exception thrown here, or by the string handling above, makes the name invalid; a null
      // name also ends up returning false.
      FileSecurity.checkFilename(dictionaryName);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * importXmlFile takes xml file and triggers import It creates data structure of the dictionary
   * with provided xml file
   *
   * @param workspaceId  Workspace id
   * @param dictionary   file
   * @return id of the created dictionary
   */
  public int importXmlFile(String username, Integer workspaceId, MultipartFile dictionary)
          throws IOException, SQLException, DictionaryException {
    // The extension check uses only the client-supplied original name, and happens before anything
    // is written to disk.
    if (!FileTypeUtils.isXMLFile(dictionary.getOriginalFilename())) {
      throw new IOException(NOT_XML);
    }
    File tempFile = convertMultipartFileToFile(dictionary);
    try {
      return importXmlFile(username, workspaceId, dictionary.getOriginalFilename(), tempFile);
    } finally {
      // The file is deleted first so the temporary directory is empty when its own delete runs;
      // both deletes run even when the import throws.
      tempFile.delete();
      tempFile.getParentFile().delete();
    }
  }

  public int importXmlFile(String username, Integer workspaceId, String dictionaryName, File tempFile)
          throws IOException, SQLException, DictionaryException {
    // The rest of the import assumes this file is XML the converter can parse.
    validate(tempFile, dictionaryName);
    String xmlContent;
    try (FileInputStream fisTargetFile = new FileInputStream(tempFile)) {
      xmlContent = IOUtils.toString(fisTargetFile, StandardCharsets.UTF_8);
    }
    // Legacy conversion must come before id generation, because it re-serialises the content and
    // would not keep ids assigned earlier.
    xmlContent = updateLegacyContent(xmlContent);
    xmlContent = generateTermIds(xmlContent);

    Dictionary dictionary = new Dictionary();
    // The stored name comes from DictionaryService's adjustment of the file name, while the
    // comment keeps the unadjusted file name.
    dictionary.setName(dictionaryService.updateImportedDictionaryName(dictionaryName));
    dictionary.setComment(CREATED + dictionaryName);


    // The dictionary row has to exist first: its generated id is needed to reload it for type
    // linking and for the event and activity records below.
    int dictionaryId = dictionaryRepository.insertDictionary(dictionary, xmlContent);
    insertDictionaryTypesFromDictionaryContent(workspaceId, dictionaryId);

    intercomService.sendUserEvent(username, IntercomEvents.CRTDICT.toString(), new Date());

    this.activityLogService.record(ActivityEvent.builder()
        .actor(username)
        .workspace(workspaceId)
        .area(Area.VT_DOCS_LEGACY)
        .subArea(SubArea.DICTIONARIES)
        .action(ActionType.IMPORT)
        .entity(ActivityEntityType.DICTIONARY, dictionaryId)
        .describedAs(ActivityEventDescription.VT_DOCS_LEGACY_DICTIONARIES_IMPORT, dictionary.getName())
        .build());


    return dictionaryId;
  }

  private void insertDictionaryTypesFromDictionaryContent(Integer workspaceId, int dictionaryId) throws SQLException, DictionaryException {
    // Reloading gives the content parsed from the stored XML, so the type names read below are the
    // ones that were actually persisted.
    Dictionary dictionaryPersisted = dictionaryRepository.getDictionaryById(workspaceId, dictionaryId);
    List<DictionaryType> workspaceDictionaryTypes = dictionaryTypesService.getDictionaryTypes(workspaceId, false);

    // A content with no type list yields no names, so no workspace types get linked.
    List<String> dictionaryTypesNames = dictionaryPersisted.getDictionaryContent().getDictionaryTypes() != null ? dictionaryPersisted.getDictionaryContent().getDictionaryTypes()
            .stream().map(dt -> dt.getName()).toList() : new ArrayList<>();

    // Linked types come from the workspace list in its own order; type names in the file with no
    // workspace type of the same name are dropped.
    dictionaryPersisted.setDictionaryTypes(workspaceDictionaryTypes.stream()
            .filter(dType -> dictionaryTypesNames.contains(dType.getTypeName()))
            .toList());


    this.dictionaryService.updateDictionary(workspaceId, dictionaryPersisted);
  }

  public Dictionary updateCsv(MultipartFile imported, int id,
                              Integer workspaceId)
          throws IOException, SQLException, DictionaryException, CSVReportException {

    // Check that dictionary exists
    if (!dictionaryService.dictionaryExists(id)) {
      // The existence check takes only the id; the workspace is applied when the dictionary is
      // loaded below.
      throw new DictionaryUnexpectedException("Dictionary does not exist in workspace");
    }
    List<DictionaryTermFromCsv> terms =
            csvService.getDictionaryTermsFromCsv(
                    imported, CsvDictionaryHeadersHelper.getCsvDictionaryHeaders());

    List<DictionaryType> workspaceDictionaryTypes = this.dictionaryTypesService.getDictionaryTypes(workspaceId, false);

    Dictionary dictionary = dictionaryRepository.getDictionaryById(workspaceId, id);
    // The limit counts the stored terms plus every CSV row, before duplicates are merged away, so
    // a file that only repeats existing terms can still be rejected.
    validateTermCount(terms, dictionary);

    dictionary.setDictionaryContent(
            mergeDictionaryContent(
                    dictionary.getDictionaryContent(),
                    dictionaryContentFromCsvTerms(terms, workspaceDictionaryTypes)));

    // This runs after the merge, so it walks the merged type list, which the merge always leaves
    // non-null because CSV-built content always carries a list.
    mergeDictionaryTypes(dictionary, workspaceDictionaryTypes);

    return dictionaryService.updateDictionary(workspaceId, dictionary);
  }

  private void mergeDictionaryTypes(Dictionary dictionary, List<DictionaryType> workspaceDictionaryTypes) {
    // Each content type with a workspace match is appended to whatever the dictionary already
    // links; existing entries are kept.
    for (DictionaryTypeField dictionaryType : dictionary.getDictionaryContent().getDictionaryTypes()) {
      Optional<DictionaryType> dictionaryTypeOptional = workspaceDictionaryTypes.stream().filter(item -> item.getTypeName().equals(dictionaryType.getName())).findFirst();
      if (dictionaryTypeOptional.isPresent()) {
        if (dictionary.getDictionaryTypes() == null) {
          dictionary.setDictionaryTypes(new ArrayList<>());
        }
        dictionary.getDictionaryTypes().add(dictionaryTypeOptional.get());
      }
    }
  }

  public Dictionary importCsv(MultipartFile imported, String dictionaryName, Integer workspaceId)
          throws IOException, SQLException, DictionaryException, CSVReportException {

    List<DictionaryType> workspaceDictionaryTypes = this.dictionaryTypesService.getDictionaryTypes(workspaceId, false);
    List<DictionaryTermFromCsv> terms =
            csvService.getDictionaryTermsFromCsv(
                    imported, CsvDictionaryHeadersHelper.getCsvDictionaryHeaders());


    Dictionary dictionary = new Dictionary();
    // A new Dictionary has no content, so only the imported row count is checked against the
    // limit.
    validateTermCount(terms, dictionary);

    dictionary.setName(dictionaryName);
    dictionary.setComment(CREATED + dictionaryName);

    DictionaryContent dictionaryContent = dictionaryContentFromCsvTerms(terms, workspaceDictionaryTypes);

    dictionary.setDictionaryContent(dictionaryContent);

    // The CSV-built content always has a non-null type list, so this needs no null check, unlike
    // the XML path.
    List<String> dictionaryTypesNames = dictionaryContent.getDictionaryTypes()
            .stream().map(dt -> dt.getName()).toList();
    dictionary.setDictionaryTypes(workspaceDictionaryTypes.stream()
            .filter(dType -> dictionaryTypesNames.contains(dType.getTypeName()))
            .toList());

    return dictionaryService.createDictionary(workspaceId, dictionary);
  }

  private File convertMultipartFileToFile(MultipartFile fileToConvert) throws IOException {
    // Each upload gets its own temp directory, so the fixed file name cannot collide between
    // imports. The caller removes both entries after the import.
    Path tmpDir = Files.createTempDirectory("bp-import-");
    // The fixed name is safe only because each call creates a fresh directory from
    // createTempDirectory.
    File xmlFileToUpload = tmpDir.resolve("bpFile.xml").toFile();
    Files.write(xmlFileToUpload.toPath(), fileToConvert.getBytes());
    return xmlFileToUpload;
  }

  private DictionaryContent dictionaryContentFromCsvTerms(
          List<DictionaryTermFromCsv> terms, List<DictionaryType> workspaceDictionaryTypes) {
    DictionaryContent content = new DictionaryContent();
    // Groups keep the order in which each category first appears in the CSV.
    List<DictionaryGroup> groups = new ArrayList<>();
    List<DictionaryTypeField> dictionaryTypesXmlFields = new ArrayList<>();
    for (DictionaryTermFromCsv term : terms) {
      boolean groupExists = false;
      int groupIndex = 0;
      for (DictionaryGroup group : groups) {
        // A linear search finds the group's index; if no group matches, the index ends equal to
        // the list size, which is exactly where the new group is appended.
        if (group.getName().equals(term.getCategory())) {
          groupExists = true;
          break;
        }
        groupIndex++;
      }

      // Example: rows with categories A, B, A give groups [A, B], with A holding the first and
      // third terms and B the second.
      if (!groupExists) {
        DictionaryGroup newGroup = new DictionaryGroup();
        newGroup.setName(term.getCategory());
        groups.add(newGroup);
      }

      DictionaryTerm termToAdd = new DictionaryTerm();
      termToAdd.setName(term.getTerm());
      termToAdd.setDescription(term.getDescription());
      termToAdd.setCaseSensitive(term.isCaseSensitive());
      termToAdd.setDictionaryTermType(term.getDictionaryTermType());
      // An empty or null colour leaves the term's colour unset instead of storing an empty string.
      if (StringUtils.isNotEmpty(term.getColour())) {
        termToAdd.setColour(term.getColour());
      }

      List<DictionaryTerm> termsInGroup = groups.get(groupIndex).getDictionaryTerms();

      if (termsInGroup == null) {
        termsInGroup = new ArrayList<>();
      }
      termsInGroup.add(termToAdd);

      groups.get(groupIndex).setDictionaryTerms(termsInGroup);
    }
    // Add associated dictionary types
    if (terms.isEmpty() == false) {

      // Type names come from the first row only; the callers reject an empty row list earlier, so
      // this branch always runs when called from them.
      List<String> dictionaryTypesFields = csvService.extractDictionaryTypes(terms.get(0));

      for (String dictionaryTypeName : dictionaryTypesFields) {

        // Names with no matching workspace type are skipped, and only the first workspace type
        // with a given name is used.
        workspaceDictionaryTypes.stream().filter(item -> item.getTypeName().equals(dictionaryTypeName))
                .findFirst().ifPresent(item -> {
                  DictionaryTypeField dictionaryType = new DictionaryTypeField();
                  dictionaryType.setName(item.getTypeName());
                  dictionaryTypesXmlFields.add(dictionaryType);
                });
      }
    }
    content.setDictionaryTypes(dictionaryTypesXmlFields);
    content.setDictionaryGroups(groups);
    return content;
  }

  private DictionaryContent mergeDictionaryContent(DictionaryContent current, DictionaryContent imported) {
    // The group list is copied, so new groups go into the copy, but existing group objects are
    // shared and receive their new term lists in place. The current content must have a non-null
    // group list, since copying a null collection throws.
    List<DictionaryGroup> groups = new ArrayList<>(current.getDictionaryGroups());
    for (DictionaryGroup importedGroup : imported.getDictionaryGroups()) {
      int groupIndex = 0;
      boolean groupExists = false;
      for (DictionaryGroup existingGroup : groups) {
        if (existingGroup.getName().equals(importedGroup.getName())) {
          groupExists = true;
          break;
        }
        groupIndex++;
      }

      if (!groupExists) {
        DictionaryGroup newGroup = new DictionaryGroup();
        newGroup.setName(importedGroup.getName());
        groups.add(newGroup);
      }

      List<DictionaryTerm> terms = new ArrayList<>();
      if (CollectionUtils.isNotEmpty(groups.get(groupIndex).getDictionaryTerms())) {
        terms = new ArrayList<>(groups.get(groupIndex).getDictionaryTerms());
      }
      for (DictionaryTerm importedTerm : CollectionUtils.emptyIfNull(importedGroup.getDictionaryTerms())) {
        boolean termExists = false;
        for (DictionaryTerm term : terms) {
          // A term counts as already present only if name, case sensitivity and term type all
          // match; e.g. a case-sensitive "Acme" and a case-insensitive "Acme" are both kept.
          if (term.getName().equals(importedTerm.getName())
                  && (term.isCaseSensitive() == importedTerm.isCaseSensitive())
                  && (term.getDictionaryTermType() == importedTerm.getDictionaryTermType())) {
            termExists = true;
            break;
          }
        }
        if (!termExists) {
          // When a term already exists, the stored version is kept and the imported description
          // and colour are dropped.
          terms.add(importedTerm);
        }
      }
      groups.get(groupIndex).setDictionaryTerms(terms);
    }

    // Merge associated dictionary types
    if (imported.getDictionaryTypes() != null) {
      // With no stored types every imported type is taken; otherwise only types whose name is not
      // yet present are added.
      if (current.getDictionaryTypes() == null) {
        current.setDictionaryTypes(new ArrayList<>());
        imported.getDictionaryTypes().forEach(item -> current.getDictionaryTypes().add(item));
      } else {
        for (DictionaryTypeField importedType : imported.getDictionaryTypes()) {
          if (current.getDictionaryTypes().stream().filter(t -> t.getName().equals(importedType.getName())).findFirst().isEmpty()) {
            current.getDictionaryTypes().add(importedType);
          }
        }
      }
    }

    current.setDictionaryGroups(groups);
    // The current content object is changed and returned, so the caller's dictionary already holds
    // the merged result.
    return current;
  }

  private String updateLegacyContent(String content) {
    // Content without the legacy attribute is returned unchanged, without being parsed and
    // re-serialised.
    if (content.contains("fuzzyMatch=")) {
      // Plain text replacement covers only these two exact attribute spellings; any other form of
      // the attribute stays as it is.
      content = content.replace("fuzzyMatch=\"false\"", "dictionaryTermType=\"0\"");
      content = content.replace("fuzzyMatch=\"true\"", "dictionaryTermType=\"1\"");
    } else {
      return content;
    }
    DictionaryContent dictionaryContent = dictionaryContentConverterService.fromXml(content);
    for (DictionaryGroup group : CollectionUtils.emptyIfNull(dictionaryContent.getDictionaryGroups())) {
      for (DictionaryTerm dictionaryTerm : CollectionUtils.emptyIfNull(group.getDictionaryTerms())) {
        // After the attribute rewrite, wildcard terms get a trailing "*" appended to their name.
        if (dictionaryTerm.getDictionaryTermType() == DictionaryTermType.WILDCARD_EXPRESSION) {
          dictionaryTerm.setName(dictionaryTerm.getName() + "*");
        }
      }
    }
    return dictionaryContentConverterService.toXml(dictionaryContent);
  }

  // Assign a fresh UUID to every term.
  private String generateTermIds(String content) {
    // Any ids already in the file are replaced, so importing the same file twice gives two sets of
    // unrelated term ids.
    DictionaryContent dictionaryContent = dictionaryContentConverterService.fromXml(content);
    for (DictionaryGroup group : CollectionUtils.emptyIfNull(dictionaryContent.getDictionaryGroups())) {
      for (DictionaryTerm dictionaryTerm : CollectionUtils.emptyIfNull(group.getDictionaryTerms())) {
        dictionaryTerm.setId(UUID.randomUUID());
      }
    }
    return dictionaryContentConverterService.toXml(dictionaryContent);
  }

  private void validateTermCount(List<DictionaryTermFromCsv> importedTerms, Dictionary dictionary)
          throws DictionaryFileSizeException {
    //Verify term limits
    if (importedTerms == null || importedTerms.isEmpty()) {
      // Null and empty row lists are both rejected before the limit check.
      throw new DictionaryFileSizeException("The selected file is empty. Please upload a file with content and try again.");
    }

    int termsInDictionary = getTermsInDictionaryCount(dictionary);
    // The check is strictly greater than, so a total equal to DictionaryService.MAX_TERM_COUNT is
    // accepted and one more term is rejected.
    if (importedTerms.size() + termsInDictionary > DictionaryService.MAX_TERM_COUNT) {
      throw new DictionaryFileSizeException("The total amount of terms in this dictionary is over 5000. Dictionaries can have a maximum of 5000 terms");
    }
  }

  private int getTermsInDictionaryCount(Dictionary dictionary) {
    int termsInDictionary;
    if (dictionary.getDictionaryContent() == null) {
      termsInDictionary = 0;
    } else {
      // Missing groups count as no groups and a group with a null term list counts as zero, so
      // partly filled content never throws here.
      termsInDictionary = CollectionUtils.emptyIfNull(dictionary.getDictionaryContent().getDictionaryGroups()).stream()
              .map(DictionaryGroup::getDictionaryTerms)
              .mapToInt(terms -> terms == null ? 0 : terms.size())
              .sum();
    }
    return termsInDictionary;
  }
}
