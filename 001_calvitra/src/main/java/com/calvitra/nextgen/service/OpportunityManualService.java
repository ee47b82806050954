/*
 * Creates and edits opportunities entered by hand rather than imported. Creation checks the
 * request and title, gets or creates the customer, and inserts the opportunity row and then its
 * manual details row. It then adds the opportunity to the kanban board, sends an Intercom event
 * and records an activity log entry. An update either edits the record in place or converts an
 * opportunity of another kind to this one. Both update paths end in syncProposals, which streams
 * the existing proposals from the repository for the old type and source and then either converts
 * or updates each one.
 */
package com.calvitra.nextgen.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.EntityRequest;
import com.calvitra.nextgen.domain.ManualOpportunityRequest;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsManualDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.OpportunityUserFields;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.InvalidOpportunityFieldException;
import com.calvitra.nextgen.factory.NextGenOpportunityDetailsRepositoryFactory;
import com.calvitra.nextgen.factory.NextGenProposalRepositoryFactory;
import com.calvitra.nextgen.kanban.service.OpportunityKanbanService;
import com.calvitra.nextgen.repository.OpportunityDetailsManualRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.ProposalDetailsManualRepository;
import com.calvitra.nextgen.repository.ProposalDetailsRepository;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.nextgen.util.EntityUtils;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Serves the SIMPLE type with MANUAL source, as supportedType and supportedSource return. The
 * opportunityRepository used below is inherited, because the superclass receives it in the
 * constructor.
 */
@Service
@Slf4j
public class OpportunityManualService extends
    NextGenOpportunityService<ManualOpportunityRequest> {
  private final IntercomService intercomService;
  private final ActivityLogService activityLogService;
  private final CustomerService customerService;

  private final OpportunityDetailsManualRepository opportunityDetailsManualRepository;
  private final ProposalDetailsManualRepository proposalDetailsManualRepository;
  private final ProposalRepository proposalRepository;
  private final NextGenProposalRepositoryFactory proposalRepositoryFactory;
  private final OpportunityKanbanService opportunityKanbanService;

  protected OpportunityManualService(OpportunityRepository opportunityRepository,
      IntercomService intercomService,
      ActivityLogService activityLogService,
      CustomerService customerService,
      OpportunityDetailsManualRepository opportunityDetailsManualRepository,
      ProposalDetailsManualRepository proposalDetailsManualRepository,
      ProposalRepository proposalRepository,
      NextGenProposalRepositoryFactory proposalRepositoryFactory,
      NextGenOpportunityDetailsRepositoryFactory opportunityRepositoryFactory,
      OpportunityKanbanService opportunityKanbanService) {
    super(opportunityRepository, proposalRepository, proposalRepositoryFactory, opportunityRepositoryFactory);
    this.intercomService = intercomService;
    this.activityLogService = activityLogService;
    this.customerService = customerService;
    this.opportunityDetailsManualRepository = opportunityDetailsManualRepository;
    this.proposalDetailsManualRepository = proposalDetailsManualRepository;
    this.proposalRepository = proposalRepository;
    this.proposalRepositoryFactory = proposalRepositoryFactory;
    this.opportunityKanbanService = opportunityKanbanService;
  }

  /**
   * rollbackFor covers checked exceptions too, so an SQLException rolls back the inserts. By
   * default Spring rolls back only on unchecked exceptions.
   */
  @Override
  @Transactional(rollbackFor = Exception.class)
  public OpportunityFullDTO createOpportunity(EntityRequest entityRequest, int workspaceId,
      String userName) throws SQLException {
    // The cast runs before verifyRequest, so a request of another class fails with
    // ClassCastException rather than the IllegalArgumentException thrown by the mapping methods.
    verifyRequest((ManualOpportunityRequest) entityRequest);
    validateTitle(workspaceId, null, ((ManualOpportunityRequest) entityRequest).getTitle(),
        EntitySource.MANUAL);

    ManualOpportunityRequest request = (ManualOpportunityRequest) entityRequest;
    Integer customerId = customerService.getOrCreateCustomer(request.getCustomer(), workspaceId);

    OpportunityFullDTO opportunityFullDTO = mapEntityRequestToOpportunityFullDTO(entityRequest,
        workspaceId, userName, true, customerId);
    // Must run before the kanban, Intercom and activity-log steps, because it writes the generated
    // id into the DTO that they read.
    createOpportunityAndDetails(opportunityFullDTO);

    opportunityKanbanService.addOpportunityToKanbanBoardIfAbsent(workspaceId, opportunityFullDTO.getOpportunityDTO().getId());

    intercomService.sendUserEvent(userName, IntercomEvents.TRACK_OPPORTUNITY.toString(), new Date());
    activityLogService.record(ActivityEvent.builder()
            .actor(userName)
            .workspace(workspaceId)
            .area(Area.BD_CAPTURE)
            .subArea(SubArea.OPPORTUNITY_TRACKING)
            .action(ActionType.TRACK)
            .describedAs(ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_TRACK, opportunityFullDTO.getOpportunityDTO().getTitle())
            .entity(ActivityEntityType.OPPORTUNITY, opportunityFullDTO.getOpportunityDTO().getId())
            .build());

    return opportunityFullDTO;
  }


  @Override
  public int insertOpportunity(OpportunityFullDTO opportunityFullDTO) {
    return 0;
  }

  @Override
  public void updateOpportunity(OpportunityFullDTO opportunityFullDTO) {

  }

  /**
   * Only a null title is rejected here; a blank title passes and is later turned into null by
   * truncateLength.
   */
  @Override
  protected void verifyRequest(ManualOpportunityRequest request) {
    if (request == null) {
      throw new IllegalArgumentException("Request cannot be null");
    }
    if (request.getTitle() == null) {
      throw new IllegalArgumentException("Title field is missing");
    }
  }

  /**
   * The tracked flag sets both tracked and bestfit, while the tracked date and user are stamped
   * whatever its value.
   */
  public OpportunityFullDTO mapEntityRequestToOpportunityFullDTO(EntityRequest request,
      int workspaceId, String userName, boolean tracked, Integer customerId)
  {
    if (request instanceof ManualOpportunityRequest manualRequest) {

      OpportunityDTO opportunityDTO = new OpportunityDTO();
      // A 1200-character title keeps its first 1000 characters and is then trimmed, so it can end
      // up shorter than 1000.
      opportunityDTO.setTitle(truncateLength(1000, manualRequest.getTitle()));
      opportunityDTO.setDescription(manualRequest.getDescription());
      setUserEnteredEstimate(opportunityDTO, manualRequest.getEstimatedValue(), workspaceId);
      opportunityDTO.setExternalLink(manualRequest.getExternalLink());
      opportunityDTO.setOpportunitySource(EntitySource.MANUAL.toString());
      opportunityDTO.setOpportunityType(EntityTypes.SIMPLE.toString());
      opportunityDTO.setWorkspaceId(workspaceId);
      opportunityDTO.setTracked(tracked);
      opportunityDTO.setTrackedDate(LocalDateTime.now());
      opportunityDTO.setTrackedBy(userName);
      opportunityDTO.setBestfit(tracked);

      OpportunityFullDTO opportunityFullDTO = new OpportunityFullDTO();
      opportunityFullDTO.setOpportunityDTO(opportunityDTO);

      OpportunityDetailsManualDTO opportunityDetailsManualDTO = mapRequestToManualDetails(customerId, manualRequest);
      opportunityFullDTO.setOpportunityDetailsDTO(opportunityDetailsManualDTO);

      return opportunityFullDTO;

    } else {
      throw new IllegalArgumentException("EntityRequest type not of type ManualOpportunityRequest: " + request.getClass().getSimpleName());
    }
  }

  /**
   * A due date becomes midnight at the start of that day; with no due date the field stays unset.
   * The opportunity id is not set here, so callers set it before inserting.
   */
  private static OpportunityDetailsManualDTO mapRequestToManualDetails(Integer customerId, ManualOpportunityRequest request) {
    OpportunityDetailsManualDTO opportunityDetailsManualDTO = new OpportunityDetailsManualDTO();
    opportunityDetailsManualDTO.setCustomerId(customerId);
    if (request.getDueDate() != null) {
      opportunityDetailsManualDTO.setDueDate(request.getDueDate().atStartOfDay());
    }
    return opportunityDetailsManualDTO;
  }

  /**
   * Changes only the title and description, editing the passed object and returning that same
   * object. The estimate and external link are applied by the private updateOpportunity.
   */
  public OpportunityDTO updateOpportunityFromRequest(EntityRequest request, OpportunityDTO existing){
    if (request instanceof ManualOpportunityRequest manualRequest) {
      existing.setTitle(truncateLength(1000, manualRequest.getTitle()));
      existing.setDescription(manualRequest.getDescription());
      return existing;
    }else{
      throw new IllegalArgumentException("EntityRequest type not of type ManualOpportunityRequest: " + request.getClass().getSimpleName());
    }
  }

  /**
   * Null or whitespace-only input gives null. Otherwise the value is cut to maxLength and then
   * trimmed, so with maxLength 5 the value "  abcdef" becomes "  abc" and then "abc"; leading
   * spaces count toward the limit.
   */
  private String truncateLength(int maxLength, String value) {
    if (value == null || value.isBlank()) {
      return null;
    }else{
      return (value.length() > maxLength ? value.substring(0, maxLength) : value).trim();
    }
  }

  @Override
  public void syncProposals(
      OpportunityFullDTO opportunityFullDTO,
      String oldOpportunityType,
      String oldOpportunitySource) {
    // The repository is chosen from the old type and source because the proposals are still stored
    // under that kind. valueOf throws IllegalArgumentException for a name that is not a constant.
    ProposalDetailsRepository oldProposalDetailsRepository =
        proposalRepositoryFactory.getNextGenEntityRepository(
            EntityTypes.valueOf(oldOpportunityType),
            com.calvitra.nextgen.enums.EntitySource.valueOf(oldOpportunitySource));

    // Try-with-resources closes the stream after forEach, which releases whatever the repository
    // holds open while it streams.
    try (Stream<ProposalFullDTO> stream = oldProposalDetailsRepository.streamAllByOpportunity(opportunityFullDTO.getOpportunityDTO().getId())) {
      stream.forEach(proposal -> {
        // Proposals that isDifferentType flags go to changeProposalType with the old source; the
        // rest are updated in place from the opportunity.
        if (isDifferentType(proposal.getProposalDTO().getProposalType())){
          changeProposalType(proposal, opportunityFullDTO.getOpportunityDTO().getWorkspaceId(), opportunityFullDTO.getOpportunityDTO().getId(), oldOpportunitySource);
        } else {
          updateProposal(opportunityFullDTO, proposal);
        }
      });
    }
  }

  /**
   * Writes only when isManualProposalChanged reports a difference. A null result from
   * syncManualProposal also means nothing is written.
   */
  private void updateProposal(OpportunityFullDTO opportunityFullDTO,
      ProposalFullDTO proposal) {
    if (EntityUtils.isManualProposalChanged(opportunityFullDTO.getOpportunityDTO(),
        proposal, (OpportunityDetailsManualDTO) opportunityFullDTO.getOpportunityDetailsDTO())) {
      ProposalFullDTO proposalFullDTO = EntityUtils.syncManualProposal(
          opportunityFullDTO.getOpportunityDTO(),
          proposal,
          (OpportunityDetailsManualDTO) opportunityFullDTO.getOpportunityDetailsDTO());
      if (proposalFullDTO == null) {
        return;
      }
      // The proposal row is updated first and then its manual details row, both from the synced
      // copy.
      proposalRepository.updateProposal(
          opportunityFullDTO.getOpportunityDTO().getWorkspaceId(),
          proposalFullDTO.getProposalDTO());
      proposalDetailsManualRepository.updateProposalDetails(proposalFullDTO.getProposalDetailsDTO());
    }
  }

  /**
   * The opportunity is inserted first because the details row needs the generated id as its
   * opportunityId.
   */
  private void createOpportunityAndDetails(OpportunityFullDTO opportunityFullDTO) {
    int id = opportunityRepository.insertOpportunity(opportunityFullDTO.getOpportunityDTO());
    opportunityFullDTO.getOpportunityDTO().setId(id);

    OpportunityDetailsManualDTO detailsDTO = (OpportunityDetailsManualDTO) opportunityFullDTO.getOpportunityDetailsDTO();
    detailsDTO.setOpportunityId(id);
    opportunityDetailsManualRepository.insertOpportunityDetails(
        (OpportunityDetailsManualDTO) opportunityFullDTO.getOpportunityDetailsDTO());

    opportunityDetailsManualRepository.writeLegacyExternalLink(id, opportunityFullDTO.getOpportunityDTO().getExternalLink());
  }

  /**
   * Returns null and writes nothing when the opportunity has no manual details row yet. An absent
   * due date in the request clears the stored one, which differs from creation, where the field is
   * left unset.
   */
  private OpportunityDetailsManualDTO updateOpportunityDetails(OpportunityDTO updated,
      Integer customerId, ManualOpportunityRequest request) {
    Optional<OpportunityDetailsManualDTO> existingDetails = opportunityDetailsManualRepository
        .getOpportunityDetailsByOpportunityId(updated.getId(), updated.getWorkspaceId());
    existingDetails
        .ifPresent(details -> {
          details.setOpportunityId(updated.getId());
          details.setCustomerId(customerId);
          details.setDueDate(request.getDueDate() != null ? request.getDueDate().atStartOfDay() : null);
          opportunityDetailsManualRepository.updateOpportunityDetails(details);
        });
    return existingDetails.orElse(null);
  }

  @Override
  protected ManualOpportunityRequest castRequest(EntityRequest request) {
    return (ManualOpportunityRequest) request;
  }

  /**
   * The order matters: the opportunity row is updated, then the customer is resolved, then the
   * details. existing and updatedOpportunity are the same object, so the type and source passed to
   * syncProposals are the current ones.
   */
  @Override
  @Transactional
  public OpportunityFullDTO performUpdate(
      ManualOpportunityRequest request,
      OpportunityDTO existing,
      int workspaceId)
      throws InvalidOpportunityFieldException {
    OpportunityUserFields userFields = validateUserFields(request, null);
    OpportunityDTO updatedOpportunity = updateOpportunity(request, existing, userFields);
    Integer customerId = customerService.getOrCreateCustomer(request.getCustomer(), workspaceId);
    OpportunityDetailsManualDTO details =
        updateOpportunityDetails(existing, customerId, request);

    OpportunityFullDTO opportunityFullDTO = buildOpportunityFullDTO(updatedOpportunity, details);
    syncProposals(opportunityFullDTO,
        existing.getOpportunityType(),
        existing.getOpportunitySource());

    return opportunityFullDTO;
  }

  /**
   * The old type and source are saved before setOpportunityType changes existing, because
   * deleteOldDetails and syncProposals need them to find the old details and proposals. The new
   * details are inserted before the old ones are deleted. Only the type is reassigned here.
   */
  @Override
  @Transactional
  public OpportunityFullDTO changeOpportunityType(
      OpportunityDTO existing,
      ManualOpportunityRequest request,
      int workspaceId) {
    int opportunityId = existing.getId();
    String oldType = existing.getOpportunityType();
    String oldSource = existing.getOpportunitySource();

    Integer customerId = customerService.getOrCreateCustomer(request.getCustomer(), workspaceId);
    OpportunityDetailsManualDTO newDetails =
        createNewDetails(request, customerId, opportunityId);

    existing.setOpportunityType(supportedType().toString());
    opportunityRepository.updateOpportunity(existing);

    deleteOldDetails(opportunityId, oldType, oldSource);

    OpportunityFullDTO opportunityFullDTO = buildOpportunityFullDTO(existing, newDetails);
    syncProposals(opportunityFullDTO, oldType, oldSource);
    return opportunityFullDTO;
  }

  @NotNull
  private static OpportunityFullDTO buildOpportunityFullDTO(
      OpportunityDTO opportunityDTO,
      OpportunityDetailsManualDTO details) {
    OpportunityFullDTO opportunityFullDTO = new OpportunityFullDTO();
    opportunityFullDTO.setOpportunityDTO(opportunityDTO);
    opportunityFullDTO.setOpportunityDetailsDTO(details);
    return opportunityFullDTO;
  }

  /**
   * Inserts the details row for an existing opportunity id and writes the external link from the
   * request to the legacy store.
   */
  @NotNull
  private OpportunityDetailsManualDTO createNewDetails(
      ManualOpportunityRequest request,
      Integer customerId,
      int opportunityId) {
    OpportunityDetailsManualDTO newDetails =
        mapRequestToManualDetails(customerId, request);
    newDetails.setOpportunityId(opportunityId);
    opportunityDetailsManualRepository.insertOpportunityDetails(newDetails);

    opportunityDetailsManualRepository.writeLegacyExternalLink(opportunityId, request.getExternalLink());

    return newDetails;
  }

  @Override
  protected EntityTypes supportedType() {
    return EntityTypes.SIMPLE;
  }

  @Override
  protected com.calvitra.nextgen.enums.EntitySource supportedSource() {
    return com.calvitra.nextgen.enums.EntitySource.MANUAL;
  }

  /**
   * The estimate and external link come from the validated userFields, not straight from the
   * request. The opportunity row is saved before the legacy link is written.
   */
  private OpportunityDTO updateOpportunity(
      ManualOpportunityRequest request,
      OpportunityDTO existing,
      OpportunityUserFields userFields) {
    existing = updateOpportunityFromRequest(request, existing);
    setUserEnteredEstimate(existing, userFields.estimatedValue(), existing.getWorkspaceId());
    existing.setExternalLink(userFields.externalLink());
    opportunityRepository.updateOpportunity(existing);

    opportunityDetailsManualRepository.writeLegacyExternalLink(
        existing.getId(), userFields.externalLink());

    return existing;
  }

}
