package com.calvitra.collection.event;

import com.calvitra.workers.AsyncJobStore;

import java.io.File;

/**
 * Common interface for RAG-related events that can be listened to by the
 * processing pipeline.
 */
public interface RagEvent {
    String getUsername();
    Integer getWorkspaceUserId();
    AsyncJobStore getAsyncJobStore();
    String getCollectionName();
    Integer getCollectionId();
    /**
     * Both shown implementations set the file outside the constructor, so this may return null
     * until a setter call.
     */
    File getFile();
    String getDocumentFileName();

    /**
     * Get the flow ID used for SSE event routing.
     *
     * @return Flow ID for event routing, or null if not part of a flow
     */
    String getFlowId();
}
