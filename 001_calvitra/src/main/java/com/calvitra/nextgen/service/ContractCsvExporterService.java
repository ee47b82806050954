/*
 * Writes a list of contract-management records as a CSV download, using the writer in
 * BaseCsvExporterService. Each contract becomes one row with seven cells, in the same order as
 * CSV_HEADERS. The variant that exports from search, sort and order parameters is refused by this
 * exporter, so callers must pass the contracts in directly.
 */
package com.calvitra.nextgen.service;

import com.calvitra.common.service.CsvService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.nextgen.dto.ContractDetailsSamGovDTO;
import com.calvitra.nextgen.dto.ContractManagement;
import com.calvitra.settings.dto.ContractCategory;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ContractCsvExporterService extends BaseCsvExporterService {

  /**
   * The column order here must stay in step with the array built in buildRow.
   */
  static final String[] CSV_HEADERS = {
      "Contract Name",
      "Categories",
      "Contract Number",
      "Customer",
      "Contract Type",
      "Contract Start Date",
      "Contract End Date"
  };

  public ContractCsvExporterService(CsvService csvService) {
    super(csvService);
  }

  @Override
  protected String[] getCsvHeaders() {
    return CSV_HEADERS;
  }

  @Override
  public void exportCsv(String searchBy, String sortColumn, String sortOrder,
      HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {
    // This exporter only works from a list of contracts it is given; calling this variant always
    // throws.
    throw new UnsupportedOperationException("Not supported by ContractCsvExporterService");
  }

  @Override
  public void exportCsv(List<ContractManagement> contracts,
      HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {
    List<String[]> rows = new ArrayList<>();
    for (ContractManagement c : contracts) {
      rows.add(buildRow(c));
    }
    // Rows are built in the order of the input list, and then written together with the
    // "Contracts" label.
    writeCsv(rows, "Contracts", request, response);
  }

  private String[] buildRow(ContractManagement c) {
    String customer = "";
    String contractType = "";
    String startDate = "";
    String endDate = "";

    // Customer, type and dates are filled only when the details are of the SAM.gov kind. Any other
    // details type, or none, leaves those four cells empty.
    if (c.getContractDetailsDTO() instanceof ContractDetailsSamGovDTO details) {
      customer = orEmpty(details.getCustomer());
      contractType = orEmpty(details.getType());
      startDate = formatDate(details.getStartDate());
      endDate = formatDate(details.getEndDate());
    }

    // Category type names are joined with "; ", so two categories "IT" and "Services" become "IT;
    // Services". A null collection gives an empty cell.
    String categories = c.getContractCategories() == null ? "" :
        c.getContractCategories().stream()
            .map(ContractCategory::getTypeName)
            .collect(Collectors.joining("; "));

    return new String[]{
      orEmpty(c.getContractDTO().getName()),
      categories,
      orEmpty(c.getContractDTO().getContractId()),
      customer,
      contractType,
      startDate,
      endDate
    };
  }
}
