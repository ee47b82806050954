package com.calvitra.report.csv;

import com.calvitra.exception.CSVReportException;
import com.calvitra.report.Report;
import com.calvitra.utils.FormulaSafeCSVWriter;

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
import java.util.function.UnaryOperator;

import lombok.extern.slf4j.Slf4j;

import static com.calvitra.utils.CommonUtils.getStackTrace;
import static java.util.Objects.isNull;

/**
 * Utility class for generating CSV reports.
 * <p>
 * Provides methods to create CSV files with headers, custom content,
 * formula-safe writing, and row comparators.
 */
@Slf4j
public class CSVReport implements Report {

    /**
     * Instance of {@link CSVHeader} used on {@link Report} generation
     */
    private final CSVHeader<String[]> header;

    /**
     * Instance of {@link CSVContent} used on {@link Report} generation
     */
    private final CSVContent<List<String[]>> content;

    /**
     * Path where {@link Report} will be saved
     */
    private final String reportUrl;

    /**
     * Instances are created only through the builder.
     */
    private CSVReport(CSVHeader<String[]> header,
                      CSVContent<List<String[]>> content,
                      String reportUrl) {
        this.header = header;
        this.content = content;
        this.reportUrl = reportUrl;
    }

    /**
     * Constructs a builder for {@link CSVReport}
     *
     * @return {@link CSVReport} builder
     */
    public static CsvReportFactory builder() {
        return new CsvReportFactory();
    }

    /**
     * Builder object for instantiating a {@link CSVReport}
     */
    public static class CsvReportFactory {

        private CSVHeader<String[]> header;

        private CSVContent<List<String[]>> content;

        private String reportsPath;

        /**
         * Adds the provided header to the CSV, allows providing a {@link UnaryOperator<String>} to perform a transformation
         * on each title of the header
         *
         * @param titles the CSV columns' titles
         * @param cellMapper {@link UnaryOperator<String>} to transform each title when writing
         * @return the {@link CSVReport} object builder
         */
        public CsvReportFactory header(String[] titles, UnaryOperator<String> cellMapper) {
            this.header = new CSVHeader<>(titles, cellMapper);
            return this;
        }

        /**
         * Adds the provided header to the CSV
         *
         * @param titles the CSV columns' titles
         * @return the {@link CSVReport} object builder
         */
        public CsvReportFactory header(String[] titles) {
            this.header = new CSVHeader<>(titles);
            return this;
        }

        /**
         * Adds provided content and provides an {@link UnaryOperator<String>} to perform a transformation
         * on each column of every row of the csv
         *
         * @param data the CSV's content
         * @param cellMapper {@link UnaryOperator<String>} to transform each column when writing
         * @return the {@link CSVReport} object builder
         */
        public CsvReportFactory content(List<String[]> data,
                                        UnaryOperator<String> cellMapper) {
            this.content = new CSVContent<>(data, cellMapper);
            return this;
        }

        /**
         * Adds provided content to the CSV
         *
         * @param data the CSV's content
         * @return the {@link CSVReport} object builder
         */
        public CsvReportFactory content(List<String[]> data) {
            this.content = new CSVContent<>(data);
            return this;
        }

        /**
         * Adds provided content and specifies a {@link UnaryOperator<String>} to perform a transformation
         * on each column of every row of the CSV, and also provides a {@link Comparator<String[]>} to sort the rows
         *
         * @param data the CSV's content
         * @param cellMapper a {@link UnaryOperator<String>} to transform each cell (column) when writing
         * @param comparator a {@link Comparator<String[]>} to compare rows when writing
         * @return the {@link CSVReport} builder instance
         */
        public CsvReportFactory content(List<String[]> data,
                                        UnaryOperator<String> cellMapper,
                                        Comparator<String[]> comparator) {
            this.content = new CSVContent<>(data, cellMapper, comparator);
            return this;
        }

        /**
         * Builds an instance of {@link CSVReport} with the previously specified configurations
         *
         * @return an instance of {@link CSVReport}
         */
        public CSVReport build() {
            // Nothing is checked here. Missing header, content or path is reported only when
            // generate() runs.
            return new CSVReport(header, content, reportsPath);
        }

        /**
         * Sets the directory where the generated CSV report will be saved.
         *
         * @param reportsPath the directory where the CSV file should be saved
         * @return the current {@link CsvReportFactory} instance for method chaining
         */
        public CsvReportFactory savePath(String reportsPath) {
            // This is a directory. The file name inside it is generated.
            this.reportsPath = reportsPath;
            return this;
        }
    }

    /**
     * Generates a CSV report
     *
     * @return a {@link File} containing the CSV report
     * @throws CSVReportException if there is a failure generating the CSV report
     */
    @Override
    public File generate() throws CSVReportException {
        // Validation runs before anything touches the disk, so an invalid report creates no
        // directory or file.
        validateDependencies();
        try {
            final File csv = createCSVFile(reportUrl);
            // Text is encoded as Cp1252. Characters that encoding cannot represent are replaced
            // rather than causing a failure.
            final FormulaSafeCSVWriter writer = getCSVWriter(csv, "Cp1252");
            try {
                addTitles(header, writer);
                addContent(content, writer);
            } finally {
                // Closing flushes the buffered rows to disk before the file is logged and returned.
                writer.close();
            }
            log.info("New CSV created under {}", csv.getAbsolutePath());
            return csv;
        } catch (IOException e) {
            // The full stack trace text becomes the exception message.
            throw new CSVReportException(getStackTrace(e));
        }
    }

    private void validateDependencies() throws CSVReportException {
        // A header with zero titles counts as missing, and so does an empty row list.
        if (isNull(header) || header.getTitles().length == 0) {
            throw new CSVReportException("No headers provided");
        }
        if (isNull(content) || content.getContent().isEmpty()) {
            throw new CSVReportException("No content provided");
        }
        if (isNull(reportUrl)) {
            throw new CSVReportException("Must provide a path to save CSV");
        }
    }

    private File createCSVFile(String reportsUrl) throws IOException {
        final Path reportsPath = Paths.get(reportsUrl);
        // createDirectory creates only the last path element, so the parent of the reports
        // directory must already exist.
        if (Files.notExists(reportsPath)) {
            Files.createDirectory(reportsPath);
        }
        // Names look like "temp<random digits>.csv". Each call gets a new name, so earlier reports
        // are never overwritten.
        return File.createTempFile("temp", ".csv", reportsPath.toFile());
    }

    private FormulaSafeCSVWriter getCSVWriter(File file, String encoding)
            throws FileNotFoundException, UnsupportedEncodingException {
        return new FormulaSafeCSVWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
    }

    private void addTitles(CSVHeader<String[]> header, FormulaSafeCSVWriter csvWriter) {
        // Without a mapper, titles are written as given.
        final UnaryOperator<String> mapper = header.getCellMapper().orElse(UnaryOperator.identity());
        final String[] titles = Arrays.stream(header.getTitles()).map(mapper).toArray(String[]::new);
        csvWriter.writeNext(titles);
    }

    private void addContent(CSVContent<List<String[]>> content, FormulaSafeCSVWriter csvWriter) {
        final UnaryOperator<String> mapper = content.getCellMapper().orElse(UnaryOperator.identity());
        // The default comparator treats all rows as equal. Because sorting an ordered stream is
        // stable, rows then keep their input order. Rows are sorted after mapping, so a comparator
        // sees the mapped values.
        final Comparator<String[]> csvComparator = content.getComparator().orElseGet(() -> (t1, t2) -> 0);
        content.getContent().stream()
                .map(row -> Arrays.stream(row).map(mapper).toArray(String[]::new))
                .sorted(csvComparator)
                .forEach(csvWriter::writeNext);
    }
}
