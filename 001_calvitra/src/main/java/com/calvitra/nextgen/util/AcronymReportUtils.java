package com.calvitra.nextgen.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.acronym.AcronymTableRow;
import com.calvitra.acronym.dto.AcronymReport;
import com.calvitra.comment.anchor.AcronymAnchors;
import com.calvitra.nextgen.domain.AcronymReportCriticalitySummary;
import com.calvitra.nextgen.domain.AcronymReportStatusSummary;
import com.calvitra.nextgen.domain.enums.AcronymAnnotatedDocReportFilter;
import com.calvitra.nextgen.dto.NextgenAcronymReportSummary;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.utils.FileSystemUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FilenameUtils;

@Slf4j
public class AcronymReportUtils {

	private AcronymReportUtils() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * When acronyms or filters are null, or no filter is given, the same list comes back
	 * unchanged, meaning no filtering. Otherwise the result is a new unmodifiable list keeping
	 * rows that match any filter.
	 */
	public static List<AcronymTableRow> filterAcronyms(List<AcronymTableRow> acronyms, List<AcronymAnnotatedDocReportFilter> filters) {
		if (acronyms == null || filters == null || filters.isEmpty()) {
			return acronyms;
		}

		return acronyms.stream()
				.filter(acronym -> matchesAnyFilter(acronym, filters))
				.toList();
	}

	/**
	 * Determines whether the given acronym matches at least one of the given filter categories
	 *
	 * @param acronym the acronym
	 * @param filters the active report filters. Will not be null and will contain at least one entry.
	 * @return true if the acronym matches at least one active filter, false otherwise
	 */
	private static boolean matchesAnyFilter(AcronymTableRow acronym, List<AcronymAnnotatedDocReportFilter> filters) {
		for (AcronymAnnotatedDocReportFilter filter : filters) {
			if (matchesFilter(acronym, filter)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines whether the given acronym matches a single filter category
	 *
	 * @return true if the acronym matches the filter, false otherwise
	 */
	private static boolean matchesFilter(AcronymTableRow acronym, AcronymAnnotatedDocReportFilter filter) {
		String status = acronym.getStatus();
		// Rows without a status never match, so they are dropped whenever any filter is active.
		if (status == null) return false;

		// The switch has no default, so a new filter constant will not compile until it gets a
		// case here.
		return switch (filter) {
			// Defined rows may carry either the symbol form or the word, so both are accepted.
			case DEFINED -> "\u2714".equals(status) || "Defined".equals(status);
			case NOT_DEFINED -> "Not defined".equals(status);
			case USED_BEFORE -> "Used before definition".equals(status);
			case REPEATED -> "Repeated definition".equals(status);
			case CONFLICTING -> "Conflicting definitions".equals(status);
		};
	}

	/**
	 * Returns null when the proxy lookup throws NumberFormatException, and callers must handle
	 * that. Other exceptions propagate.
	 */
	public static File getDocumentFile(int nextgenDocumentId) {
		File docFile = null;
		try {
			docFile = FileSystemUtils.proxy(nextgenDocumentId);
		} catch (NumberFormatException e) {
			log.error(e.getMessage(), e);
		}
		return docFile;
	}

	public static String getAnnotatedDocPath(NextgenDocument nextgenDocument, File annotatedDocx, String reportsPath) throws IOException {
		if (!new File(reportsPath).exists()) {
			// mkdir creates only the last directory, so the parent of reportsPath must already
			// exist.
			new File(reportsPath).mkdir();
		}
		// A file with the same name in reportsPath is overwritten, and annotatedDocx no longer
		// exists at its old path afterwards.
		Files.move(annotatedDocx.toPath(), new File(reportsPath + File.separator + annotatedDocx.getName()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// For example, "Bid v2.pdf" gives "Bid v2 Annotated Document.docx", encoded as
		// "Bid+v2+Annotated+Document.docx".
		String downloadFilename = FilenameUtils.removeExtension(nextgenDocument.getName()) + " Annotated Document.docx";
		return ("/report?filename=" + annotatedDocx.getName() + "&downloadFilename=" + URLEncoder.encode(downloadFilename, StandardCharsets.UTF_8));
	}

	/**
	 * Merges a freshly extracted acronym report with the acronyms of an existing report. Rows are matched by anchor
	 * (see {@link AcronymAnchors}):
	 * <ul>
	 *   <li>New rows whose anchor matches an existing row: the existing row is kept.</li>
	 *   <li>New rows whose anchor has no match: the new row is used.</li>
	 *   <li>Existing rows absent from the new extraction: dropped.</li>
	 * </ul>
	 */
	public static List<AcronymTableRow> mergeAcronymReports(AcronymReport existingReport, AcronymReport newReport) {
		// With no new acronyms, the result is empty and every existing row is dropped.
		if (newReport.getAcronyms() == null) {
			return Collections.emptyList();
		}

		Map<String, AcronymTableRow> existingByAnchor = indexByAnchor(existingReport.getAcronyms());

		List<AcronymTableRow> newAcronyms = newReport.getAcronyms();
		// anchorsFor must return one anchor per row in the same order, because index i pairs
		// anchor and row.
		List<String> newAnchors = AcronymAnchors.anchorsFor(newAcronyms);
		// The result keeps the size and order of the new report.
		List<AcronymTableRow> mergedAcronyms = new ArrayList<>(newAcronyms.size());
		for (int i = 0; i < newAcronyms.size(); i++) {
			AcronymTableRow existingAcronym = existingByAnchor.get(newAnchors.get(i));
			// no existing row with this anchor, so take the new row
			mergedAcronyms.add(Objects.requireNonNullElse(existingAcronym, newAcronyms.get(i)));
		}
		return mergedAcronyms;
	}

	/**
	 * Indexes rows by anchor for constant-time matching. When several rows share an anchor, the first one is kept.
	 */
	private static Map<String, AcronymTableRow> indexByAnchor(List<AcronymTableRow> rows) {
		List<String> anchors = AcronymAnchors.anchorsFor(rows);
		Map<String, AcronymTableRow> byAnchor = new HashMap<>();
		for (int i = 0; i < anchors.size(); i++) {
			byAnchor.putIfAbsent(anchors.get(i), rows.get(i));
		}
		return byAnchor;
	}

	public static void setSummaryFields(NextgenAcronymReportSummary summary, org.jooq.Record record, ObjectMapper objectMapper) {
		// Each summary is parsed on its own. A null column or a parse failure leaves that field
		// unset, and failures are logged without rethrowing.
		String statusSummaryJson = record.get("statusSummaryJson", String.class);
		if (statusSummaryJson != null) {
			try {
				summary.setStatusSummary(objectMapper.readValue(statusSummaryJson, AcronymReportStatusSummary.class));
			} catch (Exception e) {
				log.error("Error deserializing statusSummaryJson: {}", e.getMessage());
			}
		}
		String criticalitySummaryJson = record.get("criticalitySummaryJson", String.class);
		if (criticalitySummaryJson != null) {
			try {
				summary.setCriticalitySummary(objectMapper.readValue(criticalitySummaryJson, AcronymReportCriticalitySummary.class));
			} catch (Exception e) {
				log.error("Error deserializing criticalitySummaryJson: {}", e.getMessage());
			}
		}
	}
}
