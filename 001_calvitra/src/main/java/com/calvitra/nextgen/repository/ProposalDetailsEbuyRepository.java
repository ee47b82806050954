/*
 * Keeps eBuy-specific details for proposals in a side table with one row per proposal ID. When a
 * proposal is created, createProposalDetails copies the opportunity's eBuy details into a new row.
 * updateProposalDetails overwrites that row from a DTO, and deleteProposalDetails removes it.
 * getProposalDetails reads the row back together with a status from the eBuy search workspace
 * table. streamAllByOpportunity yields each proposal joined with its details. Update and get find
 * nothing for a proposal until create has run for it.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_DETAILS_EBUY;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsEbuyRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsEbuyRecord;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalDetailsDTO;
import com.calvitra.nextgen.dto.ProposalDetailsEbuyDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.utils.SystemUtils;

import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.RecordMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
@Slf4j
public class ProposalDetailsEbuyRepository implements ProposalDetailsRepository {

    private final DSLContext dslContext;

    @Autowired
    public ProposalDetailsEbuyRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * The inner join leaves out proposals that have no details row. fetchSize(1000) asks the JDBC
     * driver to fetch rows in batches. fetchStream is lazy and keeps the cursor open, so the
     * caller must close the stream, for example with try-with-resources.
     */
    @Override
    public Stream<ProposalFullDTO> streamAllByOpportunity(Integer opportunityId) {
        return dslContext
                .select(
                        PROPOSAL_DETAILS_EBUY.asterisk(),
                        Proposal.PROPOSAL.asterisk()
                )
                .from(Proposal.PROPOSAL)
                .join(PROPOSAL_DETAILS_EBUY)
                .on(PROPOSAL_DETAILS_EBUY.PROPOSAL_ID.eq(Proposal.PROPOSAL.ID))
                .where(Proposal.PROPOSAL.OPPORTUNITY_ID.eq(opportunityId))
                .orderBy(Proposal.PROPOSAL.ID)
                .fetchSize(1000)
                .fetchStream()
                .map(r -> {
                    // into(table) takes only the fields qualified by that table, so same-named
                    // columns of the two tables stay apart.
                    ProposalDetailsEbuyRecord pdR = r.into(PROPOSAL_DETAILS_EBUY);
                    return ProposalFullDTO.builder()
                            .proposalDetailsDTO(pdR.into(ProposalDetailsEbuyDTO.class))
                            .proposalDTO(r.into(Proposal.PROPOSAL).into(ProposalDTO.class))
                            .build();
                });
    }

    @Override
    public void updateProposalDetails(ProposalDetailsDTO detailsDto) {
        // The cast runs before the null check; null passes through, but a details DTO of another
        // type throws ClassCastException.
        ProposalDetailsEbuyDTO proposalDetailsEbuyDTO = (ProposalDetailsEbuyDTO) detailsDto;

        if (proposalDetailsEbuyDTO == null) {
            // No proposal details to update
            return;
        }

        // The record built from the DTO supplies the SET values for the row with the DTO's
        // proposal ID. If no details row exists, no row changes and no error is raised.
        ProposalDetailsEbuyRecord rec = dslContext.newRecord(PROPOSAL_DETAILS_EBUY, proposalDetailsEbuyDTO);
        dslContext.update(PROPOSAL_DETAILS_EBUY)
                .set(rec)
                .where(PROPOSAL_DETAILS_EBUY.PROPOSAL_ID.eq(proposalDetailsEbuyDTO.getProposalId()))
                .execute();
    }

    @Override
    public void createProposalDetails(int workspaceId, int opportunityId, int proposalId) {
        // Joining the opportunity table limits the lookup to opportunities in the given workspace.
        // fetchOneInto returns null when no row matches and throws if more than one matches.
        OpportunityDetailsEbuyRecord oppDetailsRecord = dslContext
                .select(OPPORTUNITY_DETAILS_EBUY.asterisk())
                .from(OPPORTUNITY_DETAILS_EBUY)
                .join(Tables.OPPORTUNITY)
                .on(Tables.OPPORTUNITY.ID.eq(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID))
                .where(Tables.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(opportunityId))
                .fetchOneInto(OPPORTUNITY_DETAILS_EBUY);
        // A wrong workspace, or an opportunity with no eBuy details, stops here and nothing is
        // inserted.
        if (oppDetailsRecord == null) {
            throw new IllegalStateException("No eBuy opportunity details found for opportunity " + opportunityId
                    + " in workspace " + workspaceId);
        }
        // Each field is copied one by one, so the proposal keeps a snapshot; later edits to the
        // opportunity details do not reach it. A new column needs its own line here.
        ProposalDetailsEbuyRecord proposalDetailsRecord = dslContext.newRecord(PROPOSAL_DETAILS_EBUY);
        proposalDetailsRecord.setProposalId(proposalId);
        proposalDetailsRecord.setRequestId(oppDetailsRecord.getRequestId());
        proposalDetailsRecord.setVehicleName(oppDetailsRecord.getVehicleName());
        proposalDetailsRecord.setRequestTitle(oppDetailsRecord.getRequestTitle());
        proposalDetailsRecord.setPostedDate(oppDetailsRecord.getPostedDate());
        proposalDetailsRecord.setDueDate(oppDetailsRecord.getDueDate());
        proposalDetailsRecord.setContactName(oppDetailsRecord.getContactName());
        proposalDetailsRecord.setDepartmentAgency(oppDetailsRecord.getDepartmentAgency());
        proposalDetailsRecord.setSubTier(oppDetailsRecord.getSubTier());
        proposalDetailsRecord.setUPiid(oppDetailsRecord.getUPiid());
        proposalDetailsRecord.setFollowOnRequirement(oppDetailsRecord.getFollowOnRequirement());
        proposalDetailsRecord.setPreviousRfiInfo(oppDetailsRecord.getPreviousRfiInfo());
        proposalDetailsRecord.setContractType(oppDetailsRecord.getContractType());
        proposalDetailsRecord.setDelivery(oppDetailsRecord.getDelivery());
        proposalDetailsRecord.setAwardMethod(oppDetailsRecord.getAwardMethod());
        proposalDetailsRecord.setCategory(oppDetailsRecord.getCategory());
        proposalDetailsRecord.setContactEmail(oppDetailsRecord.getContactEmail());
        proposalDetailsRecord.setContactPhone(oppDetailsRecord.getContactPhone());
        proposalDetailsRecord.setContractVehicle(oppDetailsRecord.getContractVehicle());
        proposalDetailsRecord.setCompetitionType(oppDetailsRecord.getCompetitionType());
        proposalDetailsRecord.setQaDeadline(oppDetailsRecord.getQaDeadline());
        proposalDetailsRecord.setCreatedDate(oppDetailsRecord.getCreatedDate());
        proposalDetailsRecord.setNaicsCode(oppDetailsRecord.getNaicsCode());
        dslContext.insertInto(PROPOSAL_DETAILS_EBUY).set(proposalDetailsRecord).execute();
    }

    @Override
    public ProposalDetailsDTO getProposalDetails(int workspaceId, int proposalId) {

        // In cloud mode, search rows are matched by workspace, for example workspace 7 sees only
        // rows with WORKSPACE_ID 7. Otherwise only rows with a null WORKSPACE_ID match.
        Condition ebuyWorkspaceCondition = SystemUtils.isCloudMode()
                ? Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.eq(workspaceId)
                : Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNull();

        // The left join leaves the status null when no search row matches. The proposal's
        // workspace filter returns null for a proposal from another workspace. If more than one
        // search row matches, fetchOne throws.
        return dslContext.select(PROPOSAL_DETAILS_EBUY.fields())
                .select(Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS)
                .from(PROPOSAL_DETAILS_EBUY)
                .join(Proposal.PROPOSAL).on(Proposal.PROPOSAL.ID.eq(PROPOSAL_DETAILS_EBUY.PROPOSAL_ID))
                .leftJoin(OPPORTUNITY_SEARCH_EBUY_WORKSPACE).on(Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID.eq(PROPOSAL_DETAILS_EBUY.REQUEST_ID).and(ebuyWorkspaceCondition))
                .where(Proposal.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL_DETAILS_EBUY.PROPOSAL_ID.eq(proposalId))
                .fetchOne((RecordMapper<Record, ProposalDetailsDTO>) rec -> {
                    ProposalDetailsEbuyDTO dto = rec.into(PROPOSAL_DETAILS_EBUY).into(ProposalDetailsEbuyDTO.class);
                    dto.setStatus(rec.get(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS));
                    return dto;
                });
    }

    @Override
    public void deleteProposalDetails(int proposalId) {
        // Deleting a proposal ID with no details row affects zero rows and raises no error.
        dslContext
                .deleteFrom(PROPOSAL_DETAILS_EBUY)
                .where(PROPOSAL_DETAILS_EBUY.PROPOSAL_ID.eq(proposalId))
                .execute();
    }
}
