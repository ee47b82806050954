/*
 * Exports the proposal list view as CSV. Proposals are fetched in the requested sort order, with
 * defaults filled in when it is missing. Each one becomes a six-cell row, rows are kept if any
 * cell matches the search term, and the result goes to the inherited CSV writer. The contract-list
 * overload always fails, and the CsvService is handed to the base class.
 */
package com.calvitra.nextgen.service;

import com.calvitra.common.service.CsvService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.nextgen.dto.ContractManagement;
import com.calvitra.nextgen.dto.ProposalListItem;
import com.calvitra.nextgen.kanban.service.ProposalKanbanService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Service;

@Service
public class ProposalCsvExporterService extends BaseCsvExporterService {

    /**
     * Column titles; buildRow fills the six cells in this same order, so adding or moving a column
     * means changing both.
     */
    static final String[] CSV_HEADERS = {
        "Name", "Agency/Customer", "Due Date", "Proposal Started By", "Started On", "Stage"
    };

    private final ProposalKanbanService proposalKanbanService;

    public ProposalCsvExporterService(ProposalKanbanService proposalKanbanService,
                                      CsvService csvService) {
        super(csvService);
        this.proposalKanbanService = proposalKanbanService;
    }

    @Override
    protected String[] getCsvHeaders() { return CSV_HEADERS; }

    @Override
    public void exportCsv(String searchBy, String sortColumn, String sortOrder,
                          HttpServletRequest request, HttpServletResponse response)
            throws IOException, CSVReportException {

        // Null sort arguments default to startedDate, descending, before the list view query runs.
        String col = sortColumn != null ? sortColumn : "startedDate";
        String order = sortOrder != null ? sortOrder : "DESC";
        List<ProposalListItem> proposals = proposalKanbanService.getProposalsForListView(col, order);

        // A search term keeps the rows with a cell that contains it, ignoring case. A null or blank
        // term keeps every row.
        String search = searchBy == null || searchBy.isBlank() ? "" : searchBy.toLowerCase(Locale.ROOT);
        List<String[]> rows = new ArrayList<>();
        for (ProposalListItem p : proposals) {
            // The row is built before filtering, so the search matches the cell text written to
            // the file rather than the raw fields.
            String[] row = buildRow(p);
            // Example: search "Acme" becomes "acme" and keeps a row whose Agency/Customer cell is
            // "ACME Corp"; Locale.ROOT keeps the lowercasing the same on any server locale.
            if (Arrays.stream(row).anyMatch(cell -> cell.toLowerCase(Locale.ROOT).contains(search))) rows.add(row);
        }

        writeCsv(rows, "Proposals", request, response);
    }

    @Override
    public void exportCsv(List<ContractManagement> contractList,
                          HttpServletRequest request, HttpServletResponse response)
            throws IOException, CSVReportException {
        // Only the proposal list export is supported here; calling this overload always throws.
        throw new UnsupportedOperationException("Not supported by ProposalCsvExporterService");
    }

    private String[] buildRow(ProposalListItem p) {
        // The customer wins whenever it is non-null, even if empty; the department/agency is used
        // only when the customer is null, and the cell is blank if both are null.
        String agencyCustomer = p.getCustomer() != null ? p.getCustomer()
                : orEmpty(p.getDepartmentAgency());
        return new String[] {
            orEmpty(p.getTitle()),
            agencyCustomer,
            formatDate(p.getDueDate()),
            orEmpty(p.getStartedBy()),
            formatDate(p.getStartedDate()),
            orEmpty(p.getStageName())
        };
    }
}
