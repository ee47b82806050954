/*
 * Serves the contract operations declared by ContractService for SAM.gov-style contracts, keeping
 * each contract as a general ContractDTO plus a ContractDetailsSamGovDTO inside one
 * ContractManagement. Reads load rows from ContractDetailSamGovRepository and then attach category
 * links from ContractCategoriesService, one contract at a time. Create, update, delete, archive
 * and unarchive share one order: check the request or the stored state, change the repository,
 * send an Intercom user event, and record an activity-log entry that names the contract. Delete,
 * archive and unarchive read the workspace and user from ContextManagerService, while create and
 * update receive them as arguments.
 */
package com.calvitra.nextgen.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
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

    @Autowired
    @Lazy
    private ContractOwnerRepository contractOwnerRepository;

    /**
     * Also injected lazily; only archiveContract uses it, as its last step.
     */
    @Autowired
    @Lazy
    private EntityArchivedNotifier entityArchivedNotifier;

    @Override
    public List<ContractManagement> getContracts(Integer workspaceId, @Nullable String contractId) {
        // A null contractId lists every contract in the workspace; otherwise the String contractId
        // filters the list, unlike the integer id that getContract takes.
        List<ContractManagement> result = contractId == null
                ? contractDetailSamGovRepository.findByWorkspaceId(workspaceId)
                : contractDetailSamGovRepository.findByWorkspaceIdAndContractId(workspaceId, contractId);
        // Categories are fetched with one service call per contract, keyed by the database id on
        // the contract DTO, so N contracts cost N extra lookups.
        result.stream().forEach(
                contract -> contract.setContractCategories(contractCategoriesService
                        .getContractCategoriesOfContract(contract.getContractDTO().getId()))
        );
        return result;
    }

    @Override
    public ContractManagement getContract(Integer workspaceId, Integer id) {
        ContractManagement contractManagement = contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, id);
        // Categories are looked up by the id argument, not by the id on the loaded DTO.
        contractManagement.setContractCategories(
                contractCategoriesService.getContractCategoriesOfContract(id)
        );
        return contractManagement;
    }

    @Override
    public Pair<String, byte[]> getContractDocument(int contractId, int docId, int workspaceId) {
        // An empty map means nothing matched the contract, document and workspace ids together,
        // and this is reported as IllegalArgumentException.
        Map<String, byte[]> docMap = contractDetailSamGovRepository.findByContractIdAndDocumentId(contractId, docId, workspaceId);
        if(docMap.isEmpty()) {
            throw new IllegalArgumentException("Document not found.");
        }
        // Only the first entry is used: its key becomes the pair's left value and its bytes the
        // right; with several entries, which one comes first depends on the map's iteration order.
        Map.Entry<String, byte[]> doc = docMap.entrySet().iterator().next();
        return new ImmutablePair<>(doc.getKey(), doc.getValue());
    }

    /**
     * Guard called first by updateContract: it throws EntityIsArchivedException when archivedAt is
     * set; a missing contract (null) passes here and is rejected by the caller's own null check.
     */
    public void assertContractNotArchived(int contractId, int workspaceId) {
        ContractManagement existing = contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId);
        if (existing != null && existing.getContractDTO().getArchivedAt() != null) {
            throw new EntityIsArchivedException(ArchivedEntityType.CONTRACT, contractId);
        }
    }

    @Override
    @Transactional
    public void deleteContract(Integer contractId) throws SQLException {

        // The contract id is resolved inside the caller's workspace taken from the current
        // context, not from an argument.
        Context context = contextManagerService.getContext();
        int workspaceId = context.getWorkspaceId();

        // The contract is loaded before the delete so that its name is still available for the
        // activity-log entry written after the row is gone.
        ContractManagement existing = contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId);

        // Each NextgenDocument linked through ContractDocs is deleted before the contract row
        // itself.
        contractDocsRepository.findByContractId(workspaceId, contractId).forEach(contractDocs -> {
            nextgenDocumentRepository.deleteNextgenDocument(contractDocs.getNextgenDocumentId());
        });

        contractDetailSamGovRepository.delete(workspaceId, contractId);

        intercomService.sendUserEvent(context.getUsername(),
                IntercomEvents.DELETE_CONTRACT.toString(), new Date());

        // The entry uses the name from the row loaded before the delete.
        activityLogService.record(ActivityEvent.builder()
                .actor(context.getUsername())
                .workspace(workspaceId)
                .area(Area.CONTRACTS).subArea(SubArea.MANAGEMENT)
                .action(ActionType.DELETE)
                .entity(ActivityEntityType.CONTRACT, contractId)
                .describedAs(ActivityEventDescription.CONTRACTS_MANAGEMENT_DELETE,
                        existing.getContractDTO().getName())
                .build());
    }

    @Override
    @Transactional
    public ContractManagement createContract(String username, Integer workspaceId, ContractRequest newContractRequest) throws SQLException {
        // The pattern-matching instanceof rejects any other ContractRequest subtype and binds the
        // SAM.gov request as contractRequest for the rest of the method.
        if (!(newContractRequest instanceof SamGovContractRequest contractRequest)) {
            throw new IllegalArgumentException("Request must be SamGovContractRequest");
        }

        // Validate the request
        validateContractRequest(contractRequest);

        ContractDTO contractDto = new ContractDTO();
        ContractDetailsSamGovDTO contractDetails = new ContractDetailsSamGovDTO();

        // mapContract fills the general fields and mapContractDetailsSamGovForCreate fills the
        // SAM.gov detail fields; both DTOs go into one ContractManagement so that a single insert
        // stores them.
        ContractMapper.mapContract(contractDto, workspaceId, contractRequest);
        contractDto.setCreatedBy(username);
        ContractMapper.mapContractDetailsSamGovForCreate(contractDetails, contractRequest, username, workspaceId);
        ContractManagement contract = new ContractManagement();
        contract.setContractDTO(contractDto);
        contract.setContractDetailsDTO(contractDetails);

        // The id returned by insert is written back onto the DTO, so the returned
        // ContractManagement carries it and the category links can refer to it.
        int contractId = contractDetailSamGovRepository.insert(contract);
        //Set id onto the DTO object
        contractDto.setId(contractId);
        List<ContractCategory> collectionCategories = ((SamGovContractRequest) newContractRequest).getContractCategories();
        // Links are made only for a non-null, non-empty list; with null or empty categories the
        // new contract has no category links.
        if (CollectionUtils.isNotEmpty(collectionCategories)) {
            contractCategoriesService.persistContractCategoryLinks(
                    collectionCategories,
                    contractId
            );
        }
        // The Intercom event and the activity entry come after the insert and the category links,
        // so they run only when those calls have not thrown.
        intercomService.sendUserEvent(
                username,
                IntercomEvents.CREATE_CONTRACT.toString(),
                new Date()
        );

        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.CONTRACTS).subArea(SubArea.MANAGEMENT)
                .action(ActionType.CREATE)
                .entity(ActivityEntityType.CONTRACT, contractId)
                .describedAs(ActivityEventDescription.CONTRACTS_MANAGEMENT_CREATE,
                        contractDto.getName())
                .build());

        return contract;
    }

    @Override
    @Transactional
    public void updateContract(String username, Integer workspaceId, ContractRequest request) throws SQLException {
        if (!(request instanceof SamGovContractRequest contractRequest)) {
            throw new IllegalArgumentException("Request must be SamGovContractRequest");
        }
        // The archive check runs before validation and before the not-found check, so an archived
        // contract is rejected even when the request is otherwise invalid.
        assertContractNotArchived(contractRequest.getId(), workspaceId);

        // Validate the request
        validateContractRequest(contractRequest);

        // Fetch existing contract from database
        ContractManagement existingContractFromDb = contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractRequest.getId());

        if (existingContractFromDb == null) {
            throw new IllegalArgumentException("Contract not found for workspaceId: " + workspaceId);
        }

        // Update contract DTO from request
        ContractMapper.mapContract(existingContractFromDb.getContractDTO(), workspaceId, contractRequest);
        // Both mappers change the loaded DTOs in place; the details DTO is cast to the SAM.gov
        // type, and the same object is then written back by update.
        ContractMapper.mapContractDetailsSamGovForUpdate(
                (ContractDetailsSamGovDTO) existingContractFromDb.getContractDetailsDTO(),
                contractRequest,
                workspaceId
        );

        // Update contract
        contractDetailSamGovRepository.update(existingContractFromDb);

        // Handle contract categories
        List<ContractCategory> collectionCategories = ((SamGovContractRequest) request).getContractCategories();
        // Unlike create, a null list becomes an empty list and is still passed on, so the link
        // update runs on every successful update, even with no categories given.
        collectionCategories = collectionCategories == null ? List.of() : collectionCategories;
        contractCategoriesService.updateContractCategoryLinks(
                collectionCategories,
                existingContractFromDb.getContractDTO().getId()
        );

        intercomService.sendUserEvent(username, IntercomEvents.EDIT_CONTRACT.toString(), new Date());

        // The entity id and name come from the stored DTO after mapping, so the name logged is the
        // one just written.
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.CONTRACTS).subArea(SubArea.MANAGEMENT)
                .action(ActionType.UPDATE)
                .entity(ActivityEntityType.CONTRACT, existingContractFromDb.getContractDTO().getId())
                .describedAs(ActivityEventDescription.CONTRACTS_MANAGEMENT_UPDATE,
                        existingContractFromDb.getContractDTO().getName())
                .build());
    }

    @Override
    public void archiveContract(int contractId)
            throws ContractAlreadyArchivedException, SQLException, EntityArchiveLockedException {

        Context context = contextManagerService.getContext();
        int workspaceId = context.getWorkspaceId();
        String username = context.getUsername();

        ContractManagement existing = contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId);
        if (existing.getContractDTO().getArchivedAt() != null) {
            throw new ContractAlreadyArchivedException(contractId);
        }

        // The lock check comes before any write, so when it throws, the contract stays unarchived
        // and no event, entry or notification is sent.
        archiveLockCheckService.assertNoLockedItems(EntityTypeEnum.CONTRACT, contractId, workspaceId, username);

        // The username is passed to the repository together with the ids.
        contractDetailSamGovRepository.archiveContract(workspaceId, contractId, username);

        intercomService.sendUserEvent(username, IntercomEvents.ARCHIVED_CONTRACT.toString(), new Date());

        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.CONTRACTS).subArea(SubArea.OVERVIEW)
                .action(ActionType.ARCHIVE)
                .entity(ActivityEntityType.CONTRACT, contractId)
                .describedAs(ActivityEventDescription.CONTRACTS_OVERVIEW_ARCHIVE,
                        existing.getContractDTO().getName())
                .build());

        // Sent last, only after the archive, the Intercom event and the activity entry have not
        // thrown.
        entityArchivedNotifier.notifyEntityArchived(
                workspaceId, EntityType.CONTRACT, contractId, username);
    }

    /**
     * Mirrors archiveContract without a lock check, and passes no username to the repository.
     */
    @Override
    @Transactional
    public void unarchiveContract(int contractId)
            throws ContractNotArchivedException, SQLException {

        Context context = contextManagerService.getContext();
        int workspaceId = context.getWorkspaceId();
        String username = context.getUsername();

        ContractManagement existing = contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId);
        // A null archivedAt means the contract is not archived, which is rejected with
        // ContractNotArchivedException.
        if (existing.getContractDTO().getArchivedAt() == null) {
            throw new ContractNotArchivedException(contractId);
        }

        contractDetailSamGovRepository.unarchiveContract(workspaceId, contractId);

        intercomService.sendUserEvent(username, IntercomEvents.UNARCHIVED_CONTRACT.toString(), new Date());

        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.CONTRACTS).subArea(SubArea.OVERVIEW)
                .action(ActionType.UNARCHIVE)
                .entity(ActivityEntityType.CONTRACT, contractId)
                .describedAs(ActivityEventDescription.CONTRACTS_OVERVIEW_UNARCHIVE,
                        existing.getContractDTO().getName())
                .build());
    }

    @Override
    public List<ContractManagement> getArchivedContracts(Integer workspaceId) {
        // Only archived rows are returned, each given its categories with one lookup per contract,
        // as in getContracts.
        List<ContractManagement> result =
                contractDetailSamGovRepository.findArchivedByWorkspaceId(workspaceId);
        result.forEach(contract -> contract.setContractCategories(
                contractCategoriesService.getContractCategoriesOfContract(
                        contract.getContractDTO().getId())));
        return result;
    }

    @Override
    public ContractSummaryDTO summarizeContracts(Integer workspaceId) {
        // The summary is computed entirely by the repository for the workspace.
        return contractDetailSamGovRepository.summarizeByWorkspaceId(workspaceId);
    }

    @Override
    public void enrichWithAssignees(SamGovContractResponse response, int contractId) throws SQLException {
        // Owners are looked up by contract id alone; no workspace id is passed.
        response.setAssignees(contractOwnerRepository.getOwners(contractId));
    }

    @Override
    public void handleLinkToContract(Integer id, Integer workspaceId, NextgenDocument nextgenDocument) {
        // Only the first matching contract gets the link, which stores the contract's database id
        // from the loaded DTO and the document's id; when none matches, nothing is inserted and
        // only an error is logged, with no exception to the caller.
        contractDetailSamGovRepository.findByWorkspaceIdAndContractId(workspaceId, id)
                .stream()
                .findFirst()
                .ifPresentOrElse(contract -> {
                    ContractDocs contractDocs = new ContractDocs();
                    contractDocs.setContractId(contract.getContractDTO().getId());
                    contractDocs.setNextgenDocumentId(nextgenDocument.getId());
                    contractDocsRepository.insert(contractDocs);
                }, () -> log.error("No Contract for contract ID: {}", id));
    }

    /**
     * The name must be non-null and non-blank. Dates are checked only when both are non-blank, and
     * LocalDate.parse takes the ISO yyyy-MM-dd form, so a malformed string throws
     * DateTimeParseException. The end must be strictly after the start: equal start and end dates
     * give isAfter false and are rejected.
     */
    private void validateContractRequest(SamGovContractRequest contractRequest) {
        // Validate required fields
        if (contractRequest.getContractName() == null || contractRequest.getContractName().isBlank()) {
            throw new IllegalArgumentException("Contract name is required");
        }

        // Validate date ranges if dates are provided
        String startDateStr = contractRequest.getContractStartDate();
        String endDateStr = contractRequest.getContractEndDate();

        if (startDateStr != null && !startDateStr.isBlank() && endDateStr != null && !endDateStr.isBlank()) {
            LocalDate startDate = LocalDate.parse(startDateStr);
            LocalDate endDate = LocalDate.parse(endDateStr);
            if (!endDate.isAfter(startDate)) {
                throw new IllegalArgumentException("Contract end date must be after start date");
            }
        }
    }
}
