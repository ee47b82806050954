/*
 * Maps one row of a joined proposal query into a KanbanProposalRow. fromRecord takes the
 * proposal's own columns, the card's kanban column and position, and estimated values read by
 * alias, then picks one of three detail shapes according to which source columns the row carries.
 */
package com.calvitra.nextgen.mapper;

import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.tables.Opportunity;
import com.calvitra.documentstore.db.tables.OpportunityDetailsManual;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.documentstore.db.tables.ProposalKanbanPosition;
import com.calvitra.documentstore.db.tables.records.ProposalRecord;
import com.calvitra.nextgen.dto.KanbanProposalRow;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalDetailsDTO;
import com.calvitra.nextgen.dto.ProposalDetailsEbuyDTO;
import com.calvitra.nextgen.dto.ProposalDetailsManualDTO;
import com.calvitra.nextgen.dto.ProposalDetailsSamGovDTO;
import org.jooq.Record;

import java.math.BigDecimal;
import java.time.OffsetDateTime;

public class KanbanProposalRowMapper {

    private KanbanProposalRowMapper() {
        // Prevent instantiation
    }

    /**
     * The proposal columns are first extracted into a ProposalRecord and only then mapped into
     * ProposalDTO, so only PROPOSAL's fields feed the DTO even though the record holds other
     * joined tables.
     */
    public static KanbanProposalRow fromRecord(Record record) {
        ProposalRecord proposalRecord = record.into(Proposal.PROPOSAL);
        ProposalDTO proposalDTO = proposalRecord.into(ProposalDTO.class);

        KanbanProposalRow row = new KanbanProposalRow();
        row.setProposal_id(proposalDTO.getId());
        row.setOpportunityId(proposalDTO.getOpportunityId());
        row.setTitle(proposalDTO.getTitle());
        row.setStartedBy(proposalDTO.getStartedBy());
        row.setPosition(record.get(ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.POSITION));
        row.setColumn_id(record.get(ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.COLUMN_ID));
        // One pair of aliased columns holds the opportunity's estimate and another the source's,
        // so the query must select them under exactly these names.
        row.setEstimatedValue(record.get("opp_estimated_value", BigDecimal.class));
        row.setEstimatedValueCurrency(record.get("opp_estimated_value_currency", String.class));
        row.setSourceEstimatedValue(record.get("ocds_estimated_value", BigDecimal.class));
        row.setSourceEstimatedValueCurrency(record.get("ocds_estimated_value_currency", String.class));
        row.setProposalDetailsDTO(buildProposalDetails(record, proposalDTO.getId()));
        return row;
    }

    /**
     * Chooses details by precedence: a non-null manual-details opportunity id wins whatever the
     * source, then an EBUY source, and any other source, including null, falls through to SAM.gov.
     */
    private static ProposalDetailsDTO buildProposalDetails(Record record, int proposalId) {
        if (record.get(OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID) != null) {
            return buildManualDetails(record, proposalId);
        }
        if (EntitySource.EBUY == record.get(Opportunity.OPPORTUNITY.OPPORTUNITY_SOURCE)) {
            return buildEbuyDetails(record, proposalId);
        }
        return buildSamGovDetails(record, proposalId);
    }

    /**
     * The due date drops its offset and keeps the local clock time.
     */
    private static ProposalDetailsManualDTO buildManualDetails(Record record, int proposalId) {
        ProposalDetailsManualDTO details = new ProposalDetailsManualDTO();
        details.setProposalId(proposalId);
        details.setCustomer(record.get("customer_name", String.class));
        OffsetDateTime dueDate = record.get("due_date", OffsetDateTime.class);
        details.setDueDate(dueDate != null ? dueDate.toLocalDateTime() : null);
        return details;
    }

    private static ProposalDetailsSamGovDTO buildSamGovDetails(Record record, int proposalId) {
        ProposalDetailsSamGovDTO details = new ProposalDetailsSamGovDTO();
        details.setProposalId(proposalId);
        details.setDepartmentAgency(record.get("sam_gov_department_agency", String.class));
        OffsetDateTime responseDeadline = record.get("response_deadline", OffsetDateTime.class);
        details.setResponseDeadline(responseDeadline != null ? responseDeadline.toLocalDateTime() : null);
        return details;
    }

    private static ProposalDetailsEbuyDTO buildEbuyDetails(Record record, int proposalId) {
        ProposalDetailsEbuyDTO details = new ProposalDetailsEbuyDTO();
        details.setProposalId(proposalId);
        details.setDepartmentAgency(record.get("ebuy_department_agency", String.class));
        // Unlike the manual and SAM.gov shapes, the eBuy due date keeps its offset.
        details.setDueDate(record.get("ebuy_due_date", OffsetDateTime.class));
        return details;
    }
}
