package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.EntityAssignment;
import com.calvitra.documentstore.db.tables.records.EntityAssignmentRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for the ENTITY_ASSIGNMENT table, keyed by an Integer id. Each finder filters on one
 * column only, so none of them selects by entity_type and entity_id together.
 */
public class EntityAssignmentDao extends DAOImpl<EntityAssignmentRecord, EntityAssignment, Integer> {

    /**
     * Create a new EntityAssignmentDao without any configuration
     */
    public EntityAssignmentDao() {
        // With no configuration, no query can run until setConfiguration is called.
        super(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT, EntityAssignment.class);
    }

    /**
     * Create a new EntityAssignmentDao with an attached configuration
     */
    public EntityAssignmentDao(Configuration configuration) {
        // Every query from this DAO runs with the connection and dialect this configuration
        // supplies.
        super(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT, EntityAssignment.class, configuration);
    }

    @Override
    public Integer getId(EntityAssignment object) {
        // The base DAO reads the key through this for updates, deletes and existence checks. A
        // null id has no row to match.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EntityAssignment> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, so fetchRangeOfId(5, 7) returns ids 5, 6 and 7.
        // fetchRangeOfId(7, 5) returns nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<EntityAssignment> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public EntityAssignment fetchOneById(Integer value) {
        // Returns null when no row has this id. As the key, id matches at most one row; more would
        // make jOOQ throw TooManyRowsException.
        return fetchOne(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<EntityAssignment> fetchOptionalById(Integer value) {
        // No match gives an empty Optional instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EntityAssignment> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<EntityAssignment> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>entity_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EntityAssignment> fetchRangeOfEntityType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ENTITY_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>entity_type IN (values)</code>
     */
    public List<EntityAssignment> fetchByEntityType(String... values) {
        // The result is not narrowed by entity_id, so every assignment of that type comes back.
        return fetch(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ENTITY_TYPE, values);
    }

    /**
     * Fetch records that have <code>entity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EntityAssignment> fetchRangeOfEntityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ENTITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>entity_id IN (values)</code>
     */
    public List<EntityAssignment> fetchByEntityId(Integer... values) {
        // The result is not narrowed by entity_type, so rows of every type that carry this entity
        // id come back together.
        return fetch(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ENTITY_ID, values);
    }

    /**
     * Fetch records that have <code>user_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EntityAssignment> fetchRangeOfUserId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_id IN (values)</code>
     */
    public List<EntityAssignment> fetchByUserId(Integer... values) {
        // Duplicate ids do not duplicate rows, no values return an empty list, and null never
        // matches.
        return fetch(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.USER_ID, values);
    }

    /**
     * Fetch records that have <code>assigned_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EntityAssignment> fetchRangeOfAssignedBy(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ASSIGNED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_by IN (values)</code>
     */
    public List<EntityAssignment> fetchByAssignedBy(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ASSIGNED_BY, values);
    }

    /**
     * Fetch records that have <code>assigned_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EntityAssignment> fetchRangeOfAssignedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // assigned_at uses OffsetDateTime, unlike the LocalDateTime timestamps of the other
        // tables, so each bound carries its own offset.
        return fetchRange(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ASSIGNED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_at IN (values)</code>
     */
    public List<EntityAssignment> fetchByAssignedAt(OffsetDateTime... values) {
        // This is an exact match down to the fraction of a second. A value truncated to whole
        // seconds misses rows stored with finer precision.
        return fetch(com.calvitra.documentstore.db.tables.EntityAssignment.ENTITY_ASSIGNMENT.ASSIGNED_AT, values);
    }
}
