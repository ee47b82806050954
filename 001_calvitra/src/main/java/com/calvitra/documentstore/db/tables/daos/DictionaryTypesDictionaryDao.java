/*
 * Maps rows of the table that links dictionaries to dictionary types into
 * DictionaryTypesDictionary objects. Both columns together form the primary key, and each column
 * has its own lookups and inclusive range queries. Every query goes through the inherited DAOImpl
 * methods against the Configuration the DAO holds.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.DictionaryTypesDictionary;
import com.calvitra.documentstore.db.tables.records.DictionaryTypesDictionaryRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class DictionaryTypesDictionaryDao extends
		DAOImpl<DictionaryTypesDictionaryRecord, DictionaryTypesDictionary, Record2<Integer, Integer>> {

	// No Configuration is passed here, so setConfiguration must be called before any query runs.
	public DictionaryTypesDictionaryDao() {
		super(com.calvitra.documentstore.db.tables.DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY,
				DictionaryTypesDictionary.class);
	}

	public DictionaryTypesDictionaryDao(Configuration configuration) {
		super(com.calvitra.documentstore.db.tables.DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY,
				DictionaryTypesDictionary.class, configuration);
	}

	// Argument order must match the primary key's column order, dictionary id then dictionary
	// types id. The inherited update, delete and exists methods compare this record with the
	// stored key, so swapping the arguments would look for (7, 3) instead of (3, 7).
	@Override
	public Record2<Integer, Integer> getId(DictionaryTypesDictionary object) {
		return compositeKeyRecord(object.getDictionaryId(), object.getDictionaryTypesId());
	}

	public List<DictionaryTypesDictionary> fetchRangeOfDictionaryId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(
				com.calvitra.documentstore.db.tables.DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY.DICTIONARY_ID,
				lowerInclusive, upperInclusive);
	}

	// One dictionary id can return several rows, one for each linked type. Calling with no values
	// gives an empty list.
	public List<DictionaryTypesDictionary> fetchByDictionaryId(Integer... values) {
		return fetch(
				com.calvitra.documentstore.db.tables.DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY.DICTIONARY_ID,
				values);
	}

	public List<DictionaryTypesDictionary> fetchRangeOfDictionaryTypesId(Integer lowerInclusive,
			Integer upperInclusive) {
		return fetchRange(
				com.calvitra.documentstore.db.tables.DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY.DICTIONARY_TYPES_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DictionaryTypesDictionary> fetchByDictionaryTypesId(Integer... values) {
		return fetch(
				com.calvitra.documentstore.db.tables.DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY.DICTIONARY_TYPES_ID,
				values);
	}
}
