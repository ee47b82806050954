package com.calvitra.proposaloutline.service;

import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem;
import com.calvitra.entityassignment.service.EntityAssignmentNotifier;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.dto.OutlineItemOwnerAssignment;
import com.calvitra.nextgen.assignee.repository.ProposalOutlineItemOwnerRepository;
import com.calvitra.proposaloutline.dto.OutlineSectionStatus;
import com.calvitra.proposaloutline.repository.ProposalOutlineItemRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Inherits section status and assignees to newly added proposal outline sections.
 * Each new section takes its values from the nearest preceding section at a lower
 * level in the outline order.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OutlineSectionInheritanceService {

    /** Floor index meaning "no floor — inherit across the whole prefix". */
    private static final int NO_FLOOR = -1;

    private final ProposalOutlineItemRepository outlineItemRepository;
    private final ProposalOutlineItemOwnerRepository outlineItemOwnerRepository;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final EntityAssignmentNotifier entityAssignmentNotifier;

    /**
     * Inherits parent status and assignees to newly added sections without removing any
     * existing assignments.
     * <p>
     * For each new item, walks up the flat ordering to find the nearest preceding
     * item at a lower level (its parent) and copies that parent's values.
     *
     * @param proposalOutlineId the outline containing the items
     * @param workspaceId       the workspace the assignments live in
     * @param username          the actor who triggered the inheritance
     * @param newItemIds        IDs of the items that were just created
     */
    public void applyInheritance(Integer proposalOutlineId, Integer workspaceId, String username, Set<Integer> newItemIds) {
        applyInheritance(proposalOutlineId, workspaceId, username, newItemIds, null);
    }

    /**
     * Inherits parent values without ever walking before {@code floorItemId}. Sources
     * are searched only from the floor onward; with no such source the floor item itself
     * is the source. Null floor = unfloored.
     */
    public void applyInheritance(Integer proposalOutlineId, Integer workspaceId, String username,
                                  Set<Integer> newItemIds, Integer floorItemId) {
        // A null outline or no new ids does nothing and reads nothing.
        if (proposalOutlineId == null || newItemIds == null || newItemIds.isEmpty()) {
            return;
        }
        List<ProposalOutlineItem> orderedItems = outlineItemRepository
                .findByProposalOutlineIdInOutlineOrder(proposalOutlineId);

        // An unknown or null floor item resolves as NO_FLOOR, which means unfloored.
        Map<Integer, Integer> sourceByNewItemId =
                resolveInheritanceSources(orderedItems, newItemIds, indexOfItem(orderedItems, floorItemId));
        if (sourceByNewItemId.isEmpty()) {
            return;
        }
        Map<Integer, InheritedValues> inherited = resolveInheritedValues(orderedItems, newItemIds, sourceByNewItemId);
        if (inherited.isEmpty()) {
            return;
        }
        // Statuses are written before assignees, so a failure while adding owners comes after the
        // status updates have already run.
        applyStatuses(proposalOutlineId, workspaceId, inherited);
        applyAssignees(proposalOutlineId, workspaceId, username, inherited);
    }

    /** Maps each new item id to the id of its nearest ancestor (the source to inherit from). */
    private Map<Integer, Integer> resolveInheritanceSources(List<ProposalOutlineItem> orderedItems,
                                                             Set<Integer> newItemIds, int floorIndex) {
        Map<Integer, Integer> sourceByNewItemId = new LinkedHashMap<>();
        for (int i = 0; i < orderedItems.size(); i++) {
            ProposalOutlineItem item = orderedItems.get(i);
            if (!newItemIds.contains(item.getId())) {
                continue;
            }
            findSourceIndex(orderedItems, i, floorIndex)
                    .ifPresent(sourceIndex -> sourceByNewItemId.put(item.getId(),
                            orderedItems.get(sourceIndex).getId()));
        }
        return sourceByNewItemId;
    }

    /** Nearest strictly-lower-level item at or after the floor; the floor item itself as the fallback source. */
    private Optional<Integer> findSourceIndex(List<ProposalOutlineItem> orderedItems, int index, int floorIndex) {
        int level = orderedItems.get(index).getLevel();
        // Bounded walk: never move before the floor.
        for (int i = index - 1; i >= Math.max(floorIndex, 0); i--) {
            // Only a strictly lower level counts, so siblings and deeper items are skipped. For
            // example, with levels [1, 2, 3, 2], the item at index 3 resolves to index 0.
            if (orderedItems.get(i).getLevel() < level) {
                return Optional.of(i);
            }
        }
        // Without a lower-level item after it, the floor itself is the source.
        if (floorIndex >= 0 && floorIndex < index) {
            return Optional.of(floorIndex);
        }
        // A top-level item with no lower-level item before it gets no source and inherits nothing.
        return Optional.empty();
    }

    /** Index of the floor item in the flat order, or {@link #NO_FLOOR} when no floor / not found. */
    private int indexOfItem(List<ProposalOutlineItem> orderedItems, Integer itemId) {
        if (itemId == null) {
            return NO_FLOOR;
        }
        for (int i = 0; i < orderedItems.size(); i++) {
            if (itemId.equals(orderedItems.get(i).getId())) {
                return i;
            }
        }
        // A floor id that is not in the outline does not fail; it is logged and ignored.
        log.warn("Inheritance floor item {} is not in the outline, resolving without a floor", itemId);
        return NO_FLOOR;
    }

    /**
     * Resolves each new item's source to its inheritable values: the source's section status
     * plus its current assignees. Source items that were themselves new this pass carry the
     * values their own source resolved to.
     */
    private Map<Integer, InheritedValues> resolveInheritedValues(List<ProposalOutlineItem> orderedItems,
                                                                  Set<Integer> newItemIds,
                                                                  Map<Integer, Integer> sourceByNewItemId) {
        Map<Integer, ProposalOutlineItem> itemsById = new HashMap<>();
        orderedItems.forEach(item -> itemsById.put(item.getId(), item));

        // Assignees are fetched only for sources that existed before this pass, one id each, in a
        // single batch.
        List<Integer> existingSourceIds = sourceByNewItemId.values().stream()
                .filter(id -> !newItemIds.contains(id))
                .distinct()
                .toList();
        Map<Integer, List<AssigneeDTO>> assigneesBySourceId = fetchAssignees(existingSourceIds);

        Map<Integer, InheritedValues> inherited = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> entry : sourceByNewItemId.entrySet()) {
            Integer sourceId = entry.getValue();
            // A new item's own source is also new here. The map was filled in outline order and a
            // source always comes before its item, so the source's values are already in the map.
            // If the source resolved nothing, this item inherits nothing.
            InheritedValues values = newItemIds.contains(sourceId)
                    ? inherited.get(sourceId)
                    : fromExistingSource(itemsById.get(sourceId), assigneesBySourceId);
            if (values != null) {
                inherited.put(entry.getKey(), values);
            }
        }
        return inherited;
    }

    /** Builds inherited values from a source item that already existed before this pass. */
    private InheritedValues fromExistingSource(ProposalOutlineItem source,
                                                Map<Integer, List<AssigneeDTO>> assigneesBySourceId) {
        if (source == null) {
            return null;
        }
        // Duplicates are removed so a user is assigned at most once per new item.
        List<Integer> assigneeIds = assigneesBySourceId.getOrDefault(source.getId(), List.of())
                .stream()
                .map(AssigneeDTO::getWorkspaceUserId)
                .distinct()
                .toList();
        return new InheritedValues(source.getSectionStatus(), assigneeIds);
    }

    /** Batch-fetches current assignees for all source items; on failure only statuses are inherited. */
    private Map<Integer, List<AssigneeDTO>> fetchAssignees(List<Integer> sourceIds) {
        try {
            return outlineItemOwnerRepository.getOwnersByEntityIds(sourceIds);
        } catch (Exception e) {
            log.warn("Failed to read assignees for inheritance sources {}, inheriting status only", sourceIds, e);
            // An empty map gives every existing source an empty assignee list, so statuses are
            // still inherited.
            return Map.of();
        }
    }

    /** Writes the inherited section status onto every new item, grouped by status for a single batch update each. */
    private void applyStatuses(Integer proposalOutlineId, Integer workspaceId, Map<Integer, InheritedValues> inherited) {
        Map<String, List<Integer>> itemIdsByStatus = new HashMap<>();
        inherited.forEach((itemId, values) -> {
            // Null and NOT_STARTED sources leave the new item's status untouched.
            if (isInheritableStatus(values.status())) {
                itemIdsByStatus.computeIfAbsent(values.status(), status -> new ArrayList<>()).add(itemId);
            }
        });
        // One batch update is made per distinct status.
        itemIdsByStatus.forEach((status, itemIds) ->
                outlineItemRepository.batchUpdateSectionStatus(itemIds, proposalOutlineId, status, workspaceId));
    }

    /** Null and NOT_STARTED statuses are not inherited. */
    private boolean isInheritableStatus(String status) {
        return status != null && !OutlineSectionStatus.NOT_STARTED.toDbString().equals(status);
    }

    /** Copies each resolved source's assignees to every new item it inherits from, then notifies the assignees. */
    private void applyAssignees(Integer proposalOutlineId, Integer workspaceId, String username,
                                 Map<Integer, InheritedValues> inherited) {
        List<OutlineItemOwnerAssignment> assignments = new ArrayList<>();
        Map<Integer, Integer> newSectionCountByUserId = new HashMap<>();
        inherited.forEach((itemId, values) ->
                values.assigneeWorkspaceUserIds().forEach(workspaceUserId -> {
                    assignments.add(new OutlineItemOwnerAssignment(itemId, workspaceUserId));
                    // Each user gets one count per new section they inherit on. For example, three
                    // new items from one source give that source's user 3.
                    newSectionCountByUserId.merge(workspaceUserId, 1, Integer::sum);
                }));
        if (assignments.isEmpty()) {
            return;
        }

        // The actor is looked up once. When absent, owners are added with a null actor and no
        // notifications are sent.
        Optional<Integer> actorUserId = workspaceUsersRepository.findWorkspaceUserId(workspaceId, username);
        try {
            // An owner write failure is rethrown, unlike a failed assignee read, which only drops
            // assignees.
            outlineItemOwnerRepository.addOwners(assignments, actorUserId.orElse(null));
        } catch (Exception e) {
            log.error("Failed to inherit assignees for {} new sections in outlineId={}", assignments.size(), proposalOutlineId, e);
            throw new IllegalStateException("Error inheriting section assignees for outlineId=" + proposalOutlineId, e);
        }

        actorUserId.ifPresentOrElse(
                actor -> entityAssignmentNotifier.notifySectionsInherited(workspaceId, proposalOutlineId, newSectionCountByUserId, actor),
                () -> log.warn("No workspace user for username={} in workspace={}, skipping inheritance notifications for outlineId={}",
                        username, workspaceId, proposalOutlineId));
    }

    /** A new item's inheritable values: section status plus exactly its source's assignees. */
    private record InheritedValues(String status, List<Integer> assigneeWorkspaceUserIds) {}
}
