/*
 * Stores and queries prompt categories with jOOQ, each category scoped by a workspace id. Prompts
 * and display contexts pass through PromptCategoryUtil to become JSONB before any insert or
 * update. The ownership lookup in getCategoryNamesOwnedByOtherUsers joins the share table, where a
 * row with a null SHARED_WITH_USER_ID records who created a category. Lock state (LOCKED,
 * UPDATED_BY, LAST_UPDATED) is set per workspace and id list, released by user name, or cleared
 * for every workspace at once.
 */
package com.calvitra.prompts.repository;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.tables.daos.PromptCategoriesDao;
import com.calvitra.documentstore.db.tables.pojos.PromptCategories;
import com.calvitra.documentstore.db.tables.records.PromptCategoriesRecord;
import com.calvitra.prompts.dto.PromptCategory;
import com.calvitra.prompts.utils.PromptCategoryUtil;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.PROMPT_CATEGORIES;
import static com.calvitra.documentstore.db.Tables.PROMPT_CATEGORY_SHARES;
import static org.jooq.impl.DSL.max;

@Repository
@Slf4j
public class PromptCategoriesRepository {
    private final ObjectMapper objectMapper;
    private final DSLContext dslContext;
    private final PromptCategoriesDao dao;

    /**
     * The DAO is built from the same DSLContext configuration, so the DAO and the DSL queries use
     * the same connection and settings.
     */
    public PromptCategoriesRepository(ObjectMapper objectMapper, DSLContext dslContext) {
        this.objectMapper = objectMapper;
        this.dslContext = dslContext;
        dao = new PromptCategoriesDao(dslContext.configuration());
    }

    /**
     * Returns only workspace-shared categories, sorted by id rather than by the ORDER column.
     */
    public List<PromptCategory> getAllSystemCategoriesForWorkspace(int workspaceId) {
        return dslContext.selectFrom(PROMPT_CATEGORIES)
                .where(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .and(PROMPT_CATEGORIES.WORKSPACE_SHARED.eq(true))
                .orderBy(PROMPT_CATEGORIES.ID)
                .fetchInto(PromptCategory.class);
    }

    /**
     * The workspace filter limits matches to ids in that workspace, so an id from another
     * workspace is dropped from the result. The result order is whatever the database returns.
     */
    public List<PromptCategory> getCategoriesByIds(List<Integer> categoryIds, int workspaceId) {
        return dslContext.selectFrom(PROMPT_CATEGORIES)
                .where(PROMPT_CATEGORIES.ID.in(categoryIds))
                .and(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .fetchInto(PromptCategory.class);
    }

    public List<Integer> getAllSystemCategoryIdsForWorkspace(int workspaceId) {
        return dslContext.select(PROMPT_CATEGORIES.ID)
                .from(PROMPT_CATEGORIES)
                .where(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .and(PROMPT_CATEGORIES.WORKSPACE_SHARED.eq(true))
                .fetchInto(Integer.class);
    }

    /**
     * Matches the row by id alone and then overwrites WORKSPACE_ID with the given workspace, so
     * the call can also move a category. It sets WORKSPACE_SHARED from the flag. It leaves ORDER,
     * LOCKED and the audit columns untouched. A missing id updates nothing and raises no error.
     */
    public void updateCategory(int workspaceId, PromptCategory category, boolean isSystemCategory) {
        JSONB[] promptsArray = PromptCategoryUtil.convertPromptsToJsonb(category.getPrompts(), objectMapper);
        JSONB displayContextsJson = PromptCategoryUtil.convertDisplayContextsToJson(category.getDisplayContexts(), objectMapper);

        var query = dslContext.update(PROMPT_CATEGORIES)
                .set(PROMPT_CATEGORIES.NAME, category.getName())
                .set(PROMPT_CATEGORIES.WORKSPACE_ID, workspaceId)
                .set(PROMPT_CATEGORIES.WORKSPACE_SHARED, isSystemCategory)
                .set(PROMPT_CATEGORIES.PROMPTS, promptsArray)
                .set(PROMPT_CATEGORIES.DESCRIPTION, category.getDescription())
                .set(PROMPT_CATEGORIES.DISPLAY_CONTEXTS, displayContextsJson)
                .where(PROMPT_CATEGORIES.ID.eq(category.getId()));

        query.execute();
    }

    /**
     * New categories are always stored as not workspace-shared, and a null order becomes 0. The
     * generated id is read back through RETURNING.
     */
    public int insertCategory(int workspaceId, PromptCategory category) {
        JSONB[] promptsArray = PromptCategoryUtil.convertPromptsToJsonb(category.getPrompts(), objectMapper);
        JSONB displayContextsJson = PromptCategoryUtil.convertDisplayContextsToJson(category.getDisplayContexts(), objectMapper);

        PromptCategoriesRecord record = dslContext.insertInto(PROMPT_CATEGORIES,
                        PROMPT_CATEGORIES.NAME,
                        PROMPT_CATEGORIES.WORKSPACE_ID,
                        PROMPT_CATEGORIES.WORKSPACE_SHARED,
                        PROMPT_CATEGORIES.PROMPTS,
                        PROMPT_CATEGORIES.DESCRIPTION,
                        PROMPT_CATEGORIES.DISPLAY_CONTEXTS,
                        PROMPT_CATEGORIES.ORDER)
                .values(
                        category.getName(),
                        workspaceId,
                        false,
                        promptsArray,
                        category.getDescription(),
                        displayContextsJson,
                        category.getOrder() != null ? category.getOrder() : 0)
                .returning(PROMPT_CATEGORIES.ID)
                .fetchOne();

        return record.getId();
    }

    /**
     * MAX over no rows yields SQL NULL, which maps to 0 here. For example, orders 1, 4 and 2 give
     * 4, and an empty workspace gives 0.
     */
    public int getMaxCategoryOrderForWorkspace(int workspaceId) {
        Integer maxOrder = dslContext.select(max(PROMPT_CATEGORIES.ORDER))
                .from(PROMPT_CATEGORIES)
                .where(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .fetchOneInto(Integer.class);

        return maxOrder != null ? maxOrder : 0;
    }

    /**
     * The HashSet collapses duplicate names, so two categories named "A" add one entry.
     */
    public Set<String> getCategoryNamesForWorkspace(int workspaceId) {
        return new HashSet<>(dslContext.select(PROMPT_CATEGORIES.NAME)
                .from(PROMPT_CATEGORIES)
                .where(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .fetchInto(String.class));
    }

    /**
     * Uses only ownership rows, where SHARED_WITH_USER_ID is null. It keeps names of categories
     * created by anyone other than the given user. Categories with no share row at all never
     * appear, because the join is an inner join.
     */
    public Set<String> getCategoryNamesOwnedByOtherUsers(int workspaceId, int excludedWorkspaceUserId) {
        return new HashSet<>(dslContext.selectDistinct(PROMPT_CATEGORIES.NAME)
                .from(PROMPT_CATEGORIES)
                .join(PROMPT_CATEGORY_SHARES)
                .on(PROMPT_CATEGORY_SHARES.CATEGORY_ID.eq(PROMPT_CATEGORIES.ID))
                .where(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .and(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID.isNull())
                .and(PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID.ne(excludedWorkspaceUserId))
                .fetchInto(String.class));
    }

    /**
     * The workspace condition stops the call from deleting ids that belong to another workspace.
     */
    public void deleteCategoriesByIds(int workspaceId, List<Integer> ids) {
        dslContext.deleteFrom(PROMPT_CATEGORIES)
                .where(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .and(PROMPT_CATEGORIES.ID.in(ids))
                .execute();
    }

    public void deleteCategoryById(int workspaceId, int id) {
        dslContext.deleteFrom(PROMPT_CATEGORIES)
                .where(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .and(PROMPT_CATEGORIES.ID.eq(id))
                .execute();
    }

    /**
     * Returns the raw table POJOs sorted by ORDER. Rows from this call can be changed and passed
     * to updatePromptCategories.
     */
    public List<PromptCategories> getAllPromptCategoriesForWorkspace(int workspaceId) {
        return dslContext.selectFrom(PROMPT_CATEGORIES)
                .where(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .orderBy(PROMPT_CATEGORIES.ORDER)
                .fetchInto(PromptCategories.class);
    }

    /**
     * The jOOQ DAO writes each POJO back by its primary key.
     */
    public void updatePromptCategories(List<PromptCategories> categories) {
            dao.update(categories);
    }

    /**
     * Records the user name and the current time, for locking and for unlocking alike.
     */
    public void lockPromptCategories(List<Integer> categoryIds, String username, int workspaceId, boolean lock) {
        dslContext.update(PROMPT_CATEGORIES)
                .set(PROMPT_CATEGORIES.LOCKED, lock)
                .set(PROMPT_CATEGORIES.UPDATED_BY, username)
                .set(PROMPT_CATEGORIES.LAST_UPDATED, LocalDateTime.now())
                .where(PROMPT_CATEGORIES.ID.in(categoryIds))
                .and(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Affects locked rows in every workspace and clears UPDATED_BY. The cast to String picks the
     * value overload of set, since a bare null is ambiguous there.
     */
    public void resetAllPromptCategoryLocks() {
        dslContext.update(PROMPT_CATEGORIES)
                .set(PROMPT_CATEGORIES.LOCKED, false)
                .set(PROMPT_CATEGORIES.UPDATED_BY, (String) null)
                .set(PROMPT_CATEGORIES.LAST_UPDATED, LocalDateTime.now())
                .where(PROMPT_CATEGORIES.LOCKED.eq(true))
                .execute();
    }

    /**
     * Matches on UPDATED_BY across all workspaces, not on workspace. When lock is false, the user
     * name stays in UPDATED_BY, so a later call for that user still finds these rows.
     */
    public void updateAllLocksForUser(boolean lock, String username) {
        dslContext.update(PROMPT_CATEGORIES)
                .set(PROMPT_CATEGORIES.LOCKED, lock)
                .set(PROMPT_CATEGORIES.UPDATED_BY, username)
                .set(PROMPT_CATEGORIES.LAST_UPDATED, LocalDateTime.now())
                .where(PROMPT_CATEGORIES.UPDATED_BY.eq(username))
                .execute();
    }
}
