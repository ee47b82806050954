/*
 * Returns the opportunity pipeline funnel for a reporting period. It pairs the workspace's default
 * currency symbol with the stages the repository builds using the workspace's currency rates.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.dto.PipelineFunnelResponse;
import com.calvitra.capture.dashboard.repository.PipelineFunnelRepository;
import com.calvitra.common.ContextManagerService;
import com.calvitra.currency.CurrencyService;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class PipelineFunnelService {

    private final PipelineFunnelRepository repository;
    private final ContextManagerService contextManagerService;
    private final CurrencyService currencyService;

    public PipelineFunnelResponse getPipelineFunnel(DashboardReportingPeriod period) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // One workspace id read from the context feeds the symbol, the rates and the stage query,
        // so all three refer to the same workspace.
        return new PipelineFunnelResponse(
                currencyService.getDefaultCurrency(workspaceId).getSymbol(),
                repository.findFunnelStages(workspaceId, period, currencyService.getRates(workspaceId))
        );
    }
}
