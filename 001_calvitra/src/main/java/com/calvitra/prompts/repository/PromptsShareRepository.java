/*
 * Records who created a prompt category and who it is shared with, in a table keyed by category
 * id. A row with a null SHARED_WITH_USER_ID is the creator's ownership row, written by
 * insertShare. A row with a recipient is written by insertShareWithUser. Readers select by
 * creator, by recipient or by category, and the workspace-aware queries join the categories table
 * to apply the workspace filter.
 */
package com.calvitra.prompts.repository;

import com.calvitra.prompts.dto.PromptCategoryShare;

import java.util.List;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.PROMPT_CATEGORIES;
import static com.calvitra.documentstore.db.Tables.PROMPT_CATEGORY_SHARES;

@Repository
@AllArgsConstructor
public class PromptsShareRepository {

    private final DSLContext dslContext;

    /**
     * DISTINCT is needed because a creator has the ownership row plus one row per recipient. For
     * example, category 7 shared with two users gives three rows but returns 7 once.
     */
    public List<Integer> getAllUserOwnedCategoryIds(int workspaceUserId) {
        return dslContext.selectDistinct(PROMPT_CATEGORY_SHARES.CATEGORY_ID)
                .from(PROMPT_CATEGORY_SHARES)
                .where(PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID.eq(workspaceUserId))
                .orderBy(PROMPT_CATEGORY_SHARES.CATEGORY_ID)
                .fetchInto(Integer.class);
    }

    /**
     * No DISTINCT here, so a category shared with this user by two different creators appears
     * twice.
     */
    public List<Integer> getAllCategoryIdsSharedWithUser(int workspaceUserId) {
        return dslContext.select(PROMPT_CATEGORY_SHARES.CATEGORY_ID)
                .from(PROMPT_CATEGORY_SHARES)
                .where(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID.eq(workspaceUserId))
                .orderBy(PROMPT_CATEGORY_SHARES.CATEGORY_ID)
                .fetchInto(Integer.class);
    }

    public void insertShare(int workspaceUserId, int categoryId) {
        dslContext.insertInto(PROMPT_CATEGORY_SHARES, PROMPT_CATEGORY_SHARES.CATEGORY_ID, PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID, PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID)
                .values(categoryId, null, workspaceUserId)
                .execute();
    }

    public void insertShareWithUser(int workspaceUserId, int categoryId, int sharedWithUserId) {
        dslContext.insertInto(PROMPT_CATEGORY_SHARES, PROMPT_CATEGORY_SHARES.CATEGORY_ID, PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID, PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID)
                .values(categoryId, sharedWithUserId, workspaceUserId)
                .execute();
    }

    /**
     * Returns the number of rows deleted, where 0 means no matching share. An equality test never
     * matches NULL, so the ownership row is never deleted by this call.
     */
    public int deleteShareForOwnerAndCategory(int workspaceUserId, int categoryId, int sharedWithUserId) {
        return dslContext.deleteFrom(PROMPT_CATEGORY_SHARES)
                .where(PROMPT_CATEGORY_SHARES.CATEGORY_ID.eq(categoryId))
                .and(PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID.eq(workspaceUserId))
                .and(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID.eq(sharedWithUserId))
                .execute();
    }

    /**
     * The argument order is category first, then user, which differs from the insert methods. The
     * null filter leaves out the ownership row.
     */
    public List<Integer> getAllSharedWithIdsForUserAndCategory(int categoryId, int workspaceUserId) {
        return dslContext.select(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID)
                .from(PROMPT_CATEGORY_SHARES)
                .where(PROMPT_CATEGORY_SHARES.CATEGORY_ID.eq(categoryId))
                .and(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID.isNotNull())
                .and(PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID.eq(workspaceUserId))
                .orderBy(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID)
                .fetchInto(Integer.class);
    }

    /**
     * Returns the same rows as the id list above, with creator and share time included, in the
     * same order.
     */
    public List<PromptCategoryShare> getAllSharesForUserAndCategoryId(int categoryId, int workspaceUserId) {
        return dslContext.select(
                PROMPT_CATEGORY_SHARES.CATEGORY_ID,
                PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID,
                PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID,
                PROMPT_CATEGORY_SHARES.SHARED_ON)
                .from(PROMPT_CATEGORY_SHARES)
                .where(PROMPT_CATEGORY_SHARES.CATEGORY_ID.eq(categoryId))
                .and(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID.isNotNull())
                .and(PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID.eq(workspaceUserId))
                .orderBy(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID)
                .fetchInto(PromptCategoryShare.class);
    }

    /**
     * Lists recipients from every creator of the category. The join limits results to a category
     * in the given workspace.
     */
    public List<PromptCategoryShare> getAllSharesForCategoryId(int categoryId, int workspaceId) {
        return dslContext.select(
                PROMPT_CATEGORY_SHARES.CATEGORY_ID,
                PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID,
                PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID,
                PROMPT_CATEGORY_SHARES.SHARED_ON)
                .from(PROMPT_CATEGORY_SHARES)
                .join(PROMPT_CATEGORIES).on(PROMPT_CATEGORY_SHARES.CATEGORY_ID.eq(PROMPT_CATEGORIES.ID))
                .where(PROMPT_CATEGORY_SHARES.CATEGORY_ID.eq(categoryId))
                .and(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .and(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID.isNotNull())
                .orderBy(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID)
                .fetchInto(PromptCategoryShare.class);
    }

    /**
     * Returns null when no ownership row exists. jOOQ's fetchOneInto throws if more than one row
     * matches.
     */
    public Integer getCategoryOwner(int categoryId, int workspaceId) {
        return dslContext.select(PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID)
                .from(PROMPT_CATEGORY_SHARES)
                .join(PROMPT_CATEGORIES).on(PROMPT_CATEGORY_SHARES.CATEGORY_ID.eq(PROMPT_CATEGORIES.ID))
                .where(PROMPT_CATEGORY_SHARES.CATEGORY_ID.eq(categoryId))
                .and(PROMPT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .and(PROMPT_CATEGORY_SHARES.CATEGORY_ID.eq(categoryId))
                .and(PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID.isNull())
                .fetchOneInto(Integer.class);
    }
}
