/*
 * Builds the recent-activity feed for proposals in a workspace by reading proposal-area activity
 * log entries inside the reporting period, newest first. The query left-joins users for the
 * actor's names and the opportunity for the log entry's owner. It caps the result at the caller's
 * limit and maps each row through toDto. The resulting list is wrapped in a
 * RecentActivityResponse.
 */
package com.calvitra.nextgen.dashboard.repository;

import static com.calvitra.documentstore.db.Tables.ACTIVITY_LOG;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.USERS;

import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.dto.RecentActivityResponse;
import com.calvitra.capture.dashboard.dto.RecentActivityResponse.ActivityEventDTO;
import com.calvitra.capture.dashboard.util.DashboardReportingUtils;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Reads the shared {@code ACTIVITY_LOG} table for {@code area = PROPOSALS} within
 * the period, newest first.
 *
 * <p>It maps into the existing
 * {@link com.calvitra.capture.dashboard.dto.RecentActivityResponse} DTO
 * and delegates the actor display name to
 * {@link DashboardReportingUtils#displayName}.
 */
@Repository
@RequiredArgsConstructor
public class ProposalRecentActivityWidgetRepository {

    private final DSLContext dslContext;

    /**
     * Entries with equal timestamps are ordered by descending id, so paging and repeated calls
     * return a stable order. The limit is passed straight into SQL.
     */
    public RecentActivityResponse findRecentActivity(int workspaceId, DashboardReportingPeriod period, int limit) {
        // The users join is a left join, so an actor with no user record still appears, with null
        // names. The CASE has no ELSE branch. For owner types other than OPPORTUNITY it yields
        // null, no opportunity matches, and opportunityId and opportunityName come back null.
        List<ActivityEventDTO> events = dslContext
                .select(
                        ACTIVITY_LOG.ID,
                        ACTIVITY_LOG.EVENT_TIMESTAMP,
                        ACTIVITY_LOG.ACTOR_USER_NAME,
                        USERS.FIRST_NAME,
                        USERS.LAST_NAME,
                        ACTIVITY_LOG.DESCRIPTION,
                        ACTIVITY_LOG.SUB_AREA,
                        OPPORTUNITY.ID,
                        OPPORTUNITY.TITLE)
                .from(ACTIVITY_LOG)
                .leftJoin(USERS).on(USERS.USER_NAME.eq(ACTIVITY_LOG.ACTOR_USER_NAME))
                .leftJoin(OPPORTUNITY)
                .on(OPPORTUNITY.ID.eq(DSL.when(
                        ACTIVITY_LOG.OWNER_TYPE.eq(ActivityEntityType.OPPORTUNITY.name()),
                        ACTIVITY_LOG.OWNER_ID.cast(Integer.class))))
                .where(ACTIVITY_LOG.WORKSPACE_ID.eq(workspaceId))
                .and(ACTIVITY_LOG.AREA.eq(Area.PROPOSALS.name()))
                .and(ACTIVITY_LOG.EVENT_TIMESTAMP.between(period.periodStart(), period.periodEnd()))
                .orderBy(ACTIVITY_LOG.EVENT_TIMESTAMP.desc(), ACTIVITY_LOG.ID.desc())
                .limit(limit)
                .fetch(row -> toDto(
                        row.get(ACTIVITY_LOG.ID),
                        row.get(ACTIVITY_LOG.EVENT_TIMESTAMP),
                        row.get(ACTIVITY_LOG.ACTOR_USER_NAME),
                        row.get(USERS.FIRST_NAME),
                        row.get(USERS.LAST_NAME),
                        row.get(ACTIVITY_LOG.DESCRIPTION),
                        row.get(ACTIVITY_LOG.SUB_AREA),
                        row.get(OPPORTUNITY.ID),
                        row.get(OPPORTUNITY.TITLE)));
        return new RecentActivityResponse(events);
    }

    /**
     * This works from already-extracted column values, which keeps the fetch lambda a plain
     * column-to-argument list.
     */
    private static ActivityEventDTO toDto(
            long id,
            OffsetDateTime timestamp,
            String actorUserName,
            String firstName,
            String lastName,
            String description,
            String subAreaRaw,
            Integer opportunityId,
            String opportunityName) {
        // SubArea.valueOf throws IllegalArgumentException when the stored text is not an enum
        // constant name, which fails the whole fetch. A null sub area gives a null label.
        String subAreaLabel = subAreaRaw == null ? null : SubArea.valueOf(subAreaRaw).getLabel();
        AssigneeDTO actor = AssigneeDTO.builder()
                .userName(actorUserName)
                .firstName(firstName)
                .lastName(lastName)
                .build();
        // The timestamp is normalised to UTC in ISO-8601 form. For example, 10:00+02:00 becomes
        // 08:00Z. The raw sub area is sent next to its label.
        return new ActivityEventDTO(
                id,
                timestamp.toInstant().toString(),
                DashboardReportingUtils.displayName(actor),
                description,
                opportunityId,
                opportunityName,
                subAreaRaw,
                subAreaLabel);
    }
}
