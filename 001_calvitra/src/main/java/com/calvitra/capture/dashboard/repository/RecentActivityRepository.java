/*
 * Reads the newest capture-area activity log entries of a workspace within a reporting period for
 * the dashboard. A single query joins each entry to the acting user and, when the entry is owned
 * by an opportunity, to that opportunity, then maps each row to an ActivityRow.
 */
package com.calvitra.capture.dashboard.repository;

import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.ACTIVITY_LOG;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.USERS;

@Repository
@RequiredArgsConstructor
public class RecentActivityRepository {

    private final DSLContext dslContext;

    /**
     * Entries come back newest first, with the higher id first on equal timestamps so that ties,
     * and where the limit cuts them off, are deterministic.
     */
    public List<ActivityRow> findRecentActivity(int workspaceId, DashboardReportingPeriod period, int limit) {
        // Both joins are left joins, so an entry whose actor name matches no user keeps null first
        // and last names, and an entry whose owner type is not opportunity keeps null opportunity
        // fields. The owner id is cast to integer to compare with the opportunity key.
        return dslContext.select(
                        ACTIVITY_LOG.ID,
                        ACTIVITY_LOG.EVENT_TIMESTAMP,
                        ACTIVITY_LOG.ACTOR_USER_NAME,
                        USERS.FIRST_NAME,
                        USERS.LAST_NAME,
                        ACTIVITY_LOG.DESCRIPTION,
                        ACTIVITY_LOG.SUB_AREA,
                        OPPORTUNITY.ID,
                        OPPORTUNITY.TITLE
                )
                .from(ACTIVITY_LOG)
                .leftJoin(USERS)
                .on(USERS.USER_NAME.eq(ACTIVITY_LOG.ACTOR_USER_NAME))
                .leftJoin(OPPORTUNITY)
                .on(OPPORTUNITY.ID.eq(ACTIVITY_LOG.OWNER_ID.cast(Integer.class))
                        .and(ACTIVITY_LOG.OWNER_TYPE.eq(ActivityEntityType.OPPORTUNITY.name())))
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId))
                .and(ACTIVITY_LOG.AREA.eq(Area.BD_CAPTURE.name()))
                .and(ACTIVITY_LOG.EVENT_TIMESTAMP.between(period.periodStart(), period.periodEnd()))
                .orderBy(ACTIVITY_LOG.EVENT_TIMESTAMP.desc(), ACTIVITY_LOG.ID.desc())
                .limit(limit)
                .fetch(record -> new ActivityRow(
                        record.get(ACTIVITY_LOG.ID),
                        record.get(ACTIVITY_LOG.EVENT_TIMESTAMP),
                        record.get(ACTIVITY_LOG.ACTOR_USER_NAME),
                        record.get(USERS.FIRST_NAME),
                        record.get(USERS.LAST_NAME),
                        record.get(ACTIVITY_LOG.DESCRIPTION),
                        record.get(ACTIVITY_LOG.SUB_AREA),
                        record.get(OPPORTUNITY.ID),
                        record.get(OPPORTUNITY.TITLE)
                ));
    }

    /**
     * opportunityId is a boxed Integer because the left join can leave it null, while id stays a
     * primitive long from the log's own key.
     */
    public record ActivityRow(long id, OffsetDateTime timestamp, String actorUserName, String firstName,
                              String lastName, String description, String subArea, Integer opportunityId,
                              String opportunityName) {}
}
