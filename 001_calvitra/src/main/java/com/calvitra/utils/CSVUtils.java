/*
 * Reads, writes and sends CSV data with attention to character encoding. Incoming files go through
 * determineStreamReader, which uses a byte order mark when there is one and otherwise falls back
 * to charset detection over the whole file. processCSVFile parses the file row by row, cleans each
 * cell and hands it to a consumer. The older export path writes text to a temporary file in a
 * detected encoding and streams it to an HTTP response as an attachment. Smaller helpers turn rows
 * into CSV text, map format names to Apache Commons CSV formats and split comma lists.
 */
package com.calvitra.utils;

import au.com.bytecode.opencsv.CSVReader;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.calvitra.common.WebServiceHelper;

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
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.text.StringEscapeUtils;

public class CSVUtils {
	/**
	 * Passed to CSVReader as the escape character, so backslashes in data stay literal; quotes
	 * inside quoted fields are still read by doubling them.
	 */
	public static final char NO_ESCAPE_CHARACTER = 0;

	/**
	 * Throwing here blocks instantiation even by reflection; every member is static.
	 */
	private CSVUtils() {
		throw new IllegalStateException("Utility class");
	}

	@Deprecated
	public static void createCSVFileForExport(String fileName, String details, HttpServletRequest request, HttpServletResponse response) throws IOException {
		createCSVFileForExport(fileName, details, request, response, false);
	}

	@Deprecated
	public static void createCSVFileForExport(String fileName, String details, HttpServletRequest request, HttpServletResponse response, boolean needsHTMLEscaping) throws IOException {
		// Keeping only the last path component stops separators in fileName from placing the temp
		// file outside its directory; names shorter than three characters are padded, e.g. "a"
		// becomes "axx".
		StringBuilder tempFileName = new StringBuilder(Paths.get(fileName).getFileName().toString());
		while (tempFileName.length() < 3) {
			tempFileName.append("x");
		}

		// Each call gets its own fresh directory, so concurrent exports with the same name do not
		// collide; the finally block removes it.
		Path csvTmpDir = Files.createTempDirectory("csv-export-");
		File tempFile = csvTmpDir.resolve(tempFileName + ".tmp").toFile();
		try {
			// Encoding is detected on exactly the text that gets written below, unescaped when the
			// flag is set, so the bytes on disk match the charset named in the header.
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

				// For Firefox, non-ASCII characters in the name are replaced by '?' during
				// US-ASCII conversion; other browsers get the name run through
				// WebServiceHelper.encodeURLParameter.
				if (request.getHeader("User-Agent") != null && request.getHeader("User-Agent").toLowerCase().contains("firefox")) {
					fileName = new String(fileName.getBytes(StandardCharsets.US_ASCII));
				} else {
					fileName = WebServiceHelper.encodeURLParameter(fileName);
				}



				// A file named "report" written as UTF-8 downloads as "report.csv.utf-8"; one
				// written as WINDOWS-1252 downloads as "report.csv".
				response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + ".csv" + (encoding.equalsIgnoreCase(StandardCharsets.UTF_8.toString()) ? ".utf-8" : "")  + "\"");


				// Reads until the buffer offset reaches the file size; the content length set
				// above uses the same size.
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
			// The file is deleted before its directory because Files.deleteIfExists fails on a
			// non-empty directory.
			Files.deleteIfExists(tempFile.toPath());
			Files.deleteIfExists(csvTmpDir);
		}
	}

	/**
	 * Loads the whole file into memory and delegates to the byte-array overload.
	 */
	public static String determineEncoding(File csvFile) throws IOException {
		byte[] inputStreamToDetect;
		try(FileInputStream csvStream = new FileInputStream(csvFile)) {
			inputStreamToDetect = IOUtils.toByteArray(csvStream);
			return determineEncoding(inputStreamToDetect);
		}
	}

	/**
	 * Renders rows with opencsv's default settings into a string.
	 */
	public static String formatToCSV(List<String[]> data) throws IOException {
		try (StringWriter writer = new StringWriter();
			 au.com.bytecode.opencsv.CSVWriter csvWriter = new au.com.bytecode.opencsv.CSVWriter(writer)) {
			csvWriter.writeAll(data);

			return writer.toString();
		}
	}

	public static String determineEncoding(String contents) {
		//if the text survives a Windows-1252 round trip unchanged, presume Windows-1252
		if (canEncodeStringAsExtendedAscii(contents))
			return "WINDOWS-1252";

		// Reached only when some character would be lost in Windows-1252, so the bytes are left to
		// the charset detector.
		byte[] inputStreamToDetect = contents.getBytes();
		return determineEncoding(inputStreamToDetect);
	}

	public static boolean canEncodeStringAsExtendedAscii(String contents) {
		try {
			// "café" survives both round trips and gives true; "日本" turns into "??" in
			// Windows-1252, differs from the UTF-8 round trip, and gives false.
			return (new String(contents.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8).equals(new String(contents.getBytes("Windows-1252"), "Windows-1252")));
		} catch (UnsupportedEncodingException e) {
			// ignore as will only occur if Windows-1252 is an unsupported encoding
		}
		// Reached only when the JVM lacks Windows-1252.
		return false;
	}

	/**
	 * Collects every ICU4J candidate by name; if a name repeats, the later confidence overwrites
	 * the earlier one. Then the highest confidence is picked. Candidates UTF-8 at 80 and
	 * ISO-8859-1 at 40 give "UTF-8". Ties keep whichever comes first in HashMap order, and no
	 * candidates at all gives "Cp1252".
	 */
	public static String determineEncoding(byte[] inputStreamToDetect) {
		CharsetDetector detector = new CharsetDetector();
		detector.setText(inputStreamToDetect);
		Map<String, Integer> charsetMap = new HashMap<String, Integer>();

		for (CharsetMatch match : detector.detectAll()) {
			String charset = match.getName();
			int confidence = match.getConfidence();
			charsetMap.put(charset, confidence);
		}

		Map.Entry<String, Integer> maxEntry = null;
		for (Map.Entry<String, Integer> entry : charsetMap.entrySet()) {
			if (maxEntry == null || (entry.getValue().compareTo(maxEntry.getValue()) > 0))
				maxEntry = entry;
		}
		if (maxEntry != null)
			return maxEntry.getKey();
		else
			return "Cp1252";
	}

	/**
	 * Rows reach the consumer one at a time in file order, after each cell goes through
	 * XMLUtils.removeAsciiControlCharacters; closing the CSVReader also closes the reader opened
	 * here.
	 */
	public static void processCSVFile(File csvFile, Consumer<String[]> csvConsumeRowFunction) throws IOException {
		InputStreamReader reader = determineStreamReader(csvFile);

		try (CSVReader csvReader = new CSVReader(reader, ',', '"', NO_ESCAPE_CHARACTER)) {
			String line[];
			while ((line = csvReader.readNext()) != null) { //Reader.readNext handles double-quote escape characters automatically!
				line = Arrays.stream(line).map(XMLUtils::removeAsciiControlCharacters).toArray(String[]::new);
				csvConsumeRowFunction.accept(line);
			}
		}
	}

	/**
	 * The caller owns the returned reader and must close it.
	 */
	public static InputStreamReader determineStreamReader(File csvFile) throws IOException {
		FileInputStream csvStream = new FileInputStream(csvFile);
		BOMInputStream bOMInputStream = new BOMInputStream(csvStream,
				ByteOrderMark.UTF_8,
				ByteOrderMark.UTF_16BE,
				ByteOrderMark.UTF_16LE,
				ByteOrderMark.UTF_32BE,
				ByteOrderMark.UTF_32LE
				);

		ByteOrderMark bom = bOMInputStream.getBOM();
		InputStreamReader reader;
		if (bom != null) {
			String charsetName = bom.getCharsetName();
			// BOMInputStream skips the detected mark, so the reader starts at the first real
			// character.
			reader = new InputStreamReader(new BufferedInputStream(bOMInputStream), charsetName);
		} else {
			// Detection reads the whole file through its own stream, so reading is restarted on a
			// fresh stream rather than the BOM probe.
			csvStream.close();
			csvStream = new FileInputStream(csvFile);
			String encoding = CSVUtils.determineEncoding(csvFile);
			reader = new InputStreamReader(csvStream, encoding);
		}
		return reader;
	}

	/**
	 * Matches predefined format names regardless of case, so "excel" returns the EXCEL format; an
	 * unknown name throws instead of falling back to a default.
	 */
	public static CSVFormat csvFormatFromString(String name) {
		for (CSVFormat.Predefined p : CSVFormat.Predefined.values()) {
			if (p.name().equalsIgnoreCase(name)) {
				return p.getFormat();
			}
		}
		throw new IllegalArgumentException("Unknown Apache Commons CSV format: " + name);
	}

	/**
	 * Null or blank input returns null, not an empty list. Otherwise " a, b,,a " gives [a, b]:
	 * parts are trimmed, empty ones dropped, duplicates removed in first-seen order. The list from
	 * Stream.toList cannot be modified.
	 */
	public static List<String> getCsvValues(String s) {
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
