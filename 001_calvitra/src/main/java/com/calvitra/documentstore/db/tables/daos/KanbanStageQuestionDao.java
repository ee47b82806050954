package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.KanbanStageQuestion;
import com.calvitra.documentstore.db.tables.records.KanbanStageQuestionRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class KanbanStageQuestionDao extends DAOImpl<KanbanStageQuestionRecord, KanbanStageQuestion, Integer> {

    /**
     * Create a new KanbanStageQuestionDao without any configuration
     */
    public KanbanStageQuestionDao() {
        super(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION, KanbanStageQuestion.class);
    }

    /**
     * Create a new KanbanStageQuestionDao with an attached configuration
     */
    public KanbanStageQuestionDao(Configuration configuration) {
        // Queries run with the connection and dialect that this configuration carries.
        super(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION, KanbanStageQuestion.class, configuration);
    }

    // Supplies the integer primary key that DAOImpl uses to match a pojo to its row on update and
    // delete.
    @Override
    public Integer getId(KanbanStageQuestion object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageQuestion> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<KanbanStageQuestion> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public KanbanStageQuestion fetchOneById(Integer value) {
        // Returns null when nothing matches; jOOQ throws rather than choosing a row if more than
        // one comes back.
        return fetchOne(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<KanbanStageQuestion> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.ID, value);
    }

    /**
     * Fetch records that have <code>column_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageQuestion> fetchRangeOfColumnId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.COLUMN_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>column_id IN (values)</code>
     */
    public List<KanbanStageQuestion> fetchByColumnId(Integer... values) {
        // Several column ids can be passed at once to load their questions in one query; an empty
        // call returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.COLUMN_ID, values);
    }

    /**
     * Fetch records that have <code>position BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageQuestion> fetchRangeOfPosition(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive on both ends: fetchRangeOfPosition(1, 3) returns rows at positions 1, 2 and 3.
        // Result order is not set here, so callers must sort by position themselves.
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.POSITION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>position IN (values)</code>
     */
    public List<KanbanStageQuestion> fetchByPosition(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.POSITION, values);
    }

    /**
     * Fetch records that have <code>question_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageQuestion> fetchRangeOfQuestionType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.QUESTION_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>question_type IN (values)</code>
     */
    public List<KanbanStageQuestion> fetchByQuestionType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.QUESTION_TYPE, values);
    }

    /**
     * Fetch records that have <code>text BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageQuestion> fetchRangeOfText(String lowerInclusive, String upperInclusive) {
        // Ordered by the column's collation, so 'a' to 'b' takes "abc" but not "b2".
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.TEXT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>text IN (values)</code>
     */
    public List<KanbanStageQuestion> fetchByText(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.TEXT, values);
    }

    /**
     * Fetch records that have <code>options BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<KanbanStageQuestion> fetchRangeOfOptions(JSONB lowerInclusive, JSONB upperInclusive) {
        // jsonb values are compared by the database's jsonb ordering rules, not by their text as
        // written.
        return fetchRange(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.OPTIONS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>options IN (values)</code>
     */
    public List<KanbanStageQuestion> fetchByOptions(JSONB... values) {
        // jsonb equality ignores key order and whitespace, so {"a":1,"b":2} matches {"b":2,"a":1}.
        return fetch(com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION.OPTIONS, values);
    }
}
