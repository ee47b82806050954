/*
 * Reads and writes per-workspace notification settings rows with jOOQ, keyed by workspace id.
 * Reads fall back to a seven-day default when no row exists. Writes insert or overwrite the single
 * row for a workspace.
 */
package com.calvitra.notification.settings.repository;

import static com.calvitra.documentstore.db.Tables.NOTIFICATION_SETTINGS;

import com.calvitra.documentstore.db.tables.pojos.NotificationSettings;

import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
public class NotificationSettingsRepository {

  public static final int DEFAULT_DEADLINE_LEAD_TIME_DAYS = 7;

  private final DSLContext dslContext;

  public NotificationSettingsRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
  }

  /**
   * Returns the stored value for this workspace, or 7 when the workspace has no row.
   */
  public int getDeadlineLeadTimeDays(int workspaceId) {
    return dslContext
        .select(NOTIFICATION_SETTINGS.DEADLINE_LEAD_TIME_DAYS)
        .from(NOTIFICATION_SETTINGS)
        .where(NOTIFICATION_SETTINGS.WORKSPACE_ID.eq(workspaceId))
        .fetchOptional(NOTIFICATION_SETTINGS.DEADLINE_LEAD_TIME_DAYS)
        .orElse(DEFAULT_DEADLINE_LEAD_TIME_DAYS);
  }

  /**
   * Gives the largest lead time across all workspaces, never below the default. Rows of 3 and 30
   * give 30, and rows of 2 and 5 give 7. An empty table makes MAX return null, which also gives 7.
   */
  public int getMaxDeadlineLeadTimeDays() {
    Integer configuredMax =
        dslContext
            .select(DSL.max(NOTIFICATION_SETTINGS.DEADLINE_LEAD_TIME_DAYS))
            .from(NOTIFICATION_SETTINGS)
            .fetchOne(DSL.max(NOTIFICATION_SETTINGS.DEADLINE_LEAD_TIME_DAYS));
    return configuredMax == null
        ? DEFAULT_DEADLINE_LEAD_TIME_DAYS
        : Math.max(DEFAULT_DEADLINE_LEAD_TIME_DAYS, configuredMax);
  }

  /**
   * ON CONFLICT needs a unique constraint on workspace id. The first call inserts, and later calls
   * overwrite the value, timestamp and updater while the workspace id stays.
   */
  public void upsert(int workspaceId, int deadlineLeadTimeDays, int updatedByUserId) {
    dslContext
        .insertInto(NOTIFICATION_SETTINGS)
        .set(NOTIFICATION_SETTINGS.WORKSPACE_ID, workspaceId)
        .set(NOTIFICATION_SETTINGS.DEADLINE_LEAD_TIME_DAYS, deadlineLeadTimeDays)
        .set(NOTIFICATION_SETTINGS.UPDATED_AT, OffsetDateTime.now())
        .set(NOTIFICATION_SETTINGS.UPDATED_BY, updatedByUserId)
        .onConflict(NOTIFICATION_SETTINGS.WORKSPACE_ID)
        .doUpdate()
        .set(NOTIFICATION_SETTINGS.DEADLINE_LEAD_TIME_DAYS, deadlineLeadTimeDays)
        .set(NOTIFICATION_SETTINGS.UPDATED_AT, OffsetDateTime.now())
        .set(NOTIFICATION_SETTINGS.UPDATED_BY, updatedByUserId)
        .execute();
  }

  /**
   * Loads every row across all workspaces, with no filter or ordering.
   */
  public List<NotificationSettings> listAll() {
    return dslContext
        .selectFrom(NOTIFICATION_SETTINGS)
        .fetchInto(NotificationSettings.class);
  }
}
