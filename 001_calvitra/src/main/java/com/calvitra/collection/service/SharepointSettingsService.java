/*
 * Declares how SharePoint settings are stored and read: update or insert a database settings
 * record, where insert also takes an access token, and read settings back as a domain object or
 * optional record.
 */
package com.calvitra.collection.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.documentstore.db.tables.pojos.SharepointSettings;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public interface SharepointSettingsService {

  public void update(final SharepointSettings sharepointSettings);

  void insert(final SharepointSettings sharepointSettings, final String accessToken) throws JsonProcessingException;

  public com.calvitra.collection.domain.SharepointSettings getSharepointSettings();

  public Optional<com.calvitra.documentstore.db.tables.pojos.SharepointSettings> getSharepointSettingsRecord();

}
