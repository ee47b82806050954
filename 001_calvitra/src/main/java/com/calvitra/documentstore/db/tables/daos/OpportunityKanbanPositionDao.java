package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunityKanbanPosition;
import com.calvitra.documentstore.db.tables.records.OpportunityKanbanPositionRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Uses a single integer id as the key. opportunity_id also has fetchOne and fetchOptional finders,
 * so each opportunity is treated as having at most one position row.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityKanbanPositionDao
    extends DAOImpl<OpportunityKanbanPositionRecord, OpportunityKanbanPosition, Integer> {

    /**
     * Create a new OpportunityKanbanPositionDao without any configuration
     */
    public OpportunityKanbanPositionDao() {
        // A DAO built this way has no configuration, so it cannot run queries until
        // setConfiguration is called.
        super(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION, OpportunityKanbanPosition.class);
    }

    /**
     * Create a new OpportunityKanbanPositionDao with an attached configuration
     */
    public OpportunityKanbanPositionDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION, OpportunityKanbanPosition.class, configuration);
    }

    @Override
    public Integer getId(OpportunityKanbanPosition object) {
        // Only the id is used to find the row for update, delete and existence checks.
        // opportunity_id plays no part in that.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityKanbanPosition> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound removes that side of the range. For example, (null, 10) fetches id <= 10,
        // and two null bounds fetch every row.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<OpportunityKanbanPosition> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public OpportunityKanbanPosition fetchOneById(Integer value) {
        // Returns null when no row matches and throws TooManyRowsException when more than one row
        // matches.
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<OpportunityKanbanPosition> fetchOptionalById(Integer value) {
        // Performs the same lookup but wraps the result in Optional. An empty Optional means no
        // row matched, and more than one match still throws.
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.ID, value);
    }

    /**
     * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityKanbanPosition> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>opportunity_id IN (values)</code>
     */
    public List<OpportunityKanbanPosition> fetchByOpportunityId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID, values);
    }

    /**
     * Fetch a unique record that has <code>opportunity_id = value</code>
     */
    public OpportunityKanbanPosition fetchOneByOpportunityId(Integer value) {
        // Throws TooManyRowsException if the table ever holds two position rows for the same
        // opportunity.
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID, value);
    }

    /**
     * Fetch a unique record that has <code>opportunity_id = value</code>
     */
    public Optional<OpportunityKanbanPosition> fetchOptionalByOpportunityId(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID, value);
    }

    /**
     * Fetch records that have <code>column_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityKanbanPosition> fetchRangeOfColumnId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.COLUMN_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>column_id IN (values)</code>
     */
    public List<OpportunityKanbanPosition> fetchByColumnId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.COLUMN_ID, values);
    }

    /**
     * Fetch records that have <code>position BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityKanbanPosition> fetchRangeOfPosition(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, so the range 2..4 returns positions 2, 3 and 4.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.POSITION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>position IN (values)</code>
     */
    public List<OpportunityKanbanPosition> fetchByPosition(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.POSITION, values);
    }

    /**
     * Fetch records that have <code>moved_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityKanbanPosition> fetchRangeOfMovedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no offset, so the bounds are compared against the stored
        // wall-clock values as they are.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.MOVED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>moved_at IN (values)</code>
     */
    public List<OpportunityKanbanPosition> fetchByMovedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.MOVED_AT, values);
    }
}
