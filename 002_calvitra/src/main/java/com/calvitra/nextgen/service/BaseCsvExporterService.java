/*
 * Builds CSV file downloads. Subclasses supply the header row and implement the two export entry
 * points. They pass their data rows to writeCsv, which puts the headers first, renders all rows
 * into an in-memory string and hands that string to csvService to send on the HTTP response.
 * formatDate and orEmpty turn null values into empty cells.
 */
package com.calvitra.nextgen.service;

import com.calvitra.common.service.CsvService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.nextgen.dto.ContractManagement;
import com.calvitra.utils.FormulaSafeCSVWriter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.time.format.DateTimeFormatter;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCsvExporterService {

  /**
   * Renders an abbreviated month name, an unpadded day and a four-digit year; the month text
   * follows the JVM default locale.
   */
  private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("MMM d, yyyy");

  protected final CsvService csvService;

  protected BaseCsvExporterService(CsvService csvService) {
    this.csvService = csvService;
  }

  /**
   * Becomes the first row of every file that writeCsv produces.
   */
  protected abstract String[] getCsvHeaders();

  public abstract void exportCsv(
      String startDate,
      String endDate,
      String entity,
      HttpServletRequest request,
      HttpServletResponse response)
      throws IOException, CSVReportException;

  public abstract void exportCsv(
      List<ContractManagement> results, HttpServletRequest request, HttpServletResponse response)
      throws IOException, CSVReportException;

  /**
   * The whole CSV is built in memory before download starts. dataRows is copied into a new list
   * rather than changed, so callers can reuse it.
   */
  protected void writeCsv(
      List<String[]> dataRows,
      String filename,
      HttpServletRequest request,
      HttpServletResponse response)
      throws IOException, CSVReportException {
    List<String[]> rows = new ArrayList<>();
    rows.add(getCsvHeaders());
    rows.addAll(dataRows);
    // Try-with-resources closes both writers even if the download call throws.
    try (StringWriter writer = new StringWriter();
        FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(writer)) {
      csvWriter.writeAll(rows);
      csvService.downloadCsv(writer.toString(), filename, request, response);
    }
  }

  /**
   * A Temporal without year, month and day fields, such as a time-only value, makes the formatter
   * throw instead of returning text.
   */
  protected String formatDate(Temporal date) {
    return date != null ? DATE_FORMAT.format(date) : "";
  }

  protected String orEmpty(String value) {
    return value != null ? value : "";
  }
}
