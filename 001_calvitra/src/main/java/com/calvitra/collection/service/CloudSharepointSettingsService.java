/*
 * Stores and reads SharePoint settings for the workspace taken from the current request context,
 * with all persistence done by the settings repository. Spring registers this service only when
 * the cloud-mode condition matches. Insert fills in the workspace, audit timestamps and user
 * before saving, while update saves the record as given. Both reads look up by the context's
 * workspace: one returns the domain settings object and the other an optional raw table record.
 */
package com.calvitra.collection.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.collection.repository.SharepointSettingsRepository;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.documentstore.db.tables.pojos.SharepointSettings;

import java.time.LocalDateTime;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(CloudModeCondition.class)
@RequiredArgsConstructor
@Slf4j
public class CloudSharepointSettingsService implements SharepointSettingsService {

    private final SharepointSettingsRepository sharepointSettingsRepository;
    private final ContextManagerService contextManagerService;

    @Override
    public void update(SharepointSettings sharepointSettings) {
        // Unlike insert, no workspace or audit fields are set here, so the record is saved with
        // whatever values the caller put on it.
        sharepointSettingsRepository.update(sharepointSettings);
    }

    @Override
    public void insert(SharepointSettings sharepointSettings, String username) throws JsonProcessingException {
        // The workspace id comes from the request context, so any workspace id already on the
        // input record is overwritten.
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        sharepointSettings.setWorkspaceId(workspaceId);
        // now() is called twice, so the created and updated times can differ slightly.
        sharepointSettings.setUpdatedAt(LocalDateTime.now());
        sharepointSettings.setCreatedAt(LocalDateTime.now());
        // The same username is recorded as both creator and last updater of a new record.
        sharepointSettings.setUpdatedBy(username);
        sharepointSettings.setCreatedBy(username);
        sharepointSettingsRepository.insert(sharepointSettings);
    }

    @Override
    public com.calvitra.collection.domain.SharepointSettings getSharepointSettings() {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return sharepointSettingsRepository.getCloudSharepointSettings(workspaceId);
    }

    @Override
    public Optional<SharepointSettings> getSharepointSettingsRecord() {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return sharepointSettingsRepository.getOptionalCloudSharepointSettings(workspaceId);
    }
}
