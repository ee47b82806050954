/*
 * Holds folder and document ids plus selected term strings, via Lombok getters and setters.
 */
package com.calvitra.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CsvResultExportDictionarySearchRequest {
	
	private int folderId;
	private int documentId;		
	private List<String> selectedTerms;
}
