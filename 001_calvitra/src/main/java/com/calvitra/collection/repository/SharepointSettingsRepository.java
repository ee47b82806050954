/*
 * Reads and writes SharePoint settings rows that are keyed by WORKSPACE_ID. The row with a null
 * workspace holds the on-premises settings, and a row with a workspace ID holds that workspace's
 * cloud settings. The Optional getters map the whole row into the generated SharepointSettings
 * POJO. The other getters map only the SETTINGS column into the domain SharepointSettings and
 * throw IllegalArgumentException when no row matches. Inserts and updates go through the generated
 * DAO.
 */
package com.calvitra.collection.repository;

import com.calvitra.documentstore.db.tables.daos.SharepointSettingsDao;
import com.calvitra.documentstore.db.tables.pojos.SharepointSettings;

import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class SharepointSettingsRepository {

  private final DSLContext dslContext;
  private final SharepointSettingsDao dao;

  @Autowired
  public SharepointSettingsRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
    this.dao = new SharepointSettingsDao(this.dslContext.configuration());
  }

  /**
   * jOOQ's fetchOptionalInto throws if more than one row has a null WORKSPACE_ID.
   */
  public Optional<SharepointSettings> getOptionalOnPremSharepointSettings() {
    return dslContext.select(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.asterisk())
        .from(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS)
        .where(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.WORKSPACE_ID.isNull())
        .fetchOptionalInto(SharepointSettings.class);
  }

  public Optional<SharepointSettings> getOptionalCloudSharepointSettings(int workspaceId) {
    return dslContext.select(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.asterisk())
        .from(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS)
        .where(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.WORKSPACE_ID.eq(workspaceId))
        .fetchOptionalInto(SharepointSettings.class);
  }

  /**
   * Unlike the Optional variant, fetch plus findFirst tolerates duplicate rows and uses the first
   * one the database returns.
   */
  public com.calvitra.collection.domain.SharepointSettings getCloudSharepointSettings(
      int workspaceId) {
    return dslContext
        .select(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.SETTINGS)
        .from(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS)
        .where(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.WORKSPACE_ID
            .eq(workspaceId))
        .fetch()
        .into(com.calvitra.collection.domain.SharepointSettings.class).stream().findFirst()
        .orElseThrow(() -> new IllegalArgumentException(
            "No sharepoint settings found for workspaceId: " + workspaceId));
  }

  public com.calvitra.collection.domain.SharepointSettings getOnPremSharepointSettings() {
    return dslContext
        .select(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.SETTINGS)
        .from(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS)
        .where(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.WORKSPACE_ID.isNull())
        .fetch().into(com.calvitra.collection.domain.SharepointSettings.class).stream()
        .findFirst().orElseThrow(() -> new IllegalArgumentException(
            "No sharepoint settings found without workspaceId"));
  }

  /**
   * The generated DAO locates the row to update by the primary key held in the POJO.
   */
  public void update(SharepointSettings settings) {
    dao.update(settings);
  }

  public void insert(SharepointSettings settings) {
    dao.insert(settings);
  }
}
