/*
 * Finds the target rows whose ref points at a report, outline or outline section that no longer
 * exists in the workspace. Rows are grouped by their parsed detail, a token with a numeric id, so
 * each distinct detail is looked up once. When that lookup says the detail is gone, every row id
 * in its group is reported. Unknown tokens and lookups that throw both count as present.
 */
package com.calvitra.targetref;

import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.repository.CommentResolverRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class TargetDetailPresence {

    @SuppressWarnings("java:S1192")
    private static final String SHRED_REPORT = "shred-report";
    @SuppressWarnings("java:S1192")
    private static final String COMPARE_REPORT = "compare-report";
    @SuppressWarnings("java:S1192")
    private static final String ACRONYM_REPORT = "acronym-report";
    @SuppressWarnings("java:S1192")
    private static final String OUTLINE_SECTION = "outline-section";
    @SuppressWarnings("java:S1192")
    private static final String OUTLINE = "outline";

    private final CommentResolverRepository commentResolverRepository;

    /**
     * Rows whose target ref has no parsable detail never reach a lookup and are never reported.
     */
    public Set<Long> findRowsWithMissingDetail(final int workspaceId, final List<TargetRow> rows) {
        final Map<TargetRef.Detail, List<Long>> rowIdsByDetail = groupByDetail(rows);
        if (rowIdsByDetail.isEmpty()) {
            return Set.of();
        }

        final Set<Long> missing = new HashSet<>();
        rowIdsByDetail.forEach((detail, rowIds) -> {
            if (isMissing(workspaceId, detail)) {
                missing.addAll(rowIds);
            }
        });
        return missing;
    }

    private Map<TargetRef.Detail, List<Long>> groupByDetail(final List<TargetRow> rows) {
        final Map<TargetRef.Detail, List<Long>> rowIdsByDetail = new LinkedHashMap<>();
        for (final TargetRow row : rows) {
            // Detail is a record, so rows with the same token and id share one map entry and one
            // lookup. LinkedHashMap keeps the order in which details are first seen.
            TargetRef.detailOf(row.targetRef())
                    .ifPresent(detail -> rowIdsByDetail.computeIfAbsent(detail, unused -> new ArrayList<>()).add(row.rowId()));
        }
        return rowIdsByDetail;
    }

    private boolean isMissing(final int workspaceId, final TargetRef.Detail detail) {
        try {
            return switch (detail.token()) {
                // Shred reports are looked up only on the SHRED_PARAGRAPH surface. Each container
                // lookup counts the detail as missing when it returns empty, while outlines use a
                // direct existence check.
                case SHRED_REPORT -> commentResolverRepository.findShreddingContainer(detail.id(), workspaceId, CommentSurface.SHRED_PARAGRAPH).isEmpty();
                case COMPARE_REPORT -> commentResolverRepository.findAmendmentContainer(detail.id(), workspaceId).isEmpty();
                case ACRONYM_REPORT -> commentResolverRepository.findAcronymContainer(detail.id(), workspaceId).isEmpty();
                case OUTLINE_SECTION -> commentResolverRepository.findOutlineContainer(detail.id(), workspaceId).isEmpty();
                case OUTLINE -> !commentResolverRepository.outlineExists(detail.id(), workspaceId);
                // Tokens not listed here are never reported missing.
                default -> false;
            };
        } catch (final Exception e) {
            log.warn("Failed to check whether {} {} still exists in workspace={}", detail.token(), detail.id(), workspaceId, e);
            // A failed lookup counts as present, so an error only drops that detail's rows from
            // the result.
            return false;
        }
    }
}
