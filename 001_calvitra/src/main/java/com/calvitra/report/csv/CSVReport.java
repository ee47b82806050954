/*
 * Writes a CSV file from a header row and data rows, set up through a fluent builder. generate
 * first validates the inputs, then creates a uniquely named temp file in the save directory. It
 * writes the mapped titles, then the mapped and optionally sorted rows, through a Cp1252-encoded
 * opencsv writer and returns the file.
 */
package com.calvitra.report.csv;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.exception.CSVReportException;
import com.calvitra.report.Report;
import com.calvitra.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CSVReport implements Report {

    private final CSVHeader<String[]> header;
    private final CSVContent<List<String[]>> content;
    private final String reportUrl;

    private CSVReport(CSVHeader<String[]> header, CSVContent<List<String[]>> content, String reportUrl) {
        this.header = header;
        this.content = content;
        this.reportUrl = reportUrl;
    }

    public static CsvReportFactory builder() {
        return new CsvReportFactory();
    }

    /**
     * Each setter replaces the earlier value, so the last header or content call wins. Missing
     * pieces are only detected when generate runs.
     */
    public static class CsvReportFactory {
        private CSVHeader<String[]> header;
        private CSVContent<List<String[]>> content;
        private String reportsPath;

        public CsvReportFactory() {
        }

        public CsvReportFactory header(String[] titles, UnaryOperator<String> cellMapper) {
            this.header = new CSVHeader<>(titles, cellMapper);
            return this;
        }

        public CsvReportFactory header(String[] titles) {
            this.header = new CSVHeader<>(titles);
            return this;
        }

        public CsvReportFactory content(List<String[]> data, UnaryOperator<String> cellMapper) {
            this.content = new CSVContent<>(data, cellMapper);
            return this;
        }

        public CsvReportFactory content(List<String[]> data) {
            this.content = new CSVContent<>(data);
            return this;
        }

        public CsvReportFactory content(List<String[]> data, UnaryOperator<String> cellMapper, Comparator<String[]> comparator) {
            this.content = new CSVContent<>(data, cellMapper, comparator);
            return this;
        }

        /**
         * Performs no checks; null header, content or path pass through to the report.
         */
        public CSVReport build() {
            return new CSVReport(header, content, reportsPath);
        }

        public CsvReportFactory savePath(String reportsPath) {
            this.reportsPath = reportsPath;
            return this;
        }
    }

    @Override
    public File generate() throws CSVReportException {
        // Runs before any file or directory is created, so invalid input leaves nothing on disk.
        validateDependencies();

        try {
            final File csv = createCSVFile(reportUrl);

            // Windows-1252 encoding; characters it cannot represent are replaced by the writer's
            // default replacement rather than raising an error.
            final CSVWriter writer = getCSVWriter(csv, "Cp1252");

            try {
                addTitles(header, writer);

                addContent(content, writer);
            } finally {
                writer.close();
            }

            log.info("New CSV created under {}", csv.getAbsolutePath());

            return csv;
        } catch (IOException e) {
            // Only I/O failures are wrapped, with the stack trace text as the message; runtime
            // exceptions from mappers propagate unchanged.
            throw new CSVReportException(CommonUtils.getStackTrace(e));
        }
    }

    private void validateDependencies() throws CSVReportException {
        // An empty title array or empty row list counts as missing, so a header-only CSV cannot be
        // produced.
        if (Objects.isNull(header) || header.getTitles().length == 0) {
            throw new CSVReportException("No headers provided");
        }
        if (Objects.isNull(content) || content.getContent().isEmpty()) {
            throw new CSVReportException("No content provided");
        }
        if (Objects.isNull(reportUrl)) {
            throw new CSVReportException("Must provide a path to save CSV");
        }
    }

    private File createCSVFile(String reportsUrl) throws IOException {
        Path reportsPath = Paths.get(reportsUrl);
        if (Files.notExists(reportsPath)) {
            // An already existing directory is accepted, so concurrent reports do not fail here.
            Files.createDirectories(reportsPath);
        }

        // The name is "temp" plus generated characters plus ".csv", unique in the directory, so
        // repeated calls never overwrite each other.
        return File.createTempFile("temp", ".csv", reportsPath.toFile());
    }

    private CSVWriter getCSVWriter(File file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        return new CSVWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
    }

    private void addTitles(CSVHeader<String[]> header, final CSVWriter csvWriter) {
        // Without a mapper the identity function leaves titles unchanged.
        UnaryOperator<String> mapper = header.getCellMapper().orElse(UnaryOperator.identity());

        String[] titles = Arrays.stream(header.getTitles())
                .map(mapper).toArray(String[]::new);

        csvWriter.writeNext(titles);
    }

    private void addContent(
            CSVContent<List<String[]>> content,
            final CSVWriter csvWriter) {
        UnaryOperator<String> mapper = content.getCellMapper().orElse(UnaryOperator.identity());
        // The default comparator returns 0 for every pair; sorted is stable on this ordered
        // stream, so rows keep their list order.
        Comparator<String[]> csvComparator = content.getComparator().orElseGet(() -> (t1, t2) -> 0);

        // Cells are mapped before sorting, so a comparator compares mapped values, not the raw
        // input.
        content.getContent().stream()
                .map(row -> Arrays.stream(row)
                        .map(mapper)
                        .toArray(String[]::new)
                ).sorted(csvComparator)
                .forEach(csvWriter::writeNext);
    }
}
