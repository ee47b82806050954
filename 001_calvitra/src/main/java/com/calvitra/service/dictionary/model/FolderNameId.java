/*
 * An id and name view of a Folder, copied once in the constructor and exposed through getters; the
 * no-argument constructor leaves both null.
 */
package com.calvitra.service.dictionary.model;

import com.calvitra.documentstore.Folder;

public class FolderNameId {
	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	Integer id;
	String name;

	public FolderNameId() {
	}

	public FolderNameId(Folder folder) {
		id = folder.getId();
		name = folder.getName();
	}
}
