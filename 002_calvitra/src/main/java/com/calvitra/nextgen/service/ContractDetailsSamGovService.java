/*
 * Contract service for SAM.gov contracts, scoped to a workspace. Each read adds category links
 * from contractCategoriesService to the rows it returns. Each write goes through
 * contractDetailSamGovRepository, then sends an Intercom user event and records an activity log
 * entry. Create and update accept only a SamGovContractRequest and validate the name and date
 * order first. Archive, unarchive and archive-reason edits first check the contract's archivedAt
 * state. Delete and the archive operations take the workspace and user from contextManagerService,
 * while create and update receive them as arguments.
 */
package com.calvitra.nextgen.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.archivestatus.service.ArchiveStatusService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.documentstore.db.tables.pojos.ContractDocs;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.assignee.repository.ContractOwnerRepository;
import com.calvitra.nextgen.domain.ContractRequest;
import com.calvitra.nextgen.domain.ContractSummaryDTO;
import com.calvitra.nextgen.domain.SamGovContractRequest;
import com.calvitra.nextgen.domain.SamGovContractResponse;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.ContractDTO;
import com.calvitra.nextgen.dto.ContractDetailsSamGovDTO;
import com.calvitra.nextgen.dto.ContractManagement;
import com.calvitra.nextgen.exception.ArchivedEntityType;
import com.calvitra.nextgen.exception.ContractAlreadyArchivedException;
import com.calvitra.nextgen.exception.ContractNotArchivedException;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;
import com.calvitra.nextgen.exception.EntityIsArchivedException;
import com.calvitra.nextgen.mapper.ContractMapper;
import com.calvitra.nextgen.repository.ContractDetailSamGovRepository;
import com.calvitra.nextgen.repository.ContractDocsRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.service.archivelock.ArchiveLockCheckService;
import com.calvitra.notification.entityarchived.EntityArchivedNotifier;
import com.calvitra.settings.dto.ContractCategory;
import com.calvitra.settings.service.ContractCategoriesService;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class ContractDetailsSamGovService extends ContractService {

  private final ContractDetailSamGovRepository contractDetailSamGovRepository;
  private final ContractDocsRepository contractDocsRepository;
  private final NextgenDocumentRepository nextgenDocumentRepository;
  private final IntercomService intercomService;
  private final WorkspaceActivityService workspaceActivityService;
  private final ContextManagerService contextManagerService;
  private final ContractCategoriesService contractCategoriesService;
  private final ArchiveLockCheckService archiveLockCheckService;
  private final ActivityLogService activityLogService;

  @Lazy @Autowired private ContractOwnerRepository contractOwnerRepository;

  @Lazy @Autowired private EntityArchivedNotifier entityArchivedNotifier;

  @Lazy @Autowired private ArchiveStatusService archiveStatusService;

  /**
   * A null contractId returns every contract in the workspace; otherwise only rows matching that
   * contract identifier are returned.
   */
  @Override
  public List<ContractManagement> getContracts(Integer workspaceId, @Nullable String contractId) {
    List<ContractManagement> result =
        contractId == null
            ? contractDetailSamGovRepository.findByWorkspaceId(workspaceId)
            : contractDetailSamGovRepository.findByWorkspaceIdAndContractId(workspaceId, contractId);
    // Each contract in the list triggers its own category lookup, and the result is written into
    // the returned objects in place.
    result.stream()
        .forEach(
            contract ->
                contract.setContractCategories(
                    contractCategoriesService.getContractCategoriesOfContract(
                        contract.getContractDTO().getId())));
    return result;
  }

  @Override
  public ContractManagement getContract(Integer workspaceId, Integer id) {
    ContractManagement contractManagement =
        contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, id);
    // Categories are looked up by the id argument rather than by an id read from the loaded row.
    contractManagement.setContractCategories(
        contractCategoriesService.getContractCategoriesOfContract(id));
    return contractManagement;
  }

  /**
   * An empty map throws IllegalArgumentException. Only the first entry from the map's iterator is
   * returned, so with several entries the map's iteration order decides which one.
   */
  @Override
  public Pair<String, byte[]> getContractDocument(int contractId, int docId, int workspaceId) {
    Map<String, byte[]> docMap =
        contractDetailSamGovRepository.findByContractIdAndDocumentId(contractId, docId, workspaceId);
    if (docMap.isEmpty()) {
      throw new IllegalArgumentException("Document not found.");
    }
    Map.Entry<String, byte[]> doc = docMap.entrySet().iterator().next();
    return new ImmutablePair<>(doc.getKey(), doc.getValue());
  }

  /**
   * A contract that cannot be found passes silently; only a found contract with archivedAt set
   * throws EntityIsArchivedException.
   */
  public void assertContractNotArchived(int contractId, int workspaceId) {
    ContractManagement existing =
        contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId);
    if (existing != null && existing.getContractDTO().getArchivedAt() != null) {
      throw new EntityIsArchivedException(ArchivedEntityType.CONTRACT, contractId);
    }
  }

  @Transactional
  @Override
  public void deleteContract(Integer contractId) throws SQLException {
    Context context = contextManagerService.getContext();
    int workspaceId = context.getWorkspaceId();
    // The row is loaded before it is deleted because its name is needed for the activity log entry
    // afterwards.
    ContractManagement existing =
        contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId);
    // Each document linked through contractDocs is removed from the nextgen document store, one
    // call per link, before the contract row is deleted.
    contractDocsRepository
        .findByContractId(workspaceId, contractId)
        .forEach(
            contractDocs ->
                nextgenDocumentRepository.deleteNextgenDocument(contractDocs.getNextgenDocumentId()));
    contractDetailSamGovRepository.delete(workspaceId, contractId);
    // These calls run inside the transaction. Under Spring's default rules, a runtime exception
    // from them rolls back the deletion.
    intercomService.sendUserEvent(
        context.getUsername(), IntercomEvents.DELETE_CONTRACT.toString(), new Date());
    activityLogService.record(
        ActivityEvent.builder()
            .actor(context.getUsername())
            .workspace(workspaceId)
            .area(Area.CONTRACTS)
            .subArea(SubArea.MANAGEMENT)
            .action(ActionType.DELETE)
            .entity(ActivityEntityType.CONTRACT, contractId)
            .describedAs(
                ActivityEventDescription.CONTRACTS_MANAGEMENT_DELETE,
                existing.getContractDTO().getName())
            .build());
  }

  @Transactional
  @Override
  public ContractManagement createContract(
      String username, Integer workspaceId, ContractRequest newContractRequest) throws SQLException {
    // Both validation and the mapping below depend on the pattern-bound SamGovContractRequest; any
    // other request type falls through to the exception at the end.
    if (newContractRequest instanceof SamGovContractRequest contractRequest) {
      validateContractRequest(contractRequest);

      final var contractDto = new ContractDTO();
      final var contractDetails = new ContractDetailsSamGovDTO();

      // mapContract fills the shared contract fields. The SAM.gov mapper fills the details DTO,
      // which also receives the creator's username and the workspace.
      ContractMapper.mapContract(contractDto, workspaceId, contractRequest);
      contractDto.setCreatedBy(username);
      ContractMapper.mapContractDetailsSamGovForCreate(
          contractDetails, contractRequest, username, workspaceId);

      final var contract = new ContractManagement();
      contract.setContractDTO(contractDto);
      contract.setContractDetailsDTO(contractDetails);

      // The insert returns the new key, which is written back into contractDto so the returned
      // object and the category links carry it.
      final var contractId = contractDetailSamGovRepository.insert(contract);
      contractDto.setId(contractId);

      List<ContractCategory> collectionCategories =
          ((SamGovContractRequest) newContractRequest).getContractCategories();
      // Category links are written only when the request lists at least one category; a null or
      // empty list creates none.
      if (CollectionUtils.isNotEmpty(collectionCategories)) {
        contractCategoriesService.persistContractCategoryLinks(collectionCategories, contractId);
      }
      intercomService.sendUserEvent(
          username, IntercomEvents.CREATE_CONTRACT.toString(), new Date());
      activityLogService.record(
          ActivityEvent.builder()
              .actor(username)
              .workspace(workspaceId)
              .area(Area.CONTRACTS)
              .subArea(SubArea.MANAGEMENT)
              .action(ActionType.CREATE)
              .entity(ActivityEntityType.CONTRACT, contractId)
              .describedAs(
                  ActivityEventDescription.CONTRACTS_MANAGEMENT_CREATE, contractDto.getName())
              .build());

      return contract;
    }
    throw new IllegalArgumentException("Request must be SamGovContractRequest");
  }

  @Transactional
  @Override
  public void updateContract(String username, Integer workspaceId, ContractRequest request)
      throws SQLException {
    if (request instanceof SamGovContractRequest contractRequest) {
      // The archive check runs before validation, so an archived contract is rejected even when
      // the request itself is valid.
      assertContractNotArchived(contractRequest.getId(), workspaceId);
      validateContractRequest(contractRequest);

      // The stored row is loaded and the request is mapped onto it. Fields the mappers do not set
      // keep their database values when the update runs.
      ContractManagement existingContractFromDb =
          contractDetailSamGovRepository.findByWorkspaceIdAndId(
              workspaceId, contractRequest.getId());
      if (existingContractFromDb == null) {
        throw new IllegalArgumentException("Contract not found for workspaceId: " + workspaceId);
      }

      ContractMapper.mapContract(existingContractFromDb.getContractDTO(), workspaceId, contractRequest);
      // The cast assumes the stored details object is a ContractDetailsSamGovDTO.
      ContractMapper.mapContractDetailsSamGovForUpdate(
          (ContractDetailsSamGovDTO) existingContractFromDb.getContractDetailsDTO(),
          contractRequest,
          workspaceId);

      contractDetailSamGovRepository.update(existingContractFromDb);

        List<ContractCategory> collectionCategories =
            ((SamGovContractRequest) request).getContractCategories();
        // Unlike create, update always calls the link service; a null category list is passed as
        // an empty list.
        collectionCategories = collectionCategories == null ? List.of() : collectionCategories;
        contractCategoriesService.updateContractCategoryLinks(
                collectionCategories, existingContractFromDb.getContractDTO().getId());

      intercomService.sendUserEvent(username, IntercomEvents.EDIT_CONTRACT.toString(), new Date());
      activityLogService.record(
          ActivityEvent.builder()
              .actor(username)
              .workspace(workspaceId)
              .area(Area.CONTRACTS)
              .subArea(SubArea.MANAGEMENT)
              .action(ActionType.UPDATE)
              .entity(
                  ActivityEntityType.CONTRACT, existingContractFromDb.getContractDTO().getId())
              .describedAs(
                  ActivityEventDescription.CONTRACTS_MANAGEMENT_UPDATE,
                  existingContractFromDb.getContractDTO().getName())
              .build());
      return;
    }
    throw new IllegalArgumentException("Request must be SamGovContractRequest");
  }

  /**
   * Nothing is written until every check has passed, in this order: the contract is not already
   * archived, assertNoLockedItems passes, and the archive status resolves.
   */
  @Override
  public void archiveContract(int contractId, Integer archiveStatusId, String archiveNote)
      throws ContractAlreadyArchivedException,
          SQLException,
          EntityArchiveLockedException,
          ArchiveStatusNotFoundException,
          ArchiveStatusValidationException {
    Context context = contextManagerService.getContext();
    int workspaceId = context.getWorkspaceId();
    String username = context.getUsername();
    ContractManagement existing =
        contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId);
    if (existing.getContractDTO().getArchivedAt() != null) {
      throw new ContractAlreadyArchivedException(contractId);
    }
    archiveLockCheckService.assertNoLockedItems(
        EntityTypeEnum.CONTRACT, contractId, workspaceId, username);
    com.calvitra.archivestatus.dto.ArchiveStatus status =
        archiveStatusService.validateAndResolveReason(
            com.calvitra.archivestatus.ArchiveStatusEntityType.CONTRACT,
            workspaceId,
            archiveStatusId,
            archiveNote);
    Integer resolvedStatusId = status.getId();
    // The note is stored exactly as given. The status name comes from the resolved status and
    // feeds the log description and the metadata.
    String resolvedNote = archiveNote;
    String resolvedStatusName = status.getName();
    contractDetailSamGovRepository.archiveContract(
        workspaceId, contractId, username, resolvedStatusId, resolvedNote);
    intercomService.sendUserEvent(
        username, IntercomEvents.ARCHIVED_CONTRACT.toString(), new Date());
    activityLogService.record(
        ActivityEvent.builder()
            .actor(username)
            .workspace(workspaceId)
            .area(Area.CONTRACTS)
            .subArea(SubArea.OVERVIEW)
            .action(ActionType.ARCHIVE)
            .entity(ActivityEntityType.CONTRACT, contractId)
            .describedAs(
                ActivityEventDescription.CONTRACTS_OVERVIEW_ARCHIVE_WITH_STATUS,
                existing.getContractDTO().getName(),
                resolvedStatusName)
            .metadata(
                archiveStatusService.buildArchiveActivityMetadata(
                    existing.getContractDTO().getName(), resolvedStatusName, resolvedNote))
            .build());
    // Other parties are notified only after the repository write and the activity log entry have
    // succeeded.
    entityArchivedNotifier.notifyEntityArchived(
        workspaceId, EntityType.CONTRACT, contractId, username);
  }

  @Transactional
  @Override
  public void unarchiveContract(int contractId) throws ContractNotArchivedException, SQLException {
    Context context = contextManagerService.getContext();
    int workspaceId = context.getWorkspaceId();
    String username = context.getUsername();
    ContractManagement existing =
        contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId);
    // Unarchiving a contract that is not archived throws ContractNotArchivedException and changes
    // nothing.
    if (existing.getContractDTO().getArchivedAt() == null) {
      throw new ContractNotArchivedException(contractId);
    }
    contractDetailSamGovRepository.unarchiveContract(workspaceId, contractId);
    intercomService.sendUserEvent(
        username, IntercomEvents.UNARCHIVED_CONTRACT.toString(), new Date());
    activityLogService.record(
        ActivityEvent.builder()
            .actor(username)
            .workspace(workspaceId)
            .area(Area.CONTRACTS)
            .subArea(SubArea.OVERVIEW)
            .action(ActionType.UNARCHIVE)
            .entity(ActivityEntityType.CONTRACT, contractId)
            .describedAs(
                ActivityEventDescription.CONTRACTS_OVERVIEW_UNARCHIVE,
                existing.getContractDTO().getName())
            .build());
  }

  /**
   * Works only on an archived contract. The status id and the note are both replaced; this path
   * sends no Intercom event.
   */
  @Override
  public void editArchiveReason(int contractId, Integer archiveStatusId, String archiveNote)
      throws ArchiveStatusNotFoundException,
          ArchiveStatusValidationException,
          ContractNotArchivedException {
    Context context = contextManagerService.getContext();
    int workspaceId = context.getWorkspaceId();
    String username = context.getUsername();
    ContractManagement existing =
        contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId);
    ContractDTO contractDTO = existing.getContractDTO();
    if (contractDTO.getArchivedAt() == null) {
      throw new ContractNotArchivedException(contractId);
    }
    // The previous status name is captured before the update so the metadata can record both the
    // old and the new status.
    String previousStatusName = contractDTO.getArchiveStatusName();
    com.calvitra.archivestatus.dto.ArchiveStatus status =
        archiveStatusService.validateAndResolveReason(
            com.calvitra.archivestatus.ArchiveStatusEntityType.CONTRACT,
            workspaceId,
            archiveStatusId,
            archiveNote);
    contractDetailSamGovRepository.updateArchiveReason(
        workspaceId, contractId, status.getId(), archiveNote);
    activityLogService.record(
        ActivityEvent.builder()
            .actor(username)
            .workspace(workspaceId)
            .area(Area.CONTRACTS)
            .subArea(SubArea.OVERVIEW)
            .action(ActionType.UPDATE)
            .entity(ActivityEntityType.CONTRACT, contractId)
            .describedAs(
                ActivityEventDescription.CONTRACTS_OVERVIEW_ARCHIVE_REASON_EDITED,
                contractDTO.getName())
            .metadata(
                archiveStatusService.buildArchiveReasonEditMetadata(
                    contractDTO.getName(), previousStatusName, status.getName(), archiveNote))
            .build());
  }

  @Override
  public List<ContractManagement> getArchivedContracts(Integer workspaceId) {
    List<ContractManagement> result =
        contractDetailSamGovRepository.findArchivedByWorkspaceId(workspaceId);
    // Categories are added the same way as in getContracts, with one lookup per archived contract.
    result.forEach(
        contract ->
            contract.setContractCategories(
                contractCategoriesService.getContractCategoriesOfContract(
                    contract.getContractDTO().getId())));
    return result;
  }

  @Override
  public ContractSummaryDTO summarizeContracts(Integer workspaceId) {
    // The summary comes straight from the repository and is returned without category enrichment.
    return contractDetailSamGovRepository.summarizeByWorkspaceId(workspaceId);
  }

  @Override
  public void enrichWithAssignees(SamGovContractResponse response, int contractId)
      throws SQLException {
    // Uses the lazily injected owner repository, so the first call here is what resolves that
    // bean.
    response.setAssignees(contractOwnerRepository.getOwners(contractId));
  }

  @Override
  public void handleLinkToContract(
      Integer id, Integer workspaceId, NextgenDocument nextgenDocument) {
    // Only the first matching contract is used, and the link row stores that contract's own id.
    // When nothing matches, an error is logged and the method returns without throwing.
    contractDetailSamGovRepository
        .findByWorkspaceIdAndContractId(workspaceId, id)
        .stream()
        .findFirst()
        .ifPresentOrElse(
            contract -> {
              ContractDocs contractDocs = new ContractDocs();
              contractDocs.setContractId(contract.getContractDTO().getId());
              contractDocs.setNextgenDocumentId(nextgenDocument.getId());
              contractDocsRepository.insert(contractDocs);
            },
            () -> log.error("No Contract for contract ID: {}", id));
  }

  /**
   * Rejects a missing or blank name. Dates are checked only when both are non-blank, so a request
   * with one date or none passes.
   */
  private void validateContractRequest(SamGovContractRequest contractRequest) {
    if (contractRequest.getContractName() == null || contractRequest.getContractName().isBlank()) {
      throw new IllegalArgumentException("Contract name is required");
    }

    String startDateStr = contractRequest.getContractStartDate();
    String endDateStr = contractRequest.getContractEndDate();

    if (startDateStr != null && !startDateStr.isBlank() && endDateStr != null && !endDateStr.isBlank()) {
      // LocalDate.parse expects ISO year-month-day text; any other format throws
      // DateTimeParseException.
      LocalDate startDate = LocalDate.parse(startDateStr);
      LocalDate endDate = LocalDate.parse(endDateStr);
      // The end date must be strictly later than the start date, so a contract that starts and
      // ends on the same day is rejected.
      if (!endDate.isAfter(startDate)) {
        throw new IllegalArgumentException("Contract end date must be after start date");
      }
    }
  }
}
