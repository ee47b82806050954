package com.calvitra.currency.dto;

import java.math.BigDecimal;

/**
 * An amount in the workspace's default currency, together with the amount and currency it was
 * entered in.
 *
 * @param amount               the amount in {@code currencyCode}
 * @param currencyCode         the currency code the amount is expressed in
 * @param currencySymbol       the symbol for the currency the amount is labelled in
 * @param originalAmount       the amount as entered
 * @param originalCurrencyCode the currency the amount was entered in
 * @param converted            true when the amount was converted from {@code originalCurrencyCode}
 */
public record MonetaryAmount(
    BigDecimal amount,
    String currencyCode,
    String currencySymbol,
        BigDecimal originalAmount,
        String originalCurrencyCode,
        boolean converted
) {}
