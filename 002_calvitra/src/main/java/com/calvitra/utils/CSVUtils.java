/*
 * Reads and writes CSV text for import and export, and handles two concerns along the way:
 * choosing a character encoding and stopping cells from being read as spreadsheet formulas. On
 * output, formatToCSV and reformatFormulaSafe send rows through FormulaSafeCSVWriter, which adds a
 * quote prefix to formula-like cells. On input, processCSVFile opens the file through
 * determineStreamReader, which uses a byte order mark if there is one and otherwise calls
 * determineEncoding, and then strips that prefix from each cell with restoreFormula. The
 * deprecated export method writes a string to a temporary file in a guessed encoding and streams
 * it back as a download.
 */
package com.calvitra.utils;

import au.com.bytecode.opencsv.CSVReader;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.calvitra.common.WebServiceHelper;
import com.calvitra.exception.CSVReportException;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class CSVUtils {
    // Indicates that no escape character is used.
    public static final char NO_ESCAPE_CHARACTER = '\0';

    public static final String MALFORMED_CSV_MESSAGE =
            "The results could not be exported because they are not valid CSV.";

    // Characters that make a spreadsheet read a cell as a formula when they start it.
    private static final String FORMULA_TRIGGER_CHARACTERS = "=+-@\t\r\n";
    private static final char FORMULA_ESCAPE = '\'';

    private CSVUtils() {
        throw new IllegalStateException("Utility class");
    }

	@Deprecated
	public static void createCSVFileForExport(String fileName, String details, HttpServletRequest request, HttpServletResponse response, boolean needsHTMLEscaping) throws IOException {
		// Keeps only the last path element, so "reports/q1" becomes "q1", then pads short names
		// with x, e.g. "a" becomes "axx".
		StringBuilder tempFileName = new StringBuilder(Paths.get(fileName).getFileName().toString());
		while (tempFileName.length() < 3) {
			tempFileName.append("x");
		}

		Path csvTmpDir = Files.createTempDirectory("csv-export-");
		File tempFile = csvTmpDir.resolve(tempFileName + ".tmp").toFile();
		try {
			// The encoding is guessed from the same text that is written below, so the
			// HTML-unescaped form is used when needsHTMLEscaping is set.
			String encoding = CSVUtils.determineEncoding(needsHTMLEscaping ? StringEscapeUtils.unescapeHtml4(details) : details);
			try (BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), encoding))) {
				if (needsHTMLEscaping) {
					output.write(StringEscapeUtils.unescapeHtml4(details));
				} else {
					output.write(details);
				}
			}
			try (FileInputStream fileStream = new FileInputStream(tempFile)) {
				response.setContentLength((int) tempFile.length());
				response.setContentType("application/excel");
				ServletOutputStream responseStream = response.getOutputStream();

				// Firefox gets the name converted to US-ASCII, where each non-ASCII character
				// becomes '?'; other browsers get it URL-encoded by WebServiceHelper.
				if (StringUtils.containsIgnoreCase(request.getHeader("User-Agent"), "firefox")) {
					fileName = new String(fileName.getBytes(StandardCharsets.US_ASCII));
				} else {
					fileName = WebServiceHelper.encodeURLParameter(fileName);
				}



				// The download name is fileName plus ".csv", with ".utf-8" added only when the
				// guessed encoding is UTF-8, e.g. "report.csv.utf-8".
				response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + ".csv" + (encoding.equalsIgnoreCase(StandardCharsets.UTF_8.toString()) ? ".utf-8" : "")  + "\"");


				// Reads the whole temporary file into memory, looping because a single read can
				// return fewer bytes than the file holds.
				byte[] data = new byte[(int) tempFile.length()];
				int pos = 0;
				while (pos != tempFile.length()) {
					pos += fileStream.read(data, pos, fileStream.available());
				}

				responseStream.write(data);
				responseStream.flush();
				responseStream.close();
			}
		} finally {
			// The file is deleted before its directory, because deleteIfExists fails on a
			// directory that still has entries.
			Files.deleteIfExists(tempFile.toPath());
			Files.deleteIfExists(csvTmpDir);
		}
	}

    // A leading +/- followed only by digits, dots, commas and an optional trailing % is an ordinary
    // number and is left untouched.
    private static final Pattern SIGNED_PLAIN_NUMBER = Pattern.compile("[+-][\\d.,]*%?");

    // The default format without an escape character, so backslashes are read as plain text.
    private static final CSVFormat VERBATIM_CSV_FORMAT =
            CSVFormat.DEFAULT.builder().setEscape(null).get();

    /**
     * Loads the entire file into memory and passes the bytes to the byte-array overload.
     */
    public static String determineEncoding(File csvFile) throws IOException {
        try (FileInputStream csvStream = new FileInputStream(csvFile)) {
            byte[] inputStreamToDetect = IOUtils.toByteArray(csvStream);
            return determineEncoding(inputStreamToDetect);
        }
    }

    /**
     * Convert using a formula-safe CSV Writer.
     *
     * @param data The CSV data to convert.
     * @return String containing CSV data.
     * @throws IOException Reports IO error.
     */
    public static String formatToCSV(List<String[]> data) throws IOException {
        // writeAll hands each row to the writeNext that FormulaSafeCSVWriter overrides, so every
        // cell is checked; the text is read from the StringWriter once all rows are written.
        try (
                StringWriter writer = new StringWriter();
                FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(writer)) {
            csvWriter.writeAll(data);
            return writer.toString();
        }
    }

    // Parses the CSV text and writes it out again with formula-like cells neutralised.
    public static String reformatFormulaSafe(String csvText) throws IOException, CSVReportException {
        List<String[]> rows = new ArrayList<>();
        try (CSVParser parser = VERBATIM_CSV_FORMAT.parse(new StringReader(csvText))) {
            for (CSVRecord record : parser) {
                rows.add(record.values());
            }
        } catch (UncheckedIOException e) {
            // The parser reports malformed input as an UncheckedIOException.
            throw new CSVReportException(MALFORMED_CSV_MESSAGE);
        }
        // Reached only after the whole input has parsed, so malformed text produces no partial
        // output.
        return formatToCSV(rows);
    }

    // Prefixes a formula-like cell with FORMULA_ESCAPE so a spreadsheet shows it as text.
    public static String neutraliseFormula(String cell) {
        // Example: "=SUM(A1)" becomes "'=SUM(A1)", while "-5,00%" stays as it is because it
        // matches SIGNED_PLAIN_NUMBER; null comes back unchanged.
        return startsLikeFormula(cell) ? FORMULA_ESCAPE + cell : cell;
    }

    // Undoes neutraliseFormula: the FORMULA_ESCAPE prefix is dropped only when the rest looks like a formula.
    public static String restoreFormula(String cell) {
        if (cell == null || cell.isEmpty() || cell.charAt(0) != FORMULA_ESCAPE) {
            return cell;
        }
        // Example: "'=SUM(A1)" gives "=SUM(A1)", but "'hello" keeps its quote because "hello" does
        // not start like a formula; a lone "'" also stays as it is.
        return startsLikeFormula(cell.substring(1)) ? cell.substring(1) : cell;
    }

    public static String[] restoreFormulas(String[] row) {
        return Arrays.stream(row).map(CSVUtils::restoreFormula).toArray(String[]::new);
    }

    private static boolean startsLikeFormula(String cell) {
        if (cell == null) {
            return false;
        }

        // Leading spaces are skipped before the first character is checked.
        var head = StringUtils.stripStart(cell, " ");

        // A cell qualifies only when its first non-space character is a trigger and the stripped
        // text as a whole is not a signed plain number, e.g. "  @x" qualifies, "+12.5" does not,
        // and a bare "-" does not because the pattern allows zero digits.
        return !head.isEmpty()
                && FORMULA_TRIGGER_CHARACTERS.indexOf(head.charAt(0)) >= 0
                && !SIGNED_PLAIN_NUMBER.matcher(head).matches();
    }

    public static String determineEncoding(String contents) {

        // WINDOWS-1252 is chosen whenever every character fits in it; byte-level detection runs
        // only when some character does not.
        if (canEncodeStringAsExtendedAscii(contents)) {
            return "WINDOWS-1252";
        }

        byte[] inputStreamToDetect = contents.getBytes();

        return determineEncoding(inputStreamToDetect);
    }

    public static boolean canEncodeStringAsExtendedAscii(String contents) {
        try {
            // Encoding to Windows-1252 replaces characters it cannot map with '?', so the two
            // round trips differ exactly when some character falls outside that charset, e.g.
            // "café" gives true and "日本" gives false.
            return new String(contents.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8)
                    .equals(new String(contents.getBytes("Windows-1252"), "Windows-1252"));
        } catch (UnsupportedEncodingException e) {
            // Returns false when the running platform has no Windows-1252 charset.
            return false;
        }
    }

    public static String determineEncoding(byte[] inputStreamToDetect) {

        CharsetDetector detector = new CharsetDetector();
        detector.setText(inputStreamToDetect);

        Map<String, Integer> charsetMap = new HashMap<>();

        // Maps each candidate name to its confidence; if the detector lists a name twice, the
        // later confidence replaces the earlier one.
        for (CharsetMatch match : detector.detectAll()) {
            String charset = match.getName();
            int confidence = match.getConfidence();
            charsetMap.put(charset, confidence);
        }

        // get charset with max confidence and return that to caller
        Map.Entry<String, Integer> maxEntry = null;
        for (Map.Entry<String, Integer> entry : charsetMap.entrySet()) {
            // Strictly greater keeps the first entry seen on a tie, and HashMap iteration order
            // decides which entry that is.
            if (maxEntry == null || (entry.getValue().compareTo(maxEntry.getValue()) > 0)) {
                maxEntry = entry;
            }
        }

        if (maxEntry != null) {
            return maxEntry.getKey();
        }

        // Fall back to the default encoding
        return "Cp1252";
    }

    /**
     * Processes a line at a time from the csv file
     *
     * @param csvFile - the file with the contents which are read
     * @param csvConsumeRowFunction - the function to call for each line
     * @throws IOException Reports IO error.
     */
    public static void processCSVFile(File csvFile, Consumer<String[]> csvConsumeRowFunction) throws IOException {
        // Closing csvReader when the try block ends also closes this reader and its file stream.
        InputStreamReader reader = determineStreamReader(csvFile);

        // Comma separator, double-quote quoting and '\0' as the escape, which, like
        // NO_ESCAPE_CHARACTER, leaves backslashes as plain text.
        try (CSVReader csvReader = new CSVReader(reader, ',', '"', '\0')) {
            String[] line;

            while ((line = csvReader.readNext()) != null) {
                // restoreFormula sees each cell before XMLUtils.removeAsciiControlCharacters
                // changes it, so a trigger character such as a tab after the quote still counts
                // when deciding whether to drop the quote.
                line = Arrays.stream(line)
                        .map(CSVUtils::restoreFormula)
                        .map(XMLUtils::removeAsciiControlCharacters)
                        .toArray(String[]::new);
                csvConsumeRowFunction.accept(line);
            }
        }
    }

    /**
     * A UTF-8, UTF-16 or UTF-32 byte order mark sets the charset and is skipped. Without one, the
     * file is reopened from its start and read a second time by determineEncoding(File) to guess
     * the charset.
     */
    public static InputStreamReader determineStreamReader(File csvFile) throws IOException {
        InputStreamReader reader;
        FileInputStream csvStream = new FileInputStream(csvFile);

        BOMInputStream bOMInputStream = new BOMInputStream(csvStream,
                ByteOrderMark.UTF_8,
                ByteOrderMark.UTF_16BE,
                ByteOrderMark.UTF_16LE,
                ByteOrderMark.UTF_32BE,
                ByteOrderMark.UTF_32LE);

        ByteOrderMark bom = bOMInputStream.getBOM();

        if (bom != null) {
            String charsetName = bom.getCharsetName();

            reader = new InputStreamReader(new BufferedInputStream(bOMInputStream), charsetName);

        } else {
            // we need to close and reopen the steam so we read from the start again
            csvStream.close();
            csvStream = new FileInputStream(csvFile);

            String encoding = determineEncoding(csvFile);

            reader = new InputStreamReader(csvStream, encoding);
        }

        return reader;
    }

    public static CSVFormat csvFormatFromString(String name) {
        // Compares the enum constant names without regard to case, so "excel" or "rfc4180" return
        // those predefined formats; null or any other name reaches the exception.
        for (CSVFormat.Predefined p : CSVFormat.Predefined.values()) {
            if (p.name().equalsIgnoreCase(name)) {
                return p.getFormat();
            }
        }
        throw new IllegalArgumentException("Unknown Apache Commons CSV format: " + name);
    }

    public static List<String> getCsvValues(String s) {
        // Returns null, not an empty list, for null or blank input. Otherwise it splits on commas,
        // trims each part, and drops empty parts and duplicates while keeping first-seen order,
        // e.g. "a, b,,a" gives [a, b]; the list from toList cannot be modified.
        if (s == null || s.isBlank()) {
            return null;
        }
        return Arrays.stream(s.split(","))
                .map(String::trim)
                .filter(t -> !t.isEmpty())
                .distinct()
                .toList();
    }
}
