package com.calvitra.currency;

import java.math.BigDecimal;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builds SQL fragments that normalise a monetary amount into a workspace's
 * <em>default</em> currency, driven by the workspace's rate table.
 *
 * <p>The conversion uses the same semantics as
 * {@code CurrencyService.toMonetaryAmount}: the rate is "units of the item
 * currency per 1 unit of the default currency", so
 * {@code converted = amount / rate} for items traded in a non-default currency.
 */
public final class CurrencyConversionSql {

    private CurrencyConversionSql() {
    }

    /**
     * Returns a SQL expression converting the amount in {@code amountColumn} — whose ISO code is read
     * from {@code currencyColumn} — into the workspace default currency.
     *
     * <p>The result is a CASE on the upper-cased currency code with one branch per configured
     * positive rate for a supported currency ({@code converted = amount / rate}). A currency with no
     * rate is left as-is rather than guessed. With no usable rates the amount column is returned
     * unchanged.
     *
     * @param amountColumn   column for the transacted amount (not null).
     * @param currencyColumn column for the ISO 4217 code (not null).
     * @param rates          the workspace's {@code currency code -> units per default currency} map (not null).
     * @return a SQL expression.
     */
    public static String convertedToDefault(String amountColumn, String currencyColumn, Map<String, BigDecimal> rates) {
        // Entries with an unsupported code or a null, zero or negative rate are dropped, so no
        // branch can divide by zero. The quoted literal is the enum's own code, and toPlainString
        // keeps the rate out of scientific notation.
        String branches = rates.entrySet().stream()
            .filter(entry -> Currency.fromCode(entry.getKey()).isPresent())
            .filter(entry -> entry.getValue() != null && entry.getValue().signum() > 0)
            .map(entry -> String.format("WHEN '%s' THEN %s / %s",
                Currency.fromCode(entry.getKey()).orElseThrow().getCode(),
                amountColumn, entry.getValue().toPlainString()))
            .collect(Collectors.joining(" "));
        // A CASE with no WHEN branch is not valid SQL, so the bare column is returned instead.
        if (branches.isEmpty()) {
            return amountColumn;
        }
        // For example, CASE upper(cur) WHEN 'INR' THEN amt / 88.58 ELSE amt END. upper() matches
        // the upper-case enum codes, and the default currency and unrated codes fall through to
        // ELSE.
        return String.format("CASE upper(%s) %s ELSE %s END", currencyColumn, branches, amountColumn);
    }
}
