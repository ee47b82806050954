package com.calvitra.collection.repository;

import static com.calvitra.documentstore.db.tables.Collection.COLLECTION;
import static com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS;
import static org.jooq.impl.DSL.exists;

import com.calvitra.collection.domain.Collection;
import com.calvitra.collection.domain.CollectionStatus;
import com.calvitra.documentstore.db.tables.CollectionShare;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Repository for managing Collection entities.
 * Handles CRUD operations and user-scoped access control for collections.
 */
@Repository
@AllArgsConstructor
public class CollectionRepository {
    private final DSLContext dslContext;

    /**
     * Inserts a new collection with in_progress status during the creation process.
     *
     * @param title The collection title
     * @param workspaceUserId The ID of the workspace user who owns this collection
     * @return The created collection
     */
    public Collection insertNewInProgressCollection(String title, int workspaceUserId) {
        // Description is stored as an empty string rather than null, and LAST_UPDATED is not set
        // here. returning() plus fetchOne() reads the inserted row back, so the result carries the
        // database-generated ID.
        return dslContext.insertInto(COLLECTION)
            .set(COLLECTION.TITLE, title)
            .set(COLLECTION.DESCRIPTION, "")
            .set(COLLECTION.WORKSPACE_USER_ID, workspaceUserId)
            .set(COLLECTION.STATUS, CollectionStatus.IN_PROGRESS.name())
            .set(COLLECTION.CREATED, OffsetDateTime.now())
            .returning()
            .fetchOne()
            .into(Collection.class);

    }

    /**
     * Updates the status of a collection.
     * Ensures that only the collection owner can update it.
     *
     * @param collectionId The collection ID
     * @param status The new status
     * @param workspaceUserId The user making the request (must be the owner)
     */
    public void updateCollectionStatus(int collectionId, CollectionStatus status, int workspaceUserId) {
        // The owner filter makes a non-owner's call match no rows; the affected-row count is
        // discarded, so the caller cannot tell whether anything changed.
        dslContext.update(COLLECTION)
            .set(COLLECTION.STATUS, status.name())
            .set(COLLECTION.LAST_UPDATED, OffsetDateTime.now())
            .where(COLLECTION.ID.eq(collectionId))
            .and(COLLECTION.WORKSPACE_USER_ID.eq(workspaceUserId))
            .execute();
    }

    /**
     * Retrieves a collection by ID with user-scoped access control.
     * Only returns the collection if the user owns it OR it has been shared with them.
     *
     * @param collectionId The collection ID
     * @param workspaceUserId The user requesting access
     * @return Optional containing the collection if found and user has access
     */
    public Optional<Collection> getCollectionById(int collectionId, int workspaceUserId) {
        // Access is granted to the owner, or to a user named in a share row for this collection.
        // The EXISTS subquery is correlated on COLLECTION.ID, so it checks shares of this
        // collection only.
        var collectionRecord = dslContext.select(COLLECTION.fields())
            .from(COLLECTION)
            .where(COLLECTION.ID.eq(collectionId))
            .and(COLLECTION.WORKSPACE_USER_ID.eq(workspaceUserId)
                .or(exists(dslContext
                        .selectOne()
                        .from(CollectionShare.COLLECTION_SHARE)
                        .where(CollectionShare.COLLECTION_SHARE.COLLECTION_ID.eq(
                            COLLECTION.ID))
                        .and(CollectionShare.COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID.eq(
                            workspaceUserId))
                ))
            )
            .fetchOne();

        // fetchOne() gives null when nothing matches, so an empty result covers both "no such
        // collection" and "no access".
        return Optional.ofNullable(collectionRecord)
            .map(r -> r.into(Collection.class));
    }

    /**
     * Retrieves all collections accessible to a user.
     * Includes collections owned by the user AND collections shared with the user.
     * Collections are ordered by last updated date (most recent first), then by ID.
     *
     * @param workspaceUserId The user's workspace user ID
     * @return List of collections (owned or shared) ordered by last updated date and ID
     */
    public List<Collection> getCollectionsForUser(int workspaceUserId) {
        // The inner join to WORKSPACE_USERS drops collections whose owner id has no user row; only
        // COLLECTION fields are selected, so the join adds no columns. ID desc breaks ties between
        // equal LAST_UPDATED values. Where rows with no LAST_UPDATED land follows the database's
        // null ordering.
        return dslContext.select(COLLECTION.fields())
            .from(COLLECTION)
            .join(WorkspaceUsers.WORKSPACE_USERS).on(COLLECTION.WORKSPACE_USER_ID.eq(WorkspaceUsers.WORKSPACE_USERS.ID))
            .where(COLLECTION.WORKSPACE_USER_ID.eq(workspaceUserId)
                .or(exists(dslContext
                        .selectOne()
                        .from(CollectionShare.COLLECTION_SHARE)
                        .where(CollectionShare.COLLECTION_SHARE.COLLECTION_ID.eq(
                            COLLECTION.ID))
                        .and(CollectionShare
                            .COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID.eq(
                                workspaceUserId))
                )))
            .orderBy(COLLECTION.LAST_UPDATED.desc(), COLLECTION.ID.desc())
            .fetchInto(com.calvitra.collection.domain.Collection.class);
    }

    /**
     * Deletes a collection owned by a user.
     * Only the collection owner can delete their own collections.
     *
     * @param collectionId The collection ID
     * @param workspaceUserId The user requesting deletion (must be the owner)
     * @return true if the collection was deleted, false if not found or user lacks permission
     */
    public boolean deleteCollection(int collectionId, int workspaceUserId) {
        // True only when a row was removed; a missing collection and one owned by someone else
        // both give false. Share and document link rows are not touched here.
        return dslContext.deleteFrom(COLLECTION)
            .where(COLLECTION.ID.eq(collectionId))
            .and(COLLECTION.WORKSPACE_USER_ID.eq(workspaceUserId))
            .execute() > 0;
    }

    /**
     * Checks if a collection name already exists for a user.
     * Only checks collections owned by the user.
     *
     * @param collectionName The collection name to check
     * @param workspaceUserId The user's workspace user ID
     * @return true if a collection with this name already exists for the user
     */
    public boolean collectionNameExistsForUser(String collectionName, int workspaceUserId) {
        // Only the user's own collections count, so a collection shared with them never blocks a
        // name. Title matching uses the database's equality rules.
        return dslContext.fetchExists(
            dslContext.selectFrom(COLLECTION)
                .where(COLLECTION.TITLE.eq(collectionName))
                .and(COLLECTION.WORKSPACE_USER_ID.eq(workspaceUserId))
        );
    }

    /**
     * Checks if a collection name already exists for a user, excluding a specific collection.
     * Only checks collections owned by the user.
     *
     * @param collectionName The collection name to check
     * @param workspaceUserId The user's workspace user ID
     * @param collectionId The collection ID to exclude from the check
     * @return true if a different collection with this name already exists for the user
     */
    public boolean collectionNameExistsForUserExcludingCollection(String collectionName, int workspaceUserId, int collectionId) {
        // Leaving out the collection being renamed lets it keep its current title without clashing
        // with itself.
        return dslContext.fetchExists(
            dslContext.selectFrom(COLLECTION)
                .where(COLLECTION.TITLE.eq(collectionName))
                .and(COLLECTION.ID.notEqual(collectionId))
                .and(COLLECTION.WORKSPACE_USER_ID.eq(workspaceUserId))
        );
    }

    /**
     * Updates the collection name and timestamp.
     * Only the collection owner can update their collection.
     *
     * @param collectionName The new collection name
     * @param workspaceUserId The user's workspace user ID (must be owner)
     * @param collectionId The collection ID
     */
    public void updateNameAndLastUsed(String collectionName, int workspaceUserId, int collectionId) {
        // A non-owner's call updates nothing and raises no error.
        dslContext.update(COLLECTION)
            .set(COLLECTION.TITLE, collectionName)
            .set(COLLECTION.LAST_UPDATED, OffsetDateTime.now())
            .where(COLLECTION.ID.eq(collectionId))
            .and(COLLECTION.WORKSPACE_USER_ID.eq(workspaceUserId))
            .execute();
    }

    /**
     * Marks a collection as in_progress.
     * Only the collection owner can update their collection.
     *
     * @param workspaceUserId The user's workspace user ID (must be owner)
     * @param collectionId The collection ID
     */
    public void updateInProgressStatus(int workspaceUserId, int collectionId) {
        // Unlike updateCollectionStatus, LAST_UPDATED is left unchanged, so this does not move the
        // collection in the getCollectionsForUser ordering.
        dslContext.update(COLLECTION)
            .set(COLLECTION.STATUS, CollectionStatus.IN_PROGRESS.name())
            .where(COLLECTION.ID.eq(collectionId))
            .and(COLLECTION.WORKSPACE_USER_ID.eq(workspaceUserId))
            .execute();
    }

    /**
     * Finds a collection by ID without user-scoped access control,
     * including the owner's user name.
     *
     * @param collectionId The collection ID
     * @return Optional containing the collection if found
     */
    public Optional<Collection> findById(int collectionId) {
        // No user-scoped check is made, so any access rule is up to the caller. The "username"
        // alias is the name into(Collection.class) maps by. The inner join means a collection
        // whose owner row is missing comes back empty.
        var record = dslContext.select(COLLECTION.fields())
            .select(WORKSPACE_USERS.USER_NAME.as("username"))
            .from(COLLECTION)
            .join(WORKSPACE_USERS).on(COLLECTION.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID))
            .where(COLLECTION.ID.eq(collectionId))
            .fetchOne();


        return Optional.ofNullable(record).map(r -> r.into(Collection.class));
    }

    /**
     * Retrieves the collection name by its ID.
     *
     * @param collectionId The collection ID
     * @return Optional containing the collection name if found
     */
    public Optional<String> getCollectionNameById(int collectionId) {
        // fetchOne(field) returns null when no row matches, which becomes an empty Optional; a row
        // with a null title gives the same result.
        return Optional.ofNullable(
            dslContext.select(COLLECTION.TITLE)
                .from(COLLECTION)
                .where(COLLECTION.ID.eq(collectionId))
                .fetchOne(COLLECTION.TITLE)
        );
    }
}
