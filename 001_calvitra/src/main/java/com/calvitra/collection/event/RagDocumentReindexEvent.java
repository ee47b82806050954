package com.calvitra.collection.event;

import com.calvitra.collection.domain.RagDocument;
import com.calvitra.workers.AsyncJobStore;

import java.io.File;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * Lombok generates getters for every field and a constructor for the final fields only. That
 * leaves file as the one settable field.
 */
@Getter
@Setter
@RequiredArgsConstructor
public class RagDocumentReindexEvent implements RagEvent {
    private final String username;
    private final Integer workspaceUserId;
    private final AsyncJobStore asyncJobStore;
    private final RagDocument ragDocument;
    private final String collectionName;
    private final Integer collectionId;          // Collection ID this file belongs to
    private final String documentFileName;
    private final String flowId;                // Flow ID for SSE events

    private File file;                          // Optional - may be null
}
