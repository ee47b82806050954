/*
 * Sends a single dictionary to the HTTP response as XML or CSV. Both export methods first refuse a
 * dictionary that the dictionary service reports as locked, then load it and serialize it fully in
 * memory. The text and the dictionary's name then go to the shared XML or CSV download service.
 * The XML path reads through the repository scoped to the given workspace, while the CSV path uses
 * the dictionary service lookup that takes only the id.
 */
package com.calvitra.dictionary.service;

import au.com.bytecode.opencsv.CSVWriter;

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

    /**
     * The lock check runs before loading, so a locked dictionary is never read or written to the
     * response.
     */
    public void exportXml(HttpServletRequest request, HttpServletResponse response, int dictionaryId, int workspaceId)
            throws IOException, SQLException, XMLReportException, DictionaryLockedException {
        validateLock(dictionaryId);
        Dictionary dictionary = dictionaryRepository.getDictionaryById(workspaceId, dictionaryId);
        String dictionaryXml = dictionaryContentConverterService.toXml(dictionary.getDictionaryContent());
        xmlService.downloadXml(dictionaryXml, dictionary.getName(), request, response);
    }

    public void exportCsv(HttpServletRequest request, HttpServletResponse response, int dictionaryId) throws SQLException, CSVReportException, IOException, DictionaryLockedException, DictionaryNotFoundException {

        validateLock(dictionaryId);

        // The header row comes first; after that each term in each group adds one row, so a group
        // without terms produces no row.
        Dictionary dictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId);
        List<String[]> lines = new ArrayList<>();
        lines.add(CsvDictionaryHeadersHelper.getCsvDictionaryHeaders());
        for (DictionaryGroup category : dictionary.getDictionaryContent().getDictionaryGroups()) {
            for (DictionaryTerm term : category.getDictionaryTerms()) {
                lines.add(populateLine(category, term, dictionary.getDictionaryTypes()));
            }
        }

        // The CSV is written into a string before the download call, so the response receives the
        // complete text; both writers close when the block ends.
        try (StringWriter stringWriter = new StringWriter(); CSVWriter csvWriter = new CSVWriter(stringWriter)) {
            csvWriter.writeAll(lines);
            csvService.downloadCsv(stringWriter.toString(), dictionary.getName(), request, response);
        }
    }

    /**
     * Builds one seven-column row in this order: group, term, description, case flag, search type,
     * colour and dictionary types. A missing term type becomes an empty cell and a missing colour
     * falls back to #FCEFC7. The dictionary types column repeats the same serialized value on
     * every row.
     */
    private String[] populateLine(DictionaryGroup category, DictionaryTerm term, List<DictionaryType> dictionaryTypes) {
        String[] line = new String[7];
        line[0] = category.getName();
        line[1] = term.getName();
        line[2] = term.getDescription();
        line[3] = String.valueOf(term.isCaseSensitive());
        line[4] = term.getDictionaryTermType() == null ? "" : term.getDictionaryTermType().getSearchType();
        line[5] = term.getColour() == null ? "#FCEFC7" : term.getColour();
        line[6] = csvService.serializeDictionaryTypes(dictionaryTypes);
        return line;
    }

    /**
     * Shared guard for both exports: a dictionary reported as locked yields
     * DictionaryLockedException before anything is loaded.
     */
    private void validateLock(int dictionaryId) throws DictionaryLockedException, SQLException {
        if (dictionaryService.isDictionaryLocked(dictionaryId)) {
            throw new DictionaryLockedException("Dictionary is currently locked by another user");
        }
    }
}
