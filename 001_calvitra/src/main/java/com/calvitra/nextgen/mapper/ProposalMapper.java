/*
 * Builds one ProposalFullDTO from a single jOOQ record that carries proposal, opportunity and
 * proposal-details columns side by side. The proposal part is read first because its proposal type
 * decides which details table, if any, is mapped. The opportunity part is always mapped, and its
 * tracked date is filled in only when the opportunity is tracked.
 */
package com.calvitra.nextgen.mapper;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalDetailsDTO;
import com.calvitra.nextgen.dto.ProposalDetailsManualDTO;
import com.calvitra.nextgen.dto.ProposalDetailsSamGovDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;

import java.time.OffsetDateTime;

import org.jooq.Record;

public class ProposalMapper {

    private ProposalMapper() {}

    public static ProposalFullDTO mapFullProposal(Record record) {
        var proposalDTO = record.into(Proposal.PROPOSAL).into(ProposalDTO.class);
        ProposalDetailsDTO proposalDetailsDTO = null;
        // valueOf needs the stored type to match an EntityType constant exactly; an unknown string
        // throws IllegalArgumentException and a null one throws NullPointerException.
        EntityType entityType = EntityType.valueOf(proposalDTO.getProposalType());
        switch (entityType) {
            case US_GOV_CON -> {
                // A null details PROPOSAL_ID means no details row joined for this proposal, so
                // proposalDetailsDTO stays null; arrow cases never fall through.
                if (record.get(Tables.PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID) != null) {
                    proposalDetailsDTO = record.into(Tables.PROPOSAL_DETAILS_SAM_GOV).into(ProposalDetailsSamGovDTO.class);
                }
            }
            case SIMPLE -> {
                if (record.get(Tables.PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID) != null) {
                    proposalDetailsDTO = record.into(Tables.PROPOSAL_DETAILS_MANUAL).into(ProposalDetailsManualDTO.class);
                }
            }
            default -> {
            }
        }
        OpportunityDTO opportunityDTO = record.into(Tables.OPPORTUNITY).into(OpportunityDTO.class);
        // A null tracked flag counts as untracked. toLocalDateTime keeps the clock time and drops
        // the offset, so 10:00+02:00 becomes 10:00.
        if (opportunityDTO.getTracked() != null && opportunityDTO.getTracked()) {
            OffsetDateTime trackedDate = record.get(Tables.OPPORTUNITY.TRACKED_DATE);
            opportunityDTO.setTrackedDate(trackedDate != null ? trackedDate.toLocalDateTime() : null);
        }
        ProposalFullDTO proposalFullDTO = new ProposalFullDTO();
        proposalFullDTO.setProposalDTO(proposalDTO);
        proposalFullDTO.setOpportunityDTO(opportunityDTO);
        proposalFullDTO.setProposalDetailsDTO(proposalDetailsDTO);
        return proposalFullDTO;
    }

}
