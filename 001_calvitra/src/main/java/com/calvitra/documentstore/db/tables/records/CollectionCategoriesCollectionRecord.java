/*
 * Holds one row of the COLLECTION_CATEGORIES_COLLECTION table as a jOOQ updatable record that
 * pairs a collection id with a collection-categories id. Each accessor reads or writes a fixed
 * field index. Together, those two indexes form the primary key that key() returns. The
 * constructors leave the record empty or fill it from arguments or a pojo, then reset the change
 * flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.CollectionCategoriesCollection;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class CollectionCategoriesCollectionRecord extends UpdatableRecordImpl<CollectionCategoriesCollectionRecord> {

	private static final long serialVersionUID = 1L;

	public void setCollectionId(Integer value) {
		set(0, value);
	}

	public Integer getCollectionId() {
		// Index 0 must stay aligned with the table's first field; the cast throws
		// ClassCastException if that field ever holds another type.
		return (Integer) get(0);
	}

	public void setCollectionCategoriesId(Integer value) {
		set(1, value);
	}

	public Integer getCollectionCategoriesId() {
		return (Integer) get(1);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record2<Integer, Integer> key() {
		// Narrowed to Record2 because the key spans both columns; for example, collection 5 in
		// category 9 yields key (5, 9), so two records with that pair address the same row.
		return (Record2<Integer, Integer>) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached CollectionCategoriesCollectionRecord
	 */
	public CollectionCategoriesCollectionRecord() {
		super(CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION);
	}

	/**
	 * Create a detached, initialised CollectionCategoriesCollectionRecord
	 */
	public CollectionCategoriesCollectionRecord(Integer collectionId, Integer collectionCategoriesId) {
		super(CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION);

		setCollectionId(collectionId);
		setCollectionCategoriesId(collectionCategoriesId);
		// The setters mark fields as changed; this call resets those flags based on which values
		// are null, which governs the columns a later insert or update writes.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised CollectionCategoriesCollectionRecord
	 */
	public CollectionCategoriesCollectionRecord(com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection value) {
		super(CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION);

		// A null pojo yields an empty record with no fields set, the same as the no-argument
		// constructor.
		if (value != null) {
			setCollectionId(value.getCollectionId());
			setCollectionCategoriesId(value.getCollectionCategoriesId());
			resetChangedOnNotNull();
		}
	}
}
