/*
 * Serves a workspace's collection categories: reads them as CollectionCategory transfer objects,
 * groups the collections linked to each category, and inserts, updates, deletes and locks category
 * rows. Single-row reads and writes call validateRecordWithWorkspace first. It loads the row and
 * throws for ids that are missing or owned by another workspace, so those methods act only on the
 * caller's workspace. Bulk insert, bulk update, per-user locking and the lock reset take no
 * workspace and apply to whatever rows they are given or match.
 */
package com.calvitra.settings.repository;

import com.calvitra.documentstore.db.tables.daos.CollectionCategoriesDao;
import com.calvitra.documentstore.db.tables.pojos.CollectionCategories;
import com.calvitra.settings.dto.CollectionCategory;
import com.calvitra.settings.exception.CollectionCategoriesUnexpectedException;
import com.calvitra.settings.mapper.CollectionCategoriesMapper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES;
import static com.calvitra.documentstore.db.tables.CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION;
import static com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS;

@Repository
public class CollectionCategoriesRepository {

    private final DSLContext dslContext;
    private final CollectionCategoriesDao dao;

    @Autowired
    public CollectionCategoriesRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        dao = new CollectionCategoriesDao(this.dslContext.configuration());
    }

    /**
     * Categories come back oldest update first. Every row passes through the mapper, which needs a
     * non-null LAST_UPDATED.
     */
    public List<CollectionCategory> getCollectionCategories(int workspaceId) {
        return dslContext.selectFrom(COLLECTION_CATEGORIES)
                .where(COLLECTION_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
                .orderBy(COLLECTION_CATEGORIES.LAST_UPDATED.asc())
                .fetch()
                .into(CollectionCategories.class)
                .stream()
                .map(CollectionCategoriesMapper::asCollectionCategory)
                .toList();
    }

    /**
     * Joins collections to their category links and to workspace users, keeping only collections
     * whose owning workspace user belongs to this workspace. Map keys are category ids with at
     * least one such collection; categories with none are absent, not mapped to empty lists. Rows
     * are sorted by category then collection id, and groupingBy keeps encounter order, so each
     * list is ascending: rows (4,9) and (4,2) give key 4 the list [2,9]. An empty id list matches
     * nothing and yields an empty map.
     */
    public Map<Integer, List<CollectionCategory.Collection>> getCollectionsByCollectionCategories(List<Integer> collectionCategoryIds, int workspaceId) {
        return dslContext.select(COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID, com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID, com.calvitra.documentstore.db.tables.Collection.COLLECTION.TITLE)
                .from(com.calvitra.documentstore.db.tables.Collection.COLLECTION)
                .join(COLLECTION_CATEGORIES_COLLECTION).on(COLLECTION_CATEGORIES_COLLECTION.COLLECTION_ID.eq(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID))
                .join(WORKSPACE_USERS).on(WORKSPACE_USERS.ID.eq(com.calvitra.documentstore.db.tables.Collection.COLLECTION.WORKSPACE_USER_ID))
                .where(COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID.in(collectionCategoryIds)
                        .and(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId)))
                .orderBy(COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID.asc(), com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID.asc())
                .fetch()
                .stream()
                .collect(Collectors.groupingBy(
                        r -> r.get(COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID),
                        Collectors.mapping(
                                r -> {
                                    CollectionCategory.Collection collection = new CollectionCategory.Collection();
                                    collection.setId(r.get(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID));
                                    collection.setName(r.get(com.calvitra.documentstore.db.tables.Collection.COLLECTION.TITLE));
                                    return collection;
                                },
                                Collectors.toList()
                        )
                ));
    }

    public List<CollectionCategory> getCollectionCategoriesByCollection(int collectionId) {

        // Follows collection to link rows to category rows and selects only the category columns.
        // The collection id alone decides the result, and an id with no links gives an empty list.
        return dslContext.select(COLLECTION_CATEGORIES.asterisk())
                .from(com.calvitra.documentstore.db.tables.Collection.COLLECTION)
                .join(COLLECTION_CATEGORIES_COLLECTION).on(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID
                        .eq(COLLECTION_CATEGORIES_COLLECTION.COLLECTION_ID))
                .join(COLLECTION_CATEGORIES).on(COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID
                        .eq(COLLECTION_CATEGORIES.ID))
                .where(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID.eq(collectionId))
                .fetchInto(CollectionCategories.class)
                .stream()
                .map(CollectionCategoriesMapper::asCollectionCategory)
                .toList();
    }

    public CollectionCategory getOneCollectionCategory(int id, int workspaceId) throws CollectionCategoriesUnexpectedException {

        // The row is fetched before the workspace check, which loads it again by id. The first
        // copy is mapped only if the check passes.
        CollectionCategories collectionCategories = dao.fetchOneById(id);

        validateRecordWithWorkspace(id, workspaceId);

        return CollectionCategoriesMapper.asCollectionCategory(collectionCategories);
    }

    public void insertCollectionCategories(List<CollectionCategories> collectionCategories) {
        // The rows are written as given, with no workspace check.
        dao.insert(collectionCategories);
    }

    public void updateCollectionCategories(List<CollectionCategories> collectionCategories) {
        // The DAO matches each row by its primary key and writes all of its fields.
        dao.update(collectionCategories);
    }

    /**
     * Returns the loaded row so callers can change it without another fetch. A missing id and a
     * foreign id raise the same exception: id 7 owned by workspace 2, checked against workspace 3,
     * throws "Collection Categories id 7 does not belong to workspace 3".
     */
    public CollectionCategories validateRecordWithWorkspace(int id, int workspaceId) throws CollectionCategoriesUnexpectedException {

        CollectionCategories existing = dao.findById(id);

        if (existing == null || existing.getWorkspaceId() != workspaceId) {
            throw new CollectionCategoriesUnexpectedException("Collection Categories id "  + id + " does not belong to workspace " + workspaceId);
        }

        return existing;
    }

    public void deleteRecordWithWorkspace(int id, int workspaceId) throws CollectionCategoriesUnexpectedException {

        // The delete runs only after the check passes, so a missing or foreign id throws and
        // nothing is removed.
        validateRecordWithWorkspace(id, workspaceId);
        dao.deleteById(id);
    }

    public void updateLockForItem(int workspaceId, int id, boolean lock, String username) throws CollectionCategoriesUnexpectedException {

        // Lock and editor are changed on the validated row, and the whole record is written back.
        // LAST_UPDATED is not set here.
        CollectionCategories existing = validateRecordWithWorkspace(id, workspaceId);

        existing.setLocked(lock);
        existing.setUpdatedBy(username);

        dao.update(existing);
    }

    public void updateAllLocksForUser(boolean lock, String username) {
        // Loads every category this user last updated, in any workspace, and writes each back with
        // its own update statement. Setting UPDATED_BY to the same user leaves that set of rows
        // unchanged.
        List<CollectionCategories> userRecords = dao.fetchByUpdatedBy(username);
        userRecords.forEach(item -> {
            item.setLocked(lock);
            item.setUpdatedBy(username);
            dao.update(item);
        });
    }

    public void resetAllLocks() throws SQLException {

        try {
            // One statement with no WHERE clause clears the lock on every row of the table.
            dslContext.update(COLLECTION_CATEGORIES)
                    .set(COLLECTION_CATEGORIES.LOCKED, false)
                    .execute();
        } catch (Exception e) {
            throw new SQLException("There was a problem releasing all locks for collection categories");
        }
    }
}
