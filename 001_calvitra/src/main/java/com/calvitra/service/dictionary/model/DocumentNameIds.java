/*
 * An id, name and folder id view of a VTDocument, exposed through getters over package-visible
 * fields.
 */
package com.calvitra.service.dictionary.model;

import com.calvitra.documentstore.VTDocument;

public class DocumentNameIds {
	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	Integer id;
	String name;
	Integer folderId;

	public Integer getFolderId() {
		return folderId;
	}

	/**
	 * Leaves all three fields null.
	 */
	public DocumentNameIds() {
	}

	/**
	 * Copies the three values once; the getters do not read the VTDocument afterwards.
	 */
	public DocumentNameIds(VTDocument vtdoc) {
		id = vtdoc.getId();
		name = vtdoc.getName();
		folderId = vtdoc.getFolderId();
	}
}
