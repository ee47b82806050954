package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Workspaces;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class WorkspacesDao extends DAOImpl<WorkspacesRecord, Workspaces, Integer> {

    /**
     * Create a new WorkspacesDao without any configuration
     */
    public WorkspacesDao() {
        // Without a Configuration, setConfiguration must be called before any fetch can reach a
        // database.
        super(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES, Workspaces.class);
    }

    /**
     * Create a new WorkspacesDao with an attached configuration
     */
    public WorkspacesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES, Workspaces.class, configuration);
    }

    @Override
    public Integer getId(Workspaces object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>WORKSPACE_NAME BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Workspaces> fetchRangeOfWorkspaceName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.WORKSPACE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>WORKSPACE_NAME IN (values)</code>
     */
    public List<Workspaces> fetchByWorkspaceName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.WORKSPACE_NAME, values);
    }

    /**
     * Fetch records that have <code>ACTIVE BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Workspaces> fetchRangeOfActive(Boolean lowerInclusive, Boolean upperInclusive) {
        // ACTIVE is a boolean, so (true, true) matches the same rows as fetchByActive(true). Rows
        // with a null ACTIVE match neither.
        return fetchRange(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.ACTIVE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ACTIVE IN (values)</code>
     */
    public List<Workspaces> fetchByActive(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.ACTIVE, values);
    }

    /**
     * Fetch records that have <code>DATE_MODIFIED BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Workspaces> fetchRangeOfDateModified(LocalDate lowerInclusive, LocalDate upperInclusive) {
        // LocalDate bounds are whole days and both are inclusive, so a range from a day to the
        // same day returns that day's rows.
        return fetchRange(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.DATE_MODIFIED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>DATE_MODIFIED IN (values)</code>
     */
    public List<Workspaces> fetchByDateModified(LocalDate... values) {
        return fetch(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.DATE_MODIFIED, values);
    }

    /**
     * Fetch records that have <code>LAST_SIGN_IN BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Workspaces> fetchRangeOfLastSignIn(LocalDate lowerInclusive, LocalDate upperInclusive) {
        // Rows with a null LAST_SIGN_IN fall outside every range. A null bound only leaves that
        // side open.
        return fetchRange(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.LAST_SIGN_IN, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>LAST_SIGN_IN IN (values)</code>
     */
    public List<Workspaces> fetchByLastSignIn(LocalDate... values) {
        return fetch(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.LAST_SIGN_IN, values);
    }

    /**
     * Fetch records that have <code>ID BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Workspaces> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ID IN (values)</code>
     */
    public List<Workspaces> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public Workspaces fetchOneById(Integer value) {
        // Returns null when no workspace has this ID, so callers must check before using the
        // result.
        return fetchOne(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public Optional<Workspaces> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.ID, value);
    }

    /**
     * Fetch records that have <code>NOTES BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Workspaces> fetchRangeOfNotes(String lowerInclusive, String upperInclusive) {
        // Text ranges use the database collation rather than String.compareTo. Rows with a null
        // NOTES never match.
        return fetchRange(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.NOTES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>NOTES IN (values)</code>
     */
    public List<Workspaces> fetchByNotes(String... values) {
        // IN compares whole values, so a fragment of NOTES finds nothing. An empty array returns
        // an empty list.
        return fetch(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.NOTES, values);
    }

    /**
     * Fetch records that have <code>REVISION BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Workspaces> fetchRangeOfRevision(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // REVISION is a LocalDateTime with no offset, so the bounds are compared with the stored
        // local values and no time-zone conversion.
        return fetchRange(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.REVISION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>REVISION IN (values)</code>
     */
    public List<Workspaces> fetchByRevision(LocalDateTime... values) {
        // An exact match needs the full stored precision. A value truncated to seconds misses rows
        // that have fractional seconds.
        return fetch(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.REVISION, values);
    }

    /**
     * Fetch records that have <code>DEFAULT_DOCSET_SETTINGS BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Workspaces> fetchRangeOfDefaultDocsetSettings(String lowerInclusive, String upperInclusive) {
        // DEFAULT_DOCSET_SETTINGS is matched as plain text, so equal settings written with
        // different spacing or order count as different values.
        return fetchRange(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.DEFAULT_DOCSET_SETTINGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>DEFAULT_DOCSET_SETTINGS IN (values)</code>
     */
    public List<Workspaces> fetchByDefaultDocsetSettings(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES.DEFAULT_DOCSET_SETTINGS, values);
    }
}
