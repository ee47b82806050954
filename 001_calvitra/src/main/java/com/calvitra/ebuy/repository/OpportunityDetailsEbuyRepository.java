/*
 * Reads and writes eBuy opportunity data with jOOQ across the opportunity, eBuy details, eBuy
 * search, search-workspace and proposal tables, all through one injected DSLContext. Inserts
 * create the base opportunity row first, because the details row needs its generated ID. Lookups
 * join the details to their opportunity to keep results within one workspace. The richest read
 * starts from the search data and overlays tracked details where a details row exists, then
 * derives tracked, archived and proposal flags from which joined rows are present.
 */
package com.calvitra.ebuy.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsEbuyRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityRecord;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.repository.OpportunityDetailsRepository;
import com.calvitra.utils.SystemUtils;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE;
import static com.calvitra.documentstore.db.tables.Proposal.PROPOSAL;

/**
 * Spring repository that implements OpportunityDetailsRepository. Its only state is the
 * DSLContext, so each method is independent. No method opens a transaction itself, so any
 * atomicity across the two inserts in insertOpportunity must come from the caller.
 */
@Repository
@RequiredArgsConstructor
public class OpportunityDetailsEbuyRepository implements OpportunityDetailsRepository {
    /**
     * Final, so Lombok's RequiredArgsConstructor puts it in the constructor and Spring injects it
     * there.
     */
    private final DSLContext dslContext;


    /**
     * Finds EBUY opportunity details by the opportunity ID.
     *
     * @param opportunityId the ID of the opportunity
     * @return the details of the opportunity
     */
    public OpportunityDetailsEbuy findByOpportunityId(int opportunityId) {
        // fetchOneInto returns null when no details row has this opportunity ID, and jOOQ throws
        // TooManyRowsException if more than one does. No workspace filter is applied here.
        return dslContext
                .selectFrom(Tables.OPPORTUNITY_DETAILS_EBUY)
                .where(Tables.OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(opportunityId))
                .fetchOneInto(OpportunityDetailsEbuy.class);
    }

    /**
     * Inserts a new EBUY opportunity and its details.
     *
     * @param opportunityFullDTO the full DTO of the opportunity to insert
     * @return the ID of the inserted opportunity
     */
    public int insertOpportunity(OpportunityFullDTO opportunityFullDTO) {

        // newRecord attaches the record to this context, so store() below runs an INSERT. from()
        // copies DTO properties whose names match the table's columns.
        OpportunityRecord opportunityRecord = dslContext.newRecord(Tables.OPPORTUNITY);
        opportunityRecord.from(opportunityFullDTO.getOpportunityDTO());
        opportunityRecord.store();
        // After store(), jOOQ holds the generated key in the record, which is why the ID can be
        // read only after the insert.
        int opportunityId = opportunityRecord.getId();

        OpportunityDetailsEbuyRecord detailsRecord = dslContext.newRecord(Tables.OPPORTUNITY_DETAILS_EBUY);
        detailsRecord.from(opportunityFullDTO.getOpportunityDetailsDTO());
        // Set after from(), so it replaces any opportunity ID the details DTO carried and links
        // the row to the opportunity just inserted.
        detailsRecord.setOpportunityId(opportunityId);
        // If this insert fails, the opportunity row above stays unless the caller's transaction
        // rolls back.
        detailsRecord.store();

        return opportunityId;
    }

  /**
   * Inner join, so a result exists only when a details row with this request ID belongs to an
   * opportunity in the given workspace. fetchOptional throws TooManyRowsException if several such
   * rows match.
   */
  public Optional<OpportunityFullDTO> findEntityByWorkspaceIdAndExternalId(int workspaceId, String requestId) {
    return dslContext
        .select(Tables.OPPORTUNITY_DETAILS_EBUY.asterisk(),Tables.OPPORTUNITY.asterisk())
        .from(Tables.OPPORTUNITY_DETAILS_EBUY)
        .join(Tables.OPPORTUNITY)
        .on(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
        .where(Tables.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
        .and(Tables.OPPORTUNITY_DETAILS_EBUY.REQUEST_ID.eq(requestId))
        .fetchOptional(opportunityRecord -> {

          // into(table) picks out only that table's columns from the joined row, which keeps the
          // same-named ID columns of the two tables apart when mapping each DTO.
          OpportunityRecord opportunityRecordMapper = opportunityRecord.into(Tables.OPPORTUNITY);
          OpportunityDTO opportunityDTO = opportunityRecordMapper.into(OpportunityDTO.class);

          OpportunityDetailsEbuyRecord opportunityDetailsEbuyRecordMapper = opportunityRecord.into(Tables.OPPORTUNITY_DETAILS_EBUY);
          OpportunityDetailsEbuyDTO opportunityDetailsEbuyDTO = opportunityDetailsEbuyRecordMapper.into(OpportunityDetailsEbuyDTO.class);

          OpportunityFullDTO result = new OpportunityFullDTO();
          result.setOpportunityDTO(opportunityDTO);
          result.setOpportunityDetailsDTO(opportunityDetailsEbuyDTO);
          return result;
        });
  }

    /**
     * Retrieves EBUY opportunity details by request ID and workspace ID.
     *
     * @param workspaceId the ID of the workspace
     * @param requestId   the unique request ID
     * @return Optional containing the EBUY opportunity details DTO if found
     */
    public Optional<OpportunityDetailsEbuyDTO> findDetailsByWorkspaceIdAndRequestId(int workspaceId, String requestId) {
        // In cloud mode the search-workspace row must belong to this workspace. Otherwise only
        // rows with a null workspace ID match. The condition sits in the join's ON clause, so a
        // request with no matching workspace row yields no result at all.
        Condition workspaceCondition = SystemUtils.isCloudMode()
                ? OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.eq(workspaceId)
                : OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNull();

        // Used in the subquery below so that only details rows whose opportunity lives in this
        // workspace attach. A details row for the same request ID in another workspace is ignored,
        // and the result looks untracked.
        Condition opportunityWorkspaceCondition = OPPORTUNITY.WORKSPACE_ID.eq(workspaceId);

        // Query OSE as primary dataset, LEFT JOIN ODE for overrides
        return dslContext
                .select(
                        // From opportunity_search_ebuy (OSE) - base data for all opportunities
                        OPPORTUNITY_SEARCH_EBUY.REQUEST_ID,           // 0
                        OPPORTUNITY_SEARCH_EBUY.VEHICLE_NAME,         // 1
                        OPPORTUNITY_SEARCH_EBUY.POSTED_DATE,          // 2
                        OPPORTUNITY_SEARCH_EBUY.DUE_DATE,             // 3
                        OPPORTUNITY_SEARCH_EBUY.CONTACT_NAME,         // 4 (base, may be overridden by ODE)
                        OPPORTUNITY_SEARCH_EBUY.DEPARTMENT_AGENCY,    // 5
                        OPPORTUNITY_SEARCH_EBUY.SUB_TIER,             // 6
                        OPPORTUNITY_SEARCH_EBUY.REQUEST_TITLE,        // 7
                        OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS,     // 8
                        OPPORTUNITY_SEARCH_EBUY_WORKSPACE.UPDATED_AT, // 9
                        // From opportunity_details_ebuy (ODE) - nullable, only present if tracked
                        OPPORTUNITY_DETAILS_EBUY.ID,                  // 10
                        OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID,      // 11
                        OPPORTUNITY_DETAILS_EBUY.U_PIID,              // 12
                        OPPORTUNITY_DETAILS_EBUY.FOLLOW_ON_REQUIREMENT, // 13
                        OPPORTUNITY_DETAILS_EBUY.PREVIOUS_RFI_INFO,   // 14
                        OPPORTUNITY_DETAILS_EBUY.CONTRACT_TYPE,       // 15
                        OPPORTUNITY_DETAILS_EBUY.DELIVERY,            // 16
                        OPPORTUNITY_DETAILS_EBUY.AWARD_METHOD,        // 17
                        OPPORTUNITY_DETAILS_EBUY.CATEGORY,            // 18
                        OPPORTUNITY_DETAILS_EBUY.CONTACT_EMAIL,       // 19
                        OPPORTUNITY_DETAILS_EBUY.CONTACT_PHONE,       // 20
                        OPPORTUNITY_SEARCH_EBUY.CONTRACT_VEHICLE,     // 21
                        OPPORTUNITY_DETAILS_EBUY.CONTRACT_VEHICLE.as("ode_contract_vehicle"), // 22
                        OPPORTUNITY_DETAILS_EBUY.CONTACT_NAME.as("ode_contact_name"),         // 23
                        OPPORTUNITY_DETAILS_EBUY.COMPETITION_TYPE,    // 24
                        OPPORTUNITY_DETAILS_EBUY.NAICS_CODE,          // 25
                        OPPORTUNITY_DETAILS_EBUY.QA_DEADLINE,         // 26
                        OPPORTUNITY.ARCHIVED_AT,                      // 27 (archived_at from OPPORTUNITY table)
                        PROPOSAL.ID.as("proposal_id"),                // 28 (proposal ID if exists)
                        PROPOSAL.ARCHIVED_AT.as("proposal_archived_at") // 29 (proposal archived date)
                )
                .from(OPPORTUNITY_SEARCH_EBUY)
                .join(OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .on(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID.eq(OPPORTUNITY_SEARCH_EBUY.REQUEST_ID)
                        .and(workspaceCondition))
                .leftJoin(OPPORTUNITY_DETAILS_EBUY)
                .on(OPPORTUNITY_DETAILS_EBUY.REQUEST_ID.eq(OPPORTUNITY_SEARCH_EBUY.REQUEST_ID)
                        .and(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.in(
                                dslContext.select(OPPORTUNITY.ID)
                                        .from(OPPORTUNITY)
                                        .where(opportunityWorkspaceCondition)
                        )))
                .leftJoin(OPPORTUNITY)
                .on(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(PROPOSAL)
                .on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID)
                        .and(PROPOSAL.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID)))
                .where(OPPORTUNITY_SEARCH_EBUY.REQUEST_ID.eq(requestId))
                .fetchOptional(r -> {
                    // Columns are read by field or alias, not by the index numbers noted in the
                    // select list. Reordering the select does not affect this mapping.
                    OpportunityDetailsEbuyDTO dto = new OpportunityDetailsEbuyDTO();

                    // Base data from OPPORTUNITY_SEARCH_EBUY (OSE) - defaults
                    dto.setRequestId(r.get(OPPORTUNITY_SEARCH_EBUY.REQUEST_ID));

                    // toLocalDateTime keeps the wall-clock time at the stored offset and drops the
                    // offset. Null timestamps stay null.
                    dto.setVehicleName(r.get(OPPORTUNITY_SEARCH_EBUY.VEHICLE_NAME));
                    OffsetDateTime osePostedDate = r.get(OPPORTUNITY_SEARCH_EBUY.POSTED_DATE);
                    dto.setCreatedDate(osePostedDate != null ? osePostedDate.toLocalDateTime() : null);
                    OffsetDateTime oseDueDate = r.get(OPPORTUNITY_SEARCH_EBUY.DUE_DATE);
                    dto.setDueDate(oseDueDate != null ? oseDueDate.toLocalDateTime() : null);
                    // The alias is what separates the details contact name from the search table's
                    // column of the same name. Example: details "A" and search "B" give "A". A
                    // null details value, including no details row, gives "B".
                    String odeContactName = r.get("ode_contact_name", String.class);
                    dto.setContactName(odeContactName != null ? odeContactName : r.get(OPPORTUNITY_SEARCH_EBUY.CONTACT_NAME));
                    dto.setDepartmentAgency(r.get(OPPORTUNITY_SEARCH_EBUY.DEPARTMENT_AGENCY));
                    dto.setSubTier(r.get(OPPORTUNITY_SEARCH_EBUY.SUB_TIER));
                    dto.setRequestTitle(r.get(OPPORTUNITY_SEARCH_EBUY.REQUEST_TITLE));
                    dto.setStatus(r.get(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS));
                    // The DTO's postedDate is filled from the workspace row's UPDATED_AT, while
                    // createdDate above comes from the search POSTED_DATE.
                    OffsetDateTime updatedAt = r.get(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.UPDATED_AT);
                    dto.setPostedDate(updatedAt != null ? updatedAt.toLocalDateTime() : null);

                    // Overridden fields - prefer ODE values when available, else fallback to OSE
                    String odeContractVehicle = r.get("ode_contract_vehicle", String.class);
                    // Same fallback as the contact name, using the aliased details contract
                    // vehicle before the search value.
                    dto.setContractVehicle(odeContractVehicle != null ? odeContractVehicle : r.get(OPPORTUNITY_SEARCH_EBUY.CONTRACT_VEHICLE));
                    // Competition type, NAICS code and QA deadline are read only from the details
                    // row, with no search fallback, so they are null when the opportunity is
                    // untracked.
                    dto.setCompetitionType(r.get(OPPORTUNITY_DETAILS_EBUY.COMPETITION_TYPE));
                    dto.setNaicsCode(r.get(OPPORTUNITY_DETAILS_EBUY.NAICS_CODE));
                    OffsetDateTime qaDeadline = r.get(OPPORTUNITY_DETAILS_EBUY.QA_DEADLINE);
                    dto.setQaDeadline(qaDeadline != null ? qaDeadline.toLocalDateTime() : null);

                    // ODE-only fields (may be null if not tracked)
                    dto.setId(r.get(OPPORTUNITY_DETAILS_EBUY.ID));
                    // Every details-only field below is null when the left join found no details
                    // row for this workspace.
                    dto.setOpportunityId(r.get(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID));
                    dto.setUPiid(r.get(OPPORTUNITY_DETAILS_EBUY.U_PIID));
                    dto.setFollowOnRequirement(r.get(OPPORTUNITY_DETAILS_EBUY.FOLLOW_ON_REQUIREMENT));
                    dto.setPreviousRfiInfo(r.get(OPPORTUNITY_DETAILS_EBUY.PREVIOUS_RFI_INFO));
                    dto.setContractType(r.get(OPPORTUNITY_DETAILS_EBUY.CONTRACT_TYPE));
                    dto.setDelivery(r.get(OPPORTUNITY_DETAILS_EBUY.DELIVERY));
                    dto.setAwardMethod(r.get(OPPORTUNITY_DETAILS_EBUY.AWARD_METHOD));
                    dto.setCategory(r.get(OPPORTUNITY_DETAILS_EBUY.CATEGORY));
                    dto.setContactEmail(r.get(OPPORTUNITY_DETAILS_EBUY.CONTACT_EMAIL));
                    dto.setContactPhone(r.get(OPPORTUNITY_DETAILS_EBUY.CONTACT_PHONE));

                    // Set tracked flag based on whether ODE record exists
                    dto.setTracked(r.get(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID) != null);

                    // Set archived status based on OPPORTUNITY.ARCHIVED_AT
                    OffsetDateTime archivedAt = r.get(OPPORTUNITY.ARCHIVED_AT);
                    // OPPORTUNITY is left-joined through the details row, so an untracked request
                    // always has archivedAt null and archived false.
                    dto.setArchivedAt(archivedAt != null ? archivedAt.toLocalDateTime() : null);
                    dto.setArchived(archivedAt != null);

                    // Set proposal started status - check if a proposal exists for this opportunity
                    Integer proposalId = r.get("proposal_id", Integer.class);
                    // Proposals join on both opportunity ID and matching workspace. If more than
                    // one proposal matches, the query returns several rows and fetchOptional
                    // throws TooManyRowsException.
                    dto.setProposalId(proposalId);
                    dto.setProposalStarted(proposalId != null);

                    // Set proposal archived status
                    java.time.OffsetDateTime proposalArchivedAt = r.get("proposal_archived_at", java.time.OffsetDateTime.class);
                    // Only whether the proposal has an archive timestamp is kept; the timestamp
                    // itself is not put on the DTO.
                    dto.setHasArchivedProposal(proposalArchivedAt != null);

                    return dto;
                });
    }

    /**
     * Updates EBUY opportunity details.
     *
     * @param details the updated details
     */
    public void updateOpportunityDetails(OpportunityDetailsEbuyDTO details) {
        // Overwrites every listed column for the row whose primary key is details.getId(), so null
        // DTO fields clear their columns. VALUE, REQUEST_ID and OPPORTUNITY_ID are not touched.
        // The QA deadline's local time is stored at offset UTC, so 09:00 becomes 09:00+00:00. It
        // reads back through toLocalDateTime as 09:00 again.
        dslContext.update(OPPORTUNITY_DETAILS_EBUY)
                .set(OPPORTUNITY_DETAILS_EBUY.U_PIID, details.getUPiid())
                .set(OPPORTUNITY_DETAILS_EBUY.FOLLOW_ON_REQUIREMENT, details.getFollowOnRequirement())
                .set(OPPORTUNITY_DETAILS_EBUY.PREVIOUS_RFI_INFO, details.getPreviousRfiInfo())
                .set(OPPORTUNITY_DETAILS_EBUY.CONTRACT_TYPE, details.getContractType())
                .set(OPPORTUNITY_DETAILS_EBUY.DELIVERY, details.getDelivery())
                .set(OPPORTUNITY_DETAILS_EBUY.AWARD_METHOD, details.getAwardMethod())
                .set(OPPORTUNITY_DETAILS_EBUY.CATEGORY, details.getCategory())
                .set(OPPORTUNITY_DETAILS_EBUY.CONTACT_EMAIL, details.getContactEmail())
                .set(OPPORTUNITY_DETAILS_EBUY.CONTACT_NAME, details.getContactName())
                .set(OPPORTUNITY_DETAILS_EBUY.CONTACT_PHONE, details.getContactPhone())
                .set(OPPORTUNITY_DETAILS_EBUY.COMPETITION_TYPE, details.getCompetitionType())
                .set(OPPORTUNITY_DETAILS_EBUY.NAICS_CODE, details.getNaicsCode())
                .set(OPPORTUNITY_DETAILS_EBUY.QA_DEADLINE, details.getQaDeadline() == null ? null : details.getQaDeadline().atOffset(ZoneOffset.UTC))
                .set(OPPORTUNITY_DETAILS_EBUY.CONTRACT_VEHICLE, details.getContractVehicle())
                .where(OPPORTUNITY_DETAILS_EBUY.ID.eq(details.getId()))
                .execute();
    }

    /**
     * Writes the estimated value as a plain string to opportunity_details_ebuy.value.
     *
     * @param opportunityId the active opportunity ID
     * @param estimatedValue the estimated value, or null to clear it
     */
    public void writeLegacyValue(int opportunityId, BigDecimal estimatedValue) {
        // toPlainString avoids scientific notation, so a BigDecimal of 1E+6 is stored as
        // "1000000". Every details row with this opportunity ID is updated. A null value clears
        // the column.
        dslContext.update(OPPORTUNITY_DETAILS_EBUY)
                .set(OPPORTUNITY_DETAILS_EBUY.VALUE, estimatedValue == null ? null : estimatedValue.toPlainString())
                .where(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(opportunityId))
                .execute();
    }

    /**
     * Updates EBUY opportunity tracking status.
     *
     * @param opportunityFullDTO the updated opportunity status
     */
    public void updateOpportunity(OpportunityFullDTO opportunityFullDTO) {
        // Only the tracked, bestfit, tracked-by and tracked-date columns change, and the row is
        // matched by the DTO's opportunity ID. The tracked date's local time is stored at offset
        // UTC, as with the QA deadline.
        OpportunityDTO opp = opportunityFullDTO.getOpportunityDTO();
        dslContext.update(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY)
                .set(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED, opp.getTracked())
                .set(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.BESTFIT, opp.getBestfit())
                .set(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED_BY, opp.getTrackedBy())
                .set(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.TRACKED_DATE, opp.getTrackedDate() == null ? null : opp.getTrackedDate().atOffset(ZoneOffset.UTC))
                .where(com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY.ID.eq(opp.getId()))
                .execute();
    }

    /**
     * Gets opportunity details by workspace ID and opportunity ID.
     *
     * @param workspaceId   the ID of the workspace
     * @param opportunityId the ID of the opportunity
     * @return Optional containing the details DTO
     */
    public Optional<OpportunityDetailsEbuyDTO> getOpportunityDetailsByOpportunityId(int workspaceId, int opportunityId) {
        // The join to OPPORTUNITY exists only to check the workspace. An opportunity ID from
        // another workspace gives an empty Optional.
        return dslContext
                .select(OPPORTUNITY_DETAILS_EBUY.asterisk())
                .from(OPPORTUNITY_DETAILS_EBUY)
                .join(OPPORTUNITY)
                .on(OPPORTUNITY.ID.eq(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID))
                .where(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .fetchOptional(r -> {
                    // Only details columns are selected. into(table) then into the DTO maps them
                    // by name, skipping the joined table.
                    OpportunityDetailsEbuyRecord record = r.into(OPPORTUNITY_DETAILS_EBUY);
                    return record.into(OpportunityDetailsEbuyDTO.class);
                });
    }

    /**
     * Removes only the details rows for this opportunity; the OPPORTUNITY row itself is left in
     * place.
     */
    @Override
    public void deleteByOpportunityId(int opportunityId) {
        dslContext.deleteFrom(OPPORTUNITY_DETAILS_EBUY)
                .where(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(opportunityId))
                .execute();
    }
}
