/*
 * Carries one SharePoint document as a RagEvent, along with its user, collection, site, access
 * token, job store and a flow id.
 */
package com.calvitra.collection.domain;

import com.calvitra.collection.event.RagEvent;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.workers.AsyncJobStore;

import java.io.File;

import lombok.Data;

@Data
public class SharepointDocumentIndexEvent implements RagEvent
{
    private final String username;
    private final Integer workspaceUserId;
    private final RagDocument ragDocument;
    private final AsyncJobStore asyncJobStore;
    private final String documentFileName;
    private final String collectionName;
    private final Integer collectionId;
    private final Site site;
    private final AccessTokenResponse accessTokenResponse;
    private final String flowId;
    private File file;
}
