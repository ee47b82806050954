/*
 * Turns a caller's chosen document IDs into at most one TaOpportunityDto. It queries the document
 * repository for those IDs within the workspace and wraps any results under the owner ID. It
 * returns an empty list when nothing is selected or nothing comes back. Owner type appears only in
 * the warning log.
 */
package com.calvitra.technicalalignment.owner;

import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.technicalalignment.dto.TaOpportunityDocumentDto;
import com.calvitra.technicalalignment.dto.TaOpportunityDto;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentDocumentRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class TaSelectedDocumentResolver {

  private final TechnicalAlignmentDocumentRepository documentRepository;

  public List<TaOpportunityDto> resolve(
      TaOwnerType ownerType, Integer ownerId, Integer workspaceId, Integer[] documentIds) {
    // No selection: nothing to resolve.
    if (documentIds == null || documentIds.length == 0) {
      return Collections.emptyList();
    }

    // The repository applies the workspace scoping; whatever it returns becomes the DTO's document
    // list.
    List<TaOpportunityDocumentDto> documents =
        documentRepository.findDocumentsByIdsInWorkspace(Arrays.asList(documentIds), workspaceId);

    if (documents.isEmpty()) {
      log.warn(
          "No documents reachable from workspace {} for {} {} with IDs {}",
          workspaceId,
          ownerType,
          ownerId,
          Arrays.toString(documentIds));
      return Collections.emptyList();
    }

    TaOpportunityDto dto = new TaOpportunityDto();
    dto.setOpportunityId(ownerId);
    // Copies the results into a new ArrayList so the DTO holds a list of its own.
    dto.setDocuments(new ArrayList<>(documents));
    return List.of(dto);
  }
}
