/*
 * Gives typed read access to the KANBAN_GATE_RESPONSE table through jOOQ's DAOImpl, which supplies
 * the writes and maps each row to a KanbanGateResponse object. Each finder hands one column
 * constant and the caller's values to an inherited helper that runs a single SELECT over the
 * table. Rows are tied to a move through MOVE_ID, so fetchByMoveId loads the stored question and
 * answer rows for given moves. The POSITION finders select by that number but leave the result
 * unordered.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse;
import com.calvitra.documentstore.db.tables.records.KanbanGateResponseRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

public class KanbanGateResponseDao extends DAOImpl<KanbanGateResponseRecord, KanbanGateResponse, Integer> {

    /**
     * No Configuration is attached, so setConfiguration has to be called before any query can run.
     */
    public KanbanGateResponseDao() {
        super(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE, com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse.class);
    }

    /**
     * Queries from this DAO run through the given Configuration's connection and dialect.
     */
    public KanbanGateResponseDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE, com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse.class, configuration);
    }

    /**
     * Provides the primary key that the inherited update, delete and exists methods use to match
     * an object to its row.
     */
    @Override
    public Integer getId(com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse object) {
        return object.getId();
    }

    /**
     * Both bounds are inclusive, and a null bound drops that side: (null, null) returns every
     * response row.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.ID, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.ID, values);
    }

    /**
     * Returns null when no row has this id, and throws if more than one row is found.
     */
    public com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.ID, value);
    }

    public Optional<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.ID, value);
    }

    /**
     * Inclusive on both ends, so (7, 9) returns the responses recorded for moves 7, 8 and 9
     * together.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchRangeOfMoveId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.MOVE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Several move ids are combined into one IN list. Calling with none returns an empty list.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchByMoveId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.MOVE_ID, values);
    }

    /**
     * Selects by position across all moves, since the move id is not part of this condition.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchRangeOfPosition(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.POSITION, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchByPosition(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.POSITION, values);
    }

    /**
     * Question text compares by database collation, so ("A", "B") includes "Approve?" but not
     * "Budget?", which sorts after "B".
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchRangeOfQuestionText(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.QUESTION_TEXT, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchByQuestionText(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.QUESTION_TEXT, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchRangeOfQuestionType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.QUESTION_TYPE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchByQuestionType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.QUESTION_TYPE, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchRangeOfAnswer(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.ANSWER, lowerInclusive, upperInclusive);
    }

    /**
     * Matches whole stored answers exactly. A row with a null answer is never returned, even if
     * null is among the values.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanGateResponse> fetchByAnswer(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanGateResponse.KANBAN_GATE_RESPONSE.ANSWER, values);
    }
}
