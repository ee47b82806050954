/*
 * Answers GET /api/currencies by reading the workspace id from the request context and returning
 * the same settings that the admin endpoint's read returns, without offering any edits.
 */
package com.calvitra.currency.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.currency.CurrencyService;
import com.calvitra.currency.dto.WorkspaceCurrencyResponse;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Serves the current workspace's configured currency list.
 */
@Slf4j
@RequiredArgsConstructor
@RestController
@RequestMapping("/api/currencies")
public class CurrencyController {

    private final CurrencyService currencyService;
    private final ContextManagerService contextManagerService;

    /**
     * The current workspace's rates, default currency, and full supported-currency list.
     *
     * @return the workspace's currency data
     */
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<WorkspaceCurrencyResponse> getCurrencies() {
        // The workspace comes from the request context rather than from a path or query parameter,
        // so this endpoint takes no arguments.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Any result from getSettings is sent with 200 OK.
        return ResponseEntity.ok(currencyService.getSettings(workspaceId));
    }
}
