package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.KanbanStageMove;
import com.calvitra.documentstore.db.tables.records.KanbanStageMoveRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The this-escape entry only quiets the javac lint about a constructor exposing this before it
 * finishes; the other entries mute every other warning in this class.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class KanbanStageMoveDao extends DAOImpl<KanbanStageMoveRecord, KanbanStageMove, Integer> {

    /**
     * Create a new KanbanStageMoveDao without any configuration
     */
    public KanbanStageMoveDao() {
        // No configuration is attached here, so queries can run only after one is supplied through
        // setConfiguration.
        super(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE, KanbanStageMove.class);
    }

    /**
     * Create a new KanbanStageMoveDao with an attached configuration
     */
    public KanbanStageMoveDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE, KanbanStageMove.class, configuration);
    }

    // DAOImpl reads this value as the primary key for update, delete and exists calls, so a pojo
    // must carry its id before it is passed to them.
    @Override
    public Integer getId(KanbanStageMove object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive: fetchRangeOfId(10, 20) can return up to 11 rows, ids 10
        // through 20. A lower bound above the upper one matches nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<KanbanStageMove> fetchById(Integer... values) {
        // Each value becomes one IN entry. No values gives an empty list, and a null entry never
        // matches because SQL treats a comparison with null as unknown.
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public KanbanStageMove fetchOneById(Integer value) {
        // Returns null when no row has this id; jOOQ throws instead of picking one if more than
        // one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<KanbanStageMove> fetchOptionalById(Integer value) {
        // Same lookup as fetchOneById, but an absent row comes back as an empty Optional rather
        // than null.
        return fetchOptional(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<KanbanStageMove> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>board_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfBoardType(String lowerInclusive, String upperInclusive) {
        // Text bounds follow the column's collation: BETWEEN 'a' AND 'b' includes "a" and "ab" but
        // not "ba", since "ba" sorts after "b".
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.BOARD_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>board_type IN (values)</code>
     */
    public List<KanbanStageMove> fetchByBoardType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.BOARD_TYPE, values);
    }

    /**
     * Fetch records that have <code>entity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfEntityId(Long lowerInclusive, Long upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.ENTITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>entity_id IN (values)</code>
     */
    public List<KanbanStageMove> fetchByEntityId(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.ENTITY_ID, values);
    }

    /**
     * Fetch records that have <code>moved_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfMovedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.MOVED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>moved_by IN (values)</code>
     */
    public List<KanbanStageMove> fetchByMovedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.MOVED_BY, values);
    }

    /**
     * Fetch records that have <code>moved_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfMovedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // moved_at is a LocalDateTime with no offset, so the bounds are compared as plain
        // date-times and no zone shift is applied.
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.MOVED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>moved_at IN (values)</code>
     */
    public List<KanbanStageMove> fetchByMovedAt(LocalDateTime... values) {
        // Matching is exact to the stored precision; a time that differs by a fraction of a second
        // is not returned.
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.MOVED_AT, values);
    }

    /**
     * Fetch records that have <code>from_stage_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfFromStageName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.FROM_STAGE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>from_stage_name IN (values)</code>
     */
    public List<KanbanStageMove> fetchByFromStageName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.FROM_STAGE_NAME, values);
    }

    /**
     * Fetch records that have <code>to_stage_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfToStageName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.TO_STAGE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>to_stage_name IN (values)</code>
     */
    public List<KanbanStageMove> fetchByToStageName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.TO_STAGE_NAME, values);
    }

    /**
     * Fetch records that have <code>direction BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfDirection(String lowerInclusive, String upperInclusive) {
        // Like the other text ranges, this is ordered by collation, so only values that sort
        // between the two bounds are included.
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.DIRECTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>direction IN (values)</code>
     */
    public List<KanbanStageMove> fetchByDirection(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.DIRECTION, values);
    }

    /**
     * Fetch records that have <code>gate_outcome BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfGateOutcome(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.GATE_OUTCOME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>gate_outcome IN (values)</code>
     */
    public List<KanbanStageMove> fetchByGateOutcome(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.GATE_OUTCOME, values);
    }

    /**
     * Fetch records that have <code>skip_note BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfSkipNote(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.SKIP_NOTE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>skip_note IN (values)</code>
     */
    public List<KanbanStageMove> fetchBySkipNote(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.SKIP_NOTE, values);
    }

    /**
     * Fetch records that have <code>move_group_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageMove> fetchRangeOfMoveGroupId(UUID lowerInclusive, UUID upperInclusive) {
        // BETWEEN follows the database's ordering of uuid values, which need not match the order
        // in which the ids were made.
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.MOVE_GROUP_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>move_group_id IN (values)</code>
     */
    public List<KanbanStageMove> fetchByMoveGroupId(UUID... values) {
        // One id returns every row that carries it, so the list may hold several moves.
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageMove.KANBAN_STAGE_MOVE.MOVE_GROUP_ID, values);
    }
}
