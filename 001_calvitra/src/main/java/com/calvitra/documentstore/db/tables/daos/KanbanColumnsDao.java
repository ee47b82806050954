/*
 * Gives typed read access to the KANBAN_COLUMNS table through jOOQ's DAOImpl, which adds insert,
 * update, delete and findById and maps rows to KanbanColumns objects. Each finder names one column
 * and passes the caller's values to an inherited helper, which runs one SELECT over the table and
 * returns the matching rows. Columns link to boards through BOARD_ID, so fetchByBoardId is how the
 * columns of given boards are loaded. None of the finders adds an ORDER BY, so callers that need
 * columns in board order must sort on position themselves.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.KanbanColumns;
import com.calvitra.documentstore.db.tables.records.KanbanColumnsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

public class KanbanColumnsDao extends DAOImpl<KanbanColumnsRecord, KanbanColumns, Integer> {

    /**
     * No Configuration is attached, so one has to be set through setConfiguration before any
     * finder or inherited write can reach a database.
     */
    public KanbanColumnsDao() {
        super(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS, com.calvitra.documentstore.db.tables.pojos.KanbanColumns.class);
    }

    /**
     * All queries from this DAO run on the given Configuration's connection and SQL dialect.
     */
    public KanbanColumnsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS, com.calvitra.documentstore.db.tables.pojos.KanbanColumns.class, configuration);
    }

    /**
     * Gives the inherited update, delete and exists methods the primary key by which they find the
     * stored row for an object.
     */
    @Override
    public Integer getId(com.calvitra.documentstore.db.tables.pojos.KanbanColumns object) {
        return object.getId();
    }

    /**
     * Both bounds are inclusive, and a null bound leaves that end open: (null, 20) returns every
     * column with an id of 20 or less.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Uses an IN list over the given ids. Missing ids are skipped silently, and an empty argument
     * list returns an empty list.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.ID, values);
    }

    /**
     * Returns null if no column has this id, and throws if more than one row comes back.
     */
    public com.calvitra.documentstore.db.tables.pojos.KanbanColumns fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.ID, value);
    }

    /**
     * Performs the same lookup as fetchOneById, with an absent row reported as an empty Optional.
     */
    public Optional<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.ID, value);
    }

    /**
     * Selects the columns of every board whose id lies in the inclusive range, so (10, 12) covers
     * boards 10, 11 and 12.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfBoardId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.BOARD_ID, lowerInclusive, upperInclusive);
    }

    /**
     * With several board ids, the columns of all those boards come back mixed in one list, with no
     * guaranteed order.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByBoardId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.BOARD_ID, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.NAME, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.NAME, values);
    }

    /**
     * Both ends are inclusive, so (0, 2) returns columns at positions 0, 1 and 2 across every
     * board, because no board id is part of the condition.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfPosition(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.POSITION, lowerInclusive, upperInclusive);
    }

    /**
     * Matches exact positions on any board; a column whose position is null is never returned.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByPosition(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.POSITION, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfColor(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.COLOR, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByColor(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.COLOR, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.CREATED_AT, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.CREATED_AT, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.UPDATED_AT, values);
    }

    /**
     * Text ranges follow the database collation and are inclusive, so an exact match on either
     * bound is returned.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.CREATED_BY, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.CREATED_BY, values);
    }

    /**
     * Booleans order false before true, so (false, true) returns every column with a non-null
     * LOCKED value, and (true, true) returns only the locked ones.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Rows whose LOCKED is null match neither true nor false here, because an IN comparison never
     * matches NULL.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.LOCKED, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.UPDATED_BY, values);
    }

    /**
     * Selects on who last changed the column's questions, using the same inclusive,
     * collation-based bounds as the other text ranges.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfQuestionsUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.QUESTIONS_UPDATED_BY, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByQuestionsUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.QUESTIONS_UPDATED_BY, values);
    }

    /**
     * Both ends are inclusive, and a null bound leaves that end open, so (t, null) returns columns
     * whose questions changed at or after t.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchRangeOfQuestionsUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.QUESTIONS_UPDATED_AT, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanColumns> fetchByQuestionsUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS.QUESTIONS_UPDATED_AT, values);
    }
}
