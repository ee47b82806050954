/*
 * Base for report generators that turn a request into an HTML string, holding the injected
 * services subclasses need and helpers for reading dictionary and term XML. The helpers chain
 * together: getTermListManager builds a manager from the request, getTermsAsDoc fetches its terms
 * document, getTerms and getTermList turn its DictionaryTerm elements into a list, and
 * getTotalOccurrences sums their Occurences attributes.
 */
package com.calvitra.common.generator;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.dictionary.helper.DictionaryHelper;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.TermListManager;
import com.calvitra.utils.XMLUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;

import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class HtmlGenerator {
  public static final String OCCURENCES = "Occurences";
  protected final ContextManagerService contextManagerService;
  protected final DocumentRepository documentRepository;
  protected final DictionaryService dictionaryService;
  protected final WorkspaceActivityRepository workspaceActivityRepository;

  protected final IntercomService intercomService;

  protected HtmlGenerator(ContextManagerService contextManagerService,
      DocumentRepository documentRepository, DictionaryService dictionaryService,
      WorkspaceActivityRepository workspaceActivityRepository, IntercomService intercomService) {
    this.contextManagerService = contextManagerService;
    this.documentRepository = documentRepository;
    this.dictionaryService = dictionaryService;
    this.workspaceActivityRepository = workspaceActivityRepository;
    this.intercomService = intercomService;
  }

  public abstract String generateHtml(HttpServletRequest request);

  /**
   * Keys each category element by the text of its first Name child; a category without Name text
   * throws NullPointerException, and two categories with the same name make Collectors.toMap throw
   * IllegalStateException. requireNonNull fails fast if no dictionary XML comes back.
   */
  protected Map<String, Element> getCategoriesByName(int dictionaryId)
      throws IOException, ParserConfigurationException, SAXException {
    var categories =
        XMLUtils.nodeListToCollection(Objects.requireNonNull(DictionaryHelper.getDictionaryAsXML(dictionaryId)));
    return categories.stream().collect(
        Collectors.toMap(item -> item.getElementsByTagName("Name").item(0).getFirstChild().getNodeValue(), item -> item));
  }

  /**
   * Each element must carry an integer Occurences attribute; a missing one reads as an empty
   * string and parseInt throws NumberFormatException. Values 3 and 5 give 8, and an empty list
   * gives 0.
   */
  protected int getTotalOccurrences(List<Element> elements) {
    return elements.stream()
        .mapToInt(element -> Integer.parseInt(element.getAttribute(OCCURENCES))).sum();
  }

  protected Document getTermsAsDoc(TermListManager manager, HttpServletRequest request)
      throws Exception {
    return manager.getDictionaryTermsXml(request, false);
  }

  public String getReportDate() {
    // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; output
    // uses the default locale and time zone with full weekday, unpadded day, short month and
    // four-digit year.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, d MMM yyyy");
    return simpleDateFormat.format(new Date());
  }

  /**
   * Copies the live NodeList into an ArrayList so callers can stream it; the cast to Element holds
   * for lists from getTerms, which match elements only.
   */
  public List<Element> getTermList(NodeList terms) {
    List<Element> termList = new ArrayList<>();
    int termsLength = terms.getLength();
    for (int i = 0; i < termsLength; i++) {
      termList.add((Element) terms.item(i));
    }
    return termList;
  }

  public NodeList getTerms(org.w3c.dom.Document sourceDoc) {
    // Searches all descendants of the root, not only its direct children.
    return sourceDoc.getDocumentElement().getElementsByTagName("DictionaryTerm");
  }

  public TermListManager getTermListManager(HttpServletRequest request) {
    return new TermListManager(request);
  }
  public String getSchemasPath() {
    ClassLoader classLoader = HtmlGenerator.class.getClassLoader();
    ResourcePatternResolver resourcePatternResolver =
        new PathMatchingResourcePatternResolver(classLoader);
    try {
      // A missing Schemas resource makes getURL throw, and that IOException is rethrown wrapped in
      // an unchecked RuntimeException.
      return resourcePatternResolver.getResource("classpath:Schemas").getURL().getPath();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

}
