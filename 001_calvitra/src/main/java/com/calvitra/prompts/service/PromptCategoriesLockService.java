/*
 * Acquires and releases a per-user edit lock over the prompt categories the current user can see,
 * and reports who holds it. lockPromptCategories resolves the caller from the request context,
 * loads the visible categories through PromptCategoriesService, refuses if another user already
 * holds a lock, and then writes the lock flag to every visible row through the repository. When
 * the user sees no category rows, the lock lives only in emptyTableLocks, keyed by workspace id.
 * determineCategoryLockStatus applies the same two sources in the same order, so the read and the
 * write paths agree on who holds the lock.
 */
package com.calvitra.prompts.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.entity.Context;
import com.calvitra.prompts.dto.PromptCategory;
import com.calvitra.prompts.dto.PromptCategoryLock;
import com.calvitra.prompts.exceptions.PromptCategoryLockedException;
import com.calvitra.prompts.repository.PromptCategoriesRepository;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class PromptCategoriesLockService {

    private final PromptCategoriesRepository promptCategoriesRepository;
    private final ContextManagerService contextManagerService;
    private final PromptCategoriesService promptCategoriesService;
    /**
     * Workspace id to username of the lock holder, used only when no category rows exist; it lives
     * in this bean's memory, so it is not persisted and is not seen by other instances.
     */
    private final ConcurrentHashMap<Integer, String> emptyTableLocks = new ConcurrentHashMap<>();

    @Transactional
    public void lockPromptCategories(boolean lock) throws PromptCategoryLockedException, SQLException {
        Context ctx = contextManagerService.getContext();
        String username = ctx.getUsername();
        int workspaceId = ctx.getWorkspaceId();
        List<PromptCategory> promptCategories = promptCategoriesService.getPromptCategories();

        // Runs before any state is changed, so a refused request leaves both the database flags
        // and the in-memory map untouched.
        validatePromptCategoryLock(promptCategories, username, workspaceId);

        List<Integer> categoryIds = promptCategories.stream()
            .map(PromptCategory::getId)
            .filter(Objects::nonNull)
            .toList();

        // Clear the in-memory lock on any attempt to unlock for this workspace,
        // regardless of whether the table has rows.
        if (!lock) {
            emptyTableLocks.remove(workspaceId);
        }

        if (categoryIds.isEmpty()) {
            if (lock) {
                // putIfAbsent is atomic, so when two users race only one becomes holder; it
                // returns the previous holder, so a repeat lock by the same user finds its own
                // name and passes.
                String holder = emptyTableLocks.putIfAbsent(workspaceId, username);
                if (holder != null && !holder.equals(username)) {
                    throw new PromptCategoryLockedException(
                        "Prompt categories are currently locked by " + holder
                    );
                }
            }
            return;
        }

        // The same flag and username are written to every listed id, so the lock covers the whole
        // visible set rather than single rows.
        promptCategoriesRepository.lockPromptCategories(categoryIds, username, workspaceId, lock);
    }

    /**
     * Public entry point that fills the username and workspace from the current request context
     * before applying the private rules.
     */
    public PromptCategoryLock determineCategoryLockStatus(List<PromptCategory> promptCategories) {
        Context ctx = contextManagerService.getContext();
        return determineCategoryLockStatus(promptCategories, ctx.getUsername(), ctx.getWorkspaceId().intValue());
    }

    public void updateAllLocksForUser(boolean lock, String username) throws SQLException {
        if (!lock) {
            // On unlock every workspace entry held by this user is dropped, in any workspace; on
            // lock the map is left alone and only the repository is updated.
            emptyTableLocks.entrySet().removeIf(entry -> username.equals(entry.getValue()));
        }
        promptCategoriesRepository.updateAllLocksForUser(lock, username);
    }

    /**
     * Example: rows [A locked by "ann", B unlocked]; for "bob" step 1 returns (true, "ann"), while
     * for "ann" the row is skipped and the result comes from step 2.
     */
    private PromptCategoryLock determineCategoryLockStatus(List<PromptCategory> promptCategories, String username, int workspaceId) {
        // 1. If any row in the DB is locked by a user other than the current user,
        // the whole table is locked — return that locker immediately.
        String dbLockedBy = promptCategories.stream()
            .filter(category -> Boolean.TRUE.equals(category.getLocked())
                && category.getUpdatedBy() != null
                && !username.equals(category.getUpdatedBy()))
            .map(PromptCategory::getUpdatedBy)
            .findFirst()
            .orElse(null);
      
        if (dbLockedBy != null) {
            return new PromptCategoryLock(true, dbLockedBy);
        }

        // 2. Otherwise, check the in-memory lock for this workspace (empty-table case);
        // it only counts when held by another user.
        String inMemoryLockedBy = emptyTableLocks.get(workspaceId);
        if (inMemoryLockedBy != null && !inMemoryLockedBy.equals(username)) {
            return new PromptCategoryLock(true, inMemoryLockedBy);
        }

        // 3. Nothing is locked.
        return new PromptCategoryLock(false, null);
    }

    private void validatePromptCategoryLock(List<PromptCategory> promptCategories, String username, int workspaceId)
            throws PromptCategoryLockedException {
        // Throws with the holder's name; a lock held by the caller does not block.
        PromptCategoryLock lockInfo = determineCategoryLockStatus(promptCategories, username, workspaceId);
        if (lockInfo.isLockedByAnotherUser()) {
            throw new PromptCategoryLockedException(
                "Prompt categories are currently locked by " + lockInfo.getIsLockedBy()
            );
        }
    }
}
