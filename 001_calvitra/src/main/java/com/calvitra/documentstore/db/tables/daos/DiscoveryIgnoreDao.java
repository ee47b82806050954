/*
 * Reads and writes per-workspace ignore settings, where each row holds an array of ignored
 * strings, who updated it, when, and whether it is locked. The workspace id is the primary key, so
 * lookups by it yield at most one row. Every other column has a multi-value lookup and an
 * inclusive range query built on the inherited DAOImpl methods.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.DiscoveryIgnore;
import com.calvitra.documentstore.db.tables.records.DiscoveryIgnoreRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class DiscoveryIgnoreDao extends DAOImpl<DiscoveryIgnoreRecord, DiscoveryIgnore, Integer> {

	public DiscoveryIgnoreDao() {
		super(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE, DiscoveryIgnore.class);
	}

	public DiscoveryIgnoreDao(Configuration configuration) {
		super(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE, DiscoveryIgnore.class,
				configuration);
	}

	// The inherited update, delete and exists methods use the workspace id returned here as the
	// key to find the stored row.
	@Override
	public Integer getId(DiscoveryIgnore object) {
		return object.getWorkspaceId();
	}

	public List<DiscoveryIgnore> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.WORKSPACE_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DiscoveryIgnore> fetchByWorkspaceId(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.WORKSPACE_ID, values);
	}

	// Returns null when no row has this workspace id, where fetchOptionalByWorkspaceId returns an
	// empty Optional instead.
	public DiscoveryIgnore fetchOneByWorkspaceId(Integer value) {
		return fetchOne(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.WORKSPACE_ID, value);
	}

	public Optional<DiscoveryIgnore> fetchOptionalByWorkspaceId(Integer value) {
		return fetchOptional(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.WORKSPACE_ID,
				value);
	}

	// Compares whole arrays by the database's array ordering. It does not test whether one string
	// is a member of the list.
	public List<DiscoveryIgnore> fetchRangeOfIgnoreList(String[] lowerInclusive, String[] upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.IGNORE_LIST,
				lowerInclusive, upperInclusive);
	}

	// Each argument is a complete array, and a row matches only when its list equals one of them
	// exactly, in the same order. To match a row listing "a" then "b", pass new String[] {"a",
	// "b"}.
	public List<DiscoveryIgnore> fetchByIgnoreList(String[]... values) {
		return fetch(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.IGNORE_LIST, values);
	}

	public List<DiscoveryIgnore> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.UPDATED_BY,
				lowerInclusive, upperInclusive);
	}

	public List<DiscoveryIgnore> fetchByUpdatedBy(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.UPDATED_BY, values);
	}

	public List<DiscoveryIgnore> fetchRangeOfLastUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.LAST_UPDATED,
				lowerInclusive, upperInclusive);
	}

	public List<DiscoveryIgnore> fetchByLastUpdated(LocalDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.LAST_UPDATED, values);
	}

	// Passing false and true as the bounds takes every row whose lock flag is not null.
	public List<DiscoveryIgnore> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.LOCKED,
				lowerInclusive, upperInclusive);
	}

	public List<DiscoveryIgnore> fetchByLocked(Boolean... values) {
		return fetch(com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE.LOCKED, values);
	}
}
