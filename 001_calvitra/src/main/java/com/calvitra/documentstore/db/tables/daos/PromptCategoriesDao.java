package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.PromptCategories;
import com.calvitra.documentstore.db.tables.records.PromptCategoriesRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * DAO over the prompt categories table, keyed by a single Integer id. Only id has fetchOne and
 * fetchOptional lookups. Every other column returns a list, even when it holds a single row.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class PromptCategoriesDao extends DAOImpl<PromptCategoriesRecord, PromptCategories, Integer> {

    /**
     * Create a new PromptCategoriesDao without any configuration
     */
    public PromptCategoriesDao() {
        // A configuration must be supplied through setConfiguration before this DAO can query
        // anything.
        super(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES, com.calvitra.documentstore.db.tables.pojos.PromptCategories.class);
    }

    /**
     * Create a new PromptCategoriesDao with an attached configuration
     */
    public PromptCategoriesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES, com.calvitra.documentstore.db.tables.pojos.PromptCategories.class, configuration);
    }

    @Override
    public Integer getId(com.calvitra.documentstore.db.tables.pojos.PromptCategories object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, and a null bound leaves that side open. For example, (5, 8)
        // returns ids 5, 6, 7 and 8.
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<PromptCategories> fetchById(Integer... values) {
        // An empty argument list matches no rows.
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public PromptCategories fetchOneById(Integer value) {
        // Returns null when no category has this id.
        return fetchOne(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<PromptCategories> fetchOptionalById(Integer value) {
        // Returns an empty Optional, not null, when the id is absent.
        return fetchOptional(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.ID, value);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<PromptCategories> fetchByName(String... values) {
        // Rows whose name is null never match an IN list, whatever values are passed.
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.NAME, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<PromptCategories> fetchByWorkspaceId(Integer... values) {
        // Gives every category in the listed workspaces. Rows with a null workspace_id are never
        // included.
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have
     * <code>workspace_shared BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfWorkspaceShared(Boolean lowerInclusive, Boolean upperInclusive) {
        // false sorts before true, so (false, true) returns every row with a non-null
        // workspace_shared. Null rows fall outside any range.
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.WORKSPACE_SHARED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_shared IN (values)</code>
     */
    public List<PromptCategories> fetchByWorkspaceShared(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.WORKSPACE_SHARED, values);
    }

    /**
     * Fetch records that have <code>prompts BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfPrompts(JSONB[] lowerInclusive, JSONB[] upperInclusive) {
        // Each bound is a whole array, and the database compares it as a whole. This does not
        // search for single prompts inside the arrays.
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.PROMPTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>prompts IN (values)</code>
     */
    public List<PromptCategories> fetchByPrompts(JSONB[]... values) {
        // Each vararg is one complete array. A row matches only if its prompts array equals one of
        // them entirely.
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.PROMPTS, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public List<PromptCategories> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.DESCRIPTION, values);
    }

    /**
     * Fetch records that have
     * <code>display_contexts BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfDisplayContexts(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.DISPLAY_CONTEXTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>display_contexts IN (values)</code>
     */
    public List<PromptCategories> fetchByDisplayContexts(JSONB... values) {
        // The database decides the comparison on the stored JSONB values, so a passed value must
        // be equal as JSONB, not as a substring.
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.DISPLAY_CONTEXTS, values);
    }

    /**
     * Fetch records that have <code>order BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfOrder(Integer lowerInclusive, Integer upperInclusive) {
        // (1, 3) returns the categories whose order value is 1, 2 or 3. Gaps in the numbering
        // simply yield fewer rows.
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.ORDER, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>order IN (values)</code>
     */
    public List<PromptCategories> fetchByOrder(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.ORDER, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<PromptCategories> fetchByLocked(Boolean... values) {
        // Passing both true and false still leaves out rows where locked is null.
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.LOCKED, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<PromptCategories> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PromptCategories> fetchRangeOfLastUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no zone, so the bounds must use the same clock basis as the stored
        // last_updated values.
        return fetchRange(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<PromptCategories> fetchByLastUpdated(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.PromptCategories.PROMPT_CATEGORIES.LAST_UPDATED, values);
    }
}
