package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.UnlinkedEntity;
import com.calvitra.documentstore.db.tables.records.UnlinkedEntityRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class UnlinkedEntityDao extends DAOImpl<UnlinkedEntityRecord, UnlinkedEntity, Integer> {

    /**
     * Create a new UnlinkedEntityDao without any configuration
     */
    public UnlinkedEntityDao() {
        // With no Configuration this DAO cannot run queries until setConfiguration supplies one.
        super(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY, UnlinkedEntity.class);
    }

    /**
     * Create a new UnlinkedEntityDao with an attached configuration
     */
    public UnlinkedEntityDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY, UnlinkedEntity.class, configuration);
    }

    @Override
    public Integer getId(UnlinkedEntity object) {
        // Used by the base class for update, delete and exists calls made with a POJO. It is null
        // for a POJO that has not been inserted.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<UnlinkedEntity> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<UnlinkedEntity> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public UnlinkedEntity fetchOneById(Integer value) {
        // Returns null when no row matches, and throws if several rows match.
        return fetchOne(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<UnlinkedEntity> fetchOptionalById(Integer value) {
        // Gives an empty Optional instead of null when nothing matches.
        return fetchOptional(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UnlinkedEntity> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        // Bounds are inclusive. A null bound leaves that side open, and (10, 2) returns nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<UnlinkedEntity> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UnlinkedEntity> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        // created_by compares by collation, so the bounds "a" and "b" exclude "bob", which sorts
        // after "b".
        return fetchRange(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<UnlinkedEntity> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UnlinkedEntity> fetchRangeOfCreatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Bounds carry an offset and are compared as instants, so 10:00+01:00 is the same bound as
        // 09:00Z.
        return fetchRange(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<UnlinkedEntity> fetchByCreatedAt(OffsetDateTime... values) {
        // Only exact instants match; a stored value one microsecond away is not returned.
        return fetch(com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.CREATED_AT, values);
    }
}
