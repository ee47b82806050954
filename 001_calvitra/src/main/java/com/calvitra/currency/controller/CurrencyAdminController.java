package com.calvitra.currency.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.currency.CurrencyService;
import com.calvitra.currency.dto.UpdateCurrencySettingsRequest;
import com.calvitra.currency.dto.WorkspaceCurrencyResponse;
import com.calvitra.currency.exception.CurrencyNotFoundException;
import com.calvitra.currency.exception.CurrencyRemovalException;
import com.calvitra.currency.exception.InvalidRateException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Workspace currency administration: view and edit a workspace's supported currencies, their
 * conversion rates, and its default currency.
 *
 * <p>The workspace is resolved from the request context.
 */
@Slf4j
@RequiredArgsConstructor
@RestController
@RequestMapping("/api/admin/currencies")
public class CurrencyAdminController {

    private final CurrencyService currencyService;
    private final ContextManagerService contextManagerService;

    /**
     * The current workspace's rates, default currency, and full supported-currency list.
     *
     * @return the workspace's currency settings
     */
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<WorkspaceCurrencyResponse> getCurrencySettings() {
        // The workspace id comes from the request context, not the request body, so an admin can
        // only read or edit the workspace that context names.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(currencyService.getSettings(workspaceId));
    }

    /**
     * Saves the workspace's per-currency rates, the default-currency designation, and any
     * removals in one operation.
     *
     * @return the workspace's updated currency settings
     * @throws InvalidRateException      if a rate in the request is not valid
     * @throws CurrencyNotFoundException if the update designates a default not among the
     *                                   workspace's currencies
     * @throws CurrencyRemovalException  if a requested removal is refused
     */
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<WorkspaceCurrencyResponse> updateCurrencySettings(
        @RequestBody UpdateCurrencySettingsRequest request
    )
        throws InvalidRateException, CurrencyNotFoundException, CurrencyRemovalException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Only the workspace id is logged here, and only at debug level. The rates and removals in
        // the request are not written to the log.
        log.debug("Currency settings update requested for workspace {}", workspaceId);
        // Rates, default and removals are handed to the service in a single call. Any exception it
        // throws is turned into a 400, 404 or 409 response by CurrencyControllerAdvisor.
        return ResponseEntity.ok(currencyService.updateSettings(workspaceId, request));
    }
}
