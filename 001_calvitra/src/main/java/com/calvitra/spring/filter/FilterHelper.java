/*
 * Static helpers that turn a request parameter into an AnalysisEvent code. Each one takes a
 * default event type from the caller and replaces it only when the parameter matches a known
 * report or export file name.
 */
package com.calvitra.spring.filter;

import com.calvitra.entity.AnalysisEvent;

import jakarta.servlet.http.HttpServletRequest;

public class FilterHelper {

	/**
	 * Throwing here also blocks reflective construction, so the class is used only through its
	 * static methods.
	 */
	private FilterHelper() {
		throw new IllegalStateException("Utility class");
	}

	// Maps the requested report to its event type code
	public static int getReportEventType(HttpServletRequest request, int eventType) {

		// The caller's eventType is the fallback. For example, report=summary matches no branch
		// below, so the value passed in is returned unchanged.
		int val = eventType;
		String type = request.getParameter("report");

		if (type.equals("docset-concepts") || type.equals("document-concepts")) {
			val = AnalysisEvent.FOLDER_PDF_GENERATED;

		} else if (type.equals("document-plainlanguage")) {
			val = AnalysisEvent.PLAIN_LANGUAGE_PDF_GENERATED;

		} else if (type.equals("document-quality")) {
			val = AnalysisEvent.DOCUMENT_PDF_GENERATED;
		}

		return val;
	}

	// Maps the exported CSV file name to its event type code
	public static int getExportCsvEventType(HttpServletRequest request, int eventType) {

		int val = eventType;
		String fileName = request.getParameter("FileName");

		// Matches are exact and case-sensitive, except in the quality branch, which accepts any
		// name ending in "Quality Report". For example, "Team Quality Report" maps to
		// DOCUMENT_EXPORT_GENERATED.
		if (fileName.equals("Concept Tracking") || fileName.equals("Concept_Instances")) {
			val = AnalysisEvent.FOLDER_EXPORT_GENERATED;

		} else if (fileName.equals("Quality_Terms") || fileName.endsWith("Quality Report")) {
			val = AnalysisEvent.DOCUMENT_EXPORT_GENERATED;

		} else if (fileName.equals("Structure_Terms")) {
			val = AnalysisEvent.STRUCTURE_EXPORT_GENERATED;

		} else if (fileName.equals("Discovery_Instances")) {
			val = AnalysisEvent.DISCOVERY_EXPORT_GENERATED;
		} else if (fileName.equals("Activity")) {
			val = AnalysisEvent.ACTIVITY_EXPORT_GENERATED;
		} else if (fileName.equals("vitalStats")) {
			val = AnalysisEvent.SUMMARY_REPORT_GENERATED;
		}
		return val;
	}
}
