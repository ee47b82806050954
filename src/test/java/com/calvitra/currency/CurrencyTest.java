/*
 * Checks currency settings in two ways. Over HTTP, a workspace user's session sends updates to
 * /api/admin/currencies, with update building each PUT body; directly, CurrencyService is called
 * for the workspace in workspaceId. The first two tests send add, remove and refused updates, then
 * read the rates from the responses and from the admin listing. The last test saves two rates from
 * two threads: one save runs inside an outer transaction that stays open while the other runs, and
 * both rates are then read back through getRates.
 */
package com.calvitra.currency;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.calvitra.currency.dto.UpdateCurrencySettingsRequest;
import com.calvitra.currency.dto.UpdateCurrencySettingsRequest.RateUpdate;
import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** A workspace's currencies, read by its users and kept by holders of edit_currencies. */
class CurrencyTest extends ProgramTest {

    @Autowired
    private CurrencyService currencyService;
    @Autowired
    private PlatformTransactionManager transactionManager;

    /**
     * Map.of refuses null keys and values, so each argument must be non-null; an empty list means
     * no rates or no removals.
     */
    private static Map<String, Object> update(String defaultCode, List<Map<String, Object>> rates, List<String> removals) {
        return Map.of("defaultCurrencyCode", defaultCode, "rates", rates, "removals", removals);
    }

    @Test
    void currencyAdministratorAddsAndRemovesARate() {
        Session user = workspaceUser();
        // Before any update the workspace's default currency is USD, which every later update
        // keeps as its default code.
        assertThat(json(user.get("/api/currencies").getBody()).path("defaultCurrency").path("code").asText()).isEqualTo("USD");

        // The rate 1.7 goes out as a JSON number; the PUT answers with the saved settings, whose
        // rates must already include NZD.
        JsonNode added = json(user.putJson("/api/admin/currencies", update("USD", List.of(Map.of("code", "NZD", "rate", 1.7)), List.of())).getBody());
        assertThat(added.path("rates").toString()).contains("\"code\":\"NZD\"");
        assertThat(json(user.get("/api/admin/currencies").getBody()).path("rates").toString()).contains("\"code\":\"NZD\"");
        // Removal goes by code alone, with no rates in the same request.
        JsonNode removed = json(user.putJson("/api/admin/currencies", update("USD", List.of(), List.of("NZD"))).getBody());
        assertThat(removed.path("rates").toString()).doesNotContain("\"code\":\"NZD\"");
    }

    @Test
    void refusedUpdatesAnswerTheirErrorCodes() {
        Session user = workspaceUser();
        // A rate of -1 is refused with 400 and the errorCode RATE_NOT_POSITIVE.
        var negative = user.putJson("/api/admin/currencies", update("USD", List.of(Map.of("code", "NZD", "rate", -1)), List.of()));
        assertThat(negative.getStatusCode().value()).isEqualTo(400);
        assertThat(json(negative.getBody()).path("errorCode").asText()).isEqualTo("RATE_NOT_POSITIVE");
        var unknownDefault = user.putJson("/api/admin/currencies", update("XXX", List.of(), List.of()));
        assertThat(unknownDefault.getStatusCode().value()).isEqualTo(404);
        // USD is both the default and the code to remove, which gives 409.
        var removeDefault = user.putJson("/api/admin/currencies", update("USD", List.of(), List.of("USD")));
        assertThat(removeDefault.getStatusCode().value()).isEqualTo(409);
        assertThat(json(removeDefault.getBody()).path("errorCode").asText()).isEqualTo("CANNOT_REMOVE_DEFAULT");
    }

    /** A rate saved while another administrator's save is still open is not lost from the rates that conversions use. */
    @Test
    void ratesSavedTogetherAreBothConverted() {
        // The returned session is not used; the call is kept for the workspace setup it does.
        workspaceUser();
        // The CHF save runs in this template's transaction, and runAsync moves the JPY save onto
        // another thread, outside that transaction; join keeps the outer transaction open until
        // the JPY save returns.
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            save(new RateUpdate("CHF", new BigDecimal("0.81")));
            CompletableFuture.runAsync(() -> save(new RateUpdate("JPY", new BigDecimal("151")))).join();
        });
        // isEqualByComparingTo compares BigDecimal values, so a stored 0.810 still matches 0.81.
        assertThat(currencyService.getRates(workspaceId).get("CHF")).isEqualByComparingTo("0.81");
        assertThat(currencyService.getRates(workspaceId).get("JPY")).isEqualByComparingTo("151");
    }

    private void save(RateUpdate rate) {
        // Checked exceptions from updateSettings are wrapped, so save fits in the transaction
        // callback and in the Runnable, neither of which may throw them.
        try {
            currencyService.updateSettings(workspaceId, new UpdateCurrencySettingsRequest(null, List.of(rate), List.of()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
