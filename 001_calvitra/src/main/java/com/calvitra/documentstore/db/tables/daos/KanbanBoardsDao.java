/*
 * Gives typed read access to the KANBAN_BOARDS table on top of jOOQ's DAOImpl, which supplies
 * insert, update, delete and findById and maps each row to a KanbanBoards object. Every finder
 * picks one column constant and hands it, with the caller's values, to the inherited fetch,
 * fetchRange, fetchOne or fetchOptional. That helper builds and runs a single SELECT over the
 * whole table. The Configuration attached to the DAO decides which connection and SQL dialect
 * those queries use.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.KanbanBoards;
import com.calvitra.documentstore.db.tables.records.KanbanBoardsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

public class KanbanBoardsDao extends DAOImpl<KanbanBoardsRecord, KanbanBoards, Integer> {

    /**
     * No Configuration is attached here, so one has to be supplied through setConfiguration before
     * any query has a database to run against.
     */
    public KanbanBoardsDao() {
        super(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS, com.calvitra.documentstore.db.tables.pojos.KanbanBoards.class);
    }

    /**
     * Every query from the inherited methods and the finders below runs through this
     * Configuration's connection and dialect.
     */
    public KanbanBoardsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS, com.calvitra.documentstore.db.tables.pojos.KanbanBoards.class, configuration);
    }

    /**
     * Supplies the primary key that the inherited update, delete and exists methods use to locate
     * the stored row for an object.
     */
    @Override
    public Integer getId(com.calvitra.documentstore.db.tables.pojos.KanbanBoards object) {
        return object.getId();
    }

    /**
     * Both bounds are inclusive, and a null bound leaves that side open: (5, null) selects ids of
     * 5 and above, and (null, null) selects every board.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Matches any of the given ids with an IN list. Ids without a row are simply absent from the
     * result, and calling it with no ids yields an empty list.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.ID, values);
    }

    /**
     * Returns null when no board has the id, and throws if the query finds more than one row.
     */
    public com.calvitra.documentstore.db.tables.pojos.KanbanBoards fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.ID, value);
    }

    /**
     * Performs the same lookup as fetchOneById, but a missing row becomes an empty Optional
     * instead of null.
     */
    public Optional<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.ID, value);
    }

    /**
     * Text compares by the database collation, so the range ("A", "C") includes "B" and "C" but
     * not "Ca", which sorts after the upper bound.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.NAME, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.NAME, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.DESCRIPTION, values);
    }

    /**
     * Both ends are inclusive, so (1, 3) returns the boards of workspaces 1, 2 and 3 in one list.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Passing several workspace ids gathers all their boards into one result from a single query.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.WORKSPACE_ID, values);
    }

    /**
     * Both timestamps are inclusive, so a board created exactly at the upper bound is included.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.CREATED_AT, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.CREATED_AT, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.UPDATED_AT, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchRangeOfBoardType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.BOARD_TYPE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchByBoardType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.BOARD_TYPE, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchRangeOfGateMode(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.GATE_MODE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.KanbanBoards> fetchByGateMode(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS.GATE_MODE, values);
    }
}
