/*
 * The four values accepted by AnalysisContext's entryPoint field.
 */
package com.calvitra.analysis.context;

public enum EntryPoint {
	FOLDER,
	DOCUMENT,
	PARAGRAPH,
	TEXT
}
