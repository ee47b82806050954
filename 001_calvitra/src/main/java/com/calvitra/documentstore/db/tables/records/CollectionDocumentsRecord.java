/*
 * Represents one COLLECTION_DOCUMENTS row that links a collection id to a rag document id, as a
 * jOOQ updatable record whose primary key is that pair. Fields are read and written by fixed
 * index. The constructors fill them from two ids or from the matching pojo before resetting the
 * change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.CollectionDocuments;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class CollectionDocumentsRecord extends UpdatableRecordImpl<CollectionDocumentsRecord> {

	private static final long serialVersionUID = 1L;

	public void setCollectionId(Integer value) {
		set(0, value);
	}

	public Integer getCollectionId() {
		return (Integer) get(0);
	}

	public void setRagDocumentId(Integer value) {
		set(1, value);
	}

	public Integer getRagDocumentId() {
		// Index 1 is the second key column; the cast assumes the table declares it as Integer.
		return (Integer) get(1);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record2<Integer, Integer> key() {
		// Composite key: collection 3 holding document 40 is key (3, 40).
		return (Record2<Integer, Integer>) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached CollectionDocumentsRecord
	 */
	public CollectionDocumentsRecord() {
		super(CollectionDocuments.COLLECTION_DOCUMENTS);
	}

	/**
	 * Create a detached, initialised CollectionDocumentsRecord
	 */
	public CollectionDocumentsRecord(Integer collectionId, Integer ragDocumentId) {
		super(CollectionDocuments.COLLECTION_DOCUMENTS);

		setCollectionId(collectionId);
		setRagDocumentId(ragDocumentId);
		// Resets the changed flags raised by the two setters, based on which ids are null.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised CollectionDocumentsRecord
	 */
	public CollectionDocumentsRecord(com.calvitra.documentstore.db.tables.pojos.CollectionDocuments value) {
		super(CollectionDocuments.COLLECTION_DOCUMENTS);

		// Null input leaves both ids unset.
		if (value != null) {
			setCollectionId(value.getCollectionId());
			setRagDocumentId(value.getRagDocumentId());
			resetChangedOnNotNull();
		}
	}
}
