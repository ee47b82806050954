/*
 * Builds the current user's prompt category list and saves edits to it. ctx() resolves the
 * workspace, the workspace user id and the username for each request. getPromptCategories merges
 * system categories, categories shared with the user and the user's own categories, then sorts
 * them by order; export and getPrompts both reuse that list. saveCategories splits the payload
 * into system and user-owned categories, deletes, creates and updates each group, renumbers every
 * category in the workspace from the payload positions, and finally records activity events.
 * Shares link users to categories: one share row marks the owner, and further rows mark each user
 * a category is shared with.
 */
package com.calvitra.prompts.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.dto.WorkspaceUserWithId;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.common.service.CsvService;
import com.calvitra.documentstore.db.tables.pojos.PromptCategories;
import com.calvitra.entity.Context;
import com.calvitra.exception.CSVReportException;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.prompts.dto.CategoryType;
import com.calvitra.prompts.dto.DisplayContext;
import com.calvitra.prompts.dto.PromptCat;
import com.calvitra.prompts.dto.PromptCategory;
import com.calvitra.prompts.dto.PromptCategoryResponse;
import com.calvitra.prompts.dto.PromptCategoryShare;
import com.calvitra.prompts.exceptions.SaveCategoriesException;
import com.calvitra.prompts.export.PromptLibraryCsvExporter;
import com.calvitra.prompts.repository.PromptCategoriesRepository;
import com.calvitra.prompts.repository.PromptsShareRepository;
import com.calvitra.prompts.utils.PromptCategoryUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class PromptCategoriesService {

    /**
     * Per-request identity, resolved once per public call so that helpers do not each re-read the
     * context.
     */
    private record ReqCtx(int workspaceId, int workspaceUserId, String username) {}

    /**
     * Each call performs a repository lookup to turn the username into the workspace user id, so
     * callers that invoke it twice pay for two lookups.
     */
    private ReqCtx ctx() throws SQLException {
        Context context = contextManagerService.getContext();
        int wsId = context.getWorkspaceId();
        int userId = workspaceUsersRepository.getWorkspaceUserId(wsId, context.getUsername());
        return new ReqCtx(wsId, userId, context.getUsername());
    }

    private final ContextManagerService contextManagerService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final PromptCategoriesRepository promptCategoriesRepository;
    private final PromptsShareRepository promptsShareRepository;
    private final PromptLibraryCsvExporter promptLibraryCsvExporter;
    private final CsvService csvService;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;

    public List<WorkspaceUserWithId> getWorkspaceUsers() throws SQLException {
        ReqCtx ctx = ctx();
        return workspaceUsersRepository.getWorkspaceUsersExcludingUsers(ctx.workspaceId(), List.of());
    }

    /**
     * Inserts the category, then a share row tying it to its owner; createCategories calls this
     * first and only afterwards adds shares with other users.
     */
    public int createCategoryWithOwner(int workspaceId, PromptCategory category, int ownerUserId) {
        int categoryId = promptCategoriesRepository.insertCategory(workspaceId, category);
        promptsShareRepository.insertShare(ownerUserId, categoryId);
        return categoryId;
    }

    @Transactional(readOnly = true)
    public List<PromptCategory> getPromptCategories() throws SQLException {
        ReqCtx ctx = ctx();

        List<PromptCategory> systemCategories = loadSystemCategories(ctx);
        List<PromptCategory> sharedWithMeCategories = loadSharedWithMeCategories(ctx);
        List<PromptCategory> ownedCategories = loadOwnedCategories(ctx);

        // Owned categories that have shares join the shared group, and the rest form the private
        // group.
        List<PromptCategory> sharedOwnedCategories = ownedCategories.stream()
            .filter(c -> c.getShares() != null && !c.getShares().isEmpty())
            .toList();
        List<PromptCategory> privateOwnedCategories = ownedCategories.stream()
            .filter(c -> c.getShares() == null || c.getShares().isEmpty())
            .toList();

        List<PromptCategory> sharedCategoriesCombined =
            Stream.concat(sharedWithMeCategories.stream(), sharedOwnedCategories.stream()).toList();

        // The sort is stable, so categories with equal order keep the group order: system first,
        // then shared, then private.
        return Stream.of(systemCategories, sharedCategoriesCombined, privateOwnedCategories)
            .filter(Objects::nonNull)
            .flatMap(Collection::stream)
            .sorted(Comparator.comparingInt(PromptCategory::getOrder))
            .toList();
    }

    // All system categories for the workspace
    private List<PromptCategory> loadSystemCategories(ReqCtx ctx) {
        List<PromptCategory> systemCategories = promptCategoriesRepository.getAllSystemCategoriesForWorkspace(ctx.workspaceId());
        for (PromptCategory category : systemCategories) {
            PromptCategoryUtil.assembleSystemView(category, true);
        }
        return systemCategories;
    }

    // All categories owned by the current user
    private List<PromptCategory> loadOwnedCategories(ReqCtx ctx) {
        List<Integer> userOwnedCategoryIds = promptsShareRepository.getAllUserOwnedCategoryIds(ctx.workspaceUserId());
        // A null or empty id list returns early, which skips the by-ids query.
        if (userOwnedCategoryIds == null || userOwnedCategoryIds.isEmpty()) {
            return List.of();
        }
        List<PromptCategory> owned = promptCategoriesRepository.getCategoriesByIds(userOwnedCategoryIds, ctx.workspaceId());
        for (PromptCategory category : owned) {
            // One share query per category, so the number of repository calls grows with the
            // number of owned categories.
            List<PromptCategoryShare> shares = promptsShareRepository.getAllSharesForUserAndCategoryId(category.getId(), ctx.workspaceUserId());
            PromptCategoryUtil.assembleOwnedView(category, ctx.username, shares);
        }
        return owned;
    }

    // All “Shared with me” categories
    private List<PromptCategory> loadSharedWithMeCategories(ReqCtx ctx) throws SQLException {
        List<Integer> sharedWithUserCategoryIds = promptsShareRepository.getAllCategoryIdsSharedWithUser(ctx.workspaceUserId());
        if (sharedWithUserCategoryIds.isEmpty()) {
            return List.of();
        }
        List<PromptCategory> sharedWithMe = promptCategoriesRepository.getCategoriesByIds(sharedWithUserCategoryIds, ctx.workspaceId());
        for (PromptCategory category : sharedWithMe) {
            List<PromptCategoryShare> shares = promptsShareRepository.getAllSharesForCategoryId(category.getId(), ctx.workspaceId());
            // The owner is read from the first share row, so each shared category needs at least
            // one share; get(0) throws on an empty list.
            int categoryOwner = shares.get(0).getCreatedByUserId();
            String ownerName = workspaceUsersRepository.getUsername(categoryOwner);
            PromptCategoryUtil.assembleSharedWithMeView(category, ownerName, shares);
        }
        return sharedWithMe;
    }

    @Transactional
    public void saveCategories(List<PromptCategory> categories) throws SQLException {
        ReqCtx ctx = ctx();

        // 1. Split into system and non-system categories
        Map<Boolean, List<PromptCategory>> partition = categories.stream()
            .collect(Collectors.partitioningBy(c -> c.getCategoryType() == CategoryType.SYSTEM));
        // Keeps categories whose canEdit is true or unset and drops those marked false, so they
        // are not saved; they still stay in the full list that is used for reordering.
        List<PromptCategory> ownedCategories = Optional.ofNullable(partition.get(false)).orElseGet(List::of)
            .stream()
            .filter(Objects::nonNull)
            .filter(c -> Boolean.TRUE.equals(c.getCanEdit()) || c.getCanEdit() == null)
            .toList();

        List<PromptCategory> systemCategories = partition.get(true);

        // 2. Save system categories (updates plus deletes removed ones)
        CategoryChangeSummary systemSummary = saveSystemCategories(systemCategories != null ? systemCategories : List.of(), ctx.workspaceId());
        // 3. Handle User Created categories (create, update, delete missing)
        CategoryChangeSummary ownedSummary = saveOwnedCategories(ownedCategories, ctx);

        // 4. Re-order both system and user created categories
        List<PromptCategories> newGlobalOrder = processReOrderCategories(categories, ctx.workspaceId());
        promptCategoriesRepository.updatePromptCategories(newGlobalOrder);

        // combine ORs each flag, so one save can emit up to three events.
        recordCategoryActivity(ctx, CategoryChangeSummary.combine(systemSummary, ownedSummary));
    }

    // Emits one prompt-library activity event per class of change in a save.
    private void recordCategoryActivity(ReqCtx ctx, CategoryChangeSummary summary) {
        // Each event records only the kind of change, in the order create, update, delete.
        if (summary.created()) {
            activityLogService.record(categoryActivityEvent(ctx, ActionType.CREATE));
        }
        if (summary.updated()) {
            activityLogService.record(categoryActivityEvent(ctx, ActionType.UPDATE));
        }
        if (summary.deleted()) {
            activityLogService.record(categoryActivityEvent(ctx, ActionType.DELETE));
        }
    }

    private ActivityEvent categoryActivityEvent(ReqCtx ctx, ActionType action) {
        return ActivityEvent.builder()
            .actor(ctx.username())
            .workspace(ctx.workspaceId())
            .area(Area.CONFIG)
            .subArea(SubArea.PROMPTS)
            .action(action)
            .description(categoryDescription(action))
            .build();
    }

    // The save path reports create/update/delete but not which categories changed.
    private static String categoryDescription(ActionType action) {
        return switch (action) {
            case CREATE -> ActivityEventDescription.CONFIG_PROMPTS_CREATE.description();
            case UPDATE -> ActivityEventDescription.CONFIG_PROMPTS_UPDATE.description();
            case DELETE -> ActivityEventDescription.CONFIG_PROMPTS_DELETE.description();
            // Only CREATE, UPDATE and DELETE reach this switch; any other action gets a null
            // description.
            default -> null;
        };
    }

    // The kinds of change that a category save performed.
    private record CategoryChangeSummary(boolean created, boolean updated, boolean deleted) {
        /**
         * Example: system (false, true, false) and owned (true, false, true) combine to (true,
         * true, true).
         */
        static CategoryChangeSummary combine(CategoryChangeSummary a, CategoryChangeSummary b) {
            return new CategoryChangeSummary(
                a.created() || b.created(),
                a.updated() || b.updated(),
                a.deleted() || b.deleted()
            );
        }
    }

    /**
     * Loads every category in the workspace, gives each the payload position of the matching entry
     * as its temporary order, lets mergePromptCategories work out the final orders, then copies
     * each final order onto the loaded row; orElseThrow raises NoSuchElementException if the merge
     * leaves out an id.
     */
    protected List<PromptCategories> processReOrderCategories(List<PromptCategory> categories, int workspaceId) {
        List<PromptCategories> allPromptCategoriesForWorkspace = promptCategoriesRepository.getAllPromptCategoriesForWorkspace(workspaceId);
        List<PromptCat> newOrderRequestPromptCategories = compilePromptCats(allPromptCategoriesForWorkspace, categories);

        List<PromptCat> mergedPromptCategories = PromptCategoryUtil.mergePromptCategories(newOrderRequestPromptCategories);

        for (PromptCategories category : allPromptCategoriesForWorkspace) {
            PromptCat promptCat = mergedPromptCategories
                .stream()
                .filter(i -> i.getId().equals(category.getId()))
                .findAny()
                .orElseThrow();
            category.setOrder(promptCat.getOrder());
        }

        return allPromptCategoriesForWorkspace;
    }

    private List<PromptCat> compilePromptCats(List<PromptCategories> all, List<PromptCategory> categories) {
       
        // Payload position becomes order, starting at 1: [X, Y, Z] gets 1, 2, 3. This overwrites
        // the order on the caller's objects.
        int orderCounter = 1;
        for (PromptCategory category : categories) {
            category.setOrder(orderCounter++);
        }

        List<PromptCat> promptCats = all.stream()
            .map(PromptCat::asPromptCat)
            .toList();

        // Map the new index order of the elements in the categories parameter
        promptCats.stream().forEach(p ->
            categories.stream().filter(pc -> pc.getId() != null && pc.getId().equals(p.getId())).findFirst().ifPresent(pc -> p.setTempOrder(pc.getOrder()))
        );
        return promptCats;
    }

    // Delete system categories missing from the incoming payload, then persist the rest
    private CategoryChangeSummary saveSystemCategories(List<PromptCategory> systemCategories, int workspaceId) {
        // New system categories contribute a null id here; contains handles null, and the filter
        // below already excludes null existing ids.
        List<Integer> toSaveCategoryIds = systemCategories.stream()
            .map(PromptCategory::getId)
            .toList();
        List<Integer> existingCategoryIds = promptCategoriesRepository.getAllSystemCategoryIdsForWorkspace(workspaceId);
        // Example: existing system ids [1, 2, 3] and payload ids [1, 3] give toDelete [2].
        List<Integer> toDelete = existingCategoryIds == null ?
            new ArrayList<>()
            : existingCategoryIds.stream()
                .filter(id -> id != null && !toSaveCategoryIds.contains(id))
                .toList();
        if (!toDelete.isEmpty()) {
            promptCategoriesRepository.deleteCategoriesByIds(workspaceId, toDelete);
        }
        // Persist current system categories
        for (PromptCategory category : systemCategories) {
            promptCategoriesRepository.updateCategory(workspaceId, category, true);
        }
        // A category with a null id counts as created and one with an id counts as updated, so a
        // mixed payload sets both flags.
        boolean created = systemCategories.stream().anyMatch(c -> c.getId() == null);
        boolean updated = systemCategories.stream().anyMatch(c -> c.getId() != null);
        return new CategoryChangeSummary(created, updated, !toDelete.isEmpty());
    }

    // Update user created categories; add new; delete missing
    private CategoryChangeSummary saveOwnedCategories(List<PromptCategory> ownedCategories, ReqCtx ctx) {
        // Existing owned ids that are absent from the payload's update set are deleted. Example:
        // existing {4, 5} and payload ids [5, null] delete 4, create the null-id entry and update
        // 5.
        List<Integer> existingOwnedCategoryIds = promptsShareRepository.getAllUserOwnedCategoryIds(ctx.workspaceUserId());
        Set<Integer> existingIds = existingOwnedCategoryIds == null ? Collections.emptySet() : new HashSet<>(existingOwnedCategoryIds);

        Map<Boolean, List<PromptCategory>> partition = ownedCategories.stream()
            .filter(Objects::nonNull)
            .collect(Collectors.partitioningBy(pc -> pc.getId() != null));

        List<PromptCategory> toCreate = partition.get(false);
        List<PromptCategory> toUpdate = partition.get(true);

        Set<Integer> updateIds = toUpdate.stream()
            .map(PromptCategory::getId)
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());

        List<Integer> toDeleteIds = existingIds.stream()
            .filter(id -> !updateIds.contains(id))
            .toList();

        deleteCategories(toDeleteIds, ctx);
        createCategories(toCreate, ctx);
        updateCategories(toUpdate, ctx);
        return new CategoryChangeSummary(!toCreate.isEmpty(), !toUpdate.isEmpty(), !toDeleteIds.isEmpty());
    }

    private void deleteCategories(List<Integer> toDeleteIds, ReqCtx ctx) {
        for (Integer categoryId : toDeleteIds) {
            // SaveCategoriesException is unchecked, so inside the transactional saveCategories it
            // rolls back the whole save, including deletes already made in this loop.
            if (!Objects.equals(promptsShareRepository.getCategoryOwner(categoryId, ctx.workspaceId()), ctx.workspaceUserId())) {
                throw new SaveCategoriesException("Attempting to delete a category owned by another user.");
            }
            promptCategoriesRepository.deleteCategoryById(ctx.workspaceId, categoryId);
        }
    }

    private void createCategories(List<PromptCategory> toCreate, ReqCtx ctx) {
        for (PromptCategory category : toCreate) {
            int insertedCategoryId = createCategoryWithOwner(ctx.workspaceId(), category, ctx.workspaceUserId());
            // Writes the generated id back onto the payload object so that compilePromptCats can
            // match it when reordering.
            category.setId(insertedCategoryId);
            List<Integer> desiredShares = category.getShares() == null ? List.of() : category.getShares();
            for (Integer sharedWith : desiredShares) {
                // Null user ids in the share list are skipped rather than inserted.
                if (sharedWith != null) {
                    promptsShareRepository.insertShareWithUser(ctx.workspaceUserId(), insertedCategoryId, sharedWith);
                }
            }
        }
    }

    private void updateCategories(List<PromptCategory> toUpdate, ReqCtx ctx) {
        for (PromptCategory category : toUpdate) {
            // Every update requires the caller to be the stored owner, the same rule the delete
            // path applies.
            if (!Objects.equals(
                promptsShareRepository.getCategoryOwner(category.getId(), ctx.workspaceId()),
                ctx.workspaceUserId()
            )) {
                throw new SaveCategoriesException("Attempting to edit a category owned by another user.");
            }

            promptCategoriesRepository.updateCategory(ctx.workspaceId, category, false);

            // Shares are diffed as sets, so duplicates in the payload collapse. Example: existing
            // {7, 8} and desired {8, 9} insert 9 and delete 7, leaving 8 untouched.
            List<Integer> existingShares = promptsShareRepository.getAllSharedWithIdsForUserAndCategory(category.getId(), ctx.workspaceUserId());
            Set<Integer> existingSet = existingShares == null ? Collections.emptySet() : new HashSet<>(existingShares);

            Set<Integer> desiredSet = category.getShares() == null
                ? Collections.emptySet()
                : category.getShares().stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet());

            desiredSet.stream()
                .filter(id -> !existingSet.contains(id))
                .forEach(id -> promptsShareRepository.insertShareWithUser(ctx.workspaceUserId(), category.getId(), id));

            existingSet.stream()
                .filter(id -> !desiredSet.contains(id))
                .forEach(id -> promptsShareRepository.deleteShareForOwnerAndCategory(ctx.workspaceUserId(), category.getId(), id));
        }
    }

    @Transactional(readOnly = true)
    public void exportPromptLibrary(HttpServletRequest request, HttpServletResponse response)
        throws IOException, CSVReportException, SQLException {
    
        // Exports the same merged and sorted list the user sees, so its rows follow the display
        // order.
        List<PromptCategory> categories = getPromptCategories();
        List<String[]> rows = promptLibraryCsvExporter.convertCategoriesToRows(categories);
        String report = promptLibraryCsvExporter.createReport(rows);

        csvService.downloadCsvAsUtf8(report, "Prompt_Library", request, response);

        // The event is sent only after the CSV has been written to the response; ctx() is resolved
        // again here.
        intercomService.sendUserEvent(ctx().username(), IntercomEvents.EXPORT_PROMPT_LIBRARY.toString(), new Date());
    }

    @Transactional(readOnly = true)
    public List<PromptCategoryResponse> getPrompts(DisplayContext displayContext) throws SQLException {
        ReqCtx ctx = ctx();

        List<PromptCategory> categories = getPromptCategories();

        List<WorkspaceUserWithId> allWorkspaceUsers = workspaceUsersRepository.getWorkspaceUsersExcludingUsers(ctx.workspaceId(), List.of());
        // Collectors.toMap throws IllegalStateException if two users share an id; duplicate
        // usernames are allowed.
        Map<Integer, String> userIdToUsernameMap = allWorkspaceUsers.stream()
            .collect(Collectors.toMap(WorkspaceUserWithId::getId, WorkspaceUserWithId::getUsername));

        return PromptCategoryUtil.convertToPromptCategoryResponse(
            categories,
            displayContext,
            userIdToUsernameMap,
            allWorkspaceUsers.size()
        );
    }
}
