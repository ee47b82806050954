package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.tables.pojos.Filter;
import com.calvitra.documentstore.db.tables.records.FilterRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Data access for saved filters, keyed by the Integer id. Its value column is JSONB and its source
 * column maps to the EntitySource enum.
 */
public class FilterDao extends DAOImpl<FilterRecord, Filter, Integer> {

	/**
	 * Create a new FilterDao without any configuration
	 */
	public FilterDao() {
		// Detached until setConfiguration supplies a Configuration; queries before that throw.
		super(com.calvitra.documentstore.db.tables.Filter.FILTER, Filter.class);
	}

	/**
	 * Create a new FilterDao with an attached configuration
	 */
	public FilterDao(Configuration configuration) {
		super(com.calvitra.documentstore.db.tables.Filter.FILTER, Filter.class, configuration);
	}

	/**
	 * Update, delete and exists-by-POJO read the key from here, so a new Filter with a null id
	 * matches no stored row.
	 */
	@Override
	public Integer getId(Filter object) {
		return object.getId();
	}

	/**
	 * Fetch records that have <code>id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Filter> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Filter.FILTER.ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>id IN (values)</code>
	 */
	public List<Filter> fetchById(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.Filter.FILTER.ID, values);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public Filter fetchOneById(Integer value) {
		// Returns null when no filter has this id and throws TooManyRowsException when more than
		// one does.
		return fetchOne(com.calvitra.documentstore.db.tables.Filter.FILTER.ID, value);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public Optional<Filter> fetchOptionalById(Integer value) {
		return fetchOptional(com.calvitra.documentstore.db.tables.Filter.FILTER.ID, value);
	}

	/**
	 * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Filter> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Filter.FILTER.WORKSPACE_ID, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>workspace_id IN (values)</code>
	 */
	public List<Filter> fetchByWorkspaceId(Integer... values) {
		// An empty array returns an empty list. A null entry never matches filters whose
		// workspace_id is NULL.
		return fetch(com.calvitra.documentstore.db.tables.Filter.FILTER.WORKSPACE_ID, values);
	}

	/**
	 * Fetch records that have <code>user_name BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Filter> fetchRangeOfUserName(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Filter.FILTER.USER_NAME, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>user_name IN (values)</code>
	 */
	public List<Filter> fetchByUserName(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.Filter.FILTER.USER_NAME, values);
	}

	/**
	 * Fetch records that have <code>name BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Filter> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Filter.FILTER.NAME, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>name IN (values)</code>
	 */
	public List<Filter> fetchByName(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.Filter.FILTER.NAME, values);
	}

	/**
	 * Fetch records that have <code>category BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Filter> fetchRangeOfCategory(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Filter.FILTER.CATEGORY, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>category IN (values)</code>
	 */
	public List<Filter> fetchByCategory(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.Filter.FILTER.CATEGORY, values);
	}

	/**
	 * Fetch records that have <code>simple BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Filter> fetchRangeOfSimple(Boolean lowerInclusive, Boolean upperInclusive) {
		// False sorts before true, so false to true returns every row with a non-null simple. A
		// NULL never satisfies BETWEEN.
		return fetchRange(com.calvitra.documentstore.db.tables.Filter.FILTER.SIMPLE, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>simple IN (values)</code>
	 */
	public List<Filter> fetchBySimple(Boolean... values) {
		return fetch(com.calvitra.documentstore.db.tables.Filter.FILTER.SIMPLE, values);
	}

	/**
	 * Fetch records that have <code>value BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Filter> fetchRangeOfValue(JSONB lowerInclusive, JSONB upperInclusive) {
		// Rows are compared by the database's ordering of the JSONB column, not by the JSON text
		// as written.
		return fetchRange(com.calvitra.documentstore.db.tables.Filter.FILTER.VALUE, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>value IN (values)</code>
	 */
	public List<Filter> fetchByValue(JSONB... values) {
		// JSONB is stored normalised, so key order and whitespace in the given values do not
		// affect equality.
		return fetch(com.calvitra.documentstore.db.tables.Filter.FILTER.VALUE, values);
	}

	/**
	 * Fetch records that have <code>source BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Filter> fetchRangeOfSource(EntitySource lowerInclusive, EntitySource upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Filter.FILTER.SOURCE, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>source IN (values)</code>
	 */
	public List<Filter> fetchBySource(EntitySource... values) {
		// An empty array matches nothing; list every wanted EntitySource explicitly.
		return fetch(com.calvitra.documentstore.db.tables.Filter.FILTER.SOURCE, values);
	}
}
