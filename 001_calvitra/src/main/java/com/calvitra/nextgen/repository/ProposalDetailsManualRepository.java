/*
 * Keeps per-proposal manual details (customer, due date, external link) in their own table through
 * jOOQ. createProposalDetails seeds a proposal's row from its opportunity's manual details and the
 * opportunity's external link. getProposalDetails and streamAllByOpportunity read the rows back,
 * with the customer name or the proposal row attached. updateProposalDetails and
 * deleteProposalDetails match rows by proposal id alone, while create and get also check the
 * workspace.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.nextgen.domain.OpportunityDetailsManualDTO;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalDetailsDTO;
import com.calvitra.nextgen.dto.ProposalDetailsManualDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.*;

@Repository
@Slf4j
public class ProposalDetailsManualRepository implements ProposalDetailsRepository {

    /**
     * Every query in this class runs through this one injected context.
     */
    private final DSLContext dslContext;

    @Autowired
    public ProposalDetailsManualRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    @Override
    public void createProposalDetails(int workspaceId, int opportunityId, int proposalId) {

        // The join on OPPORTUNITY means a row is found only if the opportunity belongs to the
        // given workspace; fetchOneInto gives null when nothing matches and throws if more than
        // one row matches.
        OpportunityDetailsManualDTO opportunityDetailsManualDTO = this.dslContext
                .select(OPPORTUNITY_DETAILS_MANUAL.fields())
                .from(OPPORTUNITY_DETAILS_MANUAL)
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID))
                .where(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .fetchOneInto(OpportunityDetailsManualDTO.class);

        // With no manual details row the customer id stays null and the insert below still goes
        // ahead.
        Integer customerId = opportunityDetailsManualDTO == null ? null : opportunityDetailsManualDTO.getCustomerId();
        // The link is read straight from OPPORTUNITY, so it is filled even when the opportunity
        // has no manual details row; it is null when the opportunity is not in the workspace.
        String externalLink = dslContext.select(OPPORTUNITY.EXTERNAL_LINK)
                .from(OPPORTUNITY)
                .where(OPPORTUNITY.ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .fetchOne(OPPORTUNITY.EXTERNAL_LINK);
        // The stored local value is treated as UTC time, so a due date of 09:00 becomes
        // 09:00+00:00.
        OffsetDateTime dueDate = opportunityDetailsManualDTO == null || opportunityDetailsManualDTO.getDueDate() == null
                ? null : opportunityDetailsManualDTO.getDueDate().atOffset(ZoneOffset.UTC);

        // Each call inserts a new row; columns not set here are left to the table's defaults.
        dslContext.insertInto(PROPOSAL_DETAILS_MANUAL)
                .set(PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID, proposalId)
                .set(PROPOSAL_DETAILS_MANUAL.CUSTOMER_ID, customerId)
                .set(PROPOSAL_DETAILS_MANUAL.EXTERNAL_LINK, externalLink)
                .set(PROPOSAL_DETAILS_MANUAL.DUE_DATE, dueDate)
                .execute();
    }

    @Override
    public ProposalDetailsManualDTO getProposalDetails(int workspaceId, int proposalId) {
        // The left join keeps details that have no customer, with a null name; the name is aliased
        // "customer" so it maps onto that DTO property, and the inner join on PROPOSAL applies the
        // workspace check.
        return this.dslContext
                .select(PROPOSAL_DETAILS_MANUAL.asterisk(), CUSTOMER.NAME.as("customer"))
                .from(PROPOSAL_DETAILS_MANUAL)
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID))
                .leftJoin(CUSTOMER).on(CUSTOMER.ID.eq(PROPOSAL_DETAILS_MANUAL.CUSTOMER_ID))
                .where(PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .fetchOneInto(ProposalDetailsManualDTO.class);
    }

    @Override
    public Stream<ProposalFullDTO> streamAllByOpportunity(Integer opportunityId){
        // The inner join skips proposals without a manual details row. fetchStream keeps a cursor
        // open, so the caller must close the returned stream; fetchSize asks the driver for 1,000
        // rows per round trip. Each joined record is split into its two tables' DTOs.
        return this.dslContext
                .select(
                        PROPOSAL_DETAILS_MANUAL.asterisk(),
                        PROPOSAL.asterisk())
                .from(PROPOSAL)
                .join(PROPOSAL_DETAILS_MANUAL).on(PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID.eq(PROPOSAL.ID))
                .where(PROPOSAL.OPPORTUNITY_ID.eq(opportunityId))
                .orderBy(PROPOSAL.ID)
                .fetchSize(1_000)
                .fetchStream()
                .map(r -> ProposalFullDTO.builder()
                        .proposalDetailsDTO(
                                r.into(PROPOSAL_DETAILS_MANUAL).into(ProposalDetailsManualDTO.class))
                        .proposalDTO(
                                r.into(PROPOSAL).into(ProposalDTO.class))
                        .build());
    }

    @Override
    public void updateProposalDetails(ProposalDetailsDTO detailsDto) {
        // A DTO of another details type fails here with ClassCastException.
        ProposalDetailsManualDTO proposalDetailsManualDTO = (ProposalDetailsManualDTO) detailsDto;
        // All three columns are overwritten, so a null in the DTO clears the stored value; the due
        // date gets the same UTC conversion as on create.
        int updated = dslContext.update(PROPOSAL_DETAILS_MANUAL)
                .set(PROPOSAL_DETAILS_MANUAL.CUSTOMER_ID, proposalDetailsManualDTO.getCustomerId())
                .set(PROPOSAL_DETAILS_MANUAL.DUE_DATE, proposalDetailsManualDTO.getDueDate() == null ? null
                        : proposalDetailsManualDTO.getDueDate().atOffset(ZoneOffset.UTC))
                .set(PROPOSAL_DETAILS_MANUAL.EXTERNAL_LINK, proposalDetailsManualDTO.getExternalLink())
                .where(PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID.eq(proposalDetailsManualDTO.getProposalId()))
                .execute();

        // A zero count means no row had this proposal id, which is reported instead of ignored.
        if (updated == 0)
            throw new IllegalStateException("No ProposalDetailsSimple found for proposalId=" + proposalDetailsManualDTO.getProposalId());
    }


    @Override
    public void deleteProposalDetails(int proposalId) {
        // Deleting a proposal id that has no row changes nothing and raises no error.
        dslContext.deleteFrom(PROPOSAL_DETAILS_MANUAL)
                .where(PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID.eq(proposalId))
                .execute();
    }
}
