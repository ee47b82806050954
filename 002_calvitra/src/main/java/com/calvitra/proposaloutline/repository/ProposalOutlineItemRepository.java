package com.calvitra.proposaloutline.repository;

import static com.calvitra.documentstore.db.Tables.NEXTGEN_DOCUMENT;
import static com.calvitra.documentstore.db.Tables.NEXTGEN_DOCUMENT_VERSION;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_ITEM;

import com.calvitra.documentstore.db.tables.daos.ProposalOutlineItemDao;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Generated;

import org.jooq.Batch;
import org.jooq.CommonTableExpression;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Query;
import org.jooq.Record1;
import org.jooq.Record2;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository
public class ProposalOutlineItemRepository {

    @Generated
    private static final Logger log = LoggerFactory.getLogger(ProposalOutlineItemRepository.class);

    private final DSLContext dslContext;
    private final ProposalOutlineItemDao proposalOutlineItemDao;
    private final ProposalOutlineDocumentThemeRepository documentThemeRepository;

    public ProposalOutlineItemRepository(DSLContext dslContext,
                                         ProposalOutlineDocumentThemeRepository documentThemeRepository) {
        this.dslContext = dslContext;
        this.documentThemeRepository = documentThemeRepository;
        this.proposalOutlineItemDao = new ProposalOutlineItemDao(dslContext.configuration());
    }

    public List<ProposalOutlineItem> findByProposalOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        log.debug("Finding outline items for proposalOutlineId: {}, workspaceId: {}", proposalOutlineId, workspaceId);
        return dslContext.selectFrom(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(workspaceScope(proposalOutlineId, workspaceId))
                .orderBy(PROPOSAL_OUTLINE_ITEM.ORDER_INDEX)
                .fetchInto(ProposalOutlineItem.class);
    }

    public static final String DOC_LAST_UPDATED = "doc_last_updated";

    public List<org.jooq.Record> findByProposalOutlineIdWithDocumentNames(Integer proposalOutlineId,
                                                                        Integer workspaceId) {
        log.debug("Finding outline items with document names for proposalOutlineId: {}, workspaceId: {}",
                proposalOutlineId, workspaceId);

        Table<Record2<Integer, LocalDateTime>> latestEdit = DSL.select(NEXTGEN_DOCUMENT_VERSION.DOC_ID,
                        DSL.max(NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT).as(DOC_LAST_UPDATED))
                .from(NEXTGEN_DOCUMENT_VERSION)
                .where(NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER.gt(1))
                .groupBy(NEXTGEN_DOCUMENT_VERSION.DOC_ID)
                .asTable("latest_edit");

        return dslContext
                .select(PROPOSAL_OUTLINE_ITEM.fields())
                .select(NEXTGEN_DOCUMENT.NAME.as("document_file_name"))
                .select(latestEdit.field(DOC_LAST_UPDATED))
                .from(PROPOSAL_OUTLINE_ITEM)
                .leftJoin(NEXTGEN_DOCUMENT)
                .on(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .leftJoin(latestEdit)
                .on(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID.eq(latestEdit.field(NEXTGEN_DOCUMENT_VERSION.DOC_ID)))
                .where(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(workspaceScope(proposalOutlineId, workspaceId))
                .orderBy(PROPOSAL_OUTLINE_ITEM.ORDER_INDEX)
                .fetch();
    }

    public List<ProposalOutlineItem> findByProposalOutlineIdInOutlineOrder(Integer proposalOutlineId) {
        log.debug("Finding outline items in outline order for proposalOutlineId: {}", proposalOutlineId);
        return dslContext.selectFrom(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .orderBy(PROPOSAL_OUTLINE_ITEM.ORDER_INDEX, PROPOSAL_OUTLINE_ITEM.ID)
                .fetchInto(ProposalOutlineItem.class);
    }

    public List<Integer> findDescendantIds(Integer itemId, Integer workspaceId) {
        log.debug("Finding descendant item ids for itemId: {}, workspaceId: {}", itemId, workspaceId);

        Field<Integer> descendantId = DSL.field(DSL.name("descendants", "id"), Integer.class);

        // Recursive CTE: direct children of the item, then their children, and so on
        CommonTableExpression<Record1<Integer>> descendants = DSL.name("descendants").fields("id").as(
                DSL.select(PROPOSAL_OUTLINE_ITEM.ID)
                        .from(PROPOSAL_OUTLINE_ITEM)
                        .where(PROPOSAL_OUTLINE_ITEM.PARENT_ID.eq(itemId))
                        .and(workspaceScopeCorrelated(workspaceId))
                        .unionAll(
                                DSL.select(PROPOSAL_OUTLINE_ITEM.ID)
                                        .from(PROPOSAL_OUTLINE_ITEM)
                                        .join(DSL.table(DSL.name("descendants")))
                                        .on(PROPOSAL_OUTLINE_ITEM.PARENT_ID.eq(descendantId))
                        )
        );

        return dslContext.withRecursive(descendants)
                .select(descendantId)
                .from(descendants)
                .fetch(descendantId);
    }

    public Map<Integer, Integer> findDocumentOrderIndexes(Integer proposalOutlineId, Integer workspaceId) {
        log.debug("Finding document order indexes for proposalOutlineId: {}, workspaceId: {}", proposalOutlineId, workspaceId);
        return dslContext.select(
                        PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID,
                        DSL.min(PROPOSAL_OUTLINE_ITEM.ORDER_INDEX)
                )
                .from(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID.isNotNull())
                .and(workspaceScope(proposalOutlineId, workspaceId))
                .groupBy(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID)
                .fetchMap(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID, DSL.min(PROPOSAL_OUTLINE_ITEM.ORDER_INDEX));
    }

    public Optional<ProposalOutlineItem> findById(Integer itemId, Integer workspaceId) {
        log.debug("Finding outline item by id: {}, workspaceId: {}", itemId, workspaceId);
        ProposalOutlineItem item = dslContext.selectFrom(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.ID.eq(itemId))
                .and(workspaceScopeCorrelated(workspaceId))
                .fetchOneInto(ProposalOutlineItem.class);
        return Optional.ofNullable(item);
    }

    public ProposalOutlineItem create(ProposalOutlineItem item) {
        log.debug("Creating new outline item for proposalOutlineId: {}", item.getProposalOutlineId());
        if (item.getCreatedDate() == null) {
            item.setCreatedDate(OffsetDateTime.now());
        }
        proposalOutlineItemDao.insert(item);
        log.info("Created outline item with id: {} for proposalOutlineId: {}",
                item.getId(), item.getProposalOutlineId());
        return item;
    }

    public void batchInsert(List<ProposalOutlineItem> items) {
        if (items == null || items.isEmpty()) {
            log.debug("No items to batch insert");
            return;
        }
        log.debug("Batch inserting {} outline items", items.size());
        var now = OffsetDateTime.now();
        items.forEach(item -> {
            if (item.getCreatedDate() == null) {
                item.setCreatedDate(now);
            }
        });
        proposalOutlineItemDao.insert(items);
        log.info("Batch inserted {} outline items", items.size());
    }

    public void update(ProposalOutlineItem item) {
        log.debug("Updating outline item with id: {}", item.getId());
        item.setModifiedDate(OffsetDateTime.now());
        proposalOutlineItemDao.update(item);
        log.info("Updated outline item with id: {}", item.getId());
    }

    public void batchUpdateParentIds(List<ProposalOutlineItem> items) {
        if (items == null || items.isEmpty()) {
            log.debug("No items to batch update parent IDs");
            return;
        }
        log.debug("Batch updating parent IDs for {} outline items", items.size());
        var now = OffsetDateTime.now();
        Batch batch = dslContext.batch(
                items.stream()
                        .map(item -> dslContext.update(PROPOSAL_OUTLINE_ITEM)
                                .set(PROPOSAL_OUTLINE_ITEM.PARENT_ID, item.getParentId())
                                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, now)
                                .where(PROPOSAL_OUTLINE_ITEM.ID.eq(item.getId())))
                        .toList()
        );
        int[] results = batch.execute();
        log.info("Batch updated parent IDs for {} outline items", results.length);
    }

    public boolean linkDocument(Integer itemId, Integer nextgenDocumentId, Integer workspaceId) {
        log.debug("Linking document {} to outline item {}", nextgenDocumentId, itemId);
        int updated = dslContext.update(PROPOSAL_OUTLINE_ITEM)
                .set(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID, nextgenDocumentId)
                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_ITEM.ID.eq(itemId))
                .and(workspaceScopeCorrelated(workspaceId))
                .execute();

        if (updated > 0) {
            assignDocumentThemes(List.of(itemId), nextgenDocumentId);
        }

        return updated > 0;
    }

    public boolean unlinkDocument(Integer itemId, Integer workspaceId) {
        log.debug("Unlinking document from outline item {}", itemId);
        int updated = dslContext.update(PROPOSAL_OUTLINE_ITEM)
                .setNull(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID)
                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_ITEM.ID.eq(itemId))
                .and(workspaceScopeCorrelated(workspaceId))
                .execute();
        return updated > 0;
    }

    public int batchUnlinkByDocumentId(Integer nextgenDocumentId, Integer workspaceId) {
        log.debug("Batch unlinking all items from document {}", nextgenDocumentId);
        int updated = dslContext.update(PROPOSAL_OUTLINE_ITEM)
                .setNull(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID)
                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
                .and(workspaceScopeCorrelated(workspaceId))
                .execute();
        log.info("Batch unlinked {} items from document {}", updated, nextgenDocumentId);
        return updated;
    }

    public int batchUnlinkByIds(Collection<Integer> itemIds, Integer workspaceId) {
        if (itemIds == null || itemIds.isEmpty()) {
            log.debug("No items to batch unlink");
            return 0;
        }
        log.debug("Batch unlinking {} outline items", itemIds.size());
        int updated = dslContext.update(PROPOSAL_OUTLINE_ITEM)
                .setNull(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID)
                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_ITEM.ID.in(itemIds))
                .and(workspaceScopeCorrelated(workspaceId))
                .execute();
        log.info("Batch unlinked {} outline items", updated);
        return updated;
    }

    public int batchLinkDocument(List<Integer> itemIds, Integer nextgenDocumentId, Integer workspaceId) {
        if (itemIds == null || itemIds.isEmpty()) {
            log.debug("No items to batch link document");
            return 0;
        }
        log.debug("Batch linking document {} to {} outline items", nextgenDocumentId, itemIds.size());
        int updated = dslContext.update(PROPOSAL_OUTLINE_ITEM)
                .set(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID, nextgenDocumentId)
                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_ITEM.ID.in(itemIds))
                .and(workspaceScopeCorrelated(workspaceId))
                .execute();

        if (updated > 0) {
            assignDocumentThemes(itemIds, nextgenDocumentId);
        }

        log.info("Batch linked document {} to {} outline items", nextgenDocumentId, updated);
        return updated;
    }

    private void assignDocumentThemes(Collection<Integer> itemIds, Integer nextgenDocumentId) {
        dslContext
                .selectDistinct(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID)
                .from(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.ID.in(itemIds))
                .fetch(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID)
                .forEach(outlineId -> documentThemeRepository.assignThemes(outlineId, Set.of(nextgenDocumentId)));
    }

    public List<ProposalOutlineItem> findByNextgenDocumentId(Integer nextgenDocumentId, Integer workspaceId) {
        log.debug("Finding outline items for nextgenDocumentId: {}, workspaceId: {}", nextgenDocumentId, workspaceId);
        return dslContext.selectFrom(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
                .and(workspaceScopeCorrelated(workspaceId))
                .orderBy(PROPOSAL_OUTLINE_ITEM.ORDER_INDEX)
                .fetchInto(ProposalOutlineItem.class);
    }

    public List<ProposalOutlineItem> findByIds(List<Integer> itemIds, Integer workspaceId) {
        if (itemIds == null || itemIds.isEmpty()) {
            return List.of();
        }
        log.debug("Finding {} outline items by id, workspaceId: {}", itemIds.size(), workspaceId);
        return dslContext.selectFrom(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.ID.in(itemIds))
                .and(workspaceScopeCorrelated(workspaceId))
                .orderBy(PROPOSAL_OUTLINE_ITEM.ORDER_INDEX)
                .fetchInto(ProposalOutlineItem.class);
    }

    public int batchUpdateTitles(List<Integer> itemIds, List<String> titles, Integer workspaceId) {
        if (itemIds == null || itemIds.isEmpty()) {
            log.debug("No items to batch update titles");
            return 0;
        }
        log.debug("Batch updating titles for {} outline items", itemIds.size());
        var now = OffsetDateTime.now();
        List<Query> queries = new ArrayList<>();
        for (int i = 0; i < itemIds.size(); i++) {
            queries.add(dslContext.update(PROPOSAL_OUTLINE_ITEM)
                    .set(PROPOSAL_OUTLINE_ITEM.TITLE, titles.get(i))
                    .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, now)
                    .where(PROPOSAL_OUTLINE_ITEM.ID.eq(itemIds.get(i)))
                    .and(workspaceScopeCorrelated(workspaceId)));
        }
        int[] results = dslContext.batch(queries).execute();
        int totalUpdated = Arrays.stream(results).sum();
        log.info("Batch updated titles for {} outline items", totalUpdated);
        return totalUpdated;
    }

    public int deleteByProposalOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        log.debug("Deleting all items for proposalOutlineId: {}, workspaceId: {}", proposalOutlineId, workspaceId);
        int deleted = dslContext.deleteFrom(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(workspaceScope(proposalOutlineId, workspaceId))
                .execute();
        log.info("Deleted {} items for proposalOutlineId: {}", deleted, proposalOutlineId);
        return deleted;
    }

    public int deleteAllByProposalOutlineId(Integer proposalOutlineId) {
        log.debug("Deleting all items (unscoped) for proposalOutlineId: {}", proposalOutlineId);
        int deleted = dslContext.deleteFrom(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .execute();
        log.info("Deleted {} items (unscoped) for proposalOutlineId: {}", deleted, proposalOutlineId);
        return deleted;
    }

    public boolean deleteById(Integer itemId, Integer workspaceId) {
        log.debug("Deleting outline item with id: {}, workspaceId: {}", itemId, workspaceId);
        int deleted = dslContext.deleteFrom(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.ID.eq(itemId))
                .and(workspaceScopeCorrelated(workspaceId))
                .execute();
        return deleted > 0;
    }

    public int batchDeleteByDocumentId(Integer nextgenDocumentId, Integer workspaceId) {
        log.debug("Batch deleting all items linked to document {}", nextgenDocumentId);
        int deleted = dslContext.deleteFrom(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
                .and(workspaceScopeCorrelated(workspaceId))
                .execute();
        log.info("Batch deleted {} outline items linked to document {}", deleted, nextgenDocumentId);
        return deleted;
    }

    public int batchDeleteByIds(Collection<Integer> itemIds, Integer proposalOutlineId, Integer workspaceId) {
        if (itemIds == null || itemIds.isEmpty()) {
            log.debug("No items to batch delete");
            return 0;
        }
        log.debug("Batch deleting {} outline items for proposalOutlineId: {}", itemIds.size(), proposalOutlineId);
        int deleted = dslContext.deleteFrom(PROPOSAL_OUTLINE_ITEM)
                .where(PROPOSAL_OUTLINE_ITEM.ID.in(itemIds))
                .and(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(workspaceScope(proposalOutlineId, workspaceId))
                .execute();
        log.info("Batch deleted {} outline items", deleted);
        return deleted;
    }

    public int detachChildrenOfDeletedItems(Collection<Integer> idsToDelete, Integer proposalOutlineId,
                                             Integer workspaceId) {
        if (idsToDelete == null || idsToDelete.isEmpty()) {
            return 0;
        }
        int detached = dslContext.update(PROPOSAL_OUTLINE_ITEM)
                .set(PROPOSAL_OUTLINE_ITEM.PARENT_ID, (Integer) null)
                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_ITEM.PARENT_ID.in(idsToDelete))
                .and(PROPOSAL_OUTLINE_ITEM.ID.notIn(idsToDelete))
                .and(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(workspaceScope(proposalOutlineId, workspaceId))
                .execute();
        log.info("Detached {} outline items from parents pending deletion", detached);
        return detached;
    }

    public void batchUpdateItems(List<ProposalOutlineItem> items) {
        if (items == null || items.isEmpty()) {
            log.debug("No items to batch update");
            return;
        }
        log.debug("Batch updating {} outline items", items.size());
        var now = OffsetDateTime.now();
        Batch batch = dslContext.batch(
                items.stream()
                        .map(item -> dslContext.update(PROPOSAL_OUTLINE_ITEM)
                                .set(PROPOSAL_OUTLINE_ITEM.TITLE, item.getTitle())
                                .set(PROPOSAL_OUTLINE_ITEM.LEVEL, item.getLevel())
                                .set(PROPOSAL_OUTLINE_ITEM.ORDER_INDEX, item.getOrderIndex())
                                .set(PROPOSAL_OUTLINE_ITEM.PAGE_LIMIT, item.getPageLimit())
                                .set(PROPOSAL_OUTLINE_ITEM.NOTES, item.getNotes())
                                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, now)
                                .where(PROPOSAL_OUTLINE_ITEM.ID.eq(item.getId())))
                        .toList()
        );
        int[] results = batch.execute();
        log.info("Batch updated {} outline items", results.length);
    }

    public int shiftOrderIndexes(Integer outlineId, int afterOrderIndex, int shiftAmount, Integer workspaceId) {
        log.debug("Shifting order indexes by {} for items after orderIndex={} in outlineId={}",
                shiftAmount, afterOrderIndex, outlineId);

        int updated = dslContext.update(PROPOSAL_OUTLINE_ITEM)
                .set(PROPOSAL_OUTLINE_ITEM.ORDER_INDEX,
                        PROPOSAL_OUTLINE_ITEM.ORDER_INDEX.plus(shiftAmount))
                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(outlineId))
                .and(PROPOSAL_OUTLINE_ITEM.ORDER_INDEX.gt(afterOrderIndex))
                .and(workspaceScope(outlineId, workspaceId))
                .execute();

        log.info("Shifted order indexes for {} items after orderIndex={} in outlineId={}",
                updated, afterOrderIndex, outlineId);
        return updated;
    }

    public Map<Integer, LocalDateTime> findDocLastUpdatedByDocumentIds(Collection<Integer> documentIds) {
        if (documentIds == null || documentIds.isEmpty()) {
            return Map.of();
        }
        return dslContext
                .select(NEXTGEN_DOCUMENT_VERSION.DOC_ID,
                        DSL.max(NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT).as(DOC_LAST_UPDATED))
                .from(NEXTGEN_DOCUMENT_VERSION)
                .where(NEXTGEN_DOCUMENT_VERSION.DOC_ID.in(documentIds))
                .and(NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER.gt(1))
                .groupBy(NEXTGEN_DOCUMENT_VERSION.DOC_ID)
                .fetchStream()
                .collect(Collectors.toMap(
                        r -> r.get(NEXTGEN_DOCUMENT_VERSION.DOC_ID),
                        r -> r.get(DOC_LAST_UPDATED, LocalDateTime.class)
                ));
    }

    public boolean updateSectionStatus(Integer itemId, Integer outlineId, String status, Integer workspaceId) {
        log.debug("Updating section status to {} for item {} in outline {}", status, itemId, outlineId);
        int updated = dslContext.update(PROPOSAL_OUTLINE_ITEM)
                .set(PROPOSAL_OUTLINE_ITEM.SECTION_STATUS, status)
                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_ITEM.ID.eq(itemId))
                .and(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(outlineId))
                .and(workspaceScope(outlineId, workspaceId))
                .execute();
        return updated > 0;
    }

    public int batchUpdateSectionStatus(List<Integer> itemIds, Integer outlineId, String status, Integer workspaceId) {
        if (itemIds == null || itemIds.isEmpty()) {
            log.debug("No items to batch update section status");
            return 0;
        }
        log.debug("Batch updating section status to {} for {} outline items", status, itemIds.size());
        int updated = dslContext.update(PROPOSAL_OUTLINE_ITEM)
                .set(PROPOSAL_OUTLINE_ITEM.SECTION_STATUS, status)
                .set(PROPOSAL_OUTLINE_ITEM.MODIFIED_DATE, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_ITEM.ID.in(itemIds))
                .and(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID.eq(outlineId))
                .and(workspaceScope(outlineId, workspaceId))
                .execute();
        log.debug("Batch updated section status for {} outline items", updated);
        return updated;
    }

    // Checks that the given outline belongs to the workspace
    private Condition workspaceScope(Integer proposalOutlineId, Integer workspaceId) {
        return DSL.exists(dslContext.selectOne()
                .from(PROPOSAL_OUTLINE)
                .where(PROPOSAL_OUTLINE.ID.eq(proposalOutlineId))
                .and(PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId)));
    }

    // Checks that the outline of the current item row belongs to the workspace
    private Condition workspaceScopeCorrelated(Integer workspaceId) {
        return DSL.exists(dslContext.selectOne()
                .from(PROPOSAL_OUTLINE)
                .where(PROPOSAL_OUTLINE.ID.eq(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID))
                .and(PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId)));
    }
}
