/*
 * Builds the archived-opportunities-by-reason response for the caller's workspace. It reads the
 * workspace id from the request context, asks the repository for per-status counts in the given
 * period, sums every count into a total, and keeps only statuses with a positive count in the
 * breakdown list.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.capture.dashboard.dto.ArchivedOpportunitiesByReasonResponse;
import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.repository.ArchivedOpportunitiesByReasonRepository;
import com.calvitra.common.ContextManagerService;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service @AllArgsConstructor
public class ArchivedOpportunitiesByReasonService {

	private final ArchivedOpportunitiesByReasonRepository repository;
	private final ContextManagerService contextManagerService;

	public ArchivedOpportunitiesByReasonResponse getArchivedOpportunitiesByReason(DashboardReportingPeriod period) {
		int workspaceId = contextManagerService.getContext().getWorkspaceId();
		List<ArchivedOpportunitiesByReasonRepository.ReasonCountRow> rows = repository.countArchivedByReason(workspaceId, period);

		// The total is summed over all rows before zero-count rows are filtered out, so they add
		// nothing to it. For example, counts 3, 0 and 2 give a total of 5 and two reasons.
		int totalArchivedCount = rows.stream().mapToInt(ArchivedOpportunitiesByReasonRepository.ReasonCountRow::count).sum();

		List<ArchivedOpportunitiesByReasonResponse.ReasonBreakdownDTO> reasons = rows.stream()
				.filter(row -> row.count() > 0)
				.map(row -> new ArchivedOpportunitiesByReasonResponse.ReasonBreakdownDTO(
						row.statusId(), row.statusName(), row.count()))
				.toList();

		return new ArchivedOpportunitiesByReasonResponse(totalArchivedCount, reasons);
	}
}
