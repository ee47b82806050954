/*
 * Declares the acronym operations other code calls: building table rows for found acronyms,
 * choosing an icon class for a document, and getting an extractor that has already run over a
 * stored or a next-generation document.
 */
package com.calvitra.acronym.service;

import com.calvitra.acronym.AcronymExtractor;
import com.calvitra.acronym.AcronymTableRow;
import com.calvitra.acronym.entity.Acronym;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.report.TermListManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;

public interface AcronymService {

    List<AcronymTableRow> getAcronymTableRows(List<Acronym> acronymList, AcronymExtractor extractor);

    String getIconClass(VTDocument document);

    String getIconClass(String documentName);

    /**
     * In the implementation shown, both getExtractor overloads return an extractor that has
     * already been run on the given input.
     */
    AcronymExtractor getExtractor(int folderId, int documentId, TermListManager termListManager) throws XMLStreamException, SQLException, IOException, ParserConfigurationException, SAXException;

    AcronymExtractor getExtractor(NextgenDocument nextgenDocument);

}
