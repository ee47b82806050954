/*
 * Reads and writes the SharePoint settings record through SharepointSettingsRepository. Spring
 * registers it only when OnPremiseModeCondition matches, as one implementation of
 * SharepointSettingsService.
 */
package com.calvitra.collection.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.collection.repository.SharepointSettingsRepository;
import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.documentstore.db.tables.pojos.SharepointSettings;

import java.time.LocalDateTime;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
@Conditional(OnPremiseModeCondition.class)
public class OnPremiseSharepointSettingsService implements SharepointSettingsService {

    private final SharepointSettingsRepository sharepointSettingsRepository;

    /**
     * Passes the record through unchanged, so its updated-at and updated-by fields keep whatever
     * values the record already holds.
     */
    @Override
    public void update(SharepointSettings sharepointSettings) {
        sharepointSettingsRepository.update(sharepointSettings);
    }

    @Override
    public void insert(SharepointSettings newSettingsRecord, String username) throws JsonProcessingException {
        // Stamps the creation and update fields with the same username. The two now() calls are
        // separate, so the two timestamps can differ slightly.
        newSettingsRecord.setUpdatedAt(LocalDateTime.now());
        newSettingsRecord.setCreatedAt(LocalDateTime.now());
        newSettingsRecord.setUpdatedBy(username);
        newSettingsRecord.setCreatedBy(username);
        sharepointSettingsRepository.insert(newSettingsRecord);
    }

    @Override
    public com.calvitra.collection.domain.SharepointSettings getSharepointSettings() {
        return sharepointSettingsRepository.getOnPremSharepointSettings();
    }

    @Override
    public Optional<SharepointSettings> getSharepointSettingsRecord() {
        return sharepointSettingsRepository.getOptionalOnPremSharepointSettings();
    }

}
