/*
 * Builds term-instance results for documents. For each requested document it asks a
 * TermListManager, created per call for the context user or a given user, for paragraph data keyed
 * by document, then turns paragraphs into response objects. Document-set results keep only
 * paragraphs that carry a legend and add the document id. By-content results, for one document,
 * keep every non-blank paragraph and attach per-legend occurrence counts from the document's noun
 * phrases, leaving out the workspace's discovery ignore list. Each by-content path has a limit
 * variant and a paragraph-range variant that share the same post-processing.
 */
package com.calvitra.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.docset.TermInstanceGenerationException;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.repository.NounPhraseRepository;
import com.calvitra.documentstore.NounPhrase;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.report.TermListManager;
import com.calvitra.request.TermInstanceDocumentRequest;
import com.calvitra.response.ItemsResponse;
import com.calvitra.response.TermInstanceByContentResponse;
import com.calvitra.response.TermInstancesResponse;
import com.calvitra.settings.dto.DiscoveryIgnoreList;
import com.calvitra.settings.repository.DiscoveryIgnoreListRepository;
import com.calvitra.terms.NextgenTermInstanceParams;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileTypeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class TermInstanceService {


  private final DocumentRepository documentRepository;
  private final NounPhraseRepository nounPhraseRepository;
  private final ContextManagerService contextManagerService;
  private final DiscoveryIgnoreListRepository discoveryIgnoreListRepository;
  private final DocumentsValidation documentsValidation;

  /**
   * Validates the requested document names against the folder before generating; this runs outside
   * the try, so validation errors propagate unchanged. Generation uses limit 0 and no ignore list.
   */
  public List<TermInstancesResponse> getDocSetTermInstances(
      String xmlElementName, int folderId, List<TermInstanceDocumentRequest> docList)
      throws TermInstanceGenerationException, SQLException {

    // The workspace from the request context scopes both the validation and the later id lookups.
    int workspaceId = contextManagerService.getContext().getWorkspaceId();

    documentsValidation.validateDocumentNamesRequest(workspaceId, folderId, docList.stream()
        .map(TermInstanceDocumentRequest::getDocName)
        .toList());

    List<TermInstancesResponse> termInstancesResponseList = new ArrayList<>();

    // Anything thrown while generating or looking up ids, SQLException included, becomes a
    // TermInstanceGenerationException whose message is the full stack trace.
    try {
      // generate terms by Document
      Map<String, List<ParagraphInfo>> docSentenceMap =
          getDocListTermInstances(xmlElementName, folderId, docList, 0, Collections.emptyList());

      // process doc list in the order of DocListRequest
      for (Map.Entry<String, List<ParagraphInfo>> docParagraphInfo : docSentenceMap.entrySet()) {
        String doc = docParagraphInfo.getKey();
        // The document id is looked up by name once per document in the result, inside the try.
        int docId = documentRepository.getDocument(workspaceId, folderId, doc).getId();
        List<ParagraphInfo> sentences = docParagraphInfo.getValue();

        for (ParagraphInfo paragraphInfo : sentences) {
          // only return paragraphs with a term instance
          if (!paragraphInfo.legend.isEmpty()) {
            String location = getLocation(doc, paragraphInfo);
            TermInstancesResponse termInstancesResponse =
                buildDocSetDTO(paragraphInfo, folderId, doc, docId, location);
            termInstancesResponseList.add(termInstancesResponse);
          }
        }
      }
    } catch (Exception e) {
      throw new TermInstanceGenerationException(CommonUtils.getStackTrace(e));
    }
    return termInstancesResponseList;
  }

  /**
   * Resolves the document name from docId in the context's workspace, loads its noun phrases for
   * the folder and the workspace ignore list, then delegates to the limit variant.
   */
  public List<TermInstanceByContentResponse> getDocByContentTermInstances(
      String xmlElementName, int folderId, int docId, int limit)
      throws TermInstanceGenerationException {
    try {
      // Retrieve document name using docId
      String docName =
          documentRepository
              .getDocument(contextManagerService.getContext().getWorkspaceId(), docId)
              .getName();

      // Get the noun phrases for the given folderId and docId
      List<NounPhrase> nounPhrases = nounPhraseRepository.getNounPhrases(folderId, docId);

      TermInstanceDocumentRequest termInstanceDocumentRequest =
          new TermInstanceDocumentRequest(docName);

      DiscoveryIgnoreList ignoreList =
          discoveryIgnoreListRepository.getDiscoveryIgnoreList(
              contextManagerService.getContext().getWorkspaceId());
      // Call the overloaded method
      return getByContentTermInstances(
          xmlElementName, folderId, termInstanceDocumentRequest, limit, nounPhrases, ignoreList);
    } catch (SQLException e) {
      // Every SQLException raised in this try, whichever lookup or generation step it comes from,
      // is reported with this message.
      throw new TermInstanceGenerationException("Error retrieving document name: " + e.getMessage());
    }
  }

  public List<TermInstanceByContentResponse> getDocByContentTermInstances(
      String xmlElementName, int folderId, int docId, int fromParaIndex, int toParaIndex)
      throws TermInstanceGenerationException, SQLException {
    // Both indexes must be non-negative and from must not exceed to: 2-5 and 3-3 pass, while 5-2
    // or -1-4 fail before any lookup. In this variant SQLException propagates unwrapped.
    if (fromParaIndex < 0 || toParaIndex < 0 || fromParaIndex > toParaIndex) {
      throw new TermInstanceGenerationException(
          "Invalid paragraph range requested: " + fromParaIndex + " - " + toParaIndex);
    }
    String docName =
        documentRepository
            .getDocument(contextManagerService.getContext().getWorkspaceId(), docId)
            .getName();

    // Get the noun phrases for the given folderId and docId
    List<NounPhrase> nounPhrases = nounPhraseRepository.getNounPhrases(folderId, docId);

    TermInstanceDocumentRequest termInstanceDocumentRequest =
        new TermInstanceDocumentRequest(docName);

    DiscoveryIgnoreList ignoreList =
        discoveryIgnoreListRepository.getDiscoveryIgnoreList(
            contextManagerService.getContext().getWorkspaceId());
    return getByContentTermInstances(
        xmlElementName,
        folderId,
        termInstanceDocumentRequest,
        fromParaIndex,
        toParaIndex,
        nounPhrases,
        ignoreList);
  }

  /**
   * The ignore list goes both into generation and into response building, where legends are
   * filtered again without regard to case.
   */
  private List<TermInstanceByContentResponse> getByContentTermInstances(
      String xmlElementName,
      int folderId,
      TermInstanceDocumentRequest docRequest,
      int limit,
      List<NounPhrase> nounPhrases,
      DiscoveryIgnoreList ignoreList)
      throws TermInstanceGenerationException, SQLException {

    // generate terms by Document
    Map<String, List<ParagraphInfo>> docSentenceMap =
        getDocListTermInstances(
            xmlElementName,
            folderId,
            Collections.singletonList(docRequest),
            limit,
            ignoreList.getIgnoreList());

    // Process the term instances using the helper method
    return processTermInstancesFromMap(docSentenceMap, nounPhrases, ignoreList);
  }

  private List<TermInstanceByContentResponse> getByContentTermInstances(
      String xmlElementName,
      int folderId,
      TermInstanceDocumentRequest docRequest,
      int fromParaIndex,
      int toParaIndex,
      List<NounPhrase> nounPhrases,
      DiscoveryIgnoreList ignoreList)
      throws TermInstanceGenerationException, SQLException {
    // generate terms by Document
    Map<String, List<ParagraphInfo>> docSentenceMap =
        getDocListTermInstances(
            xmlElementName,
            folderId,
            Collections.singletonList(docRequest),
            fromParaIndex,
            toParaIndex,
            ignoreList.getIgnoreList());

    // Process the term instances using the helper method
    return processTermInstancesFromMap(docSentenceMap, nounPhrases, ignoreList);
  }

  /**
   * Keeps every paragraph with visible text, even one without a legend, which then gets an empty
   * items list; null or blank paragraphs are dropped. Results follow the map's iteration order.
   * Errors are rewrapped with only the message, not the stack trace.
   */
  private List<TermInstanceByContentResponse> processTermInstancesFromMap(
      Map<String, List<ParagraphInfo>> docSentenceMap,
      List<NounPhrase> nounPhrases,
      DiscoveryIgnoreList ignoreList)
      throws TermInstanceGenerationException {

    List<TermInstanceByContentResponse> termInstanceByContentResponses = new ArrayList<>();

    try {
      for (Map.Entry<String, List<ParagraphInfo>> docParagraphInfo : docSentenceMap.entrySet()) {
        String docName = docParagraphInfo.getKey();

        for (ParagraphInfo paragraphInfo : docParagraphInfo.getValue()) {
          // Skip paragraphs with null or empty paragraph content
          if (paragraphInfo.paragraph != null && !paragraphInfo.paragraph.isBlank()) {
            String location = getLocation(docName, paragraphInfo);
            TermInstanceByContentResponse termInstanceByContentResponse =
                buildByContentResponse(paragraphInfo, location, nounPhrases, ignoreList);
            termInstanceByContentResponses.add(termInstanceByContentResponse);
          }
        }
      }
    } catch (Exception e) {
      throw new TermInstanceGenerationException(
          "Error retrieving Term Instances: " + e.getMessage());
    }

    return termInstanceByContentResponses;
  }

  /**
   * Uses the username passed in instead of the request context, with fixed options: all paragraphs
   * included, search-term splitting, multiple colours and highlighting of all terms off,
   * references shown in content, limit 0 and an empty ignore list. Only the document's name is
   * taken from nextgenDocument.
   */
  public List<ParagraphInfo> getShreddingDocTermInstances(
      String username,
      String xmlElementName,
      ShreddingReport shreddingReport,
      NextgenDocument nextgenDocument,
      Boolean byParagraph,
      List<String> allMatchingTerms) {

    // Create the TermListManager instance with the username passed in
    TermListManager termListManager = new TermListManager(username);

    return termListManager.getShreddingNextgenDocListTermInstances(
        NextgenTermInstanceParams.builder()
            .xmlElementName(xmlElementName)
            .shreddingReport(shreddingReport)
            .documentName(nextgenDocument.getName())
            .allMatchingTerms(allMatchingTerms)
            .includeAllParagraphs(true)
            .parseByParagraph(byParagraph)
            .splitBySearchTerm(false)
            .useMultipleColours(false)
            .highlightAllTerms(false)
            .displayRefsInContent(true)
            .limit(0)
            .ignoreList(List.of())
            .build());
  }

  /**
   * Calls the manager once per request, each time with a single document name and that request's
   * selected terms, and merges the results into a LinkedHashMap so iteration follows docList
   * order. A key returned again replaces the earlier value but keeps its first position; an empty
   * docList gives an empty map.
   */
  public Map<String, List<ParagraphInfo>> getDocListTermInstances(
      String xmlElementName,
      int folderId,
      List<TermInstanceDocumentRequest> docList,
      int limit,
      List<String> ignoreList)
      throws SQLException {
    TermListManager manager =
        new TermListManager(contextManagerService.getContext().getUsername());

    Map<String, List<ParagraphInfo>> termInstanceMap = new LinkedHashMap<>();

    for (TermInstanceDocumentRequest termInstanceDocumentRequest : docList) {
      termInstanceMap.putAll(
          manager.getDocListTermInstances(
              xmlElementName,
              folderId,
              Collections.singletonList(termInstanceDocumentRequest.getDocName()),
              termInstanceDocumentRequest.getSelectedTerms(),
              true,
              true,
              false,
              false,
              limit,
              ignoreList));
    }
    return termInstanceMap;
  }

  /**
   * Same per-document merge as the limit overload, passing the paragraph range instead of a limit;
   * the range is not checked here.
   */
  public Map<String, List<ParagraphInfo>> getDocListTermInstances(
      String xmlElementName,
      int folderId,
      List<TermInstanceDocumentRequest> docList,
      int fromParaIndex,
      int toParaIndex,
      List<String> ignoreList)
      throws SQLException {
    TermListManager manager =
        new TermListManager(contextManagerService.getContext().getUsername());

    Map<String, List<ParagraphInfo>> termInstanceMap = new LinkedHashMap<>();

    for (TermInstanceDocumentRequest termInstanceDocumentRequest : docList) {
      termInstanceMap.putAll(
          manager.getDocListTermInstances(
              xmlElementName,
              folderId,
              Collections.singletonList(termInstanceDocumentRequest.getDocName()),
              termInstanceDocumentRequest.getSelectedTerms(),
              true,
              true,
              false,
              false,
              fromParaIndex,
              toParaIndex,
              ignoreList));
    }
    return termInstanceMap;
  }

  /**
   * Location starts as the heading name, prefixed with the bracketed paragraph name when there is
   * one; PDF documents discard that and use the page number. Example: paragraph name P3 with
   * heading Scope gives [P3] Scope, while a PDF paragraph on page 4 gives Page 4.
   */
  private String getLocation(String doc, ParagraphInfo paragraphInfo) {
    String location = paragraphInfo.getHeadingName();
    if (paragraphInfo.paragraphName != null) {
      location = "[" + paragraphInfo.paragraphName + "] " + location;
    }
    if (FileTypeUtils.isPdfFile(doc)) {
      location = "Page " + paragraphInfo.pageNo;
    }
    return location;
  }

  /**
   * Copies the paragraph text, legend and section number into a document-set response, together
   * with the folder, document name, id and computed location.
   */
  private TermInstancesResponse buildDocSetDTO(
      ParagraphInfo paragraphInfo, int folderId, String doc, int docId, String location) {
    TermInstancesResponse termInstancesResponse = new TermInstancesResponse();
    termInstancesResponse.setText(paragraphInfo.paragraph);
    termInstancesResponse.setLegend(paragraphInfo.legend);
    termInstancesResponse.setRef(paragraphInfo.sectionNumber);
    termInstancesResponse.setDocSetId(folderId);
    termInstancesResponse.setDocName(doc);
    termInstancesResponse.setDocId(docId);
    termInstancesResponse.setLocation(location);

    return termInstancesResponse;
  }

  /**
   * Builds one item per legend entry in legend order. The count comes from the first noun phrase
   * whose lowerConcept equals the lower-cased legend, or 0 if none matches. Example: legend
   * Payment Term with a noun phrase payment term of 7 occurrences gives item (Payment Term, 7),
   * unless the ignore list holds payment term in any case.
   */
  private TermInstanceByContentResponse buildByContentResponse(
      ParagraphInfo paragraphInfo,
      String location,
      List<NounPhrase> nounPhrases,
      DiscoveryIgnoreList ignoreList) {
    TermInstanceByContentResponse termInstancesResponse = new TermInstanceByContentResponse();
    termInstancesResponse.setText(paragraphInfo.paragraph);
    termInstancesResponse.setLocation(location);
    termInstancesResponse.setRef(paragraphInfo.sectionNumber);
    // Initialize the items list in the response
    termInstancesResponse.setItems(new ArrayList<>());

    // Iterate over the legend and map each to ItemsResponse
    for (String legend : paragraphInfo.getLegend()) {
      // Skip legends that are in the ignore list (ignoring case)
      if (ignoreList.getIgnoreList().stream().anyMatch(legend::equalsIgnoreCase)) {
        continue; // skip the legend if it's in the ignore list
      }

      // Find the first matching noun phrase for the current legend
      Optional<NounPhrase> nounPhrase =
          nounPhrases.stream()
              .filter(element -> element.getLowerConcept().equals(legend.toLowerCase()))
              .findFirst();

      // Create ItemsResponse, use map to extract values if the nounPhrase is present
      ItemsResponse itemsResponse =
          new ItemsResponse(
              legend, nounPhrase.map(NounPhrase::getOccurrences).orElse(0) // Default to 0 if absent
              );

      // Add the itemsResponse to the list in termInstancesResponse
      termInstancesResponse.getItems().add(itemsResponse);
    }
    return termInstancesResponse;
  }
}
