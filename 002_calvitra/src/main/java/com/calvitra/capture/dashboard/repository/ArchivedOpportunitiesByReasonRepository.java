/*
 * Counts a workspace's archived tracked opportunities per archive status within a reporting
 * period. It first looks for a system status named "Other", which decides how opportunities
 * without a status are counted. If that status exists, they are folded into it in the grouped
 * query. If not, they are counted on their own and added as a row with id 0.
 */
package com.calvitra.capture.dashboard.repository;

import com.calvitra.archivestatus.ArchiveStatusEntityType;
import com.calvitra.archivestatus.repository.ArchiveStatusTableDescriptor;
import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class ArchivedOpportunitiesByReasonRepository {

    /**
     * This name is matched exactly, and only against rows flagged as system.
     */
    private static final String OTHER_STATUS_NAME = "Other";
    private static final String UNRECORDED_REASON_NAME = "Not recorded";
    /**
     * Id 0 marks the synthesised row, and a caller can use it to tell that row apart from real
     * status ids.
     */
    private static final int UNRECORDED_REASON_ID = 0;

    private final DSLContext dslContext;

    public List<ReasonCountRow> countArchivedByReason(int workspaceId, DashboardReportingPeriod period) {
        ArchiveStatusTableDescriptor descriptor = ArchiveStatusEntityType.TRACKED_OPPORTUNITY.getDescriptor();

        // Counts archived opportunities per archive status row of the workspace in the period. When the
        // workspace has no system "Other" status, archived opportunities without a reason are added as a
        // synthesised "Not recorded" row so the breakdown sums to the total.
        Integer otherStatusId = findOtherStatusId(descriptor, workspaceId);

        // Example: statuses 5 and 7 ("Other"), with two archived opportunities on 5 and one with
        // no status. The rows are (5, 2) and (7, 1) because the missing status is mapped to 7.
        List<ReasonCountRow> rows = countByStatus(descriptor, workspaceId, period, otherStatusId);
        if (otherStatusId != null) {
            return rows;
        }

        int unrecorded = countArchivedWithoutReason(descriptor, workspaceId, period);
        // No "Not recorded" row is added when nothing is missing a reason, so the list holds only
        // real statuses.
        if (unrecorded == 0) {
            return rows;
        }
        List<ReasonCountRow> withUnrecorded = new ArrayList<>(rows);
        withUnrecorded.add(new ReasonCountRow(UNRECORDED_REASON_ID, UNRECORDED_REASON_NAME, unrecorded));
        // The copy returned here cannot be modified, while the early returns hand back the list
        // from the fetch itself.
        return List.copyOf(withUnrecorded);
    }

    /**
     * Returns null when no matching row exists. jOOQ's fetchOne throws if more than one row
     * matches.
     */
    private Integer findOtherStatusId(ArchiveStatusTableDescriptor descriptor, int workspaceId) {
        return dslContext.select(descriptor.id())
                .from(descriptor.statusTable())
                .where(descriptor.workspaceId().eq(workspaceId))
                .and(descriptor.isSystem().isTrue())
                .and(descriptor.name().eq(OTHER_STATUS_NAME))
                .fetchOne(descriptor.id());
    }

    /**
     * The left join keeps every status of the workspace, and a status with no match gets a count
     * of 0. The period and workspace filters for opportunities sit in the ON clause, because
     * putting them in WHERE would drop those empty statuses.
     */
    private List<ReasonCountRow> countByStatus(
            ArchiveStatusTableDescriptor descriptor,
            int workspaceId,
            DashboardReportingPeriod period,
            Integer otherStatusId) {
        // When an 'Other' status exists, COALESCE maps a missing status to it so those opportunities count
        // under 'Other'; otherwise they stay unmatched and are reported as the fallback bucket instead.
        Field<Integer> effectiveStatusId = otherStatusId == null
                ? descriptor.entityArchiveStatusId()
                : DSL.coalesce(descriptor.entityArchiveStatusId(), otherStatusId);

        // Counting a column instead of rows means unmatched left-join rows, where that column is
        // null, add 0 instead of 1.
        Field<Integer> countField = DSL.count(descriptor.entityArchivedAt()).as("count");

        return dslContext.select(descriptor.id(), descriptor.name(), countField)
                .from(descriptor.statusTable())
                .leftJoin(descriptor.entityTable())
                .on(effectiveStatusId.eq(descriptor.id())
                        .and(archivedInPeriod(descriptor, period))
                        .and(descriptor.entityWorkspaceId().eq(workspaceId)))
                .where(descriptor.workspaceId().eq(workspaceId))
                .groupBy(descriptor.id(), descriptor.name())
                .orderBy(descriptor.id().asc())
                .fetch(rec -> new ReasonCountRow(
                        rec.get(descriptor.id()),
                        rec.get(descriptor.name()),
                        rec.get(countField)));
    }

    private int countArchivedWithoutReason(
            ArchiveStatusTableDescriptor descriptor,
            int workspaceId,
            DashboardReportingPeriod period) {
        // The selectCount query always returns one row, so fetchOne yields a number here, which is
        // 0 when nothing matches.
        return dslContext.selectCount()
                .from(descriptor.entityTable())
                .where(descriptor.entityWorkspaceId().eq(workspaceId))
                .and(descriptor.entityArchiveStatusId().isNull())
                .and(archivedInPeriod(descriptor, period))
                .fetchOne(0, int.class);
    }

    private Condition archivedInPeriod(ArchiveStatusTableDescriptor descriptor, DashboardReportingPeriod period) {
        // SQL BETWEEN includes both ends, so archives made exactly at periodStart or periodEnd are
        // counted.
        return descriptor.entityArchivedAt().between(period.periodStart(), period.periodEnd());
    }

    /**
     * A row comes either from a real status or, with id 0 and the name "Not recorded", from the
     * fallback bucket.
     */
    public record ReasonCountRow(int statusId, String statusName, int count) {
    }

}
