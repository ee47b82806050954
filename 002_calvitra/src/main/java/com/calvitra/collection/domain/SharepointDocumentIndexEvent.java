package com.calvitra.collection.domain;

import com.calvitra.collection.event.RagEvent;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.workers.AsyncJobStore;

import java.io.File;

import lombok.Data;

/**
 * The Class SharepointDocumentIndexEvent.
 */
@Data
public class SharepointDocumentIndexEvent implements RagEvent {

    /** The username. */
    private final String username;

    /** The workspace id. */
    private final Integer workspaceId;

    /** The workspace user id. */
    private final Integer workspaceUserId;

    /** The rag document. */
    private final RagDocument ragDocument;

    /** The async job store. */
    private final AsyncJobStore asyncJobStore;

    /** The document file name. */
    private final String documentFileName;

    /** The collection name. */
    private final String collectionName;

    /** The collection id. */
    private final Integer collectionId;

    /** The site. */
    private final Site site;

    /** The access token response. */
    private final AccessTokenResponse accessTokenResponse;

    /** The flow id. */
    private final String flowId;

    /** The file. */
    private File file;

    /** The add-in SharePoint token id. */
    private Long addinSharepointTokenId;

}
