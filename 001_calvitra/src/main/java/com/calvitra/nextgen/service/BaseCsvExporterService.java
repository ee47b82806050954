package com.calvitra.nextgen.service;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.common.service.CsvService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.nextgen.dto.ContractManagement;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.time.format.DateTimeFormatter;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply headers and rows; this class turns them into a CSV download.
 */
public abstract class BaseCsvExporterService {

  /**
   * Abbreviated month, unpadded day, four-digit year. The month text follows the JVM default
   * locale.
   */
  private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("MMM d, yyyy");

  protected final CsvService csvService;

  protected BaseCsvExporterService(CsvService csvService) {
    this.csvService = csvService;
  }

  /**
   * Returns the column headers for this module's CSV export.
   */
  protected abstract String[] getCsvHeaders();

  /**
   * Exports CSV by fetching data based on search parameters.
   */
  public abstract void exportCsv(String keyword, String startDate, String endDate,
                                 HttpServletRequest request, HttpServletResponse response)
      throws IOException, CSVReportException;

  /**
   * Exports CSV from a pre-filtered list of records.
   */
  public abstract void exportCsv(List<ContractManagement> allContracts, HttpServletRequest request,
                                 HttpServletResponse response)
      throws IOException, CSVReportException;

  /**
   * Writes the data to a CSV file and triggers a download.
   * Prepends the module's headers before writing data rows.
   */
  protected void writeCsv(List<String[]> dataRows, String filename,
                          HttpServletRequest request, HttpServletResponse response)
      throws IOException, CSVReportException {

    List<String[]> rows = new ArrayList<>();
    // The header always comes first, so an empty dataRows still downloads a header-only file.
    rows.add(getCsvHeaders());
    rows.addAll(dataRows);

    try (StringWriter writer = new StringWriter();
         CSVWriter csvWriter = new CSVWriter(writer)) {
      // The whole file is built in memory as one string before it is sent.
      csvWriter.writeAll(rows);
      csvService.downloadCsv(writer.toString(), filename, request, response);
    }
  }

  /**
   * Formats a date in the standard MMM d, yyyy format. Returns empty string for null dates.
   */
  protected String formatDate(Temporal date) {
    // The value must carry month, day and year fields. A time-only Temporal throws
    // UnsupportedTemporalTypeException.
    return date != null ? DATE_FORMAT.format(date) : "";
  }

  /**
   * Converts a possibly-null string to empty string for safe CSV output.
   */
  protected String orEmpty(String value) {
    return value != null ? value : "";
  }
}
