/*
 * Serves discovery requests for a workspace folder. It reads the workspace id from the request
 * context and validates the requested documents against it. It then hands group and term lookups
 * to a per-request TermListManager, or hands the distinct item count to the repository. When a
 * search term or filter narrows the results, getDBTerms rebuilds each returned group's document
 * list and total occurrences from its items' documents. For each item the three private helpers
 * run in a fixed order: add missing documents, add the item's occurrences, then sum per group.
 */
package com.calvitra.discovery.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.discovery.enums.DiscoveryFilter;
import com.calvitra.discovery.repository.DiscoveryRepository;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.exception.GenericNotFoundException;
import com.calvitra.exception.JsonBuilderException;
import com.calvitra.report.TermListManager;
import com.calvitra.response.DocumentResponse;
import com.calvitra.response.GroupResponse;
import com.calvitra.response.TermResponse;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.List;

import javax.naming.NamingException;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DiscoveryService {

  private final DiscoveryRepository discoveryRepository;
  private final ContextManagerService contextManagerService;
  private final DocumentsValidation documentsValidation;

  /**
   * Unlike the other lookups, this one skips document validation and the workspace context,
   * passing the ids straight to a new TermListManager built on the request.
   */
  public List<GroupResponse> getDBGroups(int folderId, int docId, HttpServletRequest request)
      throws DatabaseConnectionException, SQLException, NamingException, JsonBuilderException {
    return new TermListManager(request).getDBGroups(folderId, docId);
  }

  public List<GroupResponse> getDBTerms(int folderId, List<Integer> docIds, String[] groupNames, String searchTerm,
      DiscoveryFilter discoveryFilter, HttpServletRequest request)
    throws DatabaseConnectionException, SQLException, NamingException, JsonBuilderException {

    // Documents are validated against the caller's workspace before any term lookup is made.
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    documentsValidation.validateDocumentsRequest(workspaceId, folderId, docIds);

    TermListManager manager = new TermListManager(request);
    // The choice between the groups-only query and the full terms query uses the same arguments
    // either way; only the TermListManager method differs.
    List<GroupResponse> groupResponseList = shouldReturnGroupsOnly(groupNames, searchTerm, discoveryFilter)
        ? manager.getDBGroupsForDBTerms(folderId, docIds, groupNames, searchTerm, discoveryFilter)
        : manager.getDBTerms(folderId, docIds, groupNames, searchTerm, discoveryFilter);

    // Rebuilding happens only for non-empty results narrowed by a non-blank search term or a
    // filter. An empty-string term counts as present in shouldReturnGroupsOnly but as blank here.
    if (!groupResponseList.isEmpty() && (StringUtils.isNotBlank(searchTerm) || discoveryFilter != null)) {
      buildFilteredThemeDocuments(groupResponseList);
    }

    return groupResponseList;
  }

  /**
   * Groups only are returned when there is more than one group, no search term
   * and a discovery filter is set.
   */
  private static boolean shouldReturnGroupsOnly(String[] groupNames, String searchTerm,
      DiscoveryFilter discoveryFilter) {
    // groupNames must not be null. hasSearchTerm is true when searchTerm is null, and
    // hasDiscoveryFilter is true when discoveryFilter is null. The result is true only for two or
    // more groups, a null term and a non-null filter; for example, two groups, no term and any
    // filter selects getDBGroupsForDBTerms.
    boolean hasMoreThanOneGroup = groupNames.length > 1;
    boolean hasSearchTerm = searchTerm == null;
    boolean hasDiscoveryFilter = discoveryFilter == null;
    return hasMoreThanOneGroup && hasSearchTerm && !hasDiscoveryFilter;
  }

  public int getUniqueItemsCount(int folderId, List<Integer> docIds, String searchTerm,
      DiscoveryFilter discoveryFilter)
      throws SQLException, GenericNotFoundException {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    documentsValidation.validateDocumentsRequest(workspaceId, folderId, docIds);

    return discoveryRepository.getUniqueItemCount(workspaceId, folderId, searchTerm, docIds, discoveryFilter);
  }

  /**
   * Builds each group's List<DocumentResponse> documents and occurrences from its items.
   */
  private void buildFilteredThemeDocuments(List<GroupResponse> groupResponseList) {
    // Worked example: item A with documents {1: 3, 2: 1} and item B with {1: 2} give group
    // documents 1 and 2 with 5 and 1 occurrences, and group occurrences 6. The group's document
    // list must be mutable, since documents are added to it in place.
    for (GroupResponse groupResponse : groupResponseList) {
      for (TermResponse termResponse : groupResponse.getItems()) {
        //1. Build the unique List<DocumentResponse> documents from items
        populateFilteredThemeDocumentsFromItems(groupResponse, termResponse);
        //2. Update occurrences data for each item in the List<DocumentResponse> documents
        updateFilteredThemeDocumentsWithCorrectOccurrences(groupResponse, termResponse);
      }
      //3. sum the List<DocumentResponse> documents occurrences
      long groupOccurrences = groupResponse.getDocuments().stream().map(DocumentResponse::getOccurrences)
          .reduce(0L, Long::sum);
      //4. Build the GroupResponse#occurrences from the List<DocumentResponse> documents
      groupResponse.setOccurrences(groupOccurrences);
    }
  }

  /**
   * Adds a copy of each item document not yet in the group's document list.
   */
  private void populateFilteredThemeDocumentsFromItems(GroupResponse groupResponse, TermResponse termResponse) {
    for (DocumentResponse doc : termResponse.getDocuments()) {
      // Documents match by id. The copy takes only id, name and position, so its occurrences are
      // filled in by updateFilteredThemeDocumentsWithCorrectOccurrences, which must run after this
      // for the same item.
      if (groupResponse.getDocuments().stream().noneMatch(o -> o.getId() == doc.getId())) {
        DocumentResponse docCopy = DocumentResponse.builder()
            .id(doc.getId())
            .name(doc.getName())
            .position(doc.getPosition()).build();
        groupResponse.getDocuments().add(docCopy);
      }
    }
  }

  /**
   * Adds the item's occurrences to the matching document in the group's list.
   */
  private void updateFilteredThemeDocumentsWithCorrectOccurrences(GroupResponse groupResponse, TermResponse termResponse) {
    for (DocumentResponse doc : termResponse.getDocuments()) {
      for (DocumentResponse documentResponse : groupResponse.getDocuments()) {
        // Only the first group document with a matching id receives the item's count.
        if (documentResponse.getId() == doc.getId()) {
          documentResponse.setOccurrences(documentResponse.getOccurrences() + doc.getOccurrences());
          break;
        }
      }
    }
  }

}
