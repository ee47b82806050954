/*
 * Exports the proposal list view as a CSV download. exportCsv fetches proposals sorted by the
 * requested column and order and turns each one into a six-cell row with buildRow. It keeps only
 * the rows where some cell contains the search term, then passes them, titled "Proposals", to the
 * inherited writeCsv. The contract-list overload is refused.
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
   * Column titles in output order. buildRow must emit its cells in this same order, and
   * getCsvHeaders hands this array to the base exporter.
   */
  static final String[] CSV_HEADERS = {
    "Name",
    "Agency/Customer",
    "Due Date",
    "Proposal Started By",
    "Started On",
    "Stage"
  };

  private final ProposalKanbanService proposalKanbanService;

  public ProposalCsvExporterService(
      ProposalKanbanService proposalKanbanService, CsvService csvService) {
    super(csvService);
    this.proposalKanbanService = proposalKanbanService;
  }

  @Override
  protected String[] getCsvHeaders() {
    return CSV_HEADERS;
  }

  @Override
  public void exportCsv(
      String searchBy, String sortColumn, String sortOrder,
      HttpServletRequest request,
      HttpServletResponse response)
      throws IOException, CSVReportException {

    // Missing sort arguments fall back to the most recently started proposals first: startedDate,
    // DESC.
    String col   = sortColumn != null ? sortColumn : "startedDate";
    String order = sortOrder  != null ? sortOrder  : "DESC";

    List<ProposalListItem> proposals = proposalKanbanService.getProposalsForListView(col, order);
    // A search term keeps the rows with a cell that contains it, ignoring case. A null or blank
    // term keeps every row.
    String search = searchBy == null || searchBy.isBlank() ? "" : searchBy.toLowerCase(Locale.ROOT);
    List<String[]> rows = new ArrayList<>();
    for (ProposalListItem p : proposals) {
      String[] row = buildRow(p);
      if (Arrays.stream(row).anyMatch(cell -> cell.toLowerCase(Locale.ROOT).contains(search))) {
        rows.add(row);
      }
    }
    writeCsv(rows, "Proposals", request, response);
  }

  @Override
  public void exportCsv(
      List<ContractManagement> contracts,
      HttpServletRequest request,
      HttpServletResponse response)
      throws IOException, CSVReportException {
    // This exporter only writes proposals, so the contract-list overload always throws.
    throw new UnsupportedOperationException("Not supported by ProposalCsvExporterService");
  }

  private static String startedByUserName(ProposalListItem p) {
    // A proposal with no starter yields null here, which buildRow turns into an empty cell through
    // orEmpty.
    return p.getStartedBy() == null ? null : p.getStartedBy().userName();
  }

  private String[] buildRow(ProposalListItem p) {
    // Customer wins when present; otherwise the department/agency is used. With customer null and
    // agency "Agency A", the cell shows "Agency A"; with both null, the cell is empty.
    String agencyCustomer = p.getCustomer() != null
        ? p.getCustomer()
        : orEmpty(p.getDepartmentAgency());

    return new String[] {
      orEmpty(p.getTitle()),
      agencyCustomer,
      formatDate(p.getDueDate()),
      orEmpty(startedByUserName(p)),
      formatDate(p.getStartedDate()),
      orEmpty(p.getStageName())
    };
  }
}
