/*
 * Exports a dictionary as a downloadable XML or CSV file written to the HTTP response. Both
 * exports first refuse a locked dictionary and then load it. The XML path looks the dictionary up
 * by workspace and id and converts its content in one step. The CSV path writes a header row, then
 * one row per term, walking the groups in order, and sends the text through the formula-safe CSV
 * writer to CsvService for download.
 */
package com.calvitra.dictionary.service;

import com.calvitra.common.service.CsvService;
import com.calvitra.common.service.XmlService;
import com.calvitra.dictionary.converter.DictionaryContentConverterService;
import com.calvitra.dictionary.dto.DictionaryType;
import com.calvitra.dictionary.util.CsvDictionaryHeadersHelper;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.XMLReportException;
import com.calvitra.exception.dictionary.DictionaryLockedException;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.repository.DictionaryRepository;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.service.dictionary.model.DictionaryGroup;
import com.calvitra.service.dictionary.model.DictionaryTerm;
import com.calvitra.utils.FormulaSafeCSVWriter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
@Slf4j
public class DictionaryExportService {

  @Qualifier("commonDictionaryRepository")
  private final DictionaryRepository dictionaryRepository;

  private final CsvService csvService;
  private final XmlService xmlService;
  private final DictionaryService dictionaryService;
  private final DictionaryContentConverterService dictionaryContentConverterService;

  public void exportXml(
      HttpServletRequest request,
      HttpServletResponse response,
      int dictionaryId,
      final int workspaceId)
      throws IOException, SQLException, XMLReportException, DictionaryLockedException {
    // The lock check runs before the dictionary is loaded, so a locked dictionary gives
    // DictionaryLockedException and nothing is written to the response.
    validateLock(dictionaryId);
    Dictionary dictionary = dictionaryRepository.getDictionaryById(workspaceId, dictionaryId);
    final String dictionaryXml =
        dictionaryContentConverterService.toXml(dictionary.getDictionaryContent());
    xmlService.downloadXml(dictionaryXml, dictionary.getName(), request, response);
  }

  public void exportCsv(HttpServletRequest request, HttpServletResponse response, int dictionaryId)
      throws SQLException, CSVReportException, IOException, DictionaryLockedException,
          DictionaryNotFoundException {

    validateLock(dictionaryId);
    // Unlike the XML export, this lookup takes no workspace id.
    Dictionary dictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId);
    List<String[]> lines = new ArrayList<>();
    lines.add(CsvDictionaryHeadersHelper.getCsvDictionaryHeaders());

    // Terms are flattened group by group, so a group with three terms adds three rows, each
    // repeating the group name.
    for (DictionaryGroup category : dictionary.getDictionaryContent().getDictionaryGroups()) {
      for (DictionaryTerm term : category.getDictionaryTerms()) {
        lines.add(populateLine(category, term, dictionary.getDictionaryTypes()));
      }
    }
    // The CSV text is taken from the StringWriter and downloaded while both writers are still
    // open; the try block then closes them.
    try (StringWriter writer = new StringWriter();
        FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(writer)) {
      csvWriter.writeAll(lines);
      csvService.downloadCsv(writer.toString(), dictionary.getName(), request, response);
    }
  }

  /**
   * Builds one seven-column row: group name, term name, description, case-sensitivity as "true" or
   * "false", search type, colour and serialized dictionary types.
   */
  private String[] populateLine(
      DictionaryGroup category, DictionaryTerm term, List<DictionaryType> dictionaryTypes) {
    String[] line = new String[7];
    line[0] = category.getName();
    line[1] = term.getName();
    line[2] = term.getDescription();
    line[3] = String.valueOf(term.isCaseSensitive());
    line[4] =
        term.getDictionaryTermType() == null ? "" : term.getDictionaryTermType().getSearchType();
    // A term without a colour gets the fixed default colour.
    line[5] = term.getColour() == null ? "#FCEFC7" : term.getColour();
    // The dictionary types belong to the dictionary, so every row carries the same serialized
    // value.
    line[6] = csvService.serializeDictionaryTypes(dictionaryTypes);
    return line;
  }

  private void validateLock(int dictionaryId)
      throws DictionaryLockedException, SQLException {
    if (dictionaryService.isDictionaryLocked(dictionaryId)) {
      throw new DictionaryLockedException("Dictionary is currently locked by another user");
    }
  }
}
