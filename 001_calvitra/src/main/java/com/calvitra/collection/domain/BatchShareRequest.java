/*
 * Request body naming one collection and the workspace users to share it with.
 */
package com.calvitra.collection.domain;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class BatchShareRequest {
    private Integer collectionId;
    private List<Integer> workspaceUserIds;
}
