package com.calvitra.currency.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * The request body for saving a workspace's currency settings: the rate edits, the
 * default-currency designation, and any currencies marked to be removed.
 *
 * @param defaultCurrencyCode the code to designate as the workspace default
 * @param rates               the rate edits
 * @param removals            the codes marked to be removed
 */
public record UpdateCurrencySettingsRequest(
    String defaultCurrencyCode,
    List<RateUpdate> rates,
    List<String> removals
) {

    /**
     * One rate edit: a currency and its rate.
     *
     * @param code the ISO-4217 currency code whose rate is being set
     * @param rate its units-per-one-default rate
     */
    public record RateUpdate(String code, BigDecimal rate) {}
}
