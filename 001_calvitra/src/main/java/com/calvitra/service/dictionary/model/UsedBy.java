/*
 * Pairs a FolderNameId list with a DocumentNameIds list, set through the all-arguments constructor
 * or the setters.
 */
package com.calvitra.service.dictionary.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@AllArgsConstructor
public class UsedBy {

	@Getter
	@Setter
	private List<FolderNameId> folders;

	@Getter
	@Setter
	private List<DocumentNameIds> documents;

}
