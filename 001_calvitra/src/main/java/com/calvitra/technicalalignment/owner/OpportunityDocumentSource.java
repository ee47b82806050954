/*
 * Supplies documents for the OPPORTUNITY owner type. A full lookup goes straight to the term
 * repository's opportunity query. A caller-chosen subset goes through the shared selected-document
 * resolver, tagged with this type.
 */
package com.calvitra.technicalalignment.owner;

import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.technicalalignment.dto.TaOpportunityDto;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentTermRepository;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class OpportunityDocumentSource implements TaDocumentSource {

  private final TechnicalAlignmentTermRepository termRepository;
  private final TaSelectedDocumentResolver selectedDocumentResolver;

  @Override
  public TaOwnerType supportedType() {
    return TaOwnerType.OPPORTUNITY;
  }

  @Override
  public List<TaOpportunityDto> findDocuments(Integer ownerId, Integer workspaceId) {
    // The arguments go owner ID first, then workspace ID, which is the reverse of the order the
    // misc analysis repository call takes.
    return termRepository.findOpportunityById(ownerId, workspaceId);
  }

  @Override
  public List<TaOpportunityDto> resolveSelectedDocuments(
      Integer ownerId, Integer workspaceId, Integer[] documentIds) {
    return selectedDocumentResolver.resolve(supportedType(), ownerId, workspaceId, documentIds);
  }
}
