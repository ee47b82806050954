package com.calvitra.collection.domain;

import com.calvitra.common.dto.WorkspaceUserWithId;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The collections a user can see, the workspace users they can be shared with, and whether
 * collections and sharing are enabled.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CollectionsResponse {
    private List<Collection> collections;
    private List<WorkspaceUserWithId> users;
    private boolean collectionsEnabled;
    private boolean collectionSharingEnabled;
}
