package com.calvitra.spring.filter;

import jakarta.servlet.http.HttpServletRequest;

public class FilterHelper {

	private FilterHelper() {
		throw new IllegalStateException("Utility class");
	}

	// Maps the requested report to its event type code
	public static int getReportEventType(HttpServletRequest request, int eventType) {

		// A report name that matches nothing returns the caller's eventType unchanged.
		int val = eventType;
		// The report parameter must be present. getParameter returns null when it is absent, and
		// the equals calls then throw.
		String type = request.getParameter("report");

		if (type.equals("docset-concepts") || type.equals("document-concepts")) {
			val = 805;

		} else if (type.equals("document-plainlanguage")) {
			val = 801;

		} else if (type.equals("document-quality")) {
			val = 807;
		}

		return val;
	}

	// Maps the exported CSV file name to its event type code
	public static int getExportCsvEventType(HttpServletRequest request, int eventType) {

		int val = eventType;
		// The FileName parameter must be present, for the same reason as the report parameter
		// above.
		String fileName = request.getParameter("FileName");

		if (fileName.equals("Concept Tracking") || fileName.equals("Concept_Instances")) {
			val = 804;

		} else if (fileName.equals("Quality_Terms") || fileName.endsWith("Quality Report")) {
			val = 803;

		} else if (fileName.equals("Structure_Terms")) {
			val = 809;

		} else if (fileName.equals("Discovery_Instances")) {
			val = 802;
		} else if (fileName.equals("Activity")) {
			val = 815;
		} else if (fileName.equals("vitalStats")) {
			val = 816;
		}
		return val;
	}
}
