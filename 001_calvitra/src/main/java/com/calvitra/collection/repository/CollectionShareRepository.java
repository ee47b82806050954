package com.calvitra.collection.repository;

import static com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE;

import com.calvitra.documentstore.db.tables.pojos.CollectionShare;

import java.util.List;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Repository for managing CollectionShare entities.
 * Handles sharing operations between workspace users.
 */
@Repository
@AllArgsConstructor
public class CollectionShareRepository {
    private final DSLContext dslContext;

    /**
     * Shares a collection with another user.
     *
     * @param sharedWithUserId The workspace user ID to share with
     * @param collectionId The collection ID to share
     * @param sharedByWorkspaceUserId The workspace user ID who is sharing
     */
    public void addShare(int sharedWithUserId, int collectionId, int sharedByWorkspaceUserId) {
        // Inserts without looking for an existing share of this collection with this user.
        // SHARED_DATE is not set here, and the two user ids are not compared.
        dslContext.insertInto(COLLECTION_SHARE)
            .set(COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID, sharedWithUserId)
            .set(COLLECTION_SHARE.COLLECTION_ID, collectionId)
            .set(COLLECTION_SHARE.SHARED_BY_WORKSPACE_USER_ID, sharedByWorkspaceUserId)
            .execute();
    }

    /**
     * Removes a share entry for a collection and user.
     *
     * @param collectionId The collection ID
     * @param sharedWithId The workspace user ID to remove from the share list
     */
    public void deleteShare(int collectionId, int sharedWithId) {
        // Removes every row for the collection and user pair, so duplicate shares go together;
        // matching nothing is silent.
        dslContext.deleteFrom(COLLECTION_SHARE)
            .where(COLLECTION_SHARE.COLLECTION_ID.eq(collectionId))
            .and(COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID.eq(sharedWithId))
            .execute();
    }

    /**
     * Retrieves all shares for a specific collection.
     *
     * @param collectionId The collection ID
     * @return List of collection shares for this collection, ordered by shared date descending, then by ID descending
     */
    public List<CollectionShare> getSharesByCollectionId(int collectionId) {
        // ID desc gives a stable order among shares with the same SHARED_DATE.
        return dslContext.select(COLLECTION_SHARE.ID,
                                COLLECTION_SHARE.COLLECTION_ID,
                                COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID,
                                COLLECTION_SHARE.SHARED_BY_WORKSPACE_USER_ID,
                                COLLECTION_SHARE.SHARED_DATE)
            .from(COLLECTION_SHARE)
            .where(COLLECTION_SHARE.COLLECTION_ID.eq(collectionId))
            .orderBy(COLLECTION_SHARE.SHARED_DATE.desc(), COLLECTION_SHARE.ID.desc())
            .fetchInto(CollectionShare.class);
    }

    /**
     * Retrieves all collections shared with a specific user.
     *
     * @param sharedWithUserId The workspace user ID
     * @return List of collection shares for this user, ordered by shared date descending
     */
    public List<CollectionShare> getSharesBySharedWithUserId(int sharedWithUserId) {
        // Sorted by SHARED_DATE only, so shares with equal dates come back in no fixed order,
        // unlike getSharesByCollectionId.
        return dslContext.select(COLLECTION_SHARE.ID,
                                COLLECTION_SHARE.COLLECTION_ID,
                                COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID,
                                COLLECTION_SHARE.SHARED_BY_WORKSPACE_USER_ID,
                                COLLECTION_SHARE.SHARED_DATE)
            .from(COLLECTION_SHARE)
            .where(COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID.eq(sharedWithUserId))
            .orderBy(COLLECTION_SHARE.SHARED_DATE.desc())
            .fetchInto(CollectionShare.class);
    }

}
