/*
 * Carries per-request state: the user, workspace, event, request and document identifiers, passed
 * along as one object. Workspace name, id and details are copied from the Workspace given to the
 * constructor. The readability whitelist is fetched lazily through the static Spring application
 * context the first time it is read.
 */
package com.calvitra.entity;

import com.calvitra.settings.service.ReadabilityConfigurationService;
import com.calvitra.usermanagement.Workspace;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class Context {
	@Getter
	@Setter
	private String username;
	@Getter
	@Setter
	private Workspace workspaceDetails;
	@Getter
	@Setter
	private String workspaceName;
	@Getter
	@Setter
	private Integer workspaceId = null;
	@Getter
	@Setter
	private int eventType;
	@Getter
	@Setter
	private String eventDescription;
	@Getter
	@Setter
	private String eventDate = CommonUtils.getEventDate();
	@Getter
	@Setter
	private String debugRequestId = "";
	@Getter
	@Setter
	private String requestParams = null;
    @Getter
    @Setter
    private String requestURI = null;
    /**
     * Stays -1 until a caller sets it; docSetId uses the same default.
     */
    @Getter
    @Setter
    private int docId = -1;
    @Getter
    @Setter
    private String docRef;
    @Getter
    @Setter
    private String docSet;
    @Getter
    @Setter
    private int docSetId = -1;

	/**
	 * Null means not loaded yet; getReadabilityWhitelist fills it on first use, and a failed load
	 * leaves it null so the next call tries again.
	 */
	private List<String> readabilityWhitelist = null;

	public Context(String debugRequestId) {
		super();
		this.debugRequestId = debugRequestId;
		this.eventDate = CommonUtils.getEventDate();
	}

	public Context(String username, Workspace workspace) {
		super();
		this.username = username;
		// A null workspace leaves workspaceName, workspaceId and workspaceDetails null; only
		// username is set.
		if (workspace != null) {
			this.workspaceName = workspace.getWorkspaceName();
			this.workspaceId = workspace.getWorkspaceId();
			this.workspaceDetails = workspace;
		}
	}
	
	public Context(String username, Workspace workspaceDetails, String debugRequestId) {
		this(username, workspaceDetails);
		this.debugRequestId = debugRequestId;
		this.eventDate = CommonUtils.getEventDate();
	}

	public List<String> getReadabilityWhitelist() {
		if (readabilityWhitelist == null) {
			// The bean lookup sits outside the try, so a failure to obtain the service propagates
			// to the caller instead of being logged.
			ReadabilityConfigurationService readabilityConfigurationService =
                    ApplicationContextUtils.getApplicationContext().getBean(ReadabilityConfigurationService.class);
			try {
                setReadabilityWhitelist(readabilityConfigurationService.getReadabilityConfiguration().getWhitelist());
            } catch (Exception e) {
                log.debug("Failed to load readability whitelist", e);
            }
		}
		return readabilityWhitelist;
	}

	public void setReadabilityWhitelist(List<String> whitelist) {
		readabilityWhitelist = whitelist;
	}
}
